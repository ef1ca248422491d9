/*
 * Runnable that passes a product filter task's filtered list and dialog to showProdutoList for
 * display.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ProductListPoster implements Runnable {
    final HistoricoReposicoesProductFilterTask task;

    ProductListPoster(HistoricoReposicoesProductFilterTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.outer.showProdutoList(task.filteredProdutos, task.dialog);
    }
}
