/*
 * Shows a long toast naming the IOException that stopped the PDF write, reaching the activity
 * through the report task it was built with.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.widget.Toast;

import java.io.IOException;

/**
 * Posted to the UI thread with the IOException from writing the PDF; 1 is LENGTH_LONG.
 */
class PagamentosDeUmaVendaPdfErrorToast implements Runnable {
    final PagamentosDeUmaVendaPdfReportTask task;
    final IOException exception;

    PagamentosDeUmaVendaPdfErrorToast(PagamentosDeUmaVendaPdfReportTask task, IOException iOException) {
        this.task = task;
        this.exception = iOException;
    }

    @Override
    public void run() {
        // Throwable.toString gives the exception class name followed by its message.
        Toast.makeText(this.task.activity.getApplicationContext(), "Erro ao gerar o PDF: " + this.exception.toString(), Toast.LENGTH_LONG).show();
    }
}
