package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Reports the outcome of deleting an installment whose sale record was not found.
 */
class OriginDeleteListener implements OnCompleteListener{

    final SaleOriginListener parent;

    OriginDeleteListener(SaleOriginListener parent){
        this.parent = parent;
    }//fim

    @Override
    public void onComplete(Task task) {
        if (task.isSuccessful()){//concluído com sucesso, deverá avisar que a parcela foi apagada com sucesso.
            parent.parent.outer.showMessageDialog("Sucesso!", "A venda de origem não foi encontrada, mais conseguimos excluir a parcela selecionada.", "Ok!");
        }else{

            parent.parent.outer.showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao tentar excluir a parcela selecionada:\n\n" + task.getException().getMessage(), "Ok!");

        }//fim do onCompleteListener
        // Closes the lookup's wait dialog on both outcomes, since SaleOriginListener left it open
        // on this path.
        parent.parent.dialog.dismiss();
    }//fim do on Complete
}//fim do classe
