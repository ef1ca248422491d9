/*
 * Posted when a first-page insert fails; it only shows the incomplete-backup warning, and run
 * dismisses the progress dialog itself.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class UnidadesIncompleteAlert implements Runnable {
    final UnidadesBackupTask task;

    UnidadesIncompleteAlert(UnidadesBackupTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.backup.showWarningDialog("Backup incompleto!", "Não foi possível completar o seu backup, entre em contato com a equipe de suporte.", "Ok!");
    }
}
