/*
 * Carries one employee login attempt's inputs and, when run, attaches an EmployeeLoginListener to
 * a query selecting the account's Funcionarios entries whose usuario equals the typed name. The
 * returned listener is kept so the callbacks can remove it.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;

import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

class EmployeeLoginTask implements Runnable {

    final SelecionarUsuario activity;
    final String username;
    final String password;
    final Dialog dialog;
    ValueEventListener listener;

    EmployeeLoginTask(SelecionarUsuario a, String u, String p, Dialog d) {
        activity = a;
        username = u;
        password = p;
        dialog = d;
    }

    @Override
    public void run() {
        Query query = activity.dbReference.child("Funcionarios").child(activity.user.getUid())
                .orderByChild("usuario").equalTo(username);

        listener = query.addValueEventListener(new EmployeeLoginListener(this,query));
    }
}
