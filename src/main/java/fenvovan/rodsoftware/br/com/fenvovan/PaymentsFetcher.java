/*
 * Issues one asynchronous query per entry of paymentIds, which loadPayments fills with dd-MM-yyyy
 * day strings. Each query selects the payments under Pagamentos for the user's id whose data child
 * equals that day. Each query gets its own single-event PagamentosPorFuncionariosPaymentsListener
 * holding this fetcher, through which the listener reaches the activity, handler, progress dialog,
 * paymentsCurr and paymentsCount. run returns once every query is registered.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import com.google.firebase.database.Query;

import java.util.ArrayList;
import java.util.List;

//Classes de Thread para o client request do Firebase
class PaymentsFetcher implements Runnable {

    final PagamentosPorFuncionarios activity;
    final List<String> paymentIds;
    final Handler handler;
    final ProgressDialog progress;

    List paymentsCurr = new ArrayList<>();

    int paymentsCount = 0;

    PaymentsFetcher(PagamentosPorFuncionarios activity, List<String> paymentIds,
                    Handler handler, ProgressDialog progress) {

        this.activity = activity;
        this.paymentIds = paymentIds;
        this.handler = handler;
        this.progress = progress;
    }

    @Override
    public void run() {

        for (int l = 0; l < paymentIds.size(); l++) {

            Query q_Pgto = activity.rootRef.getRoot().child("Pagamentos").child(activity.user.getUid()).orderByChild("data").equalTo(paymentIds.get(l));
            q_Pgto.addListenerForSingleValueEvent(new PagamentosPorFuncionariosPaymentsListener(this));
        }
    }
}
