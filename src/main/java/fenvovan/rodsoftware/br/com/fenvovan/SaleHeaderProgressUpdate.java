/*
 * Sets the progress message to completedHeaders out of the number of dates queried, e.g. "5 de 31"
 * for a 31-day range.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class SaleHeaderProgressUpdate implements Runnable {
    ProdutosVendidosPorClienteSaleHeaderListener listener;

    public SaleHeaderProgressUpdate(ProdutosVendidosPorClienteSaleHeaderListener listener) {
        this.listener = listener;
    }

    public void run() {
        listener.loader.progressDialog.setMessage("Baixando vendas: ("
                + listener.loader.completedHeaders + " de "
                + listener.loader.dates.size() + ")");
    }
}
