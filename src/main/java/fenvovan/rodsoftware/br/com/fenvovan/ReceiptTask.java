/*
 * Holds the state shared by the four-stage receipt chain of company, sale, installments and items.
 * It starts the chain on a worker thread by attaching ReceiptCompanyListener to the user's Empresa
 * record. Each stage stores its query and listener here so it can detach itself before the next
 * stage starts.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Empresa;

import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

class ReceiptTask implements Runnable {


    final ReciboVenda activity;
    final String saleUid;
    final ProgressDialog dialog;
    Empresa company;
    Cabecalho_Venda sale;
    /**
     * Raw lists filled by the listeners: details holds Detalhe_Venda items and installments holds
     * Parcelas.
     */
    List details, installments;

    /**
     * Each pair of listener and query is written by the stage that attaches it and read back by
     * that listener to detach itself.
     */
    ValueEventListener companyListener, saleListener, detailsListener, installmentsListener;
    Query companyRef, saleRef, detailsRef, installmentsRef;

    ReceiptTask(ReciboVenda activity, String saleUid, ProgressDialog dialog) {
        this.activity = activity;
        this.saleUid = saleUid;
        this.dialog = dialog;

        // Placeholders keep these fields non-null until the listeners replace them with loaded
        // records.
        sale = new Cabecalho_Venda();

        details = new ArrayList();

        company = new Empresa();
        installments = new ArrayList();
    }




    @Override
    public void run() {

        // The company record is keyed only by the signed-in user's uid, one per user.
        companyRef = activity.databaseRef.child("Empresa").child(activity.currentUser.getUid());
        companyListener = companyRef.addValueEventListener(new ReceiptCompanyListener(this));

    }

}
