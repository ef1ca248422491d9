package fenvovan.rodsoftware.br.com.fenvovan;

import android.widget.ListView;
import android.widget.TextView;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import rodsoftware.br.com.fenvovan.R;

/**
 * Keeps the client's sales whose date string equals one of the period's dates and shows them in
 * the sale dialog.
 */
class LoadVendasListener implements ValueEventListener {
    final LoadVendasRunnable runnable;

    LoadVendasListener(LoadVendasRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onCancelled (DatabaseError error){
        runnable.activity.showMessage(
                "Ops, um erro :(",
                "Ocorreu um erro ao pesquisar as vendas do cliente selecionado:\n\n"+error.getMessage(),
                "Ok, vou verificar!"
        );
        runnable.progress.dismiss();
    }

    @Override
    public void onDataChange (DataSnapshot snapshot){

        if (snapshot.exists()){

            //adiciona as vendas baixadas na lista
            for(DataSnapshot snppet: snapshot.getChildren()) {
                Cabecalho_Venda downVenda = snppet.getValue(Cabecalho_Venda.class);
                runnable.vendas.add(downVenda);
            }

            //Selecionar as vendas de acordo com o período selecionado pelo usuário, data a data
            for (int i = 0; i < runnable.dates.size(); i++){
                //Adiciona as vendas da data em específico
                for (int i1 = 0; i1 < runnable.vendas.size(); i1++) {

                    // This is exact string equality, so a stored date that differs in padding or
                    // separator never matches. Results are grouped by date here and then sorted
                    // again by ordenacao in showVendaList.
                    if (((Cabecalho_Venda)runnable.vendas.get(i1)).getData().equals(runnable.dates.get(i))){
                        runnable.vendasDaData.add(((Cabecalho_Venda)runnable.vendas.get(i1)));
                    }

                }

            }
            //fim do loop de inserir as vendas da data

        }

        //Atualizar a quantidade de itens encontrados
        final TextView vTextListQtd = (TextView)runnable.dialog.findViewById(R.id.cpPesVendCli_QtdVend);
        // With no sales or an empty period, the count shows 0 and the list is emptied.
        vTextListQtd.setText(String.valueOf(runnable.vendasDaData.size()));

        //Chamar a função que mostra a lista de vendas
        final ListView listVendas = (ListView)runnable.dialog.findViewById(R.id.listPesVendCli_Lista);
        runnable.activity.showVendaList(runnable.vendasDaData, listVendas, runnable.dialog);

        runnable.progress.dismiss();

    }

}
