/*
 * Runnable that reads the single node Tamanhos/<user uid>/<tamanhoId> once and lets
 * LoadSizeListener store the result in tamanho and update the activity.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Tamanhos;

class LoadSizeTask implements Runnable {

    //Declaração variáveis de contexto
    final ProdutosPorTamanho activity;
    final String tamanhoId;
    final ProgressDialog dialog;


    //Declaração Classes
    Tamanhos tamanho;

    LoadSizeTask(ProdutosPorTamanho activity, String tamanhoId, ProgressDialog dialog) {
        this.activity = activity;
        this.tamanhoId = tamanhoId;
        this.dialog = dialog;

        // Starts as an empty object; the listener replaces it, with null if the node is missing.
        tamanho = new Tamanhos();

    }

    @Override
    public void run() {
        activity.databaseReference.getRoot().child("Tamanhos").child(activity.user.getUid()).child(tamanhoId).addListenerForSingleValueEvent(new LoadSizeListener(this));
    }
}
