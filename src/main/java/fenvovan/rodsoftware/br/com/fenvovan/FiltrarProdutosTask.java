package fenvovan.rodsoftware.br.com.fenvovan;

import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the filtered list on a worker thread from movEstoque.produtos, then hands it to the UI
 * through the handler.
 */
class FiltrarProdutosTask implements Runnable {

    // Propriedades
    final MovEstoqueRapido movEstoque;
    final String texto;
    final Handler handler;
    List resultados;

    // Construtor que inicializa o objeto
    FiltrarProdutosTask(MovEstoqueRapido obj, String texto, Handler objHandler) {
        // Inicializa as propriedades
        this.movEstoque = obj;
        this.texto = texto;
        this.handler = objHandler;
        // Inicializa o ArrayList
        this.resultados = new ArrayList<Produtos>();

    }//** FIM DO FiltrarProdutosTask
    // Método sobrescrito que conterá o bloco de código que será
    // executado na nova Thread
    public void run() {

        // Saved before the list is replaced, so exibirLista can restore the scroll position
        // afterwards.
        movEstoque.salvarPosicaoLista(movEstoque.listProdutos);

        // Faz um loop em todos de produtos
        for (int i = 0; i < movEstoque.produtos.size(); i++) {
            //** SE O CAMPO TEXTO ESTIVER VAZIO, EXIBE OS RESULTADOS **\\
            if (texto.equals("")) {
                // An empty search shows every product.
                resultados.add((Produtos) movEstoque.produtos.get(i));
            } else {
                // Searches the name and the barcode joined by a space. A null barcode becomes the
                // text "null".
                if (movEstoque.contemPalavras(((Produtos) movEstoque.produtos.get(i)).getProduto() + " " + ((Produtos) movEstoque.produtos.get(i)).getCod_barra(), texto)) {
                    //** ** Filtra pelo nome e pelo Código de Barras ** **
                    // Adiciona o produto encontrado no ArrayList
                    resultados.add((Produtos) movEstoque.produtos.get(i));
                }
            }
        }

        //** Exibe os resultados na thread da interface **\\
        handler.post(new ExibirListaRunnable(this));

    }//** FIM DO run

}//** FIM DO FiltrarProdutosTask
