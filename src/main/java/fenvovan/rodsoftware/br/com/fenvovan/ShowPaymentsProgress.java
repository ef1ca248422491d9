/*
 * Changes the shared progress text when the loader starts its second step, the payments query.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ShowPaymentsProgress implements Runnable {
    final ClienteMovimentosLoader loader;
        ShowPaymentsProgress(ClienteMovimentosLoader loader) {
            this.loader = loader;
        }
        @Override
        public void run() {
                loader.progress.setMessage("Pesquisando por Pagamentos do Cliente...");
        }
    }
