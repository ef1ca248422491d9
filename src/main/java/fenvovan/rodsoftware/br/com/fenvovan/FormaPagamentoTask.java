/*
 * Holds the views and the filter for one search in the payment-method picker and gives them to
 * FormaPagamentoListener. run builds the query for FormaPgto under the signed-in user's uid and
 * registers the listener, keeping the returned reference in listener so the callback can remove
 * itself.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.Query;

import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

class FormaPagamentoTask implements Runnable{
    final CadastrarPagamentos activity;
    final ListView listView;
    final String filter;
    final TextView countView;
    final Dialog dialog;
    final ProgressDialog progressDialog;
    /**
     * A new list per search, cleared and refilled by the listener.
     */
    final List formas;
    ValueEventListener listener;

    FormaPagamentoTask(final CadastrarPagamentos activity, final ListView listView, final String filter, final TextView countView, final Dialog dialog, final ProgressDialog progressDialog) {
        super();
        this.activity = activity;
        this.listView = listView;
        this.filter = filter;
        this.countView = countView;
        this.dialog = dialog;
        this.progressDialog = progressDialog;
        this.formas = new ArrayList();
    }

    @Override
    public void run() {
        Query query = activity.databaseRef
                .child("FormaPgto")
                .child(activity.currentUser.getUid());
        //Registrar observador
        listener = query.addValueEventListener(new FormaPagamentoListener(this, query));

    }
}
