/*
 * Worker-thread task that attaches a LoadListener to Unidades/<user uid>/<uid>. It holds the
 * activity, the UI-thread handler and the loaded unit for the listener and updater to share. It
 * dismisses the activity's progress dialog once the listener is registered.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.UnidadeMedida;

class UnidadeLoader implements Runnable{
    final CadastrarUnidadeMedida activity;
    final String uid;
    final Handler handler;
    UnidadeMedida unidade;

    UnidadeLoader(CadastrarUnidadeMedida act, String uid, Handler handler){
        this.activity = act;
        this.uid = uid;
        this.handler = handler;
        // Placeholder until onDataChange replaces it with the snapshot's value.
        unidade = new UnidadeMedida();
    }

    @Override
    public void run() {
        this.activity.databaseRef.child("Unidades")
                .child(activity.usuario.getUid())
                .child(uid).addValueEventListener(new LoadListener(UnidadeLoader.this));

        activity.progressDialog.dismiss();
    }
}
