/*
 * Receives each update of the Tamanhos query set up by LoadSizesTask and replaces the contents of
 * Vendendo.sizesList with the delivered entries in order. It then reruns Vendendo.loadSizes with
 * the text currently in the search dialog. Cancellation shows the database error, and both
 * outcomes close the progress dialog when it is not null.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.widget.EditText;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Tamanhos;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import rodsoftware.br.com.fenvovan.R;

class SizesLoadCallback implements ValueEventListener {

    final LoadSizesTask task;

    SizesLoadCallback(LoadSizesTask task) {
        this.task = task;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        task.vendendo.showMessage("Ops, um erro :(", "Ocorreu um erro ao obter a lista dos tamanhos:\n\n"+ databaseError.getMessage(),"Ok, vou verificar!");
        if(task.progressDialog != null){
            task.progressDialog.dismiss();
        }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // The list is cleared before refilling because each update carries the whole set, so old
        // entries would otherwise repeat.
        task.vendendo.sizesList.clear();
        for(DataSnapshot sizeSnap : dataSnapshot.getChildren()){
            task.vendendo.sizesList.add(sizeSnap.getValue(Tamanhos.class));
        }
        EditText pesquisar = task.searchDialog.findViewById(R.id.cpListgrad_Pesq);
        // The search text is passed untrimmed here, while the observation search trims it, so
        // surrounding spaces reach loadSizes.
        task.vendendo.loadSizes(pesquisar.getText().toString(), task.searchDialog, task.resultDialog);

        if(task.progressDialog != null){
            task.progressDialog.dismiss();
        }
    }
}
