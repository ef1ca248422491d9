/*
 * Recalculates a sale header once its Det_Venda lines arrive, then saves it through
 * editSaleHeader; when there are no lines it only shows a message. It detaches itself in every
 * branch, so later changes to the lines do not run the sums again.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class RecalculateTotalListener implements ValueEventListener {

    final RecalculateTotalTask owner;

    RecalculateTotalListener(RecalculateTotalTask ref) {
        this.owner = ref;
    }

    @Override
    public void onCancelled(@NonNull DatabaseError error) {
        owner.queryRef.removeEventListener(owner.listener);
        owner.progressDialog.dismiss();
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
        if (dataSnapshot.exists()) {
            for (DataSnapshot childSnapshot : dataSnapshot.getChildren()) {
                Detalhe_Venda sale_item = childSnapshot.getValue(Detalhe_Venda.class);
                // Added to the task's list, which starts empty for each recalculation.
                owner.cartItems.add(sale_item);
            }

            // valor que o cliente já pagou
            if (owner.sale.getRestante() < owner.sale.getTotal()) {
                // paidAmount stays at 0.00 unless restante is below total. Example: total 20.00
                // and restante 12.00 give 8.00 paid.
                owner.paidAmount = owner.activity.roundCurrency(owner.sale.getTotal() - owner.sale.getRestante());
            }

            for (int i = 0; i < owner.cartItems.size(); i++) {
                owner.lucroTotal = owner.activity.roundCurrency(owner.lucroTotal + owner.cartItems.get(i).getLucro());
                owner.valorTotal = owner.activity.roundCurrency(owner.valorTotal + owner.cartItems.get(i).getValor_total());
            }

            // Continuing the example, lines of 10.00 and 5.50 give valorTotal 15.50 and restante
            // 7.50. Each addition is rounded to cents. Nothing clamps the result, so lines worth
            // 6.00 after 8.00 paid give -2.00.
            owner.restanteValue = owner.activity.roundCurrency(owner.valorTotal - owner.paidAmount);

            owner.sale.setLucro(owner.lucroTotal);
            owner.sale.setRestante(owner.restanteValue);
            owner.sale.setTotal(owner.valorTotal);

            // The listener is detached and its progress dialog closed before editSaleHeader opens
            // its own dialog for the write.
            owner.queryRef.removeEventListener(owner.listener);
            owner.progressDialog.dismiss();
            owner.activity.editSaleHeader(owner.sale);
        } else {
            owner.queryRef.removeEventListener(owner.listener);
            owner.progressDialog.dismiss();
            owner.activity.showMessageDialog("Não podemos continuar...", "Não existe nenhum produto na lista de compras, portanto não é possível recalcular o total da venda", "Ok, vou verificar");
        }
    }
}
