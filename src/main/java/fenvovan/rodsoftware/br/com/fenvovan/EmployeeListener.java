/*
 * Receives the Funcionarios query result started by EmployeeLoader, takes the first matching child
 * as the employee and copies it into the activity. It then detaches itself so later changes are
 * ignored, and closes the progress dialog. With no match, the loader's default empty Funcionarios
 * object is copied instead.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Funcionarios;

import java.util.Iterator;

// Usa o primeiro funcionário encontrado com o usuário informado
class EmployeeListener implements ValueEventListener {

    final EmployeeLoader loader;

    EmployeeListener(EmployeeLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onCancelled(DatabaseError error) {
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        Iterator iterator = snapshot.getChildren().iterator();
        if (iterator.hasNext()) {
            this.loader.employee = ((DataSnapshot) iterator.next()).getValue(Funcionarios.class);
        }

        EmployeeLoader employeeLoader = this.loader;
        employeeLoader.activity.employee = employeeLoader.employee;
        employeeLoader = this.loader;
        // Removing the registration turns the live query into a one-time read.
        employeeLoader.query.removeEventListener(employeeLoader.listener);
        this.loader.progressDialog.dismiss();
    }

}
