/*
 * Carries a filter task's result list to the UI thread: it hands the list and the task's dialog to
 * showFilteredProducts, then dismisses the task's progress dialog if there is one.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import java.util.List;

class ProductFilterResult implements Runnable {
    ProdutosVendidosPorClienteProductFilterTask task;
    List filtered;

    public ProductFilterResult(ProdutosVendidosPorClienteProductFilterTask task, List filtered) {
        this.task = task;
        this.filtered = filtered;

    }

    public void run() {
        task.activity.showFilteredProducts(filtered, task.dialog);
        if (task.progressDialog != null) {
            task.progressDialog.dismiss();
        }
    }
}
