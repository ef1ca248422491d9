/*
 * Runs through the handler after the last date query has answered. When at least one payment was
 * loaded, it draws the chart and shows the print options; otherwise it hides the options and warns
 * that there is no data.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.widget.LinearLayout;

class ChartShower implements Runnable {

    final LoadCallback callback;

    ChartShower(LoadCallback theCallback) {
        this.callback = theCallback;
    }

    @Override
    public void run() {
        if (callback.loader.pagamentos.size() > 0){
            callback.loader.activity.gerarGrafico(callback.loader.activity.pagamentos, callback.loader.activity.datas);
            callback.loader.activity.layOpcoesImpressao.setVisibility(LinearLayout.VISIBLE);
        } else {
            callback.loader.activity.layOpcoesImpressao.setVisibility(LinearLayout.GONE);
            callback.loader.activity.mostrarAviso("Sem dados!", "Não há dados para que possamos gerar o seu gráfico!", "Ok!");
        }
    }
}
