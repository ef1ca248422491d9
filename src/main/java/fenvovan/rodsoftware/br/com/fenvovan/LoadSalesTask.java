package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;

import java.util.List;

/**
 * Stage two of the loading chain: one sales query per client, filtered by uid_cliente.
 */
class LoadSalesTask implements Runnable{

    final SaldoDevedorRegiao screen;
    final List clients;
    final ProgressDialog dialog;
    int completedCount;

    LoadSalesTask(SaldoDevedorRegiao screen, List clients, ProgressDialog dialog) {
        this.screen = screen;
        this.clients = clients;
        this.dialog = dialog;
        this.completedCount = 0;
    }

    /**
     * pendingSales is emptied before any query is registered, so replies of this round do not mix
     * with those of an earlier region.
     */
    @Override
    public void run() {

        //a lista de vendas pendentes precisa estar vazia antes de baixar as vendas dos clientes
        screen.pendingSales.clear();

        //CONSULTA AS VENDAS DE CADA CLIENTE NO BANCO DE DADOS
        for (int i = 0; i < clients.size(); i++) {

            //CHAMANDO O SISTEMA DE VENDAS
            Query salesQuery = screen.rootRef.getRoot().child("Cab_Venda").child(screen.user.getUid()).orderByChild("uid_cliente").equalTo(((Clientes) clients.get(i)).getUid());

            //COLOCANDO O LISTENER NO NÓ
            salesQuery.addListenerForSingleValueEvent(new SaldoDevedorRegiaoSalesQueryListener(this));

        }//FIM DO FOR

        //Ao final esconde o dialog de aguarde se ele ainda existe
        if (dialog != null)
            dialog.dismiss();

    }
}//FIM DA CLASSE
