/*
 * Sets the payments dialog text, e.g. "Pesquisando pagamentos: (200 de 366)", each time a callback
 * posts this updater to the handler.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

/**
 * Runs on the handler's thread; it shows completed as read at run time, not at post time.
 */
class ResumoAnualPaymentsProgressUpdater implements Runnable {
    final ResumoAnualPaymentsCallback callback;

    ResumoAnualPaymentsProgressUpdater(ResumoAnualPaymentsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.loader.dialog.setMessage("Pesquisando pagamentos: (" + callback.loader.completed + " de " + callback.loader.dates.size() + ")");
    }
}
