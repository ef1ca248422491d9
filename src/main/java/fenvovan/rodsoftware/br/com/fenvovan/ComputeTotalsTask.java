package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import java.util.List;

/**
 * Computes the summary labels from lists that are already loaded. It runs on a worker thread, so
 * every view change is posted through handler.
 */
class ComputeTotalsTask implements Runnable {

    final SaldoDevedorRegiao screen;
    final Handler handler;
    final List clients;
    final List pendingSales;
    final List installments;
    final ProgressDialog dialog;

    ComputeTotalsTask(SaldoDevedorRegiao screen, Handler handler, List clients, List pendingSales, List installments, ProgressDialog dialog) {
        this.screen = screen;
        this.handler = handler;
        this.clients = clients;
        this.pendingSales = pendingSales;
        this.installments = installments;
        this.dialog = dialog;
    }

    @Override
    public void run() {

        //Atualizando a Label sobre quantos clientes possui a região
        //USANDO POST POR ESTAR DENTRO DE UMA THREAD
        handler.post(new SetClientsCountRunnable(this));


        //Atualizando a Label com a quantidade de clientes fiado
        int debtorCount = 0;

        // A client is a debtor with at least one pending sale or at least one installment of any
        // remaining value, and is counted once. For example, client A with a sale, B with only
        // installments and C with neither gives 2.
        for (int i = 0; i < clients.size(); i++) {

            boolean hasPendingSales = false;

            for (int j = 0; j < pendingSales.size(); j++)
                if (((Cabecalho_Venda) pendingSales.get(j)).getUid_cliente().equals(((Clientes) clients.get(i)).getUid())) {

                    hasPendingSales = true;     //o cliente possui venda pendente
                    break;

                }//FIM DO FOR

            //SE ELE NÃO TEM VENDA PENDENTE ENTÃO TEMOS QUE PROCURAR NA TABELA DE PARCELAS SE ELE AINDA TEM FIADO ABERTO
            if (hasPendingSales == false) {

                for (int k = 0; k < installments.size(); k++)
                    if (((Parcelas) installments.get(k)).getUid_cliente().equals(((Clientes) clients.get(i)).getUid())) {

                        debtorCount++;

                        break;


                    }//FIM DO SE ACHOU PARCELA MARCA COMO CLIENTE QUE POSSUI DEVENDO

            }//FIM DO INTERNO
            else
                debtorCount++;

        }//FIM DO PRINCIPAL
        //ATUALIZA O TEXTO DA JANELA
        //USANDO POST POR ESTAR DENTRO DE UMA THREAD
        handler.post(new SetDebtorCountRunnable(this, debtorCount));


        //Atualizando a Label sobre o valor total de clientes fiado
        Double total = 0.0;

        //PRIMEIRO CALCULA AS VENDAS QUE ESTÃO PENDENTES SEM ABATIMENTO ALGUM
        for (int j = 0; j < pendingSales.size(); j++)
            total = screen.roundCurrency(total + ((Cabecalho_Venda) pendingSales.get(j)).getRestante());

        //AGORA ADICIONA AS PARCELAS COM VALOR RESTANTE
        for (int k = 0; k < installments.size(); k++)
            total = screen.roundCurrency(total + ((Parcelas) installments.get(k)).getRestante());


        //ATUALIZA A LABEL DOS FIADOS PENDENTES GERAIS
        //USANDO POST POR ESTAR DENTRO DE UMA THREAD
        handler.post(new SetFiadoTotalRunnable(this, total));



        //Atualizando a Label sobre o valor total de clientes fiado a vencer/vencidos
        Double dueSoonTotal = 0.0, overdueTotal = 0.0;

        //SEPARA AS PARCELAS A VENCER DAS VENCIDAS
        for (int l = 0; l < installments.size(); l++)
            try {
                // Every installment went into the total above. One whose due date fails to parse
                // is left out of both split sums here, so a-vencer plus vencido can come out below
                // the installment part of that total.
                if (screen.isOverdue(((Parcelas) installments.get(l)).getVencimento()) == false)
                    dueSoonTotal = dueSoonTotal + ((Parcelas) installments.get(l)).getRestante();
                else overdueTotal = overdueTotal + ((Parcelas) installments.get(l)).getRestante();
            } catch (Exception e) {
                screen.showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao tentar verificar se a parcela está vencida ou não.", "Ok!");
            }


        //ATUALIZA AS LABELS DAS PARCELAS A VENCER E VENCIDAS
        //USANDO POST POR ESTAR DENTRO DE UMA THREAD
        handler.post(new SetDueTotalsRunnable(this, dueSoonTotal, overdueTotal));


        //AO FINAL ENCERRA O DIALOG
        if (dialog != null)
            dialog.dismiss();

    }
}//FIM DA CLASSE
