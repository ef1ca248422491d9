/*
 * Same warning as SaleHeaderIncompleteRunnable, posted instead when an insert fails on a page read
 * later through startAfter.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

final class SaleHeaderPageIncompleteRunnable implements Runnable {
    final SaleHeaderBackupTask task;

    SaleHeaderPageIncompleteRunnable(SaleHeaderBackupTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.backup.showWarningDialog("Backup incompleto!", "Não foi possível completar o seu backup, entre em contato com a equipe de suporte.", "Ok!");
    }
}
