/*
 * Runnable posted after every Regiões page is saved; it calls fetchUnitsOfMeasure on the task's
 * backup object.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class RegioesDoneRunnable implements Runnable {
    final RegioesBackupTask parent;

    RegioesDoneRunnable(RegioesBackupTask parentTask) {
        parent = parentTask;
    }

    @Override
    public void run() {
        parent.backup.fetchUnitsOfMeasure();
    }
}
