/*
 * Covers the tutorial, the bank slips and the support chat. Each test builds one activity with
 * Robolectric and seeds database records, plus a Storage file for slips, under a fresh account
 * through StartSupport's helpers. It then checks what the screen lists and what it writes back.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import static fenvovan.rodsoftware.br.com.fenvovan.StartSupport.*;
import static org.junit.Assert.*;
import android.net.Uri;
import android.view.*;
import android.widget.*;
import androidx.viewpager.widget.ViewPager;
import com.google.firebase.storage.FirebaseStorage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;
import rodsoftware.br.com.fenvovan.R;

/** The tutorial, the bank-slip list and the support chat. */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    @Test
    public void pageThroughTheTutorial() {
        Apresentacao screen = Robolectric.buildActivity(Apresentacao.class).setup().get();
        ViewPager pager = screen.findViewById(R.id.viewPager_Apresentacao);
        assertEquals(8, pager.getAdapter().getCount());
        for (int page = 1; page < 8; page++) {
            pager.setCurrentItem(page);
            settle();
            assertEquals(page, pager.getCurrentItem());
        }
        ViewGroup first = (ViewGroup) pager.getAdapter().instantiateItem(pager, 0);
        first.getChildAt(0).performClick();
        assertEquals(CadastrarClientes.class.getName(), waitForStart().getComponent().getClassName());
        ViewGroup last = (ViewGroup) pager.getAdapter().instantiateItem(pager, 7);
        last.getChildAt(0).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void listBankSlipsAndDownloadOne() throws Exception {
        // b1 falls due three days from now and b2 in 2020. Only b1's row is expected, saying it
        // falls due in 3 days. Its download is expected to set down to true and save the Storage
        // file's bytes as b1.pdf.pdf.
        String uid = freshAccount("segredo1");
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DATE, 3);
        write("Contratar/" + uid + "/b1", slip("b1", "MENSAL", new SimpleDateFormat("dd-MM-yyyy").format(due.getTime()), true));
        write("Contratar/" + uid + "/b2", slip("b2", "ANUAL", "01-01-2020", false));
        File pdf = File.createTempFile("boleto", ".pdf");
        Files.write(pdf.toPath(), "%PDF-1.4 boleto".getBytes());
        FirebaseStorage.getInstance().getReference().child("Boletos").child(uid).child("b1.pdf").putFile(Uri.fromFile(pdf));
        settle();
        BaixarBoletos screen = Robolectric.buildActivity(BaixarBoletos.class).setup().get();
        ListView list = screen.findViewById(R.id.listBaixarBol_Lista);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("MENSAL", ((TextView) row.findViewById(R.id.cpListBol_Plano)).getText().toString());
        assertEquals("Vencendo daqui há 3 dias!", ((TextView) row.findViewById(R.id.cpListBol_Daqui)).getText().toString());
        row.findViewById(R.id.layListBol_Baixar).performClick();
        waitFor(() -> Boolean.TRUE.equals(read("Contratar/" + uid + "/b1/down")));
        File saved = new File(screen.getExternalFilesDir("DOWNLOAD"), "b1.pdf.pdf");
        assertEquals("%PDF-1.4 boleto", new String(Files.readAllBytes(saved.toPath())));
    }

    @Test
    public void readTheSupportReplyAndSendAMessage() {
        // The host's MediaPlayer knows no sound file; let it accept any so the chat's alert can play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // The support message m1, with rem S, starts unread, and opening the chat is expected to
        // mark it read and list it. Sending adds a second row, stored with rem U and lido false.
        String uid = freshAccount("segredo1");
        write("Chat/" + uid + "/m1", map("uid", "m1", "msg", "Olá! Como podemos ajudar?", "rem", "S", "lido", false, "ts", 1L));
        ActivityController<ChatSuport> c = Robolectric.buildActivity(ChatSuport.class).setup();
        ChatSuport screen = c.get();
        ListView list = screen.findViewById(R.id.listChat_ListaConversa);
        waitFor(() -> Boolean.TRUE.equals(read("Chat/" + uid + "/m1/lido")));
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("Olá! Como podemos ajudar?"));
        type(screen, R.id.cpChat_MsgSend, "Quero mudar de plano");
        click(screen, R.id.imgChat_Send);
        waitFor(() -> list.getAdapter().getCount() == 2);
        Map<?, ?> all = (Map<?, ?>) read("Chat/" + uid);
        // With m1 removed only the sent message is left, which holds because the chat has exactly
        // two records.
        all.remove("m1");
        Map<?, ?> mine = (Map<?, ?>) all.values().iterator().next();
        assertEquals("Quero mudar de plano", mine.get("msg"));
        assertEquals("U", mine.get("rem"));
        assertEquals(false, mine.get("lido"));
        c.pause().stop().destroy();
    }

    /**
     * Builds one slip record: value 24.9, not yet downloaded, uploaded now, with view and the due
     * date set per test.
     */
    private static Map<String, Object> slip(String id, String plano, String due, boolean view) {
        return map("uid", id, "plano", plano, "valor", 24.9, "data_vcto_bol", due, "view", view, "down", false, "ts_up", System.currentTimeMillis());
    }
}
