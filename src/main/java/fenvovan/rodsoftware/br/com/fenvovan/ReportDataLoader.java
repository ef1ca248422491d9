/*
 * Background Runnable that gathers the report's data in three phases. Each phase starts Firebase
 * single-value queries and ends when the volatile done flag turns true, polled every 500 ms: first
 * clients, then sale headers for each date, then details for each header found. Listener objects
 * fill the shared clients, saleHeaders and saleDetails lists and the completed counters.
 * Afterwards it joins the selected products to the data through activity.addSalesForProduct and
 * posts ShowReportTask, or it posts NoSalesAlert when no header was found.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;

import java.util.ArrayList;
import java.util.List;

class ReportDataLoader implements Runnable {
    ProdutosVendidosPorCliente activity;
    Handler handler;
    ProgressDialog progressDialog;
    List clients;
    List saleHeaders;
    List saleDetails;
    List dates;
    /**
     * Volatile so that a write from a listener callback is seen by this worker's polling loop.
     */
    volatile boolean done;
    int completedHeaders;
    int completedDetails;

    public ReportDataLoader(ProdutosVendidosPorCliente activity,
                            Handler handler,
                            ProgressDialog progressDialog,
                            List dates) {
        this.activity = activity;
        this.handler = handler;
        this.progressDialog = progressDialog;
        this.dates = dates;
        // Starts true; run sets it false before each phase, so the wait loop holds until that
        // phase's listener sets it again.
        done = true;
        completedHeaders = 0;
        completedDetails = 0;
        clients = new ArrayList<Clientes>();
        saleHeaders = new ArrayList<Cabecalho_Venda>();
        saleDetails = new ArrayList<Detalhe_Venda>();
    }

    public void run() {
        done = false;
        handler.post(new ClientsProgressUpdate(this));
        activity.databaseRef.getRoot().child("Clientes").child(activity.currentUser.getUid())
                .addListenerForSingleValueEvent(new ClientsListener(this));
        // An interrupt during sleep is ignored and polling simply continues.
        while (!done) {
            try {
                Thread.sleep(500);//Tempo em milissegundos (1000 = 1 seg.)
            } catch (Exception e) {

            }
        }
        done = false;
        handler.post(new SalesProgressUpdate(this));
        // One query per date string on the header's data field; a 248-day range starts 248 queries
        // that all share one done flag.
        for (int a = 0; a < dates.size(); a++) {
            activity.databaseRef.getRoot().child("Cab_Venda").child(activity.currentUser.getUid())
                    .orderByChild("data").equalTo((String) dates.get(a))
                    .addListenerForSingleValueEvent(new ProdutosVendidosPorClienteSaleHeaderListener(this));
        }
        while (!done) {
            try {
                Thread.sleep(500);//Tempo em milissegundos (1000 = 1 seg.)
            } catch (Exception e) {

            }
        }
        // Details are fetched only when some header matched; otherwise the loader goes straight to
        // the no-sales alert.
        if (saleHeaders.size() > 0) {
            done = false;
            handler.post(new SaleDetailsProgressUpdate(this));
            // saleHeaders must not grow in this phase, because ProdutosVendidosPorClienteSaleDetailListener compares its
            // counter against its size.
            for (int b = 0; b < saleHeaders.size(); b++) {
                activity.databaseRef.getRoot().child("Det_Venda").child(activity.currentUser.getUid())
                        .child(((Cabecalho_Venda) saleHeaders.get(b)).getUid())
                        .addListenerForSingleValueEvent(new ProdutosVendidosPorClienteSaleDetailListener(this));
            }
            while (!done) {
                try {
                    Thread.sleep(500);//Tempo em milissegundos (1000 = 1 seg.)
                } catch (Exception e) {

                }
            }
            // Selection is read from activity.allProducts at this point, after all downloads have
            // finished.
            List checkedProducts = new ArrayList<ProdutosVendidosPorCliente.ProductItem>();
            for (int c = 0; c < activity.allProducts.size(); c++) {
                if (((ProdutosVendidosPorCliente.ProductItem) activity.allProducts.get(c)).isSelected()) {
                    checkedProducts.add(((ProdutosVendidosPorCliente.ProductItem) activity.allProducts.get(c)));
                }
            }
            for (int d = 0; d < checkedProducts.size(); d++) {
                activity.addSalesForProduct((ProdutosVendidosPorCliente.ProductItem) checkedProducts.get(d),
                        clients, saleHeaders, saleDetails);
            }
            if (progressDialog != null) {
                // The loader's progress dialog closes before ShowReportTask is posted; the report
                // then shows its own progress dialog while the page loads.
                progressDialog.dismiss();
            }
            handler.post(new ShowReportTask(this));
        } else {
            handler.post(new NoSalesAlert(this));
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }
}
