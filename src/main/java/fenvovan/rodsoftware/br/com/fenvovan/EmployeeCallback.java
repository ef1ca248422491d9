/*
 * Receives the current user's employee record for VendasPorClienteEmployeeLoader and stores it as
 * a Funcionarios in outer.employee. It then detaches its own listener and closes the progress
 * dialog. On error nothing is stored, but the listener is still removed and the dialog closed.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Funcionarios;

class EmployeeCallback implements ValueEventListener {

    final VendasPorClienteEmployeeLoader loader;

    EmployeeCallback(VendasPorClienteEmployeeLoader l) {
        loader = l;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        loader.employeeRef.removeEventListener(loader.listener);
        loader.progressDialog.dismiss();
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        loader.outer.employee = dataSnapshot.getValue(Funcionarios.class);
        loader.employeeRef.removeEventListener(loader.listener);
        loader.progressDialog.dismiss();
    }
}
