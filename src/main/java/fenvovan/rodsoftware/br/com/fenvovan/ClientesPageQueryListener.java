package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.database.DataSnapshot;

/**
 * Callback for each later clients page, queried from lastKey. It follows the same flag rules as
 * the first-page listener.
 */
class ClientesPageQueryListener implements ValueEventListener {
                            final SyncClientes sync;

                            ClientesPageQueryListener(SyncClientes sync) {
                                this.sync = sync;
                            }

                            @Override
                            public void onCancelled(DatabaseError error) {
                                // TODO Tratar a falha na conexão aqui

                                // em caso de erro transforma a flag "clientesLoaded" em "true";
                                // e a flag "errorOccurred" também em "true";
                                // Setting clientesLoaded here releases the wait after a failed
                                // query. errorOccurred, set first, then ends the page loop, and
                                // the final check skips finish.
                                sync.errorOccurred = true;
                                sync.clientesLoaded = true;

                                sync.backup.showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista de Clientes:\n" + error.getMessage(), "Ok");
                                if (sync.dialog.isShowing()) {
                                    sync.dialog.dismiss();
                                }
                            }

                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {

                                // Appends to sync.clientes, which SyncClientes empties after
                                // saving each page, so the list holds one page at a time. lastKey
                                // moves to this page's last key.
                                for (DataSnapshot data : dataSnapshot.getChildren()) {
                                    sync.lastKey = data.getKey();
                                    sync.clientes.add(data.getValue(Clientes.class));
                                }
                                sync.count = dataSnapshot.getChildrenCount();

                                // A full page keeps the loop going and a short one ends it. A
                                // count above numberOfChildren matches neither branch, leaving
                                // hasMore and pageNumber as they were.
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
