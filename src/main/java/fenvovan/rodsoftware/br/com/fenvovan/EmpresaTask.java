/*
 * Listens on Empresa/<signed-in user uid> from a worker thread through an EmpresaListener. The
 * query and listener are kept in fields so that listener can detach itself after its first
 * callback.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;

import com.google.firebase.database.ValueEventListener;

class EmpresaTask implements Runnable
{
    final ReciboPagamento pagamento;
    final ProgressDialog dialog;
    Query empresaRef;
    ValueEventListener empresaListener;

    EmpresaTask(ReciboPagamento pagamento, ProgressDialog dialog)
    {
        this.pagamento = pagamento;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        empresaRef = pagamento.databaseRef.child("Empresa").child(pagamento.usuarioAtual.getUid());
        empresaListener = empresaRef.addValueEventListener(new EmpresaListener(EmpresaTask.this));
    }
}
