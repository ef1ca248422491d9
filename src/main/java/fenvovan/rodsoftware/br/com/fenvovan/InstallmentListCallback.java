/*
 * Handles one of the per-date Parcelas queries started by InstallmentSearchTask. Every instance
 * shares that task's parcelas list and loadedCount. The instance whose result brings loadedCount
 * up to the number of dates closes the dialog and passes the gathered list to
 * onInstallmentsLoaded.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Collects the installments due on one date; once every date was read,
 * hands the whole list on.
 */
class InstallmentListCallback implements ValueEventListener
{
    final InstallmentSearchTask task;

    InstallmentListCallback(InstallmentSearchTask taskIn)
    {
        this.task = taskIn;
    }

    @Override
    public void onCancelled(DatabaseError databaseError)
    {
        task.perfil.showAlert("Ops, um erro :(","Ocorreu um erro ao tentar obter a lista das parcelas:\n\n"+databaseError.getMessage(),"Ok!");
        // A failed date still counts as finished so the dialog can close, but this path never
        // calls onInstallmentsLoaded.
        ++task.loadedCount;
        if (task.loadedCount == task.parcelaKeys.size())
        {
            // Terminada a leitura. Encerra a animação.
            if(task.progressDialog != null)
            {
                task.progressDialog.dismiss();
            }

        }
    }

    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot)
    {
        // Loops through all data to obtain a list of installments
        for(com.google.firebase.database.DataSnapshot item : dataSnapshot.getChildren())
        {
            Parcelas p = item.getValue(Parcelas.class);
            // Results from all dates go into one list, in the order the queries answer.
            task.parcelas.add(p);
        }
        ++task.loadedCount;
        // The updater reads loadedCount when it runs, so the message may show a later count than
        // the one reached here.
        task.handler.post(new InstallmentProgressUpdater(this));

        if (task.loadedCount == task.parcelaKeys.size())
        {
            // Terminada a leitura. Encerra a animação.
            if(task.progressDialog != null)
            {
                task.progressDialog.dismiss();
            }
            task.perfil.onInstallmentsLoaded(task.parcelas,task.startDate,task.endDate,task.view);
        }
    }
}
