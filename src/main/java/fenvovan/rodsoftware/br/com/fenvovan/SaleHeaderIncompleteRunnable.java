/*
 * Posted when inserting a header from the first page fails, while the task dismisses the dialog;
 * it shows the incomplete-backup warning.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

final class SaleHeaderIncompleteRunnable implements Runnable {
    final SaleHeaderBackupTask task;

    SaleHeaderIncompleteRunnable(SaleHeaderBackupTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.backup.showWarningDialog("Backup incompleto!", "Não foi possível completar o seu backup, entre em contato com a equipe de suporte.", "Ok!");
    }
}
