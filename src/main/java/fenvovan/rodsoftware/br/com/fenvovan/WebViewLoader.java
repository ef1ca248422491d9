package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;
import android.webkit.WebView;

/*
Classe WebViewLoader
Objetivo.: Agendar o carregamento da página HTML na thread principal

@param .: activity = activity onde irá dará continuidade ao processo
@param .: handler  = responsável em executar na thread principal
@param .: webView  = objeto responsável em manipular o código HTML
@param .: dialog   = Tela de diálogo com a barra de progresso
*/
class WebViewLoader implements Runnable{

    //Objetos para a função
    final ListarDespesas activity;
    final Handler        handler;
    final WebView        webView;
    final ProgressDialog dialog;

    WebViewLoader(ListarDespesas activity, Handler handler, WebView webView, ProgressDialog dialog){
        this.activity = activity;
        this.handler  = handler ;
        this.webView  = webView ;
        this.dialog   = dialog  ;
    }

    /**
     * Only posts ListarDespesasWebViewSetup to the handler, so the WebView is configured on the main thread,
     * where it must be touched. This worker thread ends right after posting.
     */
    public void run(){
        handler.post(new ListarDespesasWebViewSetup(this));
    }
}
