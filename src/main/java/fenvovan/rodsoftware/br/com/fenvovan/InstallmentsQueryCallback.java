/*
 * Receives one installments query answer per call and appends each child, read as Parcelas, to the
 * activity's installments list. The loader's completedCount counts answers, errors included. When
 * it reaches the number of sales, the last step of the load chain runs: the sales summary is shown
 * and the progress dialog closed. Each successful answer also posts a progress update to the
 * loader's handler.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.util.Log;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class InstallmentsQueryCallback implements ValueEventListener {

    final VendasPorFuncionarioInstallmentsLoader loader;

    InstallmentsQueryCallback(VendasPorFuncionarioInstallmentsLoader installmentsQuerryHelper) {

            this.loader = installmentsQuerryHelper;

    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

        loader.outer.showMessageDialog("Ops, um erro :(","Ocorreu um erro ao tentar obter a lista de parcelas vinculadas a venda:\n\n" + databaseError.getMessage(), "Ok!");

        // Errors count as answers so the dialog still closes, but if the final answer is an error
        // the summary is not shown.
        loader.completedCount++;

        if (loader.completedCount == loader.sales.size()) {

            if (loader.progressDialog != null)
                loader.progressDialog.dismiss();

        }

    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        for (DataSnapshot dados : dataSnapshot.getChildren()) {

            Parcelas parcela = dados.getValue(Parcelas.class);
            loader.outer.installments.add(parcela);

        }

        loader.completedCount++;

        // Posted after the increment, for every successful answer and not just the last.
        loader.handler.post(new VendasPorFuncionarioInstallmentsProgressUpdater(this));

        if (loader.completedCount == loader.sales.size()) {

            Log.i("AVISOS", "LISTA_PARCELAS: " + loader.outer.installments.size());

            // Uses outer.sales, the list already filtered to the selected employee and queried by
            // both loaders.
            loader.outer.showSalesSummary(loader.outer.sales);

            if (loader.progressDialog != null)
                loader.progressDialog.dismiss();

        }

    }
}
