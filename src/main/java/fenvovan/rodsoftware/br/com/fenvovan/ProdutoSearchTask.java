/*
 * Filters the activity's listaProdutos on a worker thread and posts the matches back for display.
 * Each product is tested against text made from its name, barcode, tam and marca, and an empty
 * search keeps every product. Each task collects its matches in a fresh list, which
 * ProdutoSearchDoneRunnable shows through the handler.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.os.Handler;
import android.widget.ListView;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import java.util.ArrayList;
import java.util.List;

import rodsoftware.br.com.fenvovan.R;

class ProdutoSearchTask implements Runnable {

    final String searchText;
    final Handler handler;
    final Movimentacoes_Entradas_Saidas owner;

    List resultados;
    ProdutoSearchTask(Movimentacoes_Entradas_Saidas owner, String v, Handler h){

        this.owner = owner;
        this.searchText = v;
        this.handler = h;

        resultados = new ArrayList();

    }

    @Override
    public void run() {

        String bdSearch = "";
        ListView listView = owner.dialogPesquisa.findViewById(R.id.listPesProd_Lista);
        owner.saveListState(listView);
        owner.saveListState(listView);
        //Iterating ArrayList
        for (int i = 0; i < owner.listaProdutos.size(); i++) {
            // Joins the four fields with spaces, so each search word can match any one of them,
            // such as a barcode typed alone.
            bdSearch = (((Produtos) owner.listaProdutos.get(i)).getProduto()) + " " +
                    (((Produtos) owner.listaProdutos.get(i)).getCod_barra()) + " " +
                    (((Produtos) owner.listaProdutos.get(i)).getTam()) + " " + (((Produtos) owner.listaProdutos.get(i)).getMarca());
            if (searchText.equals("") || owner.matchesSearch(bdSearch, searchText)) {
                //Verifica se a String está contida no produto
                resultados.add((Produtos) owner.listaProdutos.get(i));
            }
        }

        handler.post(new ProdutoSearchDoneRunnable(this));

    }
}
