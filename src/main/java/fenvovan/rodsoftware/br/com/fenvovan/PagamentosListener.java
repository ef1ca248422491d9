package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.Collections;

/**
 * Handles the payments response and then starts the plan lookup through fetchPlanInfo; the error
 * path ends the chain without that call.
 */
class PagamentosListener implements ValueEventListener {

    final PagamentosLoader loader;

    PagamentosListener(PagamentosLoader loader) {
        this.loader = loader;
    }

    // *******************************************************************************************
    // Erro na busca dos pagamentos
    // *******************************************************************************************
    @Override
    public void onCancelled(DatabaseError databaseError) {

        loader.venda.showMessageDialog("Ops, um erro!",
                "Ocorreu o seguinte erro ao obter os dados do Detalhe da Venda: " + databaseError.getMessage(),
                "Ok, vou tentar novamente!" );

        loader.query.removeEventListener(loader.listener);
        loader.dialog.dismiss();

    }

    // *******************************************************************************************
    // Evento de resposta da busca pelos pagamentos
    // *******************************************************************************************
    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        if (dataSnapshot.exists()) {


            for (DataSnapshot Snapshot : dataSnapshot.getChildren()) {

                // Each child is appended to the list and added to the running total, which is
                // rounded after every addition.
                loader.pagamentos.add(Snapshot.getValue(Pagamentos.class));

                // Buscar o total já pago
                loader.total = loader.venda.roundMoney(loader.total + Snapshot.getValue(Pagamentos.class).getValor());

            }

            // Realizar a ordenação dos pagamentos por data
            loader.venda.Reg_Pagamentos = loader.pagamentos;
            // venda.Reg_Pagamentos and loader.pagamentos are the same list, so sorting reorders both.
            Collections.sort(loader.venda.Reg_Pagamentos, new PagamentoDateComparator(this));

            // Apresentar o valor total já pago na tela
            if (loader.venda.Reg_Pagamentos.size() > 0) {
                // A response with no children never shows the payments section and never writes
                // the paid total.
                loader.venda.showPaymentsSection(loader.venda.Reg_Pagamentos);
                loader.venda.txtTotPgto.setText(loader.venda.formatCurrency(loader.total));
            }
        }

        // Remove o listener após a resposta
        loader.query.removeEventListener(loader.listener);

        // The progress dialog is closed on both the error and the success path.
        loader.dialog.dismiss();
        loader.venda.fetchPlanInfo();
    }
}
