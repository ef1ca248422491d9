/*
 * Receives the value of the unit node that UnidadeLoader watches and stores it on the loader as a
 * UnidadeMedida. When the node exists, it posts UnidadeFieldsUpdater to the loader's handler so
 * the form is filled on the UI thread. Cancellation is ignored.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.UnidadeMedida;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.database.DataSnapshot;

class LoadListener implements ValueEventListener {
    //Listener que pega os dados no firebase
    final UnidadeLoader loader;

    LoadListener(UnidadeLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onCancelled(DatabaseError error) {
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        // pegar os dados do firebase
        loader.unidade = snapshot.getValue(UnidadeMedida.class);

        // getValue yields null when the node has no data, so in that case the form keeps its
        // current contents.
        if(this.loader.unidade != null){
            // atualizar textFields
            this.loader.handler.post(new UnidadeFieldsUpdater(this));
        }
    }
}
