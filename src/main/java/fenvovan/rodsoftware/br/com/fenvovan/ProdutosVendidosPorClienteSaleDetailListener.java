/*
 * Receives the Det_Venda items of one sale header for ReportDataLoader and appends them to its
 * shared saleDetails list. A success posts a SaleDetailProgressUpdate to the handler. Both
 * outcomes raise completedDetails, and the listener whose count reaches saleHeaders.size() sets
 * done.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * One instance per sale header. All details under that header are added. The counter rises on
 * success and on failure and ends the wait at saleHeaders.size().
 */
class ProdutosVendidosPorClienteSaleDetailListener implements ValueEventListener {
    ReportDataLoader loader;

    public ProdutosVendidosPorClienteSaleDetailListener(ReportDataLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        loader.activity.showAlert("Ops, um erro :(",
                "Ocorreu um erro ao obter os detalhes da venda: \n\n"
                        + databaseError.getMessage().toString(),
                "Ok");
        // A failed header still counts toward the total.
        if (++loader.completedDetails == loader.saleHeaders.size()) {
            loader.done = true;
        }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        for (DataSnapshot postDataSnapshot : dataSnapshot.getChildren()) {
            // The new object is replaced at once by the deserialized one, so only getValue's
            // result is added.
            Detalhe_Venda currentDetail = new Detalhe_Venda();
            currentDetail = postDataSnapshot.getValue(Detalhe_Venda.class);
            loader.saleDetails.add(currentDetail);
        }
        loader.completedDetails++;
        // Posted after the increment, so any count the update reads already includes this header.
        loader.handler.post(new SaleDetailProgressUpdate(this));
        if (loader.completedDetails == loader.saleHeaders.size()) {
            loader.done = true;
        }
    }
}
