/*
 * Handles the employee read started by FuncionarioTask: an existing record replaces the activity's
 * funcionario, otherwise a not-found message is shown. Either way, and on error, the listener
 * removes itself and closes the progress dialog, so it acts only on the first result.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Funcionarios;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.database.DataSnapshot;

class FuncionarioListener implements ValueEventListener {
    final FuncionarioTask task;

    FuncionarioListener(final FuncionarioTask task) {
        super();
        this.task = task;
    }
    @Override
    public void onCancelled(DatabaseError databaseError) {
        task.activity.showMessage("Ops um erro :(","Ocorreu o seguinte erro ao localizar o funcionário: "+databaseError.getMessage(), "Ok");
        task.query.removeEventListener(task.listener);
        task.progressDialog.dismiss();
    }
    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if (dataSnapshot.exists()){
            // Obtém os dados do funcionario:
            task.activity.funcionario = dataSnapshot.getValue(Funcionarios.class);
        }else{
            task.activity.showMessage("Ops, Funcionário não localizado", "As informações do funcionário não foram localizadas.", "Ok, vou verificar");
        }
        task.query.removeEventListener(task.listener);
        task.progressDialog.dismiss();
    }
}
