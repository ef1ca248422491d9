package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;

import com.google.firebase.database.DataSnapshot;

import h3.a_2;
import h3.i_2;

/**
 * A missing customer is shown as "CLIENTE EXCLUÍDO". Both result paths close the dialog and hand
 * the stored listener back after the first result.
 */
class CustomerLoadListener implements i_2 {


    final CustomerLoadTask task;




    CustomerLoadListener(CustomerLoadTask task) {
        this.task = task;
    }

    @Override
    public void a(a_2 databaseError) {

        task.dialog.dismiss();
        task.customerListenerRef.s(task.customerListener);

    }

    @Override
    public void b(DataSnapshot dataSnapshot) {
        if (dataSnapshot.c()) {

            task.customer = dataSnapshot.i(Clientes.class);

        } else {

            task.customer = new Clientes();
            task.customer.setNome("CLIENTE EXCLUÍDO");
        }

        task.activity.clientNameText.setText(task.customer.getNome());
        task.dialog.dismiss();
        task.customerListenerRef.s(task.customerListener);

    }

}
