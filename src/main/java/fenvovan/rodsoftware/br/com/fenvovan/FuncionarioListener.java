package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Funcionarios;

import h3.a_2;
import h3.i_2;

import com.google.firebase.database.DataSnapshot;

/**
 * On success, replaces activity.funcionario, whose usuario and nome go into every payment. When
 * the record is missing, the previous employee object is kept.
 */
class FuncionarioListener implements i_2 {
    final FuncionarioTask task;

    FuncionarioListener(final FuncionarioTask task) {
        super();
        this.task = task;
    }
    @Override
    public void a(a_2 databaseError) {
        task.activity.showMessage("Ops um erro :(","Ocorreu o seguinte erro ao localizar o funcionário: "+databaseError.g(), "Ok");
        task.query.s(task.listener);
        task.progressDialog.dismiss();
    }
    @Override
    public void b(DataSnapshot dataSnapshot) {
        if (dataSnapshot.c()){
            // Obtém os dados do funcionario:
            task.activity.funcionario = dataSnapshot.getValue(Funcionarios.class);
        }else{
            task.activity.showMessage("Ops, Funcionário não localizado", "As informações do funcionário não foram localizadas.", "Ok, vou verificar");
        }
        task.query.s(task.listener);
        task.progressDialog.dismiss();
    }
}
