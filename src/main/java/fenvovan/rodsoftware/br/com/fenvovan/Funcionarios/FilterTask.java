/*
 * Filters a copy of the screen's supplier list on a worker thread, keeping each supplier whose
 * name or email matches the search text. It then posts a PostResultsTask to the given handler, so
 * the matches are shown on that handler's thread.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Funcionarios;

import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Fornecedores;

import java.util.ArrayList;
import java.util.List;

class FilterTask implements Runnable {
    final Listar_Fornecedor_Func screen;
    final String searchText;
    final Handler handler;
    final ProgressDialog dialog;
    /**
     * Raw list filled only by run(); PostResultsTask reads it after the post.
     */
    List results;
    final List<Fornecedores> fornecedores;

    FilterTask(Listar_Fornecedor_Func screen, String searchText, Handler handler, ProgressDialog dialog) {
        this.screen = screen;
        this.searchText = searchText;
        this.handler = handler;
        this.dialog = dialog;
        results = new ArrayList<>();
        // Copied here, on the UI thread, because onDataChange clears and refills the screen's list.
        fornecedores = new ArrayList<>(screen._MinhaListaFornecedores);
    }

    @Override
    public void run() {

        // Saves the list's scroll position before its adapter is replaced, so showList can restore
        // it.
        screen.salvarEstadoLista(screen._MinhaListTela);

        for (int i = 0; i < fornecedores.size(); i++) {
            // An empty search keeps every supplier; otherwise a match on either name or email is
            // enough, e.g. search "ana" keeps a supplier named "Mariana".
            if (searchText.equals("") || screen.filtrarListaFornecedores(fornecedores.get(i).getNome(), searchText) || screen.filtrarListaFornecedores(fornecedores.get(i).getEmail(), searchText)) {
                results.add(fornecedores.get(i));
            }
        }

        this.handler.post(new PostResultsTask(this));
    }
}
