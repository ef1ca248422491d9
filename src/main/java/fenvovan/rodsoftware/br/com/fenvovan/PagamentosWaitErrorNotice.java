/*
 * Builds its warning text from the stored InterruptedException's message when the handler runs it.
 * It reads the task only to reach backup, not the dialog or any flag.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

final class PagamentosWaitErrorNotice implements Runnable {
    final PagamentosBackupTask worker;
    final InterruptedException exception;
    PagamentosWaitErrorNotice(PagamentosBackupTask worker, InterruptedException exception) {
        this.worker = worker;
        this.exception = exception;
    }

    @Override
    public void run() {
        worker.backup.showWarningDialog(
                "Erro ao Aguardar",
                "Ocorreu um erro ao tentar aguardar baixar a listagem:\n" + exception.getMessage(),
                "Ok!");
    }
}
