/*
 * Click handler for the overdue summary row: opens the installments due before today, or a
 * no-installments message when there are none.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.view.View;

class OverdueClickListener implements View.OnClickListener
{
    final InstallmentSummaryUpdater updater;

    OverdueClickListener(InstallmentSummaryUpdater updaterIn)
    {
        this.updater = updaterIn;
    }

    @Override
    public void onClick(View v)
    {
        // The list is read from the summary task at click time.
        if(updater.task.overdueParcelas.size()<=0)
        {
            updater.task.perfil.showNoInstallmentsMessage();
        }
        else
        {
            updater.task.perfil.showInstallmentList(updater.task.overdueParcelas);
        }
    }
}
