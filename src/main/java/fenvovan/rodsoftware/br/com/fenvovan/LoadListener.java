package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.UnidadeMedida;

import h3.a_2;
import h3.i_2;

import com.google.firebase.database.DataSnapshot;

/**
 * Receives the read for one unit and passes the result to UnidadeFieldsUpdater on the handler's
 * thread.
 */
class LoadListener implements i_2 {
    //Listener que pega os dados no firebase
    final UnidadeLoader loader;

    LoadListener(UnidadeLoader loader) {
        this.loader = loader;
    }

    @Override
    public void a(a_2 error) {
    }

    @Override
    public void b(DataSnapshot snapshot) {
        // pegar os dados do firebase
        loader.unidade = snapshot.i(UnidadeMedida.class);

        // When the read yields null, the fields keep their contents and the screen stays in edit
        // mode.
        if(this.loader.unidade != null){
            // atualizar textFields
            this.loader.handler.post(new UnidadeFieldsUpdater(this));
        }
    }
}
