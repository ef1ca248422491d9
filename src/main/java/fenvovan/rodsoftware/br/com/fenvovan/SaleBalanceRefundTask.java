package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

/**
 * Adds the installment's remaining amount back to its sale, marks the sale PENDENTE and saves it.
 * SaleBalanceUpdateListener then deletes the installment.
 */
class SaleBalanceRefundTask implements Runnable{

    final ConsultarParcelasCliente outer;
    final Cabecalho_Venda sale;
    final Parcelas parcel;
    final ProgressDialog dialog;

    SaleBalanceRefundTask(ConsultarParcelasCliente outer, Cabecalho_Venda sale, Parcelas parcel, ProgressDialog dialog){
        this.outer = outer;
        this.sale = sale;
        this.parcel = parcel;
        this.dialog = dialog;
    }//construtor

    @Override
    public void run() {
        //ROTINA DE ESTORNO DO VALOR DA PARCELA NA VENDA DE ORIGEM
        //obtendo saldo da venda de origem
        Double restanteVenda = sale.getRestante();
        //obtendo saldo da parcela
        Double restanteParcela = parcel.getRestante();
        //efetuar a somatoria dos dois saldos
        Double novoRestante = restanteVenda + restanteParcela;
        //arredondando o seu resultado para evitar incongruencias :(
        novoRestante = outer.roundCurrency(novoRestante);
        //atualizando a variavel local para que possa, ser atualizado no db
        sale.setStatus("PENDENTE");
        // Both balances must be non-null, since unboxing a null Double throws. For example, 100.10
        // left on the sale plus 33.37 on the installment stores 133.47.
        sale.setRestante(novoRestante);

        //rotina de atualização no DB
        outer.databaseReference.child("Cab_Venda")
                .child(outer.currentUser.getUid())
                .child(sale.getUid())
                .setValue(sale)
                .addOnCompleteListener(new SaleBalanceUpdateListener(this));
    }//fim do run
}//CLASSE
