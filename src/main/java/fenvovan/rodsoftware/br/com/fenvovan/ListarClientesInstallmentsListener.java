/*
 * Collects the Parcelas children of a Firebase read into ClienteMovimentosLoader.installmentsList,
 * using the shared done flag to tell the loader the read is over.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * onCancelled reports the error and onDataChange copies the installments. Both set done, which releases the wait in
 * ClienteMovimentosLoader.run. Rows are added only when dataSnapshot.exists() is true.
 */
class ListarClientesInstallmentsListener implements ValueEventListener {
    final ClienteMovimentosLoader loader;
        ListarClientesInstallmentsListener(ClienteMovimentosLoader loader) {
            this.loader = loader;
        }
        @Override
        public void onCancelled(final DatabaseError databaseError) {
                // reporta o erro
                loader.handler.post(new InstallmentsErrorReporter(this, databaseError));
                // The report is only posted, so the loader may see done before the error message
                // appears.
                loader.done = true;
            }
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    for (DataSnapshot snap : dataSnapshot.getChildren()) {
                        // Each child is mapped to Parcelas by field name and appended; rows
                        // already in installmentsList stay.
                        loader.installmentsList.add(snap.getValue(Parcelas.class));
                }
            }
                // Set after the loop, so an empty or missing result still ends the wait, with
                // nothing added.
                loader.done = true;
        }
    }
