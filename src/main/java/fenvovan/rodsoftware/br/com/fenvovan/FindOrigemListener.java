/*
 * Receives the single read of an installment's origin sale that FindOrigemRunnable starts, and
 * uses that runnable's fields as shared state. The listener was registered with
 * addValueEventListener, so every outcome first removes it. Without that, the later write of the
 * same sale by SaveOrigemRunnable would fire onDataChange again and repeat the refund. A found
 * sale is handed to refundParcela; a missing sale or a cancelled read only shows a message.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class FindOrigemListener implements ValueEventListener {

    final FindOrigemRunnable runnable;

    FindOrigemListener(FindOrigemRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onCancelled(DatabaseError error) {
        runnable.ref.removeEventListener(runnable.listener);
        runnable.progress.dismiss();
        runnable.activity.showMessage(
                "Ops, um erro :(",
                "Ocorreu o seguinte erro ao tentar localizar a venda de origem:"+"\n"+error.getMessage(),
                "Ok, vou verificar!"
        );
    }

    //Ao receber a venda de origem, esse método entrará em ação
    @Override
    public void onDataChange(DataSnapshot snapshot) {

        // A missing node means the origin sale no longer exists, so there is no sale to put the
        // balance back into.
        if (snapshot.exists()){

            //Atribuir o snapshot baixado na var contenedora principal
            runnable.origem = snapshot.getValue(Cabecalho_Venda.class);
            runnable.ref.removeEventListener(runnable.listener);
            runnable.progress.dismiss();

            //chamar a função que adiciona o saldo da parcela na venda de origem
            runnable.activity.refundParcela(runnable.parcelas, runnable.origem);

        } else {

            runnable.ref.removeEventListener(runnable.listener);
            runnable.progress.dismiss();
            runnable.activity.showMessage(
                    "Venda não localizada!",
                    "Não podemos efetuar o estorno, pois a venda de origem da parcela foi excluída, não sendo possível adicionar o seu saldo em alguma das vendas.",
                    "Ok, entendi!"
            );

        }


    }


}
