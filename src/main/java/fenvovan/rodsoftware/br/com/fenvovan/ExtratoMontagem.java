/*
 * Carries everything the payment statement needs: the activity, the WebView, the payments, the
 * company, the client, the sale headers and the progress dialog. It is run on a background thread,
 * but it only posts an ExtratoCarregar through the handler. The WebView setup and page load
 * therefore happen on the thread that created the handler, not on the worker thread.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;
import android.webkit.WebView;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Empresa;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;

import java.util.List;

class ExtratoMontagem implements Runnable {

    final ListarPagamentosPorCliente activity;
    final Handler handler;
    final WebView webView;
    final Clientes clientes;
    final Empresa empresa;
    final ProgressDialog progressDialog;
    final List<Cabecalho_Venda> cabecalhos;
    final List<Pagamentos> pagamentos;

    ExtratoMontagem(ListarPagamentosPorCliente activity, Handler handler, WebView webView, List<Pagamentos> pagamentos, Empresa empresa, Clientes clientes, List<Cabecalho_Venda> cabecalhos, ProgressDialog progressDialog) {
        this.activity = activity;
        this.handler = handler;
        this.webView = webView;
        this.pagamentos = pagamentos;
        this.empresa = empresa;
        this.clientes = clientes;
        this.cabecalhos  = cabecalhos;
        this.progressDialog = progressDialog;
    }

    public void run() {
        this.handler.post(new ExtratoCarregar(this));
    }
}
