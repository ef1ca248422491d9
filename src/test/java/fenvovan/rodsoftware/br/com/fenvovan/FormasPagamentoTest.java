/*
 * Walks the payment-method screens on a new, signed-in account and checks each step against both
 * the dialog shown and the records under FormaPgto/<uid>. Screens are built from the intents the
 * menu and list started, taken with next(), so the steps depend on order: the list must open after
 * both saves, and it stays open while its edit screen saves, so its later search and delete see
 * the changed name.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import static fenvovan.rodsoftware.br.com.fenvovan.InstallmentsSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.FormaPagamento;
import rodsoftware.br.com.fenvovan.R;

/** Payment methods from OpcoesFormaPagamento: register (once without a name), list, search, edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class FormasPagamentoTest {

    @Test
    public void registerListEditAndDeletePaymentMethods() {
        // The returned uid keys every path read below, and the database starts empty, so record
        // counts begin at zero.
        String uid = freshUser();
        OpcoesFormaPagamento menu = Robolectric.buildActivity(OpcoesFormaPagamento.class).setup().get();
        click(menu, R.id.layoutOpFormaPgto_Novo);
        CadastrarFormaPagamento form = Robolectric.buildActivity(CadastrarFormaPagamento.class, next(menu)).setup().get();

        click(form, R.id.layoutCadFormaPgto_Salvar); // no name: refused, nothing written
        assertEquals("Por favor, você deve informar o nome da forma de pagamento", text(dialog(), R.id.campoMsgAviso_Msg));
        click(dialog(), R.id.layoutMsgAviso_OK);
        assertTrue(node("FormaPgto/" + uid).isEmpty());

        setText(form, R.id.campoCadFormaPgto_Forma, " Pix ");
        setText(form, R.id.campoCadFormaPgto_Obs, "cai na hora");
        click(form, R.id.layoutCadFormaPgto_Salvar);
        // Saving is asynchronous, so the check polls until the write lands instead of reading
        // once.
        waitFor(() -> node("FormaPgto/" + uid).size() == 1);
        String saved = node("FormaPgto/" + uid).toString(); // stored trimmed and upper-cased
        assertTrue(saved.contains("forma_pagamento=PIX,") && saved.contains("observacoes=CAI NA HORA"));
        // The success dialog comes after the write, so the looper is run for a while before the
        // dialog is looked up.
        settle();
        assertEquals("Salvo com sucesso!", text(dialog(), R.id.campoMsgSimNao_Titulo));
        click(dialog(), R.id.layoutMsgSimNao_Sim); // register another
        setText(form, R.id.campoCadFormaPgto_Forma, "Dinheiro");
        click(form, R.id.layoutCadFormaPgto_Salvar);
        waitFor(() -> node("FormaPgto/" + uid).size() == 2);
        settle();
        click(dialog(), R.id.layoutMsgSimNao_Nao);
        // Declining another registration finishes the form.
        assertTrue(form.isFinishing());

        click(menu, R.id.layoutOpFormaPgto_Listar);
        ListarFormasPgto list = Robolectric.buildActivity(ListarFormasPgto.class, next(menu)).setup().get();
        waitFor(() -> text(list, R.id.campoPesFormaPgto_Qtd).equals("Itens listados: 2"));
        ListView rows = list.findViewById(R.id.listPesFormaPgto_Lista);
        // The row's record is kept so its uid and stored name can be matched against the edit
        // intent, the loaded form and the node rewritten below.
        FormaPagamento first = (FormaPagamento) rows.getAdapter().getItem(0);
        clickRow(rows, 0);
        click(dialog(), R.id.layoutOpFormPgto_Editar);
        Intent toEdit = next(list);
        assertEquals(first.getUid(), toEdit.getStringExtra("UID_FormaPgto"));
        CadastrarFormaPagamento edit = Robolectric.buildActivity(CadastrarFormaPagamento.class, toEdit).setup().get();
        waitFor(() -> text(edit, R.id.campoCadFormaPgto_Forma).equals(first.getForma_pagamento()));
        setText(edit, R.id.campoCadFormaPgto_Forma, "Cartão de crédito");
        click(edit, R.id.layoutCadFormaPgto_Salvar);
        waitFor(() -> "CARTÃO DE CRÉDITO".equals(node("FormaPgto/" + uid + "/" + first.getUid()).get("forma_pagamento")));
        // There are still two records because the edit rewrote the existing key rather than adding
        // a new one.
        assertEquals(2, node("FormaPgto/" + uid).size());

        // The lower-case term must still find the name stored as CARTÃO DE CRÉDITO; the ListView
        // reference taken earlier stays valid and now holds only that row.
        setText(list, R.id.campoPesFormaPgto_Edit, "cart"); // search, then delete after confirming
        click(list, R.id.imgPesFormaPgto_Lupa);
        waitFor(() -> text(list, R.id.campoPesFormaPgto_Qtd).equals("Itens listados: 1"));
        clickRow(rows, 0);
        click(dialog(), R.id.layoutFormPgto_Delete);
        assertEquals("Confirma a exclusão?", text(dialog(), R.id.campoMsgSimNao_Titulo));
        click(dialog(), R.id.layoutMsgSimNao_Sim);
        waitFor(() -> node("FormaPgto/" + uid).size() == 1);
        // The deleted row also leaves the filtered list, whose count falls to zero.
        waitFor(() -> text(list, R.id.campoPesFormaPgto_Qtd).equals("Itens listados: 0"));
    }
}
