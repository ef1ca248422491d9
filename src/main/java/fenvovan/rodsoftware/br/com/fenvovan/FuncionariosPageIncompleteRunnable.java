/*
 * Shows the same incomplete-backup warning after a save fails on a later page. It leaves the
 * dialog alone because the task dismisses it.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class FuncionariosPageIncompleteRunnable implements Runnable {

    private final BackupFuncionariosTask task;

    FuncionariosPageIncompleteRunnable(BackupFuncionariosTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.backup.showWarningDialog("Backup incompleto!", "Não foi possível completar o seu backup, entre em contato com a equipe de suporte.", "Ok!");
    }
}
