/*
 * Holds the state of one search for a client's sales. LoadVendasListener fills vendas with all of
 * that client's sales, then fills vendasDaData with those whose data string equals an entry of
 * dates, grouped in the order of dates.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;

import java.util.ArrayList;
import java.util.List;

//programação de fundo, para carregar as vendas de um determinado cliente
class LoadVendasRunnable implements Runnable {
    final ParcelasDeUmaVenda activity;
    final Clientes cliente;
    final List dates;
    final Dialog dialog;
    final ProgressDialog progress;

    List vendas;
    List vendasDaData;

    LoadVendasRunnable(ParcelasDeUmaVenda activity, final Clientes cliente, final List dates, final Dialog dialog, final ProgressDialog progress) {
        this.activity = activity;
        this.cliente = cliente;
        this.dates = dates;
        this.dialog = dialog;
        this.progress = progress;
        vendas = new ArrayList<>();
        vendasDaData = new ArrayList<>();
    }

    @Override
    public void run() {

        // Equal startAt and endAt bounds select the sales whose uid_cliente is this client's uid,
        // read once.
        activity.dbReference.child("Cab_Venda").child(activity.user.getUid())
                .orderByChild("uid_cliente")
                .startAt(cliente.getUid()).endAt(cliente.getUid())
                .addListenerForSingleValueEvent(new LoadVendasListener(this));

    }
}
