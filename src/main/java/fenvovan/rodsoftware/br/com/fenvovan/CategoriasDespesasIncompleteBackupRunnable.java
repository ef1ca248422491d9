/*
 * Posted when saving an item of the first expense-category page fails. It only shows the warning,
 * because the task has already dismissed the progress dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class CategoriasDespesasIncompleteBackupRunnable implements Runnable {

    final CategoriasDespesasBackupTask task;

    CategoriasDespesasIncompleteBackupRunnable(CategoriasDespesasBackupTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.backup.showWarningDialog("Backup incompleto!",
                "Não foi possível completar o seu backup, entre em contato com a equipe de suporte.",
                "Ok!");
    }
}
