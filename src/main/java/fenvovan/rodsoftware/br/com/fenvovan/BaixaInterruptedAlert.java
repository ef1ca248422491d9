/*
 * Posted when the first-page wait's sleep is interrupted; shows the exception message and leaves
 * the dialog and the task's waiting untouched.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class BaixaInterruptedAlert implements Runnable {
    final BackupBaixaTask task;
    final InterruptedException e;

    BaixaInterruptedAlert(BackupBaixaTask task, InterruptedException e) {
        this.task = task;
        this.e = e;
    }

    @Override
    public void run() {
        task.backup.showWarningDialog("Erro ao Aguardar", "Ocorreu um erro ao tentar aguardar baixar a listagem:\n" + e.getMessage(), "Ok!");
    }
}
