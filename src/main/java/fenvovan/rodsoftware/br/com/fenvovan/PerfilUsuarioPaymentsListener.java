/*
 * Handles the result of the day's payments query. It clears the loader's list and counters, then
 * keeps only children whose data matches the loader's date. It sums their valor into total and
 * writes the total and the count to the profile screen. It then detaches itself through the
 * loader's stored query and listener handle, closes the dialog and starts the expenses summary for
 * the same date, so payments are totalled before expenses.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

// ==========================================================================
// PaymentsLoader — listener de resultado da query
// ==========================================================================
class PerfilUsuarioPaymentsListener implements ValueEventListener {

    /**
     * Follows the same pattern as SalesSummaryListener: it totals one snapshot for the loader's
     * date, then removes itself.
     */
    final PerfilUsuarioPaymentsLoader loader;

    PerfilUsuarioPaymentsListener(PerfilUsuarioPaymentsLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onCancelled(DatabaseError error) {
        // loader.listener is the handle that the loader's run() stored from addValueEventListener.
        loader.query.removeEventListener(loader.listener);
        // On error nothing is written and the expenses summary is not started, so those panels
        // keep their old values.
        loader.progressDialog.dismiss();
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        // Limpa os dados da lista de pagamento, caso eles já existam!
        loader.payments.clear();

        // "Zera" a variavel que vai alimentar a caixa de total...
        loader.total = 0.0;
        // Reset before the loop so that a repeated snapshot does not add on top of the previous
        // one.
        loader.count = 0;

        // Each child is mapped to Pagamentos into loader.payment, overwriting the previous one.
        // After the loop that field holds the last child read, whether or not it matched the date.
        for (DataSnapshot data : dataSnapshot.getChildren()) {
            // Transforma o objeto em um pagamento usando o Modelo de Pagamento...
            loader.payment = data.getValue(Pagamentos.class);

            // considera apenas os pagamentos da data selecionada
            if (loader.payment.getData().equals(loader.date)) {
                //Adiciona o objeto pagamento, à lista de pagamentos...
                loader.payments.add(loader.payment);
                // total is a boxed Double, so each addition unboxes it. Example: payments of 10.50
                // and 4.50 give total 15.00 and count 2.
                loader.total = loader.total + loader.payment.getValor();
                loader.count++;
            }
        }

        // Atualiza o total de pagamentos
        loader.perfil.totalPagamentos.setText(loader.perfil.formatCurrency(loader.total));
        // Zero and one both use the singular label. Example: 0 shows "0 Pagamento" and 2 shows "2
        // Pagamentos".
        if (loader.count <= 1) {
            loader.perfil.countPagamentosRecebidos.setText(String.valueOf(loader.count) + " Pagamento");
        } else {
            loader.perfil.countPagamentosRecebidos.setText(String.valueOf(loader.count) + " Pagamentos");
        }

        //Interrompe o evento de listener
        loader.query.removeEventListener(loader.listener);

        // progressDialog may be null here, so the dismiss is guarded.
        if (loader.progressDialog != null) {
            loader.progressDialog.dismiss();
        }

        // Calcula as despesas do dia
        loader.perfil.showExpensesSummary(loader.date);
    }
}
