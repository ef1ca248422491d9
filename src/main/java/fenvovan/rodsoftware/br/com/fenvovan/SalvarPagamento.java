/*
 * Builds a new payment record from the parcel, the amount, the chosen method, the employee and the
 * date on screen, and writes it under Pagamentos/<user uid>/<payment uid>. SalvarPagamentoListener
 * then reads the parcel, the amount and this payment from the same instance to continue with the
 * balance update.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.FormaPagamento;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Funcionarios;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import java.util.UUID;

class SalvarPagamento implements Runnable{

    final ReceberParcela
    receberParcela;

    final Parcelas
    parcelas;

    final Double
    valor;

    final FormaPagamento
    formaPagamento;

    final Funcionarios
    funcionario;

    final ProgressDialog
    dialog;

    /**
     * Created in the constructor and filled in run. The listener passes it on to
     * atualizarSaldoParcela, and later steps hand its uid to ReciboPagamento.
     */
    Pagamentos
    pagamento;

    SalvarPagamento(
            ReceberParcela receberParcela,
            Parcelas parcelas,
            Double valor,
            FormaPagamento formaPagamento,
            Funcionarios funcionario,
            ProgressDialog dialog
    ){

        this.receberParcela = receberParcela;
        this.parcelas = parcelas;
        this.valor = valor;
        this.formaPagamento = formaPagamento;
        this.funcionario = funcionario;
        this.dialog = dialog;

        pagamento = new Pagamentos();

    } // SalvarPagamento(), construtor

    @Override
    public void run() {

        // A random UUID serves as both the record's uid field and its database key, so the record
        // can be found again by UID_Pagamento.
        pagamento.setUid(
                UUID.randomUUID().toString()
        );
        pagamento.setUid_cab_venda(
                parcelas.getUid_cab_venda()
        );
        // Both balance fields are written as 0.00 here, and no later step in the chain changes
        // them.
        pagamento.setNovo_saldo(0.00);
        pagamento.setSaldo_anterior(0.00);
        pagamento.setValor(valor);
        pagamento.setHora(receberParcela.getHoraAtual());
        // The date is the text of dataPagamentoView, already checked by the date watcher; the time
        // is taken at the moment of saving.
        pagamento.setData(receberParcela.dataPagamentoView.getText().toString().trim());
        pagamento.setFormapgto(formaPagamento.getForma_pagamento());
        pagamento.setUid_formapgto(formaPagamento.getUid());
        pagamento.setNome_fun(funcionario.getNome());
        pagamento.setUser_fun(funcionario.getUsuario());
        // Client data is copied from the parcel, so the payment is linked to the same client and
        // sale as the parcel.
        pagamento.setCliente(parcelas.getCliente());
        pagamento.setUid_cliente(parcelas.getUid_cliente());

        receberParcela
                .dbRef
                .child("Pagamentos")
                .child(receberParcela.usuarioAtual.getUid())
                .child(pagamento.getUid())
                .setValue(pagamento)
                .addOnCompleteListener(new SalvarPagamentoListener(this));

    } // run()

} // SalvarPagamento
