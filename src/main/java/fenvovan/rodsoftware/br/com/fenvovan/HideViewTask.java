package fenvovan.rodsoftware.br.com.fenvovan;

import android.view.View;

/**
 * Hides task.view with GONE, so it also gives up its layout space.
 */
class HideViewTask implements Runnable {
    final StockSummaryTask task;

    HideViewTask(StockSummaryTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.view.setVisibility(View.GONE);
    }
}
