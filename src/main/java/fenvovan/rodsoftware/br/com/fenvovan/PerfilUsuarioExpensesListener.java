/*
 * Receives the result of the day's expenses query and rebuilds the loader's shared list, total and
 * count from it. It then writes the formatted total and a count label into the perfil views.
 * Finally it detaches itself, so later database changes are not applied. All the state lives on
 * the loader, and this listener only changes it. A read error detaches the listener and dismisses
 * the progress dialog without touching the labels.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Despesas;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

// ==========================================================================
// ExpensesLoader — listener de resultado da query
// ==========================================================================
class PerfilUsuarioExpensesListener implements ValueEventListener {

    /**
     * Last step of the day summary. Unlike the sales and payments listeners, it starts no further
     * load.
     */
    final PerfilUsuarioExpensesLoader loader;

    PerfilUsuarioExpensesListener(PerfilUsuarioExpensesLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onCancelled(DatabaseError error) {
        // Detaching first stops the query from delivering any more events after a failure.
        loader.query.removeEventListener(loader.listener);
        // Nothing is written on error, so the expenses total and count labels keep what they
        // showed before.
        loader.progressDialog.dismiss();
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        // Limpa os dados da lista de despesas, caso eles já existam!
        loader.expenses.clear();

        // "Zera" a variavel que vai alimentar a caixa de total...
        loader.total = 0.0;
        // Reset before the loop so that a repeated snapshot does not add on top of the previous
        // one.
        loader.count = 0;

        // Each child is a Despesas record under the user's key. The query already filters on data,
        // and the check below filters again, so only records whose data equals loader.date are
        // counted.
        for (DataSnapshot data : dataSnapshot.getChildren()) {
            // Transforma o objeto em uma despesa usando
            // o Modelo de Despesas...
            loader.expense = data.getValue(Despesas.class);

            // considera apenas as despesas da data selecionada
            if (loader.expense.getData().equals(loader.date)) {
                //Adiciona o objeto despesas, à lista
                // de despesas...
                loader.expenses.add(loader.expense);
                // Example: two records on the date worth 10.0 and 2.5 leave total at 12.5 and
                // count at 2. The Double total is unboxed and reboxed on each addition.
                loader.total = loader.total + loader.expense.getValor();
                loader.count++;
            }
        }

        // Atualiza o total de despesas
        loader.perfil.totalDespesas.setText(loader.perfil.formatCurrency(loader.total));

        // Zero and one both use the singular label. Example: 1 shows "1 Despesa" and 3 shows "3
        // Despesas".
        if (loader.count <= 1) {
            loader.perfil.countDespesas.setText(String.valueOf(loader.count) + " Despesa");
        } else {
            // Example: a count of 3 shows "3 Despesas" next to the total formatted by
            // perfil.formatCurrency.
            loader.perfil.countDespesas.setText(String.valueOf(loader.count) + " Despesas");
        }

        //Interrompe o evento de listener
        loader.query.removeEventListener(loader.listener);

        // progressDialog may be null here, so the dismiss is guarded.
        if (loader.progressDialog != null) {
            // Dismissing only after both labels are written keeps the dialog up until the summary
            // is complete.
            loader.progressDialog.dismiss();
        }

    }
}
