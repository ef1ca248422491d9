package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Filters the downloaded clients by the search text and fills the picker list.
 */
class SearchClientesListener implements ValueEventListener {
    final SearchClientesRunnable runnable;

    SearchClientesListener(SearchClientesRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onCancelled (DatabaseError error){
        // On cancel, only the progress dialog closes; no message is shown and the list stays as it
        // was.
        runnable.ref.removeEventListener(runnable.listener);
        runnable.progress.dismiss();
    }

    @Override
    public void onDataChange (DataSnapshot snapshot){

        //guardar a posição atual de scroll da listview
        runnable.activity.saveScrollPosition(runnable.lista);

        //limpar a lista de resultados
        runnable.resultados.clear();

        //Adiciona os resultados baseados no String texto
        for (DataSnapshot snppet: snapshot.getChildren()){

            // An empty text keeps every client; otherwise a case-sensitive contains on the name
            // decides. The results were cleared first, so a repeated callback does not duplicate
            // rows.
            if (runnable.texto.equals("") || snppet.getValue(Clientes.class).getNome().contains(runnable.texto)){
                //O texto estava em branco ou o nome do cliente corresponde ao texto pesquisado
                runnable.resultados.add(snppet.getValue(Clientes.class));
            }

        }

        //Chamar a função que mostra a lista de clientes
        runnable.activity.showClienteList(runnable.resultados, runnable.dialog, runnable.lista, runnable.qtd);

        // Removed after the first delivery, so later edits to clients do not refresh the open
        // picker.
        runnable.ref.removeEventListener(runnable.listener);

        runnable.progress.dismiss();

    }

}
