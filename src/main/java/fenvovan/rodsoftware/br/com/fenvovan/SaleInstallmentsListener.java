/*
 * One-shot listener for SaleLoader's installments query, which filters Parcelas by uid_cab_venda.
 * It appends every matched child to the activity's installments, then sets success and done. An
 * empty result still counts as success, so the installment total row stays hidden. A cancelled
 * query shows the error message and clears success, which makes the loader post
 * InstallmentsLoadFailure.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.database.DataSnapshot;

class SaleInstallmentsListener implements ValueEventListener {
    final SaleLoader loader;

    SaleInstallmentsListener(SaleLoader loader){
        this.loader = loader;
    }

    @Override
    public void onCancelled(DatabaseError error){
        loader.activity.showErrorDialog(
                "Ops, um erro :(",
                "Ocorreu um erro ao tentar obter a listagem de parcelas da " +
                        "venda:\n\n" + error.getMessage(),
                "Ok!"
        );

        loader.success = false;
        loader.done = true;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot){
        for (DataSnapshot ds: snapshot.getChildren()){
            loader.activity.installments.add(ds.getValue(Parcelas.class));
        }

        loader.success = true;
        loader.done = true;
    }
}
