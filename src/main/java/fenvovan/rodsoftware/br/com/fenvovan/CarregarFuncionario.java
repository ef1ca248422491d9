/*
 * Reads one employee record at Funcionarios/<user uid>/<employee uid>, so payments can carry that
 * person's name and login. CarregarFuncionarioListener stores the record on the activity as
 * funcionarioAtual and then unregisters, using the query and listener kept here.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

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

        // The employee uid comes from the UID_Funcionario extra read in ReceberParcela.init.
        consulta = receberParcela
                .dbRef
                .child("Funcionarios")
                .child(receberParcela.usuarioAtual.getUid())
                .child(uidFuncionario);

        listener = consulta
                .addValueEventListener(new CarregarFuncionarioListener(this));

    } // run()

} // CarregarFuncionario
