package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;

import h3.i_2;

/**
 * Same path as VendaTask, kept separate because its listener fills and locks the amount field.
 */
class SaldoTask implements Runnable {
    final CadastrarPagamentos activity;
    final String uidCabVenda;
    final ProgressDialog progressDialog;
    Query query;
    i_2 listener;

    SaldoTask(final CadastrarPagamentos activity, final String uidCabVenda, final ProgressDialog progressDialog) {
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
        listener = query.c(new SaldoListener(this));
    }
}
