/*
 * Shows a long success toast built with the application context of the task's activity; the task
 * is the only state this runnable holds.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.widget.Toast;

class PagamentosDeUmaVendaPdfSuccessToast implements Runnable {
    final PagamentosDeUmaVendaPdfReportTask task;

    PagamentosDeUmaVendaPdfSuccessToast(PagamentosDeUmaVendaPdfReportTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Posted so it runs on the UI thread.
        Toast.makeText(this.task.activity.getApplicationContext(), "Concluído com sucesso!", Toast.LENGTH_LONG).show();
    }
}
