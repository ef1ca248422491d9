/*
 * Sums sale and installment amounts for a period and shows the running figures on the
 * VendasPorPeriodo screen. run walks the sales, then the installments, adding into the Double
 * fields and posting an update Runnable to the handler after each item; those Runnables read the
 * fields when they execute, not when they are posted. UpdateGrandTotal is posted last and
 * dismisses the progress dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import java.util.List;

class TotalsCalculator implements Runnable {
    final VendasPorPeriodo periodo;
    final Handler handler;
    final ProgressDialog dialog;
    final List sales;
    final List installments;
    /**
     * All totals start at 0.0, so empty lists show zeros and only the grand-total update is
     * posted.
     */
    Double pendingTotal;
    Double overdueTotal;
    Double paidTotal;
    Double salesTotal;
    Double salesRemaining;
    Double grandTotal;

    TotalsCalculator(VendasPorPeriodo periodo, List sales, Handler handler, List installments, ProgressDialog dialog) {
        this.periodo = periodo;
        this.sales = sales;
        this.handler = handler;
        pendingTotal = 0.0;
        overdueTotal = 0.0;
        paidTotal = 0.0;
        salesTotal = 0.0;
        salesRemaining = 0.0;
        grandTotal = 0.0;
        this.installments = installments;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        for (int i = 0; i < sales.size(); i++) {
            salesTotal += ((Cabecalho_Venda) sales.get(i)).getTotal();
            salesRemaining += ((Cabecalho_Venda) sales.get(i)).getRestante();
            handler.post(new UpdateSalesTotals(this));
        }
        for (int i = 0; i < installments.size(); i++) {
            // PENDENTE, VENCIDO and HOJE add the remainder to pendingTotal; VENCIDO and HOJE also
            // add it to overdueTotal, so those amounts appear in both.
            if (periodo.getStatusParcela((Parcelas) installments.get(i)).equals("PENDENTE") || periodo.getStatusParcela((Parcelas) installments.get(i)).equals("VENCIDO") || periodo.getStatusParcela((Parcelas) installments.get(i)).equals("HOJE")) {
                pendingTotal = periodo.arredondarValor(pendingTotal + ((Parcelas) installments.get(i)).getRestante());
            }
            if (periodo.getStatusParcela((Parcelas) installments.get(i)).equals("VENCIDO") || periodo.getStatusParcela((Parcelas) installments.get(i)).equals("HOJE")) {
                overdueTotal = periodo.arredondarValor(overdueTotal + ((Parcelas) installments.get(i)).getRestante());
            }
            if (periodo.getStatusParcela((Parcelas) installments.get(i)).equals("PAGO")) {
                // Paid installments count their full value, not the remainder.
                paidTotal = periodo.arredondarValor(paidTotal + ((Parcelas) installments.get(i)).getValor());
            }
            handler.post(new UpdateInstallmentTotals(this));
        }
        handler.post(new UpdateGrandTotal(this));
    }
}
