package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.text.ParseException;

/**
 * Handles the query for the user's installments. It fills the task's lists, shows the result, and
 * then removes itself, so each search is handled once.
 */
class ParcelasLoadCallback implements ValueEventListener {
    final ParcelasLoadTask task;

    ParcelasLoadCallback(final ParcelasLoadTask task) {
        this.task = task;
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
        //VERIFICA SE TEM PARCELAS CADASTRADAS NO BANCO
        if (dataSnapshot.exists()) {

            for (DataSnapshot dados : dataSnapshot.getChildren()) {
                Parcelas parcelas = dados.getValue(Parcelas.class);
                task.allParcelas.add(parcelas);
            }

            //TRAZ APENAS AS PENDENTES
            if (task.activity.pendenteRadio.isChecked()) {
                for (int i = 0; i < task.allParcelas.size(); i++) { //ROTINA PARA CARREGAR PARCELAS A VENCER
                    try {
                        // A pending item is one due after today with status PENDENTE. An item due
                        // today is not listed as pending.
                        if ( (!task.activity.isDue(task.activity.today(),task.allParcelas.get(i).getVencimento()) ) && (task.allParcelas.get(i).getStatus().equals("PENDENTE")) ){
                            task.filtered.add((Parcelas) task.allParcelas.get(i));
                        }
                    } catch (ParseException e) {
                        //EXIBIR ERRO
                        task.activity.showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao obter a lista de parcelas Pendentes:\n\n" + e, "Ok, vou verificar!");
                    }
                }
            }

            //TRAZ APENAS AS PAGAS
            if (task.activity.pagoRadio.isChecked()) {
                for (int i = 0; i < task.allParcelas.size(); i++) { //ROTINA PARA CARREGAR PARCELAS PAGAS
                    if (task.allParcelas.get(i).getStatus().equals("PAGO")) {
                        task.filtered.add((Parcelas) task.allParcelas.get(i));
                    }
                }
            }

            //TRAZ APENAS AS VENCIDAS
            if (task.activity.vencidoRadio.isChecked()) {
                for (int i = 0; i < task.allParcelas.size(); i++) { //ROTINA PARA CARREGAR PARCELAS VENCIDAS
                    try {
                        // An overdue item is one due today or earlier with status PENDENTE, so an
                        // item due today appears here.
                        if ( (task.activity.isDue(task.activity.today(),task.allParcelas.get(i).getVencimento()) ) && (task.allParcelas.get(i).getStatus().equals("PENDENTE")) ){
                            task.filtered.add((Parcelas) task.allParcelas.get(i));
                        }
                    } catch (ParseException e) {
                        //EXIBIR ERRO
                        task.activity.showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao obter a lista de parcelas Pendentes:\n\n" + e, "Ok, vou verificar!");
                    }
                }
            }

            //TRAZER TODAS INDEPENDENTE DO STATUS
            if (task.activity.todosRadio.isChecked()) {
                // The filtered list becomes the same object as allParcelas, not a copy.
                task.filtered = task.allParcelas;
            }


            //CONSTRUINDO A LISTA DE DATAS DO PERIODO SELECIONADO
            String startDate = task.activity.datIniText.getText().toString();
            String endDate = task.activity.datFimText.getText().toString();
            // An invalid range gives an empty date list. Nothing is then selected, and the PDF
            // icon stays hidden.
            task.dates = task.activity.buildDateList(startDate, endDate, task.handler);

            //FILTRANDO APENAS PARCELAS COM VENCIMENTO DENTRO DO PERIODO SELECIONADO
            for (int i = 0; i < task.dates.size(); i++) { //PERCORRENDO TODAS AS DATAS DENTRO DO PERIODO ESPECIFICADO
                for (int j = 0; j < task.filtered.size(); j++) { //PERCORRENDO TODAS AS PARCELAS FILTRADAS
                    if (task.filtered.get(j).getVencimento().equals(task.dates.get(i))){ //COMPARANDO A DATA DA LISTA DE DATAS COM O VENCIMENTO DA PARCELA
                        task.selected.add((Parcelas) task.filtered.get(j)); //ADICIONANDO PARCELAS DENTRO DO PERIODO ESPECIFICADO

                        //SOMA O RESTANTE
                        task.total += task.filtered.get(j).getRestante();

                    }
                }
            }

            //EXIBINDO AS PARCELAS NA LISTVIEW
            task.activity.showList(task.selected);

            //EXIBINDO A QUANTIDADE DE PARCELAS
            task.activity.qtdText.setText(String.valueOf(task.selected.size()));

            //EXIBINDO O TOTAL FILTRARDO DE PARCELAS RESTANTES
            task.activity.totalText.setText(task.activity.formatCurrency(task.total));

        } else{
            //ALERT QUANDO NAO TEM PARCELAS CADASTRADAS
            task.activity.showMessageDialog("Ops, sem parcelas!", "Você não possui parcelas cadastradas para nenhum cliente. Primeiro você deve parcelar alguma venda para depois listar as parcelas vecidas.", "Ok, vou verificar");
        }

        // The listener is removed after the first result. Without this, later database changes
        // would run the callback again and append to the same lists.
        task.query.removeEventListener(task.listener);
        //LIMPANDO O DIALOG DA TELA

        task.dialog.dismiss();
    }

    @Override
    public void onCancelled(@NonNull DatabaseError databaseError) {
        // On error, the listener is removed and the dialog closed, just as on success.
        task.activity.showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao pesquisar as parcelas:\n" + databaseError.getMessage(), "Ok, vou conferir!");
        task.query.removeEventListener(task.listener);
        //LIMPANDO O DIALOG DA TELA
        task.dialog.dismiss();
    }
}
