/*
 * Deletes one product for the signed-in user in three ordered steps on a worker thread: its
 * Historico_Baixa node, then its Historico_Rep node, then its Produtos entry, each keyed by user
 * uid and product uid. The first two steps block by polling the shared finished flag, which their
 * completion listeners set. The last step does not wait; ProductDeleteListener reports its result.
 * All dialog work is posted through handler, which must belong to the UI thread. The listener and
 * Runnable classes reach the activity and dialogs through this task's package-level fields.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

class DeleteTask implements Runnable {

    final Handler handler;
    final ListarProdutos activity;
    final ProgressDialog progressDialog;
    final Produtos produto;
    final Dialog optionsDialog;
    final Dialog confirmDialog;
    /**
     * Written by the completion callbacks on another thread and read by the polling loop, hence
     * volatile; true means no step is pending.
     */
    volatile boolean finished;

    DeleteTask(ListarProdutos activity, Handler handler, ProgressDialog progressDialog, Produtos produto, Dialog optionsDialog, Dialog confirmDialog){

        this.activity = activity;
        this.handler = handler;
        this.progressDialog = progressDialog;
        this.produto = produto;
        this.optionsDialog = optionsDialog;
        this.confirmDialog = confirmDialog;
        // Starts true so the task reads as idle until run() clears it.
        finished = true;

    }

    public void run() {

        // Cleared before the removal is started, so a completion that arrives quickly is not wiped
        // out by a later reset.
        finished=false;
        // 1. Exclui o histórico de baixa do produto ---------------------------------------------------------------------------------------------------------------
        handler.post(new BaixaDeleteProgress(this));
        activity.rootReference.getRoot().child("Historico_Baixa").child(activity.user.getUid()).child(produto.getUid()).removeValue()
                .addOnCompleteListener(new BaixaDeleteListener(this));

        // Sleeps in 100 ms slices until a listener sets finished; a removal that completes after
        // 250 ms ends the loop on the third check.
        while(!finished){
            try{
                Thread.sleep(100);
            }catch(Exception error){
                handler.post(new BaixaDeleteError(this,error));
                // An interrupted sleep is reported and the wait abandoned, so the following steps
                // run without waiting for this one.
                break;
            }
        }

        // 2. Exclui o histórico de reposições do produto ----------------------------------------------------------------------------------------------------------
        finished=false;
        // The flag was reset just above because step one left it true; without that reset the
        // second wait would end at once.
        handler.post(new ReposicaoDeleteProgress(this));
        activity.rootReference.getRoot().child("Historico_Rep").child(activity.user.getUid()).child(produto.getUid()).removeValue()
                .addOnCompleteListener(new ReposicaoDeleteListener(this));

        while(!finished){
            try{
                Thread.sleep(100);
            }catch(Exception error){
                handler.post(new ReposicaoDeleteError(this,error));
                break;
            }
        }

        // 3. Exclui o produto --------------------------------------------------------------------------------------------------------------------------------------
        handler.post(new ProductDeleteProgress(this));
        activity.rootReference.getRoot().child("Produtos").child(activity.user.getUid()).child(produto.getUid()).removeValue()
                .addOnCompleteListener(new ProductDeleteListener(this));

    }

}
