/*
 * When the handler runs it, calls backup.fetchInstallments on the backup held by the
 * PagamentosBackupTask it was built with.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

final class PagamentosDoneRunnable implements Runnable {
    final PagamentosBackupTask worker;
    PagamentosDoneRunnable(PagamentosBackupTask worker) {
        this.worker = worker;
    }
    @Override
    public void run() {
        worker.backup.fetchInstallments();
    }
}
