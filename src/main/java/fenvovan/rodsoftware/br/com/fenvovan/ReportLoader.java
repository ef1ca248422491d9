/*
 * Started on a worker thread, it only posts WebViewSetup to the handler that gerarListagemPdf
 * created on the main thread. Its fields carry the activity, WebView, client list, region and
 * progress dialog through to that setup.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;
import android.webkit.WebView;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Regioes;

import java.util.List;

class ReportLoader implements Runnable {
    final Handler handler;
    final WebView view;
    final List list;
    final Regioes regioes;
    final ProgressDialog dialog;
    final ClientesRegiao activity;
    ReportLoader(ClientesRegiao activity, Handler handler, WebView view, List list, Regioes regioes, ProgressDialog dialog) {
        this.activity = activity;
        this.handler = handler;
        this.view = view;
        this.list = list;
        this.regioes = regioes;
        this.dialog = dialog;
    }
    public void run() {
        this.handler.post(new WebViewSetup(this));
    }
}
