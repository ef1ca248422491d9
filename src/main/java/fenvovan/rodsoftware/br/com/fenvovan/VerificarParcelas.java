/*
 * Reads every parcel of the same sale in a single read, including the one just paid.
 * VerificarParcelasListener collects the pending ones into parcelasPendentes and decides between
 * opening ReciboPagamento and checking the sale balance.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import java.util.ArrayList;
import java.util.List;

class VerificarParcelas implements Runnable{

    final ReceberParcela
    receberParcela;

    final Parcelas
    parcelas;

    final ProgressDialog
    dialog;

    final Pagamentos
    pagamentos;

    /**
     * Filled by the listener; it starts empty for each check because ReceberParcela creates a new
     * instance every time.
     */
    List parcelasPendentes;

    VerificarParcelas(
            ReceberParcela receberParcela,
            Parcelas parcelas,
            ProgressDialog dialog,
            Pagamentos pagamentos
    ){

        this.receberParcela = receberParcela;
        this.parcelas = parcelas;
        this.dialog = dialog;
        this.pagamentos = pagamentos;

        parcelasPendentes = new ArrayList<>();

    } // VerificarParcelas()

    @Override
    public void run() {

        // Ordering by uid_cab_venda with equalTo limits the read to the current user's parcels
        // that belong to this sale.
        receberParcela
                .dbRef
                .getRoot()
                .child("Parcelas")
                .child(
                        receberParcela.usuarioAtual.getUid()
                )
                .orderByChild("uid_cab_venda")
                .equalTo(
                        parcelas.getUid_cab_venda()
                )
                .addListenerForSingleValueEvent(new VerificarParcelasListener(this));

    } // run()

} // VerificarParcelas
