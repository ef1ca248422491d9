/*
 * Shows the sales query's database error message in the activity's warning dialog, reached through
 * the listener's loader. The dialog can only be closed with its button.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DatabaseError;

class SalesErrorReporter implements Runnable {
    final ListarClientesSalesListener listener;
    final DatabaseError databaseError;
        SalesErrorReporter(ListarClientesSalesListener listener, DatabaseError databaseError) {
            this.listener = listener;
            this.databaseError = databaseError;
        }
        @Override
        public void run() {
                listener.loader.activity.showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao pesquisar as vendas " +
                                                                           "do seu cliente:\n" + databaseError.getMessage(),
                                                           "Ok, vou tentar novamente!"
                                                          );
        }
    }
