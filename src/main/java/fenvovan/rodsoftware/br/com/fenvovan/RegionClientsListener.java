/*
 * Decides whether a region may be deleted, based on the single snapshot of clients linked to it.
 * If any client is found it shows a blocking message with their count; otherwise it asks for
 * confirmation through showConfirmDialog, passing the options dialog along. Each path, errors
 * included, dismisses the progress dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class RegionClientsListener implements ValueEventListener {

    final RegionClientsCheck checker;

    RegionClientsListener(RegionClientsCheck checker) {
        this.checker = checker;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

        checker.regioes.showMessage("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista de clientes desta região:\n\n" +
                databaseError.getMessage(), "Ok!");

        if (checker.progressDialog != null) {
            checker.progressDialog.dismiss();
        }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        // Percorre os resultados obtidos e adiciona à lista
        for (DataSnapshot dataSnap : dataSnapshot.getChildren()) {
            // Each checker starts with a new empty list and the listener fires only once, so the
            // size here is exactly the number of linked clients.
            checker.clients.add(dataSnap.getValue(Clientes.class));
        }

        // Any linked client blocks deletion; for example, 2 clients in the snapshot produce a
        // message saying 2 are linked and no confirmation is offered.
        if (checker.clients.size() > 0) { // Possui clientes atrelados a região
            checker.regioes.showMessage("Não é possível!", "Existem clientes que estão nesta região de atuação. Para poder excluir, " +
                    "primeiro você deve desvincular os clientes desta região e só então voltar aqui para excluir. " +
                    "Você tem atualmente " + checker.clients.size() + " cliente(s) vinculados a essa região.", "Ok!");
        } else { // Não possui clientes atrelados à esta região

            checker.regioes.showConfirmDialog(checker.regiao, "Confirma a exclusão?", "Você confirma a exclusão da região selecionada?",
                    "SIM", "NÃO", checker.optionsDialog);
        }

        if (checker.progressDialog != null) {
            checker.progressDialog.dismiss();
        }
    }
}
