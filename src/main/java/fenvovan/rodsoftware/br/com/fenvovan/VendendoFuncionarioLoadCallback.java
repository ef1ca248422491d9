/*
 * Answers the employee read of VendendoLoadFuncionarioTask. A found Funcionarios record is stored
 * on both the task and vendendo.employee. A missing node leaves employee as it was and shows a
 * warning. In both cases the listener is then removed and the progress dialog closed.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Funcionarios;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Stores the loaded employee on vendendo, or warns when none is found.
 */
class VendendoFuncionarioLoadCallback implements ValueEventListener {

    final VendendoLoadFuncionarioTask task;

    VendendoFuncionarioLoadCallback(VendendoLoadFuncionarioTask task) {
        this.task = task;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // exists() is false when no node is stored under that username.
        if(dataSnapshot.exists()){
            task.funcionario = dataSnapshot.getValue(Funcionarios.class);
            task.vendendo.employee = task.funcionario;
        }else{
            task.vendendo.showMessage("Ops, cadê o funcionário?", "Não foi possível encontrar os dados do funcionário selecionado","Ok, vou verificar");
        }
        // The employee is read only once, so the listener is removed after the first result
        task.query.removeEventListener(task.callback);
        // Dismissed without a null check, so VendendoLoadFuncionarioTask must always receive a progress
        // dialog.
        task.progressDialog.dismiss();
    }
}
