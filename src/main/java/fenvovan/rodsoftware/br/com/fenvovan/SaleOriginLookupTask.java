/*
 * Reads the sale an installment came from, at Cab_Venda under the signed-in user's uid and the
 * installment's uid_cab_venda. SaleOriginListener then either refunds the balance or deletes the
 * installment when no sale exists. The listener reads query, listener and sale from this task.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

class SaleOriginLookupTask implements Runnable{

    final ConsultarParcelasCliente outer;
    final Parcelas parcel;
    final ProgressDialog dialog;
    Cabecalho_Venda sale;
    Query query;
    ValueEventListener listener;

    SaleOriginLookupTask(ConsultarParcelasCliente outer, Parcelas parcel, ProgressDialog dialog){
        this.outer = outer;
        this.parcel = parcel;
        this.dialog = dialog;

        // Placeholder until SaleOriginListener replaces it with the stored sale.
        sale = new Cabecalho_Venda();
    }//construtor

    @Override
    public void run() {
        //localiza a venda de origem da parcela
        query = outer.databaseReference.child("Cab_Venda")
                .child(outer.currentUser.getUid())
                .child(parcel.getUid_cab_venda());
        //fim do caminho de pesquisa

        listener = query.addValueEventListener(new SaleOriginListener(this));
    }//FIM DO METODO RUN
}//CLASSE
