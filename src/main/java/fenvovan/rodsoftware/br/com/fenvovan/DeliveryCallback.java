/*
 * Handles the delivery lookup for the sale and picks the form's mode. When a matching delivery
 * exists, mode becomes "EDITAR" and the delivery is stored on the activity. Otherwise mode becomes
 * "NOVO" and the client load starts, using the client uid from the sale header. In both cases the
 * listener is removed and the progress dialog closed; on error it reports the message and stops
 * the chain.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Entregas;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.database.DataSnapshot;

class DeliveryCallback implements ValueEventListener {

    final DeliveryLoader loader;

    DeliveryCallback(DeliveryLoader loader) {

        this.loader = loader;
    }

    @Override
    public void onCancelled(DatabaseError error) {

        loader.activity.showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao buscar dados da entrega da venda:\n"+error.getMessage(), "Ok, vou verificar!");

        loader.query.removeEventListener(loader.listener);
        loader.progressDialog.dismiss();
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        if(dataSnapshot.exists()){

            loader.activity.mode = "EDITAR";

            // If several deliveries match the sale, each one overwrites the last, so only the
            // final child is kept.
            for (DataSnapshot dados_recebidos : dataSnapshot.getChildren()) {

                loader.delivery = dados_recebidos.getValue(Entregas.class);

            }

            loader.activity.delivery = loader.delivery;

            loader.query.removeEventListener(loader.listener);
            loader.progressDialog.dismiss();

        }else{

            loader.activity.mode = "NOVO";
            loader.query.removeEventListener(loader.listener);
            loader.progressDialog.dismiss();
            // Relies on saleHeader having been filled by the first step; if the header was
            // missing, this passes the uid held by the empty Cabecalho_Venda.
            loader.activity.loadClient(loader.activity.saleHeader.getUid_cliente());

        }

    }
}
