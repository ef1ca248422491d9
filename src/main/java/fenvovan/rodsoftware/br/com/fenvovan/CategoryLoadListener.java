/*
 * Firebase value listener for the user's expense categories: on every change it rebuilds the
 * activity's category list, closes the progress dialog and filters again with the text currently
 * in the search field.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.CategoriasDespesas;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

//Leitura...

class CategoryLoadListener implements ValueEventListener{

    final CategoryLoader loader;
    CategoryLoadListener(CategoryLoader loader){
        this.loader=loader;
    }
    @Override
    public void onCancelled(DatabaseError databaseError) {

        // On a failed read the list is left as it was.
        loader.activity.showMessage("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista de despesas:\n" + databaseError.getMessage().toString(), "Ok!");

        if(loader.progressDialog.isShowing()){
            loader.progressDialog.dismiss();
        }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // The list is cleared and refilled from each snapshot, so repeated change events never
        // leave duplicate entries.
        loader.activity.categorias.clear();
        for(DataSnapshot ds : dataSnapshot.getChildren()) {

            CategoriasDespesas categoriasDespesas = ds.getValue(CategoriasDespesas.class);
            //Verificar a questão da ordenação por ID---
            loader.activity.categorias.add(categoriasDespesas);
        }
        if(loader.progressDialog.isShowing()){
            loader.progressDialog.dismiss();
        }
        // Filtering again keeps what the user has typed applied to the fresh data.
        loader.activity.filterCategories(loader.dialog,loader.searchField.getText().toString());
    }
}
