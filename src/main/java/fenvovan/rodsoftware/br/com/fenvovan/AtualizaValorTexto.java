/*
 * Runnable posted to a Handler that writes the detail query's running total, formatted as
 * currency, into its TextView.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class AtualizaValorTexto implements Runnable {
    final FiltroDetalhesListener listener;

    AtualizaValorTexto(FiltroDetalhesListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.filtroDetalhes.textView.setText(listener.filtroDetalhes.vendas.formatarMoeda(listener.filtroDetalhes.valorTotal));
    }
}
