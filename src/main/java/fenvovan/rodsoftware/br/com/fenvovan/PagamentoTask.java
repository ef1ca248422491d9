/*
 * Carries the inputs of one balance deduction: the sale uid, the amount and the progress dialog.
 * run reads the sale once through SaldoUpdateListener, which fills venda and saldoAnterior;
 * SaldoSaveListener then passes those two and valor to savePayment.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

class PagamentoTask implements Runnable{
    final CadastrarPagamentos activity;
    final String uidCabVenda;
    final Double valor;
    final ProgressDialog progressDialog;
    /**
     * Placeholder until SaldoUpdateListener stores the sale it read, with its remaining balance
     * already reduced.
     */
    Cabecalho_Venda venda;
    /**
     * Stays 0.0 unless the deduction goes ahead; then it holds the balance before this payment.
     */
    Double saldoAnterior;

    PagamentoTask(final CadastrarPagamentos activity, final String uidCabVenda, final Double valor, final ProgressDialog progressDialog){
        super();
        this.activity =  activity;
        this.uidCabVenda = uidCabVenda;
        this.valor = valor;
        this.progressDialog = progressDialog;
        this.venda = new Cabecalho_Venda();
        this.saldoAnterior = 0.0;
    }

    @Override
    public void run() {
        // Obter informações da venda (total e restante)
        activity.databaseRef.getRoot()
                .child("Cab_Venda")
                .child(activity.currentUser.getUid())
                .child(uidCabVenda)
                .addListenerForSingleValueEvent(new SaldoUpdateListener(this));
    }
}
