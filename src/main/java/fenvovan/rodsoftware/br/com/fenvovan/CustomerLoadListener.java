/*
 * Fills in a sale's customer name on the receipt screen. CustomerLoadTask attaches this listener,
 * and the first delivery stores either the loaded customer or a placeholder, shows the name,
 * closes the progress dialog and detaches the listener, so it acts as a one-shot read.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class CustomerLoadListener implements ValueEventListener {


    final CustomerLoadTask task;




    CustomerLoadListener(CustomerLoadTask task) {
        this.task = task;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

        task.dialog.dismiss();
        // No message is shown on failure, so the name field keeps its previous text.
        task.customerListenerRef.removeEventListener(task.customerListener);

    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if (dataSnapshot.exists()) {

            task.customer = dataSnapshot.getValue(Clientes.class);

        } else {

            // When the customer record is gone, an empty Clientes with the placeholder name is
            // used so the next line still has a name to show.
            task.customer = new Clientes();
            task.customer.setNome("CLIENTE EXCLUÍDO");
        }

        task.activity.clientNameText.setText(task.customer.getNome());
        task.dialog.dismiss();
        task.customerListenerRef.removeEventListener(task.customerListener);

    }

}
