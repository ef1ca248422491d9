/*
 * Registers a one-shot read of Empresa/<user uid>. It carries the flag and uids that tell
 * EmpresaLoadListener whether to continue into loading a specific client and sale.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

class EmpresaLoader implements Runnable {
    final GerarCarneParcelas owner;
    /**
     * True only when the activity was started with extras; clienteUid and vendaUid are null when
     * it is false.
     */
    final boolean carregarVenda;
    final String clienteUid;
    final String vendaUid;
    final ProgressDialog progress;

    EmpresaLoader(GerarCarneParcelas owner, boolean carregarVenda, String clienteUid, String vendaUid, ProgressDialog progress) {
        this.owner = owner;
        this.carregarVenda = carregarVenda;
        this.clienteUid = clienteUid;
        this.vendaUid = vendaUid;
        this.progress = progress;
    }

    @Override
    public void run() {
        owner.databaseRef.getRoot()
                .child("Empresa")
                .child(owner.user.getUid())
                .addListenerForSingleValueEvent(new EmpresaLoadListener(this));
    }
}
