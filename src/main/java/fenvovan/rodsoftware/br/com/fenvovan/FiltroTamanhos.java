/*
 * Filters the activity's size list on a worker thread. It saves the list's scroll state and copies
 * into resultado each size whose tam contains every search word, or every size when the filter is
 * empty. It then posts AtualizaFiltro through the handler so the list is shown on the handler's
 * thread.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

class FiltroTamanhos implements Runnable {
    final ListaGradeTamanho listaGrade;
    final String filtro;
    final Handler handler;
    List resultado;
    final ProgressDialog dialog ;
    FiltroTamanhos(ListaGradeTamanho listaGrade, String filtro, Handler handler, ProgressDialog dialog){
        this.listaGrade = listaGrade;
        this.filtro = filtro;
        this.handler = handler;
        this.dialog = dialog;
        resultado = new ArrayList();
    }
    @Override
    public void run() {

        // salva o estado da lista
        listaGrade.salvarPosicao(listaGrade.listView);

        for (int i = 0; i < listaGrade.tamanhos.size(); i++){

            // An empty filter matches everything and skips the word test.
            if (filtro.equals("")
                    || listaGrade.contemTodasPalavras(listaGrade.tamanhos.get(i).getTam(), filtro)){

                resultado.add(listaGrade.tamanhos.get(i));
            }
        }

        handler.post(new AtualizaFiltro(this));

    }
}
