/*
 * Runs on the handler's thread when the stock transaction reports an error. It shows the error
 * message and closes the progress dialog, leaving the form as it was so the user can save again.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DatabaseError;

class StockErrorPost implements Runnable {
    final StockTransactionHandler transaction;
    final DatabaseError error;

    StockErrorPost(final StockTransactionHandler transaction, final DatabaseError error) {
        this.transaction = transaction;
        this.error = error;
    }

    @Override
    public void run() {
        final StockUpdater updater = transaction.updater;
        updater.owner.showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao atualizar o estoque:\n" + error.getMessage(), "Ok, vou tentar novamente!");
        updater.progress.dismiss();
    }
}
