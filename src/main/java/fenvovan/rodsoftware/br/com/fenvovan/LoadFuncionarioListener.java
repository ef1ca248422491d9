/*
 * Handles the employee read. When data arrives it replaces the activity's funcionario with the
 * record and shows its name and user. On error it only closes the dialog and keeps the previous
 * employee. Both paths unregister the listener through the query and listener stored on
 * LoadFuncionarioTask, so later edits to the record are not applied.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Funcionarios;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class LoadFuncionarioListener implements ValueEventListener {

    final LoadFuncionarioTask loadTask;

    LoadFuncionarioListener(LoadFuncionarioTask task){
        loadTask = task;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        loadTask.query.removeEventListener(loadTask.listener);
        loadTask.dialog.dismiss();
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // Exibe os dados do funcionário logado
        loadTask.activity.funcionario = dataSnapshot.getValue(Funcionarios.class);
        loadTask.activity.exibirFuncionario();
        // Destroi o listener e fecha o dialog
        loadTask.query.removeEventListener(loadTask.listener);
        loadTask.dialog.dismiss();
    }
}
