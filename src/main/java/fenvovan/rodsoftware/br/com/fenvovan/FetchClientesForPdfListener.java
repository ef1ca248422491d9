package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Escuta os eventos realizados no Banco de Dados Firebase na hora de buscar
 * todos os clientes para adicionar em um arquivo PDF
 */
class FetchClientesForPdfListener implements ValueEventListener {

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
    public void onCancelled(DatabaseError databaseError) {

        task.query.removeEventListener(task.listener);
        task.dialog.dismiss();

    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        // Cleared first, so a repeated delivery replaces the list instead of appending duplicates.
        task.clientes.clear();
        // Pegando os dados do cadastro e atualizando a lista de cadastros (Em tempo de execucao)
        for (DataSnapshot ds : dataSnapshot.getChildren()) {

            Clientes clientes = ds.getValue(Clientes.class);
            task.clientes.add(clientes);

        }

        //  Remove um ouvinte a este caminho com um evento especificado.
        task.query.removeEventListener(task.listener);

        task.dialog.dismiss();

        // The dialog is dismissed before exportToPdf opens its own progress dialog.
        task.activity.exportToPdf(task.clientes);
    }
}
