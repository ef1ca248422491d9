package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;
import android.webkit.WebView;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Regioes;

import java.util.List;

/**
 * Runs on its own thread but does no work there. Everything is posted back through handler,
 * because a WebView may only be used on the thread it was created on.
 */
class BuildReportTask implements Runnable {

    final SaldoDevedorRegiao screen;
    final Handler handler;
    final WebView webView;
    final List clients;
    final List pendingSales;
    final List installments;
    final Regioes region;
    final ProgressDialog dialog;

    BuildReportTask(SaldoDevedorRegiao screen, Handler handler, WebView webView, List clients, List pendingSales, List installments, Regioes region, ProgressDialog dialog) {
        this.screen = screen;
        this.handler = handler;
        this.webView = webView;
        this.clients = clients;
        this.pendingSales = pendingSales;
        this.installments = installments;
        this.region = region;
        this.dialog = dialog;
    }

    @Override
    public void run() {

        //PASSA A PARTE PARA A UI THREAD POR CAUSA QUE A WEBVIEW SÓ PODE SER USADA NELA
        //USANDO POST POR ESTAR DENTRO DE UMA THREAD
        handler.post(new LoadReportPageRunnable(this));

    }//FIM DA FUNÇÃO QUE CRIA A LISTA DE CLIENTE E JOGA NO HTML
}
