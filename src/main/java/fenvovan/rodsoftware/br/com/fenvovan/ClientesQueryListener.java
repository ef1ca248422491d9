package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.database.DataSnapshot;

/**
 * Callback for the first page of Clientes/<user id>. It writes its results into the SyncClientes
 * that is polling clientesLoaded.
 */
class ClientesQueryListener implements ValueEventListener {
            final SyncClientes sync;

            ClientesQueryListener(SyncClientes sync) {
                this.sync = sync;
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // TODO Tratar a falha na conexão aqui

                // em caso de erro transforma a flag "clientesLoaded" em "true";
                // e a flag "errorOccurred" também em "true";
                // clientesLoaded must be set after errorOccurred, or the polling loop in
                // SyncClientes waits forever or goes on before it sees the error.
                sync.errorOccurred = true;
                sync.clientesLoaded = true;

                sync.backup.showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista dos clientes:\n" + error.getMessage(), "Ok");
                if (sync.dialog.isShowing()) {
                    sync.dialog.dismiss();
                }
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {


                // lastKey ends at the key of the last child, where the next page query continues.
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    sync.lastKey = data.getKey();
                    sync.clientes.add(data.getValue(Clientes.class));
                }
                sync.count = dataSnapshot.getChildrenCount();

                // Example with numberOfChildren 50: 50 children keep hasMore true and 7 set it
                // false. Either way pageNumber goes up by one, and clientesLoaded is set only
                // after these fields.
                if (sync.count == sync.backup.numberOfChildren) {

                    // se o número de clientes obtidos da base for igual ao número configurado em
                    // "numberOfChildren", deve apontar a flag "hasMore" para TRUE dessa forma,
                    // siginifica que ainda há items para carregar.
                    sync.hasMore = true;
                    sync.pageNumber++;

                } else if (sync.count < sync.backup.numberOfChildren) {
                    // entretanto, caso o número de items obtidos na carga, seja MENOR que o
                    // número configurado em "numberOfChildren", então apontar o "hasMore"
                    // para FALSE, isso significa que essa foi a última página a ser carregada

                    sync.hasMore = false;
                    sync.pageNumber++;

                }

                // quando a consulta da nuvem terminar, a thread que aguarda pode prosseguir,
                // por isso, troca a flag clientesLoaded para true
                sync.clientesLoaded = true;

            }
        }
