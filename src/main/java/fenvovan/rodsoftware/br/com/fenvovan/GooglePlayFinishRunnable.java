/*
 * Runnable that, when run, calls fetchCompanyData on the backup reachable through its task.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class GooglePlayFinishRunnable implements Runnable {
    private final GooglePlayBackupTask task;


    GooglePlayFinishRunnable(GooglePlayBackupTask task) {
        this.task = task;
    }

    public void run() {
        this.task.backup.fetchCompanyData();
    }
}
