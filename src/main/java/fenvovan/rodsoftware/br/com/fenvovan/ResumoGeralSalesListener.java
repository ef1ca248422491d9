/*
 * Receives the current user's sales, the first stage of the ResumoGeral load chain: sales, then
 * products, then installments. On each callback it rebuilds resumo.sales from the snapshot. It
 * detaches itself through loader.query and loader.subscription, so it behaves as a single read,
 * and dismisses the loader's dialog. When data is present the chain moves on to loadProducts; no
 * data or a database error stops the chain with a message dialog instead.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.database.DataSnapshot;

import java.util.Collections;

/**
 * Implements the data synchronization listener of all sales data base on current user.<br>
 * This class is used by the {@link ResumoGeralSalesLoader} class.
 *
 * @see ResumoGeralSalesLoader
 */
class ResumoGeralSalesListener implements ValueEventListener {

    /**
     * The loader instace to initiate data loads.
     */
    final ResumoGeralSalesLoader loader;

    /**
     * Create a new data listener if changes of sales
     *
     * @param loader The parent loader instance
     */
    ResumoGeralSalesListener(final ResumoGeralSalesLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onCancelled(final DatabaseError error) {
        // Detaching before the dialog is dismissed means the error is reported once and no later
        // change re-enters this listener.
        loader.query.removeEventListener(loader.subscription);
        loader.dialog.dismiss();
        loader.resumo.showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao procurar por suas vendas:\n\n" + error.getMessage(), "Ok, vou verificar!");
    }

    @Override
    public void onDataChange(final DataSnapshot data) {
        // The list is cleared before refilling, so a repeated callback replaces the sales instead
        // of appending to them.
        loader.resumo.sales.clear();
        if (data.exists()) {
            for (final DataSnapshot entry : data.getChildren()) {
                // Each child under the user's key becomes one Cabecalho_Venda; the child keys
                // themselves are not kept.
                loader.resumo.sales.add(entry.getValue(Cabecalho_Venda.class));
            }
            // Sorting happens before the chain continues, so later steps see sales in descending
            // ordering value.
            Collections.sort(loader.resumo.sales, new SalesOrderComparator(this));
            loader.query.removeEventListener(loader.subscription);
            loader.dialog.dismiss();
            // loadProducts starts the next stage. It is reached only here, after the sales dialog
            // has been dismissed.
            loader.resumo.loadProducts();
        } else {
            // Without sales, products and installments are never loaded and updateSummary is never
            // reached.
            loader.query.removeEventListener(loader.subscription);
            loader.dialog.dismiss();
            loader.resumo.showMessageDialog("Sem vendas...", "Você ainda não possui nenhum venda cadastrada, primeiro efetue novas vendas para que as informações saiam neste painel!", "Ok, vou fazer novas vendas!");
        }
    }
}
