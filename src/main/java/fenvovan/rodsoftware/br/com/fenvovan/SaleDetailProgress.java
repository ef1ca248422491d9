/*
 * Posted through the fetcher's handler to set the dialog text to "k de n", reads answered over
 * headers requested.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class SaleDetailProgress implements Runnable {
    final SaleDetailListener listener;

    SaleDetailProgress(SaleDetailListener theListener) {
        this.listener = theListener;
    }

    @Override
    public void run() {
        this.listener.fetcher.dialog.setMessage("Baixando detalhes das vendas: (" + this.listener.fetcher.completedCount + " de " + this.listener.fetcher.headers.size() + ")");
    }
}
