/*
 * Starts a one-time read of the signed-in user's payments whose uid_cliente equals the selected
 * client. It hands the result to PesquisaPagamentosDiaListener, which narrows it to today or
 * yesterday.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;

import java.util.ArrayList;
import java.util.List;

class PesquisaPagamentosDia implements Runnable {

    final ListarPagamentosPorCliente activity;
    final Clientes cliente;
    final ProgressDialog progressDialog;

    /**
     * Filled in by the listener: the matching payments, the payment being read, and the running
     * rounded total, which starts at 0.0.
     */
    List<Pagamentos> pagamentosEncontrados;
    Pagamentos pagamento;
    Double total;

    PesquisaPagamentosDia(ListarPagamentosPorCliente activity, Clientes cliente, ProgressDialog progressDialog) {
        this.pagamentosEncontrados = new ArrayList<>();
        this.pagamento = new Pagamentos();
        this.total = 0.0;

        this.activity = activity;
        this.cliente = cliente;
        this.progressDialog = progressDialog;
    }

    public void run() {
        this.activity.databaseRoot.child("Pagamentos").child(this.activity.currentUser.getUid()).orderByChild("uid_cliente").equalTo(this.cliente.getUid()).addListenerForSingleValueEvent(new PesquisaPagamentosDiaListener(this));
    }
}
