/*
 * Queries the signed-in user's product categories under Categorias, ordered by the categoria
 * field, returning either all of them or those whose name starts with the search text. The results
 * go to CategoryCallback together with this loader and its categories list. The progress dialog
 * closes as soon as the listener is registered, not when data arrives.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Categorias;

import java.util.ArrayList;

//Classe para pesquisar...
class CadastrarProdutosCategoryLoader implements Runnable{

    //Variáveis para o banco de dados
    Query categoryQuery;
    //Construirá os dados
    ArrayList<Categorias> categories = new ArrayList<>();

    //Para mostrar o dialogo de aguarde, justamente para impedir que o usuário acesse algo mietras uma operação esteja em andamento...
    final ProgressDialog progressDialog;

    //Construtor geral
    final CadastrarProdutos owner;
    /**
     * Search text; empty lists every category, otherwise it is upper-cased before it bounds the
     * query.
     */
    final String query;
    final ListView listView;
    final Dialog dialog;
    final TextView countDisplay;

    CadastrarProdutosCategoryLoader(CadastrarProdutos owner, String query, ListView listView, Dialog dialog, TextView countDisplay, ProgressDialog progressDialog) {

        this.owner = owner;
        this.query = query;
        this.listView = listView;
        this.dialog = dialog;
        this.countDisplay = countDisplay;
        this.progressDialog = progressDialog;

    }

    /**
     * The prefix query runs from the upper-cased text to the same text followed by U+F8FF, a code
     * point above most characters. So "ab" matches "AB", "ABC" and "ABZ" but not "AC", and only
     * names stored in upper case can match. This method keeps no handle to the listener it adds.
     */
    @Override
    public void run() {

        //Solicitar a pesquisa diretamente nos dados do usuário...
        if(query.equals("")) {

            //Lista todas as categorias ordenadas pelo nome...
            categoryQuery = owner.ref_db.child("Categorias").child(owner.user_firebase.getUid()).orderByChild("categoria");

        } else {

            //Lista apenas as categorias que começam com o texto pesquisado...
            categoryQuery = owner.ref_db.child("Categorias").child(owner.user_firebase.getUid()).orderByChild("categoria").startAt(query.toUpperCase()).endAt(query.toUpperCase() + "\uf8ff");

        }

        //Cria o evento
        categoryQuery.addValueEventListener(new CategoryCallback(this, categories));

        //Fecha a caixa de progresso.
        progressDialog.dismiss();

    }

}
