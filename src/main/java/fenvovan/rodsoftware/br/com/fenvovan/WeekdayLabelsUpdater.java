/*
 * Runnable that fills six TextViews with dates from six days ago through yesterday, using the user
 * screen's getDateOffset with offsets -6 to -1.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.widget.TextView;

class WeekdayLabelsUpdater implements Runnable {
    final PaymentsReportTask task;
    final TextView label1;
    final TextView label2;
    final TextView label3;
    final TextView label4;
    final TextView label5;
    final TextView label6;

    WeekdayLabelsUpdater(PaymentsReportTask task, TextView label1,
                         TextView label2, TextView label3, TextView label4,
                         TextView label5, TextView label6) {
        this.task = task;
        this.label1 = label1;
        this.label2 = label2;
        this.label3 = label3;
        this.label4 = label4;
        this.label5 = label5;
        this.label6 = label6;
    }

    @Override
    public void run() {
        // label1 gets the oldest day and label6 the most recent; today (offset 0) is not written
        // by this runnable.
        label1.setText(task.usuario.getDateOffset(-6));
        label2.setText(task.usuario.getDateOffset(-5));
        label3.setText(task.usuario.getDateOffset(-4));
        label4.setText(task.usuario.getDateOffset(-3));
        label5.setText(task.usuario.getDateOffset(-2));
        label6.setText(task.usuario.getDateOffset(-1));
    }
}
