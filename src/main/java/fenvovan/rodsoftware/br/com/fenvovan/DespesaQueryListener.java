package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Despesas;

/**
 * Handles an expenses page response for DespesasBackupTask. queryDone is written last in both
 * callbacks, after every other field the callback sets.
 */
class DespesaQueryListener implements ValueEventListener {
    final DespesasBackupTask task;

    DespesaQueryListener(DespesasBackupTask task) {
        this.task = task;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // queryFailed is set before queryDone, so the end of the wait also carries the failure.
        task.queryFailed = true;
        task.queryDone = true;
        task.backup.showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista das Despesas:\n" + databaseError.getMessage(), "Ok");
        if (task.progressDialog.isShowing()) {
            task.progressDialog.dismiss();
        }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        for (DataSnapshot o : dataSnapshot.getChildren()) {
            //O maior item será o da página para a próxima iteração (página)
            task.pageCursor = o.getKey();
            //Fixa o item da página atual
            task.despesasList.add(o.getValue(Despesas.class));
        }
        // With backup.numberOfChildren at 50, 50 entries keep hasMorePages true and 30 set it false, and
        // both advance pageIndex. A count above the limit changes neither.
        task.serverCount = dataSnapshot.getChildrenCount();

        //Se a quantidade de registros da página foi = para o limite predefinido, então precisamos de mais algumas consultas para completar todo o banco
        if(task.serverCount == task.backup.numberOfChildren) {
            task.hasMorePages = true;
            task.pageIndex++;
        } else if(task.serverCount < task.backup.numberOfChildren) {
            //Quer dizer que chegou na última página
            task.hasMorePages = false;
            task.pageIndex++;
        }
        task.queryDone = true;
    }
}
