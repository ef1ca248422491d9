/*
 * Drives real screens under Robolectric to check where sign-in routes, what a new profile is given
 * and how the admin and employee dialogs judge their input. Each test begins from the empty data
 * and new account that `freshAccount` gives, writes the records it needs, builds screens and then
 * waits, because the screens do their work on other threads. `waitForStart` takes the next started
 * screen, `waitForMessage` the title of the message dialog, and `waitFor` any other condition.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import static fenvovan.rodsoftware.br.com.fenvovan.StartSupport.*;
import static org.junit.Assert.*;
import android.app.Dialog;
import android.widget.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import java.text.SimpleDateFormat;
import java.util.*;
import rodsoftware.br.com.fenvovan.R;

/** Rules the start jobs rest on: where sign-in routes, the trial, the financial password check. */
@RunWith(RobolectricTestRunner.class)
public class StartRulesTest {

    @Test
    public void signedInUserWithEmployeesGoesToSelectionUntilAlwaysAdminIsChosen() {
        String uid = freshAccount("segredo1");
        // Stored through `PasswordHasher`, the same hashing the admin dialog is expected to accept
        // for "4321".
        write("Usuarios/" + uid + "/Dados_usuario/senha_financeiro", security.PasswordHasher.hash("4321"));
        // With one active employee on the account, `Splash` must open the user selection rather
        // than the profile.
        write("Funcionarios/" + uid + "/f1", employee("f1", "joao", "abc123", true));
        Robolectric.buildActivity(Splash.class).setup();
        assertEquals(SelecionarUsuario.class.getName(), waitForStart().getComponent().getClassName());
        // Starting a screen is only recorded by Robolectric, so the test builds the selection
        // screen itself.
        SelecionarUsuario screen = Robolectric.buildActivity(SelecionarUsuario.class).setup().get();
        click(screen, R.id.layoutSelectUser_Adm);
        Dialog admin = ShadowDialog.getLatestDialog();
        ((CheckBox) admin.findViewById(R.id.checkLogin_EntrarADM)).setChecked(true);
        type(admin, R.id.campoSenhaPFin_Senha, "4321");
        admin.findViewById(R.id.btnSenhaPFin_Acessar).performClick();
        assertEquals(PerfilUsuario.class.getName(), waitForStart().getComponent().getClassName());
        // A second launch with the same account checks that the admin choice was kept.
        Robolectric.buildActivity(Splash.class).setup();
        assertEquals(PerfilUsuario.class.getName(), waitForStart().getComponent().getClassName());
    }

    @Test
    public void newProfileGetsSevenDayTrialAndOldStyleFinancialPasswordStillOpensAdmin() {
        String uid = freshAccount("segredo1");
        DadosUsuario form = Robolectric.buildActivity(DadosUsuario.class).setup().get();
        // Typing before the form reaches "NOVO" risks its own load running after the fields are
        // filled.
        waitFor(() -> "NOVO".equals(form.modo));
        type(form, R.id.campoEditUSer_Nome, "Caio");
        type(form, R.id.campoEditUSer_Sobrenome, "Lima");
        type(form, R.id.campoEditUSer_Idade, "35");
        ((RadioButton) form.findViewById(R.id.checkEditUSer_Masculino)).setChecked(true);
        click(form, R.id.btnEdiUSer_Cadastrar);
        // The form finishing is taken as the sign that the save has gone through.
        waitFor(form::isFinishing);
        Map<?, ?> p = (Map<?, ?>) read("Usuarios/" + uid + "/Dados_usuario");
        assertEquals("VISITANTE", p.get("plano"));
        assertEquals(true, p.get("status"));
        // Compared as a "dd-MM-yyyy" string built by `daysFromToday(7)`, the format the profile
        // stores.
        assertEquals(daysFromToday(7), p.get("data_venc_plano"));
        // The profile keeps the financial password as the old MD5 of 1234: admin access accepts it.
        write("Funcionarios/" + uid + "/f1", employee("f1", "joao", "abc123", false));
        SelecionarUsuario screen = Robolectric.buildActivity(SelecionarUsuario.class).setup().get();
        click(screen, R.id.layoutSelectUser_Adm);
        Dialog admin = ShadowDialog.getLatestDialog();
        type(admin, R.id.campoSenhaPFin_Senha, "1234");
        admin.findViewById(R.id.btnSenhaPFin_Acessar).performClick();
        assertEquals(PerfilUsuario.class.getName(), waitForStart().getComponent().getClassName());
    }

    @Test
    public void inactiveOrUnknownEmployeeIsRefused() {
        String uid = freshAccount("segredo1");
        // An inactive employee must be refused even with the right user and password.
        write("Funcionarios/" + uid + "/f1", employee("f1", "joao", "abc123", false));
        SelecionarUsuario screen = Robolectric.buildActivity(SelecionarUsuario.class).setup().get();
        click(screen, R.id.layoutSelectUser_Func);
        Dialog emp = ShadowDialog.getLatestDialog();
        type(emp, R.id.campoLoginFun_User, "joao");
        type(emp, R.id.campoLoginFun_Senha, "abc123");
        emp.findViewById(R.id.btnLoginFun_Acessar).performClick();
        assertEquals("Ops! Sem permissão!", waitForMessage());
        // Only the user changes here; the password field still holds "abc123" from the previous
        // attempt.
        type(emp, R.id.campoLoginFun_User, "maria");
        emp.findViewById(R.id.btnLoginFun_Acessar).performClick();
        assertEquals("Ops! Usuário inválido!", waitForMessage());
    }

    /**
     * `Calendar.DATE` addition rolls over month and year ends, and the pattern yields
     * day-month-year with leading zeros.
     */
    static String daysFromToday(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        return new SimpleDateFormat("dd-MM-yyyy").format(c.getTime());
    }
}
