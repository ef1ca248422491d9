/*
 * Runnable that shows the backup-incomplete warning asking the user to contact support;
 * ProductBackupTask posts it when saving a product of its first page fails.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ProductBackupIncompleteAlert implements Runnable {
    final ProductBackupTask task;

    ProductBackupIncompleteAlert(ProductBackupTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.backup.showWarningDialog("Backup incompleto!", "Não foi possível completar o seu backup, entre em contato com a equipe de suporte.", "Ok!");
    }
}
