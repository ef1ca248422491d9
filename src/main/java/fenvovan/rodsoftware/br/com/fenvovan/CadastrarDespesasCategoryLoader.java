/*
 * Starts a read of the signed-in user's expense categories under Categoria_Desp and leaves the
 * answer to CadastrarDespesasCategoryLoadListener. run builds the query and registers the
 * listener, keeping both in reference and listener, which the callback uses to detach itself.
 * categorias is never cleared, so running the same instance twice appends the second result to the
 * first.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.CategoriasDespesas;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the filter, the target views and the result list for one category search, all read by
 * CadastrarDespesasCategoryLoadListener. categorias starts empty for each new instance.
 */
class CadastrarDespesasCategoryLoader implements Runnable{

    /**
     * Raw list; the callback appends the CategoriasDespesas entries that pass the filter.
     */
    List categorias;
    ValueEventListener listener;
    Query reference;
    CategoriasDespesas categoriaAtual;
    final CadastrarDespesas activity;
    final String filtro;
    final ListView listView;
    final Dialog dialog;
    final TextView textView;
    final ProgressDialog progressDialog;

    CadastrarDespesasCategoryLoader(CadastrarDespesas activity, final String filtro, final ListView listView, final Dialog dialog, final TextView textView, final ProgressDialog progressDialog){
        this.activity = activity;
        this.filtro = filtro;
        this.listView = listView;
        this.dialog = dialog;
        this.textView = textView;
        this.progressDialog = progressDialog;
        categorias = new ArrayList();
        // Placeholder only; the callback replaces it with each child it reads.
        categoriaAtual = new CategoriasDespesas();
    }

    @Override
    public void run() {
        // Needs activity.usuario to be set, since its uid selects the user's node under
        // Categoria_Desp.
        reference = activity.databaseRef.child("Categoria_Desp").child(activity.usuario.getUid());
        // The listener is stored so CadastrarDespesasCategoryLoadListener can remove it after the first callback.
        // That makes this a one-time read.
        listener = reference.addValueEventListener(new CadastrarDespesasCategoryLoadListener(this));
    }

}
