package fenvovan.rodsoftware.br.com.fenvovan;

import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Despesas;

import h3.a_2;
import h3.i_2;

/**
 * Final step of a search: collects all of the user's expenses, keeps those inside the period, and
 * shows them along with the balance.
 */
class ExpenseLoadListener implements i_2 {
    private final ExpenseLoader loader;

    ExpenseLoadListener(ExpenseLoader expenseLoader) {
        loader = expenseLoader;
    }

    @Override
    public void a(a_2 databaseError) {
        Toast.makeText(loader.activity.getApplicationContext(), "Erro ao fazer a consulta das despesas: " + databaseError.g(), Toast.LENGTH_LONG).show();
        loader.query.s(loader.listener);
    }

    @Override
    public void b(DataSnapshot dataSnapshot) {
        // When the node does not exist, the expense list is empty and the balance equals the
        // payment total.
        if (dataSnapshot.c()) {
            for (DataSnapshot snapshot : dataSnapshot.d()) {
                Despesas expense = snapshot.i(Despesas.class);
                loader.allExpenses.add(expense);
            }
        }
        //Filtrar apenas datas que estão no período informado
        for (int d = 0; d < loader.dates.size(); d++) {
            for (int i = 0; i < loader.allExpenses.size(); i++) {
                Despesas expense = (Despesas) loader.allExpenses.get(i);
                if (expense.getData().equals(loader.dates.get(d))) {
                    loader.periodExpenses.add((Despesas) loader.allExpenses.get(i));
                }
            }
        }
        //Chama rotina que vai listar as despesas filtradas
        loader.activity.showExpenses(loader.periodExpenses);

        loader.query.s(loader.listener);
        loader.dialog.dismiss();
    }
}
