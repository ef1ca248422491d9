package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import h3.a_2;
import h3.i_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the product read. On failure it shows the error and stops the progress dialog. On data
 * it builds the list and hands it to the activity for rendering.
 */
class BaixarListaProdutosListener implements i_2 {

    final BaixarListaProdutos owner;

    BaixarListaProdutosListener(BaixarListaProdutos baixarLista) {
        owner = baixarLista;
    }

    @Override
    public void a(a_2 databaseError) {
        //Falha ao ler o banco
        owner.activity.mostrarMensagem("Ops, um erro :(","Ocorreu um erro ao tentar obter " +
                "a lista de produtos:\n\n" + databaseError.g().toString(), "Ok!");

        //Parar progresso
        owner.dialog.dismiss();
    }

    @Override
    public void b(DataSnapshot dataSnapshot) {
        //Criando a LISTA de produtos
        List<Produtos> produtos  = new ArrayList<>();
        for (DataSnapshot p : dataSnapshot.d()) {
            Produtos produto = p.i(Produtos.class);
            produtos.add(produto);
        }
        // The download dialog closes before gerarListaProdutos opens its own. An empty result
        // still renders, with Tamanho_Lista() returning 0.
        owner.dialog.dismiss();
        //Chamar o método para montar a lista de produtos
        owner.activity.gerarListaProdutos(produtos, owner.view); //montar o relatório
    }
}
