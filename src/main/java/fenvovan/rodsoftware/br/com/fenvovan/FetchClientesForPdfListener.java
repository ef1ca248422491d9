package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;

import h3.a_2;
import h3.i_2;

/**
 * Escuta os eventos realizados no Banco de Dados Firebase na hora de buscar
 * todos os clientes para adicionar em um arquivo PDF
 */
class FetchClientesForPdfListener implements i_2 {

    private final FetchClientesForPdfTask task;

    /**
     * Construtor padrão
     *
     * @param context The FetchClientesForPdfTask
     */
    FetchClientesForPdfListener(FetchClientesForPdfTask context) { task = context; }

    /**
     * On error, the listener is detached and the dialog closed; no export starts.
     */
    @Override
    public void a(a_2 databaseError) {

        task.query.s(task.listener);
        task.dialog.dismiss();

    }

    @Override
    public void b(DataSnapshot dataSnapshot) {

        // Cleared first, so a repeated delivery replaces the list instead of appending duplicates.
        task.clientes.clear();
        // Pegando os dados do cadastro e atualizando a lista de cadastros (Em tempo de execucao)
        for (DataSnapshot ds : dataSnapshot.d()) {

            Clientes clientes = ds.i(Clientes.class);
            task.clientes.add(clientes);

        }

        //  Remove um ouvinte a este caminho com um evento especificado.
        task.query.s(task.listener);

        task.dialog.dismiss();

        // The dialog is dismissed before exportToPdf opens its own progress dialog.
        task.activity.exportToPdf(task.clientes);
    }
}
