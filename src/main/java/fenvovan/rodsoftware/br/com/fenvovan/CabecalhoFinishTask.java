/*
 * Posted once every header page is saved, it starts the next backup stage through
 * fetchBudgetDetails.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class CabecalhoFinishTask implements Runnable {
    final CabecalhoBackupTask task;

    CabecalhoFinishTask(CabecalhoBackupTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.backup.fetchBudgetDetails();
    }
}
