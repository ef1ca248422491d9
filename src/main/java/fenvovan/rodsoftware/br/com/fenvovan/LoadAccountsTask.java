package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;
import android.webkit.WebView;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.ContasPagar;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits accounts into upcoming, overdue and paid off the UI thread, then posts the three lists to
 * the handler for the WebView.
 */
class LoadAccountsTask implements Runnable {

    final ListarContasAPagar activity;
    /**
     * Raw list. Every element is cast to ContasPagar, so any other element type throws
     * ClassCastException.
     */
    final List accounts;
    final Handler handler;
    final WebView webView;
    final ProgressDialog progressDialog;
    List upcomingAccounts;
    List overdueAccounts;
    List paidAccounts;

    LoadAccountsTask(
            ListarContasAPagar activity,
            List accounts,
            Handler handler,
            WebView webView,
            ProgressDialog progressDialog)
    {
        this.activity = activity;
        this.accounts = accounts;
        this.handler = handler;
        this.webView = webView;
        this.progressDialog = progressDialog;

        upcomingAccounts = new ArrayList<>(); //Lista com as contas a pagar
        overdueAccounts = new ArrayList<>();  //Lista com as contas vencidas
        paidAccounts = new ArrayList<>();  //Lista com as contas pagas
    }

    @Override
    public void run() {
        //Filtra se as contas estão vencidas ou não
        final Long today = activity.toEpochSeconds(activity.today(),"00:00:00");
        // today is today's date at 00:00:00 in epoch seconds. A due date equal to it counts as
        // upcoming, so an account due today is not overdue.
        for (int i = 0; i < accounts.size(); i++)
        {
            //Verifica se a data de vencimento da fatura já passou
            if (((ContasPagar)accounts.get(i)).getVcto() >= today && !((ContasPagar)accounts.get(i)).getPago())  //Não vencidas e não pagas
                upcomingAccounts.add((ContasPagar)accounts.get(i));  //Adiciona a nova conta na lista de contas a pagar
            // The checks are independent but disjoint. An unpaid account lands in exactly one of
            // the first two lists, and a paid one only in the paid list, whatever its due date.
            if (((ContasPagar)accounts.get(i)).getVcto() < today && !((ContasPagar)accounts.get(i)).getPago())   //Vencidas e não pagas
                overdueAccounts.add((ContasPagar)accounts.get(i));  //Adiciona a nova conta na lista de contas vencidas
            if (((ContasPagar)accounts.get(i)).getPago())   //Pagas
                paidAccounts.add((ContasPagar)accounts.get(i));  //Adiciona a nova conta na lista de contas pagas
        }

        /*
        Liga as contas a pagar com a WebView
        Como a WebView é vinculada na thread de UI devemos voltar para a mesma
        */
        handler.post(new LoadAccountsWebViewTask(this));
    }
}
