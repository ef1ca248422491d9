/*
 * Sets the progress message to finished sale-detail downloads out of the number of headers, e.g.
 * "3 de 10", reading the loader through the listener.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class SaleDetailProgressUpdate implements Runnable {
    ProdutosVendidosPorClienteSaleDetailListener listener;

    public SaleDetailProgressUpdate(ProdutosVendidosPorClienteSaleDetailListener listener) {
        this.listener = listener;
    }

    public void run() {
        listener.loader.progressDialog.setMessage("Baixando detalhes da venda: ("
                + listener.loader.completedDetails + " de "
                + listener.loader.saleHeaders.size() + ")");
    }
}
