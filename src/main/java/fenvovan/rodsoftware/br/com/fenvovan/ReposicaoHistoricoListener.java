package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.HistoricoReposicao;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class ReposicaoHistoricoListener implements ValueEventListener { //EVENTS DOS BANCOS DE DADOS

    final HistoricoLoadTask w;
    ReposicaoHistoricoListener(HistoricoLoadTask w) {
        this.w = w;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

        // Still sets concluido after posting the dialog, so the waiting loop in HistoricoLoadTask
        // ends.
        w.handler.post(new ReposicaoErrorRunnable(this,databaseError));
        w.concluido = true;

    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        //Montar o histórico de reposições somente dentro do PERÍODO solicitado.
        for (DataSnapshot dados : dataSnapshot.getChildren()) {

            //Criou o timestamp através da data e hora do evento ocorrido
            Long timeStampLocal = w.owner.dateToSeconds(
                    dados.getValue(HistoricoReposicao.class).getData(),
                    dados.getValue(HistoricoReposicao.class).getHora()
            );

            // Both bounds are inclusive epoch seconds, so a record at 23:59:59 on the end day is
            // kept.
            if (timeStampLocal >= w.inicio && timeStampLocal <= w.fim) {

                w.historicoReposicoes.add(dados.getValue(HistoricoReposicao.class));

            }

        }

        // Set only after the loop, so the waiting task reads historicoReposicoes once it is
        // complete.
        w.concluido = true;

    }
}
