package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;

import h3.a_2;
import h3.i_2;

/**
 * Escuta os eventos realizados no Banco de Dados Firebase na hora de buscar
 * os clientes para adicionar em um arquivo Excel
 */
class FetchClientesForExcelListener implements i_2 {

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
    public void a(a_2 databaseError) {

        task.activity.showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao pesquisar os clientes cadastrados:\n\n" + databaseError.g(), "Ok, vou conferir!");
        task.dialog.dismiss();

    }

    @Override
    public void b(DataSnapshot dataSnapshot) {
        // When the node does not exist, an empty list is still exported, producing a sheet with
        // only headers and "Clientes: 0".
        if (dataSnapshot.c()) {

            for (DataSnapshot ds : dataSnapshot.d()) {

                // Pegando os dados do cliente e populando a lista de clientes
                Clientes clientes = ds.i(Clientes.class);
                task.clientes.add(clientes);

            }

        }
        task.dialog.dismiss();

        // The fetch dialog is dismissed first because exportToExcel opens its own progress dialog.
        task.activity.exportToExcel(task.clientes);
    }
}
