/*
 * Shows a long toast on the UI thread with the text of the IOException that stopped PdfGenerator
 * from writing the PDF; PdfGenerator posts it through its Handler.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.widget.Toast;

import java.io.IOException;

class ErrorNotifier implements Runnable{

    final PdfGenerator pdfGenerator;
    final IOException exception;

    ErrorNotifier(PdfGenerator pdfGenerator,IOException exception){
        this.pdfGenerator = pdfGenerator;
        this.exception = exception;
    }

    @Override
    public void run() {
        Toast.makeText(pdfGenerator.owner.getApplicationContext(),"Erro ao gerar o PDF: "+exception.toString(),Toast.LENGTH_LONG).show();
    }
}
