/*
 * Runnable that only shows the incomplete-backup warning through the task's backup; it holds
 * nothing but the task.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class GooglePlayPageIncompleteNotifier implements Runnable {
    final GooglePlayBackupTask task;

    GooglePlayPageIncompleteNotifier(GooglePlayBackupTask task) {
        this.task = task;
    }

    public void run() {
        this.task.backup.showWarningDialog("Backup incompleto!", "Não foi possível completar o seu backup, entre em contato com a equipe de suporte.", "Ok!");
    }
}
