/*
 * Receives the single result of the date-filtered expense query started by ExpensesLoader,
 * replaces the activity's expense list with it and moves the load chain on to expense categories.
 * On failure it reports the error and closes the dialog, so categories and summaries are not
 * reloaded.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Despesas;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class ExpensesCallback implements ValueEventListener {
    final ExpensesLoader loader;

    ExpensesCallback(ExpensesLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        this.loader.caixa.showMessageDialog("Ops, um erro :(",
                "Ocorreu um erro ao tentar obter as despesas:\n\n" + databaseError.getMessage(),
                "Ok!");

        if (this.loader.dialog != null) {
            this.loader.dialog.dismiss();
        }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // Clearing first makes a reload for another date replace the list rather than append to
        // it.
        this.loader.caixa.expenses.clear();

        for (DataSnapshot d : dataSnapshot.getChildren()) {
            Despesas p  = d.getValue(Despesas.class);
            this.loader.caixa.expenses.add(p);
        }

        if (this.loader.dialog != null) {
            this.loader.dialog.dismiss();
        }
        this.loader.caixa.loadExpenseCategories(this.loader.date);
    }
}
