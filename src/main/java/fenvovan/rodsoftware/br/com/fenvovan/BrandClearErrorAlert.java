/*
 * Runnable that first closes the task's dialog if it is showing, then warns that clearing the old
 * brand list failed.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class BrandClearErrorAlert implements Runnable {
    final SyncMarcas task;

    BrandClearErrorAlert(SyncMarcas task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.dialog.isShowing()) {
            task.dialog.dismiss();
        }

        task.backup.showWarningDialog("Erro!", "Ocorreu um erro ao tentar limpar a lista antiga das marcas.", "Ok!");
    }
}
