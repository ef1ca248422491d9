/*
 * Posted when saving a detail from a later page fails, it shows the same incomplete-backup warning
 * asking for support.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class DetalhePageIncompleteTask implements Runnable {
    final DetalheBackupTask task;

    DetalhePageIncompleteTask(DetalheBackupTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.backup.showWarningDialog("Backup incompleto!", "Não foi possível completar o seu backup, entre em contato com a equipe de suporte.", "Ok!");
    }
}
