/*
 * Attaches a ReportClickListener, built with this binder, to the given layout; PaymentsReportTask
 * posts it through its handler after the totals.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.widget.LinearLayout;

class LayoutClickBinder implements Runnable {
    final PaymentsReportTask task;
    final LinearLayout layout;

    LayoutClickBinder(PaymentsReportTask task, LinearLayout layout) {
        this.task = task;
        this.layout = layout;
    }

    @Override
    public void run() {
        this.layout.setOnClickListener(new ReportClickListener(this));
    }
}
