/*
 * Runnable posted when the wait for a later Regiões page is interrupted; it shows the exception's
 * message while the task keeps waiting.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class RegioesPageWaitErrorNotice implements Runnable {
    final RegioesBackupTask parent;
    final InterruptedException exception;

    RegioesPageWaitErrorNotice(RegioesBackupTask parentTask,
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
