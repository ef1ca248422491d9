/*
 * Posted by ProdutosFilterTask; it shows the collected matches through Vendendo.showProducts.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ProdutosFilterUiTask implements Runnable {

    final ProdutosFilterTask task;

    ProdutosFilterUiTask(ProdutosFilterTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.vendendo.showProducts(task.items);
    }
}
