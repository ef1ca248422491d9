/*
 * Issues one read of the signed-in user's suppliers and returns at once; the list is filled later,
 * outside this call.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the supplier query for the signed-in user. Results arrive in SupplierLoadListener, which
 * fills suppliers and then exports them.
 */
class OpcoesFornecedoresSupplierLoader implements Runnable
{
    final OpcoesFornecedores activity;
    final ProgressDialog dialog;
    final List suppliers;

    OpcoesFornecedoresSupplierLoader(OpcoesFornecedores activity, ProgressDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
        this.suppliers = new ArrayList();
    }

    @Override
    public void run()
    {
        // addListenerForSingleValueEvent answers once and then detaches, so each run gives one
        // snapshot; activity.user must be signed in, since getUid is called on it.
        activity.databaseReference.getRoot().child("Fornecedores").child(activity.user.getUid()).orderByChild("nome").addListenerForSingleValueEvent(new SupplierLoadListener(this));
    }
}
