package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Escuta os eventos realizados no Banco de Dados Firebase na hora de buscar
 * os clientes para adicionar em um arquivo Excel
 */
class FetchClientesForExcelListener implements ValueEventListener {

    private final FetchClientesForExcelTask task;

    /**
     * Construtor padrão
     *
     * @param context The FetchClientesForExcelTask
     */
    FetchClientesForExcelListener(FetchClientesForExcelTask context) { task = context; }

    /**
     * On error, the dialog is closed and no export starts.
     */
    @Override
    public void onCancelled(DatabaseError databaseError) {

        task.activity.showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao pesquisar os clientes cadastrados:\n\n" + databaseError.getMessage(), "Ok, vou conferir!");
        task.dialog.dismiss();

    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // When the node does not exist, an empty list is still exported, producing a sheet with
        // only headers and "Clientes: 0".
        if (dataSnapshot.exists()) {

            for (DataSnapshot ds : dataSnapshot.getChildren()) {

                // Pegando os dados do cliente e populando a lista de clientes
                Clientes clientes = ds.getValue(Clientes.class);
                task.clientes.add(clientes);

            }

        }
        task.dialog.dismiss();

        // The fetch dialog is dismissed first because exportToExcel opens its own progress dialog.
        task.activity.exportToExcel(task.clientes);
    }
}
