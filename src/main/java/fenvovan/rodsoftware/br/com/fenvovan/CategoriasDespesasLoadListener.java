package fenvovan.rodsoftware.br.com.fenvovan;

import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.CategoriasDespesas;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Recebe o resultado da consulta e alimenta a lista para ser carregada no listView<br>
 * Passo 3: Carrega as categorias encontradas no array da classe loader<br>
 */
class CategoriasDespesasLoadListener implements ValueEventListener
{
    // Colocando o método construtor da classe para ser interno
    final CategoriasDespesasLoader loader;
    /**
     * Each loader gets its own listener, which writes its results into that loader's fields.
     */
    CategoriasDespesasLoadListener(CategoriasDespesasLoader loader)
    {
        this.loader = loader;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot)
    {
        // When this check fails, nothing is added and a toast is shown. exibirLista still runs
        // with the empty list, so the count shows 0.
        if(dataSnapshot.exists())
        {
            for(DataSnapshot dados: dataSnapshot.getChildren())             // Percorre os dados da consulta
            {
                // Overwritten for every child, so only the list holds the results.
                loader.categoria = dados.getValue(CategoriasDespesas.class);

                if(loader.filtro.equals(""))                                               // Pesquisando por todos os itens
                {
                    loader.categorias.add(loader.categoria);                                  // Carrega dados na lista
                }
                else
                {
                    // Case-sensitive substring match anywhere in the name, not only at the start.
                    // "GUA" matches "AGUA MINERAL" but not "agua". A null name throws.
                    if(loader.categoria.getCategoria().contains(loader.filtro)) // Se o item procurado estiver contido na String
                    {
                        loader.categorias.add(loader.categoria);                              // Carrega dados na lista
                    }
                }
            }
        }
        else
        {
            Toast.makeText(loader.activity.getApplicationContext(), "Você não possui nenhuma categoria, até o momento!", Toast.LENGTH_LONG).show();
        }

        // Exibe as categorias no listView
        loader.activity.exibirLista(loader.categorias);

        // Runs after exibirLista, with the listener value the loader stored. The dialog is
        // dismissed on this path and on the error path.
        loader.query.removeEventListener(loader.listener);
        loader.dialog.dismiss();
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

        // On error the list keeps its previous contents and no message is shown.
        loader.query.removeEventListener(loader.listener);
        loader.dialog.dismiss();
    }
}
