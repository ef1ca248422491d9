/*
 * Shows the installments query's database error message in the activity's warning dialog, reaching
 * the activity through the listener's loader. That dialog can't be cancelled, so it stays up until
 * its button is pressed.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DatabaseError;

class InstallmentsErrorReporter implements Runnable {
    final ListarClientesInstallmentsListener listener;
    final DatabaseError databaseError;
        InstallmentsErrorReporter(ListarClientesInstallmentsListener listener, DatabaseError databaseError) {
            this.listener = listener;
            this.databaseError = databaseError;
        }
        @Override
        public void run() {
                listener.loader.activity.showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao pesquisar as " +
                                                                           "parcelas do seu cliente:\n" +
                                                                           databaseError.getMessage(), "Ok, vou tentar novamente!"
                                                          );
        }
    }
