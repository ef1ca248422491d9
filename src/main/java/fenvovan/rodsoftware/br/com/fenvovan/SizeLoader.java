package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.widget.ListView;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Tamanhos;

import java.util.ArrayList;
import java.util.List;

import rodsoftware.br.com.fenvovan.R;

//Filtra os tamanhos pelo texto pesquisado
class SizeLoader implements Runnable{

    //Construirá os resultados da pesquisa
    List sizeResults;

    //Para mostrar o dialogo de aguarde, justamente para impedir que o usuário acesse algo mietras uma operação esteja em andamento...
    final ProgressDialog progressDialog;

    //Construtor geral
    final CadastrarProdutos owner;
    final Dialog dialog;
    final String query;
    final Handler handler;

    SizeLoader(CadastrarProdutos owner, Dialog dialog, String query, Handler handler, ProgressDialog progressDialog) {

        this.sizeResults = new ArrayList();

        this.owner = owner;
        this.dialog = dialog;
        this.query = query;
        this.handler = handler;
        this.progressDialog = progressDialog;

    }

    @Override
    public void run() {

        //Salva o estado atual da Lista
        ListView itemList = dialog.findViewById(R.id.listListgrad_Lista);
        // The scroll state is saved before filtering, so setupSizeList can restore it after
        // swapping the adapter.
        owner.saveListState(itemList);

        // An empty query copies every size. Otherwise containsAnyWord decides each size, and the
        // results go into a fresh list each run.
        for(int i = 0; i < owner.sizes.size(); i++) {

            //Verifica se a informação atual corresponde ao que o usuário acabou de enviar na pesquisa...
            if(query.equals("") || owner.containsAnyWord(((Tamanhos) owner.sizes.get(i)).getTam(),query)) {

                 sizeResults.add(owner.sizes.get(i));

            }

        }

        //A lista só pode ser atualizada na thread principal.
        handler.post(new SizeListUpdater(this));

    }


}
