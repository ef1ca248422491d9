/*
 * Turns each category snapshot from the database into a list of categories, then hands that list,
 * with the loader's list view, dialog and count label, to the product screen for display and
 * selection.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Categorias;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.List;

//CallBack para atualizar os dados na lista
class CategoryCallback implements ValueEventListener {

    //Variável temporária para poder conter o resultado atual
    final List categories;

    //Construtor geral
    final CadastrarProdutosCategoryLoader loader;

    CategoryCallback(CadastrarProdutosCategoryLoader loader, List categories) {

        this.loader = loader;
        this.categories = categories;

    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        // Each call rebuilds the list from the whole snapshot, so clearing first keeps entries
        // from piling up if the listener fires again.
        categories.clear(); // Limpa o array atual

        for(DataSnapshot objSnapshot : dataSnapshot.getChildren()) {

            Categorias categoria = objSnapshot.getValue(Categorias.class);

            categories.add(categoria);

        }

        // Passes the same list instance; the screen wraps it in an adapter and shows "Itens
        // listados: N".
        loader.owner.setupCategoryList(categories, loader.listView, loader.dialog, loader.countDisplay);

    }

}
