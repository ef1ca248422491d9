/*
 * Runs on the handler's thread once filtering ends: draws FiltrarClientes' results into its
 * dialog, then closes its progress dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ExibirClientesFiltrados implements Runnable {
    FiltrarClientes p;
    ExibirClientesFiltrados(FiltrarClientes pp){
        p = pp;
    }

    @Override
    public void run() {
        p.funcionario.exibirClientes(p.clientesEncontrados, p.dialogo);
        if (p.progresso != null){p.progresso.dismiss();};
    }
}
