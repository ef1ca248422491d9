/*
 * Sets the expenses dialog text, e.g. "Pesquisando despesas: (120 de 365)", each time a callback
 * posts this updater to the handler.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

/**
 * Runs on the handler's thread; it shows completed as read at run time, not at post time.
 */
class ResumoAnualExpensesProgressUpdater implements Runnable {
    final ResumoAnualExpensesCallback callback;

    ResumoAnualExpensesProgressUpdater(ResumoAnualExpensesCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.loader.dialog.setMessage("Pesquisando despesas: (" + callback.loader.completed + " de " + callback.loader.dates.size() + ")");
    }
}
