/*
 * Sets the progress text for the loader's first step, the sales query, through a handler post.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ShowSalesProgress implements Runnable {
    final ClienteMovimentosLoader loader;
        ShowSalesProgress(ClienteMovimentosLoader loader) {
            this.loader = loader;
        }
        @Override
        public void run() {
                loader.progress.setMessage("Pesquisando por Vendas do Cliente...");
        }
    }
