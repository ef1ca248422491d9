/*
 * Refreshes the download dialog's text from the shared SalesDownloader; it is posted once per
 * answered day, and it reads processed as it stands when it runs, not when it was posted.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

/**
 * Runs on the handler's thread and shows how many days have answered, for example "Baixando venda
 * (3 de 10)".
 */
class LucroVendasNovoProgressUpdater implements Runnable {
    final LucroVendasNovoSalesListener listener;

    LucroVendasNovoProgressUpdater(LucroVendasNovoSalesListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.downloader.progressDialog.setMessage("Baixando venda ("
                + listener.downloader.processed
                + " de "
                + listener.downloader.dates.size()
                + ")"
        );
    }
}
