/*
 * Runs the backup screens against records seeded under a new user's uid and checks what they
 * produce. GerarArquivoBackup copies each node into a SQLite table, which uids and rows read back.
 * BackupJsonNovo writes one JSON file per node into Backup.zip, which jsonBackup reads back. The
 * FLAT and NESTED tables drive both the seeding and the checking. The screens read on worker
 * threads and need the main looper turned to receive data, so every wait goes through await. The
 * last test runs one paged task on its own to check exactly when paging stops.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import static fenvovan.rodsoftware.br.com.fenvovan.ProductsTest.*;
import static fenvovan.rodsoftware.br.com.fenvovan.StockTest.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;


import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.backup.DatabaseHelper;
import rodsoftware.br.com.fenvovan.R;

/** The backup part's jobs, run from their screens on records in every node the app backs up. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    /** Node with one level of records under the uid, and the SQLite table GerarArquivoBackup copies it into. */
    static final String[][] FLAT = {{"Produtos", "produtos"}, {"Clientes", "clientes"}, {"Cab_Venda", "cab_venda"},
            {"Pagamentos", "pagamentos"}, {"Parcelas", "parcelas"}, {"Cab_Orc", "cab_orcamento"}, {"Despesas", "despesas"},
            {"Categoria_Desp", "categ_despesa"}, {"Categorias", "categ_prod"}, {"ContasPagar", "contas_pagar"},
            {"Fornecedores", "fornecedores"}, {"Marcas", "marcas"}, {"FormaPgto", "forma_pagamento"}, {"Tamanhos", "tamanhos"},
            {"Regiao", "regiao"}, {"Unidades", "unidades"}, {"Obs", "observacoes"}, {"Funcionarios", "funcionarios"},
            {"HistTrocEmail", "hist_troc_email"}, {"Contratar", "boletos"}, {"Contratar_GP", "pedidos_gp"}};
    /** Nodes grouped by a head key (sale, budget, product), each head holding its lines. */
    static final String[][] NESTED = {{"Det_Venda", "det_venda"}, {"Det_Orc", "det_orcamento"},
            {"Historico_Baixa", "hist_baixas"}, {"Historico_Rep", "hist_reposicao"}};

    /**
     * uid of the user created before each test; every seeded path and history read sits under it.
     */
    String uid;
    DatabaseReference root;

    @Before
    public void signIn() throws Exception {
        ProductsTest.forgetFileProviderRoots();
        FirebaseDatabase.getInstance().getReference().removeValue();
        FirebaseAuth.getInstance().signOut();
        // A nanoTime-based address gives each test a new account and so a new uid, which getUid
        // then reads from the signed-in user.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("bkp" + System.nanoTime() + "@teste.com", "segredo1");
        uid = FirebaseAuth.getInstance().getUid();
        root = FirebaseDatabase.getInstance().getReference();
    }

    /**
     * A record is a map holding only "uid", set to a readable name such as "Produtos2"; uids()
     * reads exactly this column back from each table.
     */
    static Map<String, Object> rec(String name) {
        Map<String, Object> m = new HashMap<>();
        m.put("uid", name);
        return m;
    }

    void put(String node, int count, String prefix) {
        // Keys are the prefix plus a three-digit index (k001, k002, k003), so key order matches
        // index order for counts under 1000, and values are named node plus index.
        for (int i = 1; i <= count; i++) root.child(node).child(uid).child(String.format("%s%03d", prefix, i)).setValue(rec(node + i));
    }

    /** Three records in each flat node, three heads of two lines in each nested node, the company and the profile. */
    void seed() {
        for (String[] n : FLAT) put(n[0], 3, "k");
        for (String[] n : NESTED)
            for (int i = 1; i <= 3; i++)
                for (int j = 1; j <= 2; j++) root.child(n[0]).child(uid).child("h" + i).child("d" + j).setValue(rec(n[0] + i + j));
        // Chat has no entry in FLAT, so only the JSON test checks it.
        put("Chat", 3, "c");
        root.child("Empresa").child(uid).setValue(rec("empresa"));
        root.child("Usuarios").child(uid).child("Dados_usuario").setValue(rec(uid));
    }

    /** Idles the main looper, where the database answers, while the screen's worker threads wait on it. */
    static void await(BooleanSupplier done) {
        // There is a 90-second deadline. Each pass idles the main looper so queued database
        // answers reach the waiting workers, then sleeps 20 ms before checking again.
        for (long end = System.currentTimeMillis() + 90000; !done.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    static void awaitShareOrMessage() {
        // The run ends in one of two ways: the backup message with its share button, or a plain
        // warning. The warning is treated as a failure and reported with its title and text.
        await(() -> dialogWith(R.id.layMsgBackup_Enviar) != null || message() != null);
        if (message() != null) throw new AssertionError(messageTitle() + ": " + text(root(message()), R.id.campoMsgAviso_Msg));
    }

    /** The uid column of a table, in row order. */
    static String uids(String table) {
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        StringBuilder out = new StringBuilder();
        // Ordering by _id gives the order the rows were inserted, so the result shows the order
        // the backup wrote them, e.g. "Produtos1 Produtos2 Produtos3".
        try (Cursor c = db.rawQuery("SELECT uid FROM " + table + " ORDER BY _id", null)) {
            while (c.moveToNext()) out.append(c.getString(0)).append(' ');
        }
        return out.toString().trim();
    }

    static int rows(String table) {
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    void assertHistoryFinished() {
        // There must be exactly one run in Hist_Bkp, marked FINALIZADO, with ts_fim not before
        // ts_ini and a positive ts_backup in the profile.
        DataSnapshot runs = read("Hist_Bkp", uid);
        assertEquals(1, runs.getChildrenCount());
        DataSnapshot run = runs.getChildren().iterator().next();
        assertEquals("FINALIZADO", run.child("status").getValue(String.class));
        assertTrue(run.child("ts_fim").getValue(Long.class) >= run.child("ts_ini").getValue(Long.class));
        assertTrue(read("Usuarios", uid, "Dados_usuario", "ts_backup").getValue(Long.class) > 0);
    }

    @Test
    public void localBackupPagesEveryNodeIntoItsTable() {
        seed();
        // Produtos1 is overwritten with typed fields so one row checks the column conversions; the
        // assert below expects the boolean true stored as 1.
        Map<String, Object> pen = rec("Produtos1");
        pen.put("produto", "CANETA");
        pen.put("valor_venda", 2.5);
        pen.put("estoque_atual", 10.0);
        pen.put("aviso_rep_est", true);
        root.child("Produtos").child(uid).child("k001").setValue(pen);
        GerarArquivoBackup screen = start(GerarArquivoBackup.class);
        screen.numberOfChildren = 2; // page size: three records make a full page and a short last one
        // The backup starts from a confirmation message, and pressing OK on it begins the run.
        click(root(screen), R.id.layBackupFazerBackup);
        tap(R.id.layMsgBackup_Ok);
        awaitShareOrMessage();

        // Each flat node's three records must arrive in key order across a page of two and a page
        // of one.
        for (String[] n : FLAT) assertEquals(n[0] + "1 " + n[0] + "2 " + n[0] + "3", uids(n[1]));
        // Three heads of two lines give six rows per nested table.
        for (String[] n : NESTED) assertEquals(n[1], 6, rows(n[1]));
        try (Cursor c = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT produto, valor_venda, estoque_atual, aviso_rep_est FROM produtos WHERE uid = ?", new String[]{"Produtos1"})) {
            assertTrue(c.moveToFirst());
            assertEquals("CANETA 2.5 10.0 1", c.getString(0) + " " + c.getDouble(1) + " " + c.getDouble(2) + " " + c.getInt(3));
        }
        // Nested lines are written head by head, and line by line within a head.
        assertEquals("Det_Venda11 Det_Venda12 Det_Venda21 Det_Venda22 Det_Venda31 Det_Venda32", uids("det_venda"));
        // The company and the profile are single records, so each gives one row.
        assertEquals(1, rows("empresa"));
        assertEquals(1, rows("perfil"));
        assertHistoryFinished();
        assertTrue(read("Hist_Bkp", uid).getChildren().iterator().next().child("bytes").getValue(Long.class) > 0);

        tap(R.id.layMsgBackup_Enviar);   // copies the database file and offers to share it
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());
        // backupPath names the copy made for sharing; opened read-only, it must hold the three
        // produtos rows.
        SQLiteDatabase copy = SQLiteDatabase.openDatabase(screen.backupPath, null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = copy.rawQuery("SELECT COUNT(*) FROM produtos", null)) {
            c.moveToFirst();
            assertEquals(3, c.getInt(0));
        } finally { copy.close(); }
    }

    @Test
    public void localBackupFillsADatabaseFileLeftAtVersionOne() {
        // An older file with the app's database name is created at version 1 holding only
        // dados_login. The asserts show the backup still fills produtos and config_local in it.
        File file = RuntimeEnvironment.getApplication().getDatabasePath("db_estoque_facil_2.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE dados_login(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, email TEXT, senha TEXT);");
        old.setVersion(1);
        old.close();
        put("Produtos", 2, "k");
        GerarArquivoBackup screen = start(GerarArquivoBackup.class);
        click(root(screen), R.id.layBackupFazerBackup);
        tap(R.id.layMsgBackup_Ok);
        awaitShareOrMessage();

        assertEquals("Produtos1 Produtos2", uids("produtos"));
        assertEquals(1, rows("config_local"));
        assertHistoryFinished();
    }

    /** Runs BackupJsonNovo with the given page sizes and returns each zipped file's record count. */
    Map<String, Integer> jsonBackup(String min, String max) throws Exception {
        // Types the two page sizes, starts the backup and waits for the share message before
        // opening the zip.
        BackupJsonNovo screen = start(BackupJsonNovo.class);
        type(root(screen), R.id.cpBackupJson_Minimo, min);
        type(root(screen), R.id.cpBackupJson_Maximo, max);
        click(root(screen), R.id.layBackupJson_Backup);
        awaitShareOrMessage();
        File folder = screen.getExternalFilesDir("BACKUP");
        // The BACKUP folder must contain Backup.zip and nothing else.
        assertEquals(Collections.singletonList("Backup.zip"), Arrays.asList(folder.list()));
        tap(R.id.layMsgBackup_Enviar);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());
        Map<String, Integer> counts = new HashMap<>();
        try (ZipFile zip = new ZipFile(new File(folder, "Backup.zip"))) {
            // Each entry is parsed as JSON, and its count is the number of top-level keys when it
            // is an object, otherwise 0.
            zip.stream().forEach(e -> {
                try {
                    JsonElement json = JsonParser.parseString(new String(zip.getInputStream(e).readAllBytes(), "UTF-8"));
                    counts.put(e.getName(), json.isJsonObject() ? json.getAsJsonObject().size() : 0);
                } catch (Exception x) { throw new RuntimeException(x); }
            });
        }
        return counts;
    }

    @Test
    public void jsonBackupZipsEveryNodeAcrossPages() throws Exception {
        seed();
        // Adding 205 products to the three seeded k-keys gives 3 + 205 = 208, read as a page of
        // 200 followed by a page of 8.
        put("Produtos", 205, "p");           // pages of 200: one full page, then a short one
        // Heads h4 to h11 add 8 to the three seeded heads, giving 11: a page of 10, then a page of
        // 1.
        for (int i = 4; i <= 11; i++) root.child("Historico_Baixa").child(uid).child("h" + i).child("d1").setValue(rec("hb" + i));
        Map<String, Integer> files = jsonBackup("10", "200");

        // 29 files: the 21 flat nodes, the 4 nested ones, Chat, Conversas, Empresa and Usuarios.
        assertEquals(29, files.size());
        assertEquals(208, (int) files.get("Produtos.json"));
        assertEquals(11, (int) files.get("Historico_Baixa.json"));  // history pages of 10 heads
        for (String[] n : FLAT) if (!n[0].equals("Produtos")) assertEquals(n[0], 3, (int) files.get(n[0] + ".json"));
        // Nested files count heads, not lines, because only top-level keys are counted, so each
        // gives 3.
        for (String n : new String[]{"Det_Venda", "Det_Orc", "Historico_Rep", "Chat"}) assertEquals(n, 3, (int) files.get(n + ".json"));
        // Conversas is never seeded but still gets a file, and it counts 0.
        assertEquals(0, (int) files.get("Conversas.json"));
        assertTrue(files.containsKey("Empresa.json") && files.containsKey("Usuarios.json"));
        assertHistoryFinished();
    }

    @Test
    public void jsonBackupReadsAnExactlyFullPageOnce() throws Exception {
        // 200 products fill exactly one page of 200; the count must be 200, not a page read twice.
        put("Produtos", 200, "p");
        // Ten heads fill exactly one history page of 10.
        for (int i = 1; i <= 10; i++) root.child("Historico_Rep").child(uid).child("h" + i).child("d1").setValue(rec("hr" + i));
        Map<String, Integer> files = jsonBackup("10", "200");
        assertEquals(200, (int) files.get("Produtos.json"));
        assertEquals(10, (int) files.get("Historico_Rep.json"));
    }

    @Test
    public void jsonBackupRefusesPageSizesOutOfRange() {
        BackupJsonNovo screen = start(BackupJsonNovo.class);
        // 9 is refused while 10 is accepted in the other tests; the refusal comes before any run
        // is logged, so Hist_Bkp stays empty.
        type(root(screen), R.id.cpBackupJson_Minimo, "9");
        type(root(screen), R.id.cpBackupJson_Maximo, "200");
        click(root(screen), R.id.layBackupJson_Backup);
        assertEquals("Valor mínimo inválido", messageTitle());
        assertFalse(read("Hist_Bkp", uid).exists());
    }

    /** A Handler on a looper that never runs: the task's hand-off to the next step is queued, not run. */
    static Handler idleHandler() throws InterruptedException {
        // The thread prepares a looper and ends without calling loop, so messages posted to the
        // returned handler stay queued and never run.
        AtomicReference<Looper> looper = new AtomicReference<>();
        Thread t = new Thread(() -> { Looper.prepare(); looper.set(Looper.myLooper()); });
        t.start();
        t.join();
        return new Handler(looper.get());
    }

    int pagesRead(int records) throws InterruptedException {
        // The node is removed first so repeated calls in one test start from exactly the given
        // number of records.
        root.child("FormaPgto").removeValue();
        put("FormaPgto", records, "f");
        GerarArquivoBackup screen = start(GerarArquivoBackup.class);
        screen.numberOfChildren = 2;
        // The task runs directly on its own thread with the idle handler, so only FormaPgto is
        // paged and no next step starts.
        PaymentFormBackupTask task = new PaymentFormBackupTask(screen, idleHandler(), new ProgressDialog(screen));
        Thread t = new Thread(task);
        t.start();
        await(() -> !t.isAlive());
        // The task must end neither failed nor still expecting another page.
        assertFalse(task.failed || task.hasMore);
        assertEquals(records, rows("forma_pagamento"));
        // pageNumber is the number of reads the task made.
        return task.pageNumber;
    }

    @Test
    public void pagedTaskStopsOnAShortPageOrAfterAnEmptyOne() throws InterruptedException {
        assertEquals(2, pagesRead(3));   // 2 + 1: the short page is the last
        assertEquals(3, pagesRead(4));   // 2 + 2 + 0: a full last page needs one empty read
        // With no records, the first read comes back empty and is the only one.
        assertEquals(1, pagesRead(0));
    }
}
