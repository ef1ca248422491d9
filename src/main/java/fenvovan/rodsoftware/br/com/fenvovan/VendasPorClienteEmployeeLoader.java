/*
 * Runnable that attaches an EmployeeCallback to Funcionarios/<current uid>/<uid> for
 * VendasPorCliente. It passes itself so the callback can reach the screen, the dialog and the
 * stored listener.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

class VendasPorClienteEmployeeLoader implements Runnable {

    final VendasPorCliente outer;
    final String uid;
    final ProgressDialog progressDialog;
    /**
     * The reference and the listener are kept so the callback can take the listener off after the
     * single read.
     */
    Query employeeRef;
    ValueEventListener listener;

    VendasPorClienteEmployeeLoader(VendasPorCliente cliente, String s, ProgressDialog dialog) {
        outer = cliente;
        uid = s;
        progressDialog = dialog;
    }

    @Override
    public void run() {
        // uid names one employee under the current user's node; the constructor's parameter s is
        // stored as it is.
        employeeRef = outer.databaseReference.child("Funcionarios").child(outer.currentUser.getUid()).child(uid);
        listener = employeeRef.addValueEventListener(new EmployeeCallback(this));
    }
}
