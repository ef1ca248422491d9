/*
 * Runs through the task's handler after ProdutoFilterTask finishes, showing its filtered products
 * in PreencherOrcamento and closing the progress dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ProdutoFilterCallback implements Runnable {
    final ProdutoFilterTask task;

   ProdutoFilterCallback(ProdutoFilterTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.orcamento.showProdutosSearchList(task.produtosFiltrados, task.dialog);
        task.progressDialog.dismiss();
    }
}
