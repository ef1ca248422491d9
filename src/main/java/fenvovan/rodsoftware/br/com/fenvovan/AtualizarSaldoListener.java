/*
 * Handles the result of the parcel balance write. On success it moves on to checking the sale's
 * other parcels; on failure it shows the error, and the chain stops there.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class AtualizarSaldoListener implements OnCompleteListener{

    final AtualizarSaldo
    atualizarSaldo;

    AtualizarSaldoListener(AtualizarSaldo atualizarSaldo){
        this.atualizarSaldo = atualizarSaldo;
    }

    @Override
    public void onComplete(Task tarefa) {

        if (tarefa.isSuccessful()){

            // The progress dialog is closed before verificarParcelasVenda opens its own.
            atualizarSaldo.dialog.dismiss();

            atualizarSaldo.receberParcela.verificarParcelasVenda(
                    atualizarSaldo.parcelas,
                    atualizarSaldo.pagamentos
            );

        }else{

            atualizarSaldo.dialog.dismiss();

            atualizarSaldo.receberParcela.mostrarMensagem(
                    "Ops, um erro :(",
                    "Ocorreu um erro ao editar o saldo devedor da parcela:\n"+tarefa.getException().getMessage(),
                    "Ok, vou verificar!"
            );

        }

    }
}
