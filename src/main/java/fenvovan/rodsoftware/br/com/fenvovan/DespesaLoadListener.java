/*
 * Handles the one read of a single expense that DespesaLoader starts. It copies the expense into
 * the activity's form and edit state, then closes the progress dialog and unregisters itself, so
 * later changes to that node do not refill the form.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Despesas;

class DespesaLoadListener implements ValueEventListener{
    final DespesaLoader loader;

    DespesaLoadListener(DespesaLoader loader){
        this.loader = loader;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // A failed or denied read only releases the screen; the form keeps whatever it already
        // shows.
        loader.reference.removeEventListener(loader.listener);
        loader.progressDialog.dismiss();
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        loader.despesa = snapshot.getValue(Despesas.class);
        // Only when the expense exists are the fields filled. The dialog and the listener go
        // either way, as a missing expense would otherwise keep the screen blocked.
        if(loader.despesa != null){

            loader.activity.descricaoInput.setText(loader.despesa.getDespesa());
            loader.activity.categoriaView.setText(loader.despesa.getCategoria());
            loader.activity.dataView.setText(loader.despesa.getData());
            loader.activity.valorInput.setText(String.valueOf(loader.despesa.getValor()));
            // uidCategoria and categoriaNome are restored so that saving without picking again
            // keeps the same category.
            loader.activity.uidCategoria = loader.despesa.getUid_categ();
            loader.activity.categoriaNome = loader.despesa.getCategoria();
            loader.activity.ordenacao = loader.despesa.getOrdenacao();
            loader.activity.despesaAtual = loader.despesa;
        }
        loader.progressDialog.dismiss();
        loader.reference.removeEventListener(loader.listener);
    }
}
