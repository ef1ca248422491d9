/*
 * Computes and shows the grand total on the handler, then closes the progress dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class UpdateGrandTotal implements Runnable {
    private final TotalsCalculator totals;

    UpdateGrandTotal(TotalsCalculator totals) {
        this.totals = totals;
    }

    @Override
    public void run() {
        totals.grandTotal = totals.pendingTotal + totals.overdueTotal + totals.salesRemaining;
        // Sales sums are unrounded, so the total is rounded before formatting.
        totals.periodo.textTotSaldoRecb.setText(totals.periodo.formatarMoeda(totals.periodo.arredondarValor(totals.grandTotal)));
        totals.dialog.dismiss();
    }
}
