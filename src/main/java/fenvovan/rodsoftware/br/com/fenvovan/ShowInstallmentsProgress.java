/*
 * Replaces the shared progress text at the start of the third step, the installments query,
 * through a handler post.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ShowInstallmentsProgress implements Runnable {
    final ClienteMovimentosLoader loader;
        ShowInstallmentsProgress(ClienteMovimentosLoader loader) {
            this.loader = loader;
        }
        @Override
        public void run() {
                loader.progress.setMessage("Pesquisando por Parcelas do Cliente...");
        }
    }
