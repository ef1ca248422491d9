/*
 * Posted when saving a header from the first page fails, it shows the incomplete-backup warning
 * asking the user to contact support.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class CabecalhoIncompleteTask implements Runnable {
    final CabecalhoBackupTask task;

    CabecalhoIncompleteTask(CabecalhoBackupTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.backup.showWarningDialog("Backup incompleto!", "Não foi possível completar o seu backup, entre em contato com a equipe de suporte.", "Ok!");
    }
}
