/*
 * Handles the employee read. When the record exists, it copies it into
 * ReceberParcela.funcionarioAtual; otherwise it warns that nothing was found. In both data cases,
 * and on error, it closes the progress dialog and removes itself, so it acts only once.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Funcionarios;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class CarregarFuncionarioListener implements ValueEventListener{

    final CarregarFuncionario
    carregarFuncionario;

    CarregarFuncionarioListener(CarregarFuncionario carregarFuncionario){
        this.carregarFuncionario = carregarFuncionario;
    } // CarregarFuncionarioListener(), construtor

    @Override
    public void onCancelled(DatabaseError error) {

        carregarFuncionario.dialog.dismiss();
        carregarFuncionario.consulta.removeEventListener(carregarFuncionario.listener);

        carregarFuncionario.receberParcela.mostrarMensagem(
                "Ops, um erro :(",
                "Ocorreu um erro ao procurar os dados do funcionário:\n"+error.getMessage(),
                "Ok, vou verificar"
        );

    } // onCancelled()

    @Override
    public void onDataChange(DataSnapshot snapshot) {

        if (snapshot.exists()){

            // Replaces the empty placeholder object; SalvarPagamento later reads getNome and
            // getUsuario from it.
            carregarFuncionario.receberParcela.funcionarioAtual = snapshot.getValue(Funcionarios.class);

        } else{

            // The screen is not closed here, and funcionarioAtual keeps its default object.
            carregarFuncionario.receberParcela.mostrarMensagem(
                    "Ops, sem infomações",
                    "Não podemos continuar, pois não foi encontrada nenhuma informação do funcionário.",
                    "Ok"
            );

        }

        // Dismissing and unregistering after either branch turns the lasting listener into a
        // single read.
        carregarFuncionario.dialog.dismiss();
        carregarFuncionario.consulta.removeEventListener(carregarFuncionario.listener);

    } // onDataChange()

} // CarregarFuncionarioListener
