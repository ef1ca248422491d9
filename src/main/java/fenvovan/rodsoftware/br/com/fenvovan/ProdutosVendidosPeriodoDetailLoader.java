/*
 * Sends one Det_Venda read per sale header under the current user, and every read shares this
 * loader's details list and counter. The loop only sends the queries; the answers arrive later
 * through DetailQueryListener. A failure reported before the loop finishes stops it early and
 * posts DetailErrorRunnable.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import java.util.ArrayList;
import java.util.List;

/**
 * Issues one query per sale header. DetailQueryListener gathers the rows into details and, once
 * completedQueries reaches sales.size(), hands them to the activity.
 */
class ProdutosVendidosPeriodoDetailLoader implements Runnable
{
    final ProdutosVendidosPeriodo activity;
    /**
     * Sale headers, cast to Cabecalho_Venda. Each header's uid picks the Det_Venda child to read,
     * and the list's size is the number of answers to wait for.
     */
    final List sales;
    final Handler handler;
    final ProgressDialog dialog;

    List details;
    /**
     * Answers received so far. It starts at 0 and is compared against sales.size().
     */
    int completedQueries;
    /**
     * Set by DetailQueryListener.a and read between queries in run.
     */
    volatile boolean failed;

    ProdutosVendidosPeriodoDetailLoader(final ProdutosVendidosPeriodo produtosVendidosPeriodo, List sales, Handler handler, ProgressDialog dialog)
    {
        this.activity = produtosVendidosPeriodo;
        this.sales = sales;
        this.handler = handler;
        this.dialog = dialog;
        this.details = new ArrayList<>();
        this.completedQueries = 0;
        this.failed = false;
    }

    @Override
    public void run()
    {
        for (int i = 0; i < sales.size(); i++)
        {
            activity.databaseRef.getRoot().child("Det_Venda")
                    .child(activity.currentUser.getUid())
                    .child(((Cabecalho_Venda)sales.get(i)).getUid())
                    .addListenerForSingleValueEvent(new DetailQueryListener(ProdutosVendidosPeriodoDetailLoader.this));

            // Stops issuing queries once a listener has reported an error
            if (failed)
            {
                handler.post(new DetailErrorRunnable(this));
                break;
            }
        }
    }

}
