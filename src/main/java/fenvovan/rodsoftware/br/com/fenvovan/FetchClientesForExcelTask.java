package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Tarefa que baixa a lista de clientes para gerar o arquivo XLS que pode ser aberto no Excel
 */
class FetchClientesForExcelTask implements Runnable {

    final OpcoesClientes activity;
    final ProgressDialog dialog;
    /**
     * Filled by FetchClientesForExcelListener and then handed to exportToExcel.
     */
    List clientes;

    /**
     * Inicializa a Tarefa
     *
     * @param context The OpcoesClientes
     * @param dialog The ProgressDialog
     */
    FetchClientesForExcelTask(OpcoesClientes context, ProgressDialog dialog) {

        activity    = context;
        this.dialog = dialog;
        this.clientes = new ArrayList<>();

    }

    /**
     * Only registers the query; the worker thread ends immediately and results arrive in the
     * listener. Requires a signed-in user, since currentUser is dereferenced.
     */
    @Override
    public void run() {

        // Baixa a lista de clientes cadastrados do usuário atual
        activity.databaseRef.getRoot().child("Clientes").child(activity.currentUser.getUid())
                .orderByChild("nome").addListenerForSingleValueEvent(new FetchClientesForExcelListener(this));

    }
}
