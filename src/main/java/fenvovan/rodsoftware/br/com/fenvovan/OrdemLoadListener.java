package fenvovan.rodsoftware.br.com.fenvovan;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Despesas;

/**
 * Computes the next ordenacao from a single read, then starts the save.
 */
class OrdemLoadListener implements ValueEventListener{

    final OrdemLoader loader;

    OrdemLoadListener(OrdemLoader loader){
        this.loader = loader;
    }

    /**
     * On error no save is started; only the progress dialog closes.
     */
    @Override
    public void onCancelled(DatabaseError databaseError) {
        //Removo o valueevent listener
        loader.reference.removeEventListener(loader.listener);
        loader.progressDialog.dismiss();
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        if(snapshot.exists()){
            //Limpar lista de despesas antes de preenche-la
            loader.despesas.clear();
            //Iterar sobre os nos filhos do usuario atual
            for(DataSnapshot ds : snapshot.getChildren()){
                loader.despesas.add(ds.getValue(Despesas.class));
            }
            //Obter a proxima ordenacao disponivel para as futuras despesas
            loader.proximaOrdenacao = ((Despesas)loader.despesas.get(loader.despesas.size()-1)).getOrdenacao()+1;
            //Mostrar o tamanho da lista de despesas
            int tamanho = loader.despesas.size();
            int maior = ((Despesas)loader.despesas.get(loader.despesas.size()-1)).getOrdenacao();
            Log.i("AVISOS","Tamanho da lista de despesas: "+tamanho+" Maior valor = "+maior+" Próxima ordenação: "+loader.proximaOrdenacao);
            //Remover o listener
            loader.reference.removeEventListener(loader.listener);
            // The listener is already removed at this point, so the write started next cannot
            // trigger this callback again and start a second save.
            loader.progressDialog.dismiss();
            //Salvar a nova despesa
            loader.activity.salvarDespesa(loader.proximaOrdenacao);

        }else{
            //Remover o listener
            loader.reference.removeEventListener(loader.listener);
            loader.progressDialog.dismiss();
            // With no expenses yet, the first one gets minimo, which is 1.
            loader.activity.salvarDespesa(loader.minimo);
        }
    }
}
