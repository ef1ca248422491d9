/*
 * Shows the owning activity's warning dialog for a cancelled Historico_Baixa read, reaching the
 * activity through listener w and then task w, with the database error message appended.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DatabaseError;

class BaixaErrorRunnable implements Runnable {


    final BaixaHistoricoListener w;
    final DatabaseError databaseError;
    BaixaErrorRunnable(BaixaHistoricoListener w, DatabaseError d) {
        this.w = w;
        this.databaseError = d;
    }

    @Override
    public void run() {
        w.w.owner.showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter o histórico de baixas do produto:\n" +
                databaseError.getMessage(),"Ok!");
    }
}
