/*
 * Gathers the sales headers for the period. Each answer's children, read as Cabecalho_Venda, go
 * into the loader's fetchedSales, and completedCount counts answers against dateKeys, so one
 * answer is expected per date key. After the last answer the progress dialog closes and a
 * SalesRefresher is posted to filter the fetched sales by the selected employee.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class SalesQueryCallback implements ValueEventListener {

    final VendasPorFuncionarioSalesLoader loader;

    SalesQueryCallback(VendasPorFuncionarioSalesLoader salesQuerryHelper) {

        this.loader = salesQuerryHelper;

    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

        loader.outer.showMessageDialog("Ops, um erro :(", "Ocorreu um erro, ao tentar obter as vendas do período:\n\n"+databaseError.getMessage(), "Ok!");

        // An error still counts, so the dialog closes; if it is the final answer, no filtering
        // follows.
        loader.completedCount++;

        if (loader.completedCount == loader.dateKeys.size()) {

            if (loader.progressDialog != null)
                loader.progressDialog.dismiss();
        }

    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        for (DataSnapshot dados : dataSnapshot.getChildren()) {

            Cabecalho_Venda cab_venda = dados.getValue(Cabecalho_Venda.class);
            loader.fetchedSales.add(cab_venda);

        }

        loader.completedCount++;

        loader.handler.post(new VendasPorFuncionarioSalesProgressUpdater(this));

        if (loader.completedCount == loader.dateKeys.size()) {

            if (loader.progressDialog != null)
                loader.progressDialog.dismiss();

            // Goes through the handler made in loadSales, so the filtering and the payments load
            // it starts run on that handler's thread.
            loader.handler.post(new SalesRefresher(this));

        }

    }
}
