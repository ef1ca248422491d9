/*
 * Sums the remaining amount of every sale and installment of every Debtor in the given list on the
 * thread that runs it. It then posts the formatted sum to the activity's total TextView through
 * the handler and dismisses the progress dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import java.util.List;

class TotalCalculator implements Runnable {

    final CobrarVendasPendentes activity;
    final List debtors;
    final Handler handler;
    final ProgressDialog progressDialog;
    /**
     * Starts at zero in the constructor, so each showTotal call needs a fresh instance.
     */
    Double total;

    TotalCalculator(CobrarVendasPendentes activity, List billsDebtor, Handler handler, ProgressDialog progressDialog) {

        this.activity = activity;
        this.debtors = billsDebtor;
        this.handler = handler;
        this.progressDialog = progressDialog;
        this.total = 0d;

    }

    @Override
    public void run() {

        for (int v = 0; v < debtors.size(); v++) {

            for (int x = 0; x < ((CobrarVendasPendentes.Debtor) debtors.get(v)).getVendas().size(); x++) {

                total = total + ((Cabecalho_Venda) ((CobrarVendasPendentes.Debtor) debtors.get(v)).getVendas().get(x)).getRestante();

            }

            for (int p = 0; p < ((CobrarVendasPendentes.Debtor) debtors.get(v)).getParcelas().size(); p++) {

                total = total + ((Parcelas) ((CobrarVendasPendentes.Debtor) debtors.get(v)).getParcelas().get(p)).getRestante();

            }

        }

        // Posted so the TextView update and dialog dismissal happen on the handler's thread, not
        // on the worker.
        handler.post(new Runnable() {

            @Override
            public void run() {

                activity.total.setText(activity.formatCurrency(total));

                if (progressDialog != null) {

                    progressDialog.dismiss();

                }
            }
        });
    }
}
