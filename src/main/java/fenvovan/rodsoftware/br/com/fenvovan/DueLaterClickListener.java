/*
 * Click handler for the due-later summary row: opens the installments due after today, or a
 * no-installments message when there are none.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.view.View;

class DueLaterClickListener implements View.OnClickListener
{
    final InstallmentSummaryUpdater updater;

    DueLaterClickListener(InstallmentSummaryUpdater updaterIn)
    {
        this.updater = updaterIn;
    }

    @Override
    public void onClick(View v) {
        // The list is read from the summary task at click time.
        if(updater.task.dueLaterParcelas.size()<=0)
        {
            updater.task.perfil.showNoInstallmentsMessage();
        }
        else
        {
            updater.task.perfil.showInstallmentList(updater.task.dueLaterParcelas);
        }

    }
}
