/*
 * Filters activity.clientes by a search text and posts ShowClientesTask, which reads resultados
 * through this task reference to show the matches.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;

import java.util.ArrayList;
import java.util.List;

class ListaOrcamentosClienteFilterTask implements Runnable{

    final ListaOrcamentos activity;
    final String texto;
    final Handler handler;
    final Dialog dialog;
    final ProgressDialog progressDialog;

    /**
     * Only appended to, never cleared, so each task instance is meant to run once.
     */
    List resultados;

    ListaOrcamentosClienteFilterTask(ListaOrcamentos a, String t, Handler h, Dialog d, ProgressDialog p){
        this.activity = a;
        this.texto = t;
        this.handler = h;
        this.dialog = d;
        this.progressDialog = p;
        this.resultados = new ArrayList();
    }

    @Override
    public void run() {

        for(int i = 0; i < this.activity.clientes.size(); i++){

            // An empty text keeps every client, in the list's own order.
            if(this.texto.equals("")){

                this.resultados.add(this.activity.clientes.get(i));

            }else{

                // A client is kept when contemTodasPalavras accepts either getNome() or
                // getApelido(); the || stops at the first true test, so a client is added at most
                // once per pass.
                if(this.activity.contemTodasPalavras(((Clientes) this.activity.clientes.get(i)).getNome(), this.texto) || this.activity.contemTodasPalavras(((Clientes) this.activity.clientes.get(i)).getApelido(), this.texto)){
                    this.resultados.add((Clientes) this.activity.clientes.get(i));
                }

            }

        }

        this.handler.post(new ShowClientesTask(this));

    }
}
