/*
 * Sets the progress dialog's text to name the sale at index in loader.sales, giving its client,
 * date and time.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

class DetailMessageTask implements Runnable {

    final VendasPorPeriodoSaleDetailsLoader loader;
    final int index;

    DetailMessageTask(VendasPorPeriodoSaleDetailsLoader loader, int index) {
        this.loader = loader;
        this.index = index;
    }

    @Override
    public void run() {
        // index must lie within loader.sales, and each element is cast to Cabecalho_Venda, so an
        // element of another type throws ClassCastException.
        loader.dialog.setMessage("Obtendo detalhes da venda:\n"
                + ((Cabecalho_Venda) loader.sales.get(index)).getCliente() + " "
                + ((Cabecalho_Venda) loader.sales.get(index)).getData() + " - "
                + ((Cabecalho_Venda) loader.sales.get(index)).getHora());
    }
}
