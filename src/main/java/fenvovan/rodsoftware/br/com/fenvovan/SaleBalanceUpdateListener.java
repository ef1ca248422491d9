package fenvovan.rodsoftware.br.com.fenvovan;

import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Final step of the unpaid delete. The installment is deleted only after the sale save succeeds,
 * so a failed save leaves the installment in place.
 */
class SaleBalanceUpdateListener implements OnCompleteListener{

    final SaleBalanceRefundTask parent;

    SaleBalanceUpdateListener(SaleBalanceRefundTask parent){
        this.parent = parent;
    }//fim

    @Override
    public void onComplete(Task task) {

        if (task.isSuccessful()){

            //finaliza o progress dialog e retorna a mensagem de sucesso
            parent.dialog.dismiss();
            Toast.makeText(parent.outer.getApplicationContext(), "Venda de origem alterada com sucesso!", Toast.LENGTH_LONG).show();

            //agora que o saldo foi alterado, podemos excluir a parcela
            parent.outer.deleteInstallment(parent.parcel);

        }else{//informa erro

            parent.dialog.dismiss();

            parent.outer.showMessageDialog("Ops, um erro!", "Ocorreu um erro ao tentar editar o saldo da venda de origem:\n" + task.getException().getMessage(), "Ok, vou verificar");

        }//fim do else
    }//FIM
}//classe
