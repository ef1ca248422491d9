package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

import h3.i_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts sale creation by querying the signed-in user's sale headers, passing "ordenacao".
 * CreateVendaListener treats the last entry returned as the current highest.
 */
class CreateVendaTask implements Runnable {

    Query query;
    i_2 listener;

    final IniciarVenda activity;
    final ProgressDialog dialog;

    CreateVendaTask(IniciarVenda activity, ProgressDialog dialog){
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        List cabecalhos = new ArrayList();
        DatabaseReference dbRef = activity.rootRef.G("Cab_Venda").G(activity.user.N());
        query = dbRef.q("ordenacao").p(1);
        listener = query.c(new CreateVendaListener(this,cabecalhos));
    }

}
