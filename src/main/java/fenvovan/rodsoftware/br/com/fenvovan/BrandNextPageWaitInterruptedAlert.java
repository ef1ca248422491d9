/*
 * Runnable that shows a warning that waiting for the listing download failed, followed by the
 * message of the InterruptedException it was given, through the SyncMarcas task's backup.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class BrandNextPageWaitInterruptedAlert implements Runnable {
    final SyncMarcas task;
    final InterruptedException exception;

    BrandNextPageWaitInterruptedAlert(SyncMarcas task, InterruptedException exception) {
        this.task = task;
        this.exception = exception;
    }

    @Override
    public void run() {
        task.backup.showWarningDialog("Erro ao Aguardar", "Ocorreu um erro ao tentar aguardar baixar a listagem:\n" + this.exception.getMessage(), "Ok!");
    }
}
