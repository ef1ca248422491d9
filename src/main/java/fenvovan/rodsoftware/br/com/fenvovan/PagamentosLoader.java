package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * total starts at 0.0 and only grows, so running the same loader again would add to the previous
 * sum.
 */
class PagamentosLoader implements Runnable {

    final GerarReciboVenda venda;
    final String uid;
    Query query;
    ValueEventListener listener;
    final ProgressDialog dialog;
    List pagamentos;
    Double total;

    PagamentosLoader(GerarReciboVenda venda, String uid, ProgressDialog dialog) {

        this.venda = venda;
        this.uid = uid;
        this.dialog = dialog;
        pagamentos = new ArrayList();
        total = 0.0;

    }

    @Override
    public void run() {
        // Adiciona o listener para buscar no Firebase os Pagamentos desta venda
        query = venda.Raiz_Firebase.child("Pagamentos")
                .child(venda.Login_Usuario_Firebase.getUid())
                .orderByChild("uid_cab_venda")
                .startAt(uid)
                .endAt(uid);

        // query and listener are kept as fields because PagamentosListener reads both back to call
        // removeEventListener on the query.
        listener = query.addValueEventListener(new PagamentosListener(this));

    }
}
