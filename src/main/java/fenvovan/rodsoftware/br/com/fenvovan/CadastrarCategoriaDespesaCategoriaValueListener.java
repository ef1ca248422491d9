/*
 * Fills the expense-category form of tarefa.activity from one category snapshot. When the node
 * exists, the snapshot is stored as a CategoriasDespesas in tarefa.categoria, and its name and
 * notes are then copied into the two inputs.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.CategoriasDespesas;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.database.DataSnapshot;

class CadastrarCategoriaDespesaCategoriaValueListener implements ValueEventListener {
    final LoadCategoriaTask tarefa;

    CadastrarCategoriaDespesaCategoriaValueListener(LoadCategoriaTask tarefa) {
        this.tarefa = tarefa;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        // Fields are filled only when snapshot.c() is true; otherwise they keep their current text
        // and categoria stays empty.
        if(snapshot.exists()) {
            // getValue maps the node's children onto CategoriasDespesas fields; categoria is
            // replaced before the inputs read from it.
            tarefa.categoria = snapshot.getValue(CategoriasDespesas.class);
            tarefa.activity.nomeInput.setText(tarefa.categoria.getCategoria());
            tarefa.activity.observacoesInput.setText(tarefa.categoria.getObservacoes());
        }
    }

    /**
     * Read errors are ignored, so the inputs and categoria keep whatever they held.
     */
    @Override
    public void onCancelled(DatabaseError databaseError) {

    }
}
