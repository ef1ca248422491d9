package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import h3.a_2;
import h3.i_2;

/**
 * Collects the installments due on one date; once every date was read,
 * hands the whole list on.
 */
class InstallmentListCallback implements i_2
{
    final InstallmentSearchTask task;

    InstallmentListCallback(InstallmentSearchTask taskIn)
    {
        this.task = taskIn;
    }

    @Override
    public void a(a_2 databaseError)
    {
        task.perfil.showAlert("Ops, um erro :(","Ocorreu um erro ao tentar obter a lista das parcelas:\n\n"+databaseError.g(),"Ok!");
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
    public void b(com.google.firebase.database.a_2 dataSnapshot)
    {
        // Loops through all data to obtain a list of installments
        for(com.google.firebase.database.a_2 item : dataSnapshot.d())
        {
            Parcelas p = item.i(Parcelas.class);
            task.parcelas.add(p);
        }
        ++task.loadedCount;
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
