package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Fornecedores;

import h3.a_2;
import h3.i_2;

class SupplierListCallback implements i_2
{
    final SupplierListLoader loader;

    SupplierListCallback(SupplierListLoader loaderIn)
    {
        this.loader = loaderIn;
    }

    @Override
    public void a(a_2 databaseError)
    {
        loader.perfil.showAlert("Ops, um erro :(","Ocorreu um erro ao tentar baixar a lista de fornecedores:\n\n"+databaseError.g().toString(),"Ok!");
        if(loader.dialog!=null)
        {
            loader.dialog.dismiss();
        }

    }

    @Override
    public void b(com.google.firebase.database.a_2 dataSnapshot)
    {
        // Loops through all data to obtain a list of suppliers
        for(com.google.firebase.database.a_2 item : dataSnapshot.d())
        {
            Fornecedores f = item.i(Fornecedores.class);
            loader.fornecedores.add(f);
        }

        if(loader.dialog != null)
        {
            loader.dialog.dismiss();
        }

        loader.perfil.exportRestockReport(loader.produtos,loader.fornecedores);
    }
}
