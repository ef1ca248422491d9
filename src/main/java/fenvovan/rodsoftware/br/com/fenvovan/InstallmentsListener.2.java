package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * a reports the error and b copies the installments. Both set done, which releases the wait in
 * ClienteMovimentosLoader.run. Rows are added only when dataSnapshot.c() is true.
 */
class InstallmentsListener implements ValueEventListener {
    final ClienteMovimentosLoader loader;
        InstallmentsListener(ClienteMovimentosLoader loader) {
            this.loader = loader;
        }
        @Override
        public void a(final DatabaseError databaseError) {
                // reporta o erro
                loader.handler.post(new InstallmentsErrorReporter(this, databaseError));
                loader.done = true;
            }
        @Override
        public void b(DataSnapshot dataSnapshot) {
                if (dataSnapshot.c()) {
                    for (DataSnapshot snap : dataSnapshot.d()) {
                        loader.installmentsList.add(snap.i(Parcelas.class));
                }
            }
                loader.done = true;
        }
    }
