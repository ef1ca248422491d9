/*
 * Drives three account screens under Robolectric against Firebase, with the StartSupport helpers
 * seeding paths, typing, clicking and waiting for the app's message dialog. Each test starts from
 * a fresh account with a known password and seeds the profile node the screen reads. It then fills
 * the form and reads back what the screen wrote. The two request tests end in the reauthentication
 * dialog and expect exactly one entry under Limpeza_Conta for the uid, told apart by its tp field.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import static fenvovan.rodsoftware.br.com.fenvovan.StartSupport.*;
import static org.junit.Assert.*;
import android.app.Activity;
import android.app.Dialog;
import android.view.*;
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

/** Profile data, and the account deletion and clean-up requests. */
@RunWith(RobolectricTestRunner.class)
public class AccountRequestsTest {

    @Test
    public void editProfileKeepsPlanFields() {
        // The returned uid keys every path this test seeds and reads.
        String uid = freshAccount("segredo1");
        // The plan fields are seeded only to prove that saving the edit form leaves them in place.
        write("Usuarios/" + uid + "/Dados_usuario", map("nome", "ANA", "sobrenome", "SOUZA", "email", "ana@teste.com", "sexo", "F", "idade", 30, "plano", "PREMIUM", "data_venc_plano", "01-01-2030", "status", true));
        DadosUsuario screen = Robolectric.buildActivity(DadosUsuario.class).setup().get();
        // Seeing the seeded name means the profile has been read into the form before anything is
        // typed.
        waitFor(() -> "ANA".contentEquals(((TextView) screen.findViewById(R.id.campoEditUSer_Nome)).getText()));
        // An empty age blocks saving and shows its own message.
        type(screen, R.id.campoEditUSer_Idade, "");
        click(screen, R.id.btnEdiUSer_Cadastrar);
        assertEquals("Ops! Qual a sua idade?", waitForMessage());
        type(screen, R.id.campoEditUSer_Nome, "Beatriz");
        type(screen, R.id.campoEditUSer_Idade, "41");
        click(screen, R.id.btnEdiUSer_Cadastrar);
        // The screen finishing is the sign the save went through, so the profile is read only
        // after it.
        waitFor(screen::isFinishing);
        Map<?, ?> saved = (Map<?, ?>) read("Usuarios/" + uid + "/Dados_usuario");
        // The name typed in mixed case is stored upper-cased.
        assertEquals("BEATRIZ", saved.get("nome"));
        // Compared as a long through Number, so the check holds whichever integer type the
        // database returns.
        assertEquals(41L, ((Number) saved.get("idade")).longValue());
        assertEquals("PREMIUM", saved.get("plano"));
        assertEquals("01-01-2030", saved.get("data_venc_plano"));
    }

    @Test
    public void requestAccountDeletionAfterTodaysBackup() {
        String uid = freshAccount("segredo1");
        String email = FirebaseAuth.getInstance().getCurrentUser().getEmail();
        // A backup timestamp of now is what makes the screen report today's backup and show the
        // confirmation layout.
        write("Usuarios/" + uid + "/Dados_usuario/ts_backup", System.currentTimeMillis());
        ActivityController<SolicitarExclusaoConta> c = Robolectric.buildActivity(SolicitarExclusaoConta.class).setup();
        SolicitarExclusaoConta screen = c.get();
        waitFor(() -> "Realizado hoje".contentEquals(((TextView) screen.findViewById(R.id.cpSolExcCont_UltBckp)).getText()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.laySolExcCont_LayoutConf).getVisibility());
        // Only the backup answer is given, so the request is held back with the permanence
        // warning.
        check(screen, R.id.radSolExcCont_BackupSIM);
        click(screen, R.id.laySolExcCont_SolicExcConta);
        assertEquals("A Exclusão é Permanente!", waitForMessage());
        check(screen, R.id.radSolExcCont_ExcDadosSIM);
        check(screen, R.id.radSolExcCont_CancelPlanSIM);
        check(screen, R.id.radSolExcCont_ExcContaSIM);
        // The confirmation word is accepted in lower case.
        type(screen, R.id.cpSolExcCont_TextEXCLUIR, "excluir");
        click(screen, R.id.laySolExcCont_SolicExcConta);
        // The request is expected only after the right password is given in the dialog that the
        // click opened.
        reauthenticate(email, "segredo1");
        Map<?, ?> request = onlyRequest(uid);
        assertEquals("EXCLUSAO", request.get("tp"));
        assertEquals("AGUARDANDO", request.get("status"));
        // Cancelling the plan was answered yes, and the request records it.
        assertEquals(true, request.get("cancel_plano"));
        c.pause().stop().destroy(); // its listeners go with it
    }

    @Test
    public void requestCleanUpNeedsEveryAnswerAndIdentity() {
        String uid = freshAccount("segredo1");
        String email = FirebaseAuth.getInstance().getCurrentUser().getEmail();
        write("Usuarios/" + uid + "/Dados_usuario/ts_backup", System.currentTimeMillis());
        ActivityController<SolicitarLimpezaConta> c = Robolectric.buildActivity(SolicitarLimpezaConta.class).setup();
        SolicitarLimpezaConta screen = c.get();
        // Lets the seeded backup timestamp reach the screen before the answers are set.
        settle();
        check(screen, R.id.radSolcLimpConta_SaveBkp_SIM);
        check(screen, R.id.radSolcLimpConta_CientLimp_SIM);
        click(screen, R.id.laySolcLimpConta_Solicitar);
        // Two of the three answers are given; the missing confirmation stops the request with this
        // warning.
        assertEquals("Limpar os Dados e Deixar a Conta Ativa!", waitForMessage());
        check(screen, R.id.radSolcLimpConta_Confirma_SIM);
        click(screen, R.id.laySolcLimpConta_Solicitar);
        // This dialog is driven by hand so that a wrong password can be tried first.
        Dialog reauth = ShadowDialog.getLatestDialog();
        type(reauth, R.id.cpReaut_Email, email);
        type(reauth, R.id.cpReaut_Senha, "errada1");
        reauth.findViewById(R.id.layReaut_Reaut).performClick();
        waitForMessage();
        // After the wrong password no request exists for the uid.
        assertNull(read("Limpeza_Conta/" + uid));
        // The same dialog stays usable after a failure, so the right password is typed into it.
        type(reauth, R.id.cpReaut_Senha, "segredo1");
        reauth.findViewById(R.id.layReaut_Reaut).performClick();
        Map<?, ?> request = onlyRequest(uid);
        assertEquals("LIMPEZA", request.get("tp"));
        // Clean-up keeps the plan, so cancel_plano is false.
        assertEquals(false, request.get("cancel_plano"));
        c.pause().stop().destroy();
    }

    private static void check(Activity a, int id) {
        ((RadioButton) a.findViewById(id)).setChecked(true);
    }

    /**
     * Fills and submits the latest dialog, which the preceding click is expected to have opened.
     */
    private static void reauthenticate(String email, String password) {
        Dialog reauth = ShadowDialog.getLatestDialog();
        type(reauth, R.id.cpReaut_Email, email);
        type(reauth, R.id.cpReaut_Senha, password);
        reauth.findViewById(R.id.layReaut_Reaut).performClick();
    }

    private static Map<?, ?> onlyRequest(String uid) {
        // Waits until something is written for the uid, then requires a single request. Its key is
        // not known, so the first value is taken.
        waitFor(() -> read("Limpeza_Conta/" + uid) != null);
        Map<?, ?> all = (Map<?, ?>) read("Limpeza_Conta/" + uid);
        assertEquals(1, all.size());
        return (Map<?, ?>) all.values().iterator().next();
    }
}
