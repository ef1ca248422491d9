/*
 * Handles the answer to one per-day expense query and gathers the kept expenses into the shared
 * task. Every callback, data or error, increments carregadas; the one that reaches totalDespesas
 * closes the progress dialog, and on the data path also replaces the activity's expense list and
 * redraws it. The error path shows a message and never redraws.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.util.Log;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Despesas;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class DespesasLoadListener implements ValueEventListener {

    final DespesasLoadTask task;
    DespesasLoadListener(DespesasLoadTask task) { this.task = task; }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        for(DataSnapshot ds : dataSnapshot.getChildren()){

            // With 'all' checked every expense of the day is kept; otherwise only those whose
            // category uid equals the selected category's uid.
            if(task.activity.checkTodas.isChecked() == true
                    || ((Despesas) ds.getValue(Despesas.class)).getUid_categ().equals(task.activity.categoriaSelecionada.getUid())){

                task.despesasEncontradas.add(ds.getValue(Despesas.class));
            }
        }

        if(++task.carregadas == task.totalDespesas){
            task.progress.dismiss();

            task.activity.despesas.clear();
            task.activity.despesas = task.despesasEncontradas;
            task.activity.showDespesas(task.activity.despesas);
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

        task.activity.showMessage("Ops, um erro :(",
                "Ocorreu um erro ao tentar obter a despesa:\n\n" +
                        databaseError.getMessage().toString(),
                "Ok!"
        );

        if(++task.carregadas == task.totalDespesas){
            task.progress.dismiss();
            Log.i("AVISOS", "Fechar o load");
        }
    }
}
