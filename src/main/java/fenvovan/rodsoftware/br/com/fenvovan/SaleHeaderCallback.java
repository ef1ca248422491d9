/*
 * Handles the sale header lookup, the first step of the load chain. When the header exists it is
 * stored on the loader and on the activity. When it is missing, a warning is shown and the
 * activity keeps its empty header. Both cases remove the listener, close the dialog and go on to
 * load the items; a database error reports the message and ends the chain.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.database.DataSnapshot;

class SaleHeaderCallback implements ValueEventListener {

    final SaleHeaderLoader loader;

    SaleHeaderCallback(SaleHeaderLoader loader) {

        this.loader = loader;
    }

    @Override
    public void onCancelled(DatabaseError error) {

        loader.activity.showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao pesquisar os dados principais da venda:\n" + error.getMessage(), "Ok, vou verificar!");

        loader.query.removeEventListener(loader.listener);
        loader.progressDialog.dismiss();
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        if (dataSnapshot.exists()) {

            loader.saleHeader = dataSnapshot.getValue(Cabecalho_Venda.class);
            loader.activity.saleHeader = loader.saleHeader;

        } else {

            loader.activity.showMessageDialog("Ops, sem dados!", "Não foi possível localizar os dados da venda. Ela pode ter sido excluída!", "Ok, vou verificar!");

        }

        loader.query.removeEventListener(loader.listener);
        loader.progressDialog.dismiss();
        // Continues with the same sale uid even when the header was not found.
        loader.activity.loadSaleItems(loader.uid);

    }
}
