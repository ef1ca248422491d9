/*
 * Runs one step: fetchRegions on the backup held by the worker passed in.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

final class SizeFinishRunnable implements Runnable {
    final BackupTamanhosWorker worker;

    SizeFinishRunnable(BackupTamanhosWorker worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        this.worker.backup.fetchRegions();
    }
}
