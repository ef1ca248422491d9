/*
 * Decides from one answer of the open-sale query whether a new sale may start. If no returned sale
 * has status ABERTA it opens IniciarVenda; otherwise it warns the user. Both callbacks dismiss the
 * checker's dialog and detach the listener, so each check acts once.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.content.Intent;
import android.os.Bundle;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class OpenSaleListener implements ValueEventListener {
    final OpenSaleChecker checker;

    OpenSaleListener(OpenSaleChecker checker) {
        this.checker = checker;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        checker.dialog.dismiss();
        // An error closes the dialog without a message and leaves the user on the panel.
        checker.ref.removeEventListener(checker.listener);
    }

    @Override
    public void onDataChange(final DataSnapshot dataSnapshot) {
        for(DataSnapshot dados: dataSnapshot.getChildren()){
            Cabecalho_Venda cabVenda = dados.getValue(Cabecalho_Venda.class);
            // The loop stops at the first ABERTA header. An empty result leaves noOpenSale true,
            // which lets the new sale start.
            if(cabVenda.getStatus().equals("ABERTA")){
                checker.noOpenSale = false;
                break;
            }
        }
        if(checker.noOpenSale){
            Intent ydesIntent = new Intent(checker.panel.getApplicationContext(), IniciarVenda.class);
            Bundle dados = new Bundle();
            // An employee whose usuario is "Administrador" is passed on as that literal instead of
            // a uid.
            if (checker.panel.funcionario.getUsuario().equals("Administrador")){
                dados.putString("UID_Funcionario", "Administrador");
            } else {
                dados.putString("UID_Funcionario", checker.panel.funcionario.getUid());
            }
            ydesIntent.putExtras(dados);
            checker.panel.startActivity(ydesIntent);
        } else{
            checker.panel.showOpenSaleWarning("Ops, tem venda em aberto!" ,
                    "Para continuar você deve finalizar a venda em aberto para depois iniciar uma nova venda!",
                    "Ok, vou finalizar!");
        }
        checker.dialog.dismiss();
        checker.ref.removeEventListener(checker.listener);
    }
}
