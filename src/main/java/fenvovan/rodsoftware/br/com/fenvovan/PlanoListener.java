package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Sets showAdvertisement from the user's plan and then opens the receipt type dialog; after an
 * error that dialog is not opened.
 */
class PlanoListener implements ValueEventListener {

    final PlanoLoader loader;

    PlanoListener(PlanoLoader loader) {
        this.loader = loader;
    }

    // *******************************************************************************************
    // Erro na busca das informações sobre o plano
    // *******************************************************************************************
    @Override
    public void onCancelled(DatabaseError databaseError) {

        loader.venda.showMessageDialog("Ops, um erro!",
                "Ocorreu um erro ao obter os dados da empresa: " + databaseError.getMessage(),
                "Ok, vou tentar novamente!" );

        loader.query.removeEventListener(loader.listener);
        loader.dialog.dismiss();

    }

    // *******************************************************************************************
    // Evento de resposta para a busca pelos dados do plano
    // *******************************************************************************************
    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        // When exists() is false the flag keeps whatever value it already had.
        if (dataSnapshot.exists()) {
            // Define o flag conforme o plano do usuário
            String plano = dataSnapshot.getValue().toString();

            // The match is exact and case-sensitive: only VISITANTE and VENCIDO turn ads on, and
            // any other plan string turns them off.
            if (plano.equals( "VISITANTE" ) || plano.equals( "VENCIDO" )) {
                loader.venda.FlagPropaganda = true;
            } else {
                loader.venda.FlagPropaganda = false;
            }

        }

        // Remove o listener após a resposta
        loader.query.removeEventListener(loader.listener);
        loader.dialog.dismiss();
        loader.venda.showReceiptTypeDialog();
    }
}
