/*
 * Posted last by HistoricoLoadTask: closes its progress dialog if it is still showing, then hands
 * both filtered histories to buildMovimentacoes.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class FinishLoadRunnable implements Runnable {

    final HistoricoLoadTask w;
    FinishLoadRunnable(HistoricoLoadTask w) {
        this.w = w;
    }


    @Override
    public void run() {

        if (w.dialog.isShowing()){w.dialog.dismiss();}

        w.owner.buildMovimentacoes(w.historicoReposicoes,w.historicoBaixas);

    }
}
