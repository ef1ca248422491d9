package fenvovan.rodsoftware.br.com.fenvovan;

import android.widget.Toast;

/**
 * Shows the success message as a long toast, using the application context of task.owner.
 */
class SuccessToastTask implements Runnable {

    final SalesPeriodPdfTask task;

    SuccessToastTask(SalesPeriodPdfTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Toast.makeText(task.owner.getApplicationContext(),
                "Concluído com sucesso!",
                Toast.LENGTH_LONG).show();
    }
}
