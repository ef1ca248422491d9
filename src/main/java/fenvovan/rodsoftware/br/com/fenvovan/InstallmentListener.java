package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.database.DataSnapshot;

import java.util.Collections;

/**
 * Implements the data synchronization listener of all installments data base on current user.<br>
 * This class is used by the {@link InstallmentLoader} class.
 *
 * @see InstallmentLoader
 */
class InstallmentListener implements ValueEventListener {

    /**
     * The loader instace to initiate data loads.
     */
    final InstallmentLoader loader;

    /**
     * Create a new data listener if changes of installments
     *
     * @param loader The parent loader instance
     */
    InstallmentListener(final InstallmentLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onCancelled(final DatabaseError error) {
        loader.query.removeEventListener(loader.subscription);
        loader.dialog.dismiss();
        loader.resumo.showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao procurar por suas vendas:\n\n" + error.getMessage(), "Ok, vou verificar!");
    }

    @Override
    public void onDataChange(final DataSnapshot data) {
        // Unlike the sales and product listeners, an empty result does not stop the chain. The
        // list stays empty and the summary still runs, showing zero installment totals.
        loader.resumo.installments.clear();
        if (data.exists()) {
            for (final DataSnapshot entry : data.getChildren()) {
                loader.resumo.installments.add(entry.getValue(Parcelas.class));
            }
            Collections.sort(loader.resumo.installments, new InstallmentNumberComparator(this));
        }
        loader.query.removeEventListener(loader.subscription);
        loader.dialog.dismiss();
        // Passes the activity's own lists, which were filled in the order sales, products,
        // installments.
        loader.resumo.updateSummary(loader.resumo.sales, loader.resumo.installments, loader.resumo.products);
    }
}
