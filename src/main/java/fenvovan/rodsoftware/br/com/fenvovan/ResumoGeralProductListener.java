/*
 * Receives the current user's products for the ResumoGeral summary, the stage that follows sales.
 * Each callback refills resumo.products and sorts them with ProductNameComparator. It then
 * detaches itself from loader.query using loader.subscription and dismisses the loader's dialog,
 * so it acts as a one-shot read even though it was registered as a persistent listener. A
 * non-empty result moves the chain on to installments; an empty result or a database error ends it
 * with a message dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.database.DataSnapshot;

import java.util.Collections;

/**
 * Implements the data synchronization listener of all products data base on current user.<br>
 * This class is used by the {@link ResumoGeralProductLoader} class.
 *
 * @see ResumoGeralProductLoader
 */
class ResumoGeralProductListener implements ValueEventListener {

    /**
     * The loader instance to initiate data loads.
     */
    final ResumoGeralProductLoader loader;

    /**
     * Create a new data listener if changes of products
     *
     * @param loader The parent loader instance
     */
    ResumoGeralProductListener(final ResumoGeralProductLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onCancelled(final DatabaseError error) {
        // Detaching first means no further callback reaches this listener after the error has been
        // reported.
        loader.query.removeEventListener(loader.subscription);
        loader.dialog.dismiss();
        loader.resumo.showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao procurar por suas vendas:\n\n" + error.getMessage(), "Ok, vou verificar!");
    }

    @Override
    public void onDataChange(final DataSnapshot data) {
        // The list is cleared before refilling, so a repeated callback replaces the products
        // instead of appending to them.
        loader.resumo.products.clear();
        if (data.exists()) {
            for (final DataSnapshot entry : data.getChildren()) {
                loader.resumo.products.add(entry.getValue(Produtos.class));
            }
            // Sorting happens before loadInstallments, so the later stages see products in the
            // order ProductNameComparator defines.
            Collections.sort(loader.resumo.products, new ProductNameComparator(this));
            loader.query.removeEventListener(loader.subscription);
            loader.dialog.dismiss();
            // Installments are loaded only after the products have arrived.
            loader.resumo.loadInstallments();
        } else {
            // Without products, installments are never loaded and updateSummary is never reached,
            // even when sales exist.
            loader.query.removeEventListener(loader.subscription);
            loader.dialog.dismiss();
            loader.resumo.showMessageDialog("Sem produtos...", "Você ainda não possui nenhum produto cadastrado, primeiro cadastre um produto para que as informações saiam neste painel!", "Ok, vou cadastrar!");
        }
    }
}
