package fenvovan.rodsoftware.br.com.fenvovan;

import android.widget.EditText;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Marcas;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import rodsoftware.br.com.fenvovan.R;

/**
 * Refills brandsList from each snapshot and reapplies the current search.
 */
class BrandsListener implements ValueEventListener{

    final LoadBrandsTask owner;

    BrandsListener(LoadBrandsTask task) {
        owner = task;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

        //Exibir erro
        owner.vendendo.showMessage("Ops, um erro :(",
                "Ocorreu um erro ao obter a lista das marcas:\n\n" +
                        databaseError.getMessage(), "Ok, vou verificar!");

        // The progress dialog may be null, so it is checked before dismissing.
        if(owner.progressDialog != null){
            owner.progressDialog.dismiss();
        }

    }

    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {

        //Limpando a lista antes de carregar todos os dados
        owner.vendendo.brandsList.clear();

        //Obtendo a lista atualizada das marcas
        for(com.google.firebase.database.DataSnapshot data: (Iterable<com.google.firebase.database.DataSnapshot>) dataSnapshot.getChildren()){//Percorrendo os filhos do nó Marcas do usuário

            Marcas marca = (Marcas) data.getValue(Marcas.class);//Transformando no objeto

            owner.vendendo.brandsList.add(marca);//Adicionando na lista

        }

        //Capturando o que está digitado
        EditText campoPesquisa = owner.searchDialog.findViewById(R.id.cpListMarc_Pes);
        // Reads the search field at update time, so the user's filter is kept when data changes.
        String query = campoPesquisa.getText().toString();

        //Carregando a lista já com os dados filtrados
        owner.vendendo.loadBrands(query, owner.searchDialog, owner.listDialog);

        //Fechando o progress dialog
        if(owner.progressDialog != null){
            owner.progressDialog.dismiss();
        }

    }
}
