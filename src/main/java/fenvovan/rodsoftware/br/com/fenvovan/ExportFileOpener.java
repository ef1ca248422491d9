/*
 * Asks the activity to open the PDF at the path the export task stored in pdfFile before posting
 * this.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

//SOLICITAR PARA ABRIR O ARQUIVO GERADO
class ExportFileOpener implements Runnable {
    final PdfExportTask task;

    ExportFileOpener(PdfExportTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.openReportFile(task.pdfFile.getAbsolutePath());
    }
}
