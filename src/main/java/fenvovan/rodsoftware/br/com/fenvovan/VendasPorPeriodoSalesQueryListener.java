/*
 * Handles one date query of the period sales search. Every answer, success or error, raises the
 * loader's shared loadedCount. Successful answers add the matching Cabecalho_Venda records to the
 * loader's sales list, depending on the client checkbox. The callback whose count reaches
 * totalCount posts SortAndShowTask on success or SortAndShowTaskFallback on error. Either way the
 * sort starts only after all dates have answered.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.util.Log;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * There is one listener per date query. loadedCount counts results across all of them, and the
 * result that reaches totalCount posts the sort.
 */
class VendasPorPeriodoSalesQueryListener implements ValueEventListener {

    final SalesQueryLoader loader;

    VendasPorPeriodoSalesQueryListener(SalesQueryLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onCancelled(DatabaseError error) {
        loader.outer.showMensagemAviso("Ops, um erre :(", "Ocorreu um erro ao tentar listar as vendas do período selecionado.", "Ok!");
        // Errors count as results too, so the final step still runs. With 3 dates, 1 error and 2
        // successes, the third callback posts it.
        loader.loadedCount++;
        if (loader.loadedCount == loader.totalCount) {
            loader.handler.post(new SortAndShowTaskFallback(this));
        }
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        // The count rises before the children are read. The post happens after the loop, so the
        // last answer's sales are already in the list when the sort is posted.
        loader.loadedCount++;
        for (DataSnapshot contador : snapshot.getChildren()) {
            // Unchecked keeps every sale. Checked keeps only sales of clienteSelecionado, and
            // keeps none while its name is null.
            if (!loader.outer.checkDefCli.isChecked()) {
                loader.sales.add(contador.getValue(Cabecalho_Venda.class));
            } else if (loader.outer.clienteSelecionado.getNome() != null) {
                // Example: with the box checked and a clienteSelecionado uid of "c1", a sale with
                // uid_cliente "c1" is kept and one with "c2" is dropped.
                if (contador.getValue(Cabecalho_Venda.class).getUid_cliente().equals(loader.outer.clienteSelecionado.getUid())) {
                    loader.sales.add(contador.getValue(Cabecalho_Venda.class));
                }
            }
        }
        Log.i("AVISOS", "Retorno com sucesso.");
        if (loader.loadedCount == loader.totalCount) {
            loader.handler.post(new SortAndShowTask(this));
        }
    }
}
