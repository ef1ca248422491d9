package fenvovan.rodsoftware.br.com.fenvovan;

import h3.a_2;

/**
 * Shows the stock error on the Handler thread and closes the save progress. No history lookup
 * follows this path.
 */
class StockErrorPost implements Runnable {
    final StockTransactionHandler transaction;
    final a_2 error;

    StockErrorPost(final StockTransactionHandler transaction, final a_2 error) {
        this.transaction = transaction;
        this.error = error;
    }

    @Override
    public void run() {
        final StockUpdater updater = transaction.updater;
        updater.owner.showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao atualizar o estoque:\n" + error.g(), "Ok, vou tentar novamente!");
        updater.progress.dismiss();
    }
}
