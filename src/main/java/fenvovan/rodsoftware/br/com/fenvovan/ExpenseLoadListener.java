/*
 * Receives the reply to the expense query started by ExpenseLoader and keeps only the expenses
 * whose date string matches one of the loader's dates. It passes them to the activity for display,
 * then unregisters itself and dismisses the progress dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Despesas;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class ExpenseLoadListener implements ValueEventListener {
    private final ExpenseLoader loader;

    ExpenseLoadListener(ExpenseLoader expenseLoader) {
        loader = expenseLoader;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // Failure shows no list, but the non-cancelable dialog is still dismissed so the screen is
        // not left blocked.
        Toast.makeText(loader.activity.getApplicationContext(), "Erro ao fazer a consulta das despesas: " + databaseError.getMessage(), Toast.LENGTH_LONG).show();
        loader.query.removeEventListener(loader.listener);
        loader.dialog.dismiss();
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if (dataSnapshot.exists()) {
            for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                Despesas expense = snapshot.getValue(Despesas.class);
                loader.allExpenses.add(expense);
            }
        }
        //Filtrar apenas datas que estão no período informado
        for (int d = 0; d < loader.dates.size(); d++) {
            // Dates drive the outer loop, so results come out in date order: dates [A, B] and
            // stored expenses dated B, A, B give A, B, B. Matching is exact string equality.
            for (int i = 0; i < loader.allExpenses.size(); i++) {
                Despesas expense = (Despesas) loader.allExpenses.get(i);
                if (expense.getData().equals(loader.dates.get(d))) {
                    loader.periodExpenses.add((Despesas) loader.allExpenses.get(i));
                }
            }
        }
        //Chama rotina que vai listar as despesas filtradas
        loader.activity.showExpenses(loader.periodExpenses);

        loader.query.removeEventListener(loader.listener);
        loader.dialog.dismiss();
    }
}
