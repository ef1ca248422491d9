/*
 * Loads one sale header by attaching a persistent listener at Cab_Venda, the signed-in user's uid
 * and saleUid; SaleLoadCallback receives this loader and reaches the activity, dialog, query and
 * listener through it.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;

import com.google.firebase.database.ValueEventListener;

class ParcelarVendaSaleLoader
    implements Runnable
{

    /**
     * Runs on its own thread. It stores the activity, the sale UID and the progress dialog for the
     * callback.
     */
    ParcelarVendaSaleLoader(ParcelarVenda parcelarvenda, String s, ProgressDialog progressdialog)
    {
        venda = parcelarvenda;
        saleUid = s;
        dialog = progressdialog;
    }

    public void run()
    {
        // The path is built from "Cab_Venda", the current user and saleUid. Reference and listener
        // are kept so SaleLoadCallback can use them afterward.
        reference = venda.rootReference.child("Cab_Venda").child(venda.currentUser.getUid()).child(saleUid);
        // addValueEventListener fires once with the current data and again on every change until
        // the returned listener is removed.
        listener = reference.addValueEventListener(new SaleLoadCallback(this));
    }

    final ParcelarVenda venda;
    final String saleUid;
    final ProgressDialog dialog;
    /**
     * Both stay null until run assigns them.
     */
    Query reference;
    ValueEventListener listener;
}
