/*
 * Runs on the UI thread to draw the chart. It gives the WebView a ChartBridge over the chosen
 * sales and dates as the script object "Android" and loads the chart page from the app assets. It
 * then reveals the print, share and print-option controls and closes the progress dialog that
 * showChart opened.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.view.View;

class ChartDisplayTask implements Runnable {
    final ChartLoadTask loadTask;

    ChartDisplayTask(ChartLoadTask t) {
        loadTask = t;
    }

    @Override
    public void run() {
        GraficoVendasPeriodo activity = loadTask.activity;
        // The bridge is registered before loadUrl because WebView exposes an added interface only
        // to pages loaded after the call.
        activity.webView_Grafico.addJavascriptInterface(activity.new ChartBridge(loadTask.sales, loadTask.dates), "Android");
        activity.webView_Grafico.getSettings().setJavaScriptEnabled(true);
        activity.webView_Grafico.loadUrl("file:///android_asset/Grafico_Vendas.html");
        activity.webView_Grafico.getSettings().setLoadWithOverviewMode(true);
        activity.webView_Grafico.getSettings().setUseWideViewPort(true);
        activity.layout_PrintOption.setVisibility(View.VISIBLE);

        //PRINT BUTTON
        activity.layout_Print.setVisibility(View.VISIBLE);
        //SHARE BUTTON
        activity.layout_Share.setVisibility(View.VISIBLE);
        loadTask.dialog.dismiss();
    }
}
