package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Funcionarios;

import h3.a_2;
import h3.i_2;

/**
 * Loads the seller once: it detaches itself after the first result or error. On error the dialog
 * closes with no message, and the seller fields stay empty.
 */
class LoadFuncionarioListener implements i_2 {

    final LoadFuncionarioTask loadTask;

    LoadFuncionarioListener(LoadFuncionarioTask task){
        loadTask = task;
    }

    @Override
    public void a(a_2 databaseError) {
        loadTask.query.s(loadTask.listener);
        loadTask.dialog.dismiss();
    }

    @Override
    public void b(DataSnapshot dataSnapshot) {
        // Exibe os dados do funcionário logado
        loadTask.activity.funcionario = dataSnapshot.i(Funcionarios.class);
        loadTask.activity.exibirFuncionario();
        // Destroi o listener e fecha o dialog
        loadTask.query.s(loadTask.listener);
        loadTask.dialog.dismiss();
    }
}
