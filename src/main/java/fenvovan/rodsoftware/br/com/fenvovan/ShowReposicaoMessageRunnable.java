/*
 * Posted by HistoricoLoadTask before the Historico_Rep read, so the progress dialog text changes
 * on the handler's thread.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ShowReposicaoMessageRunnable implements Runnable {

    final HistoricoLoadTask w;
    ShowReposicaoMessageRunnable(HistoricoLoadTask w) {
        this.w = w;
    }

    @Override
    public void run() {
        w.dialog.setMessage("Obtendo histórico de Entradas/Reposições...");
    }
}
