/*
 * Shows the running sales total and remaining amount as currency; posted after each sale, it reads
 * the values current when it runs.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class UpdateSalesTotals implements Runnable {
    private final TotalsCalculator totals;

    UpdateSalesTotals(TotalsCalculator totals) {
        this.totals = totals;
    }

    @Override
    public void run() {
        totals.periodo.textTotal.setText(totals.periodo.formatarMoeda(totals.salesTotal));
        totals.periodo.textTotRest.setText(totals.periodo.formatarMoeda(totals.salesRemaining));
    }
}
