/*
 * Posted only after every page was saved without failure; calls backup.fetchOrders on the
 * handler's thread.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class BoletoOrdersFinishRunnable  implements Runnable {
    final BoletoOrdersBackupTask task;

    BoletoOrdersFinishRunnable(BoletoOrdersBackupTask task) {
        this.task = task;
    }

    public void run() {
        this.task.backup.fetchOrders();
    }
}
