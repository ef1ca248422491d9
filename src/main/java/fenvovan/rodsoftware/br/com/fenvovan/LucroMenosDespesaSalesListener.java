/*
 * Handles the sales read of the profit-minus-expenses report for SalesLoader. It fills
 * loader.sales, copies the sales dated on a selected day into filteredSales, and hands those to
 * activity.listExpenses to continue with expenses. Every path removes the listener and closes the
 * dialog, so this continuous listener acts on only one result.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.widget.Toast;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Collects every sale in the snapshot, keeps those dated within loader.dates, then starts the
 * expense step.
 */
class LucroMenosDespesaSalesListener implements ValueEventListener {

    final SalesLoader loader;

    LucroMenosDespesaSalesListener(SalesLoader loader){
        this.loader = loader;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // Removed first so a later data change cannot call back into a report that has already
        // failed; the error is only shown, and the report stops.
        loader.query.removeEventListener(loader.listener);
        loader.dialog.dismiss();
        Toast.makeText(loader.activity.getApplicationContext(), "Erro: "+databaseError.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if (dataSnapshot.exists()){
            for (DataSnapshot dados: dataSnapshot.getChildren()) {
                Cabecalho_Venda tmp;
                tmp = dados.getValue(Cabecalho_Venda.class);
                // Appended without clearing; the listener is removed after this pass, so sales is
                // filled only once.
                loader.sales.add(tmp);
            }

            // Keep only the sales made on one of the selected dates
            for(int i=0; i<loader.dates.size(); i++) {
                for (int j = 0; j < loader.sales.size(); j++) {
                    // Dates are compared as text, so a sale's date must use the list's dd-MM-yyyy
                    // form. Each listed date is distinct, so a sale is added at most once.
                    if(((Cabecalho_Venda) loader.sales.get(j)).getData().equals(loader.dates.get(i))){
                        loader.filteredSales.add(((Cabecalho_Venda) loader.sales.get(j)));
                    }
                }
            }
            loader.query.removeEventListener(loader.listener);
            loader.dialog.dismiss();
            // The dialog is already dismissed; the dates are passed on so the expense step can
            // filter by the same days.
            loader.activity.listExpenses(loader.dates, loader.filteredSales);
        }else{
            // When no sales exist, the chain stops here: no expenses are loaded and showTotals is
            // never called.
            loader.query.removeEventListener(loader.listener);
            loader.dialog.dismiss();
            Toast.makeText(loader.activity.getApplicationContext(), "Você deve primeiro efetuar uma venda, para depois gerar o relatório!", Toast.LENGTH_LONG).show();
        }
    }
}
