/*
 * Receives the one-time history snapshot and collects every child into the task's historico list.
 * It then passes those records and the selected days to filterByPeriod; a cancelled read shows the
 * error instead.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.HistoricoReposicao;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class HistoryFetchListener implements ValueEventListener {
    final HistoryDownloadTask task;

    HistoryFetchListener(HistoryDownloadTask task) {
        this.task = task;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        task.outer.showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao tentar baixar o histórico de reposição:\n" + databaseError.getMessage(), "Ok!");
        if (task.progressDialog != null) {
            task.progressDialog.dismiss();
        }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        for (DataSnapshot ds : dataSnapshot.getChildren()) {
            task.historico.add(ds.getValue(HistoricoReposicao.class));
        }
        if (task.progressDialog != null) {
            task.progressDialog.dismiss();
        }
        // The download dialog is closed first because filterByPeriod opens its own progress dialog
        // for filtering.
        task.outer.filterByPeriod(task.dates, task.historico);
    }
}
