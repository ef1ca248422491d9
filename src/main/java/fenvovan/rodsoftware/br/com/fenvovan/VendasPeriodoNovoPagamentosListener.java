/*
 * Single-read listener for one sale header's payments on the VendasPeriodoNovo screen. The loader
 * creates one per header, and they all share its counter and the screen's listaItens. Each success
 * appends that header's payments, counts itself and posts a progress message. The reply that makes
 * concluidos equal to cabecalhos.size() closes the dialog, posts the totals recalculation and
 * calls baixarParcelas on listaVendas.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Handles the payments of one header. Completion is only known once concluidos reaches
 * cabecalhos.size().
 */
class VendasPeriodoNovoPagamentosListener implements ValueEventListener {
    final VendasPeriodoNovoPagamentosLoader loader;

    VendasPeriodoNovoPagamentosListener(VendasPeriodoNovoPagamentosLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        loader.vendas.mostrarAviso("Ops, um erro :(",
                "Ocorreu um erro ao tentar baixar os pagamentos:\n\n" + databaseError.getMessage(), "Ok!");
        // The error path only closes the dialog; it neither posts PaymentsLoadedUpdater nor calls
        // baixarParcelas.
        loader.concluidos++;
        // A failed query still counts towards closing the progress dialog
        if(loader.concluidos == loader.cabecalhos.size()) {
            if(loader.dialog != null) {
                loader.dialog.dismiss();
            }
        }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        for(DataSnapshot snapshot : dataSnapshot.getChildren()) {
            // Every child of the filtered query is one Pagamentos row; results from all headers
            // accumulate in the same list.
            loader.vendas.listaItens.add((Pagamentos) snapshot.getValue(Pagamentos.class));
        }
        loader.concluidos++;
        // Posted after every successful header, not only the last.
        loader.handler.post(new PaymentsProgressUpdater(this));
        // Last pending query finished
        if(loader.concluidos == loader.cabecalhos.size()) {
            if(loader.dialog != null) {
                loader.dialog.dismiss();
            }
            // Runs only once, after every header's query has counted in.
            loader.handler.post(new PaymentsLoadedUpdater(this));
            // baixarParcelas is called directly on this callback's thread, unlike the totals
            // recalculation above it, which is posted to the handler.
            loader.vendas.baixarParcelas(loader.vendas.listaVendas);
        }
    }

    /**
     * Runs through the handler and recalculates the payment totals from listaItens.
     */
    static class PaymentsLoadedUpdater implements Runnable {

        /**
         * Holds the listener only to reach the loader and the screen's listaItens when run
         * executes.
         */
        PaymentsLoadedUpdater(
                VendasPeriodoNovoPagamentosListener pagamentosListener) {
            this.listener = pagamentosListener;
        }

        @Override
        public void run() {
            listener.loader.vendas.atualizarTotalPagamentos(listener.loader.vendas.listaItens);
        }

        final VendasPeriodoNovoPagamentosListener listener;
    }

    /**
     * Shows text such as "Pesquisando pagamentos (4 de 10)", with cabecalhos.size() as the total.
     */
    static class PaymentsProgressUpdater implements Runnable {

        PaymentsProgressUpdater(
                VendasPeriodoNovoPagamentosListener pagamentosListener) {
            this.listener = pagamentosListener;
        }

        @Override
        public void run() {
            // concluidos is read when this runs and also includes error replies, so the figure can
            // be ahead of the reply that posted this update.
            listener.loader.dialog.setMessage("Pesquisando pagamentos (" +
                    listener.loader.concluidos + " de " + listener.loader.cabecalhos.size() + ")");
        }

        final VendasPeriodoNovoPagamentosListener listener;
    }
}
