/*
 * Reacts to one read of the account data. An active status moves on to the open-sale check;
 * anything else shows a notice that the trial is over. Either way it detaches and closes the
 * availability dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Usuario;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class TrialListener implements ValueEventListener {
    final TrialChecker checker;

    TrialListener(TrialChecker checker) {
        this.checker = checker;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        checker.ref.removeEventListener(checker.listener);
        checker.dialog.dismiss();
    }

    @Override
    public void onDataChange(final DataSnapshot dataSnapshot) {
        Usuario user = dataSnapshot.getValue(Usuario.class);
        if(user.isStatus() ){ //cliente premium
            // The employee's usuario value, not its uid, becomes the prefix that OpenSaleChecker
            // matches against user_vendedor.
            checker.panel.checkOpenSales(checker.panel.funcionario.getUsuario());
        } else {
            checker.panel.showNotice("Ops, não podemos continuar..." ,
                    "O prazo de teste do App terminou, você deve entrar como administrador do sistema e fazer a solicitação de um plano Premium para continuar a utilizar o App.",
                    "Ok, vou fazer isto");
        }
        checker.ref.removeEventListener(checker.listener);
        checker.dialog.dismiss();
    }
}
