/*
 * Receives the result of the one-time product query. On success it turns each child record into a
 * Produtos object, closes the download progress dialog and passes the list to the activity to
 * render in the web view. On failure it shows the database error and closes the same dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

class BaixarListaProdutosListener implements ValueEventListener {

    final BaixarListaProdutos owner;

    BaixarListaProdutosListener(BaixarListaProdutos baixarLista) {
        owner = baixarLista;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        //Falha ao ler o banco
        owner.activity.mostrarMensagem("Ops, um erro :(","Ocorreu um erro ao tentar obter " +
                "a lista de produtos:\n\n" + databaseError.getMessage().toString(), "Ok!");

        //Parar progresso
        owner.dialog.dismiss();
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        //Criando a LISTA de produtos
        List<Produtos> produtos  = new ArrayList<>();
        // Children arrive in the query's order by the produto field, so the list keeps that order
        // for the page.
        for (DataSnapshot p : dataSnapshot.getChildren()) {
            Produtos produto = p.getValue(Produtos.class);
            produtos.add(produto);
        }
        owner.dialog.dismiss();
        //Chamar o método para montar a lista de produtos
        owner.activity.gerarListaProdutos(produtos, owner.view); //montar o relatório
    }
}
