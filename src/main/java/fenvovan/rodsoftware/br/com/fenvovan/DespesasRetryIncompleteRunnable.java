/*
 * Posted when saving an item from a later expenses page fails. It shows the warning after the task
 * has set queryFailed and stopped paging.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class DespesasRetryIncompleteRunnable implements Runnable {

    final DespesasBackupTask task;

    DespesasRetryIncompleteRunnable(DespesasBackupTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.backup.showWarningDialog("Backup incompleto!",
                "Não foi possível completar o seu backup, entre em contato com a equipe de suporte.",
                "Ok!");
    }
}
