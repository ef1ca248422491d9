/*
 * Recomputes the cart total and the filtered cart list, passing both to the UI through the
 * handler. The total is posted first, via UpdateTotalViewTask. The cart view state is then saved,
 * and items whose name matches all query words are collected, with an empty query keeping all of
 * them. ApplyFilterTask is posted only after that loop, so it sees the complete list.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;

import java.util.ArrayList;
import java.util.List;

class RefreshTotalsTask implements Runnable{

    final Vendendo vendendo;
    final Handler handler;
    final String query;
    final ProgressDialog progressDialog;
    List filtered = new ArrayList();
    Double total = 0.0;

    RefreshTotalsTask(Vendendo v, Handler h, String q, ProgressDialog p) {

        vendendo = v;
        handler = h;
        query = q;
        progressDialog = p;

    }

    @Override
    public void run() {

        //Calculating sale total
        for(int i = 0; i < vendendo.cartItems.size(); i++){
            total += ((Detalhe_Venda) vendendo.cartItems.get(i)).getValor_total();
            // The total is rounded after each addition, so items of 12.50 and 7.25 give 19.75.
            total = vendendo.roundToCents(total);
        }

        handler.post(new UpdateTotalViewTask(this));

        vendendo.saveCartListState(vendendo.cartListView);

        for(int i = 0; i < vendendo.cartItems.size(); i++){//Filtering cart item list
            if(query.equals("") || vendendo.matchAllWords(((Detalhe_Venda) vendendo.cartItems.get(i)).getProduto(), query)){
                filtered.add((Detalhe_Venda) vendendo.cartItems.get(i));//Adicionando na lista caso encontre os termos buscados
            }
        }

        handler.post(new ApplyFilterTask(this));

    }

}
