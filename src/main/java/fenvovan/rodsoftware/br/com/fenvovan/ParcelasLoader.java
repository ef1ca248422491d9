package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs one lookup of the installments whose uid_cab_venda matches uid; each loader starts with its
 * own empty parcelas list.
 */
class ParcelasLoader implements Runnable {

    final GerarReciboVenda venda;
    final String uid;
    Query query;
    ValueEventListener listener;
    final ProgressDialog dialog;
    List parcelas;

    ParcelasLoader(GerarReciboVenda venda, String uid, ProgressDialog dialog) {

        this.venda = venda;
        this.uid = uid;
        this.dialog = dialog;
        parcelas = new ArrayList();

    }

    @Override
    public void run() {
        // Adiciona o listener para buscar no Firebase as parcelas desta venda
        query = venda.rootReference.G("Parcelas")
                .G(venda.currentUser.N())
                .q("uid_cab_venda")
                .k(uid);

        // query and listener are kept as fields so they can be read back after run returns.
        listener = query.c(new ParcelasListener(this));

    }
}
