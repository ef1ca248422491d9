package fenvovan.rodsoftware.br.com.fenvovan;

import static fenvovan.rodsoftware.br.com.fenvovan.StartSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        OpcoesFuncionarios menu = Robolectric.buildActivity(OpcoesFuncionarios.class).setup().get();
        click(menu, R.id.layoutOpFun_Novo);
        Intent open = waitForStart();
        assertEquals(CadastrarFuncionario.class.getName(), open.getComponent().getClassName());
        CadastrarFuncionario form = Robolectric.buildActivity(CadastrarFuncionario.class, open).setup().get();

        type(form, R.id.campoCadFun_Nome, " ana silva ");
        type(form, R.id.campoCadFun_User, "ana");
        type(form, R.id.campoCadFun_ConfUser, "ana");
        type(form, R.id.campoCadFun_Senha, "senha123");
        click(form, R.id.layoutCadFun_Salvar);
        assertEquals("Ops!", waitForMessage());
        type(form, R.id.campoCadFun_ConfSenha, "senha123");
        click(form, R.id.layoutCadFun_Salvar);
        Dialog saved = waitForSimNao();
        assertEquals("Salvo com sucesso!", ((TextView) saved.findViewById(R.id.campoMsgSimNao_Titulo)).getText().toString());
        saved.findViewById(R.id.layoutMsgSimNao_Sim).performClick();

        type(form, R.id.campoCadFun_Nome, "Bruno");
        type(form, R.id.campoCadFun_User, "ana");
        type(form, R.id.campoCadFun_ConfUser, "ana");
        type(form, R.id.campoCadFun_Senha, "outra1234");
        type(form, R.id.campoCadFun_ConfSenha, "outra1234");
        click(form, R.id.layoutCadFun_Salvar);
        assertEquals("Ops, usuário repetido!", waitForMessage());
        type(form, R.id.campoCadFun_User, "bruno");
        type(form, R.id.campoCadFun_ConfUser, "bruno");
        ((Switch) form.findViewById(R.id.selectCadFun_Status)).setChecked(true);
        click(form, R.id.layoutCadFun_Salvar);
        waitForSimNao().findViewById(R.id.layoutMsgSimNao_Nao).performClick();
        assertTrue(form.isFinishing());

        Map<?, ?> all = (Map<?, ?>) read("Funcionarios/" + uid);
        assertEquals(2, all.size());
        Map<?, ?> ana = find(all, "ana");
        assertEquals("ANA SILVA", ana.get("nome"));
        assertEquals(PasswordHasher.hash("senha123"), ana.get("senha"));
        assertEquals(uid, ana.get("uid_adm"));

        ListarFuncionarios list = Robolectric.buildActivity(ListarFuncionarios.class).setup().get();
        waitFor(() -> ((TextView) list.findViewById(R.id.campoPesFun_Qtd)).getText().toString().endsWith("2"));
        ListView rows = list.findViewById(R.id.listPesFun_Lista);
        NewModelEmployeesTest.pick(rows, 0);  // ANA SILVA, registered inactive
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutOpFun_Ativar).performClick();
        assertEquals("Sucesso!", message());
        assertEquals(true, find((Map<?, ?>) read("Funcionarios/" + uid), "ana").get("ativo"));
        NewModelEmployeesTest.pick(rows, 1);  // BRUNO, active
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutOpFun_Desativar).performClick();
        assertEquals("Sucesso!", message());
        assertEquals(false, find((Map<?, ?>) read("Funcionarios/" + uid), "bruno").get("ativo"));
        assertTrue(texts(rows).contains("DESATIVADO"));

        NewModelEmployeesTest.pick(rows, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutOpFun_Editar).performClick();
        Intent edit = waitForStart();
        CadastrarFuncionario editForm = Robolectric.buildActivity(CadastrarFuncionario.class, edit).setup().get();
        waitFor(() -> "BRUNO".equals(((TextView) editForm.findViewById(R.id.campoCadFun_Nome)).getText().toString()));
        assertFalse(editForm.findViewById(R.id.campoCadFun_User).isEnabled());
        type(editForm, R.id.campoCadFun_Nome, "Bruno Lima");
        ((Switch) editForm.findViewById(R.id.selectCadFun_Orcamen)).setChecked(true);
        click(editForm, R.id.layoutCadFun_Salvar);
        Dialog edited = waitForSimNao();
        assertEquals("Editado com sucesso!", ((TextView) edited.findViewById(R.id.campoMsgSimNao_Titulo)).getText().toString());
        Map<?, ?> bruno = find((Map<?, ?>) read("Funcionarios/" + uid), "bruno");
        assertEquals("BRUNO LIMA", bruno.get("nome"));
        assertEquals(true, bruno.get("cad_orc"));
        assertEquals(PasswordHasher.hash("outra1234"), bruno.get("senha"));  // kept as stored
    }

    @Test
    public void employeeSignsInUsesPanelAndSeesHisSalesAndPayments() {
        String uid = freshAccount("segredo1");
        Map<String, Object> profile = new HashMap<>();
        profile.put("senha_financeiro", PasswordHasher.hash("1234"));
        profile.put("status", false);
        write("Usuarios/" + uid + "/Dados_usuario", profile);
        Map<String, Object> bruno = AccountTest.employee("f1", "bruno", "senha123", true);
        bruno.put("nome", "BRUNO");
        bruno.put("vender", true);
        bruno.put("cad_orc", true);
        write("Funcionarios/" + uid + "/f1", bruno);
        Map<String, Object> ana = AccountTest.employee("f2", "ana", "senha123", true);
        ana.put("nome", "ANA");
        write("Funcionarios/" + uid + "/f2", ana);
        String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        write("Cab_Venda/" + uid + "/v1", sale("v1", 1, today, "bruno", 150.0, 40.0));
        write("Cab_Venda/" + uid + "/v2", sale("v2", 2, today, "bruno", 50.0, 10.0));
        write("Cab_Venda/" + uid + "/v3", sale("v3", 3, today, "ana", 900.0, 300.0));
        write("Pagamentos/" + uid + "/p1", payment("p1", "v1", today, "bruno", 80.0));
        Map<String, Object> due = new HashMap<>();
        due.put("uid", "i1"); due.put("uid_cab_venda", "v2"); due.put("restante", 30.0); due.put("valor", 50.0);
        due.put("vencimento", new SimpleDateFormat("dd-MM-yyyy").format(new Date(System.currentTimeMillis() - 86400000L)));
        write("Parcelas/" + uid + "/i1", due);
        write("Pagamentos/" + uid + "/p2", payment("p2", "v3", today, "ana", 900.0));

        SelecionarUsuario select = Robolectric.buildActivity(SelecionarUsuario.class).setup().get();
        click(select, R.id.layoutSelectUser_Func);
        Dialog login = ShadowDialog.getLatestDialog();
        ((TextView) login.findViewById(R.id.campoLoginFun_User)).setText("bruno");
        ((TextView) login.findViewById(R.id.campoLoginFun_Senha)).setText("senha123");
        login.findViewById(R.id.btnLoginFun_Acessar).performClick();
        Intent open = waitForStart();
        PainelFuncionario panel = SellingTestSupport.open(PainelFuncionario.class, open);
        waitFor(() -> "bruno".equals(((TextView) panel.findViewById(R.id.campoPainelFun_User)).getText().toString()));
        assertEquals(View.VISIBLE, panel.findViewById(R.id.layPerfFunc_Vender).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.layPerfFunc_CadProd).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.layPerfFunc_Receber).getVisibility());
        click(panel, R.id.layPerfFunc_Orcament);  // budgets need a subscribed account
        assertEquals("Não disponível!", waitForMessage());
        click(panel, R.id.layPerfFunc_Vender);  // selling too
        assertEquals("Ops, não podemos continuar...", message());

        click(panel, R.id.layPerfFunc_VendPer);
        Intent period = waitForStart();
        assertEquals("f1", period.getStringExtra("UID_Funcionario"));
        ListaVendasPeriodoFuncionario mine = Robolectric.buildActivity(ListaVendasPeriodoFuncionario.class, period).setup().get();
        settle();
        click(mine, R.id.checkVendPerFun_Cli);
        click(mine, R.id.layVendPerFun_Pesq);
        waitFor(() -> "2".equals(((TextView) mine.findViewById(R.id.cpVendPerFun_QTDVend)).getText().toString()));
        assertEquals("$200.00", ((TextView) mine.findViewById(R.id.cpVendPerFun_TotVend)).getText().toString());

        VendasPorFuncionario report = Robolectric.buildActivity(VendasPorFuncionario.class).setup().get();
        settle();
        click(report, R.id.layoutVendFun_Func);
        NewModelEmployeesTest.choose(R.id.listPesFun_Lista, 1);  // sorted by name: ANA, BRUNO
        click(report, R.id.layoutVendFun_Pes);
        waitFor(() -> "2".equals(((TextView) report.findViewById(R.id.cpVendFun_NumVend)).getText().toString()));
        assertEquals("$200.00", ((TextView) report.findViewById(R.id.cpVendFun_TotalVendas)).getText().toString());
        assertEquals("$50.00", ((TextView) report.findViewById(R.id.cpVendFun_TotalLucros)).getText().toString());
        // The report page's figures: received, balance and overdue instalments per sale, then totals.
        VendasPorFuncionario.ReportBridge page = report.new ReportBridge(report.sales, report.payments, report.installments, null, null, null);
        assertEquals("$80.00", page.getTotalRecebido("v1"));
        assertEquals("$70.00", page.getSaldoDevedor("v1"));
        assertEquals("$50.00", page.getSaldoDevedor("v2"));
        assertEquals("$30.00", page.getParcelasVencidas("v2"));
        assertEquals("$0.00", page.getParcelasAVencer("v2"));
        assertEquals("$120.00", page.getTotalSaldoDevedor());
        assertEquals("$80.00", page.getTotalRecebido());
        assertEquals("BRUNO - bruno", page.getNomeFunc());

        PagamentosPorFuncionarios pays = Robolectric.buildActivity(PagamentosPorFuncionarios.class).setup().get();
        settle();
        click(pays, R.id.layPgtoFun_Func);
        NewModelEmployeesTest.choose(R.id.listPesFun_Lista, 1);
        click(pays, R.id.layPgtoFun_Pes);
        waitFor(() -> "1".equals(((TextView) pays.findViewById(R.id.cpPgtoFun_QTD)).getText().toString()));
        assertEquals("$80.00", ((TextView) pays.findViewById(R.id.cpPgtoFun_Total)).getText().toString());
    }

    static Map<String, Object> sale(String id, int n, String date, String seller, double total, double profit) {
        Map<String, Object> v = new HashMap<>();
        v.put("uid", id); v.put("ordenacao", n); v.put("data", date); v.put("hora", "10:00");
        v.put("user_vendedor", seller); v.put("total", total); v.put("lucro", profit);
        v.put("status", "FINALIZADA"); v.put("restante", 0.0); v.put("cliente", "CLIENTE " + n); v.put("uid_cliente", "c" + n);
        return v;
    }

    static Map<String, Object> payment(String id, String saleId, String date, String user, double value) {
        Map<String, Object> p = new HashMap<>();
        p.put("uid", id); p.put("uid_cab_venda", saleId); p.put("data", date); p.put("hora", "11:00");
        p.put("user_fun", user); p.put("nome_fun", user.toUpperCase()); p.put("valor", value);
        p.put("formapgto", "DINHEIRO"); p.put("cliente", "CLIENTE");
        return p;
    }

    @After
    public void close() {
        SellingTestSupport.closeAll();
    }

    static Map<?, ?> find(Map<?, ?> all, String user) {
        for (Object o : all.values()) if (user.equals(((Map<?, ?>) o).get("usuario"))) return (Map<?, ?>) o;
        throw new AssertionError(user);
    }

    /** Waits for a showing message dialog (custom_msg_aviso), even behind a later progress dialog; closes it, returns its title. */
    static String message() {
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(R.id.campoMsgAviso_Titulo) != null) found[0] = d;
            return found[0] != null;
        });
        found[0].dismiss();
        return ((TextView) found[0].findViewById(R.id.campoMsgAviso_Titulo)).getText().toString();
    }

    static Dialog waitForSimNao() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.campoMsgSimNao_Titulo) != null);
        return ShadowDialog.getLatestDialog();
    }
}
