/*
 * Posted when saving an item of the first expenses page fails. It shows the warning after the task
 * has already closed its progress dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class DespesasIncompleteBackupRunnable implements Runnable {

    final DespesasBackupTask task;

    DespesasIncompleteBackupRunnable(DespesasBackupTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.backup.showWarningDialog("Backup incompleto!",
                "Não foi possível completar o seu backup, entre em contato com a equipe de suporte.",
                "Ok!");
    }
}
