/*
 * Handles the one answer to the employee lookup started by ReporEstoqueEmployeeLoader, and reaches
 * everything through that loader's fields. It writes the employee into the owning ReporEstoque and
 * posts error or not-found notices through the loader's handler. After the first answer it
 * detaches from the query, so the lookup reads the data only once.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Funcionarios;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class ReporEstoqueEmployeeListener implements ValueEventListener {
    /**
     * Gives access to the query, the registered listener, the handler, the progress dialog and the
     * owner.
     */
    final ReporEstoqueEmployeeLoader loader;

    ReporEstoqueEmployeeListener(final ReporEstoqueEmployeeLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onCancelled(final DatabaseError databaseError) {
        // The notice goes through the handler, so it is shown on that handler's thread.
        loader.handler.post(new EmployeeErrorPost(this, databaseError));
        /* Remove o Listener do Firebase */
        loader.employeeReference.removeEventListener(loader.employeeListener);
    }

    @Override
    public void onDataChange(final DataSnapshot dataSnapshot) {
        // When found, owner.employee is replaced. Otherwise it keeps its earlier value and a
        // not-found message is posted. In both cases the listener is handed back and the progress
        // closes.
        if (dataSnapshot.exists() == true) {
            /* Atribuir os dados do funcionário conforme obtidos no banco de dados */
            loader.owner.employee = dataSnapshot.getValue(Funcionarios.class);
        } else {
            loader.handler.post(new EmployeeNotFoundPost(this));
        }
        // addValueEventListener keeps listening, so removing it here turns it into a single read.
        // employeeListener is this same object, because addValueEventListener returns the listener
        // it was given.
        loader.employeeReference.removeEventListener(loader.employeeListener);
        loader.progress.dismiss();
    }
}
