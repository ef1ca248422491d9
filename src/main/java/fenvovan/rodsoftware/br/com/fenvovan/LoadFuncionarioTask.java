/*
 * Registers a LoadFuncionarioListener on Funcionarios/<user uid>/<employee uid>, the record of the
 * employee passed in from the previous screen. The reference is used directly as the query. Both
 * the query and the returned listener are kept so the listener can remove itself after its first
 * callback.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

import com.google.firebase.database.ValueEventListener;

class LoadFuncionarioTask implements Runnable {

    Query query;
    ValueEventListener listener;

    final IniciarVenda activity;
    final String uid;
    final ProgressDialog dialog;

    LoadFuncionarioTask(IniciarVenda activity, String uid, ProgressDialog dialog){
        this.activity = activity;
        this.uid = uid;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        DatabaseReference dbRef = activity.rootRef.child("Funcionarios").child(activity.user.getUid()).child(uid);
        query = dbRef;
        listener = query.addValueEventListener(new LoadFuncionarioListener(this));
    }

}
