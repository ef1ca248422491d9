package fenvovan.rodsoftware.br.com.fenvovan;

import h3.a_2;

/**
 * Shows the replenishment error on the handler's thread. Loading then carries on with the
 * write-off history.
 */
class ReposicaoErrorRunnable implements Runnable {


    final ReposicaoHistoricoListener w;
    final a_2 databaseError;
    ReposicaoErrorRunnable(ReposicaoHistoricoListener w, a_2 d) {
        this.w = w;
        this.databaseError = d;
    }

    @Override
    public void run() {
        w.w.owner.showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter o histórico de reposições do produto:\n" +
                databaseError.g(),"Ok!");
    }
}
