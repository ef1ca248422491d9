/*
 * Handles the read of the single supplier referenced by a product. If it exists, it is stored on
 * the task and the restock dialog opens for that product and supplier; otherwise the user is told
 * the supplier could not be found.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Fornecedores;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class SupplierLookupCallback implements ValueEventListener
{
    final SupplierLookupTask task;

    SupplierLookupCallback(SupplierLookupTask taskIn)
    {
        this.task = taskIn;
    }

    @Override
    public void onCancelled(DatabaseError databaseError)
    {
        this.task.perfil.showAlert("Ops, um erro :(","Ocorreu um erro ao tentar obter os dados do fornecedor:\n\n"+databaseError.getMessage().toString(),"Ok!");
        if(task.dialog!=null)
        {
            task.dialog.dismiss();
        }

    }

    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot)
    {
        if(dataSnapshot.exists())
        {
            task.fornecedor = dataSnapshot.getValue(Fornecedores.class);

            task.perfil.showRestockDialog(task.produto,task.fornecedor);

        }
        else
        {
            // A missing node leaves task.fornecedor as the empty object made by the task.
            task.perfil.showAlert("Sem dados...","Não foi possível encontrar os dados do seu fornecedor. Você deve ter excluído.","Ok!");
        }
        // The progress dialog closes on every outcome.
        if(task.dialog != null)
        {
            task.dialog.dismiss();
        }
    }
}
