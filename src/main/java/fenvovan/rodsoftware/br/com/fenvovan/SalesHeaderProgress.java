/*
 * Posted through the fetcher's handler to set the dialog text to "k de n", days answered over days
 * requested.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class SalesHeaderProgress implements Runnable {
    final SalesHeaderListener listener;

    SalesHeaderProgress(SalesHeaderListener theListener) {
        this.listener = theListener;
    }

    @Override
    public void run() {
        this.listener.fetcher.dialog.setMessage("Baixando as vendas: (" + this.listener.fetcher.completedCount + " de " + this.listener.fetcher.dates.size() + ")");
    }
}
