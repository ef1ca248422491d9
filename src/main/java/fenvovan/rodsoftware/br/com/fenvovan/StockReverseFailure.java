package fenvovan.rodsoftware.br.com.fenvovan;

import h3.a_2;

/**
 * Posted to the UI thread. StockReverseListener has already set detailsOk false and done true.
 */
class StockReverseFailure implements Runnable{
    final StockReverseListener listener;
    final a_2 error;

    StockReverseFailure(StockReverseListener listener, a_2 error){
        this.listener = listener;
        this.error = error;
    }

    @Override
    public void run(){
        listener.worker.activity.showErrorDialog(
                "Ops, um erro :(",
                "Ocorreu um erro ao tentar estornar o estoque do produto:\n\n" +
                        error.g(),
                "Ok!"
        );
    }
}
