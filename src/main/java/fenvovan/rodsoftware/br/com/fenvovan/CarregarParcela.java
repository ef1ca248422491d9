/*
 * Registers a lasting listener on Parcelas/<user uid>/<parcel uid> and stores the query and
 * listener on the activity. The activity removes them in onBackPressed and onDestroy.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

class CarregarParcela implements Runnable{

    final ReceberParcela
    receberParcela;

    final String
    uidParcela;

    final ProgressDialog
    dialog;

    /**
     * Lets the listener call carregarVenda on the first delivery only, because later deliveries
     * repeat on every change of the parcel.
     */
    boolean
    carregado;

    CarregarParcela(ReceberParcela receberParcela, String uidParcela, ProgressDialog dialog){

        this.receberParcela = receberParcela;
        this.uidParcela = uidParcela;
        this.dialog = dialog;

        carregado = false;

    }

    @Override
    public void run() {

        // Stored on the activity rather than here because the activity, not this object,
        // unregisters the subscription.
        receberParcela.parcelaQuery = receberParcela
                .dbRef
                .child("Parcelas")
                .child(receberParcela.usuarioAtual.getUid())
                .child(uidParcela);

        receberParcela.parcelaListener = receberParcela.parcelaQuery
                .addValueEventListener(new CarregarParcelaListener(this));

    } // run()

} // CarregarParcela
