package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.HistoricoReposicao;

import h3.a_2;
import h3.i_2;

class ReposicaoHistoricoListener implements i_2 { //EVENTS DOS BANCOS DE DADOS

    final HistoricoLoadTask w;
    ReposicaoHistoricoListener(HistoricoLoadTask w) {
        this.w = w;
    }

    @Override
    public void a(a_2 databaseError) {

        // Still sets concluido after posting the dialog, so the waiting loop in HistoricoLoadTask
        // ends.
        w.handler.post(new ReposicaoErrorRunnable(this,databaseError));
        w.concluido = true;

    }

    @Override
    public void b(DataSnapshot dataSnapshot) {

        //Montar o histórico de reposições somente dentro do PERÍODO solicitado.
        for (DataSnapshot dados : dataSnapshot.d()) {

            //Criou o timestamp através da data e hora do evento ocorrido
            Long timeStampLocal = w.owner.dateToSeconds(
                    dados.i(HistoricoReposicao.class).getData(),
                    dados.i(HistoricoReposicao.class).getHora()
            );

            // Both bounds are inclusive epoch seconds, so a record at 23:59:59 on the end day is
            // kept.
            if (timeStampLocal >= w.inicio && timeStampLocal <= w.fim) {

                w.historicoReposicoes.add(dados.i(HistoricoReposicao.class));

            }

        }

        // Set only after the loop, so the waiting task reads historicoReposicoes once it is
        // complete.
        w.concluido = true;

    }
}
