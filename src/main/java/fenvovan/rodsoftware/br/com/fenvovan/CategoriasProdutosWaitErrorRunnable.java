/*
 * Holds a CategoriasTask and the InterruptedException raised while that task waited. When run, it
 * shows the exception's message in a warning through task.backup.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class CategoriasProdutosWaitErrorRunnable implements Runnable {
    final CategoriasTask task;
    final InterruptedException exception;

    CategoriasProdutosWaitErrorRunnable(CategoriasTask task, InterruptedException exception) {
        this.task = task;
        this.exception = exception;
    }

    @Override
    public void run() {
        task.backup.showWarningDialog("Erro ao Aguardar",
                "Ocorreu um erro ao tentar aguardar baixar a listagem:\n" + exception.getMessage(),
                "Ok!");
    }
}
