/*
 * Receives the single read of a sale's installments and sorts them into three lists held by
 * LoadParcelasRunnable. PENDENTE installments due today or earlier go to the overdue list,
 * PENDENTE ones due after today go to the upcoming list, and PAGO ones go to the received list. It
 * then hands each list to showParcelaList, fills the summary with updateSummary and dismisses the
 * progress dialog, which stays up until this point or until onCancelled.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.text.ParseException;

class LoadParcelasListener implements ValueEventListener {
    final LoadParcelasRunnable runnable;

    LoadParcelasListener(LoadParcelasRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onCancelled (DatabaseError error){
        runnable.activity.showMessage(
                "Ops, um erro :(",
                "Ocorreu um erro ao pesquisar as parcelas da venda selecionada: "+error,
                "Ok, vou verificar!"
        );
        runnable.dialog.dismiss();
    }

    @Override
    public void onDataChange (DataSnapshot snapshot){

        // An empty result leaves parcelasTodas empty. All three lists are then shown empty, the
        // summary shows zeros and the no-installments message appears.
        if (snapshot.exists()){

            for(DataSnapshot snppet: snapshot.getChildren()){
                runnable.parcelasTodas.add(snppet.getValue(Parcelas.class));
            }
        }

        //Após carregar todas as parcelas, separar em listas: parcelas vencidas com status 'PENDENTE', parcelas a vencer com status 'PENDENTE' e parcelas com status 'PAGO'
        for (int i = 0; i < runnable.parcelasTodas.size(); i++){
            // isNotFuture is evaluated first in each test. An installment whose due date does not
            // parse throws here and lands in no list, even if it is PAGO, and the loop goes on
            // with the next one.
            try {
                if (
                        runnable.activity.isNotFuture(
                                runnable.activity.getTodayDate(),
                                ((Parcelas)runnable.parcelasTodas.get(i)).getVencimento()
                        )
                                &&
                                ((Parcelas)runnable.parcelasTodas.get(i)).getStatus().equals("PENDENTE")
                ){
                    runnable.parcelasVencidas.add((Parcelas)runnable.parcelasTodas.get(i));
                }
                // This is the same date test negated. A PENDENTE installment due exactly today
                // counts as overdue, not upcoming, so the first two tests never both match.
                if (
                        !runnable.activity.isNotFuture(
                                runnable.activity.getTodayDate(),
                                ((Parcelas)runnable.parcelasTodas.get(i)).getVencimento()
                        )
                                &&
                                ((Parcelas)runnable.parcelasTodas.get(i)).getStatus().equals("PENDENTE")
                        
                ){
                    runnable.parcelasAVencer.add((Parcelas)runnable.parcelasTodas.get(i));
                }

                // Statuses other than PENDENTE and PAGO match none of the three tests and are
                // counted nowhere.
                if (((Parcelas)runnable.parcelasTodas.get(i)).getStatus().equals("PAGO")){
                    runnable.parcelasRecebidas.add((Parcelas)runnable.parcelasTodas.get(i));
                }

            } catch (ParseException e){
                e.printStackTrace();
            }
        }

        //Chamar a função que transforma as parcelas carregadas, em informações legíveis
        runnable.activity.showParcelaList(runnable.parcelasAVencer, runnable.activity.listPVencer);
        runnable.activity.showParcelaList(runnable.parcelasVencidas, runnable.activity.listPVencido);
        runnable.activity.showParcelaList(runnable.parcelasRecebidas, runnable.activity.listPRecebido);

        //Atualizar o campo resumo com as informações sobre as parcelas
        runnable.activity.updateSummary(runnable.parcelasAVencer, runnable.parcelasVencidas, runnable.parcelasRecebidas);

        //Caso nenhuma parcela tenha sido encontrada, mostre uma mensagem que não há nenhuma parcela vinculada a esta venda
        if (runnable.parcelasAVencer.size() <= 0 && runnable.parcelasVencidas.size() <= 0 && runnable.parcelasRecebidas.size() <= 0){
            runnable.activity.showMessage(
                    "Venda sem parcelas!",
                    "Esta venda não possui nenhuma parcela vinculada a ela.",
                    "Ok, obrigado!"
            );
        }

        runnable.dialog.dismiss();

    }

}
