package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Empresa;

import h3.a_2;
import h3.i_2;

class CompanyLookupCallback implements i_2
{
    final CompanyLookupTask task;

    CompanyLookupCallback(CompanyLookupTask taskIn)
    {
        this.task = taskIn;
    }

    @Override
    public void a(a_2 databaseError)
    {
        this.task.perfil.showAlert("Ops, um erro aqui :(","Ocorreu um erro ao tentar obter os dados da empresa:\n\n"+databaseError.g().toString(),"Ok!");
        if(task.dialog!=null)
        {
            task.dialog.dismiss();
        }

    }

    @Override
    public void b(com.google.firebase.database.a_2 dataSnapshot)
    {
        if (dataSnapshot.c())
        {
            task.perfil.empresa = dataSnapshot.i(Empresa.class);
        }
        else
        {
            task.perfil.showAlert("Configure sua empresa","Para gerar mensagens mais atrativas para seus clientes, recomendamos que você faça o cadastro de sua empresa.\n\nMenu Principal > Dados da Minha Empresa.","Ok, vou fazer isto!");
        }
        task.perfil.onCompanyLoaded(task.view);
        if(task.dialog != null)
        {
            task.dialog.dismiss();
        }
    }
}
