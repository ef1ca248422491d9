package fenvovan.rodsoftware.br.com.fenvovan;

class InstallmentsProgressUpdater implements Runnable {

    final InstallmentsCallback callback;

    InstallmentsProgressUpdater(InstallmentsCallback c) {
        callback = c;
    }

    @Override
    public void run() {
        // The count is read when this runs, so several posts may show the same figure.
        callback.loader.progressDialog.setMessage("Pesquisando parcelas: (" + callback.loader.completedCount + " de " + callback.loader.saleHeaders.size() + ")");
    }
}
