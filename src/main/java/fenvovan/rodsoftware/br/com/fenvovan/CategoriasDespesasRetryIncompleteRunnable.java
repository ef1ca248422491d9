/*
 * Posted when saving an item from a later expense-category page fails. The task has already set
 * queryFailed and closed its progress dialog before this shows the warning.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class CategoriasDespesasRetryIncompleteRunnable implements Runnable {

    final CategoriasDespesasBackupTask task;

    CategoriasDespesasRetryIncompleteRunnable(CategoriasDespesasBackupTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.backup.showWarningDialog("Backup incompleto!",
                "Não foi possível completar o seu backup, entre em contato com a equipe de suporte.",
                "Ok!");
    }
}
