package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Fornecedores;

import h3.a_2;
import h3.i_2;

class SupplierLookupCallback implements i_2
{
    final SupplierLookupTask task;

    SupplierLookupCallback(SupplierLookupTask taskIn)
    {
        this.task = taskIn;
    }

    @Override
    public void a(a_2 databaseError)
    {
        this.task.perfil.showAlert("Ops, um erro :(","Ocorreu um erro ao tentar obter os dados do fornecedor:\n\n"+databaseError.g().toString(),"Ok!");
        if(task.dialog!=null)
        {
            task.dialog.dismiss();
        }

    }

    @Override
    public void b(com.google.firebase.database.a_2 dataSnapshot)
    {
        if(dataSnapshot.c())
        {
            task.fornecedor = dataSnapshot.i(Fornecedores.class);

            task.perfil.showRestockDialog(task.produto,task.fornecedor);

        }
        else
        {
            task.perfil.showAlert("Sem dados...","Não foi possível encontrar os dados do seu fornecedor. Você deve ter excluído.","Ok!");
        }
        if(task.dialog != null)
        {
            task.dialog.dismiss();
        }
    }
}
