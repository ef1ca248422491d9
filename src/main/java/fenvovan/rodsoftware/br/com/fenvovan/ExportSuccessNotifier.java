/*
 * Shows a long toast confirming the PDF was saved; the export task posts it only after writeTo
 * returns without an IOException.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.widget.Toast;

//PDF SALVO COM SUCESSO
class ExportSuccessNotifier implements Runnable {
    final PdfExportTask task;

    ExportSuccessNotifier(PdfExportTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Toast.makeText(task.activity.getApplicationContext(), "Concluído com sucesso!", Toast.LENGTH_LONG).show();
    }
}
