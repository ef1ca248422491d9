/*
 * Runs on a worker thread and queries Pagamentos/<user uid> for records whose uid_cab_venda equals
 * saleUid; giving startAt and endAt the same value makes it an exact match. PaymentsQueryListener
 * fills payments and updates the activity.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;

import java.util.ArrayList;
import java.util.List;

class PaymentsLoadTask implements Runnable {
    final PagamentosDeUmaVenda activity;
    final String saleUid;
    final ProgressDialog dialog;
    /**
     * Filled by the listener; each task starts with its own empty list, so a reload never keeps
     * old rows.
     */
    List<Pagamentos> payments;

    PaymentsLoadTask(PagamentosDeUmaVenda activity, String str, ProgressDialog progressDialog) {
        this.activity = activity;
        this.saleUid = str;
        this.dialog = progressDialog;
        this.payments = new ArrayList<>();
    }

    @Override
    public void run() {
        this.activity.referenciaFB.child("Pagamentos").child(this.activity.user.getUid()).orderByChild("uid_cab_venda").startAt(this.saleUid).endAt(this.saleUid).addListenerForSingleValueEvent(new PaymentsQueryListener(this));
    }
}
