/*
 * Receives the one-time result of the query built by FindHistoricoBaixaTask and looks for the
 * history entry whose uid_det_venda equals the uid of the task's sale detail. That entry goes to
 * Vendendo.deleteStockHistory. A cancelled query shows the database error and closes the progress
 * dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.util.Log;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Historico_Baixa;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class HistoricoBaixaCallback implements ValueEventListener {

    final FindHistoricoBaixaTask task;

    HistoricoBaixaCallback(FindHistoricoBaixaTask task) {
        this.task = task;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        task.vendendo.showMessage("Ops, um erro :(", "Ocorreu um erro ao listar o Histórico de Baixas vinculados a este produto"+":\n\n"+ databaseError.getMessage(),"Ok!");
        task.progressDialog.dismiss();
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // With no entries for this sale, the search is skipped and only the dialog is closed
        // below.
        if(dataSnapshot.exists()){
            Log.i("AVISOS", "Procurar pelo detalhe da Venda: "+task.saleDetail.getUid());
            for(DataSnapshot historicoSnap : dataSnapshot.getChildren()){
                task.historico = historicoSnap.getValue(Historico_Baixa.class);
                // Only the first match is handled; the loop stops after it, so any further entry
                // with the same detail uid is left in place.
                if(task.historico.getUid_det_venda().equals(task.saleDetail.getUid())){
                    task.progressDialog.dismiss();
                    task.vendendo.deleteStockHistory(task.historico);
                    break;
                }
            }
        }

        if(task.progressDialog != null){
            task.progressDialog.dismiss();
        }
    }
}
