package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Empresa;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class GerarReciboVenda$EmpresaFetcher$EmpresaListener implements ValueEventListener {
    final GerarReciboVenda$EmpresaFetcher fetcher;

    GerarReciboVenda$EmpresaFetcher$EmpresaListener(GerarReciboVenda$EmpresaFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // The chain continues to the sale fetch only when a company record exists. Otherwise it
        // stops at the registration prompt.
        if (dataSnapshot.exists()) {
            fetcher.activity.company = dataSnapshot.getValue(Empresa.class);
            fetcher.activity.showCompany(fetcher.activity.company);
            fetcher.activity.fetchSale(fetcher.activity.saleUid);
        } else {
            fetcher.activity.showCompanyRequiredDialog("Ops! Casdastre sua empresa", "Antes de gerar o recibo de pagamento para seu cliente, você precisa de cadastrar os dados da sua empresa.", "Ok, vamos cadastrar!");
        }

        // Detaching after the first callback makes this a one-shot read, so later changes to the
        // node do not rerun the chain.
        fetcher.reference.removeEventListener(fetcher.listener);
        fetcher.dialog.dismiss();
    }


    @Override
    public void onCancelled(DatabaseError error) {
        fetcher.activity.showMessageDialog("Ops, um erro!", "Ocorreu o seguinte erro: " + error.getMessage(), "Ok, vou tentar novamente!");
        fetcher.reference.removeEventListener(fetcher.listener);
        fetcher.dialog.dismiss();
    }
}
