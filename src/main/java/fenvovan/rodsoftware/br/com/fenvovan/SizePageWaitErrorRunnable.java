/*
 * Keeps the InterruptedException it is built with and, when run, shows its message in a wait-error
 * warning through the worker's backup; the dialog stays as it is.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

final class SizePageWaitErrorRunnable implements Runnable {
    final BackupTamanhosWorker worker;
    final InterruptedException err;

    SizePageWaitErrorRunnable(BackupTamanhosWorker worker, InterruptedException err) {
        this.worker = worker;
        this.err = err;
    }

    @Override
    public void run() {
        this.worker.backup.showWarningDialog("Erro ao Aguardar", "Ocorreu um erro ao tentar aguardar baixar a listagem:\n" + this.err.getMessage(), "Ok!");
    }
}
