package fenvovan.rodsoftware.br.com.fenvovan;

/**
 * Runs on the UI thread, after run() has already set outputFile.
 */
class OpenPdfTask implements Runnable {

    final PdfReportTask task;

    OpenPdfTask(PdfReportTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.openFile(task.outputFile.getAbsolutePath());
    }
}
