package fenvovan.rodsoftware.br.com.fenvovan;

import h3.a_2;

/**
 * Shows the write-off error on the handler's thread. FinishLoadRunnable still runs after it.
 */
class BaixaErrorRunnable implements Runnable {


    final BaixaHistoricoListener w;
    final a_2 databaseError;
    BaixaErrorRunnable(BaixaHistoricoListener w, a_2 d) {
        this.w = w;
        this.databaseError = d;
    }

    @Override
    public void run() {
        w.w.owner.showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter o histórico de baixas do produto:\n" +
                databaseError.g(),"Ok!");
    }
}
