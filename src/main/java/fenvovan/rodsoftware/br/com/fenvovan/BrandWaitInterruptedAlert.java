/*
 * Runnable that warns, through a SyncMarcas task's backup object, that waiting for the listing
 * failed, appending the message of its stored InterruptedException.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class BrandWaitInterruptedAlert implements Runnable {
    final SyncMarcas task;
    final InterruptedException exception;

    BrandWaitInterruptedAlert(SyncMarcas task, InterruptedException exception) {
        this.task = task;
        this.exception = exception;
    }

    @Override
    public void run() {
        task.backup.showWarningDialog("Erro ao Aguardar", "Ocorreu um erro ao tentar aguardar baixar a listagem:\n" + this.exception.getMessage(), "Ok!");
    }
}
