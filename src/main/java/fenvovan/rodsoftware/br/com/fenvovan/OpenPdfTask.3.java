package fenvovan.rodsoftware.br.com.fenvovan;

class OpenPdfTask implements Runnable {

    final SalesPeriodPdfTask task;

    OpenPdfTask(SalesPeriodPdfTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Passes the absolute path of task.outputFile to abrirPdf.
        task.outer.abrirPdf(task.outputFile.getAbsolutePath());
    }
}
