/*
 * Starts the read of the current user's payment methods under FormaPgto/<user uid> and hands the
 * results to BuscarFormasPagamentoListener. That listener filters them by the search text and
 * fills the dialog's list. The query and listener are kept in fields so the listener can
 * unregister itself after its first delivery.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

class BuscarFormasPagamento implements Runnable{

    final ReceberParcela
    receberParcela;

    final String
    busca;

    final ListView
    lista;

    final TextView
    contador;

    final Dialog
    dialog;

    final ProgressDialog
    progresso;

    /**
     * formas holds every method read, and formasFiltradas holds the ones to show. ReceberParcela
     * creates a new instance for each search, so both start empty every time.
     */
    List
    formas, formasFiltradas;

    Query
    consulta;

    ValueEventListener
    listener;

    BuscarFormasPagamento(
            ReceberParcela receberParcela,
            String busca,
            ListView lista,
            TextView contador,
            Dialog dialog,
            ProgressDialog progresso
    ){

        this.receberParcela = receberParcela;
        this.busca = busca;
        this.lista = lista;
        this.contador = contador;
        this.dialog = dialog;
        this.progresso = progresso;

        formas = new ArrayList<>();
        formasFiltradas = new ArrayList<>();

    } // BuscarFormasPagamentos()

    @Override
    public void run() {

        consulta = receberParcela
                .dbRef
                .child("FormaPgto")
                .child(
                        receberParcela.usuarioAtual.getUid()
                );

        // addValueEventListener would keep firing on every change, so
        // BuscarFormasPagamentoListener removes itself after handling data or an error.
        listener = consulta
                .addValueEventListener(new BuscarFormasPagamentoListener(
                        this
                ));

    } // run()

} // BuscarFormasPagamentos
