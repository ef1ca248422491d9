package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;

class GerarReciboVenda$DetalheFetcher$DetalheListener implements ValueEventListener {
    final GerarReciboVenda$DetalheFetcher fetcher;

    GerarReciboVenda$DetalheFetcher$DetalheListener(GerarReciboVenda$DetalheFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if (dataSnapshot.exists()) {
            // Items are added in the order the snapshot returns them. No sorting happens here.
            for (DataSnapshot item : dataSnapshot.getChildren()) {
                Detalhe_Venda aux = item.getValue(Detalhe_Venda.class);
                fetcher.items.add(aux);
            }

            // The same list becomes activity.allItems and is passed to every filter, so products,
            // services and discounts all come from one fetch.
            fetcher.activity.showProductsSection(fetcher.activity.filterProducts(fetcher.activity.allItems = fetcher.items));
            fetcher.activity.showServicesSection(fetcher.activity.filterServices(fetcher.items));
            fetcher.activity.showDiscountsSection(fetcher.activity.filterDiscounts(fetcher.items));

            // Installments are fetched only when details exist. A sale with no items ends the
            // chain at the notice below.
            fetcher.activity.fetchInstallments(fetcher.uid);
        } else {
            fetcher.activity.showMessageDialog("Ops, sem Informações!", "Esta venda não possui nenhum produto ou serviço vinculado a ela.", "Ok, vou verificar!");
        }

        fetcher.reference.removeEventListener(fetcher.listener);
        fetcher.dialog.dismiss();
    }

    @Override
    public void onCancelled(DatabaseError error) {
        fetcher.activity.showMessageDialog("Ops, um erro!", "Ocorreu o seguinte erro ao obter os dados do Detalhe da Venda: " + error.getMessage(), "Ok, vou tentar novamente!");
        fetcher.reference.removeEventListener(fetcher.listener);
        fetcher.dialog.dismiss();
    }
}
