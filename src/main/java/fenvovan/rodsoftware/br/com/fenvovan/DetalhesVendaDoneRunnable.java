/*
 * Posted by BackupDetalhesVendaWorker once every page is saved; it starts the next step,
 * backup.fetchPayments, on the handler's thread.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

final class DetalhesVendaDoneRunnable implements Runnable {
    final BackupDetalhesVendaWorker worker;
    DetalhesVendaDoneRunnable(BackupDetalhesVendaWorker worker) {
        this.worker = worker;
    }
    @Override
    public void run() {
        worker.backup.fetchPayments();
    }
}
