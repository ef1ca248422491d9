/*
 * Runs on the worker thread started by loadSales and queries the signed-in user's Cab_Venda node
 * once per date, matching the data child exactly. Each query gets its own listener, and all of
 * them share this loader's headers list, counter, handler and dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Issues one query per date and leaves collection to ProdutosVendidosPeriodoSalesQueryListener. The listener counts
 * answers in completedQueries until they reach dates.size().
 */
class SalesByDateLoader implements Runnable
{
    final ProdutosVendidosPeriodo activity;
    final List dates;
    final Handler handler;
    final ProgressDialog dialog;

    /**
     * The listeners fill and update these two fields from their callbacks. They start empty and at
     * zero for each search.
     */
    List headers;
    int completedQueries;

    SalesByDateLoader(final ProdutosVendidosPeriodo produtosVendidosPeriodo, List dates, Handler handler, ProgressDialog dialog)
    {
        this.activity = produtosVendidosPeriodo;
        this.dates = dates;
        this.handler = handler;
        this.dialog = dialog;
        this.headers = new ArrayList<>();
        this.completedQueries = 0;
    }

    @Override
    public void run()
    {
        // Each call returns at once, so the loop only issues the queries and answers arrive later.
        // With an empty date list no query is issued and no listener is created.
        for (int i = 0; i < dates.size(); i++)
        {
            activity.databaseRef.getRoot().child("Cab_Venda")
                    .child(activity.currentUser.getUid())
                    .orderByChild("data")
                    .equalTo((String)dates.get(i))
                    .addListenerForSingleValueEvent(new ProdutosVendidosPeriodoSalesQueryListener(SalesByDateLoader.this));
        }
    }

}
