package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.FormaPagamento;

import h3.i_2;

/**
 * Runs off the UI thread and queries the signed-in user's record by uid. forma is replaced by the
 * callback's result.
 */
class FormaLoader implements Runnable {
    final CadastrarFormaPagamento activity;
    final String uid;
    final Handler handler;
    final ProgressDialog dialog;
    FormaPagamento forma;
    i_2 listener;

    FormaLoader(CadastrarFormaPagamento activity, String uid, Handler handler, ProgressDialog dialog) {
        this.activity = activity;
        this.uid = uid;
        this.handler = handler;
        this.dialog = dialog;
        this.forma = new FormaPagamento();
    }

    @Override
    public void run() {
        Query q = activity.databaseRef.G("FormaPgto").G(activity.user.N()).G(uid);
        // The returned listener is kept so FormaListener and FormaApplier can hand it back to the
        // query.
        listener = q.c(new FormaListener(this, q));
    }
}
