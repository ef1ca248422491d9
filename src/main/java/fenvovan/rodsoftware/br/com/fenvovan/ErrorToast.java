/*
 * Shows a long toast on the PDF report task's activity with the IOException's text after a
 * PDF-error prefix, as a Runnable that can be posted to a Handler.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.widget.Toast;

import java.io.IOException;

class ErrorToast implements Runnable {

    final ProdutosPorCategoriaPdfReportTask task;
    final IOException e;

    ErrorToast(ProdutosPorCategoriaPdfReportTask task, IOException e) {
        this.task = task;
        this.e = e;
    }

    @Override
    public void run() {
        Toast.makeText(task.activity.getApplicationContext(), "Erro ao gerar o PDF: "+e.toString(), Toast.LENGTH_LONG).show();
    }
}
