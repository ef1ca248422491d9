/*
 * Registers a one-shot read of Clientes/<user uid>/<client uid> and passes itself to
 * ClienteVendaListener. This gives the callback the activity, the progress dialog and the sale uid
 * to load next.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

class ClienteVendaLoader implements Runnable {
    final GerarCarneParcelas owner;
    final String clienteUid;
    final ProgressDialog progress;
    final String vendaUid;

    ClienteVendaLoader(GerarCarneParcelas owner, String clienteUid, ProgressDialog progress, String vendaUid) {
        this.owner = owner;
        this.clienteUid = clienteUid;
        this.progress = progress;
        this.vendaUid = vendaUid;
    }

    @Override
    public void run() {
        // vendaUid is not used in this read; it is only carried forward for the listener.
        owner.databaseRef.getRoot()
                .child("Clientes")
                .child(owner.user.getUid())
                .child(clienteUid)
                .addListenerForSingleValueEvent(new ClienteVendaListener(this));
    }
}
