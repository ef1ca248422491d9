package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;

import java.util.List;

/**
 * Stage three of the loading chain, started by SalesQueryListener with the same clients list.
 */
class LoadInstallmentsTask implements Runnable{

    final SaldoDevedorRegiao screen;
    final List clients;
    final ProgressDialog dialog;
    int completedCount;

    LoadInstallmentsTask(SaldoDevedorRegiao screen, List clients, ProgressDialog dialog) {
        this.screen = screen;
        this.clients = clients;
        this.dialog = dialog;
        this.completedCount = 0;
    }//fim do construtor

    /**
     * installments is emptied first, so installments from a previous region or run are not summed
     * again.
     */
    @Override
    public void run() {

        //LIMPA A LISTA DE PARCELAS PENDENTES
        screen.installments.clear();


        //CONSULTA AS PARCELAS DE CADA CLIENTE NO BANCO DE DADOS
        for (int i = 0; i < clients.size(); i++) {

            //CHAMANDO O SISTEMA DE PARCELAS
            Query installmentsQuery = screen.rootRef.getRoot().child("Parcelas").child(screen.user.getUid());

            //Filtrando as parcelas pelo ID do cliente
            Query qID = installmentsQuery.orderByChild("uid_cliente").equalTo(((Clientes) clients.get(i)).getUid());
            qID.addListenerForSingleValueEvent(new InstallmentsQueryListener(this));


        }//FIM DO FOR

        //Ao final esconde o dialog de aguarde se ele ainda existe
        if (dialog != null)
            dialog.dismiss();


    }
}//FIM DA CLASSE
