package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Checks the amount against the current restante, computes the new balance and status, writes the
 * sale, and hands over to SaldoSaveListener.
 */
class SaldoUpdateListener implements ValueEventListener {
    final PagamentoTask task;

    SaldoUpdateListener(final PagamentoTask task){
        super();
        this.task = task;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        task.activity.showMessage("Ops, um erro :(", "Ocorreu um erro ao tentar obter o saldo devedor desta venda!", "Ok");
        if (task.progressDialog != null){
            task.progressDialog.dismiss();
        }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if (dataSnapshot.exists()){
            task.venda = dataSnapshot.getValue(Cabecalho_Venda.class);
            // Verificar se o valor informado é maior que o restante
            if (task.valor > task.venda.getRestante()){
                task.activity.showMessage("Não podemos continuar!", "O valor a ser pago é maior que o saldo devedor da venda. Por favor, saia desta tela e volte para que os valores sejam atualizados!", "Ok!");
                if (task.progressDialog != null){
                    task.progressDialog.dismiss();
                }
            }else{
                // Obter saldo atual
                task.saldoAnterior = task.venda.getRestante();
                // Caso não seja maior: obter o novo saldo após a operação e atualizar
                Double restante = task.venda.getRestante();
                restante = restante - task.valor;
                // Arredondar valor
                restante = task.activity.roundCurrency(restante);
                // Definir o novo valor do Restante no Cabecalho da Venda
                task.venda.setRestante(restante);
                // Verificar se o novo valor é menor ou igual a zero
                if (restante<=0){
                    // Definir que a venda é paga, não havendo parcelas abertas
                    if (task.activity.parcelas.size() > 0){
                        // Somando todas as parcelas ainda não pagas
                        Double RestParcial = 0.0;
                        for (int i=0; i < task.activity.parcelas.size(); i++){
                            RestParcial = task.activity.roundCurrency(RestParcial + ((Parcelas) task.activity.parcelas.get(i)).getRestante());
                        }
                        // Verificar se o valor total do restante seja maior que zero
                        if (RestParcial > 0.0){
                            // Ainda possui parcelas não pagas, deve deixar o status como parcelado
                            task.venda.setStatus("PARCELADO");
                        }else{
                            // Colocar o status de Pagamento como PAGO pois não possui mais nenhuma parcela com o valor aberto
                            task.venda.setStatus("PAGO");
                        }
                    }else{
                        // Colocar o status de Pagamento como PAGO pois não possui parcelas
                        task.venda.setStatus("PAGO");
                    }
                }
                // Atualizar Venda
                task.activity.databaseRef.getRoot()
                        .child("Cab_Venda")
                        .child(task.activity.currentUser.getUid())
                        .child(task.uidCabVenda)
                        .setValue(task.venda)
                        .addOnCompleteListener(new SaldoSaveListener(this));
            }
        }else{
            task.activity.showMessage("Venda Excluída!", "Não é possível registrar o pagamento pois a venda selecionada foi excluída!", "Ok!");
            if (task.progressDialog != null){
                task.progressDialog.dismiss();
            }
        }
    }
}
