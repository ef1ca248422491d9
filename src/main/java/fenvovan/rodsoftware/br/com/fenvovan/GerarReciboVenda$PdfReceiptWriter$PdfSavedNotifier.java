package fenvovan.rodsoftware.br.com.fenvovan;

/**
 * Runs on the handler's thread and shows the absolute path of the written PDF.
 */
class GerarReciboVenda$PdfReceiptWriter$PdfSavedNotifier implements Runnable {
    final GerarReciboVenda$PdfReceiptWriter writer;

    GerarReciboVenda$PdfReceiptWriter$PdfSavedNotifier(GerarReciboVenda$PdfReceiptWriter writer) {
        this.writer = writer;
    }

    @Override
    public void run() {
        writer.activity.showFileGeneratedDialog(writer.pdfFile.getAbsolutePath());
    }
}
