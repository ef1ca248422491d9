package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Categorias;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Callbacks for the category query. Every path ends by handing the stored listener back to the
 * query and dismissing the progress dialog, which nothing else closes.
 */
class CategoryListener implements ValueEventListener {

    final CategoryQueryTask task;

    CategoryListener(CategoryQueryTask task) {
        this.task = task;
    }

    //Chamado quando a busca falha
    @Override
    public void onCancelled(DatabaseError databaseError) {
        //Pega o erro e mostra
        task.activity.showMessage("Ops, um erro!",databaseError.getMessage(), "Ok");
        //Para a busca
        task.query.removeEventListener(task.listener);
        //Para com a mensagem de procurando
        task.progressDialog.dismiss();
    }

    //Chamado quando os dados chegam
    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // Without data the picker never opens; only the message shows.
        if (dataSnapshot.exists()) {
            //Enquanto tiver dados
            for (DataSnapshot data : dataSnapshot.getChildren()) {

                //Pega os dados do firebase
                Categorias categoria = data.getValue(Categorias.class);
                //Adiciona na lista:
                task.allCategories.add(categoria);
            }

            //Filtra pelo nome da categoria:
            for (int i=0;i<task.allCategories.size();i++){
                // Reads the search box when the data arrives. Only the typed text is upper-cased,
                // so names must be stored in upper case to match, and empty text keeps all
                // categories.
                if(((Categorias) task.allCategories.get(i)).getCategoria().contains(task.activity.categorySearchEdit.getText().toString().toUpperCase())) {
                    task.matchingCategories.add(((Categorias) task.allCategories.get(i)));
                }
            }

            //Abre a lista de categorias:
            task.activity.showCategoryPicker(task.matchingCategories, task.dialog);
        } else {
            //Caso contrário mostra mensagem de erro:
            task.activity.showMessage("Ops!", "Sem categoria cadastrada. Primeiro você deve cadastrar uma categoria e atribuir ela a um produto.", "Ok, vou cadastrar!");
        }

        //Para a busca
        task.query.removeEventListener(task.listener);
        //Para com a mensagem de procurando
        task.progressDialog.dismiss();
    }
}
