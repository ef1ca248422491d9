/*
 * Starts the customer lookup on a worker thread by attaching a CustomerLoadListener to
 * Clientes/{user uid}/{customerUid}.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;

import com.google.firebase.database.ValueEventListener;

class CustomerLoadTask implements Runnable {


    final ReciboVenda activity;
    final String customerUid;
    final ProgressDialog dialog;
    Clientes customer;
    ValueEventListener customerListener;
    Query customerListenerRef;

    CustomerLoadTask(ReciboVenda activity, String customerUid, ProgressDialog dialog) {
        this.activity = activity;
        this.customerUid = customerUid;
        this.dialog = dialog;
    }




    @Override
    public void run() {

        customerListenerRef = activity.databaseRef.child("Clientes").child(activity.currentUser.getUid()).child(customerUid);
        // addValueEventListener returns the listener it was given, and it is stored so the
        // listener's own callbacks can pass that same instance to removeEventListener.
        customerListener = customerListenerRef.addValueEventListener(new CustomerLoadListener(this));

    }

}
