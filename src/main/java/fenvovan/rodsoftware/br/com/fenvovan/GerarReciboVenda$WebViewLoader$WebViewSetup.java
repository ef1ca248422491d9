package fenvovan.rodsoftware.br.com.fenvovan;

class GerarReciboVenda$WebViewLoader$WebViewSetup implements Runnable {
    final GerarReciboVenda$WebViewLoader loader;

    GerarReciboVenda$WebViewLoader$WebViewSetup(GerarReciboVenda$WebViewLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        GerarReciboVenda activity = loader.activity;
        // The bridge is added and JavaScript is enabled before loadUrl, so the page script can
        // reach "Android" on its first load. The bridge takes the activity's current data, so the
        // fetches must finish first.
        loader.webView.addJavascriptInterface(activity.new ReceiptJsBridge(activity.company, activity.customer, activity.saleHeader, activity.products, activity.services, activity.discounts, activity.installments, activity.payments, loader.webView, loader.handler, loader.dialog), "Android");
        loader.webView.getSettings().setJavaScriptEnabled(true);
        loader.webView.loadUrl("file://" + loader.activity.getExternalFilesDir("LOGO") + "/Recibo_Venda.html");
        loader.webView.getSettings().setLoadWithOverviewMode(true);
        loader.webView.getSettings().setUseWideViewPort(true);
    }
}
