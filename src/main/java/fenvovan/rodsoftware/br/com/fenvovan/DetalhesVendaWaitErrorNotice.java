/*
 * Posted when the worker is interrupted while waiting for the first page. It shows the exception's
 * message in a warning, and the wait itself continues until done is set.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

final class DetalhesVendaWaitErrorNotice implements Runnable {
    final BackupDetalhesVendaWorker worker;
    final InterruptedException exception;
    DetalhesVendaWaitErrorNotice(BackupDetalhesVendaWorker worker, InterruptedException exception) {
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
