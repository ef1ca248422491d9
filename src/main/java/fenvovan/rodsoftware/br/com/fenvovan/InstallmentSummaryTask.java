/*
 * Splits an already loaded list of installments into overdue, due-today and due-later groups by
 * exact match of each vencimento string against generated date lists. It sums the restante of each
 * group and posts the results to the handler for display. The group lists live on this object,
 * where InstallmentSummaryUpdater and the click listeners read them later; the totals are handed
 * to the updater. Installments whose date is in none of the three ranges are left out of every
 * group.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import java.util.ArrayList;
import java.util.List;

import rodsoftware.br.com.fenvovan.R;

/**
 * This class summarizes data from {@link Parcelas} table into overdue, due today
 * and due later installments and posts the result to the view.
 */
class InstallmentSummaryTask implements Runnable
{
    final PerfilUsuario perfil;
    final View view;
    final String startDate;
    final Handler handler;
    final String endDate;
    final ProgressDialog progressDialog;
    final List parcelas;
    List overdueParcelas;
    List dueTodayParcelas;
    List dueLaterParcelas;
    List overdueDates;
    List dueLaterDates;
    String today;

    InstallmentSummaryTask(PerfilUsuario perfilIn, View viewIn, String startDateIn, Handler handlerIn,String endDateIn,
                           List parcelasIn, ProgressDialog progressDialogIn)
    {
        this.perfil = perfilIn;
        this.view = viewIn;
        this.startDate = startDateIn;
        this.handler = handlerIn;
        this.endDate = endDateIn;
        this.parcelas = parcelasIn;
        this.progressDialog = progressDialogIn;
        overdueParcelas = new ArrayList();
        dueTodayParcelas = new ArrayList();
        dueLaterParcelas = new ArrayList();
        overdueDates = new ArrayList();
        dueLaterDates = new ArrayList();
        today = "";
    }

    @Override
    public void run()
    {
        final TextView overdueTotalView = (TextView) view.findViewById(R.id.cpResParc_TotAntes);
        final TextView dueTodayTotalView = (TextView) view.findViewById(R.id.cpResParc_TotHoje);
        final TextView dueLaterTotalView = (TextView) view.findViewById(R.id.cpResParc_TotDepois);
        final TextView overdueCountView = (TextView) view.findViewById(R.id.cpResParc_QtdAntes);
        final TextView dueTodayCountView = (TextView) view.findViewById(R.id.cpResParc_QtdHoje);
        final TextView dueLaterCountView = (TextView) view.findViewById(R.id.cpResParc_QtdDepois);
        // These layouts are looked up on the perfil screen, not on view like the text fields
        // above.
        final LinearLayout overdueLayout = (LinearLayout) perfil.findViewById(R.id.layResParc_Vencido);
        final LinearLayout dueTodayLayout = (LinearLayout) perfil.findViewById(R.id.layResParc_Hoje);
        final LinearLayout dueLaterLayout = (LinearLayout) perfil.findViewById(R.id.layResParc_AVencer);
        Double overdueTotal = 0.0, dueTodayTotal = 0.0, dueLaterTotal=0.0;

        today = perfil.getTodayDate();

        // Overdue dates run from startDate to the day before today and due-later dates from the
        // day after today to endDate. Today is left out of both lists and handled by the last
        // loop.
        overdueDates = perfil.gerarListaDatas(startDate,perfil.getDateOffset(-1),handler);
        dueLaterDates = perfil.gerarListaDatas(perfil.getDateOffset(1),endDate,handler);

        // Dates form the outer loop, so each group is ordered by date first and by position in
        // parcelas within a date.
        for(int r=0;r<overdueDates.size();r++)
        {
            for(int c=0;c<parcelas.size();c++)
            {
                if(((Parcelas)parcelas.get(c)).getVencimento().equals(overdueDates.get(r)))
                {
                    overdueTotal+=((Parcelas)parcelas.get(c)).getRestante();
                    // The running total goes through roundToTwoDecimals after every addition
                    // rather than once at the end. For example, overdue installments with restante
                    // 10.50 and 4.25 give overdueTotal 14.75 and two entries in overdueParcelas.
                    overdueTotal = perfil.roundToTwoDecimals(overdueTotal);

                    overdueParcelas.add((Parcelas)parcelas.get(c));
                }
            }
        }
        for(int r=0;r<dueLaterDates.size();r++)
        {
            for(int c=0;c<parcelas.size();c++)
            {
                if(((Parcelas)parcelas.get(c)).getVencimento().equals(dueLaterDates.get(r)))
                {
                    dueLaterTotal+=((Parcelas)parcelas.get(c)).getRestante();
                    dueLaterTotal = perfil.roundToTwoDecimals(dueLaterTotal);
                    dueLaterParcelas.add((Parcelas)parcelas.get(c));

                }
            }
        }

        for(int c=0;c<parcelas.size();c++)
        {
            // Compares with a fresh getTodayDate() call rather than the today field.
            if(((Parcelas)parcelas.get(c)).getVencimento().equals(perfil.getTodayDate()))
            {
                dueTodayTotal+=((Parcelas)parcelas.get(c)).getRestante();

                dueTodayTotal = perfil.roundToTwoDecimals(dueTodayTotal);
                dueTodayParcelas.add((Parcelas)parcelas.get(c));
            }
        }

        // The text views are changed by the posted updater on the handler's thread, not here.
        handler.post(new InstallmentSummaryUpdater(this ,overdueTotalView, overdueTotal,dueTodayTotalView,dueTodayTotal,
                dueLaterTotalView,dueLaterTotal,overdueCountView,dueTodayCountView,dueLaterCountView,overdueLayout,
                        dueTodayLayout,dueLaterLayout));

        // The dialog is dismissed right after posting, which can be before the updater has run.
        if(progressDialog!=null) progressDialog.dismiss();

    }
}
