/*
 * Starts the one-time read of a single supplier at Fornecedores/<user uid>/<supplier uid>, holding
 * the activity, the id and a main-thread handler for FornecedorValueListener to use.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Fornecedores;

class FornecedorLoader implements Runnable{

    final CadastrarFornecedor activity;
    final String UID_Fornecedor;
    final Handler handler;
    /**
     * Starts as an empty object and is replaced by whatever the listener decodes.
     */
    Fornecedores fornecedor ;

    FornecedorLoader(CadastrarFornecedor activity, String UID_Fornecedor, Handler handler) {
        this.activity = activity;
        this.UID_Fornecedor = UID_Fornecedor;
        this.handler = handler;
        fornecedor = new Fornecedores();
    }

    @Override
    public void run() {
        activity.dbRef.child("Fornecedores").child(activity.currentUser.getUid()).child(UID_Fornecedor).addListenerForSingleValueEvent(new FornecedorValueListener(this));
        // Dismissed once the listener is registered; the data itself arrives later through
        // FornecedorValueListener.
        activity.progressDialog.dismiss();
    }
}
