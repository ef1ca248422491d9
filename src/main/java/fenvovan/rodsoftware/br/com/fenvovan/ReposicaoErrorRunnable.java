/*
 * Shows the owning activity's warning dialog for a cancelled Historico_Rep read, reaching the
 * activity through listener w and then task w, with the database error message appended.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DatabaseError;

class ReposicaoErrorRunnable implements Runnable {


    final ReposicaoHistoricoListener w;
    final DatabaseError databaseError;
    ReposicaoErrorRunnable(ReposicaoHistoricoListener w, DatabaseError d) {
        this.w = w;
        this.databaseError = d;
    }

    @Override
    public void run() {
        w.w.owner.showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter o histórico de reposições do produto:\n" +
                databaseError.getMessage(),"Ok!");
    }
}
