package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.CategoriasDespesas;

import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe que realiza a consulta e alimenta a lista para ser carregada no listView<br>
 * Passo 1: Chama a classe loader para preparar a consulta no BD.<br>
 * Passo 2: Efetua a consulta no BD.<br>
 * Passo 3: Carrega as categorias encontradas em um array<br>
 */
class CategoriasDespesasLoader implements Runnable
{
    /**
     * Read for databaseRef and usuario, and receives the results through exibirLista.
     */
    final ListarCategoriasDespesas activity;                                                        // Referência da classe principal
    final String filtro;
    final ProgressDialog dialog;
    List categorias;
    CategoriasDespesas categoria;
    Query query;
    ValueEventListener listener;

    CategoriasDespesasLoader(ListarCategoriasDespesas activity, String filtro, ProgressDialog progress)
    {
        this.activity = activity;
        this.filtro = filtro;
        this.dialog = progress;
        // Each loader starts with an empty list, so results from earlier loads never carry over.
        this.categorias = new ArrayList();
        this.categoria = new CategoriasDespesas();
    }

    /**
     * Builds the query on the user's "Categoria_Desp" node with no filter, so all narrowing
     * happens in the listener. The value returned is kept in listener so the listener can pass it
     * back to query.s when it finishes.
     */
    @Override
    public void run()
    {
        query = activity.databaseRef.child("Categoria_Desp").child(activity.usuario.getUid());
        listener = query.addValueEventListener(new CategoriasDespesasLoadListener(this));
    }
}
