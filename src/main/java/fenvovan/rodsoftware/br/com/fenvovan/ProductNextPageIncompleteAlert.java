/*
 * Runnable that shows the backup-incomplete warning; ProductBackupTask posts it when saving a
 * product from a later page fails.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ProductNextPageIncompleteAlert implements Runnable {
    final ProductBackupTask task;

    ProductNextPageIncompleteAlert(ProductBackupTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.backup.showWarningDialog("Backup incompleto!", "Não foi possível completar o seu backup, entre em contato com a equipe de suporte.", "Ok!");
    }
}
