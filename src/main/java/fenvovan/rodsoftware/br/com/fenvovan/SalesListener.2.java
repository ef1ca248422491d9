package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * a reports the error and b copies the sale headers. Both set done, which releases the wait in
 * ClienteMovimentosLoader.run. Rows are added only when dataSnapshot.c() is true.
 */
class SalesListener implements ValueEventListener {
    final ClienteMovimentosLoader loader;
        SalesListener(ClienteMovimentosLoader loader) {
            this.loader = loader;
        }
        @Override
        public void a(final DatabaseError databaseError) {
                // reporta o erro
                loader.handler.post(new SalesErrorReporter(this, databaseError));
                loader.done = true;
            }
        @Override
        public void b(DataSnapshot dataSnapshot) {
                if (dataSnapshot.c()) {
                    for (DataSnapshot snap : dataSnapshot.d()) {
                        loader.salesList.add(snap.i(Cabecalho_Venda.class));
                }
            }
                loader.done = true;
        }
    }
