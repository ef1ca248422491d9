/*
 * One-shot reader for the sale header requested by HeaderLoader. Whichever callback fires, it
 * removes itself from the query and dismisses the loader's progress dialog, so later database
 * changes do not reach the screen. Found data replaces the activity's saleHeader and shows its
 * remaining value as both the sale total and the final total. A missing record or a cancelled read
 * only shows a warning and leaves the empty default header in place.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.database.DataSnapshot;

class HeaderListener implements ValueEventListener {
    final HeaderLoader loader;
    HeaderListener(HeaderLoader headerLoader) {
        loader = headerLoader;
    }

    @Override
    public void onCancelled(DatabaseError error) {
        //RETORNO, se a operação for cancelada por algum motivo ou ocorrer erro
        loader.activity.showWarningDialog("Ops, um erro :(", "Aconteceu o seguinte erro ao tentar obter dados do cabeçalho da venda:\n" + error.getMessage(), "Ok");
        loader.queryRef.removeEventListener(loader.listener);
        loader.dialog.dismiss();
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if (dataSnapshot.exists()) {
            loader.activity.saleHeader = dataSnapshot.getValue(Cabecalho_Venda.class);
            loader.activity.totalSaleText.setText(loader.activity.formatCurrency(loader.activity.saleHeader.getRestante()));
            loader.activity.finalTotalText.setText(loader.activity.formatCurrency(loader.activity.saleHeader.getRestante()));
        } else {    //RETORNO, se não foi encontrado a identificação do cabeçalho
            loader.activity.showWarningDialog("Sem dados", "Não foi encontrada nenhuma informação sobre a venda selecionada, ela pode ter sido deletada", "Ok, vou veriricar");
        }
        loader.queryRef.removeEventListener(loader.listener);
        loader.dialog.dismiss();
    }
}
