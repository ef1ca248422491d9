package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;

class GerarReciboVenda$ClienteFetcher$ClienteListener implements ValueEventListener {
    final GerarReciboVenda$ClienteFetcher fetcher;

    GerarReciboVenda$ClienteFetcher$ClienteListener(GerarReciboVenda$ClienteFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // A missing customer only shows a notice, and activity.customer keeps its previous value.
        // This listener starts no further fetch in either case.
        if (dataSnapshot.exists()) {
            fetcher.client = dataSnapshot.getValue(Clientes.class);
            fetcher.activity.showCustomer(fetcher.activity.customer = fetcher.client);
        } else {
            fetcher.activity.showMessageDialog("Ops, sem Informações!", "Não foi possível obter os dados do cliente, seus dados não serão preenchidos nos devidos campos.", "Ok, vou verificar!");
        }

        // Removing the listener after the first event keeps this a single read.
        fetcher.reference.removeEventListener(fetcher.listener);
        fetcher.dialog.dismiss();
    }

    @Override
    public void onCancelled(DatabaseError error) {
        fetcher.activity.showMessageDialog("Ops, um erro!", "Ocorreu o seguinte erro ao obter os dados do Cabeçalho da Venda: " + error.getMessage(), "Ok, vou tentar novamente!");
        fetcher.reference.removeEventListener(fetcher.listener);
        fetcher.dialog.dismiss();
    }
}
