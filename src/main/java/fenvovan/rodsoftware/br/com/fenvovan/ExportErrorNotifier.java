/*
 * Shows a long toast naming the IOException raised while the PDF was written, run through the
 * export task's handler rather than the worker thread.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.widget.Toast;

import java.io.IOException;

//ERRO NA CRIAÇÃO DO PDF
class ExportErrorNotifier implements Runnable {
    final PdfExportTask task;
    final IOException error;

    ExportErrorNotifier(PdfExportTask task, IOException error) {
        this.task = task;
        this.error = error;
    }

    @Override
    public void run() {
        // error.toString() gives the exception class name followed by its message, if it has one.
        Toast.makeText(task.activity.getApplicationContext(), "Erro ao gerar o PDF: " + error.toString(), Toast.LENGTH_LONG).show();
    }
}
