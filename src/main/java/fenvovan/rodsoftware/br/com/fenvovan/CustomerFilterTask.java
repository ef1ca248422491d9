/*
 * Filters the activity's cached customers by the search text on a worker thread, then posts
 * CustomerFilterDone through the Handler so the matches reach the dialog on the thread that made
 * the Handler. Each run collects into its own new list, so an earlier search cannot add to a later
 * one's results.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;

import java.util.ArrayList;
import java.util.List;

class CustomerFilterTask implements Runnable {
    final ExtratoClientes outer;
    final String text;
    final Handler handler;
    final Dialog dialog;
    final ProgressDialog progress;
    List matchingCustomers;

    CustomerFilterTask(ExtratoClientes extratoClientes, String str, Handler handler, Dialog dialog, ProgressDialog progressDialog) {
        outer = extratoClientes;
        text = str;
        this.handler = handler;
        this.dialog = dialog;
        progress = progressDialog;
        matchingCustomers = new ArrayList();
    }

    public void run() {

        for (int i = 0; i < outer.clientes.size(); i++) {
            // Empty text keeps every customer; otherwise a customer matches when all the words
            // appear in the name, or all appear in the apelido, but a mix of words split across
            // both fields does not match.
            if (text.equals("") || outer.matchesAllWords(((Clientes) outer.clientes.get(i)).getNome(), text) || outer.matchesAllWords(((Clientes) outer.clientes.get(i)).getApelido(), text)) {
                matchingCustomers.add((Clientes) outer.clientes.get(i));
            }
        }

        //Atualiza a lista de exibição.
        handler.post(new CustomerFilterDone(this));
    }
}
