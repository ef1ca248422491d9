/*
 * Decides how the payment chain ends from the state of the sale's parcels. If any parcel is still
 * PENDENTE, it opens ReciboPagamento for this payment and closes the screen. If none is, it hands
 * over to verificarSaldoVenda to see whether the sale header can be marked PAGO. In both cases the
 * progress dialog is closed first.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class VerificarParcelasListener implements ValueEventListener{

    final VerificarParcelas
    verificarParcelas;

    VerificarParcelasListener(VerificarParcelas verificarParcelas){
        this.verificarParcelas = verificarParcelas;
    } // VerificarParcelasListener() construtor

    @Override
    public void onCancelled(DatabaseError error) {

        verificarParcelas.receberParcela.mostrarMensagem(
                "Ops, um erro :(",
                "Ocorreu um erro ao tentar verificar se a venda possui parcelas em aberto:\n"+error.getMessage(),
                "Ok!"
        );

        if (verificarParcelas.dialog != null){
            verificarParcelas.dialog.dismiss();
        }

    } // onCancelled()

    @Override
    public void onDataChange(DataSnapshot snapshot) {

        for (DataSnapshot dados : snapshot.getChildren()){

            // The just-paid parcel counts here when it was PENDENTE and the payment was partial,
            // because AtualizarSaldo changes status only when the balance reaches zero. For
            // example, three parcels with two PAGO and one PENDENTE give one pending entry, and
            // the flow goes to ReciboPagamento.
            if (dados.getValue(Parcelas.class).getStatus().equals("PENDENTE")){
                verificarParcelas.parcelasPendentes.add(dados.getValue(Parcelas.class));
            }

        } // laço...

        if (verificarParcelas.parcelasPendentes.size() > 0){

            if (verificarParcelas.dialog != null){
                verificarParcelas.dialog.dismiss();
            }

            Log.i("AVISOS", "Ainda possui parcelas pendentes.");

            Intent intent = new Intent(verificarParcelas.receberParcela.getApplicationContext(), ReciboPagamento.class);
            Bundle dados = new Bundle();
            // ReciboPagamento receives only the payment uid.
            dados.putString("UID_Pagamento" , verificarParcelas.pagamentos.getUid() );
            intent.putExtras(dados);
            verificarParcelas.receberParcela.startActivity(intent);

            Log.i("AVISOS", "Foi para a tela de recibo de pagamento.");

            verificarParcelas.receberParcela.finish();

        }else if (verificarParcelas.parcelasPendentes.size() <= 0){

            if (verificarParcelas.dialog != null){
                verificarParcelas.dialog.dismiss();
            }

            Log.i("AVISOS", "Todas as parcelas foram quitadas, verificar se pode colocar a venda como PAGO.");

            // The sale uid comes from the payment record, which SalvarPagamento copied from the
            // parcel.
            verificarParcelas.receberParcela.verificarSaldoVenda(
                    verificarParcelas.pagamentos.getUid_cab_venda(),
                    verificarParcelas.pagamentos
            );

        }

    } // onDataChange()

} // VerificarParcelasListener
