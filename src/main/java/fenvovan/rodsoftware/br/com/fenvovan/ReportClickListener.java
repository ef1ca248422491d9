/*
 * Click handler that passes the report task's accumulated payments list, reached through the
 * binder's task, to the user screen's exportPaymentsReport.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.view.View;

class ReportClickListener implements View.OnClickListener {
    final LayoutClickBinder binder;

    ReportClickListener(LayoutClickBinder binder) {
        this.binder = binder;
    }

    @Override
    public void onClick(View v) {
        binder.task.usuario.exportPaymentsReport(binder.task.payments);
    }
}
