/*
 * Collects every supplier under the user's Fornecedores node into the loader's list, then builds
 * the restock report from the loader's products and those suppliers.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Fornecedores;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class SupplierListCallback implements ValueEventListener
{
    final SupplierListLoader loader;

    SupplierListCallback(SupplierListLoader loaderIn)
    {
        this.loader = loaderIn;
    }

    @Override
    public void onCancelled(DatabaseError databaseError)
    {
        // On failure no report is exported.
        loader.perfil.showAlert("Ops, um erro :(","Ocorreu um erro ao tentar baixar a lista de fornecedores:\n\n"+databaseError.getMessage().toString(),"Ok!");
        if(loader.dialog!=null)
        {
            loader.dialog.dismiss();
        }

    }

    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot)
    {
        // Loops through all data to obtain a list of suppliers
        for(com.google.firebase.database.DataSnapshot item : dataSnapshot.getChildren())
        {
            Fornecedores f = item.getValue(Fornecedores.class);
            // Entries are added in snapshot child order.
            loader.fornecedores.add(f);
        }

        // An empty node gives an empty supplier list, and the report is still exported.
        if(loader.dialog != null)
        {
            loader.dialog.dismiss();
        }

        loader.perfil.exportRestockReport(loader.produtos,loader.fornecedores);
    }
}
