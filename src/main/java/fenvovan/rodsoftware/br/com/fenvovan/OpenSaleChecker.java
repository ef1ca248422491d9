/*
 * Starts the check for unfinished sales before a new sale begins: run attaches an OpenSaleListener
 * to a query over this account's Cab_Venda entries, and keeps ref and listener so the listener can
 * detach itself. noOpenSale starts true, and the listener clears it on the first open sale it
 * finds.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import java.util.ArrayList;
import java.util.List;

class OpenSaleChecker implements Runnable {
    final PainelFuncionario panel;
    final String uid; //valor filtrado em user_vendedor
    final ProgressDialog dialog;
    Query ref;
    ValueEventListener listener;
    Cabecalho_Venda header;
    List items;
    boolean noOpenSale;

    OpenSaleChecker(PainelFuncionario panel, final String funcId, final ProgressDialog loading) {
        this.panel = panel;
        this.uid = funcId;
        this.dialog = loading;

        items = new ArrayList();
        header = new Cabecalho_Venda();
        noOpenSale = true;
    }

    @Override
    public void run() {
        //vendas do usuário logado cujo user_vendedor começa com o valor filtrado
        ref = panel.rootRef.child("Cab_Venda").child(panel.user.getUid()).orderByChild("user_vendedor")
                .startAt(uid).endAt(uid + "\uf8ff");
        // The range query above matches by prefix. For example, uid "ana" keeps "ana" and "ana2"
        // but not "anb".
        listener = ref.addValueEventListener(new OpenSaleListener(this));
    }
}
