/*
 * Rebuilds a sale header's profit, total and remaining balance from the sale's item records,
 * writing the results straight into the fields of the RecalcularTotalVendaTask that registered it.
 * On every callback it unregisters itself from the task's query and dismisses the progress dialog.
 * It then either saves the header through cliente.updateSaleHeader, or shows a message when the
 * sale has no items or the read fails.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class DetalhesVendaListener implements ValueEventListener {

    private final RecalcularTotalVendaTask task;

    DetalhesVendaListener(RecalcularTotalVendaTask recalcularTotalVendaTask) {
        task = recalcularTotalVendaTask;
    }

    @Override
    public void onDataChange(final DataSnapshot dataSnapshot) {
        if (dataSnapshot.exists()) {
            for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                Detalhe_Venda detalhe = snapshot.getValue(Detalhe_Venda.class);
                task.detalhes.add(detalhe);
            }

            // The amount already paid is the old total minus the old remaining balance, taken
            // before the items change the total; for example, total 100 and restante 40 give
            // valorPago 60. When restante is not below total, valorPago stays at zero.
            if (task.venda.getRestante() < task.venda.getTotal())
                task.valorPago = task.cliente.roundValue(task.venda.getTotal() -
                                                                 task.venda.getRestante());

            // Recalcula o lucro e o total desta venda
            for (int index = 0; index < task.detalhes.size(); index++) {
                // The sums start from the task's zeroed fields, so each item adds its profit and
                // line total once, with cliente.roundValue applied after every addition.
                task.lucro =
                        task.cliente.roundValue(task.lucro +
                                                        ((Detalhe_Venda) task.detalhes.get(
                                                                index)).getLucro());
                task.total =
                        task.cliente.roundValue(task.total +
                                                        ((Detalhe_Venda) task.detalhes.get(
                                                                index)).getValor_total());
            }

            // The new balance keeps what was already paid: items summing to 80 with valorPago 60
            // leave restante 20.
            task.restante = task.cliente.roundValue(task.total - task.valorPago);
            task.venda.setLucro(task.lucro);
            task.venda.setRestante(task.restante);
            task.venda.setTotal(task.total);

            // Removing the listener makes this a one-time read, so later changes to the items do
            // not rerun these sums on the same task.
            task.query.removeEventListener(task.listener);

            task.progressDialog.dismiss();

            task.cliente.updateSaleHeader(task.venda);
        } else {
            // Não encontrou nenhum item na venda: avisa que não é possível recalcular o total

            task.query.removeEventListener(task.listener);

            // With no item records the header is left untouched, since there is nothing to sum.
            task.progressDialog.dismiss();

            task.cliente.showMessage("Não podemos continuar...",
                                     "Não existe nenhum produto na lista de compras, portanto " +
                                             "não é possível recalcular o total da venda",
                                     "Ok, vou verificar");

        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        task.query.removeEventListener(task.listener);

        task.progressDialog.dismiss();

        task.cliente.showMessage("Não podemos continuar...",
                                 "Não foi possível ler os itens da venda, portanto " +
                                         "não é possível recalcular o total da venda",
                                 "Ok, vou verificar");
    }
}
