package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Historico_Baixa;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class BaixaHistoricoListener implements ValueEventListener { //EVENTS DOS BANCOS DE DADOS

    final HistoricoLoadTask w;
    BaixaHistoricoListener(HistoricoLoadTask w) {
        this.w = w;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

        // Still sets concluido after posting the dialog, so the waiting loop in HistoricoLoadTask
        // ends.
        w.handler.post(new BaixaErrorRunnable(this,databaseError));
        w.concluido = true;

    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        //Montar o histórico de baixas somente dentro do PERÍODO solicitado.
        for (DataSnapshot dados : dataSnapshot.getChildren()) {

            //Criou o timestamp através da data e hora do evento ocorrido
            Long timeStampLocal = w.owner.dateToSeconds(
                    dados.getValue(Historico_Baixa.class).getData(),
                    dados.getValue(Historico_Baixa.class).getHora()
            );

            // Both bounds are inclusive epoch seconds, so a record at 23:59:59 on the end day is
            // kept.
            if (timeStampLocal >= w.inicio && timeStampLocal <= w.fim) {

                w.historicoBaixas.add(dados.getValue(Historico_Baixa.class));

            }

        }

        // Set only after the loop, so historicoBaixas is complete when the task moves on.
        w.concluido = true;

    }
}
