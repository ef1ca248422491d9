/*
 * Runnable that sets the given layout to VISIBLE when run; HideLayoutTask is its GONE counterpart
 * for the same kind of layout.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.view.View;
import android.widget.LinearLayout;

class ShowLayoutTask implements Runnable {
    final PaymentsReportTask task;
    final LinearLayout layout;

    ShowLayoutTask(PaymentsReportTask task, LinearLayout layout) {
        this.task = task;
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.setVisibility(View.VISIBLE);
    }
}
