/*
 * Shows a long "completed" toast on the UI thread; PdfGenerator posts it only when writeTo
 * finishes without an IOException.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.widget.Toast;

class SuccessNotifier implements Runnable{

    final PdfGenerator pdfGenerator;

    SuccessNotifier(PdfGenerator pdfGenerator){
        this.pdfGenerator = pdfGenerator;
    }

    @Override
    public void run() {
        Toast.makeText(pdfGenerator.owner.getApplicationContext(),"Concluído com sucesso!",Toast.LENGTH_LONG).show();
    }
}
