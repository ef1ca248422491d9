/*
 * Receives the one-time read of the signed-in user's company node started by CompanyLookupTask,
 * stores it on the PerfilUsuario screen and resumes that screen through onCompanyLoaded.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Empresa;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class CompanyLookupCallback implements ValueEventListener
{
    final CompanyLookupTask task;

    CompanyLookupCallback(CompanyLookupTask taskIn)
    {
        this.task = taskIn;
    }

    @Override
    public void onCancelled(DatabaseError databaseError)
    {
        // A failed read shows the error and closes the dialog but does not call onCompanyLoaded.
        this.task.perfil.showAlert("Ops, um erro aqui :(","Ocorreu um erro ao tentar obter os dados da empresa:\n\n"+databaseError.getMessage().toString(),"Ok!");
        if(task.dialog!=null)
        {
            task.dialog.dismiss();
        }

    }

    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot)
    {
        if (dataSnapshot.exists())
        {
            task.perfil.empresa = dataSnapshot.getValue(Empresa.class);
        }
        else
        {
            // No company is saved, so perfil.empresa keeps its previous value and the user is told
            // where to register one.
            task.perfil.showAlert("Configure sua empresa","Para gerar mensagens mais atrativas para seus clientes, recomendamos que você faça o cadastro de sua empresa.\n\nMenu Principal > Dados da Minha Empresa.","Ok, vou fazer isto!");
        }
        // Runs whether or not a company was found, so the screen continues either way.
        task.perfil.onCompanyLoaded(task.view);
        if(task.dialog != null)
        {
            task.dialog.dismiss();
        }
    }
}
