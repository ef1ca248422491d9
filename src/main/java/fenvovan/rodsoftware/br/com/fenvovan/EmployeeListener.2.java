package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Funcionarios;

import h3.a_2;
import h3.i_2;

class EmployeeListener implements i_2 {
    final EmployeeLoader loader;

    EmployeeListener(final EmployeeLoader loader) {
        this.loader = loader;
    }

    @Override
    public void a(final a_2 databaseError) {
        loader.handler.post(new EmployeeErrorPost(this, databaseError));
        /* Remove o Listener do Firebase */
        loader.employeeReference.s(loader.employeeListener);
    }

    @Override
    public void b(final DataSnapshot dataSnapshot) {
        // When found, owner.employee is replaced. Otherwise it keeps its earlier value and a
        // not-found message is posted. In both cases the listener is handed back and the progress
        // closes.
        if (dataSnapshot.c() == true) {
            /* Atribuir os dados do funcionário conforme obtidos no banco de dados */
            loader.owner.employee = dataSnapshot.i(Funcionarios.class);
        } else {
            loader.handler.post(new EmployeeNotFoundPost(this));
        }
        loader.employeeReference.s(loader.employeeListener);
        loader.progress.dismiss();
    }
}
