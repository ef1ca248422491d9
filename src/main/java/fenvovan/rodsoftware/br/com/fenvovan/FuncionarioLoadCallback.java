package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Funcionarios;

import h3.DatabaseError;
import h3.ValueEventListener;

class FuncionarioLoadCallback implements ValueEventListener {
    private final LoadFuncionarioTask task;

    FuncionarioLoadCallback(LoadFuncionarioTask task) {
        this.task = task;
    }

    @Override
    public void onCancelled(DatabaseError error) {
        task.dialog.dismiss();
        task.reference.s(task.listener);
        task.outer.showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao procurar os dados do funcionário:\n" + error.g(), "Ok, vou verificar");
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        if (snapshot.c()) {
            task.outer.funcionario = snapshot.i(Funcionarios.class);
        } else {
            task.outer.showMessageDialog("Ops, sem infomações", "Não podemos continuar, pois não foi encontrada nenhuma informação do funcionário.", "Ok");
        }
        task.dialog.dismiss();
        task.reference.s(task.listener);
    }
}
