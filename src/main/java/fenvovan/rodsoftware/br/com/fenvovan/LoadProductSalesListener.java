/*
 * Receives the one-time snapshot of the signed-in user's write-off records for one product and
 * collects every child as a Historico_Baixa into the task's list. It then dismisses the download
 * progress dialog and hands the records and the task's date list to the owner's filterByPeriod. A
 * database error shows a warning with the error message and closes the progress dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Historico_Baixa;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.database.DataSnapshot;

class LoadProductSalesListener implements ValueEventListener {

    final LoadProductSalesTask task;

    LoadProductSalesListener(LoadProductSalesTask task) {

        this.task = task;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

        task.owner.showWarningDialog("Ops, um erro :(","Ocorreu um erro ao tentar baixar o histórico de baixas:\n" + databaseError.getMessage() , "Ok!");

        //INI Fechando o dialog de ProgressDialog
        if (task.progressDialog != null)
            task.progressDialog.dismiss();
        //FIM

    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        for (DataSnapshot child : dataSnapshot.getChildren()){
            task.baixasCarregadas.add(child.getValue(Historico_Baixa.class));
        }

        if (task.progressDialog != null)
            task.progressDialog.dismiss();

        // The date filter runs even when no records came back, so the user gets the no-movements
        // notice.
        task.owner.filterByPeriod(task.dates, task.baixasCarregadas);

    }
}
