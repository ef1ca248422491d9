/*
 * Posted when the sleep while waiting for a later page is interrupted; shows the exception
 * message, leaving the dialog and waiting untouched.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class BaixaInterruptedPageAlert implements Runnable {
    final BackupBaixaTask task;
    final InterruptedException e;

    BaixaInterruptedPageAlert(BackupBaixaTask task, InterruptedException e) {
        this.task = task;
        this.e = e;
    }

    @Override
    public void run() {
        task.backup.showWarningDialog("Erro ao Aguardar", "Ocorreu um erro ao tentar aguardar baixar a listagem:\n" + e.getMessage(), "Ok!");
    }
}
