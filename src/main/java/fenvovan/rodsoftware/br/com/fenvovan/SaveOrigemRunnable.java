package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

/**
 * Raises the origin sale's balance by the installment's remaining amount and marks the sale
 * "PENDENTE", whatever its previous status.
 */
class SaveOrigemRunnable implements Runnable {
    final ParcelasDeUmaVenda activity;
    final Cabecalho_Venda venda;
    final Parcelas parcelas;
    final ProgressDialog progress;

    SaveOrigemRunnable(ParcelasDeUmaVenda activity, final Cabecalho_Venda venda, final Parcelas parcelas, final ProgressDialog progress) {
        this.activity = activity;
        this.venda = venda;
        this.parcelas = parcelas;
        this.progress = progress;
    }

    @Override
    public void run() {

        //Aumentar no resto (saldo devedor) da venda de origem, o restante da parcela em questão
        Double resto = venda.getRestante();
        Double restOfParcelas = parcelas.getRestante();
        // For example, 50.00 owed plus 33.33 remaining gives 83.33.
        Double newResto = activity.roundToCents(resto + restOfParcelas);

        //Alterar resto e status para PENDENTE na venda de origem
        venda.setStatus("PENDENTE");
        // The whole sale object is written back, so its other fields keep the values read just
        // before.
        venda.setRestante( newResto );

        //Salvar a venda de origem atualizada
        activity.dbReference.child("Cab_Venda").child(activity.user.getUid()).child(venda.getUid()).setValue(venda).addOnCompleteListener(
                new SaveOrigemListener(this)
        );

    }

}
