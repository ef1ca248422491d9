/*
 * Starts the lookup of the sale an installment came from, at Cab_Venda, then the user's uid, then
 * the installment's uid_cab_venda, with FindOrigemListener handling the result.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

class FindOrigemRunnable implements Runnable {

    final ParcelasDeUmaVenda activity;
    final Parcelas parcelas;
    final ProgressDialog progress;
    /**
     * Starts as an empty sale and is replaced by the downloaded one only when the node exists.
     */
    Cabecalho_Venda origem;

    /**
     * Kept so FindOrigemListener can unregister this persistent listener after its first result.
     */
    Query ref;
    ValueEventListener listener;

    FindOrigemRunnable(ParcelasDeUmaVenda activity, final Parcelas parcelas, final ProgressDialog progress) {
        this.activity = activity;
        this.parcelas = parcelas;
        this.progress = progress;

        origem = new Cabecalho_Venda();
    }

    @Override
    public void run() {

        ref = activity.dbReference.child("Cab_Venda").child(activity.user.getUid()).child(parcelas.getUid_cab_venda());
        listener = ref.addValueEventListener(new FindOrigemListener(this));

    }
}
