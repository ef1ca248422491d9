package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the supplier query for the signed-in user. Results arrive in SupplierLoadListener, which
 * fills suppliers and then exports them.
 */
class SupplierLoader implements Runnable
{
    final OpcoesFornecedores activity;
    final ProgressDialog dialog;
    final List suppliers;

    SupplierLoader(OpcoesFornecedores activity, ProgressDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
        this.suppliers = new ArrayList();
    }

    @Override
    public void run()
    {
        activity.databaseReference.J().G("Fornecedores").G(activity.user.getUid()).q("nome").b(new SupplierLoadListener(this));
    }
}
