/*
 * Opens the written PDF in a viewer from the UI thread, using the outputFile that PdfGenerator set
 * in run.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class OpenPdfTask implements Runnable{

    final PdfGenerator pdfGenerator;
    OpenPdfTask(PdfGenerator pdfGenerator){
        this.pdfGenerator = pdfGenerator;
    }
    @Override
    public void run() {
        pdfGenerator.owner.openPdf(pdfGenerator.outputFile.getAbsolutePath());
    }
}
