/*
 * Handles the one-time answer to the linked-products query started by VerificaVinculos. It counts
 * the matching products: a count above zero shows a notice that the size is in use and refuses
 * deletion. Zero opens the yes/no confirmation, which carries the options dialog along for
 * excluirTamanho. On error it shows the message instead. Each path ends by dismissing the progress
 * dialog that verificarVinculos opened.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class ResultadoVinculos implements ValueEventListener {
    final VerificaVinculos verificacao;

    ResultadoVinculos(VerificaVinculos dados){
        this.verificacao = dados;
    }

    @Override
    public void onCancelled( DatabaseError error) {
        verificacao.listaGrade.mostrarAviso(
                "Ops, um erro :(",
                "Ocorreu um erro ao tentar procurar os vínculos com os produtos:\n\n" + error.getMessage().toString(),
                "Ok");

        if (verificacao.carregando != null) {
            verificacao.carregando.dismiss();
        }
    }

    @Override
    public void onDataChange( DataSnapshot snapshot) {

        // Counted by walking the children; for example, two products with this uid_tam give qtd 2
        // and the refusal notice.
        int qtd = 0;
        for (DataSnapshot ds : snapshot.getChildren()){
            qtd += 1;
        }

        if ( qtd > 0){
            verificacao.listaGrade
                    .mostrarAviso(
                            "Não podemos!",
                            "Existem " + qtd + " produtos vinculados a este tamanho. Caso queira excluir este tamanho você deve ir até o cadastro destes produtos e vincular outro tamanho.",
                            "Ok");
        } else {
            verificacao.listaGrade
                    .mostrarConfirmacao(
                            "Confirma isto?",
                            "Você realmente deseja deletar o tamanho selecionado?\n\n" + verificacao.tamanho.getTam(),
                            "SIM","NÃO", verificacao.dialogo  );
        }

        if (verificacao.carregando != null){
            verificacao.carregando.dismiss();
        }
    }
}
