package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Funcionarios;

import java.util.ArrayList;
import java.util.List;

class Search implements Runnable {
    final ProgressDialog dialog;
    final String searchText;
    final ListarFuncionarios activity;
    ValueEventListener listener;

    Search(final ListarFuncionarios activity, final String searchText, final ProgressDialog dialog) {
        this.activity = activity;
        this.searchText = searchText;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        final Query busca;
        if (searchText.equals("")) {
            busca = activity.dbReference.child("Funcionarios").child(activity.user.getUid()).orderByChild("nome");
        } else {
            // busca por prefixo do nome
            busca = activity.dbReference.child("Funcionarios").child(activity.user.getUid()).orderByChild("nome").startAt(searchText.toUpperCase()).endAt(searchText.toUpperCase() + "\uf8ff");
        }
        List<Funcionarios> funcionarios = new ArrayList<Funcionarios>();
        // The list is shared with SearchListener, which clears and refills it before passing it to
        // showList.
        listener = busca.addValueEventListener(new SearchListener(this, funcionarios, busca));
    }
}
