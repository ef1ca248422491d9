/*
 * Holds the state of one installment load: the sale, its progress dialog and four lists that start
 * empty and are filled by LoadParcelasListener. Each reload therefore needs a new instance.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import java.util.ArrayList;
import java.util.List;

class LoadParcelasRunnable implements Runnable {
    final ParcelasDeUmaVenda activity;
    final Cabecalho_Venda venda;
    final ProgressDialog dialog;

    List parcelasTodas;
    List parcelasAVencer;
    List parcelasVencidas;
    List parcelasRecebidas;

    LoadParcelasRunnable(ParcelasDeUmaVenda activity, final Cabecalho_Venda venda, final ProgressDialog dialog) {
        this.activity = activity;
        this.venda = venda;
        this.dialog = dialog;

        parcelasTodas = new ArrayList();
        parcelasAVencer = new ArrayList();
        parcelasVencidas = new ArrayList();
        parcelasRecebidas = new ArrayList();
    }

    @Override
    public void run() {
        // startAt and endAt with the same sale uid limit the ordered query to installments whose
        // uid_cab_venda equals it. The single-value listener fires once.
        activity.dbReference.child("Parcelas").child(activity.user.getUid())
                .orderByChild("uid_cab_venda")
                .startAt(venda.getUid()).endAt(venda.getUid())
                .addListenerForSingleValueEvent(new LoadParcelasListener(this));
    }

}
