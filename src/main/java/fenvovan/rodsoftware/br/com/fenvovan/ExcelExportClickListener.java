/*
 * Sends the low-stock list held by the updater's StockSummaryTask to
 * perfilUsuario.exportLowStockToExcel when the attached view is clicked, reading the list at click
 * time.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.view.View;

class ExcelExportClickListener implements View.OnClickListener {
    final SummaryViewUpdater updater;

    ExcelExportClickListener(final SummaryViewUpdater summaryViewUpdater) {
        super();
        this.updater = summaryViewUpdater;
    }

    @Override
    public void onClick(final View view) {
        final StockSummaryTask task = this.updater.task;
        task.perfilUsuario.exportLowStockToExcel(task.produtosBaixos);
    }
}
