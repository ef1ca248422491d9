/*
 * Shows a long toast with the IOException's text when writing the PDF fails; PdfReportTask posts
 * it to its handler.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.widget.Toast;

import java.io.IOException;

class ReportErrorToast implements Runnable{

    final PdfReportTask parent;
    final IOException error;

    ReportErrorToast(PdfReportTask parent, IOException error){
        this.parent = parent;
        this.error = error;
    }//fim

    @Override
    public void run() {
        Toast.makeText(parent.outer.getApplicationContext(), "Erro ao gerar o PDF: " +
                error.toString(), Toast.LENGTH_LONG).show();
    }//FIM DO METODO RUN
}//FIM CLASSE
