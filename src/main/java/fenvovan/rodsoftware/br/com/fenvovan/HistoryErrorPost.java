/*
 * Runs on the handler's thread after the history query is cancelled. It tells the user that the
 * stock change already succeeded but the history entry failed, detaches the query listener so it
 * fires no more, and closes the progress dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DatabaseError;

class HistoryErrorPost implements Runnable {
    final HistoryListener listener;
    final DatabaseError error;

    HistoryErrorPost(final HistoryListener listener, final DatabaseError error) {
        this.listener = listener;
        this.error = error;
    }

    @Override
    public void run() {
        HistoryLoader loader = listener.loader;
        loader.owner.showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao adicionar o histórico da reposição, mais o estoque do produto já foi alterado com sucesso!\n\n" + error.getMessage(), "Ok, obrigado!");
        /* Remove o Listener do Firebase */
        loader.historyReference.removeEventListener(loader.historyListener);
        loader.progress.dismiss();
    }
}
