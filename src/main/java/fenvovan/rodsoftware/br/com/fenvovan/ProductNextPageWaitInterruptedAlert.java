/*
 * Runnable that warns that waiting for the listing download failed, adding the
 * InterruptedException message; ProductBackupTask posts it when a later-page wait is interrupted.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ProductNextPageWaitInterruptedAlert implements Runnable {
    final ProductBackupTask task;
    final InterruptedException exception;

    ProductNextPageWaitInterruptedAlert(ProductBackupTask task, InterruptedException exception) {
        this.task = task;
        this.exception = exception;
    }

    @Override
    public void run() {
        task.backup.showWarningDialog("Erro ao Aguardar", "Ocorreu um erro ao tentar aguardar baixar a listagem:\n" + this.exception.getMessage(), "Ok!");
    }
}
