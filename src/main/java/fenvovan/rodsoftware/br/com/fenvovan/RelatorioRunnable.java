/*
 * Holds the activity, handler, WebView, rows and progress dialog for one report build. Run on the
 * worker thread started by generateReport, it only posts LoadRelatorioWebRunnable back through the
 * handler, because the WebView must be set up on that thread.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;
import android.webkit.WebView;

import java.util.List;

class RelatorioRunnable implements Runnable {

    final Movimentacoes_Entradas_Saidas owner;
    final Handler handler;
    final WebView webView;
    final List list;
    final ProgressDialog dialog;


    RelatorioRunnable(Movimentacoes_Entradas_Saidas owner,Handler handler,WebView wv,List list, ProgressDialog dialog){

        this.owner = owner;
        this.handler = handler;
        this.webView = wv;
        this.list = list;
        this.dialog = dialog;

    }

    @Override
    public void run() {

        handler.post(new LoadRelatorioWebRunnable(this));

    }

}
