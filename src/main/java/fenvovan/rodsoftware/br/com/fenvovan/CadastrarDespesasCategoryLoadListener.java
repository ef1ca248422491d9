/*
 * Answers the category read started by CadastrarDespesasCategoryLoader and works only through that
 * loader's fields. On data it converts each child to CategoriasDespesas, keeps those passing the
 * filter and hands the list and target views to the activity's exibirCategorias. It then removes
 * the listener kept in loader.listener and dismisses the progress dialog. That removal depends on
 * the loader having stored the listener before the first callback arrives.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.CategoriasDespesas;

/**
 * Filters and shows the categories from a single read, then detaches itself and closes the
 * progress dialog.
 */
class CadastrarDespesasCategoryLoadListener implements ValueEventListener {
    final CadastrarDespesasCategoryLoader loader;

    CadastrarDespesasCategoryLoadListener(CadastrarDespesasCategoryLoader loader){
        this.loader = loader;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        //Remover o listener
        loader.reference.removeEventListener(loader.listener);
        // The picker list is left unfilled on error.
        loader.progressDialog.dismiss();
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        // When the node does not exist, exibirCategorias still runs with the empty list, so the
        // count shows 0.
        if(snapshot.exists()){
            // Each child is one category; categoriaAtual is overwritten for every child and ends
            // up holding the last one read.
            for(DataSnapshot ds : snapshot.getChildren()){
                loader.categoriaAtual = ds.getValue(CategoriasDespesas.class);
                //Verifico se tem filtro para filtrar a categoria de acordo com o resultado da consulta
                if(loader.filtro.equals("") || loader.categoriaAtual.getCategoria().contains(loader.filtro)){
                    loader.categorias.add(loader.categoriaAtual);
                }
            }
        }else{
            Toast.makeText(loader.activity.getApplicationContext(),"Você não possui nenhuma categoria, até o momento!",Toast.LENGTH_LONG).show();
        }
        //Mostrar as categorias encontradas
        loader.activity.exibirCategorias(loader.categorias,loader.listView,loader.dialog,loader.textView);
        //Remover o listener
        loader.reference.removeEventListener(loader.listener);
        loader.progressDialog.dismiss();
    }
}
