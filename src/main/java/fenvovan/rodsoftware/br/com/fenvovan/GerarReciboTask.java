/*
 * Carries everything needed to render the receipt from gerarRecibo's worker thread back to the UI
 * thread. Its run only posts a CarregarHtmlRunnable through handler, because WebView methods must
 * be called on the UI thread. That runnable reads these fields and passes them on to a
 * ReciboJsInterface, which the page uses to fetch its data.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;
import android.webkit.WebView;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Empresa;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;

class GerarReciboTask implements Runnable
{
    final ReciboPagamento pagamento;
    final Handler handler;
    final WebView webView;
    final Pagamentos pagamentos;
    final Clientes clientes;
    final Empresa empresa;
    /**
     * This dialog is passed on to ReciboJsInterface, where Concluiu_Montagem dismisses it once the
     * page is built.
     */
    final ProgressDialog dialog;

    GerarReciboTask(ReciboPagamento pagamento, Handler handler, WebView webView, Pagamentos pagamentos, Clientes clientes, Empresa empresa, ProgressDialog dialog)
    {
        this.pagamento = pagamento;
        this.handler = handler;
        this.webView = webView;
        this.pagamentos = pagamentos;
        this.clientes = clientes;
        this.empresa = empresa;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        //CARREGAR O HTML COM OS DADOS REQUERIDOS PARA O RECIBO
        handler.post(new CarregarHtmlRunnable(GerarReciboTask.this));
    }
}
