/*
 * Posted by SalesListener after the last date query answers; it redraws the chart from the lists
 * that the listener has just stored on the activity.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ChartReloadTask implements Runnable {
    final SalesListener listener;

    ChartReloadTask(SalesListener l) {
        listener = l;
    }

    @Override
    public void run() {
        //RECARREGAR O GRAFICO NA TELA
        listener.task.activity.showChart(listener.task.activity.vendas, listener.task.activity.lista_Datas);
    }
}
