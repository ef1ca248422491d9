/*
 * Sets the progress message that marks the start of the sale-details download phase.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class SaleDetailsProgressUpdate implements Runnable {
    ReportDataLoader loader;

    public SaleDetailsProgressUpdate(ReportDataLoader loader) {
        this.loader = loader;
    }

    public void run() {
        loader.progressDialog.setMessage("Baixando detalhes das vendas;");
    }
}
