/*
 * Writes the three totals and installment counts computed by InstallmentSummaryTask into the
 * summary screen and makes each group's row clickable. It is posted to a Handler so these view
 * changes run on that handler's thread. Totals arrive as captured values, while the counts and the
 * lists behind the click listeners are read from the task when this runs.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.widget.LinearLayout;
import android.widget.TextView;

class InstallmentSummaryUpdater implements Runnable
{
    final InstallmentSummaryTask task;
    final TextView overdueTotalView;
    final Double overdueTotal;
    final TextView dueTodayTotalView;
    final Double dueTodayTotal;
    final TextView dueLaterTotalView;
    final Double dueLaterTotal;
    final TextView overdueCountView;
    final TextView dueTodayCountView;
    final TextView dueLaterCountView;
    final LinearLayout overdueLayout;
    final LinearLayout dueTodayLayout;
    final LinearLayout dueLaterLayout;

    InstallmentSummaryUpdater(InstallmentSummaryTask taskIn, TextView overdueTotalViewIn, Double overdueTotalIn,
                              TextView dueTodayTotalViewIn, Double dueTodayTotalIn, TextView dueLaterTotalViewIn,
                              Double dueLaterTotalIn, TextView overdueCountViewIn, TextView dueTodayCountViewIn,
                              TextView dueLaterCountViewIn, LinearLayout overdueLayoutIn, LinearLayout dueTodayLayoutIn,
                              LinearLayout dueLaterLayoutIn)
    {
        this.task = taskIn;
        this.overdueTotalView = overdueTotalViewIn;
        this.overdueTotal = overdueTotalIn;
        this.dueTodayTotalView = dueTodayTotalViewIn;
        this.dueTodayTotal = dueTodayTotalIn;
        this.dueLaterTotalView = dueLaterTotalViewIn;
        this.dueLaterTotal = dueLaterTotalIn;
        this.overdueCountView = overdueCountViewIn;
        this.dueTodayCountView = dueTodayCountViewIn;
        this.dueLaterCountView = dueLaterCountViewIn;
        this.overdueLayout = overdueLayoutIn;
        this.dueTodayLayout = dueTodayLayoutIn;
        this.dueLaterLayout = dueLaterLayoutIn;
    }

    @Override
    public void run()
    {
        // Totals are shown through perfil.formatCurrency; the Double values held here are not
        // changed.
        overdueTotalView.setText(task.perfil.formatCurrency(overdueTotal));
        dueTodayTotalView.setText(task.perfil.formatCurrency(dueTodayTotal));
        dueLaterTotalView.setText(task.perfil.formatCurrency(dueLaterTotal));
        // Counts come from the task's lists, e.g. three overdue installments show as "3 -
        // Parcelas(s)".
        overdueCountView.setText(task.overdueParcelas.size()+" - Parcelas(s)");
        dueTodayCountView.setText(task.dueTodayParcelas.size()+" - Parcelas(s)");
        dueLaterCountView.setText(task.dueLaterParcelas.size()+" - Parcelas(s)");
        // Each listener keeps this updater and reaches the task's list only when clicked, so a row
        // opens a list only after this runnable has run.
        overdueLayout.setOnClickListener(new OverdueClickListener(this));
        dueTodayLayout.setOnClickListener(new DueTodayClickListener(this));
        dueLaterLayout.setOnClickListener(new DueLaterClickListener(this));

    }
}
