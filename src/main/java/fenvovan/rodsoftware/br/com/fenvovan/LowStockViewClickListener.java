/*
 * Opens perfilUsuario's low-stock dialog with the produtosBaixos list of the updater's
 * StockSummaryTask when the attached view is clicked, reading the list at click time.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.view.View;

class LowStockViewClickListener implements View.OnClickListener {
    final SummaryViewUpdater updater;

    LowStockViewClickListener(final SummaryViewUpdater summaryViewUpdater) {
        super();
        this.updater = summaryViewUpdater;
    }

    @Override
    public void onClick(final View view) {
        final StockSummaryTask task = this.updater.task;
        task.perfilUsuario.showLowStockDialog(task.produtosBaixos);
    }
}
