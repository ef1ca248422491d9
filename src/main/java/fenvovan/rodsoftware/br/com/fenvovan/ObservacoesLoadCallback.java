package fenvovan.rodsoftware.br.com.fenvovan;

import android.widget.EditText;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Observacoes;

import com.google.firebase.database.DataSnapshot;

import h3.DatabaseError;
import h3.ValueEventListener;

import rodsoftware.br.com.fenvovan.R;

/**
 * Rebuilds vendendo.obsList from each result and reapplies the search text already typed in
 * searchDialog.
 */
class ObservacoesLoadCallback implements ValueEventListener {

    final LoadObservacoesTask task;

    ObservacoesLoadCallback(LoadObservacoesTask task) {
        this.task = task;
    }

    @Override
    public void a(DatabaseError databaseError) {
        task.vendendo.showMessage("Ops, um erro :(", "Ocorreu um erro ao obter a lista das observações:\n\n"+ databaseError.g(),"Ok, vou verificar!");
        if(task.progressDialog != null){
            task.progressDialog.dismiss();
        }
    }

    @Override
    public void b(DataSnapshot dataSnapshot) {
        // Cleared first so each delivery replaces the list instead of appending duplicates.
        task.vendendo.obsList.clear();
        for(DataSnapshot obsSnap : dataSnapshot.d()){
            task.vendendo.obsList.add(obsSnap.i(Observacoes.class));
        }
        EditText pesquisar = task.searchDialog.findViewById(R.id.cpListObs_Pes);
        // Trimmed, so input of only spaces is passed on as an empty string.
        task.vendendo.loadObservations(pesquisar.getText().toString().trim(), task.searchDialog, task.resultDialog);

        if(task.progressDialog != null){
            task.progressDialog.dismiss();
        }
    }
}
