/*
 * Exercises the customer and region screens end to end. Each test seeds nodes under the signed-in
 * user's id, builds a screen with Robolectric and taps views and list rows. It then checks both
 * the screen text and what was written to the Firebase database. The @Before method empties the
 * database and signs in a new user, so every test starts with no data and a fresh uid that all
 * seeding helpers and reads share. Results arrive through callbacks posted to the main looper, so
 * waitUntil drains that looper between polls, and dialogs, started intents and report pages are
 * found through Robolectric shadows.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import rodsoftware.br.com.fenvovan.R;

/** The customers part's jobs, each driven from its screen as a user does, on the database stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CustomersTest {

    /**
     * Id of the user created in signIn. Every seeding helper and read puts it after the root node
     * name, as in Clientes/uid/c1, so the screens find the data under the signed-in user.
     */
    String uid;

    @Before
    public void signIn() {
        // Wiping the whole tree first keeps data from one test out of the next. The email carries
        // System.nanoTime so each run asks for a new account. The uid is read right after the
        // create call, so the tests rely on the current user being set by then.
        FirebaseDatabase.getInstance().getReference().removeValue();
        FirebaseAuth.getInstance().signOut();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("loja" + System.nanoTime() + "@teste.com", "segredo1");
        uid = FirebaseAuth.getInstance().getUid();
    }

    // ---- helpers: the screens work on worker threads and post back to the main looper ----

    static void waitUntil(BooleanSupplier done) {
        // Polls up to 3000 times with a 10 ms sleep, about 30 seconds in all. Each pass first runs
        // everything posted to the main looper, so callbacks from the screens land before the
        // condition is checked.
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        throw new AssertionError("timed out");
    }

    /**
     * Reads a node once and blocks until the value arrives. The AtomicReference carries the
     * snapshot out of the listener, and a cancelled read fails the test. A missing node still
     * yields a snapshot, whose exists() is false.
     */
    static DataSnapshot read(String path) {
        AtomicReference<DataSnapshot> got = new AtomicReference<>();
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot s) { got.set(s); }
            @Override public void onCancelled(DatabaseError e) { throw new AssertionError(e.getMessage()); }
        });
        waitUntil(() -> got.get() != null);
        return got.get();
    }

    void put(String path, Object value) {
        FirebaseDatabase.getInstance().getReference().child(path).setValue(value);
        // Idling the main looper after the write lets listeners that react to it run before the
        // test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The newest showing dialog that holds a view with this id. */
    static Dialog dialogWith(int id) {
        // Walks the shown dialogs from the newest backwards and skips any that were dismissed.
        // That way a stale warning with the same view id is not returned. It returns null when
        // none match.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) return shown.get(i);
        }
        return null;
    }

    static Dialog awaitDialog(int id) {
        waitUntil(() -> dialogWith(id) != null);
        return dialogWith(id);
    }

    /** Text of the newest warning dialog (custom_msg_aviso). */
    static String warning() {
        return ((TextView) awaitDialog(R.id.campoMsgAviso_Msg).findViewById(R.id.campoMsgAviso_Msg)).getText().toString();
    }

    static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    /**
     * Formats with the default locale's currency format. Amount checks compare against this
     * instead of a fixed string.
     */
    static String money(double v) { return NumberFormat.getCurrencyInstance().format(v); }

    static String day(int offset) {
        // Gives today plus the offset in days as dd-MM-yyyy; for example, day(-1) is yesterday.
        // The 86400000L literal makes the multiplication long, so large offsets do not overflow
        // int.
        return new SimpleDateFormat("dd-MM-yyyy").format(new Date(System.currentTimeMillis() + offset * 86400000L));
    }

    void cliente(String id, String nome, String regiao) {
        Map<String, Object> c = new HashMap<>();
        // Clients are saved active. The region name is CENTRO whenever a region id is given and
        // empty otherwise, so regiao seeds must use CENTRO to match.
        c.put("uid", id); c.put("nome", nome); c.put("apelido", ""); c.put("status", true); c.put("uf", "SP - SÃO PAULO");
        c.put("celular", "9999-0000"); c.put("telefone", ""); c.put("email", "");
        c.put("uid_reg", regiao); c.put("reg", regiao.isEmpty() ? "" : "CENTRO");
        put("Clientes/" + uid + "/" + id, c);
    }

    void regiao(String id, String nome) {
        Map<String, Object> r = new HashMap<>();
        r.put("uid", id); r.put("nome", nome); r.put("bai", "B"); r.put("cid", "C"); r.put("obs", "");
        put("Regiao/" + uid + "/" + id, r);
    }

    /**
     * ordenacao holds the sale number, and restante holds what is still owed on the sale.
     */
    void venda(String id, String cli, int num, String status, double total, double restante, String data) {
        Map<String, Object> v = new HashMap<>();
        v.put("uid", id); v.put("uid_cliente", cli); v.put("cliente", cli); v.put("ordenacao", num);
        v.put("status", status); v.put("total", total); v.put("restante", restante); v.put("lucro", 0.0);
        v.put("data", data); v.put("hora", "10:00"); v.put("vendedor", "Administrador"); v.put("user_vendedor", "Administrador");
        put("Cab_Venda/" + uid + "/" + id, v);
    }

    void parcela(String id, String cli, String venda, int num, String venc, double valor, double restante, String status) {
        Map<String, Object> p = new HashMap<>();
        p.put("uid", id); p.put("uid_cliente", cli); p.put("cliente", cli); p.put("uid_cab_venda", venda);
        p.put("num_parcela", num); p.put("vencimento", venc); p.put("valor", valor); p.put("restante", restante);
        p.put("status", status);
        put("Parcelas/" + uid + "/" + id, p);
    }

    /** ana owes a pending sale of 50 and two open installments, 30 overdue and 20 still to come. */
    void anaOwes() {
        cliente("c1", "ANA SILVA", "r1");
        venda("v1", "c1", 1, "PENDENTE", 80.0, 50.0, day(-10));
        venda("v2", "c1", 2, "PAGO", 40.0, 0.0, day(-10));
        parcela("p1", "c1", "v3", 1, day(-5), 30.0, 30.0, "PENDENTE");
        parcela("p2", "c1", "v3", 2, day(25), 20.0, 20.0, "PENDENTE");
        parcela("p3", "c1", "v3", 3, day(-40), 20.0, 0.0, "PAGA");
    }

    static void clickRow(ListView list, int pos) {
        // populateItems makes the ListView lay out its rows, and the click then hands the row view
        // to the list's item listener, with the position also passed as the id.
        shadowOf(list).populateItems();
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
    }

    // ---- jobs ----

    @Test
    public void registerTwoClientsAndRefuseOneWithoutName() {
        // The form is opened from the clients menu's intent, so it starts with the extras the menu
        // sets. A save with an empty name must warn and write nothing.
        CadastrarClientes screen = Robolectric.buildActivity(CadastrarClientes.class, fromClientsMenu(R.id.layoutOpClient_Novo)).setup().get();
        assertEquals("O seu cliente está ativo.", text(screen, R.id.cpCadCli_Status));
        screen.findViewById(R.id.layoutCadCli_Salvar).performClick();
        assertEquals("Por favor, você deve informar o nome do cliente", warning());
        assertFalse(read("Clientes/" + uid).exists());

        ((EditText) screen.findViewById(R.id.campoCadCli_Nome)).setText("ana silva ");
        ((EditText) screen.findViewById(R.id.campoCadCli_Celular)).setText("9999-0000");
        screen.findViewById(R.id.layoutCadCli_Salvar).performClick();
        // The first save shows a yes/no dialog, and Yes is tapped before the same form is reused
        // for the second client.
        awaitDialog(R.id.layoutMsgSimNao_Sim).findViewById(R.id.layoutMsgSimNao_Sim).performClick();
        ((EditText) screen.findViewById(R.id.campoCadCli_Nome)).setText("Bruno");
        screen.findViewById(R.id.layoutCadCli_Salvar).performClick();
        waitUntil(() -> read("Clientes/" + uid).getChildrenCount() == 2);

        StringBuilder names = new StringBuilder();
        for (DataSnapshot c : read("Clientes/" + uid).getChildren()) {
            names.append(c.child("nome").getValue()).append(';');
            // Status is stored as the Boolean true, not as text.
            assertEquals(c.child("nome").getValue() + " saved active", true, c.child("status").getValue());
        }
        // "ana silva " with its trailing space must be stored as ANA SILVA, so the save trims and
        // uppercases the name.
        assertTrue(names.toString(), names.toString().contains("ANA SILVA;") && names.toString().contains("BRUNO;"));
    }

    @Test
    public void listSearchAndEditAClient() {
        cliente("c1", "ANA SILVA", "");
        cliente("c2", "BRUNO", "");
        ListarClientes list = Robolectric.buildActivity(ListarClientes.class, fromClientsMenu(R.id.layoutOpClient_Listar)).setup().get();
        waitUntil(() -> text(list, R.id.campoPesCli_Qtd).equals("Itens listados: 2"));
        ((EditText) list.findViewById(R.id.campoPesCli_Edit)).setText("ana");
        // The lowercase search "ana" must match ANA SILVA, which shows that filtering ignores
        // case.
        waitUntil(() -> text(list, R.id.campoPesCli_Qtd).equals("Itens listados: 1"));

        clickRow(list.findViewById(R.id.listPesCli_Lista), 0);
        awaitDialog(R.id.layoutOpCli_Editar).findViewById(R.id.layoutOpCli_Editar).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        // The Edit option hands the client key to the form as UID_Cliente.
        assertEquals("c1", edit.getStringExtra("UID_Cliente"));

        CadastrarClientes form = Robolectric.buildActivity(CadastrarClientes.class, edit).setup().get();
        waitUntil(() -> text(form, R.id.campoCadCli_Nome).equals("ANA SILVA"));
        ((EditText) form.findViewById(R.id.campoCadCli_Apelido)).setText("aninha");
        form.findViewById(R.id.layoutCadCli_Salvar).performClick();
        waitUntil(() -> "ANINHA".equals(read("Clientes/" + uid + "/c1/apelido").getValue()));
        // Still two clients after the save, so editing updates c1 in place instead of adding a
        // node. The nickname is stored uppercased as ANINHA.
        assertEquals(2, read("Clientes/" + uid).getChildrenCount());
    }

    @Test
    public void deleteAClientOnlyWithoutMovements() {
        cliente("c1", "ANA SILVA", "");
        cliente("c2", "BRUNO", "");
        venda("v1", "c1", 1, "PENDENTE", 80.0, 50.0, day(0));
        ListarClientes list = Robolectric.buildActivity(ListarClientes.class).setup().get();
        waitUntil(() -> text(list, R.id.campoPesCli_Qtd).equals("Itens listados: 2"));
        ListView rows = list.findViewById(R.id.listPesCli_Lista);

        // Row 0 is taken to be ANA SILVA, so the list order has to put her first.
        clickRow(rows, 0); // ANA SILVA, who has a sale
        awaitDialog(R.id.layoutOpCli_Delete).findViewById(R.id.layoutOpCli_Delete).performClick();
        waitUntil(() -> dialogWith(R.id.campoMsgAviso_Msg) != null);
        // Sale v1 points at c1, so deletion is refused with the count of linked sales, and the
        // node stays.
        assertTrue(warning().contains("Vendas vinculadas = 1"));
        assertTrue(read("Clientes/" + uid + "/c1").exists());

        clickRow(rows, 1); // BRUNO
        awaitDialog(R.id.layoutOpCli_Delete).findViewById(R.id.layoutOpCli_Delete).performClick();
        // A client with no sales still needs the yes/no confirmation before the node is removed
        // and the list count drops to 1.
        awaitDialog(R.id.layoutMsgSimNao_Sim).findViewById(R.id.layoutMsgSimNao_Sim).performClick();
        waitUntil(() -> !read("Clientes/" + uid + "/c2").exists());
        waitUntil(() -> text(list, R.id.campoPesCli_Qtd).equals("Itens listados: 1"));
    }

    @Test
    public void exportClientsToExcel() throws Exception {
        cliente("c1", "ANA SILVA", "");
        cliente("c2", "BRUNO", "");
        OpcoesClientes menu = Robolectric.buildActivity(OpcoesClientes.class).setup().get();
        menu.findViewById(R.id.layoutOpClient_Excel).performClick();
        java.io.File xls = new java.io.File(menu.getExternalFilesDir("RELATORIOS"), "Relatório dos Clientes Cadastrados.xls");
        // Waiting for the dialog that offers to open the file makes sure the workbook is written
        // before jxl reads it.
        awaitDialog(R.id.lay_Open); // "file generated", with open and share
        jxl.Sheet sheet = jxl.Workbook.getWorkbook(xls).getSheet(0);
        StringBuilder cells = new StringBuilder();
        // Every cell of the first sheet is joined with '|', so a name followed by '|' matches a
        // whole cell.
        for (int r = 0; r < sheet.getRows(); r++) for (jxl.Cell c : sheet.getRow(r)) cells.append(c.getContents()).append('|');
        assertTrue(cells.toString(), cells.toString().contains("ANA SILVA|") && cells.toString().contains("BRUNO|"));
    }

    /** The phone's address book: answers every query with the rows a test gives it. */
    public static class PhoneBook extends android.content.ContentProvider {
        static android.database.Cursor rows;
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) { return rows; }
        @Override public String getType(android.net.Uri u) { return null; }
        @Override public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
        @Override public int delete(android.net.Uri u, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    /** Fills the phone's address book with name, number pairs, one phone row each. */
    static void phoneBook(String... nameNumber) {
        android.database.MatrixCursor phones = new android.database.MatrixCursor(new String[]{
                android.provider.ContactsContract.CommonDataKinds.Phone._ID,
                android.provider.ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER});
        // Pairs are read two at a time, so an odd count of arguments throws
        // ArrayIndexOutOfBoundsException. Row ids are the even indexes "0", "2" and so on.
        for (int i = 0; i < nameNumber.length; i += 2) phones.addRow(new Object[]{"" + i, nameNumber[i], nameNumber[i + 1]});
        PhoneBook.rows = phones;
        // Registering the provider under ContactsContract.AUTHORITY makes contact queries from the
        // screens reach PhoneBook.
        Robolectric.buildContentProvider(PhoneBook.class).create(android.provider.ContactsContract.AUTHORITY);
    }

    @Test
    public void importPhoneContactsSkippingStoredNames() {
        cliente("c1", "ANA SILVA", "");
        phoneBook("Ana Silva", "111", "Carlos Souza", "222", "Carlos Souza", "333");

        OpcoesClientes menu = Robolectric.buildActivity(OpcoesClientes.class).setup().get();
        // Granting READ_CONTACTS before the tap lets the menu open the importer.
        shadowOf(menu.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        menu.findViewById(R.id.layoutOpClient_ImportAgenda).performClick();
        Intent open = shadowOf(menu).getNextStartedActivity();
        assertEquals(ImportarContatoAgenda.class.getName(), open.getComponent().getClassName());

        org.robolectric.android.controller.ActivityController<ImportarContatoAgenda> run = Robolectric.buildActivity(ImportarContatoAgenda.class, open).setup();
        ImportarContatoAgenda screen = run.get();
        // Three phone rows give a total of 1. Ana Silva matches the stored ANA SILVA despite the
        // case and is left out, and the two Carlos Souza rows become one entry.
        waitUntil(() -> text(screen, R.id.cpImpCont_QtdTotal).equals("1"));
        ListView rows = screen.findViewById(R.id.listImpCont_Lista);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.chItCont_Check).performClick();
        waitUntil(() -> text(screen, R.id.cpImpCont_QtdSelect).equals("1"));
        screen.findViewById(R.id.layImpCont_Save).performClick();
        waitUntil(() -> read("Clientes/" + uid).getChildrenCount() == 2);

        boolean carlos = false;
        for (DataSnapshot c : read("Clientes/" + uid).getChildren()) {
            // Carlos must be saved uppercased with 222, the number of his first phone row, not
            // 333.
            if ("CARLOS SOUZA".equals(c.child("nome").getValue())) carlos = "222".equals(c.child("celular").getValue());
        }
        assertTrue(carlos);
        // Destroying the activity ends the importer's run before the next test.
        run.destroy();
    }

    /** Taps one entry of the clients menu and gives back the screen it opens. */
    static Intent fromClientsMenu(int entry) {
        OpcoesClientes menu = Robolectric.buildActivity(OpcoesClientes.class).setup().get();
        menu.findViewById(entry).performClick();
        return shadowOf(menu).getNextStartedActivity();
    }

    /** Taps one entry of the regions menu and gives back the screen it opens. */
    static Intent fromRegionsMenu(int entry) {
        OpcoesRegioes menu = Robolectric.buildActivity(OpcoesRegioes.class).setup().get();
        menu.findViewById(entry).performClick();
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void importTakesAtMostTwentyContactsAtATime() {
        String[] book = new String[42];
        // Builds 21 contacts, Contato 10 to Contato 30, with numbers 90 to 920.
        for (int i = 0; i < 21; i++) { book[2 * i] = "Contato " + (10 + i); book[2 * i + 1] = "9" + i; }
        phoneBook(book);
        org.robolectric.android.controller.ActivityController<ImportarContatoAgenda> run = Robolectric.buildActivity(ImportarContatoAgenda.class).setup();
        ImportarContatoAgenda screen = run.get();
        waitUntil(() -> text(screen, R.id.cpImpCont_QtdTotal).equals("21"));
        ListView rows = screen.findViewById(R.id.listImpCont_Lista);
        for (int i = 0; i < 21; i++) {
            String before = text(screen, R.id.cpImpCont_QtdSelect);
            rows.getAdapter().getView(i, null, rows).findViewById(R.id.chItCont_Check).performClick();
            // The first 20 ticks each change the shown count, so the test waits for that change.
            // The 21st is refused with a warning and leaves the count at 20, so there is nothing
            // to wait for.
            if (i < 20) waitUntil(() -> !text(screen, R.id.cpImpCont_QtdSelect).equals(before));
        }
        assertEquals("Você pode selecionar até 20 contatos para ser adicionado por vez.", warning());
        waitUntil(() -> text(screen, R.id.cpImpCont_QtdSelect).equals("20"));
        run.destroy();
    }

    @Test
    public void registerRegionsAndDeleteOnlyOneWithoutClients() {
        CadastrarRegiao form = Robolectric.buildActivity(CadastrarRegiao.class, fromRegionsMenu(R.id.layRegiao_Add)).setup().get();
        form.findViewById(R.id.layCadReg_Save).performClick();
        // An empty region name is refused with a warning before anything is written.
        assertEquals("Você deve informar o nome da região.", warning());
        ((EditText) form.findViewById(R.id.cpCadReg_Nome)).setText("centro");
        form.findViewById(R.id.layCadReg_Save).performClick();
        waitUntil(() -> read("Regiao/" + uid).getChildrenCount() == 1);
        // The saved region's key is generated, so it is read back and used to link ANA SILVA to
        // it.
        DataSnapshot centro = read("Regiao/" + uid).getChildren().iterator().next();
        assertEquals("CENTRO", centro.child("nome").getValue());

        regiao("r2", "NORTE");
        cliente("c1", "ANA SILVA", centro.getKey());
        ListarRegioes list = Robolectric.buildActivity(ListarRegioes.class, fromRegionsMenu(R.id.layRegiao_Listar)).setup().get();
        ListView rows = list.findViewById(R.id.listPesReg_Lista);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);

        // Row 0 is taken to be CENTRO and row 1 NORTE, so the list order has to match.
        clickRow(rows, 0); // CENTRO still has ANA SILVA
        awaitDialog(R.id.layOpReg_Delet).findViewById(R.id.layOpReg_Delet).performClick();
        // A region that still has clients cannot be deleted. The warning gives their count, and
        // the node stays.
        assertTrue(warning().contains("1 cliente(s)"));
        assertTrue(read("Regiao/" + uid + "/" + centro.getKey()).exists());

        clickRow(rows, 1); // NORTE has none
        awaitDialog(R.id.layOpReg_Delet).findViewById(R.id.layOpReg_Delet).performClick();
        awaitDialog(R.id.layoutMsgSimNao_Sim).findViewById(R.id.layoutMsgSimNao_Sim).performClick();
        waitUntil(() -> !read("Regiao/" + uid + "/r2").exists());
    }

    @Test
    public void clientsOfARegion() {
        regiao("r1", "CENTRO");
        regiao("r2", "NORTE");
        cliente("c2", "BRUNO", "");
        CadastrarClientes form = Robolectric.buildActivity(CadastrarClientes.class).setup().get();
        ((EditText) form.findViewById(R.id.campoCadCli_Nome)).setText("ana silva");
        form.findViewById(R.id.layCadCli_PesReg).performClick();
        Dialog picker = awaitDialog(R.id.listPesReg_Lista);
        ((EditText) picker.findViewById(R.id.cpPesReg_Pes)).setText("centro");
        picker.findViewById(R.id.imgPesReg_Pes).performClick();
        ListView found = picker.findViewById(R.id.listPesReg_Lista);
        waitUntil(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        clickRow(found, 0);
        // Picking a row in the picker closes the choice onto the form's region field.
        assertEquals("CENTRO", text(form, R.id.cpCadCli_Regiao));
        form.findViewById(R.id.layoutCadCli_Salvar).performClick();
        // BRUNO was seeded without a region, so the new client makes two.
        waitUntil(() -> read("Clientes/" + uid).getChildrenCount() == 2);

        ClientesRegiao screen = Robolectric.buildActivity(ClientesRegiao.class, fromRegionsMenu(R.id.layRegiao_CliReg)).setup().get();
        screen.findViewById(R.id.layCliReg_Pes).performClick();
        ListView regions = awaitDialog(R.id.listPesReg_Lista).findViewById(R.id.listPesReg_Lista);
        waitUntil(() -> regions.getAdapter() != null && regions.getAdapter().getCount() == 2);
        clickRow(regions, 0); // CENTRO
        ListView clients = screen.findViewById(R.id.listCliReg_Lista);
        waitUntil(() -> clients.getAdapter() != null && clients.getAdapter().getCount() == 1);
        // Only ANA SILVA belongs to CENTRO. BRUNO, who has no region, must not be listed. The
        // adapter items are Modelo.Clientes objects.
        assertEquals("ANA SILVA", ((fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes) clients.getAdapter().getItem(0)).getNome());
    }

    @Test
    public void oneClientsOpenBalance() {
        anaOwes();
        SaldoDevedorCliente screen = Robolectric.buildActivity(SaldoDevedorCliente.class, fromClientsMenu(R.id.layoutOpClient_SaldoDev)).setup().get();
        screen.findViewById(R.id.layoutSaldDev_Pes).performClick();
        ListView clients = awaitDialog(R.id.listPesCli_Lista).findViewById(R.id.listPesCli_Lista);
        waitUntil(() -> clients.getAdapter() != null && clients.getAdapter().getCount() == 1);
        clickRow(clients, 0);
        // The total debt of 100 is the pending sale's remaining 50 plus the open instalments, 30
        // overdue and 20 to come.
        waitUntil(() -> text(screen, R.id.campoSaldDev_TodDivida).equals(money(100.0)));
        assertEquals(money(50.0), text(screen, R.id.campoSaldDev_TotPendente));
        assertEquals(money(30.0), text(screen, R.id.campoSaldDev_TotVencido));
        assertEquals(money(20.0), text(screen, R.id.campoSaldDev_TotAVencer));
    }

    @Test
    public void anInstallmentDueTodayIsAlreadyOverdueInTheClientBalance() throws Exception {
        SaldoDevedorCliente screen = Robolectric.buildActivity(SaldoDevedorCliente.class).setup().get();
        // vencido is called directly with null as its first argument. Yesterday and today count as
        // overdue, and tomorrow does not.
        assertTrue(screen.vencido(null, day(-1)));
        assertTrue(screen.vencido(null, day(0)));
        assertFalse(screen.vencido(null, day(1)));
    }

    @Test
    public void oneRegionsOpenBalance() {
        regiao("r1", "CENTRO");
        anaOwes();
        cliente("c2", "BRUNO", "r1");
        SaldoDevedorRegiao screen = Robolectric.buildActivity(SaldoDevedorRegiao.class, fromRegionsMenu(R.id.layRegiao_RecebReg)).setup().get();
        screen.findViewById(R.id.laySalDevReg_Pes).performClick();
        ListView regions = awaitDialog(R.id.listPesReg_Lista).findViewById(R.id.listPesReg_Lista);
        waitUntil(() -> regions.getAdapter() != null && regions.getAdapter().getCount() == 1);
        clickRow(regions, 0);
        // BRUNO is also in r1 but owes nothing, so the region total is ANA SILVA's 100, split into
        // 30 overdue and 20 to come.
        waitUntil(() -> text(screen, R.id.cpSalDevReg_Fiado).equals(money(100.0)));
        assertEquals(money(30.0), text(screen, R.id.cpSalDevReg_Vencido));
        assertEquals(money(20.0), text(screen, R.id.cpSalDevReg_AVencer));
        // The client count is only checked to contain "1".
        assertTrue(text(screen, R.id.cpSalDevReg_QTDCli).contains("1"));
    }

    @Test
    public void receivablesPerClient() {
        anaOwes();
        cliente("c2", "BRUNO", "");
        ClientesXValReceber screen = Robolectric.buildActivity(ClientesXValReceber.class).setup().get();
        // BRUNO owes nothing, so the expected client count of 1 shows that only clients with
        // something to receive are counted.
        waitUntil(() -> text(screen, R.id.campoCliXValRec_TotalFinal).equals(money(100.0)));
        assertEquals(money(50.0), text(screen, R.id.campoCliXValRec_TotVend));
        assertEquals(money(30.0), text(screen, R.id.campoCliXValRec_TotParcVenc));
        assertEquals("1", text(screen, R.id.campoCliXValRec_QtdCli));
    }

    @Test
    public void chargeADebtorBySms() {
        anaOwes();
        CobrarVendasPendentes screen = Robolectric.buildActivity(CobrarVendasPendentes.class).setup().get();
        ListView debtors = screen.findViewById(R.id.listCobrar_Lista);
        waitUntil(() -> debtors.getAdapter() != null && debtors.getAdapter().getCount() == 1);
        assertEquals(money(80.0), text(screen, R.id.cpCobrar_Total)); // the installment of 20 not yet due is left out
        // The row view is built from the adapter and tapped directly, without laying out the list.
        View row = debtors.getAdapter().getView(0, null, debtors);
        assertEquals("ANA SILVA", ((TextView) row.findViewById(R.id.cpItCobr_Cliente)).getText().toString());
        row.findViewById(R.id.layItCobr_Zap).performClick();
        Dialog msg = awaitDialog(R.id.cpOpMsg_Msg);
        String message = ((EditText) msg.findViewById(R.id.cpOpMsg_Msg)).getText().toString();
        assertTrue(message, message.contains("ANA SILVA"));
        msg.findViewById(R.id.layOpMsg_EnviarSMSCel).performClick();
        Intent sms = shadowOf(screen).getNextStartedActivity();
        // The SMS intent is addressed to the client's celular from the seed, and its sms_body is
        // exactly the text in the message dialog.
        assertEquals("sms:9999-0000", sms.getData().toString());
        assertEquals(message, sms.getStringExtra("sms_body"));
    }

    /**
     * Finds a public bridge method by name and argument count only. Among overloads with the same
     * count, whichever getMethods lists first is called. Boxed arguments are unboxed by invoke, so
     * an Integer reaches an int parameter.
     */
    static Object js(Object bridge, String name, Object... args) {
        for (java.lang.reflect.Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                try { return m.invoke(bridge, args); } catch (Exception e) { throw new RuntimeException(e); }
            }
        }
        throw new AssertionError("no " + name);
    }

    /**
     * Waits until the print dialog's WebView has registered its "Android" object, so the report
     * page can be queried as JavaScript would.
     */
    static Object reportBridge() {
        waitUntil(() -> {
            Dialog d = dialogWith(R.id.custWebView_Print);
            return d != null && shadowOf((android.webkit.WebView) d.findViewById(R.id.custWebView_Print)).getJavascriptInterface("Android") != null;
        });
        return shadowOf((android.webkit.WebView) dialogWith(R.id.custWebView_Print).findViewById(R.id.custWebView_Print)).getJavascriptInterface("Android");
    }

    void item(String venda, String id, String produto, double qtd, double total) {
        Map<String, Object> d = new HashMap<>();
        d.put("uid", id); d.put("uid_cabecalho", venda); d.put("uid_produto", "p-" + produto); d.put("produto", produto);
        // The unit price is derived from the total; for example, CAMISA at 60 for 2 is 30 each.
        d.put("quantidade", qtd); d.put("valor_uni", total / qtd); d.put("valor_total", total); d.put("tipo_item", "PRODUTO");
        d.put("desconto", 0.0); d.put("acrescimo", 0.0); d.put("lucro", 0.0);
        // Sale items sit one level deeper than the other nodes, under the sale's key.
        put("Det_Venda/" + uid + "/" + venda + "/" + id, d);
    }

    @Test
    public void productsAClientBought() {
        cliente("c1", "ANA SILVA", "");
        venda("v1", "c1", 1, "PAGO", 80.0, 0.0, day(0));
        item("v1", "d1", "CAMISA", 2.0, 60.0);
        item("v1", "d2", "MEIA", 1.0, 20.0);
        ClientesXProdutos screen = Robolectric.buildActivity(ClientesXProdutos.class).setup().get();
        screen.findViewById(R.id.layCliProd_PesCli).performClick();
        ListView clients = awaitDialog(R.id.listPesCli_Lista).findViewById(R.id.listPesCli_Lista);
        waitUntil(() -> clients.getAdapter() != null && clients.getAdapter().getCount() == 1);
        clickRow(clients, 0);
        screen.findViewById(R.id.layCliProd_Pesq).performClick();
        LinearLayout results = screen.findViewById(R.id.layCliProd_Inflate);
        // The search inflates its results into this layout, so the first child appearing marks it
        // as done.
        waitUntil(() -> results.getChildCount() > 0);
        String shown = texts(results);
        assertTrue(shown, shown.contains("CAMISA") && shown.contains("MEIA") && shown.contains(money(60.0)));
    }

    static String texts(View v) {
        // Flattens a view tree depth first, joining each TextView's text with '|'. Buttons and
        // EditTexts are TextView subclasses, so they are included too.
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) b.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    @Test
    public void aClientsStatement() {
        cliente("c1", "ANA SILVA", "");
        venda("v1", "c1", 7, "PARCELADO", 80.0, 50.0, day(0));
        item("v1", "d1", "CAMISA", 2.0, 80.0);
        parcela("p1", "c1", "v1", 1, day(30), 50.0, 50.0, "PENDENTE");
        Map<String, Object> pg = new HashMap<>();
        pg.put("uid", "g1"); pg.put("uid_cab_venda", "v1"); pg.put("uid_cliente", "c1"); pg.put("valor", 30.0);
        pg.put("data", day(0)); pg.put("hora", "10:00"); pg.put("formapgto", "DINHEIRO");
        // A cash payment of 30 against v1 makes the statement show one payment besides the one
        // instalment.
        put("Pagamentos/" + uid + "/g1", pg);
        ExtratoClientes screen = Robolectric.buildActivity(ExtratoClientes.class).setup().get();
        screen.findViewById(R.id.layExtCli_Cliente).performClick();
        ListView clients = awaitDialog(R.id.listPesCli_Lista).findViewById(R.id.listPesCli_Lista);
        waitUntil(() -> clients.getAdapter() != null && clients.getAdapter().getCount() == 1);
        clickRow(clients, 0);
        // The statement button is only tapped once it becomes visible, after a client is picked.
        waitUntil(() -> screen.findViewById(R.id.layExtCli_Extrato).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.layExtCli_Extrato).performClick();
        Object page = reportBridge();
        assertEquals("ANA SILVA", js(page, "getCli_Nome"));
        assertEquals(1, js(page, "getSizeListaCabVenda"));
        assertEquals("CAMISA", js(page, "getProduto", 0));
        // Counts of instalments and payments come back from the bridge as strings, while
        // getSizeListaCabVenda returns a number.
        assertEquals("1", js(page, "getContParcelas"));
        assertEquals("1", js(page, "getContPagamentos"));
    }

    @Test
    public void securityReportRecordsWhenItRan() {
        anaOwes();
        RelatorioSeguranca screen = Robolectric.buildActivity(RelatorioSeguranca.class).setup().get();
        screen.findViewById(R.id.layRelSeguranca_Iniciar).performClick();
        Object page = reportBridge();
        // One row, for ANA SILVA, with her balance of 100 and one pending sale. v2 is paid and not
        // counted.
        int n = (Integer) js(page, "Tamanho_Lista_Relatorios");
        assertEquals(1, n);
        assertEquals("ANA SILVA", js(page, "getCliente", 0));
        assertEquals(money(100.0), js(page, "getSaldo_Devedor", 0));
        assertEquals(1, js(page, "getQTD_Vendas_Pendentes", 0));
        // Calling Concluiu_Montagem, as the page does when it finishes, is what must lead to
        // ts_relseg being written under the user's Dados_usuario node.
        js(page, "Concluiu_Montagem");
        waitUntil(() -> read("Usuarios/" + uid + "/Dados_usuario/ts_relseg").exists());
    }
}
