/*
 * Updates the dialog text with progress; completed is read when this runs, so after 3 of 12
 * answers it shows "(3 de 12)" or a later count.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class InstallmentsProgressUpdater implements Runnable {
    final InstallmentsCallback callback;

    InstallmentsProgressUpdater(InstallmentsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.loader.dialog.setMessage("Pesquisando parcelas: (" + callback.loader.completed + " de " + callback.loader.dates.size() + ")");
    }
}
