/*
 * Shows a warning dialog with the message of an InterruptedException caught while CategoriasTask
 * waited for a later page of product categories.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class CategoriasAwaitErrorRunnable implements Runnable {
    final CategoriasTask task;
    final InterruptedException exception;

    CategoriasAwaitErrorRunnable(CategoriasTask task, InterruptedException exception) {
        this.task = task;
        this.exception = exception;
    }

    @Override
    public void run() {
        task.backup.showWarningDialog("Erro ao Aguardar", "Ocorreu um erro ao tentar aguardar baixar a listagem:\n" + exception.getMessage(), "Ok!");
    }
}
