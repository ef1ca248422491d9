/*
 * Drives each stock screen as a user would, then reads the database back to check stock values and
 * history records. Before each test, signIn empties the database and creates a new account. That
 * account's uid keys every path that product, history and the supplier seeds write, and every path
 * that read and stock look up. Firebase answers through listeners on the main looper, so every
 * check that depends on a write or a query goes through waitUntil, which keeps draining the looper
 * until its condition holds.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import static fenvovan.rodsoftware.br.com.fenvovan.ProductsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Fornecedores;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import rodsoftware.br.com.fenvovan.R;

/** The stock part's jobs, each driven from its screen as a user does, on the database stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StockTest {

    /**
     * This is the uid of the account signIn creates, a new one per test, so no test sees another's
     * products or histories.
     */
    String uid;

    @Before
    public void signIn() throws Exception {
        forgetFileProviderRoots();
        // The whole tree is emptied first, so counts such as getChildrenCount begin at zero.
        FirebaseDatabase.getInstance().getReference().removeValue();
        FirebaseAuth.getInstance().signOut();
        // System.nanoTime makes the address differ on every run, so creation never meets an
        // address already taken.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("estoque" + System.nanoTime() + "@teste.com", "segredo1");
        // The uid is read right after the creation call, without waiting on the task that call
        // returns.
        uid = FirebaseAuth.getInstance().getUid();
    }

    /** Like ProductsTest.waitUntil, with room for the screens that query day by day. */
    static void waitUntil(java.util.function.BooleanSupplier done) {
        // Each of at most 2000 rounds drains the main looper so posted listener callbacks run,
        // checks the condition, then sleeps 10 ms. That is about 20 s of sleep before the timeout
        // fails the test with an AssertionError.
        for (int i = 0; i < 2000; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        throw new AssertionError("timed out");
    }

    /**
     * The path segments are walked from the root, so read() with no segments reads the whole tree.
     * The method then waits for one value event. A path with no data still yields a snapshot with
     * 0 children, but a cancelled read is ignored and ends in the waitUntil timeout.
     */
    static DataSnapshot read(String... path) {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference();
        for (String p : path) ref = ref.child(p);
        AtomicReference<DataSnapshot> got = new AtomicReference<>();
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot s) { got.set(s); }
            @Override public void onCancelled(DatabaseError e) { }
        });
        waitUntil(() -> got.get() != null);
        return got.get();
    }

    /**
     * Seeds one product under Produtos/uid/id with barcode 789 plus id, a sale price of twice the
     * cost and all three monitor flags on. Supplier uid f1 matches the supplier the reorder test
     * writes. The object is returned so a test can change it and store it again.
     */
    Produtos product(String id, String name, double stock, double min, double cost) {
        Produtos p = new Produtos();
        p.setUid(id); p.setProduto(name); p.setCod_barra("789" + id); p.setUnidade("un");
        p.setEstoque_atual(stock); p.setEstoque_minimo(min); p.setValor_custo(cost); p.setValor_venda(cost * 2);
        p.setAviso_rep_est(true); p.setMonitor_baixa(true); p.setMonitor_rep(true);
        p.setCategoria("roupas"); p.setFornecedor("Atacado Sul"); p.setUid_fornecedor("f1");
        FirebaseDatabase.getInstance().getReference().child("Produtos").child(uid).child(id).setValue(p);
        return p;
    }

    double stock(String id) { return read("Produtos", uid, id).getValue(Produtos.class).getEstoque_atual(); }

    @Test
    public void restockAddsTheQuantityAndRecordsTheHistory() {
        product("p1", "camiseta", 4, 6, 10);
        ReporEstoque screen = start(ReporEstoque.class, new Intent().putExtra("UID_Funcionario", "Administrador"));
        View root = root(screen);
        click(root, R.id.layoutRepor_PesProd);
        // The search list must show its one row before row 0 is picked.
        pick(waitList(R.id.listPesProd_Lista, 1), 0);
        assertEquals("camiseta", text(root, R.id.campoRepor_Prod));
        type(root, R.id.campoRepEstoq_Qtd, "5");
        type(root, R.id.campoRepEstoq_ValCusto, "12");
        click(root, R.id.layoutRepEstoq_Salvar);
        assertEquals("Sucesso!", messageTitle());
        waitUntil(() -> read("Historico_Rep", uid, "p1").getChildrenCount() == 1);
        assertEquals(9.0, stock("p1"), 0.001);
        DataSnapshot h = read("Historico_Rep", uid, "p1").getChildren().iterator().next();
        assertEquals(4.0, h.child("estoq_anterior").getValue(Double.class), 0.001);
        assertEquals(9.0, h.child("estoque_final").getValue(Double.class), 0.001);
        assertEquals(60.0, h.child("custo_repor").getValue(Double.class), 0.001);
        assertEquals("Administrador", h.child("funcionario").getValue(String.class));
    }

    @Test
    public void manualWriteOffSubtractsTheQuantityAndRecordsTheHistory() {
        // Text that is not a number is refused with a message, which must be dismissed before the
        // retry. Then 10 minus 2.5 leaves 7.5, and uid_cab_venda marks the row BAIXA MANUAL.
        product("p1", "camiseta", 10, 2, 10);
        BaixaEstoqueManual screen = start(BaixaEstoqueManual.class);
        View root = root(screen);
        click(root, R.id.layoutBaixaEstManual_SelectProd);
        pick(waitList(R.id.listPesProd_Lista, 1), 0);
        type(root, R.id.campoBaixaEstManual_QtdBaixa, "abc");
        click(root, R.id.layoutBaixaEstManual_Salvar);
        assertEquals("Ops, quantidade inválida!", messageTitle());
        message().dismiss();
        type(root, R.id.campoBaixaEstManual_QtdBaixa, "2.5");
        click(root, R.id.layoutBaixaEstManual_Salvar);
        waitUntil(() -> read("Historico_Baixa", uid, "p1").getChildrenCount() == 1);
        assertEquals(7.5, stock("p1"), 0.001);
        DataSnapshot h = read("Historico_Baixa", uid, "p1").getChildren().iterator().next();
        assertEquals(10.0, h.child("estoq_anterior").getValue(Double.class), 0.001);
        assertEquals(7.5, h.child("estoque_final").getValue(Double.class), 0.001);
        assertEquals("BAIXA MANUAL", h.child("uid_cab_venda").getValue(String.class));
    }

    /**
     * Returns today shifted by whole days of 86,400,000 ms, formatted dd-MM-yyyy in the default
     * time zone, the form the screens' date fields are given; day(-1) is yesterday.
     */
    static String day(int offset) {
        return new java.text.SimpleDateFormat("dd-MM-yyyy").format(new java.util.Date(System.currentTimeMillis() + offset * 86400000L));
    }

    /**
     * Writes one raw history record under node/uid/p1/id. custo_repor is qty times the fixed cost
     * 10, and uid_cab_venda is BAIXA MANUAL whichever node is used.
     */
    void history(String node, String id, String date, int order, double before, double qty, double after) {
        java.util.Map<String, Object> h = new java.util.HashMap<>();
        h.put("uid", id); h.put("uid_produto", "p1"); h.put("produto", "camiseta"); h.put("unidade", "un");
        h.put("data", date); h.put("hora", "10:00:00"); h.put("ordenacao", order); h.put("funcionario", "Administrador");
        h.put("user_funcionario", "Administrador"); h.put("estoq_anterior", before); h.put("qtd", qty); h.put("estoque_final", after);
        h.put("valor_custo", 10.0); h.put("valor_venda", 20.0); h.put("custo_repor", qty * 10); h.put("uid_cab_venda", "BAIXA MANUAL");
        FirebaseDatabase.getInstance().getReference().child(node).child(uid).child("p1").child(id).setValue(h);
    }

    @Test
    public void historiesListOnlyTheChosenPeriod() {
        // Rows sit 60 days back, yesterday and today. The restock history with its default period
        // is expected to list only r2, and the write-off history with its start set two days back
        // only b1. The movements screen for p1 is expected to list r2 and b1 but not r1.
        product("p1", "camiseta", 7, 6, 10);
        history("Historico_Rep", "r1", day(-60), 1, 1, 3, 4);
        history("Historico_Rep", "r2", day(-1), 2, 4, 5, 9);
        history("Historico_Baixa", "b1", day(0), 1, 9, 2, 7);

        HistoricoReposicoes rep = start(HistoricoReposicoes.class);
        click(root(rep), R.id.laytHistRep_PesProd);
        pick(waitList(R.id.listPesProd_Lista, 1), 0);
        click(root(rep), R.id.laytHistRep_Pes);
        ListView list = rep.findViewById(R.id.listHistRep_Lista);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        HistoricoBaixas baixas = start(HistoricoBaixas.class);
        click(root(baixas), R.id.layHistBaixa_PesProd);
        pick(waitList(R.id.listPesProd_Lista, 1), 0);
        ((TextView) baixas.findViewById(R.id.cpHistBaixa_DatIni)).setText(day(-2));
        click(root(baixas), R.id.layHistBaixa_Pes);
        ListView list2 = baixas.findViewById(R.id.listHistBaixa_Lista);
        waitUntil(() -> list2.getAdapter() != null && list2.getAdapter().getCount() == 1);

        Movimentacoes_Entradas_Saidas mov = start(Movimentacoes_Entradas_Saidas.class, new Intent().putExtra("UID_Produto", "p1"));
        // Waits until the screen has filled in p1 from the UID_Produto extra before searching.
        waitUntil(() -> text(root(mov), R.id.cpOpProdSelec_Produto).equals("camiseta"));
        click(root(mov), R.id.layMovES_Pesquisar);
        ListView list3 = mov.findViewById(R.id.listMovES);
        waitUntil(() -> list3.getAdapter() != null && list3.getAdapter().getCount() == 2);
    }

    void registerSupplier(String name, String city) {
        CadastrarFornecedor screen = start(CadastrarFornecedor.class);
        type(root(screen), R.id.campoCAdForn_Nome, name);
        type(root(screen), R.id.campoCAdForn_Cidade, city);
        type(root(screen), R.id.campoCAdForn_Tel, "5133334444");
        click(root(screen), R.id.layoutCAdForn_Salvar);
        assertEquals("Salvo com sucesso!", messageTitle());
    }

    @Test
    public void registersListsAndDeletesSuppliers() {
        CadastrarFornecedor blank = start(CadastrarFornecedor.class);
        // Saving the empty form must be refused before any supplier is stored.
        click(root(blank), R.id.layoutCAdForn_Salvar);
        assertEquals("Ops, temos um erro aqui!", messageTitle());
        registerSupplier("atacado sul", "Porto Alegre");
        registerSupplier("malhas norte", "Manaus");
        waitUntil(() -> read("Fornecedores", uid).getChildrenCount() == 2);

        ListarFornecedores list = start(ListarFornecedores.class);
        ListView lv = list.findViewById(R.id.listPesForn_Lista);
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        pick(lv, 0);
        tap(R.id.layoutOpFornecedor_Editar);
        // Robolectric only records started activities, so the edit intent is captured and the form
        // is built from it.
        Intent edit = org.robolectric.Shadows.shadowOf(list).getNextStartedActivity();
        CadastrarFornecedor form = start(CadastrarFornecedor.class, edit);
        // A filled name shows the form has loaded the stored supplier.
        waitUntil(() -> !text(root(form), R.id.campoCAdForn_Nome).isEmpty());
        type(root(form), R.id.campoCAdForn_Cidade, "Canoas");
        click(root(form), R.id.layoutCAdForn_Salvar);
        assertEquals("Editado com sucesso!", messageTitle());
        // The key comes from the UID_Fornecedor extra, and upper-casing makes the check pass
        // whatever case the city is stored in.
        assertEquals("CANOAS", read("Fornecedores", uid, edit.getStringExtra("UID_Fornecedor"), "cidade").getValue(String.class).toUpperCase());
        // The list screen's view is reused: row 0 is picked again and deleted after a yes, leaving
        // one supplier.
        pick(lv, 0);
        tap(R.id.layoutOpFornecedor_Delete);
        tap(R.id.layoutMsgSimNao_Sim);
        waitUntil(() -> read("Fornecedores", uid).getChildrenCount() == 1);
    }

    @Test
    public void exportsSuppliersToAnExcelSheet() throws Exception {
        registerSupplier("atacado sul", "Porto Alegre");
        registerSupplier("malhas norte", "Manaus");
        OpcoesFornecedores menu = start(OpcoesFornecedores.class);
        java.io.File file = new java.io.File(menu.getExternalFilesDir("RELATORIOS"), "Relatório dos Fornecedores Cadastrados.xls");
        click(root(menu), R.id.layoutOpForn_Excel);
        // A started activity is taken as the sign that the export is done and the file can be
        // read.
        waitUntil(() -> org.robolectric.Shadows.shadowOf(menu.getApplication()).peekNextStartedActivity() != null);
        jxl.Sheet sheet = jxl.Workbook.getWorkbook(file).getSheet(0);
        String all = "";
        // All cells are joined with | and shown in full if the assertion fails. Names typed in
        // lower case are expected back in upper case.
        for (int r = 0; r < sheet.getRows(); r++) for (jxl.Cell c : sheet.getRow(r)) all += c.getContents() + "|";
        assertTrue(all, all.contains("ATACADO SUL") && all.contains("MALHAS NORTE"));
    }

    @Test
    public void lowStockListsOnlyProductsBelowTheirMinimum() {
        // p1 is below its minimum (2 < 6), p2 sits exactly at it (6 = 6) and p3 is below zero. The
        // default list is expected to hold p1 and p3, so a product at its minimum does not count
        // as low; the negative filter keeps only p3.
        product("p1", "camiseta", 2, 6, 10);
        product("p2", "bermuda", 6, 6, 10);
        product("p3", "meia", -1, 0, 2);
        ProdutosEstoqueBaixo screen = start(ProdutosEstoqueBaixo.class);
        ListView lv = screen.findViewById(R.id.listProdRepor_Lista);
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        click(root(screen), R.id.radProdRepor_Negativo);
        waitUntil(() -> lv.getAdapter().getCount() == 1);
    }

    @Test
    public void quickMovesWriteOffNegativeRowsAndRestockPositiveOnes() {
        product("p1", "camiseta", 10, 2, 10);
        product("p2", "bermuda", 1, 2, 10);
        MovEstoqueRapido screen = start(MovEstoqueRapido.class);
        ListView lv = screen.findViewById(R.id.listMovEstRap_Produtos);
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        for (int row = 0; row < 2; row++) {
            // Each row is built fresh from the adapter and matched by name rather than position,
            // since the list order is not assumed.
            View item = lv.getAdapter().getView(row, null, lv);
            String name = text(item, R.id.cpItListProdMov_Produto).toLowerCase();
            // A negative quantity is a write-off and a positive one a restock: camiseta 10 - 2.5 =
            // 7.5 with a Historico_Baixa row, and bermuda 1 + 3 = 4 with a Historico_Rep row.
            type(item, R.id.cpItListProdMov_QTD, name.contains("camiseta") ? "-2.5" : "3");
            click(item, R.id.layItListProdMov_Salvar);
        }
        waitUntil(() -> read("Historico_Baixa", uid, "p1").getChildrenCount() == 1 && read("Historico_Rep", uid, "p2").getChildrenCount() == 1);
        assertEquals(7.5, stock("p1"), 0.001);
        assertEquals(4.0, stock("p2"), 0.001);
    }

    @Test
    public void supplierProductsAndWhatToReorderFromIt() {
        // The supplier is written directly with uid f1, the supplier uid that product gives every
        // product.
        Fornecedores f = new Fornecedores();
        f.setUid("f1"); f.setNome("ATACADO SUL"); f.setCidade("PORTO ALEGRE"); f.setUf("RS"); f.setTelefone("5133334444");
        FirebaseDatabase.getInstance().getReference().child("Fornecedores").child(uid).child("f1").setValue(f);
        product("p1", "camiseta", 2, 6, 10);
        product("p2", "bermuda", 8, 6, 10);

        // Both of f1's products are listed first, and the low filter then keeps only p1, whose
        // stock 2 is below its minimum 6. The reorder screen for f1 is expected to count 2
        // products and 1 to reorder.
        ProdutosPorFornecedor products = start(ProdutosPorFornecedor.class);
        click(root(products), R.id.layoutProdForn_Select);
        pick(waitList(R.id.listPesForn_Lista, 1), 0);
        ListView lv = products.findViewById(R.id.listProdForn_Lista);
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        click(root(products), R.id.radioProdForn_Baixo);
        click(root(products), R.id.imgProdForn_Pesq);
        waitUntil(() -> lv.getAdapter().getCount() == 1);

        ReposicaoPorFornecedor reorder = start(ReposicaoPorFornecedor.class);
        click(root(reorder), R.id.layRepForn_Pesq);
        pick(waitList(R.id.listPesForn_Lista, 1), 0);
        waitUntil(() -> text(root(reorder), R.id.cpRepForn_QtdRepor).equals("1"));
        assertEquals("2", text(root(reorder), R.id.cpRepForn_QtdProd));
    }

    // ---- rules the jobs rest on ----

    @Test
    public void restockOfAnUnmonitoredProductChangesStockWithoutHistory() {
        // monitor_rep is switched off and stored before the screen opens. The text x gets Ops!,
        // then 4 + 1.5 = 5.5 is saved while Historico_Rep stays empty for this account.
        Produtos p = product("p1", "camiseta", 4, 6, 10);
        p.setMonitor_rep(false);
        FirebaseDatabase.getInstance().getReference().child("Produtos").child(uid).child("p1").setValue(p);
        ReporEstoque screen = start(ReporEstoque.class, new Intent().putExtra("UID_Funcionario", "Administrador"));
        click(root(screen), R.id.layoutRepor_PesProd);
        pick(waitList(R.id.listPesProd_Lista, 1), 0);
        type(root(screen), R.id.campoRepEstoq_Qtd, "x");
        click(root(screen), R.id.layoutRepEstoq_Salvar);
        assertEquals("Ops!", messageTitle());
        message().dismiss();
        type(root(screen), R.id.campoRepEstoq_Qtd, "1.5");
        click(root(screen), R.id.layoutRepEstoq_Salvar);
        assertEquals("Sucesso!", messageTitle());
        assertEquals(5.5, stock("p1"), 0.001);
        assertEquals(0, read("Historico_Rep", uid).getChildrenCount());
    }

    @Test
    public void movementsPeriodMustNotEndBeforeItStarts() {
        product("p1", "camiseta", 4, 6, 10);
        Movimentacoes_Entradas_Saidas mov = start(Movimentacoes_Entradas_Saidas.class, new Intent().putExtra("UID_Produto", "p1"));
        waitUntil(() -> text(root(mov), R.id.cpOpProdSelec_Produto).equals("camiseta"));
        ((TextView) mov.findViewById(R.id.cpMovES_DatIni)).setText(day(1));
        ((TextView) mov.findViewById(R.id.cpMovES_DatFim)).setText(day(0));
        click(root(mov), R.id.layMovES_Pesquisar);
        assertEquals("Período inválido!", messageTitle());
    }
}
