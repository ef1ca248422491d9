/*
 * Runnable that queries the admin's Func_Vinc children ordered by the apelido field and equal to
 * the new nickname, listening once so NicknameCheckListener gets a single snapshot; it holds the
 * activity, record and dialog that listener needs.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.FuncionariosNovo;

class NicknameCheckTask implements Runnable {
    final CadastrarFuncionarioNovoModelo activity;
    final FuncionariosNovo novo;
    final ProgressDialog dialog;

    NicknameCheckTask(CadastrarFuncionarioNovoModelo activity,
                      FuncionariosNovo novo, ProgressDialog dialog) {
        this.activity = activity;
        this.novo = novo;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        activity.databaseReference.getRoot().child("Func_Vinc").child(activity.currentUser.getUid())
                .orderByChild("apelido").equalTo(novo.getApelido())
                .addListenerForSingleValueEvent(new NicknameCheckListener(this));
    }
}
