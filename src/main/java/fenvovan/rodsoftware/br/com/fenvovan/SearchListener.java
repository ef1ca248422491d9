/*
 * Receives the result of one Search query: it refills the shared list, hands it to the activity's
 * showList, then detaches itself and closes the progress dialog, so each search produces exactly
 * one update. An error shows a message through showMessage and does the same cleanup.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Funcionarios;

import java.util.List;

class SearchListener implements ValueEventListener {
    final Query query;
    final List funcionarios;
    final Search search;

    SearchListener(final Search search, final List funcionarios, final Query query) {
        this.search = search;
        this.funcionarios = funcionarios;
        this.query = query;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        Funcionarios func;
        search.activity.saveScrollPosition();
        funcionarios.clear();
        for(DataSnapshot funcionario:snapshot.getChildren()) {
            func = funcionario.getValue(Funcionarios.class);
            funcionarios.add(func);
        }
        search.activity.showList(funcionarios);
        // Detaching makes this a one-shot read; later database changes reach the screen only
        // through a new loadFuncionarios.
        query.removeEventListener(search.listener);
        search.dialog.dismiss();
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        search.activity.showMessage("Ops um erro :(", "Ocorreu o seguinte erro ao efetuar a pesquisa pelos funcionários.", "Ok");
        query.removeEventListener(search.listener);
        search.dialog.dismiss();
    }
}
