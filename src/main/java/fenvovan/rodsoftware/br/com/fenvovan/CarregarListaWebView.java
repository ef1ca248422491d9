package fenvovan.rodsoftware.br.com.fenvovan;

import android.webkit.WebView;

/**
 * Runs on handler's thread, which is where the WebView may be touched.
 */
class CarregarListaWebView implements Runnable {

    final MontarListaProdutos owner;

    CarregarListaWebView(MontarListaProdutos montarLista) {
        owner = montarLista;
    }

    @Override
    public void run() {
        //Acrescentar uma classe javascriptInterface para expor os detalhes do produto (Interface JavaScript)
        owner.view.addJavascriptInterface(owner.activity.new ProdutosJsBridge(owner.products,
                owner.view, owner.handler, owner.dialog), "Android");
        //Habilitar JavaScript ou WebView não carregar a lista.
        owner.view.getSettings().setJavaScriptEnabled(true);
        //Obter a lista de produtos em uma projecao HTML
        owner.view.loadUrl("file:///android_asset/Lista_Produtos.html");

        owner.view.getSettings().setLoadWithOverviewMode(true);
        owner.view.getSettings().setUseWideViewPort(true);
    }
}
