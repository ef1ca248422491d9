/*
 * Posted when the sleep between polls for a later header page is interrupted; it shows the
 * exception's message, while the task keeps polling until loaded is set.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

final class SaleHeaderPageWaitErrorRunnable implements Runnable {
    final SaleHeaderBackupTask task;
    final InterruptedException err;

    SaleHeaderPageWaitErrorRunnable(SaleHeaderBackupTask task, InterruptedException err) {
        this.task = task;
        this.err = err;
    }

    @Override
    public void run() {
        this.task.backup.showWarningDialog("Erro ao Aguardar", "Ocorreu um erro ao tentar aguardar baixar a listagem:\n" + this.err.getMessage(), "Ok!");
    }
}
