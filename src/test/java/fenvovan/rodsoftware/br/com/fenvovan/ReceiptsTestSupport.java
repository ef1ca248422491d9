/*
 * Holds the steps every receipts test shares. They reset the database and auth to a new signed-in
 * account, write one complete sale with its items, installments and payment under that account's
 * uid, and pump the main looper while background work finishes. Records sit under top-level nodes
 * keyed first by the account uid, so freshUser must run before seedSale and its uid be passed in.
 * The text helpers replace the no-break space that currency formatting puts in amounts, so
 * assertions can use a plain space.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/** Shared steps of the receipts tests: a fresh database and user, and waiting for the screens' threads. */
final class ReceiptsTestSupport {

    private ReceiptsTestSupport() {}

    /** Empties the database stand-in and signs in a new account; returns its uid. */
    static String freshUser() {
        // All data is cleared before signing out, so records from an earlier test never reach the
        // next one.
        FirebaseDatabase.getInstance().getReference().removeValue();
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.signOut();
        // nanoTime makes each address unique, so account creation never collides with one made
        // earlier in the run.
        auth.createUserWithEmailAndPassword("loja" + System.nanoTime() + "@exemplo.com.br", "segredo123");
        settle();
        // This relies on account creation having completed during the settle above.
        return auth.getCurrentUser().getUid();
    }

    /** Lets the screens' worker threads finish and runs what they posted to the main thread. */
    static void settle() {
        // 80 rounds of idle plus a 15 ms sleep give worker threads about 1.2 seconds in all. Each
        // round runs what they posted, and the final idle runs what the last sleep let them post.
        for (int i = 0; i < 80; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                // An interruption fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of a view in the latest dialog shown. */
    static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when no dialog has been shown. The cast assumes the id names a TextView.
        return dialog == null ? null : ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * One sale as the selling and payment screens leave it: company, client, two products, a
     * service and a discount (total 60.00), a payment of 10.00 and the other 50.00 in two
     * installments.
     */
    static void seedSale(String uid) {
        DatabaseReference root = FirebaseDatabase.getInstance().getReference();
        // The CNPJ is stored unmasked and the CPF is empty.
        root.child("Empresa").child(uid).setValue(fields("uid", "emp1", "empresa", "LOJA DA ANA", "endereco", "RUA DAS FLORES",
                "numero", "12", "bairro", "CENTRO", "cidade", "CAMPINAS", "estado", "SP - SÃO PAULO", "ddd", "19",
                "telefone", "99999-0000", "email", "ana@loja.com.br", "frase", "Obrigada pela preferência!", "cpf", "",
                "cnpj", "11222333000181", "insc_est", "", "aut_contato", true));
        root.child("Clientes").child(uid).child("cli1").setValue(fields("uid", "cli1", "nome", "MARIA SOUZA", "rua", "RUA A",
                "numero", "5", "complemento", "", "bairro", "JARDIM", "cidade", "CAMPINAS", "uf", "SP", "cep", "13000-000",
                "telefone", "", "celular", "19 98888-7777", "email", ""));
        // restante 0.0 on the header means the whole unpaid 50.00 lives in the installments.
        root.child("Cab_Venda").child(uid).child("venda1").setValue(fields("uid", "venda1", "uid_cliente", "cli1",
                "cliente", "MARIA SOUZA", "data", "10-03-2025", "hora", "14:30:00", "ordenacao", 7, "status", "PARCELADO",
                "total", 60.0, "restante", 0.0, "lucro", 20.0, "vendedor", "Administrador", "user_vendedor", "ana@loja.com.br",
                "obs", ""));

        // Each valor_total is quantity times unit: 20.00 + 15.50 + 30.00 - 5.50 = 60.00, the
        // header total.
        item(root, uid, "d1", "PRODUTO", "CAMISETA", 2.0, 10.0, 0.0);
        item(root, uid, "d2", "PRODUTO", "BONÉ", 1.0, 15.5, 0.0);
        item(root, uid, "d3", "SERVICO", "AJUSTE", 1.0, 30.0, 0.0);
        // The discount is a negative-priced item whose product key is the literal DESCONTO.
        item(root, uid, "d4", "DESCONTO", "PROMOÇÃO", 1.0, -5.5, -5.5);

        // There are two 25.00 installments: one due date long past and one far ahead, so one is
        // overdue and one is still to come on any run.
        installment(root, uid, "p1", 1, "10-04-2025");
        installment(root, uid, "p2", 2, "10-05-2099");

        // One cash payment of 10.00, which together with the 50.00 in installments makes the 60.00
        // total.
        root.child("Pagamentos").child(uid).child("pg1").setValue(fields("uid", "pg1", "uid_cab_venda", "venda1",
                "uid_cliente", "cli1", "cliente", "MARIA SOUZA", "data", "10-03-2025", "hora", "14:35:00",
                "formapgto", "DINHEIRO", "nome_fun", "Administrador", "valor", 10.0));
        // Lets the writes land before any screen reads them.
        settle();
    }

    private static Map<String, Object> fields(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        // Arguments alternate key and value. An odd-length array throws on its last key.
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    private static void item(DatabaseReference root, String uid, String key, String type, String name,
                             double quantity, double unit, double discount) {
        Detalhe_Venda item = new Detalhe_Venda();
        item.setUid(key);
        item.setUid_cabecalho("venda1");
        // Discount items carry DESCONTO as their product key; the others reuse their own key.
        item.setUid_produto(type.equals("DESCONTO") ? "DESCONTO" : key);
        item.setTipo_item(type);
        item.setProduto(name);
        item.setQuantidade(quantity);
        item.setValor_uni(unit);
        item.setDesconto(discount);
        item.setAcrescimo(0.0);
        // The total is quantity times unit. The discount field is stored separately and is not
        // subtracted here.
        item.setValor_total(quantity * unit);
        item.setLucro(0.0);
        root.child("Det_Venda").child(uid).child("venda1").child(key).setValue(item);
    }

    private static void installment(DatabaseReference root, String uid, String key, int number, String due) {
        Parcelas installment = new Parcelas();
        installment.setUid(key);
        installment.setUid_cab_venda("venda1");
        installment.setUid_cliente("cli1");
        installment.setCliente("MARIA SOUZA");
        installment.setNum_parcela(number);
        installment.setVencimento(due);
        // Every installment is seeded at 25.00 and fully unpaid.
        installment.setValor(25.0);
        installment.setRestante(25.0);
        installment.setStatus("PENDENTE");
        root.child("Parcelas").child(uid).child(key).setValue(installment);
    }

    /** The text of a view, with the no-break space of currency amounts made plain. */
    static String text(android.view.View root, int id) {
        return plain(((TextView) root.findViewById(id)).getText().toString());
    }

    static String plain(String s) {
        // Java's pt-BR currency format puts a no-break space after R$; this turns it into a plain
        // space.
        return s.replace('\u00a0', ' ');
    }

    /** Types text key by key, as a keyboard does: the field's key listener decides what goes in. */
    static void typeKeys(TextView field, String text) {
        // The virtual keyboard map turns each character into key down and up events, adding shift
        // where needed. Dispatching them uses the field's key listener, unlike setText.
        for (android.view.KeyEvent key : android.view.KeyCharacterMap.load(android.view.KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
            field.dispatchKeyEvent(key);
        }
    }
}
