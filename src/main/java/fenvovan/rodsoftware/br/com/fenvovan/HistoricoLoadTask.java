/*
 * Runs on a worker thread to fetch one product's Historico_Rep entries and then its
 * Historico_Baixa entries for the signed-in user, keeping only those timed from inicio to fim
 * inclusive. Each read uses a one-shot listener that fills a list and sets concluido. The worker
 * clears concluido before each read and waits for it, so the two reads run strictly in order.
 * Dialog text changes and the final build are posted through the handler.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

class HistoricoLoadTask implements Runnable {

    final Long inicio;
    final Long fim;
    final ProgressDialog dialog;
    boolean concluido;
    final Movimentacoes_Entradas_Saidas owner;
    final Handler handler;
    List historicoReposicoes;
    List historicoBaixas;

    HistoricoLoadTask(Movimentacoes_Entradas_Saidas owner,Handler h,ProgressDialog d,Long dtini,Long dtfim){

        this.owner = owner;
        this.handler = h;
        this.dialog = d;
        this.inicio = dtini;
        this.fim = dtfim;
        //propriedades
        historicoReposicoes = new ArrayList();
        historicoBaixas = new ArrayList();

    }

    @Override
    public void run() {

        handler.post(new ShowReposicaoMessageRunnable(this));
        concluido = false;

        owner.databaseReference.getRoot().child("Historico_Rep").child(owner.currentUser.getUid()).
                child(owner.produtoSelecionado.getUid()).addListenerForSingleValueEvent(new ReposicaoHistoricoListener(this));

        // Polls every 500 ms and ignores any exception from sleep, including interruption, so the
        // loop ends only when a listener sets concluido.
        while (concluido == false){
            try{
                Thread.sleep(500);
            }catch (Exception e){}
        }

        handler.post(new ShowBaixaMessageRunnable(this));
        concluido = false;

        owner.databaseReference.getRoot().child("Historico_Baixa").child(owner.currentUser.getUid()).
                child(owner.produtoSelecionado.getUid()).addListenerForSingleValueEvent(new BaixaHistoricoListener(this));
        while (concluido == false){
            try{
                Thread.sleep(500);
            }catch (Exception e){}
        }

        handler.post(new FinishLoadRunnable(this));

    }
}
