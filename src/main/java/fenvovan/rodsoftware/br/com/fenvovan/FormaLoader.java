/*
 * Background runnable that registers a value listener on FormaPgto/<user uid>/<uid>; FormaListener
 * and FormaApplier then read its activity, handler, dialog, forma and listener fields to apply the
 * result and unregister.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.FormaPagamento;

import com.google.firebase.database.ValueEventListener;

class FormaLoader implements Runnable {
    final CadastrarFormaPagamento activity;
    final String uid;
    final Handler handler;
    final ProgressDialog dialog;
    FormaPagamento forma;
    ValueEventListener listener;

    FormaLoader(CadastrarFormaPagamento activity, String uid, Handler handler, ProgressDialog dialog) {
        this.activity = activity;
        this.uid = uid;
        this.handler = handler;
        this.dialog = dialog;
        this.forma = new FormaPagamento();
    }

    @Override
    public void run() {
        Query q = activity.databaseRef.child("FormaPgto").child(activity.user.getUid()).child(uid);
        // The returned listener is stored so FormaListener and FormaApplier can remove this same
        // instance from the query.
        listener = q.addValueEventListener(new FormaListener(this, q));
    }
}
