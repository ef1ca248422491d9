/*
 * Sets the progress message for the sale-header phase as completedHeaders out of dates.size(); it
 * is posted as that phase begins.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class SalesProgressUpdate implements Runnable {
    ReportDataLoader loader;

    public SalesProgressUpdate(ReportDataLoader loader) {
        this.loader = loader;
    }

    public void run() {
        loader.progressDialog.setMessage("Baixando vendas: ("
                + loader.completedHeaders + " de "
                + loader.dates.size() + ")");
    }
}
