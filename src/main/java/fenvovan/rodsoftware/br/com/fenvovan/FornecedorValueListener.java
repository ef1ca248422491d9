/*
 * Receives the read started by FornecedorLoader, decodes it into Fornecedores and hands it to
 * FormPopulator on the main thread.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Fornecedores;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class FornecedorValueListener implements ValueEventListener {

    final FornecedorLoader loader;

    FornecedorValueListener(FornecedorLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        loader.fornecedor = dataSnapshot.getValue(Fornecedores.class);
        // A missing node decodes to null, and the form is then left as it is.
        if (loader.fornecedor != null) {
            loader.handler.post(new FormPopulator(this));
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }
}
