package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.database.DataSnapshot;

/**
 * Handles the first Det_Venda page. It gathers every record under each child into worker.items,
 * then decides from the child count whether paging continues.
 */
final class DetalhesVendaQueryListener implements ValueEventListener {
    final BackupDetalhesVendaWorker worker;

    DetalhesVendaQueryListener(BackupDetalhesVendaWorker worker) {
        this.worker = worker;
    }

    /**
     * Sets done after failed so the worker's wait ends. Failed then blocks every later step.
     */
    @Override
    public void onCancelled(DatabaseError err) {
        worker.failed = true;
        worker.done = true;
        worker.backup.showWarningDialog(
                "Ops, um erro :(",
                "Ocorreu um erro ao tentar obter a lista dos detalhes da venda:\n" + (err.getMessage()),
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
            // Each child can hold several records. For example, 10 children of 3 records give 30
            // items.
            for (DataSnapshot dados : data.getChildren()) {
                worker.items.add(dados.getValue(Detalhe_Venda.class));
            }
        }
        // A page counts children, not records. A count equal to backup.numberOfChildren keeps paging; a
        // smaller count ends it.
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
