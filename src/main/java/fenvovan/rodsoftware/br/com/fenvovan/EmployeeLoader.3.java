package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

class EmployeeLoader implements Runnable {

    final VendasPorCliente outer;
    final String uid;
    final ProgressDialog progressDialog;
    /**
     * The reference and the listener are kept so the callback can take the listener off after the
     * single read.
     */
    Query employeeRef;
    ValueEventListener listener;

    EmployeeLoader(VendasPorCliente cliente, String s, ProgressDialog dialog) {
        outer = cliente;
        uid = s;
        progressDialog = dialog;
    }

    @Override
    public void run() {
        employeeRef = outer.databaseReference.G("Funcionarios").G(outer.currentUser.N()).G(uid);
        listener = employeeRef.c(new EmployeeCallback(this));
    }
}
