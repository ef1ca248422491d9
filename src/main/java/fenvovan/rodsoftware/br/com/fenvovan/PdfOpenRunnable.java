package fenvovan.rodsoftware.br.com.fenvovan;

class PdfOpenRunnable implements Runnable {
    final PdfReportTask task;

    PdfOpenRunnable(PdfReportTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        PdfReportTask pdf = task;
        PagamentosDeUmaVenda activity = pdf.activity;
        // Opens the exported PDF on the UI thread. PdfReportTask posts this after either write
        // outcome.
        activity.openFile(pdf.newExportFile.getAbsolutePath());
    }
}
