/*
 * Main-thread Runnable that StockReverseListener posts when the stock transaction fails. It shows
 * the database error; the worker stops processing cart items, and the dialog's button closes the
 * screen.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DatabaseError;

class StockReverseFailure implements Runnable{
    final StockReverseListener listener;
    final DatabaseError error;

    StockReverseFailure(StockReverseListener listener, DatabaseError error){
        this.listener = listener;
        this.error = error;
    }

    @Override
    public void run(){
        listener.worker.activity.showErrorDialog(
                "Ops, um erro :(",
                "Ocorreu um erro ao tentar estornar o estoque do produto:\n\n" +
                        error.getMessage(),
                "Ok!"
        );
    }
}
