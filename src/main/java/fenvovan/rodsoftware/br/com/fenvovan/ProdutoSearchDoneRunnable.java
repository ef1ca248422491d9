/*
 * Posted by ProdutoSearchTask once filtering ends, so the activity shows the matching products on
 * the handler's thread.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ProdutoSearchDoneRunnable implements Runnable {

    final ProdutoSearchTask produtoSearchTask;
    ProdutoSearchDoneRunnable(ProdutoSearchTask pst){
        this.produtoSearchTask = pst;
    }

    @Override
    public void run() {

        produtoSearchTask.owner.showProdutosList(produtoSearchTask.resultados);

    }

}
