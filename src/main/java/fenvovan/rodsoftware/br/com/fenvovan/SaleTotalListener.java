/*
 * Receives the sale's item list once for SaleTotalLoader and sums each item's valor_total into
 * loader.total. It shows the finish button only when the sum is above zero and writes the
 * formatted total into the activity's label. It then detaches and closes the progress dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.view.View;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;

import java.util.Iterator;

// Soma os itens da venda, exibe o total e mostra o botão de finalizar quando há valor
class SaleTotalListener implements ValueEventListener {

    final SaleTotalLoader loader;

    SaleTotalListener(SaleTotalLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onCancelled(DatabaseError error) {
        this.loader.query.removeEventListener(this.loader.listener);
        this.loader.progressDialog.dismiss();
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        // Reset before summing so a repeated delivery does not add onto the earlier result.
        this.loader.sales.clear();
        SaleTotalLoader totalLoader = this.loader;
        totalLoader.total = Double.valueOf(0);
        Iterator iterator = snapshot.getChildren().iterator();

        // Walks every child: items of 10.00 and 5.50 give 15.50, and an empty sale leaves 0.0.
        do {
            if (!iterator.hasNext()) {
                break;
            }

            DataSnapshot child = ((DataSnapshot) iterator.next());
            Detalhe_Venda item = child.getValue(Detalhe_Venda.class);
            this.loader.sales.add(item);
            SaleTotalLoader currentLoader = this.loader;
            currentLoader.total = Double.valueOf((currentLoader.total + item.getValor_total()));
        } while(true);

        if (this.loader.total > 0) {
            this.loader.activity.finishButton.setVisibility(View.VISIBLE);
        } else {
            // A total of zero or below hides the button, so an empty sale cannot be finished.
            if (this.loader.total <= 0) {
                this.loader.activity.finishButton.setVisibility(View.GONE);
            }
        }

        SaleTotalLoader resultLoader = this.loader;
        resultLoader.activity.totalLabel.setText(resultLoader.activity.formatCurrency(resultLoader.total));
        SaleTotalLoader finishedLoader = this.loader;
        // Detaching makes this a one-time read, so later item changes do not update the label
        // until loadSaleTotal runs again.
        finishedLoader.query.removeEventListener(finishedLoader.listener);
        this.loader.progressDialog.dismiss();
    }

}
