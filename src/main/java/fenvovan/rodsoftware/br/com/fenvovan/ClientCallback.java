package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;

import h3.a_2;
import h3.i_2;

import com.google.firebase.database.DataSnapshot;

/**
 * Stores the loaded client on the activity and, in NOVO mode, fills the client fields.
 */
class ClientCallback implements i_2 {

    final ClientLoader loader;

    ClientCallback(ClientLoader loader) {

        this.loader = loader;
    }

    @Override
    public void a(a_2 error) {

        // On error activity.client is left as it was.
        loader.activity.showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao buscar dados do seu cliente:\n"+error.g(), "Ok, vou verificar!");

        loader.query.s(loader.listener);
        loader.progressDialog.dismiss();
    }

    @Override
    public void b(DataSnapshot dataSnapshot) {

        if(dataSnapshot.c()){

            loader.client = dataSnapshot.i(Clientes.class);

        }else{

            // The empty Clientes from the loader is still handed to the activity below.
            loader.activity.showMessageDialog("Ops, cadê o cliente?", "Não foi possível localizar os dados do cliente. Será que você excluiu ele?", "Ok, vou verificar!");
        }

        loader.activity.client = loader.client;

        loader.query.s(loader.listener);
        loader.progressDialog.dismiss();

        // Only NOVO fills the fields, so an existing delivery's data is never overwritten.
        if(loader.activity.mode.equals("NOVO")){
            loader.activity.fillClientFields(loader.activity.client);
        }

    }
}
