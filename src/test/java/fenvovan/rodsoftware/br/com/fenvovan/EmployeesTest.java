/*
 * Robolectric tests for old-model employees, driven from their screens. They cover registration,
 * the list's activate and deactivate options, editing, and an employee's own panel with reports of
 * sales and payments. Tests seed or read database nodes keyed by the admin uid, such as
 * Funcionarios/uid, Cab_Venda/uid and Pagamentos/uid, then compare them with what the screens
 * show. The static helpers build sale and payment maps, look up a record by one field, and wait
 * for a warning or yes/no dialog. The other employee tests reuse these helpers. After each test
 * every opened activity is closed.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import static fenvovan.rodsoftware.br.com.fenvovan.StartSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import rodsoftware.br.com.fenvovan.R;
import security.PasswordHasher;

/** Old-model employees: register, list, activate and deactivate, edit. */
@RunWith(RobolectricTestRunner.class)
public class EmployeesTest {

    @Test
    public void registerListActivateDeactivateAndEditOldModelEmployees() {
        String uid = freshAccount("segredo1");
        OpcoesFuncionarios menu = SellingTestSupport.open(OpcoesFuncionarios.class, null);
        click(menu, R.id.layoutOpFun_Novo);
        Intent open = waitForStart();
        assertEquals(CadastrarFuncionario.class.getName(), open.getComponent().getClassName());
        CadastrarFuncionario form = SellingTestSupport.open(CadastrarFuncionario.class, open);

        // The padded lower-case name checks that the form trims and upper-cases it: it is stored
        // as "ANA SILVA".
        type(form, R.id.campoCadFun_Nome, " ana silva ");
        type(form, R.id.campoCadFun_User, "ana");
        type(form, R.id.campoCadFun_ConfUser, "ana");
        type(form, R.id.campoCadFun_Senha, "senha123");
        click(form, R.id.layoutCadFun_Salvar);
        // The password confirmation is still empty, so the first save must be refused with the
        // generic warning title.
        assertEquals("Ops!", waitForMessage());
        type(form, R.id.campoCadFun_ConfSenha, "senha123");
        click(form, R.id.layoutCadFun_Salvar);
        Dialog saved = waitForSimNao();
        assertEquals("Salvo com sucesso!", ((TextView) saved.findViewById(R.id.campoMsgSimNao_Titulo)).getText().toString());
        // Answering yes on the saved dialog keeps the form open, so the same form registers the
        // second employee.
        saved.findViewById(R.id.layoutMsgSimNao_Sim).performClick();

        type(form, R.id.campoCadFun_Nome, "Bruno");
        type(form, R.id.campoCadFun_User, "ana");
        type(form, R.id.campoCadFun_ConfUser, "ana");
        type(form, R.id.campoCadFun_Senha, "outra1234");
        type(form, R.id.campoCadFun_ConfSenha, "outra1234");
        click(form, R.id.layoutCadFun_Salvar);
        // Another name with an existing username must be refused; usernames are unique per admin,
        // names are not.
        assertEquals("Ops, usuário repetido!", waitForMessage());
        type(form, R.id.campoCadFun_User, "bruno");
        type(form, R.id.campoCadFun_ConfUser, "bruno");
        ((Switch) form.findViewById(R.id.selectCadFun_Status)).setChecked(true);
        click(form, R.id.layoutCadFun_Salvar);
        waitForSimNao().findViewById(R.id.layoutMsgSimNao_Nao).performClick();
        // Answering no on the saved dialog must finish the form.
        assertTrue(form.isFinishing());

        Map<?, ?> all = (Map<?, ?>) read("Funcionarios/" + uid);
        // Exactly two records: the refused duplicate wrote nothing.
        assertEquals(2, all.size());
        Map<?, ?> ana = find(all, "usuario", "ana");
        assertEquals("ANA SILVA", ana.get("nome"));
        // The password is stored as PasswordHasher's hash of the typed text, never as typed.
        assertEquals(PasswordHasher.hash("senha123"), ana.get("senha"));
        assertEquals(uid, ana.get("uid_adm"));

        ListarFuncionarios list = SellingTestSupport.open(ListarFuncionarios.class, null);
        waitFor(() -> ((TextView) list.findViewById(R.id.campoPesFun_Qtd)).getText().toString().endsWith("2"));
        ListView rows = list.findViewById(R.id.listPesFun_Lista);
        // Row order follows the names, so ANA SILVA comes before BRUNO.
        NewModelEmployeesTest.pick(rows, 0);  // ANA SILVA, registered inactive
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutOpFun_Ativar).performClick();
        assertEquals("Sucesso!", message());
        // Each option must change the stored ativo flag, not only the row text.
        assertEquals(true, find((Map<?, ?>) read("Funcionarios/" + uid), "usuario", "ana").get("ativo"));
        NewModelEmployeesTest.pick(rows, 1);  // BRUNO, active
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutOpFun_Desativar).performClick();
        assertEquals("Sucesso!", message());
        assertEquals(false, find((Map<?, ?>) read("Funcionarios/" + uid), "usuario", "bruno").get("ativo"));
        // The deactivated row must be marked in the list text straight after the change.
        assertTrue(texts(rows).contains("DESATIVADO"));

        NewModelEmployeesTest.pick(rows, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutOpFun_Editar).performClick();
        Intent edit = waitForStart();
        CadastrarFuncionario editForm = SellingTestSupport.open(CadastrarFuncionario.class, edit);
        // The edit form loads the record asynchronously, so the test waits until the name field
        // shows the stored name before typing.
        waitFor(() -> "BRUNO".equals(((TextView) editForm.findViewById(R.id.campoCadFun_Nome)).getText().toString()));
        // The username cannot be changed on edit, which keeps it usable as the lookup key in find.
        assertFalse(editForm.findViewById(R.id.campoCadFun_User).isEnabled());
        type(editForm, R.id.campoCadFun_Nome, "Bruno Lima");
        ((Switch) editForm.findViewById(R.id.selectCadFun_Orcamen)).setChecked(true);
        click(editForm, R.id.layoutCadFun_Salvar);
        Dialog edited = waitForSimNao();
        assertEquals("Editado com sucesso!", ((TextView) edited.findViewById(R.id.campoMsgSimNao_Titulo)).getText().toString());
        Map<?, ?> bruno = find((Map<?, ?>) read("Funcionarios/" + uid), "usuario", "bruno");
        assertEquals("BRUNO LIMA", bruno.get("nome"));
        assertEquals(true, bruno.get("cad_orc"));
        // Editing without typing a password must leave the stored hash as it was, not hash it
        // again or blank it.
        assertEquals(PasswordHasher.hash("outra1234"), bruno.get("senha"));  // kept as stored
    }

    @Test
    public void employeeSignsInUsesPanelAndSeesHisSalesAndPayments() {
        String uid = freshAccount("segredo1");
        // The financial password is stored hashed. status false marks the admin account
        // unsubscribed, which the budget and selling refusals below depend on.
        write("Usuarios/" + uid + "/Dados_usuario", map("senha_financeiro", PasswordHasher.hash("1234"), "status", false));
        Map<String, Object> bruno = AccountTest.employee("f1", "bruno", "senha123", true);
        bruno.put("nome", "BRUNO");
        bruno.put("vender", true);
        bruno.put("cad_orc", true);
        write("Funcionarios/" + uid + "/f1", bruno);
        Map<String, Object> ana = AccountTest.employee("f2", "ana", "senha123", true);
        ana.put("nome", "ANA");
        write("Funcionarios/" + uid + "/f2", ana);
        // Dates are stored as dd-MM-yyyy strings, the same pattern the screens compare against for
        // "today".
        String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        // Two sales by bruno total 150 + 50 = 200 with profit 40 + 10 = 50. ana's 900 sale must
        // never appear in his figures.
        write("Cab_Venda/" + uid + "/v1", sale("v1", 1, today, "bruno", 150.0, 40.0));
        write("Cab_Venda/" + uid + "/v2", sale("v2", 2, today, "bruno", 50.0, 10.0));
        write("Cab_Venda/" + uid + "/v3", sale("v3", 3, today, "ana", 900.0, 300.0));
        write("Pagamentos/" + uid + "/p1", payment("p1", "v1", today, "bruno", 80.0));
        // 86400000 ms is one day back, so instalment i1 of sale v2 is already overdue with 30
        // remaining.
        String yesterday = new SimpleDateFormat("dd-MM-yyyy").format(new Date(System.currentTimeMillis() - 86400000L));
        write("Parcelas/" + uid + "/i1", map("uid", "i1", "uid_cab_venda", "v2", "restante", 30.0, "valor", 50.0, "vencimento", yesterday));
        write("Pagamentos/" + uid + "/p2", payment("p2", "v3", today, "ana", 900.0));

        SelecionarUsuario select = SellingTestSupport.open(SelecionarUsuario.class, null);
        click(select, R.id.layoutSelectUser_Func);
        Dialog login = ShadowDialog.getLatestDialog();
        ((TextView) login.findViewById(R.id.campoLoginFun_User)).setText("bruno");
        ((TextView) login.findViewById(R.id.campoLoginFun_Senha)).setText("senha123");
        login.findViewById(R.id.btnLoginFun_Acessar).performClick();
        Intent open = waitForStart();
        PainelFuncionario panel = SellingTestSupport.open(PainelFuncionario.class, open);
        waitFor(() -> "bruno".equals(((TextView) panel.findViewById(R.id.campoPainelFun_User)).getText().toString()));
        // Only permissions set to true show their option: vender is set, while product
        // registration and receiving are not.
        assertEquals(View.VISIBLE, panel.findViewById(R.id.layPerfFunc_Vender).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.layPerfFunc_CadProd).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.layPerfFunc_Receber).getVisibility());
        click(panel, R.id.layPerfFunc_Orcament);  // budgets need a subscribed account
        assertEquals("Não disponível!", waitForMessage());
        click(panel, R.id.layPerfFunc_Vender);  // selling too
        assertEquals("Ops, não podemos continuar...", message());

        click(panel, R.id.layPerfFunc_VendPer);
        Intent period = waitForStart();
        // The period screen is told which employee it reports on through the UID_Funcionario
        // extra, the record key f1 rather than the username.
        assertEquals("f1", period.getStringExtra("UID_Funcionario"));
        ListaVendasPeriodoFuncionario mine = SellingTestSupport.open(ListaVendasPeriodoFuncionario.class, period);
        settle();
        click(mine, R.id.layVendPerFun_Pesq);  // "all customers" is ticked from the start
        // Waiting for the count "2" makes sure both of bruno's sales have loaded before the total
        // is read; ana's sale v3 is excluded.
        waitFor(() -> "2".equals(((TextView) mine.findViewById(R.id.cpVendPerFun_QTDVend)).getText().toString()));
        assertEquals("$200.00", ((TextView) mine.findViewById(R.id.cpVendPerFun_TotVend)).getText().toString());

        VendasPorFuncionario report = SellingTestSupport.open(VendasPorFuncionario.class, null);
        settle();
        click(report, R.id.layoutVendFun_Func);
        // Index 1 picks BRUNO because the chooser lists employees sorted by name.
        NewModelEmployeesTest.choose(R.id.listPesFun_Lista, 1);  // sorted by name: ANA, BRUNO
        click(report, R.id.layoutVendFun_Pes);
        waitFor(() -> "2".equals(((TextView) report.findViewById(R.id.cpVendFun_NumVend)).getText().toString()));
        assertEquals("$200.00", ((TextView) report.findViewById(R.id.cpVendFun_TotalVendas)).getText().toString());
        // Profit is the sum of the lucro fields: 40 + 10 = 50.
        assertEquals("$50.00", ((TextView) report.findViewById(R.id.cpVendFun_TotalLucros)).getText().toString());
        // The report page's figures: received, balance and overdue instalments per sale, then totals.
        VendasPorFuncionario.ReportBridge page = report.new ReportBridge(report.sales, report.payments, report.installments, null, null, null);
        // v1: total 150, payment p1 of 80 received, so 150 - 80 = 70 is still owed.
        assertEquals("$80.00", page.getTotalRecebido("v1"));
        assertEquals("$70.00", page.getSaldoDevedor("v1"));
        // v2 has no payment, so its whole 50 is owed. Its one instalment fell due yesterday, so
        // its 30 counts as overdue and nothing remains to fall due.
        assertEquals("$50.00", page.getSaldoDevedor("v2"));
        assertEquals("$30.00", page.getParcelasVencidas("v2"));
        assertEquals("$0.00", page.getParcelasAVencer("v2"));
        // 70 + 50 = 120 owed. Only p1 is counted as received because p2 belongs to ana's sale v3.
        assertEquals("$120.00", page.getTotalSaldoDevedor());
        assertEquals("$80.00", page.getTotalRecebido());
        // The employee label joins the stored name and the username.
        assertEquals("BRUNO - bruno", page.getNomeFunc());

        PagamentosPorFuncionarios pays = SellingTestSupport.open(PagamentosPorFuncionarios.class, null);
        settle();
        click(pays, R.id.layPgtoFun_Func);
        NewModelEmployeesTest.choose(R.id.listPesFun_Lista, 1);
        click(pays, R.id.layPgtoFun_Pes);
        // Only p1 was taken by bruno, so one payment totalling 80 is listed.
        waitFor(() -> "1".equals(((TextView) pays.findViewById(R.id.cpPgtoFun_QTD)).getText().toString()));
        assertEquals("$80.00", ((TextView) pays.findViewById(R.id.cpPgtoFun_Total)).getText().toString());
        click(pays, R.id.layPgtoFun_Func);  // another employee: the shown payments are dropped
        NewModelEmployeesTest.choose(R.id.listPesFun_Lista, 0);
        // Choosing ana must drop bruno's listed payments before any new search is run.
        assertFalse(pays.findViewById(R.id.listPgtoFun_Lista).isShown());
    }

    /**
     * Builds a finalized sale with nothing left to pay. n sets both the ordering and the customer
     * label, e.g. n = 2 gives "CLIENTE 2" with uid "c2".
     */
    static Map<String, Object> sale(String id, int n, String date, String seller, double total, double profit) {
        return map("uid", id, "ordenacao", n, "data", date, "hora", "10:00", "user_vendedor", seller, "total", total,
                "lucro", profit, "status", "FINALIZADA", "restante", 0.0, "cliente", "CLIENTE " + n, "uid_cliente", "c" + n);
    }

    /**
     * Builds a cash payment against saleId. The employee's display name is the username in upper
     * case, e.g. "bruno" becomes "BRUNO".
     */
    static Map<String, Object> payment(String id, String saleId, String date, String user, double value) {
        return map("uid", id, "uid_cab_venda", saleId, "data", date, "hora", "11:00", "user_fun", user,
                "nome_fun", user.toUpperCase(), "valor", value, "formapgto", "DINHEIRO", "cliente", "CLIENTE");
    }

    /**
     * Pairs up alternating keys and values: map("a", 1, "b", 2) gives {a=1, b=2}. A key that is
     * not a String throws ClassCastException, an odd count throws ArrayIndexOutOfBoundsException,
     * and a repeated key keeps its last value.
     */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @After
    public void close() {
        // Closes every activity the test opened, so dialogs do not carry into the next test.
        SellingTestSupport.closeAll();
    }

    /**
     * Returns the first child map whose key field equals value. HashMap iteration order is
     * unspecified, so values should be unique. With no match it throws an AssertionError carrying
     * the value sought.
     */
    static Map<?, ?> find(Map<?, ?> all, String key, String value) {
        for (Object o : all.values()) if (value.equals(((Map<?, ?>) o).get(key))) return (Map<?, ?>) o;
        throw new AssertionError(value);
    }

    static String message() {
        // The warning dialog's title rather than its message text; see shown for the waiting and
        // dismissal.
        return shown(R.id.campoMsgAviso_Titulo);
    }

    /** Waits for a showing dialog holding textId (even behind a later progress dialog), closes it, returns that text. */
    static String shown(int textId) {
        // A one-element array, because the lambda cannot assign a local variable.
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            // The last showing dialog that holds textId wins, so a progress dialog shown later
            // does not hide it.
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(textId) != null) found[0] = d;
            return found[0] != null;
        });
        // The dialog is dismissed before its text is read, so the next wait cannot find the same
        // dialog again. Its views stay readable after dismissal.
        found[0].dismiss();
        return ((TextView) found[0].findViewById(textId)).getText().toString();
    }

    /**
     * Waits until the newest dialog is showing and is a yes/no dialog, recognised by its title
     * view, then returns it for a button click.
     */
    static Dialog waitForSimNao() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.campoMsgSimNao_Titulo) != null);
        return ShadowDialog.getLatestDialog();
    }
}
