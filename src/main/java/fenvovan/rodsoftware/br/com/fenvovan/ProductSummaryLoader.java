package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the products query for the current user and registers ProductSummaryListener with a fresh
 * list. The listener rebuilds the four totals on every snapshot, and ProductSummaryUiUpdater reads
 * them.
 */
class ProductSummaryLoader implements Runnable {

    final PainelFinanceiro panel;
    final Handler handler;
    final ProgressDialog dialog;

    //Produto
    Double stockCostTotal;
    Double stockSaleTotal;
    int lowStockCount;
    Double restockCost;

    ProductSummaryLoader(PainelFinanceiro painel, Handler handler, ProgressDialog dialog)
    {
        this.panel = painel;
        this.handler = handler;
        this.dialog = dialog;

        this.stockCostTotal = Double.valueOf(0.0D);
        this.stockSaleTotal = Double.valueOf(0.0D);
        this.lowStockCount = 0;
        this.restockCost = Double.valueOf(0.0D);
    }

    @Override
    public void run() //Metodo em paralelo com o listener de buscar os dados de produtos
    {
        //QUERY referencia ao banco para o referencia do produto
        panel.productsQuery = panel.databaseRef.child("Produtos")
                .child(panel.currentUser.getUid());
        // One list shared with the listener, which clears it before each refill.
        List<Produtos> products = new ArrayList<>();

        //Método Listener para buscar valores da QUERY criada
        panel.productsListener = panel.productsQuery.addValueEventListener(new ProductSummaryListener(this, products));
    }
}
