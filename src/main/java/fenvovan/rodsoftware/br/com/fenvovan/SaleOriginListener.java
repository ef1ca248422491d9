package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Second step of deleting an unpaid installment.
 */
class SaleOriginListener implements ValueEventListener{

    final SaleOriginLookupTask parent;

    SaleOriginListener(SaleOriginLookupTask parent){
        this.parent = parent;
    }//fim do construtor



    @Override
    public void onDataChange(DataSnapshot snapshot) {
        // If the sale exists, its balance is refunded and the installment is deleted afterwards.
        // If it does not, only the installment is deleted, and the wait dialog stays open until
        // OriginDeleteListener closes it.
        if (snapshot.exists()) {
            //obtendo os valores encontrados no banco de dados
            parent.sale = snapshot.getValue(Cabecalho_Venda.class);
            parent.query.removeEventListener(parent.listener);
            parent.dialog.dismiss();

            //chamando rotina de estorno do valor da parcela selecionada na venda de origem:
            parent.outer.reverseSaleBalance(parent.parcel, parent.sale);

        }else{
            //a venda de origem não foi encontrada, deixe-me deletar esta parcela...
            //deletar parcela no DB.
            parent.outer.databaseReference.getRoot()
                    .child("Parcelas")
                    .child(parent.outer.currentUser.getUid())
                    .child(parent.parcel.getUid()).removeValue()
                    .addOnCompleteListener(new OriginDeleteListener(this));

        }//FIM DO IF QUE VERIFICA SE EXISTE A VENDA DE ORIGEM
    }

    @Override
    public void onCancelled(DatabaseError error) {
        // On error nothing is deleted or refunded; the message shows the database error text.
        parent.query.removeEventListener(parent.listener);
        parent.dialog.dismiss();
        parent.outer.showMessageDialog("Ops, um erro :(", "Ocorreu o seguinte erro ao tentar localizar a venda de origem:\n" + error.getMessage(), "Ok, vou verificar!");
    }//FIM
}//FIM
