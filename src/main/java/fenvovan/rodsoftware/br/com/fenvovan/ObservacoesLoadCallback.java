/*
 * Receives every update of the Obs query started by LoadObservacoesTask and rebuilds
 * Vendendo.obsList from the snapshot. It then reapplies the trimmed text currently typed in the
 * search dialog, so the shown list follows database changes. A cancelled query reports the error,
 * and both paths close the progress dialog when one is present.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.widget.EditText;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Observacoes;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import rodsoftware.br.com.fenvovan.R;

class ObservacoesLoadCallback implements ValueEventListener {

    final LoadObservacoesTask task;

    ObservacoesLoadCallback(LoadObservacoesTask task) {
        this.task = task;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        task.vendendo.showMessage("Ops, um erro :(", "Ocorreu um erro ao obter a lista das observações:\n\n"+ databaseError.getMessage(),"Ok, vou verificar!");
        if(task.progressDialog != null){
            task.progressDialog.dismiss();
        }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // The list is cleared first because each update delivers the full ordered set rather than
        // a difference; without this, entries would repeat after every change.
        task.vendendo.obsList.clear();
        for(DataSnapshot obsSnap : dataSnapshot.getChildren()){
            task.vendendo.obsList.add(obsSnap.getValue(Observacoes.class));
        }
        EditText pesquisar = task.searchDialog.findViewById(R.id.cpListObs_Pes);
        task.vendendo.loadObservations(pesquisar.getText().toString().trim(), task.searchDialog, task.resultDialog);

        if(task.progressDialog != null){
            task.progressDialog.dismiss();
        }
    }
}
