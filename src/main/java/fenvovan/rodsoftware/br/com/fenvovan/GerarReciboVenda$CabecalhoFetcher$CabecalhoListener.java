package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

class GerarReciboVenda$CabecalhoFetcher$CabecalhoListener implements ValueEventListener {
    final GerarReciboVenda$CabecalhoFetcher fetcher;

    GerarReciboVenda$CabecalhoFetcher$CabecalhoListener(GerarReciboVenda$CabecalhoFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if (dataSnapshot.exists()) {
            fetcher.header = dataSnapshot.getValue(Cabecalho_Venda.class);
            // The header is assigned to the activity before it is shown, because the next call
            // reads the customer uid from activity.saleHeader.
            fetcher.activity.showSaleHeader(fetcher.activity.saleHeader = fetcher.header);
            fetcher.activity.fetchCustomer(fetcher.activity.saleHeader.getUid_cliente());
        } else {
            fetcher.activity.showMessageDialog("Ops, sem Informações!", "Não foi possível obter os dados da venda selecionda.", "Ok, vou verificar!");
        }

        // Detaches after the first callback, which keeps this a single read.
        fetcher.reference.removeEventListener(fetcher.listener);
        fetcher.dialog.dismiss();

        // The sale details fetch runs even when no header was found.
        fetcher.activity.fetchSaleDetails(fetcher.uid);
    }

    @Override
    public void onCancelled(DatabaseError error) {
        fetcher.activity.showMessageDialog("Ops, um erro!", "Ocorreu o seguinte erro ao obter os dados do Cabeçalho da Venda: " + error.getMessage(), "Ok, vou tentar novamente!");
        fetcher.reference.removeEventListener(fetcher.listener);
        fetcher.dialog.dismiss();
    }
}
