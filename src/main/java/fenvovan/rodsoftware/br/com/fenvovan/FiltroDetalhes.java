/*
 * Loads the line items of one sale for the current user from the Det_Venda node, sorted by
 * product, and passes them to a FiltroDetalhesListener that narrows them by the filtro text. The
 * object holds the state it shares with that listener: the full and filtered lists, the running
 * total and the registration returned by addValueEventListener. Calling run starts the query. The
 * dialogs, list view and progress dialog are kept only so the listener can use them.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

class FiltroDetalhes implements Runnable {
    final VendasPeriodoNovo vendas;
    final Cabecalho_Venda venda;
    final Handler handler;
    final TextView textView;
    final String filtro;
    final ListView listView;
    final Dialog dialogCarrinho;
    final Dialog dialogItens;
    final ProgressDialog progress;
    final List itens;
    List filtrados;
    Double valorTotal;
    ValueEventListener listener;

    FiltroDetalhes(VendasPeriodoNovo vendas, Cabecalho_Venda venda, Handler handler, TextView textView, String filtro, ListView listView, Dialog dialogCarrinho, Dialog dialogItens, ProgressDialog progress) {
        this.vendas = vendas;
        this.venda = venda;
        this.handler = handler;
        this.textView = textView;
        this.filtro = filtro;
        this.listView = listView;
        this.dialogCarrinho = dialogCarrinho;
        this.dialogItens = dialogItens;
        this.progress = progress;
        itens = new ArrayList();
        filtrados = new ArrayList();
    }

    @Override
    public void run() {
        Query query = vendas.dbReference.child("Det_Venda").child(vendas.currentUser.getUid()).child(venda.getUid()).orderByChild("produto");
        // The registration must be stored in this field because the listener removes itself
        // through it on either callback.
        listener = query.addValueEventListener(new FiltroDetalhesListener(this, query));
    }
}
