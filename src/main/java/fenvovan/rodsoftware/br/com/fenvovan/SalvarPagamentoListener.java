/*
 * Continues the chain after the payment record is written. On success it confirms with a toast,
 * clears the form and starts the parcel balance update. On failure it reports the error, and the
 * parcel balance is left unchanged.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class SalvarPagamentoListener implements OnCompleteListener{

    final SalvarPagamento
    salvarPagamento;

    SalvarPagamentoListener(SalvarPagamento salvarPagamento){
        this.salvarPagamento = salvarPagamento;
    } // SalvarPagamentoListener(), construtor

    @Override
    public void onComplete(Task tarefa) {

        if (tarefa.isSuccessful()){

            salvarPagamento.dialog.dismiss();

            Toast.makeText(
                    salvarPagamento.receberParcela.getApplicationContext(),
                    "Pagamento salvo com sucesso!",
                    Toast.LENGTH_LONG
            ).show();

            // The form is cleared before the balance update starts. The update uses the parcel,
            // amount and payment kept in SalvarPagamento, not the form.
            salvarPagamento.receberParcela.limparFormulario();
            salvarPagamento.receberParcela.atualizarSaldoParcela(
                    salvarPagamento.parcelas,
                    salvarPagamento.pagamento,
                    salvarPagamento.valor
            );

        }else{

            salvarPagamento.dialog.dismiss();

            salvarPagamento.receberParcela.mostrarMensagem(
                    "Ops, um erro :(",
                    "Ocorreu um erro ao efetuar o registro do pagamento:\n"+tarefa.getException().getMessage(),
                    "Ok, vouverificar!"
            );

        }

    } // onComplete()

} // SalvarPagamentoListener
