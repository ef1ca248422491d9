/*
 * Posted when saving a header from a later page fails, it shows the same incomplete-backup warning
 * that asks the user to contact support.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class CabecalhoPageIncompleteTask implements Runnable {
    final CabecalhoBackupTask task;

    CabecalhoPageIncompleteTask(CabecalhoBackupTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.backup.showWarningDialog("Backup incompleto!", "Não foi possível completar o seu backup, entre em contato com a equipe de suporte.", "Ok!");
    }
}
