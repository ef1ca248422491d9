/*
 * Runs on the handler's thread after PDF generation and shows the open-or-share dialog for the
 * saved file's path.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class PdfOpenTask implements Runnable {
    final PdfGenerationTask task;

    PdfOpenTask(PdfGenerationTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.activity.showFileGeneratedDialog(this.task.arquivoPdf.getAbsolutePath());
    }
}
