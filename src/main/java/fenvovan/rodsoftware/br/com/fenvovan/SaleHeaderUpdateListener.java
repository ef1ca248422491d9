/*
 * Third step of finishing a sale. It takes the current sale header and copies in the total, profit
 * and remaining values summed by SaleTotalsListener, then sets status PENDENTE. It detaches the
 * header listener and writes the header back under Cab_Venda, with FinishSaleListener handling the
 * result.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

// Grava os totais no cabeçalho da venda e marca a venda como PENDENTE
class SaleHeaderUpdateListener implements ValueEventListener {

    final SaleTotalsListener totalsListener;

    SaleHeaderUpdateListener(SaleTotalsListener totalsListener) {
        this.totalsListener = totalsListener;
    }

    @Override
    public void onCancelled(DatabaseError error) {
        this.totalsListener.saver.progressDialog.dismiss();
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        // Requires the header to exist; for a missing node getValue returns null.
        Cabecalho_Venda cabecalho = snapshot.getValue(Cabecalho_Venda.class);
        cabecalho.setTotal(this.totalsListener.saver.total);
        cabecalho.setLucro(this.totalsListener.saver.profit);
        // remaining equals total here, since both are summed from the same valor_total field.
        cabecalho.setRestante(this.totalsListener.saver.remaining);
        cabecalho.setStatus("PENDENTE");
        SaleTotalsSaver totalsSaver = this.totalsListener.saver;
        // Removed before setValue, because this live listener sits on the same path being written
        // and would otherwise fire again with the new data.
        totalsSaver.query.removeEventListener(totalsSaver.listener);
        this.totalsListener.saver.activity.databaseRef.child("Cab_Venda").child(this.totalsListener.saver.activity.currentUser.getUid()).child(cabecalho.getUid()).setValue(cabecalho).addOnCompleteListener(new FinishSaleListener(this));
    }

}
