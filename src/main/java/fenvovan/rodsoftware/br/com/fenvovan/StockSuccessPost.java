/*
 * Runs on the main thread after the stock transaction completes without error. It closes progress,
 * asks whether to replenish another product, and starts the history lookup with the stocks
 * recorded by the transaction.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class StockSuccessPost implements Runnable {
    final StockTransactionHandler transaction;

    StockSuccessPost(final StockTransactionHandler transaction) {
        this.transaction = transaction;
    }

    @Override
    public void run() {
        final StockUpdater updater = transaction.updater;
        updater.progress.dismiss();
        updater.owner.showSimNaoDialog("Sucesso!", "O estoque do produto foi alterado com sucesso.\n\n\nDeseja alterar de outro produto?", "SIM", "NÃO", updater.dialog);
        updater.owner.loadOrdering(updater.product, updater.previousStock, updater.finalStock);
    }
}
