/*
 * Checks the rules under the employee jobs. The old-model form must refuse a reserved name, a
 * mismatched user and a short password before anything is saved. A password changed from the
 * employee list must be the one the employee login then accepts. A new-model panel whose employee
 * profile holds only the admin and employee uids must show the block dialog and hide its jobs.
 * Helpers from EmployeesTest and NewModelEmployeesTest read the latest message and open or pick
 * from screens, and closePanels runs after every test.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import static fenvovan.rodsoftware.br.com.fenvovan.StartSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import rodsoftware.br.com.fenvovan.R;

/** Rules the employee jobs rest on: form checks, the employee password, permissions without a link. */
@RunWith(RobolectricTestRunner.class)
public class EmployeeRulesTest {

    @Test
    public void oldModelFormRejectsReservedNameShortPasswordAndUnmatchedUser() {
        String uid = freshAccount("segredo1");
        CadastrarFuncionario form = SellingTestSupport.open(CadastrarFuncionario.class, null);
        // The reserved-name check fires even when user and confirmation match.
        type(form, R.id.campoCadFun_Nome, "administrador");
        type(form, R.id.campoCadFun_User, "adm");
        type(form, R.id.campoCadFun_ConfUser, "adm");
        click(form, R.id.layoutCadFun_Salvar);
        assertEquals("Você não pode cadastrar um funcionário com o nome ou usuário de Administrador", EmployeesTest.shown(R.id.campoMsgAviso_Msg));
        type(form, R.id.campoCadFun_Nome, "Caio");
        // With the name fixed, a mismatched user confirmation is the next refusal.
        type(form, R.id.campoCadFun_ConfUser, "adm2");
        click(form, R.id.layoutCadFun_Salvar);
        assertEquals("O nome de usuário não confere, favor verificar.", EmployeesTest.shown(R.id.campoMsgAviso_Msg));
        type(form, R.id.campoCadFun_ConfUser, "adm");
        // Seven digits is one short of the eight-character minimum.
        type(form, R.id.campoCadFun_Senha, "1234567");
        type(form, R.id.campoCadFun_ConfSenha, "1234567");
        click(form, R.id.layoutCadFun_Salvar);
        assertEquals("A senha não pode ter menos que 8 dígitos", EmployeesTest.shown(R.id.campoMsgAviso_Msg));
        // None of the three refusals wrote anything under this account's Funcionarios node.
        assertNull(read("Funcionarios/" + uid));
    }

    @Test
    public void passwordChangedFromTheListIsTheOneThatSignsIn() {
        String uid = freshAccount("segredo1");
        // The employee starts with password "antiga123"; nome is added to the seeded record.
        Map<String, Object> joao = AccountTest.employee("f1", "joao", "antiga123", true);
        joao.put("nome", "JOAO");
        write("Funcionarios/" + uid + "/f1", joao);
        ListarFuncionarios list = SellingTestSupport.open(ListarFuncionarios.class, null);
        // Waits until the count label ends in 1, meaning the single seeded employee is listed.
        waitFor(() -> ((TextView) list.findViewById(R.id.campoPesFun_Qtd)).getText().toString().endsWith("1"));
        NewModelEmployeesTest.pick((ListView) list.findViewById(R.id.listPesFun_Lista), 0);
        // Picking the row opens an options dialog, from which the password change is chosen.
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutOpFun_TrocarSenha).performClick();
        Dialog change = ShadowDialog.getLatestDialog();
        ((TextView) change.findViewById(R.id.campoTrocSenFun_Senha)).setText("curta");
        ((TextView) change.findViewById(R.id.campoTrocSenFun_ConfSenha)).setText("curta");
        // "curta" has five characters and is refused by the eight-character minimum.
        change.findViewById(R.id.layoutTrocSenFun_Salvar).performClick();
        assertEquals("A senha não pode ser menor que 8 dígitos", EmployeesTest.shown(R.id.campoMsgAviso_Msg));
        ((TextView) change.findViewById(R.id.campoTrocSenFun_Senha)).setText("novasenha9");
        ((TextView) change.findViewById(R.id.campoTrocSenFun_ConfSenha)).setText("novasenha9");
        change.findViewById(R.id.layoutTrocSenFun_Salvar).performClick();
        assertEquals("Sucesso!", EmployeesTest.message());

        // After the change, the old password must fail and the new one must open
        // PainelFuncionario.
        SelecionarUsuario select = SellingTestSupport.open(SelecionarUsuario.class, null);
        click(select, R.id.layoutSelectUser_Func);
        Dialog login = ShadowDialog.getLatestDialog();
        ((TextView) login.findViewById(R.id.campoLoginFun_User)).setText("joao");
        ((TextView) login.findViewById(R.id.campoLoginFun_Senha)).setText("antiga123");
        login.findViewById(R.id.btnLoginFun_Acessar).performClick();
        assertEquals("Ops! Senha incorreta", EmployeesTest.message());
        ((TextView) login.findViewById(R.id.campoLoginFun_Senha)).setText("novasenha9");
        login.findViewById(R.id.btnLoginFun_Acessar).performClick();
        Intent panel = waitForStart();
        assertEquals(PainelFuncionario.class.getName(), panel.getComponent().getClassName());
    }

    @Test
    public void newModelPanelWithoutLinkShowsNothingAndTheBlock() {
        String admin = freshAccount("segredo1");
        // The returned value is used as the employee's uid in the profile path.
        String emp = NewModelEmployeesTest.employeeAccount("solto@loja.com");
        // Only the profile linking the employee uid to the admin uid is written; nothing else is
        // stored for this employee.
        write("Perfil_Funcionario/" + emp, EmployeesTest.map("uid_adm", admin, "uid_func", emp));
        PainelFuncionarioNovo panel = NewModelEmployeesTest.openPanel();
        assertEquals("Sem dados...", EmployeesTest.message());
        // The block dialog is recognised by its OK view layFuncBloq_Ok and must still be showing.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.layFuncBloq_Ok) != null));
        // Each of the five job entries must be hidden.
        for (int id : new int[]{R.id.layOpFun_Vender, R.id.layOpFun_Produtos, R.id.layOpFun_CadForn, R.id.layOpFun_CategProd, R.id.layOpFun_UnidMed}) {
            assertEquals(View.GONE, panel.findViewById(id).getVisibility());
        }
    }

    @After
    public void close() {
        new NewModelEmployeesTest().closePanels();
    }
}
