/*
 * Runnable that shows the backup-incomplete warning, asking the user to contact support, via the
 * backup of a SyncMarcas task.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class BrandNextPageIncompleteAlert implements Runnable {
    final SyncMarcas task;

    BrandNextPageIncompleteAlert(SyncMarcas task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.backup.showWarningDialog("Backup incompleto!", "Não foi possível completar o seu backup, entre em contato com a equipe de suporte.", "Ok!");
    }
}
