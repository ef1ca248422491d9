/*
 * Shows a long success toast on the PDF report task's activity, packaged as a Runnable so it can
 * be posted to a Handler.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.widget.Toast;

class SuccessToast implements Runnable {

    final ProdutosPorCategoriaPdfReportTask task;

    SuccessToast(ProdutosPorCategoriaPdfReportTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Toast.makeText(task.activity.getApplicationContext(), "Concluído com sucesso!", Toast.LENGTH_LONG).show();
    }
}
