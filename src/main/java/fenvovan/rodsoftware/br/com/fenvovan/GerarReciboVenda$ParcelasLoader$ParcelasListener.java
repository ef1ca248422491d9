package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import java.util.Collections;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class GerarReciboVenda$ParcelasLoader$ParcelasListener implements ValueEventListener {
    final GerarReciboVenda$ParcelasLoader loader;

    GerarReciboVenda$ParcelasLoader$ParcelasListener(GerarReciboVenda$ParcelasLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if (dataSnapshot.exists()) {

            for (DataSnapshot item : dataSnapshot.getChildren()) {
                Parcelas aux = item.getValue(Parcelas.class);
                loader.parcelas.add(aux);
            }

            // Sorts by due date, earliest first, and stores the sorted list as
            // activity.installments. When the snapshot is absent, installments is left unchanged.
            Collections.sort(loader.activity.installments = loader.parcelas, new GerarReciboVenda$ParcelasLoader$ParcelasListener$ParcelasDateComparator(this));

            // The installments section is shown only for a non-empty list.
            if (loader.activity.installments.size() > 0) loader.activity.showInstallmentsSection(loader.activity.installments);
        }

        // Payments are fetched whether or not installments exist.
        loader.activity.fetchPayments(loader.uid);

        loader.query.removeEventListener(loader.listener);
        loader.dialog.dismiss();
    }

    @Override
    public void onCancelled(DatabaseError error) {
        loader.activity.showMessageDialog("Ops, um erro!", "Ocorreu o seguinte erro ao obter os dados do Detalhe da Venda: " + error.getMessage(), "Ok, vou tentar novamente!");
        loader.query.removeEventListener(loader.listener);
        loader.dialog.dismiss();
    }
}
