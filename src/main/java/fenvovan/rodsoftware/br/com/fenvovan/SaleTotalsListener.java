/*
 * Second step of finishing a sale. It sums total, profit and remaining over every item of the
 * sale, then detaches from the items query. It reuses the saver's query and listener fields for a
 * new listener on the sale's Cab_Venda header, handled by SaleHeaderUpdateListener. The progress
 * dialog stays open with a new message.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;

import java.util.Iterator;

// Soma os itens da venda e depois lê o cabeçalho para gravar os totais
class SaleTotalsListener implements ValueEventListener {

    final SaleTotalsSaver saver;

    SaleTotalsListener(SaleTotalsSaver saver) {
        this.saver = saver;
    }

    @Override
    public void onCancelled(DatabaseError error) {
        this.saver.query.removeEventListener(this.saver.listener);
        this.saver.progressDialog.dismiss();
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        // All sums are reset first so a repeated delivery starts from zero.
        this.saver.items.clear();
        SaleTotalsSaver totalsSaver = this.saver;
        totalsSaver.total = Double.valueOf(0);
        totalsSaver.profit = Double.valueOf(0);
        totalsSaver.remaining = Double.valueOf(0);
        Iterator iterator = snapshot.getChildren().iterator();

        // Items with valor_total 10.00 and 4.00 and lucro 3.00 and 1.50 give total 14.00, profit
        // 4.50 and remaining 14.00.
        do {
            if (!iterator.hasNext()) {
                break;
            }

            DataSnapshot child = ((DataSnapshot) iterator.next());
            Detalhe_Venda item = child.getValue(Detalhe_Venda.class);
            this.saver.items.add(item);
            SaleTotalsSaver totalSaver = this.saver;
            totalSaver.total = Double.valueOf((totalSaver.total + item.getValor_total()));
            SaleTotalsSaver profitSaver = this.saver;
            profitSaver.profit = Double.valueOf((profitSaver.profit + item.getLucro()));
            SaleTotalsSaver remainingSaver = this.saver;
            remainingSaver.remaining = Double.valueOf((remainingSaver.remaining + item.getValor_total()));
        } while(true);

        SaleTotalsSaver headerSaver = this.saver;
        // Must detach before query and listener are overwritten below, because after that the
        // items registration could no longer be found to remove.
        headerSaver.query.removeEventListener(headerSaver.listener);
        this.saver.progressDialog.setMessage("Salvando os totais da venda");
        headerSaver = this.saver;
        headerSaver.query = headerSaver.activity.databaseRef.child("Cab_Venda").child(this.saver.activity.currentUser.getUid()).child(this.saver.activity.saleUid);
        headerSaver = this.saver;
        // SaleHeaderUpdateListener removes this new registration through the same fields.
        headerSaver.listener = headerSaver.query.addValueEventListener(new SaleHeaderUpdateListener(this));
    }

}
