/*
 * Prepares a WebView to show expenses: it gives page script access to the activity's displayed
 * expense list through a bridge object, then loads the bundled Despesas.html table page.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

/*
Classe ListarDespesasWebViewSetup
Objetivo.: Registrar a interface JavaScript com as despesas exibidas e carregar a página HTML para
manipulação e exibição dos dados em tabela

@param .: loader = objeto com a activity, o handler, o webView e o dialog
*/
class ListarDespesasWebViewSetup implements Runnable {

    /**
     * Supplies the activity, the handler, the WebView and the dialog that run uses.
     */
    final WebViewLoader loader;

    ListarDespesasWebViewSetup(WebViewLoader loader){
        this.loader = loader;
    }

    /**
     * The bridge is registered before loadUrl, because an added interface is visible only to pages
     * loaded afterwards. JavaScript is enabled before loading so the page's script can call the
     * "Android" object.
     */
    public void run(){

        //Passar a lista de despesas exibidas para o Objeto WebView
        loader.webView.addJavascriptInterface(loader.activity.new WebAppBridge(loader.activity.listaExibida,
                                                                    loader.webView,
                                                                    loader.handler,
                                                                    loader.dialog), "Android");

        //Executar o javaScript da página
        loader.webView.getSettings().setJavaScriptEnabled(true);

        //Carregar a página HTML
        loader.webView.loadUrl("file:///android_asset/Despesas.html");

        //Ajustar a página para carregar conforme a largura do Objeto WebView
        loader.webView.getSettings().setLoadWithOverviewMode(true);
        loader.webView.getSettings().setUseWideViewPort(true);
    };
}
