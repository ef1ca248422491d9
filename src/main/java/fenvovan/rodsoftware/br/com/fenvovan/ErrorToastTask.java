/*
 * Reports a failed PDF generation as a long toast that shows the IOException's text, using the
 * application context of task.owner.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.widget.Toast;

import java.io.IOException;

class ErrorToastTask implements Runnable {

    final SalesPeriodPdfTask task;
    final IOException error;

    ErrorToastTask(SalesPeriodPdfTask task, IOException error) {
        this.task = task;
        this.error = error;
    }

    @Override
    public void run() {
        Toast.makeText(task.owner.getApplicationContext(),
                "Erro ao gerar o PDF: " + error.toString(),
                Toast.LENGTH_LONG).show();
    }
}
