/*
 * Runnable that closes the progress dialog if it is showing, then warns that clearing the old
 * product list failed; ProductBackupTask posts it when clearProdutos returns false.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ProductClearErrorAlert implements Runnable {
    final ProductBackupTask task;

    ProductClearErrorAlert(ProductBackupTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.progressDialog.isShowing()) {
            task.progressDialog.dismiss();
        }

        task.backup.showWarningDialog("Erro!", "Ocorreu um erro ao tentar limpar a lista antiga dos produtos.", "Ok!");
    }
}
