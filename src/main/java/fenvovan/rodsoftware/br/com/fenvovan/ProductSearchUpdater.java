/*
 * Runs on the UI thread and shows the finished search result in the product dialog through
 * showProductList.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ProductSearchUpdater implements Runnable {

    final ProductSearchTask task;

    ProductSearchUpdater(ProductSearchTask task) {
        this.task = task;
    }

    @Override
    public void run() {

        task.owner.showProductList(task.produtosFiltrados, task.dialog);

    }
}
