/*
 * Resolves this sale's employee on a worker thread. The user name Administrador is answered
 * locally with a built-in record. Any other name queries the signed-in user's Funcionarios
 * children whose usuario equals it, and EmployeeListener finishes the work using the query and
 * listener stored here.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Funcionarios;

// Obtém os dados do funcionário da venda; o Administrador não é buscado no banco
class EmployeeLoader implements Runnable {

    final DetalhesVenda activity;

    final String username;

    final ProgressDialog progressDialog;

    /**
     * Starts as an empty Funcionarios, so the activity gets a non-null object even when the query
     * returns no child.
     */
    Funcionarios employee;

    Query query;

    /**
     * Kept so EmployeeListener can remove exactly this registration; addValueEventListener returns
     * the listener it was given.
     */
    ValueEventListener listener;

    EmployeeLoader(DetalhesVenda activity, String username, ProgressDialog progressDialog) {
        this.activity = activity;
        this.username = username;
        this.progressDialog = progressDialog;
        this.employee = new Funcionarios();
    }

    @Override
    public void run() {
        // username comes from the "UID_Funcionario" extra and must not be null, since equals is
        // called on it.
        if (this.username.equals("Administrador")) {
            this.employee.setUid("Administrador");
            this.employee.setUsuario("Administrador");
            this.employee.setNome("Administrador");
            this.activity.employee = this.employee;
            this.progressDialog.dismiss();
        } else {
            this.query = this.activity.databaseRef.child("Funcionarios").child(this.activity.currentUser.getUid()).orderByChild("usuario").equalTo(this.username);
            this.listener = this.query.addValueEventListener(new EmployeeListener(this));
        }
    }

}
