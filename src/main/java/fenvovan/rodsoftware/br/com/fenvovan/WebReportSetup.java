/*
 * Runs on the UI thread and prepares the report WebView. It rebuilds the day list from the
 * activity's date fields and registers a ReportBridge named Android with the current payments,
 * selected employee and progress dialog. It then enables JavaScript and loads the bundled page.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

class WebReportSetup implements Runnable {

    final WebReportLoader loader;

    WebReportSetup(WebReportLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {

        List<String> lista_Datas = new ArrayList<>();
        Handler mHandler = new Handler();
        PagamentosPorFuncionarios activity = loader.activity;

        lista_Datas = activity.buildDateRange(activity.campo_DatIni.getText().toString(), activity.campo_DatFim.getText().toString(), mHandler);
        // The bridge is registered before loadUrl, since an added interface becomes visible only
        // to pages loaded afterwards.
        loader.webView.addJavascriptInterface(activity.new ReportBridge(lista_Datas, activity.lista_Pagamentos, activity.funSelect, loader.webView, mHandler, loader.progress), "Android");
        loader.webView.getSettings().setJavaScriptEnabled(true);

        loader.webView.loadUrl("file:///android_asset/Pagamentos_Por_Funcionarios.html");
        loader.webView.getSettings().setLoadWithOverviewMode(true);
        loader.webView.getSettings().setUseWideViewPort(true);
    }
}
