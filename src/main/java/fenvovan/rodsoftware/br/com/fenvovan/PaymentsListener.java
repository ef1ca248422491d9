package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * onCancelled reports the error and onDataChange copies the payments. Both set done, which releases the wait in
 * ClienteMovimentosLoader.run. Rows are added only when dataSnapshot.exists() is true.
 */
class PaymentsListener implements ValueEventListener {
    final ClienteMovimentosLoader loader;
        PaymentsListener(ClienteMovimentosLoader loader) {
            this.loader = loader;
        }
        @Override
        public void onCancelled(final DatabaseError databaseError) {
                // reporta o erro
                loader.handler.post(new PaymentsErrorReporter(this, databaseError));
                loader.done = true;
            }
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                for (DataSnapshot snap : dataSnapshot.getChildren()) {
                        loader.paymentsList.add(snap.getValue(Pagamentos.class));
                }
            }
                loader.done = true;
        }
    }
