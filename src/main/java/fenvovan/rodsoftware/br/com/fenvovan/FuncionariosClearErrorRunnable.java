/*
 * Dismisses the employee task's progress dialog if it is still shown, then warns that the old
 * employee list could not be cleared.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class FuncionariosClearErrorRunnable implements Runnable {

    private final BackupFuncionariosTask task;

    FuncionariosClearErrorRunnable(BackupFuncionariosTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.dialog.isShowing()) {
            task.dialog.dismiss();
        }

        task.backup.showWarningDialog("Erro!", "Ocorreu um erro ao tentar limpar a lista antiga dos funcionários.", "Ok!");
    }
}
