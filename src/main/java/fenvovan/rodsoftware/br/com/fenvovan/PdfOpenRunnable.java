package fenvovan.rodsoftware.br.com.fenvovan;

class PdfOpenRunnable implements Runnable {
    final PagamentosDeUmaVendaPdfReportTask task;

    PdfOpenRunnable(PagamentosDeUmaVendaPdfReportTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        PagamentosDeUmaVendaPdfReportTask pdf = task;
        PagamentosDeUmaVenda activity = pdf.activity;
        // Opens the exported PDF on the UI thread. PagamentosDeUmaVendaPdfReportTask posts this after either write
        // outcome.
        activity.openFile(pdf.newExportFile.getAbsolutePath());
    }
}
