package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;

import h3.i_2;

/**
 * Reads Cab_Venda, then the user key, then uidCabVenda for the screen header. query and listener
 * are kept so VendaListener can pass them to query.s.
 */
class VendaTask implements Runnable{
    final CadastrarPagamentos activity;
    final String uidCabVenda;
    final ProgressDialog progressDialog;
    Query query;
    i_2 listener;

    VendaTask(final CadastrarPagamentos activity, final String uidCabVenda, final ProgressDialog progressDialog){
        super();
        this.activity = activity;
        this.uidCabVenda = uidCabVenda;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        query = activity.databaseRef
                .G("Cab_Venda")
                .G(activity.currentUser.N())
                .G(uidCabVenda);
        listener = query.c(new VendaListener(this));
    }
}
