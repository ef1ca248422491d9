package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Fornecedores;

import h3.a_2;
import h3.i_2;

class FornecedorValueListener implements i_2 {

    final FornecedorLoader loader;

    FornecedorValueListener(FornecedorLoader loader) {
        this.loader = loader;
    }

    @Override
    public void b(DataSnapshot dataSnapshot) {
        // A snapshot that maps to null, for example a uid with no record, leaves the form
        // untouched.
        loader.fornecedor = dataSnapshot.getValue(Fornecedores.class);
        if (loader.fornecedor != null) {
            loader.handler.post(new FormPopulator(this));
        }
    }

    @Override
    public void a(a_2 databaseError) {
    }
}
