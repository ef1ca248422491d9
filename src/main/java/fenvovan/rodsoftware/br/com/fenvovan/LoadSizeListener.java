/*
 * Handles the one-time read of a single size node: on success it maps the node to Tamanhos and
 * writes its name into the activity's size label, on error it shows a message, and in both cases
 * it dismisses the progress dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Tamanhos;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class LoadSizeListener implements ValueEventListener {
    final LoadSizeTask task;

    LoadSizeListener(LoadSizeTask task) {
        this.task = task;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        this.task.activity.showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter os dados do tamanho:\n\n" + databaseError.getMessage(), "Ok!");
        if (this.task.dialog != null) {
            this.task.dialog.dismiss();
        }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // getValue yields null when the node does not exist, so the label is only set for a size
        // that was found.
        this.task.tamanho = (Tamanhos) dataSnapshot.getValue(Tamanhos.class);
        if (this.task.tamanho != null) {
            this.task.activity.textTamanho.setText(this.task.tamanho.getTam());
        }
        if (this.task.dialog != null) {
            this.task.dialog.dismiss();
        }
    }
}
