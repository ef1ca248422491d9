/*
 * Gathers pending sales per client for LoadSalesTask and triggers the installment stage. Every
 * instance shares the task: it appends to the task's screen.pendingSales and increments
 * task.completedCount. The reply that brings the count to clients.size() dismisses the task's
 * dialog. On the data path, that reply also calls screen.loadInstallments with the same client
 * list.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Receives the sales of one client for LoadSalesTask. One instance is registered per client.
 * completedCount counts the replies, so the next stage starts exactly once, when the last client
 * has answered.
 */
class SaldoDevedorRegiaoSalesQueryListener implements ValueEventListener{

    /**
     * Shared by all per-client listeners; its counter, client list, dialog and screen are the only
     * state they have in common.
     */
    final LoadSalesTask task;

    SaldoDevedorRegiaoSalesQueryListener(LoadSalesTask task) {
        this.task = task;
    }

    /**
     * Example: with 3 clients, replies arriving in any order raise completedCount to 1, 2, then 3,
     * and only the third one dismisses the dialog and starts loadInstallments. The status test
     * calls equals on the getter's result, so every sale's status must be non-null. The stored
     * sale comes from a second getValue call, separate from the one that was tested.
     */
    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        // Only sales whose status is exactly PENDENTE are kept. Any other status, or other letter
        // case, is skipped.
        for (DataSnapshot ds : dataSnapshot.getChildren()) {

            //AGORA VERIFICA SE A VENDA É A QUE QUEREMOS BAIXAR
            if (ds.getValue(Cabecalho_Venda.class).getStatus().equals("PENDENTE")) {
                //ADICIONANDO UMA VENDA A LISTA
                task.screen.pendingSales.add(ds.getValue(Cabecalho_Venda.class));

            }//FIM DO SE VENDA ESTÁ PENDENTE

        }//FIM DO FOR ONDE ADICIONA AS VENDAS

        //TERMINA DE CONTAR A PESQUISA ATUAL DO CLIENTE ESPECIFICADO
        task.completedCount++;

        //O TOTAL COMPLETADO TEM QUE SER IGUAL A QUANTIDADE DE CLIENTES CORRETA
        if (task.completedCount == task.clients.size()) {

            //SE A PESQUISA POR CADA CLIENTE JÁ TA FEITA ENTÃO ENCERRA O DIALOG AGORA
            if (task.dialog != null)
                task.dialog.dismiss();

            //AO FINAL SERÁ CHAMADA A FUNÇÃO DE VARREDURA DE PARCELAS NO BANCO
            task.screen.loadInstallments(task.clients);

        }//FIM DO SE A CONTAGEM JÁ COMPLETOU TODOS OS CLIENTES NECESSÁRIOS

    }//FIM DO DATACHANGE ON

    /**
     * An error still counts as a reply, so the dialog can be closed once every client has
     * answered.
     */
    @Override
    public void onCancelled(DatabaseError databaseError) {

        // On an error the count still rises, but loadInstallments is not called even when this is
        // the last reply.
        task.screen.showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter as vendas do cliente:\n\n" + databaseError.getMessage().toString(), "Ok!");

        //TERMINA DE CONTAR A PESQUISA ATUAL DO CLIENTE ESPECIFICADO
        task.completedCount++;

        //O TOTAL COMPLETADO TEM QUE SER IGUAL A QUANTIDADE DE CLIENTES CORRETA
        if (task.completedCount == task.clients.size()) {

            //SE A PESQUISA POR CADA CLIENTE JÁ TA FEITA ENTÃO ENCERRA O DIALOG AGORA
            if (task.dialog != null)
                task.dialog.dismiss();

        }//FIM DO SE A CONTAGEM JÁ COMPLETOU TODOS OS CLIENTES NECESSÁRIOS

    }
}//FIM DA CLASSE
