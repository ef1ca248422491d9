/*
 * Receives the client's payments and keeps those whose date equals today's or yesterday's,
 * depending on which radio button is checked, summing their values. It then makes the kept list
 * the activity's displayed payments, shows the total and the list, and closes the progress dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;

import java.util.Iterator;

class PesquisaPagamentosDiaListener implements ValueEventListener {

    final PesquisaPagamentosDia pesquisa;

    PesquisaPagamentosDiaListener(PesquisaPagamentosDia pesquisa) {
        this.pesquisa = pesquisa;
    }

    public void onCancelled(DatabaseError databaseError) {
        this.pesquisa.activity.showMessage("Ops, um erro :(", "Ocorreu um erro ao listar os pagamentos do cliente selecionado:\n\n" + databaseError.getMessage(), "Ok, vou verificar!");
        this.pesquisa.progressDialog.dismiss();
    }

    public void onDataChange(DataSnapshot dataSnapshot) {
        String dia = "";
        if (dataSnapshot.exists()) {
            Iterator it = dataSnapshot.getChildren().iterator();
            while (it.hasNext()) {
                this.pesquisa.pagamento = new Pagamentos();
                this.pesquisa.pagamento = (Pagamentos) ((DataSnapshot) it.next()).getValue(Pagamentos.class);
                // The target day is recomputed for each payment; if neither radio is checked it
                // stays empty, so no payment matches.
                if (this.pesquisa.activity.radioOntem.isChecked()) {
                    dia = this.pesquisa.activity.getDateOffset(-1);
                } else if (this.pesquisa.activity.radioHoje.isChecked()) {
                    dia = this.pesquisa.activity.getCurrentDate();
                }
                // Dates are compared as plain dd-MM-yyyy strings.
                if (this.pesquisa.pagamento.getData().equals(dia)) {
                    this.pesquisa.pagamentosEncontrados.add(this.pesquisa.pagamento);
                    PesquisaPagamentosDia pesquisaPagamentosDia = this.pesquisa;
                    // The total is rounded after each addition, so 0.1 plus 0.2 is kept as 0.3
                    // rather than 0.30000000000000004.
                    pesquisaPagamentosDia.total = pesquisaPagamentosDia.activity.roundMoney(this.pesquisa.total + this.pesquisa.pagamento.getValor().doubleValue());
                }
            }
        }
        // The PDF button and the statement read this list; a missing snapshot gives an empty list
        // and a zero total.
        this.pesquisa.activity.pagamentosExibidos = this.pesquisa.pagamentosEncontrados;
        this.pesquisa.activity.campoTotal.setText(this.pesquisa.activity.formatMoney(this.pesquisa.total));
        this.pesquisa.activity.showPagamentosList(this.pesquisa.pagamentosEncontrados);
        this.pesquisa.progressDialog.dismiss();
    }
}
