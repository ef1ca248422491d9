/*
 * Runs when clearing the local expenses fails. It closes the progress dialog if still shown and
 * shows an error, and no page is fetched in that case.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class DespesasClearErrorRunnable implements Runnable {

    final DespesasBackupTask task;

    DespesasClearErrorRunnable(DespesasBackupTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.progressDialog.isShowing()) {
            task.progressDialog.dismiss();
        }
        task.backup.showWarningDialog("Erro!",
                "Ocorreu um erro ao tentar limpar a lista antiga das despesas.",
                "Ok!");
    }
}
