/*
 * Runs on the handler's thread to attach a ReportBridge to the WebView under the name Android,
 * then loads the statement page copied into the app's LOGO files directory.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ExtratoCarregar implements Runnable {

    final ExtratoMontagem montagem;

    ExtratoCarregar(ExtratoMontagem montagem) {
        this.montagem = montagem;
    }

    public void run() {

        // The bridge must be added before loadUrl, since an injected object only appears to
        // JavaScript after the next page load.
        this.montagem.webView.addJavascriptInterface(this.montagem.activity.new ReportBridge(this.montagem.pagamentos, this.montagem.empresa, this.montagem.clientes, this.montagem.cabecalhos, this.montagem.webView, this.montagem.handler, this.montagem.progressDialog), "Android");

        // Carregando a página com o relatório !
        this.montagem.webView.getSettings().setJavaScriptEnabled(true);

        this.montagem.webView.loadUrl("file://" + this.montagem.activity.getExternalFilesDir("LOGO") + "/Extrato_Pagamentos.html");
        this.montagem.webView.getSettings().setLoadWithOverviewMode(true);  // mostra a página inteira
        this.montagem.webView.getSettings().setUseWideViewPort(true); // mostra a página inteira.


    }
}
