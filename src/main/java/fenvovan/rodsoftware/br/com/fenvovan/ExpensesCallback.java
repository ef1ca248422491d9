package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Despesas;

import com.google.firebase.database.DataSnapshot;

import h3.a_2;
import h3.i_2;

/**
 * On success it replaces the expense list and starts the category step. On error it shows a
 * message and ends the chain.
 */
class ExpensesCallback implements i_2 {
    final ExpensesLoader loader;

    ExpensesCallback(ExpensesLoader loader) {
        this.loader = loader;
    }

    @Override
    public void a(a_2 databaseError) {
        this.loader.caixa.showMessageDialog("Ops, um erro :(",
                "Ocorreu um erro ao tentar obter as despesas:\n\n" + databaseError.g(),
                "Ok!");

        if (this.loader.dialog != null) {
            this.loader.dialog.dismiss();
        }
    }

    @Override
    public void b(DataSnapshot dataSnapshot) {
        // Cleared first, so an empty result leaves expenses at zero.
        this.loader.caixa.expenses.clear();

        for (DataSnapshot d : dataSnapshot.d()) {
            Despesas p  = d.i(Despesas.class);
            this.loader.caixa.expenses.add(p);
        }

        if (this.loader.dialog != null) {
            this.loader.dialog.dismiss();
        }
        this.loader.caixa.loadExpenseCategories(this.loader.date);
    }
}
