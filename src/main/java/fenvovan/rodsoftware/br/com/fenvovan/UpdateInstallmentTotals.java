/*
 * Writes the pending, overdue and paid installment totals as currency to the screen; posted once
 * per installment, it shows the values current when it runs.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class UpdateInstallmentTotals implements Runnable {
    private final TotalsCalculator totals;

    UpdateInstallmentTotals(TotalsCalculator totals) {
        this.totals = totals;
    }

    @Override
    public void run() {
        totals.periodo.textTotParcPend.setText(totals.periodo.formatarMoeda(totals.pendingTotal));
        totals.periodo.textTotParcVenc.setText(totals.periodo.formatarMoeda(totals.overdueTotal));
        totals.periodo.textTotParcReceb.setText(totals.periodo.formatarMoeda(totals.paidTotal));
    }
}
