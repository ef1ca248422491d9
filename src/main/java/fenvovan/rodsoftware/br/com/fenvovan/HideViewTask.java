package fenvovan.rodsoftware.br.com.fenvovan;

import android.view.View;

/**
 * Hides the low-stock action with GONE before the summary update, which shows it again only when
 * there are low-stock products.
 */
class HideViewTask implements Runnable {
    final StockSummaryTask task;

    HideViewTask(StockSummaryTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.excelProdRepLayout.setVisibility(View.GONE);
    }
}
