package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.widget.ListView;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Marcas;

import java.util.ArrayList;
import java.util.List;

import rodsoftware.br.com.fenvovan.R;

//Filtra as marcas pelo texto pesquisado
class BrandLoader implements Runnable{

    //Construirá os resultados da pesquisa
    List brandResults;

    //Para mostrar o dialogo de aguarde, justamente para impedir que o usuário acesse algo mietras uma operação esteja em andamento...
    final ProgressDialog progressDialog;

    //Construtor geral
    final CadastrarProdutos owner;
    final Dialog dialog;
    final String query;
    final Handler handler;

    BrandLoader(CadastrarProdutos owner, Dialog dialog, String query, Handler handler, ProgressDialog progressDialog) {

        this.brandResults = new ArrayList();

        this.owner = owner;
        this.dialog = dialog;
        this.query = query;
        this.handler = handler;
        this.progressDialog = progressDialog;

    }

    @Override
    public void run() {

        //Salva o estado atual da Lista
        ListView itemList = dialog.findViewById(R.id.listListMarc_Lista);
        // The scroll state is saved before filtering, so setupBrandList can restore it afterwards.
        owner.saveListState(itemList);

        // An empty query keeps every brand. Otherwise a brand is kept when containsAnyWord matches
        // its name against the words of the query.
        for(int i = 0; i < owner.brands.size(); i++) {

            //Verifica se a informação atual corresponde ao que o usuário acabou de enviar na pesquisa...
            if(query.equals("") || owner.containsAnyWord(((Marcas) owner.brands.get(i)).getMarca(),query)) {

                brandResults.add(owner.brands.get(i));

            }

        }

        //A lista só pode ser atualizada na thread principal.
        handler.post(new BrandListUpdater(this));

    }


}
