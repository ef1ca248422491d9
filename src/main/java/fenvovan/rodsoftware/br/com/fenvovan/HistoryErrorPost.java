package fenvovan.rodsoftware.br.com.fenvovan;

import h3.a_2;

/**
 * Runs only after the stock was saved, which is why the message says only the history failed. It
 * also hands the listener back to the query and closes the progress.
 */
class HistoryErrorPost implements Runnable {
    final HistoryListener listener;
    final a_2 error;

    HistoryErrorPost(final HistoryListener listener, final a_2 error) {
        this.listener = listener;
        this.error = error;
    }

    @Override
    public void run() {
        HistoryLoader loader = listener.loader;
        loader.owner.showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao adicionar o histórico da reposição, mais o estoque do produto já foi alterado com sucesso!\n\n" + error.g(), "Ok, obrigado!");
        /* Remove o Listener do Firebase */
        loader.historyReference.s(loader.historyListener);
        loader.progress.dismiss();
    }
}
