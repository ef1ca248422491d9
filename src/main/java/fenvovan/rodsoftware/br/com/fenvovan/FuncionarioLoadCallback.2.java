package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Funcionarios;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Stores the loaded employee on vendendo, or warns when none is found.
 */
class FuncionarioLoadCallback implements ValueEventListener {

    final LoadFuncionarioTask task;

    FuncionarioLoadCallback(LoadFuncionarioTask task) {
        this.task = task;
    }

    @Override
    public void a(DatabaseError databaseError) {

    }

    @Override
    public void b(DataSnapshot dataSnapshot) {
        if(dataSnapshot.c()){
            task.funcionario = dataSnapshot.i(Funcionarios.class);
            task.vendendo.employee = task.funcionario;
        }else{
            task.vendendo.showMessage("Ops, cadê o funcionário?", "Não foi possível encontrar os dados do funcionário selecionado","Ok, vou verificar");
        }
        // The employee is read only once, so the listener is removed after the first result
        task.query.s(task.callback);
        // Dismissed without a null check, so LoadFuncionarioTask must always receive a progress
        // dialog.
        task.progressDialog.dismiss();
    }
}
