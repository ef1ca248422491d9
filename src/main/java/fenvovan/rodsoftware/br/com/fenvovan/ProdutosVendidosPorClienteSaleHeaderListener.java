/*
 * Receives the Cabecalho_Venda records for one date for ReportDataLoader and appends them to its
 * shared saleHeaders list. A success posts a SaleHeaderProgressUpdate. Both outcomes raise
 * completedHeaders, and reaching dates.size() sets done. The size of saleHeaders at that point is
 * what the detail stage later counts against.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * One instance per date lookup. Every header found for that date is added. The counter rises on
 * success and on failure, so it reaches dates.size() and ends the loader's wait.
 */
class ProdutosVendidosPorClienteSaleHeaderListener implements ValueEventListener {
    ReportDataLoader loader;

    public ProdutosVendidosPorClienteSaleHeaderListener(ReportDataLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        loader.activity.showAlert("Ops, um erro :(",
                "Ocorreu um erro ao tentar obter o Cabeçalho da Venda: " + databaseError.getMessage().toString(),
                "Ok");
        // A failed date still counts toward the total.
        if (++loader.completedHeaders == loader.dates.size()) {
            loader.done = true;
        }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        for (DataSnapshot postDataSnapshot : dataSnapshot.getChildren()) {
            Cabecalho_Venda currentHeader = new Cabecalho_Venda();
            // The new instance is overwritten immediately, so only the deserialized header is
            // stored.
            currentHeader = postDataSnapshot.getValue(Cabecalho_Venda.class);
            loader.saleHeaders.add(currentHeader);
        }
        loader.completedHeaders++;
        loader.handler.post(new SaleHeaderProgressUpdate(this));
        // Checked after every answer, so done is set by whichever date answers last, not by the
        // last one queried.
        if (loader.completedHeaders == loader.dates.size()) {
            loader.done = true;
        }
    }
}
