package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;

import com.google.firebase.database.ValueEventListener;

class SaleLoader
    implements Runnable
{

    /**
     * Runs on its own thread. It stores the activity, the sale UID and the progress dialog for the
     * callback.
     */
    SaleLoader(ParcelarVenda parcelarvenda, String s, ProgressDialog progressdialog)
    {
        venda = parcelarvenda;
        saleUid = s;
        dialog = progressdialog;
    }

    public void run()
    {
        // The path is built from "Cab_Venda", the current user and saleUid. Reference and listener
        // are kept so SaleLoadCallback can use them afterward.
        reference = venda.rootReference.G("Cab_Venda").G(venda.currentUser.N()).G(saleUid);
        listener = reference.c(new SaleLoadCallback(this));
    }

    final ParcelarVenda venda;
    final String saleUid;
    final ProgressDialog dialog;
    Query reference;
    ValueEventListener listener;
}
