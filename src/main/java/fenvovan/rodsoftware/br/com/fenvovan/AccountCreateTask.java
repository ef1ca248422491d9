/*
 * Runnable that starts creating a Firebase Auth account from the employee's e-mail and the
 * activity's password field, handing the result to AccountCreateListener; it bundles the activity,
 * employee record and progress dialog so each later listener in the chain reaches them through it.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.FuncionariosNovo;

class AccountCreateTask implements Runnable {

    final CadastrarFuncionarioNovoModelo activity;
    final FuncionariosNovo novo;
    final ProgressDialog dialog;

    AccountCreateTask(CadastrarFuncionarioNovoModelo activity,
                      FuncionariosNovo novo, ProgressDialog dialog) {
        this.activity = activity;
        this.novo = novo;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        activity.auth.createUserWithEmailAndPassword(novo.getEmail(),
                activity.campoSenha.getText().toString())
                .addOnCompleteListener(new AccountCreateListener(this));
    }
}
