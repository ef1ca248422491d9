/*
 * Builds a seven-day payments summary, covering today and the six days before, on a background
 * thread and pushes the results to the views through the handler. For each date in ids it starts a
 * query of the user's Pagamentos filtered by data and waits until the wait flag is set again, so
 * the queries run one at a time. It then sums the gathered payments for each day and posts the
 * daily and overall totals. The export layout is shown only when the overall total is positive,
 * its click is bound, and the dialog is closed.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;

import java.util.ArrayList;
import java.util.List;

import rodsoftware.br.com.fenvovan.R;

class PaymentsReportTask implements Runnable {
    final PerfilUsuario usuario;
    /**
     * Dates to query, one per entry; their count sets how many queries run, and each index is
     * passed to the progress updater and to the day listener.
     */
    final List ids;
    final Handler handler;
    final ProgressDialog dialog;
    final View rootView;
    /**
     * Wait flag: set to FALSE before each query and polled every 100 ms; this class never sets it
     * back to TRUE, so the loop ends only when another holder of this task does.
     */
    Boolean responseReceived;
    /**
     * Payments that the day loops below sum; this class itself only creates and reads the list.
     */
    List payments;

    PaymentsReportTask(PerfilUsuario usuario, List ids, Handler handler, ProgressDialog dialog, View rootView) {
        this.usuario = usuario;
        this.ids = ids;
        this.handler = handler;
        this.dialog = dialog;
        this.rootView = rootView;
        this.responseReceived = Boolean.TRUE;
        this.payments = new ArrayList();
    }

    @Override
    public void run() {
        for (int i = 0; i < ids.size(); ++i) {
            // Reset before each query so the wait loop below blocks until this day's response is
            // in.
            responseReceived = Boolean.FALSE;
            handler.post(new DayProgressUpdater(this, i));

            usuario.database2.getRoot().child("Pagamentos").child(usuario.auth2.getUid()).orderByChild("data").equalTo((String) ids.get(i)).addListenerForSingleValueEvent(new DayPaymentsListener(this, i));

            // Wait until the listener has received the payments of this day
            while (!responseReceived) {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    // Thread.interrupted() clears the interrupt flag, so an interrupt does not end
                    // the wait and polling simply resumes.
                    Thread.interrupted();
                }
            }
        }

        handler.post(new CalculatingProgressUpdater(this));

        TextView cpPainResPgto_Dat1 = rootView.findViewById(R.id.cpPainResPgto_Dat1);
        TextView cpPainResPgto_Dat2 = rootView.findViewById(R.id.cpPainResPgto_Dat2);
        TextView cpPainResPgto_Dat3 = rootView.findViewById(R.id.cpPainResPgto_Dat3);
        TextView cpPainResPgto_Dat4 = rootView.findViewById(R.id.cpPainResPgto_Dat4);
        TextView cpPainResPgto_Dat5 = rootView.findViewById(R.id.cpPainResPgto_Dat5);
        TextView cpPainResPgto_Dat6 = rootView.findViewById(R.id.cpPainResPgto_Dat6);

        TextView cpPainResPgto_Tot01 = rootView.findViewById(R.id.cpPainResPgto_Tot01);
        TextView cpPainResPgto_Tot02 = rootView.findViewById(R.id.cpPainResPgto_Tot02);
        TextView cpPainResPgto_Tot03 = rootView.findViewById(R.id.cpPainResPgto_Tot03);
        TextView cpPainResPgto_Tot04 = rootView.findViewById(R.id.cpPainResPgto_Tot04);
        TextView cpPainResPgto_Tot05 = rootView.findViewById(R.id.cpPainResPgto_Tot05);
        TextView cpPainResPgto_Tot06 = rootView.findViewById(R.id.cpPainResPgto_Tot06);

        TextView cpPainResPgto_TotHoje = rootView.findViewById(R.id.cpPainResPgto_TotHoje);
        TextView cpPainResPgto_TotGeral = rootView.findViewById(R.id.cpPainResPgto_TotGeral);

        handler.post(new WeekdayLabelsUpdater(this, cpPainResPgto_Dat1, cpPainResPgto_Dat2, cpPainResPgto_Dat3, cpPainResPgto_Dat4, cpPainResPgto_Dat5, cpPainResPgto_Dat6));

        // Each block below scans all payments, keeps those whose data equals one date and adds
        // their valor, rounding after every addition; for example, payments of 10.50 and 4.25
        // dated today give a totalPagHoje of 14.75.
        List paymentsHoje = new ArrayList();
        Double totalPagHoje = 0.0;

        for (int i = 0; i < payments.size(); ++i) {
            if (((Pagamentos)payments.get(i)).getData().equals(usuario.getTodayDate())) {
                paymentsHoje.add((Pagamentos)payments.get(i));
                totalPagHoje = usuario.roundToTwoDecimals((totalPagHoje + ((Pagamentos)payments.get(i)).getValor()));
            }
        }

        // Offsets count back from today: -6 is the oldest day and goes to the first total view
        // (Tot01), while -1 goes to Tot06.
        List paym06Dias = new ArrayList();
        Double totPag06Dias = 0.0;

        for (int i = 0; i < payments.size(); ++i) {
            if (((Pagamentos)payments.get(i)).getData().equals(usuario.getDateOffset(-6))) {
                paym06Dias.add((Pagamentos)payments.get(i));
                totPag06Dias = usuario.roundToTwoDecimals((totPag06Dias + ((Pagamentos)payments.get(i)).getValor()));
            }
        }

        List paym05Dias = new ArrayList();
        Double totPag05Dias = 0.0;

        for (int i = 0; i < payments.size(); ++i) {
            if (((Pagamentos)payments.get(i)).getData().equals(usuario.getDateOffset(-5))) {
                paym05Dias.add((Pagamentos)payments.get(i));
                totPag05Dias = usuario.roundToTwoDecimals((totPag05Dias + ((Pagamentos)payments.get(i)).getValor()));
            }
        }

        List paym04Dias = new ArrayList();
        Double totPag04Dias = 0.0;

        for (int i = 0; i < payments.size(); ++i) {
            if (((Pagamentos)payments.get(i)).getData().equals(usuario.getDateOffset(-4))) {
                paym04Dias.add((Pagamentos)payments.get(i));
                totPag04Dias = usuario.roundToTwoDecimals((totPag04Dias + ((Pagamentos)payments.get(i)).getValor()));
            }
        }

        List paym03Dias = new ArrayList();
        Double totPag03Dias = 0.0;

        for (int i = 0; i < payments.size(); ++i) {
            if (((Pagamentos)payments.get(i)).getData().equals(usuario.getDateOffset(-3))) {
                paym03Dias.add((Pagamentos)payments.get(i));
                totPag03Dias = usuario.roundToTwoDecimals((totPag03Dias + ((Pagamentos)payments.get(i)).getValor()));
            }
        }

        List paym02Dias = new ArrayList();
        Double totPag02Dias = 0.0;

        for (int i = 0; i < payments.size(); ++i) {
            if (((Pagamentos)payments.get(i)).getData().equals(usuario.getDateOffset(-2))) {
                paym02Dias.add((Pagamentos)payments.get(i));
                totPag02Dias = usuario.roundToTwoDecimals((totPag02Dias + ((Pagamentos)payments.get(i)).getValor()));
            }
        }

        List paym01Dias = new ArrayList();
        Double totPag01Dias = 0.0;
        for (int i = 0; i < payments.size(); ++i) {
            if (((Pagamentos)payments.get(i)).getData().equals(usuario.getDateOffset(-1))) {
                paym01Dias.add((Pagamentos)payments.get(i));
                totPag01Dias = usuario.roundToTwoDecimals((totPag01Dias + ((Pagamentos)payments.get(i)).getValor()));
            }
        }

        // The grand total is the sum of the seven rounded day totals, rounded again; a payment
        // dated outside these seven days is not counted.
        Double totalGeral = usuario.roundToTwoDecimals((totPag06Dias + totPag05Dias + totPag04Dias + totPag03Dias + totPag02Dias + totPag01Dias + totalPagHoje));

        handler.post(new ValuesLabelsUpdater(this, cpPainResPgto_Tot01, totPag06Dias, cpPainResPgto_Tot02, totPag05Dias, cpPainResPgto_Tot03, totPag04Dias,
                cpPainResPgto_Tot04, totPag03Dias, cpPainResPgto_Tot05, totPag02Dias, cpPainResPgto_Tot06, totPag01Dias, cpPainResPgto_TotHoje, totalPagHoje, cpPainResPgto_TotGeral, totalGeral));

        LinearLayout layPainResPgto_Excel = rootView.findViewById(R.id.layPainResPgto_Excel);

        // A grand total of zero, with no payments in the week, hides the export layout; any
        // positive total shows it.
        handler.post(totalGeral > 0 ? new ShowLayoutTask(this, layPainResPgto_Excel) : new HideLayoutTask(this, layPainResPgto_Excel));

        handler.post(new LayoutClickBinder(this, layPainResPgto_Excel));

        // Dismissed last, after every view update has been posted.
        if(dialog != null) {
            dialog.dismiss();
        }
    }
}
