/*
 * Handles the payment-method read: refills the activity's method list, sorts it by name so the
 * revenue summary rows appear in that order, then starts the expense download for the carried
 * date. An error shows a message, closes the dialog and stops the chain.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.FormaPagamento;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.Collections;

// Obtém as formas de pagamento, ordena por nome e segue para o download das despesas
class FormsCallback implements ValueEventListener {
    final FormsLoader loader;

    FormsCallback(FormsLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        this.loader.caixa.showMessageDialog("Ops, um erro :(",
                "Ocorreu um erro ao tentar obter as formas de pagamento: " + databaseError.getMessage().toString(),
                "Ok!");
        if (this.loader.dialog != null) {
            this.loader.dialog.dismiss();
        }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        this.loader.caixa.paymentMethods.clear();
        for (DataSnapshot d : dataSnapshot.getChildren()) {
            FormaPagamento p = d.getValue(FormaPagamento.class);
            this.loader.caixa.paymentMethods.add(p);
        }
        // Sorting happens before expenses load, so the list is already ordered when
        // showRevenueSummary iterates it.
        Collections.sort(this.loader.caixa.paymentMethods, new FormsComparator(this));

        if (this.loader.dialog != null) {
            this.loader.dialog.dismiss();
        }
        this.loader.caixa.loadExpenses(this.loader.date);
    }
}
