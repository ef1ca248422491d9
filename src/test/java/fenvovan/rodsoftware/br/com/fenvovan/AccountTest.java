/*
 * Drives the account screens through Robolectric the way a user would: it types into fields,
 * clicks, and then checks the next started activity, the message shown, and the records written
 * under the signed-in uid. Each test first clears the database or creates its own account, so the
 * uid and e-mail it reads back belong only to that test. The tests cover sign-up seeding, the
 * order of sign-in checks, choosing admin or employee, password and e-mail changes, and a reset
 * whose answer arrives after the screen is recreated. The static employee method returns
 * StartSupport's employee record unchanged.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import static fenvovan.rodsoftware.br.com.fenvovan.StartSupport.*;
import static org.junit.Assert.*;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.*;
import com.google.firebase.auth.FirebaseAuth;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import java.util.*;
import rodsoftware.br.com.fenvovan.R;
import security.PasswordHasher;

/** Sign-up, sign-in, sign-out, choosing admin or employee, password and e-mail changes. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void signUpCreatesTrialProfileAndSampleRecords() {
        // Removing the whole database root and signing out first leaves the sign-up below as the
        // only user, so getCurrentUser afterwards is the new account.
        com.google.firebase.database.FirebaseDatabase.getInstance().getReference().removeValue();
        FirebaseAuth.getInstance().signOut();
        CadastrarUsuario screen = Robolectric.buildActivity(CadastrarUsuario.class).setup().get();
        type(screen, R.id.campoCadUSer_Nome, "Ana");
        type(screen, R.id.campoCadUSer_Sobrenome, "Souza");
        type(screen, R.id.campoCadUSer_Email, "Ana.Nova@Teste.com");
        type(screen, R.id.campoCadUSer_Senha, "segredo1");
        // The origin radio button sets the value stored as "origem", which this test expects to be
        // "AMIGOS".
        click(screen, R.id.radCadUSer_Amigos);
        ((CheckBox) screen.findViewById(R.id.chkCheck_AvisoTermos)).setChecked(true);
        click(screen, R.id.btnCadUSer_Cadastrar);
        Intent next = waitForStart();
        assertEquals(PerfilUsuario.class.getName(), next.getComponent().getClassName());
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The profile is read back as a raw map; the asserts show the name is stored upper-cased
        // ("Ana" becomes "ANA") and the e-mail lower-cased.
        Map<?, ?> profile = (Map<?, ?>) read("Usuarios/" + uid + "/Dados_usuario");
        assertEquals("VISITANTE", profile.get("plano"));
        // A new sign-up gets a thirty-day visitor plan, and the due date is compared as the same
        // string StartRulesTest.daysFromToday gives for 30.
        assertEquals(StartRulesTest.daysFromToday(30), profile.get("data_venc_plano"));
        assertEquals("ANA", profile.get("nome"));
        assertEquals("ana.nova@teste.com", profile.get("email"));
        assertEquals("AMIGOS", profile.get("origem"));
        // The financial password starts as the hash of "1234", the same value the admin-choice
        // test writes by hand.
        assertEquals(PasswordHasher.hash("1234"), profile.get("senha_financeiro"));
        assertNotNull(profile.get("ts_cadastro"));
        // Each node must hold something under the new uid, which shows the sign-up seeded sample
        // records; only presence is checked, not content.
        for (String node : new String[]{"Clientes", "Fornecedores", "Categorias", "Unidades", "Produtos", "Empresa"}) {
            assertNotNull(node, read(node + "/" + uid));
        }
    }

    @Test
    public void signInRightWrongAndEmptyThenSignOut() {
        // Only the e-mail of the account freshAccount leaves signed in is kept, and the session is
        // closed so Login starts with nobody signed in.
        freshAccount("segredo1");
        String email = FirebaseAuth.getInstance().getCurrentUser().getEmail();
        FirebaseAuth.getInstance().signOut();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // The checks fire in a fixed order: missing e-mail, then missing password, then wrong
        // password. Each click therefore adds only the field the previous message asked for.
        click(login, R.id.btnLogin_Login);
        assertEquals("Cadê o e-mail?", waitForMessage());
        type(login, R.id.campoLogin_Email, email);
        click(login, R.id.btnLogin_Login);
        assertEquals("Cadê a senha?", waitForMessage());
        type(login, R.id.campoLogin_Senha, "errada1");
        click(login, R.id.btnLogin_Login);
        assertEquals("Senha incorreta!", waitForMessage());
        // A wrong password must leave no user signed in.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        type(login, R.id.campoLogin_Senha, "segredo1");
        click(login, R.id.btnLogin_Login);
        assertEquals(PerfilUsuario.class.getName(), waitForStart().getComponent().getClassName());
        assertEquals(email, FirebaseAuth.getInstance().getCurrentUser().getEmail());
        // Sign out (as the panels' exit does): the launcher then shows Login again.
        FirebaseAuth.getInstance().signOut();
        // Building the Splash launcher with nobody signed in must route to Login.
        Robolectric.buildActivity(Splash.class).setup();
        assertEquals(Login.class.getName(), waitForStart().getComponent().getClassName());
    }

    @Test
    public void selectAdministratorWithFinancialPasswordOrEmployee() {
        String uid = freshAccount("segredo1");
        // Writing hash("1234") explicitly gives the admin dialog below a known password to accept,
        // while "9999" must be refused.
        write("Usuarios/" + uid + "/Dados_usuario/senha_financeiro", PasswordHasher.hash("1234"));
        // One active employee with user "joao" and password "abc123" is stored under key f1 of
        // this account.
        write("Funcionarios/" + uid + "/f1", employee("f1", "joao", "abc123", true));
        SelecionarUsuario screen = Robolectric.buildActivity(SelecionarUsuario.class).setup().get();
        click(screen, R.id.layoutSelectUser_Adm);
        // The admin choice opens a dialog, and the latest shown dialog is taken to be it.
        Dialog admin = ShadowDialog.getLatestDialog();
        type(admin, R.id.campoSenhaPFin_Senha, "9999");
        admin.findViewById(R.id.btnSenhaPFin_Acessar).performClick();
        assertEquals("Senha inválida", waitForMessage());
        type(admin, R.id.campoSenhaPFin_Senha, "1234");
        admin.findViewById(R.id.btnSenhaPFin_Acessar).performClick();
        assertEquals(PerfilUsuario.class.getName(), waitForStart().getComponent().getClassName());
        // A fresh SelecionarUsuario is built because the first one has already moved on to
        // PerfilUsuario.
        screen = Robolectric.buildActivity(SelecionarUsuario.class).setup().get();
        click(screen, R.id.layoutSelectUser_Func);
        Dialog emp = ShadowDialog.getLatestDialog();
        type(emp, R.id.campoLoginFun_User, "joao");
        type(emp, R.id.campoLoginFun_Senha, "errada");
        emp.findViewById(R.id.btnLoginFun_Acessar).performClick();
        assertEquals("Ops! Senha incorreta", waitForMessage());
        type(emp, R.id.campoLoginFun_Senha, "abc123");
        emp.findViewById(R.id.btnLoginFun_Acessar).performClick();
        Intent panel = waitForStart();
        assertEquals(PainelFuncionario.class.getName(), panel.getComponent().getClassName());
        // The employee panel receives the employee's own key, not the account uid, in the
        // UID_Funcionario extra.
        assertEquals("f1", panel.getStringExtra("UID_Funcionario"));
    }

    @Test
    public void resetEmailChangePasswordAndChangeEmail() {
        freshAccount("segredo1");
        String email = FirebaseAuth.getInstance().getCurrentUser().getEmail();
        TrocarSenha reset = Robolectric.buildActivity(TrocarSenha.class).setup().get();
        type(reset, R.id.campoTrocarSenha_Email, email);
        click(reset, R.id.layoutTrocarSenha_Send);
        assertEquals("Sucesso!", waitForMessage());
        TrocarSenhaLogin change = Robolectric.buildActivity(TrocarSenhaLogin.class).setup().get();
        // A wrong current password makes reauthentication fail before anything changes; the right
        // one is then typed over it on the same screen.
        type(change, R.id.cpChangSen_Atual, "errada1");
        type(change, R.id.cpChangSen_Nova, "novasenha");
        type(change, R.id.cpChangSen_NovaConfirm, "novasenha");
        click(change, R.id.layChangSen_Save);
        assertEquals("Não foi possível reautenticar!", waitForMessage());
        type(change, R.id.cpChangSen_Atual, "segredo1");
        click(change, R.id.layChangSen_Save);
        assertEquals("Sucesso!", waitForMessage());
        FirebaseAuth.getInstance().signOut();
        // Signing in again with the new password shows the change took effect.
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "novasenha").isSuccessful());
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Storing the auth e-mail in the profile gives the change below a known old value for the
        // history to record as "last".
        write("Usuarios/" + uid + "/Dados_usuario/email", email);
        TrocarEmailLogin mail = Robolectric.buildActivity(TrocarEmailLogin.class).setup().get();
        // TrocarEmailLogin opens a reauthentication dialog when it starts, and the new-address
        // field is used only after that dialog closes.
        Dialog reauth = ShadowDialog.getLatestDialog();
        type(reauth, R.id.cpReaut_Email, email);
        type(reauth, R.id.cpReaut_Senha, "novasenha");
        reauth.findViewById(R.id.layReaut_Reaut).performClick();
        waitFor(() -> !reauth.isShowing());
        type(mail, R.id.cpUpdateEmail, "outro@teste.com");
        click(mail, R.id.layUpdateEmail_Salvar);
        // The profile update is asynchronous, so the test polls until the new address appears
        // there.
        waitFor(() -> "outro@teste.com".equals(read("Usuarios/" + uid + "/Dados_usuario/email")));
        assertEquals("outro@teste.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        Map<?, ?> hist = (Map<?, ?>) read("HistTrocEmail/" + uid);
        // The first entry under the uid must hold the old address as "last" and the new one as
        // "novo".
        Map<?, ?> entry = (Map<?, ?>) hist.values().iterator().next();
        assertEquals(email, entry.get("last"));
        assertEquals("outro@teste.com", entry.get("novo"));
    }

    @Test
    public void resetAnswerAfterRotationOpensNoMessageOnTheClosedScreen() {
        freshAccount("segredo1");
        String email = FirebaseAuth.getInstance().getCurrentUser().getEmail();
        // The controller is kept so the activity can be recreated while the reset request is still
        // pending.
        ActivityController<TrocarSenha> c = Robolectric.buildActivity(TrocarSenha.class).setup();
        TrocarSenha closed = c.get();
        type(closed, R.id.campoTrocarSenha_Email, email);
        closed.findViewById(R.id.layoutTrocarSenha_Send).performClick();
        c.recreate();  // rotated before the answer reaches the main thread
        // settle lets pending work run, including the reset's answer, which now finds its screen
        // destroyed.
        SellingTestSupport.settle();
        assertTrue(closed.isDestroyed());
        // No shown dialog built on the destroyed screen may contain the message title view; that
        // is, the late answer must not open a message there.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d ->
                ((ContextWrapper) d.getContext()).getBaseContext() == closed && d.findViewById(R.id.campoMsgAviso_Titulo) != null));
    }

    /** Other parts' tests seed employees through this. */
    static Map<String, Object> employee(String uid, String user, String password, boolean active) {
        // The record is whatever StartSupport builds, so tests seeding through either class write
        // the same shape.
        return StartSupport.employee(uid, user, password, active);
    }
}
