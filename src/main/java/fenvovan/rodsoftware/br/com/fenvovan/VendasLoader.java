/*
 * Queries Cab_Venda/<user uid> once for sales whose uid_cliente equals the chosen client's uid. It
 * passes itself to VendasLoadListener so the result can fill the given sales dialog and close the
 * progress dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;

class VendasLoader implements Runnable {
    final GerarCarneParcelas owner;
    final Clientes cliente;
    final Dialog dialog;
    final ProgressDialog progress;

    VendasLoader(GerarCarneParcelas owner, Clientes cliente, Dialog dialog, ProgressDialog progress) {
        this.owner = owner;
        this.cliente = cliente;
        this.dialog = dialog;
        this.progress = progress;
    }

    @Override
    public void run() {
        // orderByChild together with equalTo is what restricts the read to one client's sales.
        owner.databaseRef.getRoot()
                .child("Cab_Venda")
                .child(owner.user.getUid())
                .orderByChild("uid_cliente")
                .equalTo(cliente.getUid())
                .addListenerForSingleValueEvent(new VendasLoadListener(this));
    }
}
