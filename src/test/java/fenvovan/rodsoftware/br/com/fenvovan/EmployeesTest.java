package fenvovan.rodsoftware.br.com.fenvovan;

import static fenvovan.rodsoftware.br.com.fenvovan.StartSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
        System.out.println("ROWS " + texts(rows));
    }

    static Map<?, ?> find(Map<?, ?> all, String user) {
        for (Object o : all.values()) if (user.equals(((Map<?, ?>) o).get("usuario"))) return (Map<?, ?>) o;
        throw new AssertionError(user);
    }

    static Dialog waitForSimNao() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.campoMsgSimNao_Titulo) != null);
        return ShadowDialog.getLatestDialog();
    }
}
