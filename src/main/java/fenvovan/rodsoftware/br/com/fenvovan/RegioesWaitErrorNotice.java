/*
 * Runnable posted when the wait for the first Regiões page is interrupted; it shows a waiting
 * error with the exception's message, and the task keeps waiting.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class RegioesWaitErrorNotice implements Runnable {
    final RegioesBackupTask parent;
    final InterruptedException exception;

    RegioesWaitErrorNotice(RegioesBackupTask parentTask,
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
