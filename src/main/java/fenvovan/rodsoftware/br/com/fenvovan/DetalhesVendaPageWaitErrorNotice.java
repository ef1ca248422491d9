/*
 * Posted each time the worker is interrupted while waiting for a later page. It shows a warning
 * with the exception's message, and the worker keeps waiting, so this can appear more than once.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

final class DetalhesVendaPageWaitErrorNotice implements Runnable {
    final BackupDetalhesVendaWorker worker;
    final InterruptedException exception;
    DetalhesVendaPageWaitErrorNotice(BackupDetalhesVendaWorker worker, InterruptedException exception) {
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
