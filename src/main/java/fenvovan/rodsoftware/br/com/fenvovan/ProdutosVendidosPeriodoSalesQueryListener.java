/*
 * Handles the answer to one per-date sales query sent by SalesByDateLoader, with one instance per
 * date sharing the loader's headers list and completedQueries counter. Each success adds that
 * date's headers and posts a progress update to the handler. When the last date answers, the
 * headers replace the activity's salesHeaders and are sorted with SaleUidComparator. The chain
 * then either moves on to detail loading or ends with a message that the period has no sales.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.database.DataSnapshot;

import java.util.Collections;

/**
 * Both the error path and the success path count toward completedQueries. Only a success arriving
 * as the last answer carries the chain on to loadSaleDetails.
 */
class ProdutosVendidosPeriodoSalesQueryListener implements ValueEventListener
{
    final SalesByDateLoader loader;

    ProdutosVendidosPeriodoSalesQueryListener(SalesByDateLoader salesByDateLoader)
    {
        this.loader = salesByDateLoader;
    }

    @Override
    public void onCancelled(DatabaseError databaseError)
    {
        loader.activity.showMessage("Ops, um erro :(", "Ocorreu um erro ao obter as vendas do período: " + databaseError.getMessage(), "Ok!");

        loader.completedQueries += 1;

        // When the last answer is an error, only the dialog is dismissed; the collected headers
        // are not handed to the activity on this path.
        if (loader.completedQueries == loader.dates.size())
        {
            if (loader.dialog != null)
                loader.dialog.dismiss();
        }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot)
    {
        for (final DataSnapshot snapshot : dataSnapshot.getChildren())
        {
            loader.headers.add(snapshot.getValue(Cabecalho_Venda.class));
        }

        loader.completedQueries += 1;

        loader.handler.post(new SalesProgressRunnable(this));

        if (loader.completedQueries == loader.dates.size())
        {
            // Clearing before the reassignment empties the list the activity held until now.
            loader.activity.salesHeaders.clear();
            // From here on the activity holds the loader's own list, not a copy.
            loader.activity.salesHeaders = loader.headers;
            Collections.sort(loader.activity.salesHeaders, new SaleUidComparator(this));

            if (loader.dialog != null)
                loader.dialog.dismiss();

            // If the whole year has no headers, the chain ends with a message. Otherwise details
            // are fetched for every header.
            if (loader.headers.size() > 0)
            {
                loader.activity.loadSaleDetails(loader.headers);
            }
            else
            {
                loader.activity.showMessage("Sem vendas!", "Não há vendas no período selecionado.", "Ok!");
            }
        }
    }
}
