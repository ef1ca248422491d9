/*
 * Bundles the security report activity, handler, WebView, report list and progress dialog for
 * WebViewInitializer, which reads them back through this loader.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;
import android.webkit.WebView;

import java.util.List;

/**
 * Only posts WebViewInitializer to the handler, so every WebView call happens on the handler's
 * thread.
 */
class RelatorioSegurancaWebViewLoader implements Runnable{
    final RelatorioSeguranca seguranca;
    final Handler handler;
    final WebView view;
    /**
     * The report entries to show. This is the list that was passed in, so any later change to it
     * is seen by the initializer.
     */
    final List list;
    final ProgressDialog dialog;

    RelatorioSegurancaWebViewLoader(RelatorioSeguranca relatorioSeguranca, Handler handlerr, WebView webView, List relatorios, ProgressDialog progress){
        seguranca = relatorioSeguranca;
        handler = handlerr;
        view = webView;
        list = relatorios;
        dialog = progress;
    }

    @Override
    public void run() {
        handler.post(new WebViewInitializer(this));
    }
}
