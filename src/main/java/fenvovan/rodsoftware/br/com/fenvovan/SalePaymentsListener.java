/*
 * One-shot listener for SaleLoader's payments query, which filters by uid_cab_venda. It appends
 * every matched child to the activity's payments. An empty result still counts as success, so a
 * sale with no payments loads and its total row stays hidden. A cancelled query shows the error
 * message in lower case and clears success.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.database.DataSnapshot;

class SalePaymentsListener implements ValueEventListener {
    final SaleLoader loader;

    SalePaymentsListener(SaleLoader loader){
        this.loader = loader;
    }

    @Override
    public void onCancelled(DatabaseError error){
        loader.activity.showErrorDialog(
                "Ops, um erro :(",
                "Ocorreu um erro ao tentar obter a lista de pagamentos: \n\n" +
                        error.getMessage().toLowerCase(),
                "Ok!"
        );

        loader.success = false;
        loader.done = true;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot){
        for (DataSnapshot ds: snapshot.getChildren()){
            loader.activity.payments.add(ds.getValue(Pagamentos.class));
        }

        loader.success = true;
        loader.done = true;
    }
}
