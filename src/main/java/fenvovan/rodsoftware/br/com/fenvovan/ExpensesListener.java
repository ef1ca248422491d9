/*
 * Receives the first result of the expenses query for a LucroMenosDespesaExpensesLoader and keeps
 * only the expenses whose date is in the loader's date list. It then detaches itself, closes the
 * loader's progress dialog and passes the loader's sales and filtered expenses to the activity's
 * showTotals. Every field it reads or writes belongs to the loader.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.widget.Toast;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Despesas;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class ExpensesListener implements ValueEventListener{
    final LucroMenosDespesaExpensesLoader loader;

    ExpensesListener(LucroMenosDespesaExpensesLoader loader){
        this.loader = loader;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // Detaching here, as in both data branches, stops later database changes from firing this
        // listener again and re-running the totals.
        loader.query.removeEventListener(loader.listener);
        loader.dialog.dismiss();
        Toast.makeText(loader.activity.getApplicationContext(), "Erro: "+databaseError.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if (dataSnapshot.exists()){
            for (DataSnapshot dados: dataSnapshot.getChildren()) {
                Despesas tmp;
                tmp = dados.getValue(Despesas.class);
                // Every child is deserialized and appended, so expenses holds the whole fetched
                // set before the date filter runs.
                loader.expenses.add(tmp);
            }

            // Keep only the expenses made on one of the selected dates
            for(int i=0; i<loader.dates.size(); i++) {
                for (int j = 0; j < loader.expenses.size(); j++) {
                    // Dates are compared as strings, so an expense matches only when its data text
                    // equals a listed dd-MM-yyyy value exactly; matches come out grouped in the
                    // order of the date list.
                    if(((Despesas) loader.expenses.get(j)).getData().equals(loader.dates.get(i))){
                        loader.filteredExpenses.add(((Despesas) loader.expenses.get(j)));
                    }
                }
            }
            loader.query.removeEventListener(loader.listener);
            loader.dialog.dismiss();
            loader.activity.showTotals(loader.sales, loader.filteredExpenses);
        }else{
            // When no expenses exist, the totals are shown with the sales and an empty expense list.
            loader.query.removeEventListener(loader.listener);
            loader.dialog.dismiss();
            loader.activity.showTotals(loader.sales, loader.filteredExpenses);
        }
    }
}
