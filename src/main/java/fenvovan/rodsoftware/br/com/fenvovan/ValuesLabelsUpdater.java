/*
 * Runnable that writes eight amounts into eight TextViews, pairing them in matching order, and
 * formats each amount with the user screen's formatCurrency. All values are captured as immutable
 * Doubles at construction. The numbers shown are therefore those known when the runnable was
 * built, even if the task's data changes before it runs.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.widget.TextView;

class ValuesLabelsUpdater implements Runnable {
    final PaymentsReportTask task;
    final TextView label1;
    final Double value1;
    final TextView label2;
    final Double value2;
    final TextView label3;
    final Double value3;
    final TextView label4;
    final Double value4;
    final TextView label5;
    final Double value5;
    final TextView label6;
    final Double value6;
    final TextView label7;
    final Double value7;
    final TextView label8;
    final Double value8;

    /**
     * labelN receives valueN. The pairing is by position only, so swapping two arguments shows an
     * amount under the wrong label with no error.
     */
    ValuesLabelsUpdater(PaymentsReportTask task, TextView label1, Double value1,
                        TextView label2, Double value2, TextView label3, Double value3,
                        TextView label4, Double value4, TextView label5, Double value5,
                        TextView label6, Double value6, TextView label7, Double value7,
                        TextView label8, Double value8) {
        this.task = task;
        this.label1 = label1;
        this.value1 = value1;
        this.label2 = label2;
        this.value2 = value2;
        this.label3 = label3;
        this.value3 = value3;
        this.label4 = label4;
        this.value4 = value4;
        this.label5 = label5;
        this.value5 = value5;
        this.label6 = label6;
        this.value6 = value6;
        this.label7 = label7;
        this.value7 = value7;
        this.label8 = label8;
        this.value8 = value8;
    }

    @Override
    public void run() {
        // Each label is set in turn; an exception from one formatCurrency call leaves the labels
        // after it unchanged.
        label1.setText(task.usuario.formatCurrency(value1));
        label2.setText(task.usuario.formatCurrency(value2));
        label3.setText(task.usuario.formatCurrency(value3));
        label4.setText(task.usuario.formatCurrency(value4));
        label5.setText(task.usuario.formatCurrency(value5));
        label6.setText(task.usuario.formatCurrency(value6));
        label7.setText(task.usuario.formatCurrency(value7));
        label8.setText(task.usuario.formatCurrency(value8));
    }
}
