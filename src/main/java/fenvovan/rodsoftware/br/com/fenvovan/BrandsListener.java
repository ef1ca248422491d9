package fenvovan.rodsoftware.br.com.fenvovan;

import android.widget.EditText;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Marcas;

import h3.a_2;
import h3.i_2;

import rodsoftware.br.com.fenvovan.R;

/**
 * Refills brandsList from each snapshot and reapplies the current search.
 */
class BrandsListener implements i_2{

    final LoadBrandsTask owner;

    BrandsListener(LoadBrandsTask task) {
        owner = task;
    }

    @Override
    public void a(a_2 databaseError) {

        //Exibir erro
        owner.vendendo.showMessage("Ops, um erro :(",
                "Ocorreu um erro ao obter a lista das marcas:\n\n" +
                        databaseError.g(), "Ok, vou verificar!");

        // The progress dialog may be null, so it is checked before dismissing.
        if(owner.progressDialog != null){
            owner.progressDialog.dismiss();
        }

    }

    @Override
    public void b(com.google.firebase.database.a_2 dataSnapshot) {

        //Limpando a lista antes de carregar todos os dados
        owner.vendendo.brandsList.clear();

        //Obtendo a lista atualizada das marcas
        for(com.google.firebase.database.a_2 data: (Iterable<com.google.firebase.database.a_2>) dataSnapshot.d()){//Percorrendo os filhos do nó Marcas do usuário

            Marcas marca = (Marcas) data.i(Marcas.class);//Transformando no objeto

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
