package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import com.google.firebase.database.DataSnapshot;

import java.util.Iterator;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

// Recebe as parcelas de cada venda consultada e atualiza o progresso da consulta.
class VendasPeriodoNovo$InstallmentFetcher$InstallmentQueryCallback implements ValueEventListener {

    VendasPeriodoNovo$InstallmentFetcher$InstallmentQueryCallback(final VendasPeriodoNovo$InstallmentFetcher fetcher) {
        this.fetcher = fetcher;
    }

    /**
     * A failed sale still counts as answered, so the dialog can close. The totals are refreshed
     * only from b.
     */
    @Override
    public void onCancelled(DatabaseError databaseError) {
        fetcher.outer.mostrarAviso("Ops, um erro :(", "Ocorreu um erro ao tentar baixar as " +
                "parcelas:\n\n" + databaseError.getMessage(), "Ok!");
        fetcher.completedCount++;

        if (fetcher.completedCount == fetcher.sales.size()) {
            if (fetcher.progressDialog != null) {
                fetcher.progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        Iterator children = dataSnapshot.getChildren().iterator();

        while(children.hasNext()) {
            DataSnapshot child = (DataSnapshot) children.next();
            Parcelas parcelas = (Parcelas) child.getValue(Parcelas.class);
            fetcher.outer.listaDatas.add(parcelas);
        }

        // The count moves before the progress post and the final check, so only the last answer
        // sees completedCount equal to sales.size().
        fetcher.completedCount++;

        // Atualiza a mensagem de progresso da consulta.
        fetcher.handler.post(new VendasPeriodoNovo$InstallmentFetcher$InstallmentQueryCallback$InstallmentProgressUpdater(this));

        // Após a última resposta fecha o progresso e atualiza os totais.
        if (fetcher.completedCount == fetcher.sales.size()) {
            if (fetcher.progressDialog != null) {
                fetcher.progressDialog.dismiss();
            }

            // Totals are posted only once every sale has answered, so they see the full
            // listaDatas.
            fetcher.handler.post(new VendasPeriodoNovo$InstallmentFetcher$InstallmentQueryCallback$InstallmentsLoadedUpdater(this));
       }
    }

    final VendasPeriodoNovo$InstallmentFetcher fetcher;
}
