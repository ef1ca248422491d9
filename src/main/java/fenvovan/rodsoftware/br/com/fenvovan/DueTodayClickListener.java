/*
 * Click handler for the due-today summary row: opens today's installments, or a no-installments
 * message when there are none.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.view.View;

class DueTodayClickListener implements View.OnClickListener
{
    final InstallmentSummaryUpdater updater;

    DueTodayClickListener(InstallmentSummaryUpdater updaterIn)
    {
        this.updater = updaterIn;
    }

    @Override
    public void onClick(View v)
    {
        // The list is read from the summary task at click time.
        if(updater.task.dueTodayParcelas.size()<=0)
        {
            updater.task.perfil.showNoInstallmentsMessage();
        }
        else
        {
            updater.task.perfil.showInstallmentList(updater.task.dueTodayParcelas);
        }

    }
}
