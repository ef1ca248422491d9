/*
 * First step of the selling flow: run attaches a TrialListener to this account's Dados_usuario
 * node. It keeps ref and listener so the listener can detach itself after its first answer.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

class TrialChecker implements Runnable {
    final PainelFuncionario panel;
    Query ref;
    ValueEventListener listener;
    final ProgressDialog dialog;


    TrialChecker(PainelFuncionario panel, ProgressDialog loading) {
        this.panel = panel;
        this.dialog = loading;
    }

    @Override
    public void run() {
        ref = panel.rootRef.child("Usuarios").child(panel.user.getUid()).child("Dados_usuario");
        listener = ref.addValueEventListener(new TrialListener(this));
    }
}
