/*
 * Opens the finished category report by passing the absolute path of the task's outputFile to
 * activity.openFile.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

/**
 * Runs on the UI thread, after run() has already set outputFile.
 */
class ProdutosPorCategoriaOpenPdfTask implements Runnable {

    final ProdutosPorCategoriaPdfReportTask task;

    ProdutosPorCategoriaOpenPdfTask(ProdutosPorCategoriaPdfReportTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.openFile(task.outputFile.getAbsolutePath());
    }
}
