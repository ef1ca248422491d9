package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

/**
 * Reads one employee record. Its listener detaches after the first result, so later changes to the
 * record are not picked up.
 */
class CarregarFuncionario implements Runnable{

    final ReceberParcela
    receberParcela;

    final String
    uidFuncionario;

    final ProgressDialog
    dialog;

    ValueEventListener
    listener;

    Query
    consulta;

    CarregarFuncionario(ReceberParcela receberParcela, String uidFuncionario, ProgressDialog dialog){

        this.receberParcela = receberParcela;
        this.uidFuncionario = uidFuncionario;
        this.dialog = dialog;

    } // CarregarFuncionario(), construtor

    @Override
    public void run() {

        consulta = receberParcela
                .dbRef
                .G("Funcionarios")
                .G(receberParcela.usuarioAtual.N())
                .G(uidFuncionario);

        listener = consulta
                .c(new CarregarFuncionarioListener(this));

    } // run()

} // CarregarFuncionario
