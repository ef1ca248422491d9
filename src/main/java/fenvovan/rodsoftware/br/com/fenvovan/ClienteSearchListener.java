/*
 * Receives the snapshot at Clientes/<user uid>/<client uid>. A non-null Clientes is stored in
 * task.cliente, and a ClienteSearchResult is posted through task.handler to fill the form; a
 * cancelled read only detaches the listener.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Receives the result of one client lookup. Both the error path and the data path pass
 * task.listener to query.removeEventListener.
 */
class ClienteSearchListener implements ValueEventListener
{
    final ClienteSearchTask task;
    final Query query;

    ClienteSearchListener(ClienteSearchTask task, Query query)
    {
        this.task = task;
        this.query = query;
    }

    @Override
    public void onCancelled(DatabaseError databaseError)
    {
        query.removeEventListener(task.listener);
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot)
    {
        Log.i("AVISOS", "Retornou o resultado da pesquisa.");

        // getValue gives null when the node holds no data, and in that case nothing is posted.
        task.cliente = dataSnapshot.getValue(Clientes.class);

        if (task.cliente != null)
        {
            task.handler.post(new ClienteSearchResult(this));
        }
    }
}
