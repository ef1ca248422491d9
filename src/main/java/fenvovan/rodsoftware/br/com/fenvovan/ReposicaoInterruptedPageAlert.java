/*
 * Shows a warning with the InterruptedException's message about waiting for a page listing; the
 * dialog and the task's state stay unchanged.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ReposicaoInterruptedPageAlert implements Runnable {
    final HistoricoRepBackupTask task;
    final InterruptedException e;

    ReposicaoInterruptedPageAlert(HistoricoRepBackupTask task, InterruptedException e) {
        this.task = task;
        this.e = e;
    }

    @Override
    public void run() {
        task.backup.showWarningDialog("Erro ao Aguardar", "Ocorreu um erro ao tentar aguardar baixar a listagem:\n" + e.getMessage(), "Ok!");
    }
}
