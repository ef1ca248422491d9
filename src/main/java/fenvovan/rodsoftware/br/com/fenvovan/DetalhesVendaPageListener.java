package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.database.DataSnapshot;

/**
 * Handles each follow-up Det_Venda page the same way as the first. Records from every child are
 * added to worker.items.
 */
final class DetalhesVendaPageListener implements ValueEventListener {
    final BackupDetalhesVendaWorker worker;

    DetalhesVendaPageListener(BackupDetalhesVendaWorker worker) {
        this.worker = worker;
    }

    /**
     * Sets done after failed so the worker's paging wait returns and the loop stops.
     */
    @Override
    public void onCancelled(DatabaseError err) {
        worker.failed = true;
        worker.done = true;
        worker.backup.showWarningDialog(
                "Ops, um erro :(",
                "Ocorreu um erro ao tentar obter a lista de Detalhes da Venda:\n" + (err.getMessage()),
                "Ok");
        if (worker.dialog.isShowing()) {
            worker.dialog.dismiss();
        }
    }

    @Override
    public void onDataChange(DataSnapshot ds) {
        for (DataSnapshot child : ds.getChildren()) {
            worker.lastKey = child.getKey();
            DataSnapshot data = ds.child(child.getKey());
            for (DataSnapshot dados : data.getChildren()) {
                worker.items.add(dados.getValue(Detalhe_Venda.class));
            }
        }
        // The count is of children, not records. Exactly backup.numberOfChildren children keeps hasMore
        // true; fewer ends the paging.
        worker.childCount = ds.getChildrenCount();
        // A full page means there may be more to fetch
        if (worker.childCount == worker.backup.numberOfChildren) {
            worker.hasMore = true;
            worker.page++;
        }
        else if (worker.childCount < worker.backup.numberOfChildren) {
            worker.hasMore = false;
            worker.page++;
        }
        worker.done = true;
    }
}
