/*
 * Sets up the receipt WebView on the UI thread after GerarReciboTask posts it. It registers a
 * ReciboJsInterface under the name "Android", turns on JavaScript and loads Recibo_Pagamento.html
 * from the app's LOGO external files folder.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.webkit.WebView;

class CarregarHtmlRunnable implements Runnable
{
    final GerarReciboTask tarefa;

    CarregarHtmlRunnable(GerarReciboTask tarefa)
    {
        this.tarefa = tarefa;
    }

    @Override
    public void run()
    {
        // The bridge is registered before loadUrl, so the page's scripts can reach it as soon as
        // they run.
        tarefa.webView.addJavascriptInterface(tarefa.pagamento.new ReciboJsInterface(tarefa.pagamentos, tarefa.clientes, tarefa.empresa, tarefa.webView, tarefa.handler, tarefa.dialog), "Android");
        tarefa.webView.getSettings().setJavaScriptEnabled(true);
        tarefa.webView.loadUrl("file://" + tarefa.pagamento.getExternalFilesDir("LOGO") + "/Recibo_Pagamento.html");
        tarefa.webView.getSettings().setLoadWithOverviewMode(true);
        tarefa.webView.getSettings().setUseWideViewPort(true);
    }
}
