package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/*
Classe ExpenseFetcher
Objetivo.: obter as despesas do banco de dados e adicionar a uma lista

@param .: activity = activity onde irá dará continuidade ao processo
@param .: datas    = lista de datas
@param .: handler  = responsável em executar na thread principal
@param .: dialog   = Tela de diálogo com a barra de progresso
*/
class ExpenseFetcher implements Runnable {

    //Objetos para a função
    final ListarDespesas activity;
    final List           datas   ;
    final Handler        handler ;
    final ProgressDialog dialog  ;

    //Objetos exclusivos
    List resultados;
    /**
     * Counts finished date requests, whether they succeeded or failed. When it equals datas.size()
     * the download is complete; with an empty datas that never happens.
     */
    int contador   ;

    ExpenseFetcher(ListarDespesas activity, List datas, Handler handler, ProgressDialog dialog){
        this           .activity = activity ;
        this           .datas    = datas    ;
        this           .handler  = handler  ;
        this           .dialog   = dialog   ;

        //Inicializar os Objetos
        this.resultados = new ArrayList();
        this.contador   = 0;
    }

    public void run(){
        // Sends one request per date, each with its own callback. All callbacks share resultados
        // and contador.
        for (int i = 0; i < datas.size(); i++){
            activity.databaseRef.getRoot().child("Despesas").child(activity.usuario.getUid()).orderByChild("data").equalTo((String) datas.get(i)).addListenerForSingleValueEvent(new ExpenseFetchCallback(this));
        }
    }
}
