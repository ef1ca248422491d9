package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Despesas;

import java.util.ArrayList;
import java.util.List;

/*
Classe ExpenseSearcher
Objetivo.: Pesquisar as despesas pelo termo
*/
class ExpenseSearcher implements Runnable {

    //Objetos para a função
    final ListarDespesas activity;
    final String         termo   ;
    final Handler        handler ;
    final ProgressDialog dialog  ;

    //Objetos exclusivos
    List resultados;

    ExpenseSearcher(ListarDespesas activity, String termo, Handler handler, ProgressDialog dialog){
        this           .activity = activity ;
        this           .termo    = termo    ;
        this           .handler  = handler  ;
        this           .dialog   = dialog   ;

        //Inicializar o Objeto da lista
        this.resultados = new ArrayList();
    }

    public void run(){

        //Salvar a posição da scroll
        activity.salvarPosicaoLista();

        /*
        Realizar a pesquisa da palavra na despesa
        */
        for (int i = 0; i < activity.listaCompleta.size(); i++){

            // An empty term keeps every expense. Otherwise the words are searched in the
            // description and category joined by a space, so each word may match either field.
            if (termo.equals("") || activity.contemTodasPalavras(((Despesas) activity.listaCompleta.get(i)).getDespesa() + " " + ((Despesas) activity.listaCompleta.get(i)).getCategoria(), termo)){
                resultados.add((Despesas) activity.listaCompleta.get(i));
            }
        }

        // Results are displayed on the handler's thread. listaCompleta itself is never modified
        // here.
        handler.post(new SearchResultPoster(this));
    }
}
