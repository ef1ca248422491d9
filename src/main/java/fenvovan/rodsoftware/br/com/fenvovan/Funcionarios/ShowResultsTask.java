/*
 * Posted through the Handler after a search, it shows the matched products and closes the progress
 * dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Funcionarios;

class ShowResultsTask implements Runnable {
    final ProductSearchTask task;

    ShowResultsTask (ProductSearchTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.owner.showProducts(task.matchedProducts);
        task.dialog.dismiss();
    }
}
