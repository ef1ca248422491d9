package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * a reports the error and b copies the payments. Both set done, which releases the wait in
 * ClienteMovimentosLoader.run. Rows are added only when dataSnapshot.c() is true.
 */
class PaymentsListener implements ValueEventListener {
    final ClienteMovimentosLoader loader;
        PaymentsListener(ClienteMovimentosLoader loader) {
            this.loader = loader;
        }
        @Override
        public void a(final DatabaseError databaseError) {
                // reporta o erro
                loader.handler.post(new PaymentsErrorReporter(this, databaseError));
                loader.done = true;
            }
        @Override
        public void b(DataSnapshot dataSnapshot) {
                if (dataSnapshot.c()) {
                for (DataSnapshot snap : dataSnapshot.d()) {
                        loader.paymentsList.add(snap.i(Pagamentos.class));
                }
            }
                loader.done = true;
        }
    }
