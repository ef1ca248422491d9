/*
 * Deducts a received amount from a parcel's remaining balance and writes the parcel back to the
 * database, as one step of the payment chain that ReceberParcela starts. The activity builds this
 * object with the progress dialog and the saved payment, then runs it on a new thread.
 * AtualizarSaldoListener takes over when the write completes and reads these same fields.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

class AtualizarSaldo implements Runnable{

    final ReceberParcela
    receberParcela;

    final Parcelas
    parcelas;

    final Double
    valor;

    final ProgressDialog
    dialog;

    final Pagamentos
    pagamentos;

    AtualizarSaldo(
            ReceberParcela receberParcela,
            Parcelas parcelas,
            Double valor,
            ProgressDialog dialog,
            Pagamentos pagamentos
    ){

        this.receberParcela = receberParcela;
        this.parcelas = parcelas;
        this.valor = valor;
        this.dialog = dialog;
        this.pagamentos = pagamentos;

    }

    @Override
    public void run() {

        Double saldoRestante = parcelas.getRestante();

        saldoRestante = saldoRestante - valor;
        // Rounding to two decimals keeps floating residue from leaving a tiny positive balance.
        // For example, 120.50 minus 20.25 gives 100.25, while 50.00 minus 50.00 gives 0.00.
        saldoRestante = receberParcela.arredondar(saldoRestante);

        // A result at or below zero marks the parcel PAGO and clamps its remainder to 0.00.
        // Otherwise the status is left as it was.
        if (saldoRestante <= 0.00){

            parcelas.setRestante(0.00);
            parcelas.setStatus("PAGO");

        }else{
            parcelas.setRestante(saldoRestante);
        }

        // The whole parcel object is rewritten at Parcelas/<user uid>/<parcel uid>, not just its
        // balance.
        receberParcela
                .dbRef
                .child("Parcelas")
                .child(receberParcela.usuarioAtual.getUid())
                .child(parcelas.getUid())
                .setValue(parcelas)
                .addOnCompleteListener(new AtualizarSaldoListener(this));

    }
}
