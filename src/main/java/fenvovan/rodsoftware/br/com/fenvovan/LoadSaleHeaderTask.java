package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;

import com.google.firebase.database.ValueEventListener;

//Thread para carregar os dados iniciais da venda: cliente e total.
//Depois disso são carregados o total e os itens do carrinho
class LoadSaleHeaderTask implements Runnable {
    final ConsultarCarrinho activity;
    final String uid;
    final ProgressDialog progressDialog;
    ValueEventListener listener;

    LoadSaleHeaderTask(ConsultarCarrinho activity, String uid, ProgressDialog progressDialog) {
        this.activity = activity;
        this.uid = uid;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        // Path is Cab_Venda / user key / sale uid, so only the signed-in user's sales are read.
        Query dbRef =
                activity.databaseRef
                        .child("Cab_Venda")
                        .child(activity.currentUser.getUid())
                        .child(uid);

        // Kept in a field so SaleHeaderListener can hand this same listener to s(...) in both
        // callbacks.
        listener = dbRef.addValueEventListener(new SaleHeaderListener(this, dbRef));
    }
}
