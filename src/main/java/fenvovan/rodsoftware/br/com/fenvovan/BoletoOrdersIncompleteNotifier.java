/*
 * Posted by BoletoOrdersBackupTask when an insert on the first page fails; warns that the backup
 * is incomplete, while the worker closes the dialog itself.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class BoletoOrdersIncompleteNotifier implements Runnable {
    final BoletoOrdersBackupTask task;

    BoletoOrdersIncompleteNotifier(BoletoOrdersBackupTask task) {
        this.task = task;
    }

    public void run() {
        this.task.backup.showWarningDialog("Backup incompleto!", "Não foi possível completar o seu backup, entre em contato com a equipe de suporte.", "Ok!");
    }
}
