/*
 * Handles the result of ClientLoader's query, the last step of the load chain. It stores the
 * fetched Clientes on both the loader and the activity, removes its own listener so it acts only
 * once, and closes the progress dialog. In NOVO mode it also prefills the contact fields. On a
 * database error it reports the message and stops.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.database.DataSnapshot;

class ClientCallback implements ValueEventListener {

    final ClientLoader loader;

    ClientCallback(ClientLoader loader) {

        this.loader = loader;
    }

    @Override
    public void onCancelled(DatabaseError error) {

        loader.activity.showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao buscar dados do seu cliente:\n"+error.getMessage(), "Ok, vou verificar!");

        // Removing the listener turns the continuous value listener into a one-time read.
        loader.query.removeEventListener(loader.listener);
        loader.progressDialog.dismiss();
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        if(dataSnapshot.exists()){

            loader.client = dataSnapshot.getValue(Clientes.class);

        }else{

            loader.activity.showMessageDialog("Ops, cadê o cliente?", "Não foi possível localizar os dados do cliente. Será que você excluiu ele?", "Ok, vou verificar!");
        }

        // Also runs when the client is missing, and in that case the activity receives the empty
        // Clientes that the loader created.
        loader.activity.client = loader.client;

        loader.query.removeEventListener(loader.listener);
        loader.progressDialog.dismiss();

        // Only a new delivery gets its fields prefilled from the client; EDITAR keeps the form as
        // it is.
        if(loader.activity.mode.equals("NOVO")){
            loader.activity.fillClientFields(loader.activity.client);
        }

    }
}
