/*
 * Starts the one-time read of Perfil_Funcionario/<signed-in user's uid> and hands the result to
 * EmployeeProfileCallback. It carries the product uid and the progress dialog so the callback can
 * go on to loadProduct and close the dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Funcionarios;

import android.app.ProgressDialog;

class EmployeeProfileLoader implements Runnable {
    final CadastrarProduto_Func owner;
    final String uidProduto;
    final ProgressDialog progressDialog;

    EmployeeProfileLoader(CadastrarProduto_Func owner, String uidProduto, ProgressDialog progressDialog) {
        this.owner = owner;
        this.uidProduto = uidProduto;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        // LOAD EMPLOYEE DATA
        owner.databaseReference
                .getRoot()
                .child("Perfil_Funcionario")
                .child(owner.objFirebaseUser.getUid())
                .addListenerForSingleValueEvent(new EmployeeProfileCallback(this));
    }
}
