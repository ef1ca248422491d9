/*
 * Shows the incomplete-backup warning after a first-page save fails. It leaves the dialog alone
 * because the task already dismissed it.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class FuncionariosIncompleteRunnable implements Runnable {

    private final BackupFuncionariosTask task;

    FuncionariosIncompleteRunnable(BackupFuncionariosTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.backup.showWarningDialog("Backup incompleto!", "Não foi possível completar o seu backup, entre em contato com a equipe de suporte.", "Ok!");
    }
}
