/*
 * Runnable that shows the backup-incomplete warning, which asks the user to contact support,
 * through the backup object of a SyncMarcas task.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class BrandBackupIncompleteAlert implements Runnable {
    final SyncMarcas task;

    BrandBackupIncompleteAlert(SyncMarcas task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.backup.showWarningDialog("Backup incompleto!", "Não foi possível completar o seu backup, entre em contato com a equipe de suporte.", "Ok!");
    }
}
