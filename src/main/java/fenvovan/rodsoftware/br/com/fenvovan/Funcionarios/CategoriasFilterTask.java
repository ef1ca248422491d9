package fenvovan.rodsoftware.br.com.fenvovan.Funcionarios;

import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Categorias;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the filtered list off the main thread, and hands it to the main thread through handler.
 */
class CategoriasFilterTask implements Runnable {
    //variaveis gerais
    final Listar_Categoria_Func activity;
    final String filterText;
    final Handler handler;
    final ProgressDialog dialog;
    List filtered;
    final List categorias;

    CategoriasFilterTask(Listar_Categoria_Func activityContext, String filterText, Handler handler, ProgressDialog dialog) {
        this.activity = activityContext;
        this.filterText = filterText;
        this.handler = handler;
        this.dialog = dialog;
        // Each filterCategorias call creates a new task, so the list starts empty every run.
        filtered = new ArrayList();
        // Copied here, on the UI thread, because onDataChange clears and refills the list.
        categorias = new ArrayList(activityContext.categorias);
    }

    public void run() {
        //salvar o estado atual da listview
        activity.saveListState(activity.categoriasListView);

        //listar dados
        for (int i = 0; i < categorias.size(); i++) {
            //verificar se o filtro bate
            if (filterText.equals("") || activity.matchesSearch(
                    ((Categorias) categorias.get(i)).getCategoria(), filterText)) {
                //adicionar o encontrado
                filtered.add(categorias.get(i));
            }
        }

        //exibir o resultado na thread principal
        handler.post(new FilterDoneRunnable(this));
    }
}
