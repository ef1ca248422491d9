package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;

import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Tarefa que baixa a lista de clientes para gerar o arquivo PDF
 */
class FetchClientesForPdfTask implements Runnable {

    final OpcoesClientes activity;
    final ProgressDialog dialog;
    List clientes;

    /**
     * query and listener are kept so FetchClientesForPdfListener can detach itself through them.
     */
    Query query;
    ValueEventListener listener;

    /**
     * Inicializa a Tarefa
     *
     * @param context The OpcoesClientes
     * @param dialog The ProgressDialog
     */
    FetchClientesForPdfTask(OpcoesClientes context, ProgressDialog dialog) {

        activity = context;
        this.dialog = dialog;
        this.clientes = new ArrayList<>();

    }

    /**
     * Requires a signed-in user. The dialog is dismissed right after the query is registered, and
     * the listener dismisses it again when results arrive.
     */
    @Override
    public void run() {

        // Baixa a lista de clientes cadastrados do usuário atual
        query = activity.databaseRef.child("Clientes").child(activity.currentUser.getUid())
                .orderByChild("nome");
        listener = query.addValueEventListener(new FetchClientesForPdfListener(this));
        dialog.dismiss();

    }
}
