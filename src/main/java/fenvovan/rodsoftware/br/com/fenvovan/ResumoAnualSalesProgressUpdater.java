/*
 * Posted runnable that writes the search progress of the loader owned by a SalesCallback into that
 * loader's dialog, as completed out of dates.size(), for example Pesquisando: (3 de 12).
 */
package fenvovan.rodsoftware.br.com.fenvovan;

/**
 * Runs on the handler's thread; it reads completed when it runs, so the count shown may already be
 * ahead of the answer that posted it.
 */
class ResumoAnualSalesProgressUpdater implements Runnable {
    final SalesCallback callback;

    ResumoAnualSalesProgressUpdater(SalesCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.loader.dialog.setMessage("Pesquisando: (" + callback.loader.completed + " de " + callback.loader.dates.size() + ")");
    }
}
