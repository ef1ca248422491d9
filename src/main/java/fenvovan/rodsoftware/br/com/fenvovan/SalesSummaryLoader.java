package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

/**
 * Builds the sales query for the current user and registers SalesSummaryListener. The totals are
 * fields so the listener can reset and accumulate them on every snapshot.
 */
class SalesSummaryLoader implements Runnable {
    // Calculo de Cabecalho_Venda
    Double openTotal;
    Double pendingTotal;
    Double paidTotal;
    int openCount;
    int pendingCount;
    int paidCount;

    final ProgressDialog dialog;
    final PainelFinanceiro panel;


    Cabecalho_Venda currentSale;

    SalesSummaryLoader(PainelFinanceiro painel, ProgressDialog dialog) {
        this.panel = painel;
        this.dialog = dialog;
        this.openTotal = Double.valueOf(0.0);
        this.pendingTotal = Double.valueOf(0.0);
        this.paidTotal = Double.valueOf(0.0);
        this.currentSale = new Cabecalho_Venda();
    }


    @Override
    public void run() //Metodo em paralelo com o listener de buscar os dados de vendas
    {
        //QUERY referencia ao banco para os cabeçalhos de venda do usuário
        panel.salesQuery = panel.databaseRef.child("Cab_Venda")
                .child(panel.currentUser.getUid());

        // Stored on the panel so the activity keeps a reference to the registered listener.
        panel.salesListener = panel.salesQuery.addValueEventListener(new SalesSummaryListener(this));
    }

}
