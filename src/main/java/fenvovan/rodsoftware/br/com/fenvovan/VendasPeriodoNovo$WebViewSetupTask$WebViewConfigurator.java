package fenvovan.rodsoftware.br.com.fenvovan;

// Expõe os dados do relatório ao JavaScript da página e carrega a página.
class VendasPeriodoNovo$WebViewSetupTask$WebViewConfigurator implements Runnable {

    VendasPeriodoNovo$WebViewSetupTask$WebViewConfigurator(VendasPeriodoNovo$WebViewSetupTask task1) {
        this.task = task1;
    }

    @Override
    public void run() {
        // The page's JavaScript reaches listaVendas, listaItens and listaDatas under the name
        // "Android". The interface also gets webView, handler and progressDialog.
        task.webView.addJavascriptInterface(task.outer.new WebAppInterface(task.outer.listaVendas,
                                                    task.outer.listaItens,
                                                           task.outer.listaDatas, task.webView,
                                                    task.handler, task.progressDialog), "Android");

        // JavaScript is switched on before loadUrl so the page scripts run on the first load.
        task.webView.getSettings().setJavaScriptEnabled(true);
        task.webView.loadUrl("file:///android_asset/Vendas_Por_Periodo.html");
        task.webView.getSettings().setLoadWithOverviewMode(true);
        task.webView.getSettings().setUseWideViewPort(true);
    }

    final VendasPeriodoNovo$WebViewSetupTask task;
}
