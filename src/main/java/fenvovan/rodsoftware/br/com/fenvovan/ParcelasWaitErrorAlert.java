/*
 * Runnable that shows a waiting error dialog with the stored InterruptedException's message; the
 * exception is kept so the message is read only when the runnable runs.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ParcelasWaitErrorAlert implements Runnable {
    final ParcelasBackupTask parent;
    final InterruptedException exception;

    ParcelasWaitErrorAlert(ParcelasBackupTask parentTask, InterruptedException e) {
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
