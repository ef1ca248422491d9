/*
 * Runnable that only shows the incomplete-backup warning through its task's backup; it keeps no
 * other state.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class GooglePlayIncompleteNotifier implements Runnable {
    final GooglePlayBackupTask task;

    GooglePlayIncompleteNotifier(GooglePlayBackupTask task) {
        this.task = task;
    }

    public void run() {
        this.task.backup.showWarningDialog("Backup incompleto!", "Não foi possível completar o seu backup, entre em contato com a equipe de suporte.", "Ok!");
    }
}
