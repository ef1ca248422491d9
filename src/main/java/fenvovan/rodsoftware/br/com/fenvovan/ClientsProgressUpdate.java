/*
 * Runnable posted to the UI handler that sets the progress message for the client download phase.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ClientsProgressUpdate implements Runnable {
    ReportDataLoader loader;

    public ClientsProgressUpdate(ReportDataLoader loader) {
        this.loader = loader;
    }

    public void run() {
        loader.progressDialog.setMessage("Baixando lista de clientes...");
    }
}
