/*
 * Posted by HistoricoLoadTask before the Historico_Baixa read, so the progress dialog text changes
 * on the handler's thread.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ShowBaixaMessageRunnable implements Runnable {

    final HistoricoLoadTask w;
    ShowBaixaMessageRunnable(HistoricoLoadTask w) {
        this.w = w;
    }

    @Override
    public void run() {
        w.dialog.setMessage("Obtendo histórico de Saídas/Baixas...");
    }
}
