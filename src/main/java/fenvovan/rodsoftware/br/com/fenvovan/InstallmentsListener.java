package fenvovan.rodsoftware.br.com.fenvovan;

import android.view.View;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.text.ParseException;

/**
 * Splits installments three ways: PENDENTE due today or earlier is overdue, PENDENTE due later is
 * upcoming, and any other status is paid. It fills the three lists, totals and counts.
 */
class InstallmentsListener implements ValueEventListener{
    final InstallmentsLoadTask parent;

    InstallmentsListener(InstallmentsLoadTask parent){
        this.parent = parent;
    }//construtor

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        // Lists and totals are reset on every answer, with or without installments.
        //limpando a lista;
        parent.installments.clear();
        parent.dueList.clear();
        parent.upcomingList.clear();
        parent.paidList.clear();
        //zerando os totais
        parent.dueTotal = 0.0;
        parent.upcomingTotal = 0.0;
        parent.paidTotal = 0.0;
        if (snapshot.exists()){
            for (DataSnapshot dados: snapshot.getChildren()){

                //criando o objeto e jogando-o para a lista de parcelas
                parent.installments.add(dados.getValue(Parcelas.class));

            }//fim do for

            //preparando a lista original para gerar o PDF
            parent.outer.installments = parent.installments;

            // outer.installments is now this task's own list object, so the PDF sort reorders it.
            // The PDF button shows only when at least one installment exists.
            if (parent.installments.size() > 0){
                parent.outer.layoutPdf.setVisibility(View.VISIBLE);
            }else if (parent.installments.size() <= 0){
                parent.outer.layoutPdf.setVisibility(View.GONE);
            }

            //separando por status de modo a facilitar a visualização de dados
            for (int i = 0; i < parent.installments.size(); i++) {

                // Any status other than PENDENTE is counted as paid.
                if (((Parcelas)parent.installments.get(i)).getStatus().equals("PENDENTE")){

                    //lista das parcelas vencidas: (devedor)
                    try {

                        // An installment due today counts as overdue, since isDueOrPast is true
                        // for today.
                        if (parent.outer.isDueOrPast(parent.outer.getTodayString(), ((Parcelas) parent.installments.get(i)).getVencimento()) && ((Parcelas)parent.installments.get(i)).getStatus().equals("PENDENTE")) {

                            parent.dueList.add(parent.installments.get(i));
                            // Overdue and upcoming totals add the remaining amount, rounded to
                            // cents after each row.
                            parent.dueTotal = parent.outer.roundCurrency(parent.dueTotal + ((Parcelas) parent.installments.get(i)).getRestante());

                        }

                    } catch (ParseException e) {
                        parent.outer.showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao obter a lista de parcelas Pendentes:\n\n" + e, "Ok, vou verificar!");
                    }

                    //lista de parcelas a vencer: (devedor)
                    try {
                        if (!parent.outer.isDueOrPast(parent.outer.getTodayString(), ((Parcelas) parent.installments.get(i)).getVencimento()) && ((Parcelas)parent.installments.get(i)).getStatus().equals("PENDENTE")) {

                            parent.upcomingList.add(parent.installments.get(i));
                            parent.upcomingTotal = parent.outer.roundCurrency(parent.upcomingTotal + ((Parcelas) parent.installments.get(i)).getRestante());

                        }
                    } catch (ParseException e) {
                        parent.outer.showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao obter a lista de parcelas Pendentes:\n\n" + e, "Ok, vou verificar!");
                    }

                }else{//então a parcela foi Paga...
                    //lista de parcelas Pagas:

                    parent.paidList.add(parent.installments.get(i));
                    // The paid total adds the full value, not the remaining amount.
                    parent.paidTotal = parent.outer.roundCurrency(parent.paidTotal + ((Parcelas) parent.installments.get(i)).getValor());

                }//fim do if
            }//fim do for

        }else{
            //nenhuma parcela para listar.
            parent.outer.showMessageDialog("Ops, sem parcelas","Este cliente não possui parcelas em aberto.", "Ok, vou conferir");

            // The emptied lists and totals are shown below, and the PDF button is hidden.
            parent.outer.layoutPdf.setVisibility(View.GONE);
        }//fim do if

        //apresentando os dados na tela:
        parent.outer.textTotalUpcoming.setText(parent.outer.formatCurrency(parent.upcomingTotal));
        parent.outer.textTotalOverdue.setText(parent.outer.formatCurrency(parent.dueTotal));
        parent.outer.textTotalPaid.setText(parent.outer.formatCurrency(parent.paidTotal));

        parent.outer.textCountUpcoming.setText(String.valueOf(parent.upcomingList.size()));
        parent.outer.textCountOverdue.setText(String.valueOf(parent.dueList.size()));
        parent.outer.textCountPaid.setText(String.valueOf(parent.paidList.size()));

        //mostrando as parcelas na tela:
        parent.outer.showInstallmentList(parent.dueList, parent.outer.listOverdue);
        parent.outer.showInstallmentList(parent.upcomingList, parent.outer.listUpcoming);
        parent.outer.showInstallmentList(parent.paidList, parent.outer.listPaid);

        //fim do processo...
        parent.dialog.dismiss();

    }/////////////FIM DO MÉTODO ONDATACHANGE

    @Override
    public void onCancelled(DatabaseError error) {
        // The lists and totals on screen keep their previous contents.
        parent.outer.showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao procurar as parcelas do cliente:\n"+error.getMessage(), "Ok, vou verificar!");
        parent.dialog.dismiss();
    }
}//fim da classe
