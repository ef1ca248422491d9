/*
 * Collects the client's payments, then keeps those whose date string equals one of the requested
 * dates, summing their values with rounding after each step. The kept list becomes the activity's
 * displayed payments; the total and the list are shown and the progress dialog is closed.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;

import java.util.Iterator;

class PesquisaPagamentosPeriodoListener implements ValueEventListener {
    final PesquisaPagamentosPeriodo pesquisa;

    PesquisaPagamentosPeriodoListener(PesquisaPagamentosPeriodo pesquisa) {
        this.pesquisa = pesquisa;
    }

    public void onCancelled(DatabaseError databaseError) {
        this.pesquisa.activity.showMessage("Ops, um erro :(", "Ocorreu um erro ao pesquisar os pagamentos do cliente selecionado:\n\n" + databaseError.getMessage(), "Ok, vou verificar!");
        this.pesquisa.progressDialog.dismiss();
    }

    public void onDataChange(DataSnapshot dataSnapshot) {
        if (dataSnapshot.exists()) {
            Iterator it = dataSnapshot.getChildren().iterator();
            while (it.hasNext()) {
                this.pesquisa.pagamentosBuscados.add((Pagamentos) ((DataSnapshot) it.next()).getValue(Pagamentos.class));
            }
        }
        // Dates drive the outer loop, so results come grouped by the order of datas, each group in
        // fetch order. For example, all of day one's payments come first, then day two's. A date
        // repeated in datas would add its payments, and their values, twice.
        for (int h = 0; h < this.pesquisa.datas.size(); h++) {
            for (int i = 0; i < this.pesquisa.pagamentosBuscados.size(); i++) {
                if (((Pagamentos) this.pesquisa.pagamentosBuscados.get(i)).getData().equals(this.pesquisa.datas.get(h))) {
                    this.pesquisa.pagamentosFiltrados.add(this.pesquisa.pagamentosBuscados.get(i));
                    PesquisaPagamentosPeriodo pesquisaPagamentosPeriodo = this.pesquisa;
                    pesquisaPagamentosPeriodo.total = pesquisaPagamentosPeriodo.activity.roundMoney(this.pesquisa.total + ((Pagamentos) this.pesquisa.pagamentosBuscados.get(i)).getValor().doubleValue());
                }
            }
        }
        // With no snapshot, both lists stay empty and the total is shown as zero.
        this.pesquisa.activity.pagamentosExibidos = this.pesquisa.pagamentosFiltrados;
        this.pesquisa.activity.campoTotal.setText(this.pesquisa.activity.formatMoney(this.pesquisa.total));
        this.pesquisa.activity.showPagamentosList(this.pesquisa.pagamentosFiltrados);
        this.pesquisa.progressDialog.dismiss();
    }
}
