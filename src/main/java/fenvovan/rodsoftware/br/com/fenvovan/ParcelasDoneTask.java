/*
 * Runnable that, when run, calls fetchBudgetHeaders on the ParcelasBackupTask's backup object.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ParcelasDoneTask implements Runnable {
    final ParcelasBackupTask parent;

    ParcelasDoneTask(ParcelasBackupTask parentTask) {
        parent = parentTask;
    }

    @Override
    public void run() {
        parent.backup.fetchBudgetHeaders();
    }
}
