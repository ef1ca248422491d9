/*
 * Firebase listener for the user's sale headers that tallies money and counts per status and shows
 * them on the dashboard. Each onDataChange resets the loader's six accumulators, sums every child
 * snapshot, writes the results straight to the views and closes the sales progress dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class SalesSummaryListener implements ValueEventListener {

    final SalesSummaryLoader loader;

    SalesSummaryListener(SalesSummaryLoader carregaSVenda) {
        this.loader = carregaSVenda;
    }

    @Override
    public void onCancelled(DatabaseError databaseError)
    {
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot)
    {
        // Resetting is needed because the listener fires again on each change under the query;
        // without it the new sums would add onto the old ones.
        this.loader.openTotal = Double.valueOf(0.0);
        this.loader.pendingTotal = Double.valueOf(0.0);
        this.loader.paidTotal = Double.valueOf(0.0);

        this.loader.openCount = 0;
        this.loader.pendingCount = 0;
        this.loader.paidCount = 0;

        // With no sales saved the loop is skipped and every view shows zero.
        if (dataSnapshot.exists())
        {
            for (DataSnapshot sales : dataSnapshot.getChildren()) {

                this.loader.currentSale = (Cabecalho_Venda) sales.getValue(Cabecalho_Venda.class);

                // Statuses match exactly and case-sensitively; any other status is counted
                // nowhere. Example: ABERTA with total 100 plus PENDENTE with total 80 and 30
                // remaining give open 100 and pending 30, since pending sums getRestante.
                if (this.loader.currentSale.getStatus().equals("ABERTA"))
                {
                    this.loader.openTotal = this.loader.openTotal + this.loader.currentSale.getTotal();
                    this.loader.openCount++;
                }
                if (this.loader.currentSale.getStatus().equals("PENDENTE"))
                {
                    this.loader.pendingTotal = this.loader.pendingTotal + this.loader.currentSale.getRestante();
                    this.loader.pendingCount++;
                }
                if (this.loader.currentSale.getStatus().equals("PAGO"))
                {
                    this.loader.paidTotal = this.loader.paidTotal + this.loader.currentSale.getTotal();
                    this.loader.paidCount++;
                }
            }
        }
        //IMPRIMIR
        //Cab_Vendas Total
        this.loader.panel.openSalesView.setText(this.loader.panel.formatCurrency(this.loader.openTotal));
        this.loader.panel.pendingSalesView.setText(this.loader.panel.formatCurrency(this.loader.pendingTotal));
        this.loader.panel.paidSalesView.setText(this.loader.panel.formatCurrency(this.loader.paidTotal));

        //Cab_Vendas Quantidade
        this.loader.panel.openCountView.setText(String.valueOf(this.loader.openCount));
        this.loader.panel.pendingCountView.setText(String.valueOf(this.loader.pendingCount));
        this.loader.panel.paidCountView.setText(String.valueOf(this.loader.paidCount));

        this.loader.dialog.dismiss();
    }
}
