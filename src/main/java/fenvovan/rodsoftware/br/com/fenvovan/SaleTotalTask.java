package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import h3.i_2;

import java.util.ArrayList;
import java.util.List;

/**
 * All sums start at 0.0. paid stays 0.0 when restante is not below total. sale is the header
 * object that SaleTotalListener overwrites and saves.
 */
class SaleTotalTask implements Runnable {


    final ReciboVenda activity;
    final Cabecalho_Venda sale;
    final ProgressDialog dialog;
    i_2 detailsListener;
    Query detailsListenerRef;
    List items;
    Double profit, total, remaining, paid;

    SaleTotalTask(ReciboVenda activity, Cabecalho_Venda sale, ProgressDialog dialog) {
        this.activity = activity;
        this.sale = sale;
        this.dialog = dialog;

        items = new ArrayList();

        profit = 0.0;
        total = 0.0;
        remaining = 0.0;
        paid = 0.0;
    }




    @Override
    public void run() {

        detailsListenerRef = activity.databaseRef.G("Det_Venda").G(activity.currentUser.N()).G(sale.getUid());
        detailsListener = detailsListenerRef.c(new SaleTotalListener(this));

    }

}
