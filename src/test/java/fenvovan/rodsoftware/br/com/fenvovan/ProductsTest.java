/*
 * Runs the product screens end to end under Robolectric. Each test seeds data or types it in,
 * drives the activities and their dialogs through clicks and list picks, then checks on-screen
 * totals, dialog titles and the Firebase database under per-user paths such as Produtos/uid.
 * signIn wipes the whole database and creates a new user before every test, so counts never
 * include data from earlier tests. The screens load on worker threads and post back to the main
 * looper, so every check goes through waitUntil. The dialog helpers scan ShadowDialog's shown
 * dialogs from newest to oldest, so a later dialog holding the same view id wins.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Empresa;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Marcas;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Tamanhos;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.NumberFormat;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import rodsoftware.br.com.fenvovan.R;

/** The products part's jobs, each driven from its screen as a user does, on the database stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProductsTest {

    String uid;

    @Before
    public void signIn() {
        // removeValue on the root clears every path, so counts such as campoPesProd_Qtd start from
        // zero.
        FirebaseDatabase.getInstance().getReference().removeValue();
        FirebaseAuth.getInstance().signOut();
        // nanoTime in the address makes each account new. The uid read right after is the key of
        // every Produtos, Marcas, Tamanhos and Categorias path used below.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("loja" + System.nanoTime() + "@teste.com", "segredo1");
        uid = FirebaseAuth.getInstance().getUid();
    }

    // ---- helpers: the screens work on worker threads and post back to the main looper ----

    static void waitUntil(BooleanSupplier done) {
        // Each pass idles the main looper, then tests the condition, then sleeps 10 ms so worker
        // threads can move on. The condition is checked only after an idle, so results the screens
        // posted are visible. After 15000 ms it throws AssertionError "timed out".
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        throw new AssertionError("timed out");
    }

    /** The newest showing dialog that holds a view with this id. */
    static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Scanning from the last index finds the newest dialog first, and dialogs no longer
        // showing are skipped, so a dismissed box with the same id never matches.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) return shown.get(i);
        }
        return null;
    }

    static View waitView(int id) {
        waitUntil(() -> dialogWith(id) != null);
        return dialogWith(id).findViewById(id);
    }

    /**
     * The view is cast to TextView, so an id of another kind of view throws ClassCastException.
     */
    static String text(View root, int id) { return ((TextView) root.findViewById(id)).getText().toString(); }

    static void type(View root, int id, String value) { ((EditText) root.findViewById(id)).setText(value); }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Idling after the click runs whatever the click posted before the test looks at the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pick(ListView list, int position) {
        // The row view comes from the adapter, and the position is passed as both position and id
        // to performItemClick, which calls the list's item-click listener.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Title of the newest message box the screen shows (custom_msg_aviso or custom_msg_sim_nao). */
    /** FileProvider keeps each authority's roots in a static cache; every test has its own files dir. */
    static void forgetFileProviderRoots() throws Exception {
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it must be made accessible before the static map is
        // read and emptied.
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    static String messageTitle() {
        waitUntil(() -> message() != null);
        View box = root(message());
        // The box is a notice when it holds campoMsgAviso_Titulo; otherwise it is a yes/no box and
        // its campoMsgSimNao_Titulo is read.
        return text(box, box.findViewById(R.id.campoMsgAviso_Titulo) != null ? R.id.campoMsgAviso_Titulo : R.id.campoMsgSimNao_Titulo);
    }

    static Dialog message() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            // A dialog counts as a message box when it holds either title id, so both notice and
            // yes/no boxes match.
            if (d.isShowing() && (d.findViewById(R.id.campoMsgAviso_Titulo) != null || d.findViewById(R.id.campoMsgSimNao_Titulo) != null)) return d;
        }
        return null;
    }

    /** Taps a button of the newest dialog that has it. */
    static void tap(int id) {
        // getRootView gives the dialog's decor view, so click's own findViewById finds the same
        // button again.
        click(waitView(id).getRootView(), id);
    }

    DataSnapshot read(String... path) {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference();
        // Each argument adds one child level: read("Produtos", uid, id, "valor_venda") reads
        // Produtos/uid/id/valor_venda.
        for (String p : path) ref = ref.child(p);
        // The single-value listener stores the snapshot, and waitUntil polls until it is set.
        // onCancelled does nothing, so a cancelled read ends in the 15 s timeout.
        AtomicReference<DataSnapshot> got = new AtomicReference<>();
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot s) { got.set(s); }
            @Override public void onCancelled(DatabaseError e) { }
        });
        waitUntil(() -> got.get() != null);
        return got.get();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup runs create, start and resume; the extra idle runs anything those steps posted.
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    static View root(Activity screen) { return screen.getWindow().getDecorView(); }

    static View root(Dialog dialog) { return dialog.getWindow().getDecorView(); }

    static <T extends Activity> T start(Class<T> screen) { return start(screen, new Intent()); }

    static ListView waitList(int id, int count) {
        // It waits for the dialog, for its adapter and for the exact row count, so a pick never
        // runs before the rows load. For example, waitList(listPesCateg_Lista, 1) waits for one
        // category row.
        waitUntil(() -> dialogWith(id) != null && ((ListView) dialogWith(id).findViewById(id)).getAdapter() != null
                && ((ListView) dialogWith(id).findViewById(id)).getAdapter().getCount() == count);
        return (ListView) dialogWith(id).findViewById(id);
    }

    // ---- jobs ----

    void registerCatalogData() {
        // Saves one category, brand, size and unit through their screens, so the product form's
        // pickers later each hold exactly one row.
        CadastrarCategoria cat = start(CadastrarCategoria.class);
        type(root(cat), R.id.campoCadCateg_Nome, "roupas");
        click(root(cat), R.id.layoutCadCateg_Salvar);
        assertEquals("Salvo com sucesso!", messageTitle());

        ListarMarcas marcas = start(ListarMarcas.class);
        click(root(marcas), R.id.layListMarc_Add);
        View form = waitView(R.id.cpCadMarc_Marca).getRootView();
        type(form, R.id.cpCadMarc_Marca, "nike");
        click(form, R.id.layCadMarc_Save);
        // Brands and sizes are saved from a dialog form with no message asserted; the test instead
        // waits for the list screen's count to read "1".
        waitUntil(() -> text(root(marcas), R.id.cpListMarc_Qtd).equals("1"));

        ListaGradeTamanho grade = start(ListaGradeTamanho.class);
        click(root(grade), R.id.layListgrad_Novo);
        form = waitView(R.id.cpAddTam_Tamanho).getRootView();
        type(form, R.id.cpAddTam_Tamanho, "gg");
        click(form, R.id.layAddTam_Add);
        waitUntil(() -> text(root(grade), R.id.cpListgrad_Qtd).equals("1"));

        CadastrarUnidadeMedida un = start(CadastrarUnidadeMedida.class);
        type(root(un), R.id.campoCadUnid_Nome, "un");
        click(root(un), R.id.layoutCadUnid_Salvar);
        assertEquals("Salvo com sucesso!", messageTitle());
    }

    /** Fills the product form; a null value leaves that field empty. */
    static void fillProduct(View root, String name, String code, String cost, String sale, String stock, String min) {
        type(root, R.id.campoCadProd_Produto, name);
        type(root, R.id.campoCadProd_CodBar, code);
        // Only cost turns null into "", and the form treats an empty cost as missing, as
        // productFormChecksFieldsPricesAndDuplicateCodes shows.
        type(root, R.id.campoCadProd_ValCusto, cost == null ? "" : cost);
        type(root, R.id.campoCadProd_ValVenda, sale);
        type(root, R.id.campoCadProd_EstAtual, stock);
        type(root, R.id.campoCadProd_EstMin, min);
    }

    @Test
    public void registersProductsWithCategoryBrandSizeAndUnit() {
        registerCatalogData();
        CadastrarProdutos screen = start(CadastrarProdutos.class);
        View root = root(screen);
        fillProduct(root, "camiseta azul", "789100", "10", "25.5", "4", "6");
        // Each picker opens a dialog list, and pick(…, 0) takes its only row. The values typed in
        // lower case come back in upper case, so "roupas" shows as "ROUPAS".
        click(root, R.id.imgCadProd_PesCat);
        pick(waitList(R.id.listPesCateg_Lista, 1), 0);
        click(root, R.id.imgCadProd_PesUni);
        pick(waitList(R.id.listPesUnid_Lista, 1), 0);
        click(root, R.id.layCadProd_Tamanho);
        pick(waitList(R.id.listListgrad_Lista, 1), 0);
        click(root, R.id.layCadProd_Marca);
        pick(waitList(R.id.listListMarc_Lista, 1), 0);
        assertEquals("ROUPAS", text(root, R.id.campoCadProd_Categoria));
        assertEquals("NIKE", text(root, R.id.campoCadProd_Marca));
        click(root, R.id.layoutCadProd_Salvar);
        assertEquals("Salvo com sucesso!", messageTitle());

        // Produtos/uid must hold exactly one child. valor_venda is read through Number because the
        // database can return it as Long or Double.
        DataSnapshot prods = read("Produtos", uid);
        assertEquals(1, prods.getChildrenCount());
        DataSnapshot p = prods.getChildren().iterator().next();
        assertEquals("CAMISETA AZUL", p.child("produto").getValue());
        assertEquals("ROUPAS", p.child("categoria").getValue());
        assertEquals("UN", p.child("unidade").getValue());
        assertEquals("GG", p.child("tam").getValue());
        assertEquals("NIKE", p.child("marca").getValue());
        assertEquals(25.5, ((Number) p.child("valor_venda").getValue()).doubleValue(), 0);
        assertEquals(true, p.child("aviso_rep_est").getValue());
    }

    /** A product as the register screen stores it. */
    Produtos seed(String name, String code, String cat, String tam, String marca, double cost, double sale, double stock, double min) {
        Produtos p = new Produtos();
        // A random UUID is both the key and the uid field. The category, size and brand uids are
        // "cat-", "tam-" and "marc-" plus the name, matching the keys seedStock writes under
        // Categorias, Tamanhos and Marcas.
        p.setUid(UUID.randomUUID().toString());
        p.setProduto(name); p.setCod_barra(code);
        p.setCategoria(cat); p.setUid_categoria("cat-" + cat);
        p.setTam(tam); p.setUid_tam("tam-" + tam);
        p.setMarca(marca); p.setUid_marc("marc-" + marca);
        p.setUnidade("UN"); p.setUid_unidade("un"); p.setFornecedor(""); p.setUid_fornecedor("");
        p.setValor_custo(cost); p.setValor_venda(sale); p.setEstoque_atual(stock); p.setEstoque_minimo(min);
        p.setAviso_rep_est(true); p.setMonitor_baixa(false); p.setMonitor_rep(false);
        // The write is not waited on; the tests rely on the screens' own wait loops to see it.
        FirebaseDatabase.getInstance().getReference().child("Produtos").child(uid).child(p.getUid()).setValue(p);
        return p;
    }

    /**
     * UID_Funcionario "Administrador" marks the administrator;
     * manualWriteOffOpensOnlyForAnAdministratorWithActivePlan shows that "func-1" is refused.
     */
    static Intent admin() { return new Intent().putExtra("UID_Funcionario", "Administrador"); }

    @Test
    public void listsProductsAndSearchesByWordsAndScannedCode() {
        seed("CAMISETA AZUL", "789100", "ROUPAS", "GG", "NIKE", 10, 25, 4, 6);
        seed("CALCA PRETA", "555", "ROUPAS", "M", "ADIDAS", 30, 80, 10, 2);
        ListarProdutos screen = start(ListarProdutos.class, admin());
        View root = root(screen);
        waitUntil(() -> text(root, R.id.campoPesProd_Qtd).equals("2"));

        // The test expects only CAMISETA AZUL, the product with "azul" in its name and GG as its
        // size; CALCA PRETA has size M.
        type(root, R.id.campoPesProd_Edit, "azul gg");
        waitUntil(() -> text(root, R.id.campoPesProd_Qtd).equals("1"));
        ListView list = root.findViewById(R.id.listPesProd_Lista);
        assertEquals("CAMISETA AZUL", ((Produtos) list.getAdapter().getItem(0)).getProduto());

        // The camera permission is granted before the click, so the screen starts the scan for a
        // result, which the next line picks up.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(root, R.id.imgPesProd_CodBar);
        Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The SCAN_RESULT "555" fed back lands in the search field and leaves only CALCA PRETA,
        // whose code is 555.
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "555"));
        assertEquals("555", text(root, R.id.campoPesProd_Edit));
        waitUntil(() -> text(root, R.id.campoPesProd_Qtd).equals("1")
                && ((Produtos) list.getAdapter().getItem(0)).getProduto().equals("CALCA PRETA"));
    }

    @Test
    public void editsDuplicatesAndDeletesProduct() {
        Produtos camiseta = seed("CAMISETA AZUL", "789100", "ROUPAS", "GG", "NIKE", 10, 25, 4, 6);
        ListarProdutos screen = start(ListarProdutos.class, admin());
        View root = root(screen);
        ListView list = root.findViewById(R.id.listPesProd_Lista);
        waitUntil(() -> text(root, R.id.campoPesProd_Qtd).equals("1"));

        // edit: the options open the register screen on this product
        pick(list, 0);
        // Picking a row opens the options dialog, and Editar starts CadastrarProdutos with that
        // product's UID_Produto.
        tap(R.id.layoutOpProd_Editar);
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(camiseta.getUid(), edit.getStringExtra("UID_Produto"));
        // Robolectric records started activities without running them, so the test builds the form
        // itself from the recorded intent.
        CadastrarProdutos form = start(CadastrarProdutos.class, edit);
        View f = root(form);
        waitUntil(() -> text(f, R.id.campoCadProd_Produto).equals("CAMISETA AZUL"));
        // The sale value of 25.0 is shown as "25".
        assertEquals("25", text(f, R.id.campoCadProd_ValVenda));
        type(f, R.id.campoCadProd_ValVenda, "29.9");
        click(f, R.id.layoutCadProd_Salvar);
        assertEquals("Editado com sucesso!", messageTitle());
        // The success box is dismissed so that later message() calls find the next box instead of
        // this one.
        message().dismiss();
        assertEquals(29.9, ((Number) read("Produtos", uid, camiseta.getUid(), "valor_venda").getValue()).doubleValue(), 0);

        // duplicate
        pick(list, 0);
        tap(R.id.layoutOpProd_Duplicar);
        tap(R.id.layConfDuplicar_Duplicar);
        assertEquals("Sucesso!", messageTitle());
        // The copy shows up in the live list, so the count goes from 1 to 2 without a restart.
        waitUntil(() -> text(root, R.id.campoPesProd_Qtd).equals("2"));

        // delete the original; its copy stays
        FirebaseDatabase.getInstance().getReference().child("Historico_Baixa").child(uid).child(camiseta.getUid()).child("x").setValue("baixa");
        // Both rows are checked for the original's uid because the test does not rely on the
        // list's order after duplication.
        for (int i = 0; i < 2; i++) {
            if (((Produtos) list.getAdapter().getItem(i)).getUid().equals(camiseta.getUid())) { pick(list, i); break; }
        }
        tap(R.id.layoutOpProd_Delete);
        tap(R.id.layoutMsgSimNao_Sim);
        waitUntil(() -> text(root, R.id.campoPesProd_Qtd).equals("1"));
        assertTrue(!read("Produtos", uid, camiseta.getUid()).exists());
        assertTrue(!read("Historico_Baixa", uid, camiseta.getUid()).exists());
        // The remaining row is the copy, which kept the edited 29.9 sale value.
        assertEquals(29.9, ((Produtos) list.getAdapter().getItem(0)).getValor_venda(), 0);
    }

    /**
     * Expected amounts use the JVM default locale's currency format, for example money(340).
     */
    static String money(double v) { return NumberFormat.getCurrencyInstance().format(v); }

    /** Two products of ROUPAS / NIKE / GG (one below its minimum) and one of another kind. */
    void seedStock() {
        // Worked totals for ROUPAS, NIKE and GG: cost 10×4 + 30×10 = 340, sale 25×4 + 80×10 = 900,
        // items 4 + 10 = 14. CAMISETA has 4 of a minimum of 6, so restocking costs 2×10 = 20. BONE
        // has 0 in stock and adds 0 to every total.
        seed("CAMISETA AZUL", "789100", "ROUPAS", "GG", "NIKE", 10, 25, 4, 6);
        seed("CALCA PRETA", "555", "ROUPAS", "GG", "NIKE", 30, 80, 10, 2);
        seed("BONE", "42", "ACESSORIOS", "U", "ADIDAS", 5, 15, 0, 0);
        DatabaseReference root = FirebaseDatabase.getInstance().getReference();
        // Only the ROUPAS category record is written, with its uid and categoria fields, so the
        // category picker lists one row.
        root.child("Categorias").child(uid).child("cat-ROUPAS").child("uid").setValue("cat-ROUPAS");
        root.child("Categorias").child(uid).child("cat-ROUPAS").child("categoria").setValue("ROUPAS");
        for (String name : new String[] {"NIKE", "ADIDAS"}) {
            Marcas m = new Marcas();
            m.setUid("marc-" + name); m.setMarca(name); m.setObs("");
            root.child("Marcas").child(uid).child(m.getUid()).setValue(m);
        }
        for (String name : new String[] {"GG", "U", "M"}) {
            Tamanhos t = new Tamanhos();
            t.setUid("tam-" + name); t.setTam(name); t.setObs("");
            root.child("Tamanhos").child(uid).child(t.getUid()).setValue(t);
        }
    }

    @Test
    public void showsProductsByCategoryWithStockTotals() {
        seedStock();
        ProdutosPorCategoria screen = start(ProdutosPorCategoria.class);
        View root = root(screen);
        click(root, R.id.layoutProdCateg_SelectCateg);
        pick(waitList(R.id.listPesCateg_Lista, 1), 0);
        // With ROUPAS picked, the two products give "2 Itens" and the 340, 900 and 20 totals
        // worked out in seedStock.
        waitUntil(() -> text(root, R.id.campoProdCateg_QtdItem).equals("2 Itens"));
        assertEquals(money(340), text(root, R.id.campoProdCateg_ValCust));
        assertEquals(money(900), text(root, R.id.campoProdCateg_ValVend));
        assertEquals(money(20), text(root, R.id.campoProdCateg_ValRep));
    }

    @Test
    public void showsProductsByBrandAndBySizeWithSummaries() {
        seedStock();
        ProdutosPorMarcas byBrand = start(ProdutosPorMarcas.class, new Intent().putExtra("UID_Marca", "marc-NIKE"));
        View b = root(byBrand);
        waitUntil(() -> text(b, R.id.cpRelProdMarcSimp_QtdProd).equals("2"));
        // The total of 4 + 10 items is shown as a double, "14.0".
        assertEquals("14.0", text(b, R.id.cpRelProdMarcSimp_TotItens));
        // The PDF export's worker draws the title, header, list and summary blocks (PdfDocument itself does not run here).
        assertTrue(byBrand.buildReportBitmap().getHeight() > 0);
        // The complete view shows the cost and sale totals, the one product below its minimum, and
        // the 20 needed to restock it.
        click(b, R.id.radRelProdMarc_Compl);
        assertEquals(money(340), text(b, R.id.cpRelProdMarcComp_Cust));
        assertEquals(money(900), text(b, R.id.cpRelProdMarcComp_Vend));
        assertEquals("1", text(b, R.id.cpRelProdMarcComp_ItensRep));
        assertEquals(money(20), text(b, R.id.cpRelProdMarcComp_CustRep));

        ProdutosPorTamanho bySize = start(ProdutosPorTamanho.class, new Intent().putExtra("UID_Tamanho", "tam-U"));
        View t = root(bySize);
        waitUntil(() -> text(t, R.id.cpRelProdTamSimp_QtdProd).equals("1"));
        click(t, R.id.radRelProdTam_Completo);
        // BONE, the only product of size U, has 0 in stock, so its cost total is 0 and nothing
        // needs restocking.
        assertEquals(money(0), text(t, R.id.cpRelProdTamComp_TotCust));
        assertEquals("0", text(t, R.id.cpRelProdTamComp_ItRep));
        assertTrue(bySize.buildReportBitmap().getHeight() > 0);
    }

    @Test
    public void looksUpPricesByWordsAndScannedCode() {
        seedStock();
        PesquisarPrecoProduto screen = start(PesquisarPrecoProduto.class);
        View root = root(screen);
        // All three products load. "calca" narrows the list to CALCA PRETA, whose row shows 80 and
        // stock "10", while QTDTotal stays "3".
        waitUntil(() -> text(root, R.id.cpPesPrecoProd_QTDLista).equals("3"));
        type(root, R.id.cpPesPrecoProd_Pesq, "calca");
        waitUntil(() -> text(root, R.id.cpPesPrecoProd_QTDLista).equals("1"));
        ListView list = root.findViewById(R.id.listPesPrecoProd_Lista);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(money(80), text(row, R.id.cpItemPreco_Val));
        assertEquals("10", text(row, R.id.cpItemPreco_Est));
        assertEquals("3", text(root, R.id.cpPesPrecoProd_QTDTotal));

        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(root, R.id.layPesPrecoProd_CodBar);
        Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
        // "42" is BONE's code, so the scan leaves only that product.
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "42"));
        waitUntil(() -> text(root, R.id.cpPesPrecoProd_QTDLista).equals("1")
                && ((Produtos) list.getAdapter().getItem(0)).getProduto().equals("BONE"));
    }

    @Test
    public void catalogueAndStockCheckPagesReadTheProducts() throws Exception {
        seedStock();
        Empresa empresa = new Empresa();
        empresa.setEmpresa("LOJA DA ANA");
        FirebaseDatabase.getInstance().getReference().child("Empresa").child(uid).setValue(empresa);
        CatalogoProdutos catalogo = start(CatalogoProdutos.class);
        // The test waits until the activity's empresa field is loaded, so the page reports LOJA DA
        // ANA.
        waitUntil(() -> catalogo.empresa != null);
        ((android.widget.CheckBox) catalogo.findViewById(R.id.checkCatalog_EstPosi)).setChecked(true);
        click(root(catalogo), R.id.layoutCatalog_Pesq);
        WebView web = catalogo.findViewById(R.id.webCatalog_WebView);
        // The page reads its data through the "Android" bridge. The test calls the same getters,
        // and screenAsset confirms that the HTML calls them.
        waitUntil(() -> shadowOf(web).getJavascriptInterface("Android") != null);
        assertEquals("file:///android_asset/Catalogo_Produtos.html", shadowOf(web).getLastLoadedUrl());
        CatalogoProdutos.CatalogoJsBridge page = (CatalogoProdutos.CatalogoJsBridge) shadowOf(web).getJavascriptInterface("Android");
        assertEquals("LOJA DA ANA", page.getEmpresa());
        assertEquals(2, page.getTamanho_Lista());          // only products with stock
        assertEquals("CALCA PRETA", page.getProduto(0));
        assertEquals("80.0", page.getValorVenda(0));
        assertTrue(screenAsset(catalogo, "Catalogo_Produtos.html").contains("Android.getTamanho_Lista()"));

        GerarPDF_Conferir_Estoque conferir = start(GerarPDF_Conferir_Estoque.class);
        WebView web2 = conferir.findViewById(R.id.webPDFConfEst_Web);
        waitUntil(() -> shadowOf(web2).getJavascriptInterface("Android") != null);
        GerarPDF_Conferir_Estoque.ProductJsBridge check = (GerarPDF_Conferir_Estoque.ProductJsBridge) shadowOf(web2).getJavascriptInterface("Android");
        // The stock-check page lists all three products in the order BONE, CALCA PRETA, CAMISETA
        // AZUL, so index 2 holds CAMISETA's minimum, "6.0".
        assertEquals(3, check.getTamanho_Lista());
        assertEquals("BONE", check.getProduto(0));
        assertEquals("6.0", check.getEstoqueMinimo(2));
        assertTrue(screenAsset(conferir, "Rel_Conferir_Estoque.html").contains("Android.getEstoqueAtual(i)"));
    }

    /**
     * The asset's bytes are decoded as UTF-8 so the test can search the page's script text.
     */
    static String screenAsset(Activity a, String name) throws Exception { return new String(a.getAssets().open(name).readAllBytes(), "UTF-8"); }

    @Test
    public void exportsAllProductsToExcel() throws Exception {
        seedStock();
        RelatoriosExcelProdutos screen = start(RelatoriosExcelProdutos.class);
        File xls = new File(screen.getExternalFilesDir("RELATORIOS"), "Relatório dos Produtos Cadastrados.xls");
        // The file is deleted first so the sheet read below is the one written now, not one left
        // from an earlier run.
        xls.delete();
        click(root(screen), R.id.layExcelProd_Todos);
        // once written, the screen opens the sheet (or says no app can open it)
        waitUntil(() -> message() != null || shadowOf(screen.getApplication()).peekNextStartedActivity() != null);
        // Column 1 holds names, row 1 the header, rows 2 to 4 the products and row 5 the count
        // line. Product row order is not assumed, so names are mapped to rows; column 5 holds
        // stock and column 8 the sale price.
        jxl.Sheet sheet = jxl.Workbook.getWorkbook(xls).getSheet(0);
        assertEquals("Lista Produtos", sheet.getName());
        assertEquals("PRODUTO", sheet.getCell(1, 1).getContents());
        assertEquals("Produtos: 3", sheet.getCell(1, 5).getContents());
        java.util.Map<String, Integer> rows = new java.util.HashMap<>();
        for (int r = 2; r < 5; r++) rows.put(sheet.getCell(1, r).getContents(), r);
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("CAMISETA AZUL", "CALCA PRETA", "BONE")), rows.keySet());
        assertEquals("10.0", sheet.getCell(5, rows.get("CALCA PRETA")).getContents());
        assertEquals(money(80), sheet.getCell(8, rows.get("CALCA PRETA")).getContents());
    }

    @Test
    public void showsStockInformationCounts() {
        seedStock();
        // A second category and one supplier are added, so the counts are 2 categories (ROUPAS and
        // ACESSORIOS) and 1 supplier.
        FirebaseDatabase.getInstance().getReference().child("Categorias").child(uid).child("c2").child("categoria").setValue("ACESSORIOS");
        FirebaseDatabase.getInstance().getReference().child("Fornecedores").child(uid).child("f1").child("nome").setValue("MALHARIA");
        InformacoesEstoque screen = start(InformacoesEstoque.class);
        View root = root(screen);
        // The product count shows on two lines. The cost and sale totals match seedStock's 340 and
        // 900 because BONE adds nothing, and the item count is 14.
        waitUntil(() -> text(root, R.id.campoInfoEst_QtdProd).equals("3\nProdutos"));
        assertEquals("2", text(root, R.id.campoInfoEst_Qtd_Categ));
        assertEquals("1", text(root, R.id.campoInfoEst_Qtd_Forn));
        assertEquals(money(340), text(root, R.id.campoInfoEst_ValCus));
        assertEquals(money(900), text(root, R.id.campoInfoEst_ValVend));
        assertEquals("1", text(root, R.id.campoInfoEst_QtdEstBaixo));
        assertEquals(money(20), text(root, R.id.campoInfoEst_CustoRep));
        assertEquals("14 Itens", text(root, R.id.campoInfoEst_QtdItens));
    }

    // ---- rules the jobs rest on ----

    @Test
    public void productFormChecksFieldsPricesAndDuplicateCodes() {
        // The seeded code 789100 is reused by the form below to bring up the duplicate-code
        // prompt.
        seed("CAMISETA AZUL", "789100", "ROUPAS", "GG", "NIKE", 10, 25, 4, 6);
        CadastrarProdutos screen = start(CadastrarProdutos.class);
        View root = root(screen);
        // A null cost leaves the cost field empty, so saving stops at the missing-cost notice.
        fillProduct(root, "bermuda", "789100", null, "20", "5", "1");
        click(root, R.id.layoutCadProd_Salvar);
        assertEquals("Ops, temos um erro aqui!", messageTitle());
        assertEquals("Por favor, você deve informar qual o valor de custo para este produto",
                text(dialogWith(R.id.campoMsgAviso_Msg).getWindow().getDecorView(), R.id.campoMsgAviso_Msg));
        tap(R.id.layoutMsgAviso_OK);

        // A cost of 30 above a sale of 20 gives the "Valor de custo/venda" notice, and the count
        // of 1 shows nothing was saved.
        type(root, R.id.campoCadProd_ValCusto, "30");               // cost above sale
        click(root, R.id.layoutCadProd_Salvar);
        assertEquals("Valor de custo/venda", messageTitle());
        tap(R.id.layoutMsgAviso_OK);
        assertEquals(1, read("Produtos", uid).getChildrenCount());

        // A cost of 12 passes the price check. The reused code then asks first, and
        // layConfDuplCod_Salvar confirms, so the second product is saved.
        type(root, R.id.campoCadProd_ValCusto, "12");               // code already used: asks first
        click(root, R.id.layoutCadProd_Salvar);
        tap(R.id.layConfDuplCod_Salvar);
        assertEquals("Salvo com sucesso!", messageTitle());
        assertEquals(2, read("Produtos", uid).getChildrenCount());
    }

    static int indexOf(ListView list, java.util.function.Predicate<Object> which) {
        // Returns the first adapter position whose item passes the test, and throws AssertionError
        // when none does.
        for (int i = 0; i < list.getAdapter().getCount(); i++) if (which.test(list.getAdapter().getItem(i))) return i;
        throw new AssertionError("not listed");
    }

    @Test
    public void sizesAndBrandsInUseAreNotDeletedButCategoriesAre() {
        seedStock();
        ListaGradeTamanho grade = start(ListaGradeTamanho.class);
        ListView sizes = grade.findViewById(R.id.listListgrad_Lista);
        waitUntil(() -> text(root(grade), R.id.cpListgrad_Qtd).equals("3"));
        // GG is used by seeded products, so deleting it is refused with "Não podemos!". M is
        // unused, so it gets a confirmation and the count goes from 3 to 2.
        pick(sizes, indexOf(sizes, o -> ((Tamanhos) o).getTam().equals("GG")));
        tap(R.id.layOpTam_Delet);
        assertEquals("Não podemos!", messageTitle());
        tap(R.id.layoutMsgAviso_OK);
        pick(sizes, indexOf(sizes, o -> ((Tamanhos) o).getTam().equals("M")));
        tap(R.id.layOpTam_Delet);
        assertEquals("Confirma isto?", messageTitle());
        tap(R.id.layoutMsgSimNao_Sim);
        waitUntil(() -> text(root(grade), R.id.cpListgrad_Qtd).equals("2"));
        assertTrue(read("Tamanhos", uid, "tam-GG").exists());

        ListarMarcas marcas = start(ListarMarcas.class);
        ListView brands = marcas.findViewById(R.id.listListMarc_Lista);
        waitUntil(() -> text(root(marcas), R.id.cpListMarc_Qtd).equals("2"));
        type(root(marcas), R.id.cpListMarc_Pes, "nike");
        // The search runs on the image click, not while typing, and narrows the list to NIKE. NIKE
        // is in use, so deleting it is refused and its record stays.
        click(root(marcas), R.id.imgListMarc_Pes);
        waitUntil(() -> text(root(marcas), R.id.cpListMarc_Qtd).equals("1"));
        pick(brands, indexOf(brands, o -> ((Marcas) o).getMarca().equals("NIKE")));
        tap(R.id.latOpMarc_Delet);
        assertEquals("Não podemos!", messageTitle());
        assertTrue(read("Marcas", uid, "marc-NIKE").exists());

        // the category list asks only for confirmation: a category in use goes too
        ListarCategorias cats = start(ListarCategorias.class);
        ListView catList = cats.findViewById(R.id.listPesCateg_Lista);
        // This list sits in the activity, not in a dialog, so the test waits on its adapter
        // directly instead of using waitList.
        waitUntil(() -> catList.getAdapter() != null && catList.getAdapter().getCount() == 1);
        pick(catList, 0);
        tap(R.id.layoutOpCateg_Delete);
        tap(R.id.layoutMsgSimNao_Sim);
        waitUntil(() -> catList.getAdapter().getCount() == 0);
        // Deleting ROUPAS goes through even though seeded products use it, and the count text
        // reads "Itens listados: 0".
        assertTrue(!read("Categorias", uid, "cat-ROUPAS").exists());
        assertEquals("Itens listados: 0", text(root(cats), R.id.campoPesCateg_Qtd));
    }

    @Test
    public void manualWriteOffOpensOnlyForAnAdministratorWithActivePlan() {
        // Usuarios/uid/Dados_usuario/status is the active-plan flag, set to true first.
        DatabaseReference status = FirebaseDatabase.getInstance().getReference().child("Usuarios").child(uid).child("Dados_usuario").child("status");
        status.setValue(true);
        OpcoesProdutos employee = start(OpcoesProdutos.class, new Intent().putExtra("UID_Funcionario", "func-1"));
        click(root(employee), R.id.layoutOpProd_BaixaManual);
        // An employee id is refused before any plan check, with "Não é possível!".
        assertEquals("Não é possível!", messageTitle());

        OpcoesProdutos admin = start(OpcoesProdutos.class, admin());
        click(root(admin), R.id.layoutOpProd_BaixaManual);
        // An administrator with an active status starts BaixaEstoqueManual. getNextStartedActivity
        // uses up that intent, so the null check below tests only the next click.
        waitUntil(() -> shadowOf(admin).peekNextStartedActivity() != null);
        assertEquals(BaixaEstoqueManual.class.getName(), shadowOf(admin).getNextStartedActivity().getComponent().getClassName());

        // With status false, the administrator gets "Não disponível!" and no activity is started.
        status.setValue(false);
        click(root(admin), R.id.layoutOpProd_BaixaManual);
        assertEquals("Não disponível!", messageTitle());
        assertEquals(null, shadowOf(admin).getNextStartedActivity());
    }
}
