/*
 * Shows a warning with the InterruptedException's message about waiting for the listing; the
 * dialog and the task's own state are left unchanged.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ReposicaoInterruptedAlert implements Runnable {
    final HistoricoRepBackupTask task;
    final InterruptedException e;

    ReposicaoInterruptedAlert(HistoricoRepBackupTask task, InterruptedException e) {
        this.task = task;
        this.e = e;
    }

    @Override
    public void run() {
        task.backup.showWarningDialog("Erro ao Aguardar", "Ocorreu um erro ao tentar aguardar baixar a listagem:\n" + e.getMessage(), "Ok!");
    }
}
