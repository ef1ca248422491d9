/*
 * Runnable that shows a waiting error built from the stored InterruptedException's message, for a
 * ParcelasBackupTask whose wait for a later page was interrupted.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ParcelasPageWaitErrorAlert implements Runnable {
    final ParcelasBackupTask parent;
    final InterruptedException exception;

    ParcelasPageWaitErrorAlert(ParcelasBackupTask parentTask,
                               InterruptedException e) {
        parent = parentTask;
        exception = e;
    }

    @Override
    public void run() {
        parent.backup.showWarningDialog("Erro ao Aguardar", "Ocorreu um erro ao "
                + "tentar aguardar baixar a listagem:\n"
                + exception.getMessage(), "Ok!");
    }
}
