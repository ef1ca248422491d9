/*
 * Posted through the search's handler once filtering ends: shows the filtered clients in the
 * search dialog, then closes the progress dialog if there is one.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class AtualizaListaClientes implements Runnable {

    final BuscaClientes busca;

    AtualizaListaClientes(BuscaClientes busca) {
        this.busca = busca;
    }

    public void run() {
        this.busca.activity.showClientesList(this.busca.clientesFiltrados, this.busca.dialog);
        if (this.busca.progressDialog != null) {
            this.busca.progressDialog.dismiss();
        }
    }
}
