/*
 * Handles the single read of an employee record: a present snapshot becomes the owning screen's
 * employee, a missing one shows a message. Either way, the progress dialog closes and the listener
 * is unregistered.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Funcionarios;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class FuncionarioLoadCallback implements ValueEventListener {
    /**
     * Provides the progress dialog, the database reference, the registered listener and the owning
     * activity that both callbacks act on.
     */
    private final OpcoesGerenciarParcelasLoadFuncionarioTask task;

    FuncionarioLoadCallback(OpcoesGerenciarParcelasLoadFuncionarioTask task) {
        this.task = task;
    }

    @Override
    public void onCancelled(DatabaseError error) {
        task.dialog.dismiss();
        // Removing the listener here makes the read one-shot, so later changes to the record
        // cannot fire this callback again.
        task.reference.removeEventListener(task.listener);
        task.outer.showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao procurar os dados do funcionário:\n" + error.getMessage(), "Ok, vou verificar");
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        if (snapshot.exists()) {
            // Only a present snapshot replaces the activity's existing Funcionarios instance;
            // otherwise that instance is left as it was.
            task.outer.funcionario = snapshot.getValue(Funcionarios.class);
        } else {
            task.outer.showMessageDialog("Ops, sem infomações", "Não podemos continuar, pois não foi encontrada nenhuma informação do funcionário.", "Ok");
        }
        task.dialog.dismiss();
        task.reference.removeEventListener(task.listener);
    }
}
