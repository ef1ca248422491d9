package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import com.google.firebase.database.DataSnapshot;

import h3.a_2;
import h3.i_2;

/**
 * a reports the error and b copies the installments. Both set done, which releases the wait in
 * ClienteMovimentosLoader.run. Rows are added only when dataSnapshot.c() is true.
 */
class InstallmentsListener implements i_2 {
    final ClienteMovimentosLoader loader;
        InstallmentsListener(ClienteMovimentosLoader loader) {
            this.loader = loader;
        }
        @Override
        public void a(final a_2 databaseError) {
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
