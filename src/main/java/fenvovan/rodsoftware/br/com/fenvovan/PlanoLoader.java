package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

/**
 * Reads the single plano value under the current user's Dados_usuario; unlike the other loaders it
 * takes no sale uid.
 */
class PlanoLoader implements Runnable {

    final GerarReciboVenda venda;
    Query query;
    ValueEventListener listener;
    final ProgressDialog dialog;

    PlanoLoader(GerarReciboVenda venda, ProgressDialog dialog) {

        this.venda = venda;
        this.dialog = dialog;

    }

    @Override
    public void run() {
        // Adiciona o listener para buscar o plano do usuário
        query = venda.Raiz_Firebase.child("Usuarios")
                .child(venda.Login_Usuario_Firebase.getUid())
                .child("Dados_usuario")
                .child("plano");

        // Kept in a field because PlanoListener passes it back to query.removeEventListener.
        listener = query.addValueEventListener(new PlanoListener(this));
    }
}
