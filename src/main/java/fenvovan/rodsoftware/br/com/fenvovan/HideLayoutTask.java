/*
 * Runnable that sets the given layout to GONE when run, so it is hidden and takes no space in its
 * parent's layout.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.view.View;
import android.widget.LinearLayout;

class HideLayoutTask implements Runnable {
    final PaymentsReportTask task;
    final LinearLayout layout;

    HideLayoutTask(PaymentsReportTask task, LinearLayout layout) {
        this.task = task;
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.setVisibility(View.GONE);
    }
}
