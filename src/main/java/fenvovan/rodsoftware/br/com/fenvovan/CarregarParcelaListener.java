/*
 * Keeps the parcel screen in step with the database. Each delivery copies the parcel into
 * ReceberParcela.parcelaAtual and refreshes the number, due date, weekday, initial value,
 * remaining balance and status views. Because the listener stays registered, the balance write
 * done by AtualizarSaldo comes back here and updates the views as well. The first delivery also
 * loads the sale header, and a parcel that no longer exists ends the screen after a message.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import rodsoftware.br.com.fenvovan.R;

class CarregarParcelaListener implements ValueEventListener{

    final CarregarParcela
    carregarParcela;

    CarregarParcelaListener(CarregarParcela carregarParcela){
        this.carregarParcela = carregarParcela;
    } // CarregarParcelaListener(), construtor

    @Override
    public void onCancelled(DatabaseError error) {

        // An error does not unregister the listener; only the dialog is closed and the message
        // shown.
        if (carregarParcela.dialog != null){
            carregarParcela.dialog.dismiss();
        }

        carregarParcela.receberParcela.mostrarMensagem(
                "Ops, um erro :(",
                "Ocorreu um erro ao procurar os dados da parcela:\n"+error.getMessage(),
                "Ok, vou verificar"
        );

    } // onCancelled()

    @Override
    public void onDataChange(DataSnapshot snapshot) {

        if (snapshot.exists()){

            // parcelaAtual is replaced on every delivery, so validarValor and the Total radio
            // always see the latest remaining balance.
            carregarParcela.receberParcela.parcelaAtual = snapshot.getValue(Parcelas.class);

            carregarParcela.receberParcela.numeroParcela
                    .setText(String.valueOf(
                            carregarParcela.receberParcela.parcelaAtual.getNum_parcela()
                    ));

            carregarParcela.receberParcela.vencimentoView
                    .setText(carregarParcela.receberParcela.parcelaAtual.getVencimento());

            // The due date string is parsed as dd-MM-yyyy and turned into a weekday name in the
            // device language.
            carregarParcela.receberParcela.diaSemanaView
                    .setText(carregarParcela.receberParcela.getDiaSemana(
                            carregarParcela.receberParcela.toCalendar(
                                    carregarParcela.receberParcela.parcelaAtual.getVencimento()
                            )
                    ));

            // Both amounts are shown in the default locale's currency format.
            carregarParcela.receberParcela.valorInicialView
                    .setText(carregarParcela.receberParcela.formatarMoeda(
                            carregarParcela.receberParcela.parcelaAtual.getValor()
                    ));

            carregarParcela.receberParcela.restanteView
                    .setText(carregarParcela.receberParcela.formatarMoeda(
                            carregarParcela.receberParcela.parcelaAtual.getRestante()
                    ));

            // Only PENDENTE and PAGO change the icon and text. Any other status leaves both as the
            // layout or an earlier delivery set them.
            if (carregarParcela
                    .receberParcela
                    .parcelaAtual
                    .getStatus()
                    .equals("PENDENTE")){
                carregarParcela.receberParcela.statusImage.setImageResource(R.mipmap.relogio);
                carregarParcela.receberParcela.statusView
                        .setText(carregarParcela.receberParcela.parcelaAtual.getStatus());
            }else if (carregarParcela
                    .receberParcela
                    .parcelaAtual
                    .getStatus()
                    .equals("PAGO")){
                carregarParcela.receberParcela.statusImage.setImageResource(R.mipmap.ok);
                carregarParcela.receberParcela.statusView
                        .setText(carregarParcela.receberParcela.parcelaAtual.getStatus());
            }

            // Later deliveries, such as the one caused by saving a payment, skip this step, so the
            // sale header is not reloaded behind a new progress dialog each time.
            if (carregarParcela.carregado == false){
                carregarParcela.receberParcela.carregarVenda();
                carregarParcela.carregado = true;
            }

        }else{

            // mostrarMensagemESair finishes the activity when the user taps its button.
            carregarParcela.receberParcela.mostrarMensagemESair(
                    "Parcela excluída",
                    "Não podemos continuar, pois a parcela selecionada foi excluída. Não foi possível localizar suas informações."
                    ,"Ok"
            );

        }

        // Runs on every delivery. After the first one the dialog is already closed, and dismissing
        // it again has no further effect.
        if (carregarParcela.dialog != null){
            carregarParcela.dialog.dismiss();
        }

    } // onDataChange()

} // CarregarParcelaListener
