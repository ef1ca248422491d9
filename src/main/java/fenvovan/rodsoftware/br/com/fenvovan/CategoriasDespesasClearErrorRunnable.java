/*
 * Runs on the handler's thread when the local expense-category clear fails. It closes the task's
 * progress dialog if still shown, then shows an error dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class CategoriasDespesasClearErrorRunnable implements Runnable {

    final CategoriasDespesasBackupTask task;

    CategoriasDespesasClearErrorRunnable(CategoriasDespesasBackupTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.progressDialog.isShowing()) {
            task.progressDialog.dismiss();
        }
        task.backup.showWarningDialog("Erro!",
                "Ocorreu um erro ao tentar limpar a lista antiga das Categorias de Despesas.",
                "Ok!");
    }
}
