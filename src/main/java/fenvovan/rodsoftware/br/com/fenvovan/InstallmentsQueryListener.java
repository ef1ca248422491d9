package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Receives the installments of one client for LoadInstallmentsTask. It starts computeTotals after
 * the last client has answered.
 */
class InstallmentsQueryListener implements ValueEventListener{

    final LoadInstallmentsTask task;

    InstallmentsQueryListener(LoadInstallmentsTask task) {
        this.task = task;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        // Every installment is kept, whatever its remaining value. ComputeTotalsTask counts a
        // client as a debtor if any installment of theirs is here.
        for (DataSnapshot ds : dataSnapshot.getChildren()) {

            //ADICIONANDO UMA PARCELA A LISTA
            task.screen.installments.add(ds.getValue(Parcelas.class));

        }//FIM DO FOR ONDE ADICIONA AS PARCELAS

        //TERMINA DE CONTAR A PESQUISA ATUAL DO CLIENTE ESPECIFICADO
        task.completedCount++;

        //O TOTAL COMPLETADO TEM QUE SER IGUAL A QUANTIDADE DE CLIENTES CORRETA
        if (task.completedCount == task.clients.size()) {

            //SE A PESQUISA POR CADA CLIENTE JÁ TA FEITA ENTÃO ENCERRA O DIALOG AGORA
            if (task.dialog != null)
                task.dialog.dismiss();

            //AO FINAL SERÁ CHAMADA A FUNÇÃO QUE CALCULA OS TOTAIS
            task.screen.computeTotals(task.screen.clients, task.screen.pendingSales, task.screen.installments);

        }//FIM DO SE A CONTAGEM JÁ COMPLETOU TODOS OS CLIENTES NECESSÁRIOS

    }//FIM DO DATACHANGE ON

    /**
     * Errors count as replies too, so the count still reaches clients.size().
     */
    @Override
    public void onCancelled(DatabaseError databaseError) {

        task.screen.showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao tentar baixar as parcelas do cliente:\n\n" + databaseError.getMessage(), "Ok!");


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
