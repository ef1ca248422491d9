/*
 * Per-sale installment reply for VendasPorCliente. Every instance shares one loader, appending to
 * its installments list and raising its completedCount. Each success posts a progress update. The
 * success that completes the count installs the combined list as the screen's detailList, closes
 * the dialog and starts downloadPayments. That is how the installments stage hands over to
 * payments.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

/**
 * Adds the installments of one sale to the loader's shared list.
 */
class VendasPorClienteInstallmentsCallback implements ValueEventListener {

    final VendasPorClienteInstallmentsLoader loader;

    VendasPorClienteInstallmentsCallback(VendasPorClienteInstallmentsLoader l) {
        loader = l;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        loader.outer.showMessage("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista de parcelas da venda:\n\n" + databaseError.getMessage(),
                "Ok!");
        // A failed query still counts as answered so the dialog can close. Only a successful last
        // answer goes on to payments.
        loader.completedCount++;
        if (loader.completedCount == loader.saleHeaders.size()) {
            if (loader.progressDialog != null) {
                loader.progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
            // Every child of the filtered query maps to one Parcelas; an empty result adds nothing
            // but still counts as an answer.
            loader.installments.add(snapshot.getValue(Parcelas.class));
        }
        loader.completedCount++;
        // The progress update is posted before the completion check, so the last reply posts one
        // too. That update is queued on the handler, while the dismissal below runs directly.
        loader.handler.post(new VendasPorClienteInstallmentsProgressUpdater(this));
        // One query runs per sale; the last one to answer hands the installments over
        if (loader.completedCount == loader.saleHeaders.size()) {
            loader.outer.detailList.clear();
            // detailList is cleared, then replaced, so it becomes the same object as the loader's
            // installments list.
            loader.outer.detailList = loader.installments;
            if (loader.progressDialog != null) {
                loader.progressDialog.dismiss();
            }

            // Payments load only after every installment query has answered, using the same
            // headers.
            loader.outer.downloadPayments(loader.saleHeaders);
        }
    }
}
