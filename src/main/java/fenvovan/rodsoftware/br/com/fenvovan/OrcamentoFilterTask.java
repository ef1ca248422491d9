/*
 * Applies the screen's filters to the downloaded budget headers on a worker thread and hands the
 * result to the main thread. run copies ListaOrcamentos.orcamentos into its own resultados. When a
 * client uid is set, it keeps only that client's budgets; then, unless the logged user is
 * Administrador, it keeps only the budgets whose user_vend equals that user. ShowOrcamentosTask,
 * posted through the Handler, reads resultados and progressDialog from this object.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;
import android.util.Log;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Orcamento;

import java.util.ArrayList;
import java.util.List;

class OrcamentoFilterTask implements Runnable {

    final ListaOrcamentos activity;
    final Handler handler;
    final ProgressDialog progressDialog;

    List resultados;

    OrcamentoFilterTask(ListaOrcamentos a, Handler h, ProgressDialog d){
        this.activity = a;
        this.handler = h;
        this.progressDialog = d;
        this.resultados = new ArrayList();
    }

    @Override
    public void run() {

        this.activity.salvarPosicaoLista(this.activity.listaOrcamentos);

        //Aplicar os filtros exigidos...
        for(int i = 0; i < this.activity.orcamentos.size(); i++){
            this.resultados.add((Cabecalho_Orcamento) this.activity.orcamentos.get(i));
        }

        //1º Caso tenha um cliente selecionado... remover os demais clientes...
        if(this.activity.clienteSelecionado.getUid() != null){

            for(int i = 0; i < this.resultados.size(); i++){

                if(!((Cabecalho_Orcamento) this.resultados.get(i)).getUid_cli().equals(this.activity.clienteSelecionado.getUid())) {
                    // Removing index i shifts the next item into i, so i-- makes the loop check
                    // that item too. Example: uid_cli values A, B, B with A selected removes index
                    // 1, then the new index 1.
                    this.resultados.remove(i);
                    i--;
                }

            }

        }

        //2º Caso o Administrador do App não esteja logado... então Remover Orçamentos que pertencem a outros funcionários...
        //Isso deve ser feito após aplicar o filtro de cliente... a fim de deixar somente orçamentos do próprio funcionário logado...
        if(!this.activity.funcionarioLogado.getUsuario().equals("Administrador")){

            for(int i = 0; i < this.resultados.size(); i++){

                if(!((Cabecalho_Orcamento) this.resultados.get(i)).getUser_vend().equals(this.activity.funcionarioLogado.getUsuario())) {
                    this.resultados.remove(i);
                    i--;
                }

            }

        }else{
            Log.i("AVISOS", "É do Administrador mostrar todos...");
        }

        this.handler.post(new ShowOrcamentosTask(this));

    }
}
