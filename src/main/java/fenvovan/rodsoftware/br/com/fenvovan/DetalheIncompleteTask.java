/*
 * Posted when saving a detail from the first page fails, it shows the incomplete-backup warning
 * asking the user to contact support.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class DetalheIncompleteTask implements Runnable {
    final DetalheBackupTask task;

    DetalheIncompleteTask(DetalheBackupTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.backup.showWarningDialog("Backup incompleto!", "Não foi possível completar o seu backup, entre em contato com a equipe de suporte.", "Ok!");
    }
}
