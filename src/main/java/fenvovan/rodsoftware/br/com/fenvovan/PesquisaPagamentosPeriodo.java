/*
 * Starts a one-time read of the signed-in user's payments for the selected client. It passes the
 * result to PesquisaPagamentosPeriodoListener, which keeps the payments that fall on any of the
 * given dates.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;

import java.util.ArrayList;
import java.util.List;

class PesquisaPagamentosPeriodo implements Runnable {

    final ListarPagamentosPorCliente activity;
    final Clientes cliente;
    /**
     * Holds one dd-MM-yyyy string per day of the chosen range; an empty list means no payment
     * matches.
     */
    final List<String> datas;
    final ProgressDialog progressDialog;

    /**
     * Holds every fetched payment, the subset that falls within datas, and their rounded total.
     */
    List<Pagamentos> pagamentosBuscados;
    List<Pagamentos> pagamentosFiltrados;
    Double total;

    PesquisaPagamentosPeriodo(ListarPagamentosPorCliente activity, Clientes cliente, List<String> datas, ProgressDialog progressDialog) {
        this.pagamentosBuscados = new ArrayList<>();
        this.pagamentosFiltrados = new ArrayList<>();
        this.total = 0.0;

        this.activity = activity;
        this.cliente = cliente;
        this.datas = datas;
        this.progressDialog = progressDialog;
    }

    public void run() {
        this.activity.databaseRoot.child("Pagamentos").child(this.activity.currentUser.getUid()).orderByChild("uid_cliente").equalTo(this.cliente.getUid()).addListenerForSingleValueEvent(new PesquisaPagamentosPeriodoListener(this));
    }
}
