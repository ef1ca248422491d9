/*
 * Hands the file written by a SalesPeriodPdfTask to its owner's abrirPdf, packaged as a Runnable
 * so it can be posted.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class VendasPorPeriodoOpenPdfTask implements Runnable {

    final SalesPeriodPdfTask task;

    VendasPorPeriodoOpenPdfTask(SalesPeriodPdfTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Passes the absolute path of task.outputFile to abrirPdf.
        task.owner.abrirPdf(task.outputFile.getAbsolutePath());
    }
}
