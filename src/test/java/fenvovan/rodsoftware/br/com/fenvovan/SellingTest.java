/*
 * Drives the app's sale, budget, observation and delivery screens under Robolectric the way a user
 * would, and checks what they write to the Firebase database. Each test takes a fresh user id from
 * the support helpers, seeds that user's nodes with setValue, calls settle, opens a screen with
 * the extras it reads, taps views and dialog rows, and then reads the stored nodes back. The
 * static helpers here build seed records with fixed uids (client c1, sale v1, products and budgets
 * by given uid) and wrap repeated taps such as adding a product to the cart or applying a
 * discount. Expected totals are worked out from the seeded prices, quantities and costs.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import static fenvovan.rodsoftware.br.com.fenvovan.SellingTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Orcamento;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Orcamento;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Observacoes;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import rodsoftware.br.com.fenvovan.R;

/** Selling jobs run from their screens as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class SellingTest {

    /**
     * Runs after every test, including a failed one, so screens and dialogs from one test are
     * closed before the next test opens its own.
     */
    @After
    public void closeScreens() {
        closeAll();
    }

    /**
     * Builds a client record with uid and nome, empty apelido, telefone and celular, and status
     * true; callers can add address fields to the returned map before writing it.
     */
    static Map<String, Object> client(String uid, String nome) {
        return map("uid", uid, "nome", nome, "apelido", "", "telefone", "", "celular", "", "status", true);
    }

    /**
     * With one client stored, picking that client's row and tapping Iniciar must write exactly one
     * open sale header under Cab_Venda and start Vendendo with the header's uid.
     */
    @Test
    public void startSaleForClientCreatesOpenHeaderAndOpensVendendo() {
        String user = freshUser();
        ref("Clientes").child(user).child("c1").setValue(client("c1", "MARIA SILVA"));
        settle();
        // The seller name comes from the UID_Funcionario extra and is expected back in the
        // header's vendedor field.
        Intent start = new Intent().putExtra("UID_Funcionario", "Administrador");
        IniciarVenda screen = open(IniciarVenda.class, start);
        ListView clients = screen.findViewById(R.id.listIniVend_Clientes);
        // The list must hold only the seeded client, so row 0 is MARIA SILVA.
        assertEquals(1, clients.getAdapter().getCount());
        tapRow(clients, 0);
        screen.findViewById(R.id.btnIniVend_Iniciar).performClick();
        settle();
        DataSnapshot headers = read("Cab_Venda/" + user);
        assertEquals(1, headers.getChildrenCount());
        Cabecalho_Venda header = headers.getChildren().iterator().next().getValue(Cabecalho_Venda.class);
        assertEquals("MARIA SILVA", header.getCliente());
        assertEquals("ABERTA", header.getStatus());
        assertEquals("Administrador", header.getVendedor());
        // The first sale of a fresh user is expected to get ordenacao 1.
        assertEquals(1, header.getOrdenacao());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(Vendendo.class.getName(), next.getComponent().getClassName());
        assertEquals(header.getUid(), next.getStringExtra("UID_Cab_Venda"));
    }

    /**
     * Writes a product under Produtos/user/uid with the given stock, sale price and cost; the
     * barcode is 789 followed by the uid, so each product gets a different one, and estoque_minimo
     * is 1.0 with monitor_baixa false.
     */
    static void product(String user, String uid, String nome, double stock, double price, double cost) {
        ref("Produtos/" + user + "/" + uid).setValue(map("uid", uid, "produto", nome, "cod_barra", "789" + uid, "estoque_atual", stock,
                "estoque_minimo", 1.0, "valor_venda", price, "valor_custo", cost, "monitor_baixa", false));
    }

    /** An open sale of client MARIA with no items; returns its uid. */
    static String openSale(String user) {
        // The sale always has uid v1 with zero total, restante and lucro, so each fresh user has
        // at most one seeded sale and every amount checked later comes only from what the test
        // adds.
        ref("Cab_Venda/" + user + "/v1").setValue(map("uid", "v1", "cliente", "MARIA SILVA", "uid_cliente", "c1",
                "status", "ABERTA", "total", 0.0, "restante", 0.0, "lucro", 0.0, "ordenacao", 1, "vendedor", "Administrador"));
        settle();
        return "v1";
    }

    /**
     * Reads the product back and returns estoque_atual, so stock checks see the stored value and
     * not what the screen shows.
     */
    static double stockOf(String user, String product) {
        return read("Produtos/" + user + "/" + product).getValue(Produtos.class).getEstoque_atual();
    }

    /** Taps the product named nome in Vendendo's list and returns its add dialog. */
    static Dialog addDialog(Vendendo screen, String nome) {
        // Searches the whole product list by name because the tests do not rely on the adapter's
        // row order.
        ListView products = screen.findViewById(R.id.listVender_Produtos);
        for (int i = 0; i < products.getAdapter().getCount(); i++) {
            if (((Produtos) products.getAdapter().getItem(i)).getProduto().equals(nome)) {
                tapRow(products, i);
                return dialogWith(R.id.campo_QTD);
            }
        }
        // Reached only when no row has that name, which fails the test with the missing name.
        throw new AssertionError("no product " + nome);
    }

    /** Taps the product named nome in Vendendo's list, types the quantity and adds it to the cart. */
    static void addToCart(Vendendo screen, String nome, String quantity) {
        // Leaves the discount fields as the dialog opens them, so the line is added at full price.
        Dialog dialog = addDialog(screen, nome);
        type(dialog, R.id.campo_QTD, quantity);
        dialog.findViewById(R.id.lay_AddCar).performClick();
        settle();
    }

    /** The saved cart line of product in sale. */
    static Detalhe_Venda line(String user, String sale, String product) {
        // Scans every line of the sale and returns the first whose uid_produto matches; line uids
        // are created by the app, so the product uid is the only known key.
        for (DataSnapshot line : read("Det_Venda/" + user + "/" + sale).getChildren()) {
            Detalhe_Venda d = line.getValue(Detalhe_Venda.class);
            if (product.equals(d.getUid_produto())) {
                return d;
            }
        }
        throw new AssertionError("no line of " + product);
    }

    /**
     * Worked numbers: ARROZ 2 x 10.00 = 20.00 and FEIJAO 1 x 4.00 = 4.00 give a total of 24.00;
     * profit is 2 x (10 - 6) + 1 x (4 - 2) = 10.00; stock falls from 10 to 8 and from 5 to 4.
     */
    @Test
    public void sellingTwoProductsLowersStockAndFinishingTotalsTheSale() {
        String user = freshUser();
        product(user, "p1", "ARROZ", 10, 10.0, 6.0);
        product(user, "p2", "FEIJAO", 5, 4.0, 2.0);
        String sale = openSale(user);
        Intent start = new Intent().putExtra("UID_Cab_Venda", sale).putExtra("UID_Funcionario", "Administrador");
        Vendendo screen = open(Vendendo.class, start);
        addToCart(screen, "ARROZ", "2");
        addToCart(screen, "FEIJAO", "1");
        // Each product added becomes its own line under Det_Venda, and stock is already lowered
        // when the item is added, before the sale is finished.
        assertEquals(2, read("Det_Venda/" + user + "/" + sale).getChildrenCount());
        assertEquals(8.0, stockOf(user, "p1"), 0.001);
        assertEquals(4.0, stockOf(user, "p2"), 0.001);
        assertEquals(2, ((ListView) screen.findViewById(R.id.listVender_Carrinho)).getAdapter().getCount());
        // Finishing asks for confirmation; tapping Sim must total the sale, set it to PENDENTE and
        // open ReciboVenda.
        screen.findViewById(R.id.btnVender_Finalizar).performClick();
        tapInDialog(R.id.layoutMsgSimNao_Sim);
        settle();
        Cabecalho_Venda header = read("Cab_Venda/" + user + "/" + sale).getValue(Cabecalho_Venda.class);
        assertEquals(24.0, header.getTotal(), 0.001);
        assertEquals(10.0, header.getLucro(), 0.001);
        assertEquals("PENDENTE", header.getStatus());
        assertEquals(ReciboVenda.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Writes a sale line straight to the database, with valor_total = qty x price and lucro = qty
     * x (price - cost); for 2 x 10.00 at cost 6.00 that is 20.00 and 8.00, with no discount or
     * addition.
     */
    static void item(String user, String sale, String uid, String product, String tipo, double qty, double price, double cost) {
        ref("Det_Venda/" + user + "/" + sale + "/" + uid).setValue(map("uid", uid, "uid_cabecalho", sale, "uid_produto", product,
                "produto", product, "tipo_item", tipo, "quantidade", qty, "valor_uni", price, "valor_total", qty * price,
                "lucro", qty * (price - cost), "desconto", 0.0, "acrescimo", 0.0));
    }

    /**
     * Stock is seeded as if the items were already sold (ARROZ 8 after 2 taken, FEIJAO 4 after 1),
     * so deleting the ARROZ line must bring ARROZ back to 10 and leave FEIJAO at 4.
     */
    @Test
    public void removingACartItemReturnsItsQuantityToStock() {
        String user = freshUser();
        product(user, "p1", "ARROZ", 8, 10.0, 6.0);
        product(user, "p2", "FEIJAO", 4, 4.0, 2.0);
        String sale = openSale(user);
        item(user, sale, "d1", "p1", "PRODUTO", 2, 10.0, 6.0);
        item(user, sale, "d2", "p2", "PRODUTO", 1, 4.0, 2.0);
        settle();
        ConsultarCarrinho screen = open(ConsultarCarrinho.class, new Intent().putExtra("UID_Cab_Venda", sale));
        ListView cart = screen.findViewById(R.id.listDetCarrinho_Produtos);
        assertEquals(2, cart.getAdapter().getCount());
        // The adapter's order is not fixed, so the row holding line d1 is found by uid before it
        // is tapped.
        int row = ((Detalhe_Venda) cart.getAdapter().getItem(0)).getUid().equals("d1") ? 0 : 1;
        tapRow(cart, row);
        // Tapping a row opens an options dialog; Delet then asks for confirmation, and only Sim
        // deletes the line.
        tapInDialog(R.id.layoutOpCarr_Delet);
        tapInDialog(R.id.layoutMsgSimNao_Sim);
        settle();
        assertEquals(1, read("Det_Venda/" + user + "/" + sale).getChildrenCount());
        assertEquals(10.0, stockOf(user, "p1"), 0.001);
        assertEquals(4.0, stockOf(user, "p2"), 0.001);
        assertEquals(1, cart.getAdapter().getCount());
        // Only FEIJAO's 1 x 4.00 is left, so the cart total shown must be 4.00 in the screen's own
        // currency format.
        assertEquals(screen.formatCurrency(4.0), text(screen, R.id.campoDetCarrinho_Total));
    }

    /**
     * Worked numbers: the sale starts with 1 x ARROZ at 10.00; adding 3 more lowers stock from 10
     * to 7 and brings the total to 10.00 + 30.00 = 40.00, and the added quantity must leave one
     * entry under Historico_Baixa for p1.
     */
    @Test
    public void addingProductsToAnOpenSaleLowersStockAndRecordsTheWriteOff() {
        String user = freshUser();
        product(user, "p1", "ARROZ", 10, 10.0, 6.0);
        String sale = openSale(user);
        item(user, sale, "d1", "p1", "PRODUTO", 1, 10.0, 6.0);
        settle();
        DetalhesVenda screen = open(DetalhesVenda.class, new Intent().putExtra("UID_Cab_Venda", sale).putExtra("UID_Funcionario", "Administrador"));
        assertEquals("MARIA SILVA", text(screen, R.id.campoDetVenda_Cli));
        // Row 0 is ARROZ, the only product stored, and tapping it opens the add dialog that the
        // next line waits for.
        tapRow(screen.findViewById(R.id.listDetVenda_Produtos), 0);
        Dialog add = dialogWith(R.id.campoAddProdList_Qtd);
        type(add, R.id.campoAddProdList_Qtd, "3");
        add.findViewById(R.id.layoutAddProdList_Salvar).performClick();
        settle();
        // Adding the same product again is expected to write a second line, not raise the quantity
        // of the first.
        assertEquals(2, read("Det_Venda/" + user + "/" + sale).getChildrenCount());
        assertEquals(7.0, stockOf(user, "p1"), 0.001);
        assertEquals(1, read("Historico_Baixa/" + user + "/p1").getChildrenCount());
        assertEquals(screen.formatCurrency(40.0), text(screen, R.id.campoDetVenda_Total));
        screen.findViewById(R.id.btnDetVenda_Finalizar).performClick();
        tapInDialog(R.id.layoutMsgSimNao_Sim);
        settle();
        Cabecalho_Venda header = read("Cab_Venda/" + user + "/" + sale).getValue(Cabecalho_Venda.class);
        assertEquals(40.0, header.getTotal(), 0.001);
        assertEquals("PENDENTE", header.getStatus());
    }

    /** Opens AplicarDescontoVenda for sale, picks the mode, types the value and saves. */
    static void discount(String sale, boolean percent, String value) {
        AplicarDescontoVenda screen = open(AplicarDescontoVenda.class, new Intent().putExtra("UID_Cab_Venda", sale));
        // The radio button chooses which field is read: the percentage field or the amount in
        // reais.
        int radio = percent ? R.id.radioDescVend_Percent : R.id.radioDescVend_Reais;
        ((android.widget.RadioButton) screen.findViewById(radio)).performClick();
        ((EditText) screen.findViewById(percent ? R.id.campoDescVend_Percent : R.id.campoDescVend_Reais)).setText(value);
        screen.findViewById(R.id.layoutDescVend_Salvar).performClick();
        settle();
        // A saved discount is expected to close the screen; a refused one keeps it open, as the
        // refusal test checks.
        assertEquals(true, screen.isFinishing());
    }

    /**
     * Worked numbers: 10% of 200.00 is 20.00, giving 180.00; then 15.50 off gives 164.50; profit
     * falls by the same 35.50, from 80.00 to 44.50.
     */
    @Test
    public void percentageAndAmountDiscountsAddNegativeLinesAndLowerTheTotals() {
        String user = freshUser();
        String sale = openSale(user);
        // The header fields are written one by one after openSale so the discount has a non-zero
        // total, remainder and profit to work on.
        ref("Cab_Venda").child(user).child(sale).child("total").setValue(200.0);
        ref("Cab_Venda").child(user).child(sale).child("restante").setValue(200.0);
        ref("Cab_Venda").child(user).child(sale).child("lucro").setValue(80.0);
        settle();
        discount(sale, true, "10");
        discount(sale, false, "15.50");
        Cabecalho_Venda header = read("Cab_Venda/" + user + "/" + sale).getValue(Cabecalho_Venda.class);
        assertEquals(164.5, header.getTotal(), 0.001);
        assertEquals(164.5, header.getRestante(), 0.001);
        assertEquals(44.5, header.getLucro(), 0.001);
        // Each discount is stored as a sale line of type DESCONTO with a negative valor_total, so
        // the lines must add up to -20.00 + -15.50 = -35.50.
        double lines = 0;
        for (DataSnapshot line : read("Det_Venda/" + user + "/" + sale).getChildren()) {
            Detalhe_Venda d = line.getValue(Detalhe_Venda.class);
            assertEquals("DESCONTO", d.getTipo_item());
            lines += d.getValor_total();
        }
        assertEquals(-35.5, lines, 0.001);
    }

    /**
     * Opens the form with an empty intent, since registering needs no extras, and saves one
     * observation with the given title and text.
     */
    static void registerObservation(String title, String text) {
        CadastrarObservacoes form = open(CadastrarObservacoes.class, new Intent());
        type(form, R.id.cpCadObs_Titulo, title);
        type(form, R.id.cpCadObs_Obs, text);
        form.findViewById(R.id.layCadObs_Save).performClick();
        settle();
    }

    /**
     * Both title and text are stored in upper case with outer spaces removed, so Entrega becomes
     * ENTREGA and the padded text becomes GARANTIA DE 90 DIAS.
     */
    @Test
    public void observationsAreRegisteredListedAndDeleted() {
        String user = freshUser();
        OpcoesObservacoes menu = open(OpcoesObservacoes.class, new Intent());
        menu.findViewById(R.id.layOpObs_Novo).performClick();
        // Novo on the menu must start the register form; the form is then opened directly, as a
        // started intent is only recorded under Robolectric.
        assertEquals(CadastrarObservacoes.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        registerObservation("Entrega", "entregar pela manha");
        registerObservation("Garantia", " garantia de 90 dias ");
        DataSnapshot stored = read("Obs/" + user);
        assertEquals(2, stored.getChildrenCount());
        ListarObservacoes list = open(ListarObservacoes.class, new Intent());
        ListView rows = list.findViewById(R.id.listListObs_Lista);
        assertEquals(2, rows.getAdapter().getCount());
        // Row 0 is expected to be the first observation registered, ENTREGA, so tapping row 1
        // deletes GARANTIA.
        Observacoes first = (Observacoes) rows.getAdapter().getItem(0);
        assertEquals("ENTREGA", first.getTit());
        assertEquals("ENTREGAR PELA MANHA", first.getObs());
        tapRow(rows, 1);
        tapInDialog(R.id.layOpObs_Delet);
        tapInDialog(R.id.layoutMsgSimNao_Sim);
        settle();
        // Read again after the delete so the count comes from the database, while the adapter
        // check below shows the list dropped the row too.
        stored = read("Obs/" + user);
        assertEquals(1, stored.getChildrenCount());
        assertEquals("ENTREGA", stored.getChildren().iterator().next().getValue(Observacoes.class).getTit());
        assertEquals(1, rows.getAdapter().getCount());
    }

    /**
     * The note can be typed, which is stored trimmed and upper cased, or taken from a saved
     * observation, which replaces the typed note when saved again.
     */
    @Test
    public void saleNoteIsWrittenFromTextAndFromASavedObservation() {
        String user = freshUser();
        String sale = openSale(user);
        // The saved observation is already upper case, so its text is expected back unchanged in
        // the sale's obs field.
        Observacoes saved = new Observacoes();
        saved.setUid("o1");
        saved.setTit("GARANTIA");
        saved.setObs("GARANTIA DE 90 DIAS");
        ref("Obs").child(user).child("o1").setValue(saved);
        settle();
        ObservacoesVenda screen = open(ObservacoesVenda.class, new Intent().putExtra("UID_Cab_Venda", sale));
        assertEquals("MARIA SILVA", text(screen, R.id.cpObsVend_Cli));
        type(screen, R.id.cpObsVend_Obs, " cliente busca na loja ");
        screen.findViewById(R.id.layObsVend_Save).performClick();
        settle();
        assertEquals("CLIENTE BUSCA NA LOJA", read("Cab_Venda/" + user + "/" + sale + "/obs").getValue());
        // Galeria opens a dialog listing the saved observations; picking row 0 fills the note
        // field with that observation's text.
        screen.findViewById(R.id.layObsVend_Galeria).performClick();
        settle();
        Dialog gallery = dialogWith(R.id.listListObs_Lista);
        ListView rows = gallery.findViewById(R.id.listListObs_Lista);
        assertEquals(1, rows.getAdapter().getCount());
        tapRow(rows, 0);
        screen.findViewById(R.id.layObsVend_Save).performClick();
        settle();
        assertEquals("GARANTIA DE 90 DIAS", read("Cab_Venda/" + user + "/" + sale + "/obs").getValue());
    }

    /**
     * One PRODUTO line and one SERVICO line are seeded, so both count fields must read 1; Copiar
     * must copy the client's stored address into the delivery fields.
     */
    @Test
    public void deliveryScreenShowsTheSaleClientItemsAndAddress() {
        String user = freshUser();
        // Address fields are added to the basic client map; uf holds the full label so that it can
        // match an item of the state spinner.
        Map<String, Object> maria = client("c1", "MARIA SILVA");
        maria.putAll(map("celular", "11 99999-0000", "rua", "RUA DAS FLORES", "numero", "12", "bairro", "CENTRO",
                "cidade", "SANTOS", "uf", "SP - São Paulo"));
        ref("Clientes").child(user).child("c1").setValue(maria);
        String sale = openSale(user);
        item(user, sale, "d1", "p1", "PRODUTO", 2, 10.0, 6.0);
        item(user, sale, "d2", "SERVICO", "SERVICO", 1, 30.0, 30.0);
        settle();
        CadastrarEntrega screen = open(CadastrarEntrega.class, new Intent().putExtra("UID_Cab_Venda", sale));
        assertEquals("MARIA SILVA", text(screen, R.id.campoEntrega_Cliente));
        assertEquals("11 99999-0000", text(screen, R.id.campoEntrega_Celular));
        assertEquals("1", text(screen, R.id.campoEntrega_QtdProd));
        assertEquals("1", text(screen, R.id.campoEntrega_QtdServ));
        screen.findViewById(R.id.layoutEntrega_Copiar).performClick();
        assertEquals("RUA DAS FLORES", text(screen, R.id.campoEntrega_Rua));
        assertEquals("SANTOS", text(screen, R.id.campoEntrega_Cidade));
        assertEquals("SP - São Paulo", ((android.widget.Spinner) screen.findViewById(R.id.spinerEntrega_UF)).getSelectedItem());
    }

    /**
     * Whether a new budget may start depends on the user's Dados_usuario status: with false no
     * screen starts and a Não liberado! notice is shown; after it is set to true the same tap
     * starts IniciarOrcamento.
     */
    @Test
    public void budgetsMenuOpensNewBudgetOnlyForPremium() {
        String user = freshUser();
        ref("Usuarios").child(user).child("Dados_usuario").child("status").setValue(false);
        settle();
        OpcoesOrcamento menu = open(OpcoesOrcamento.class, new Intent());
        menu.findViewById(R.id.layOpOrc_Novo).performClick();
        assertEquals(null, shadowOf(menu).getNextStartedActivity());
        assertEquals("Não liberado!", ((android.widget.TextView) dialogWith(R.id.campoMsgAviso_Titulo)
                .findViewById(R.id.campoMsgAviso_Titulo)).getText().toString());
        ref("Usuarios").child(user).child("Dados_usuario").child("status").setValue(true);
        settle();
        menu.findViewById(R.id.layOpOrc_Novo).performClick();
        assertEquals(IniciarOrcamento.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Worked numbers: 3 x ARROZ at 10.00 is 30.00, less a 5.00 discount plus a 2.00 addition is
     * 27.00; the 50.00 service brings the budget to 77.00.
     */
    @Test
    public void budgetIsStartedFilledWithProductsAndServicesAndFinished() {
        String user = freshUser();
        ref("Clientes").child(user).child("c1").setValue(client("c1", "MARIA SILVA"));
        product(user, "p1", "ARROZ", 10, 10.0, 6.0);
        settle();
        IniciarOrcamento start = open(IniciarOrcamento.class, new Intent().putExtra("UID_Funcionario", "Administrador"));
        tapRow(start.findViewById(R.id.listIniOrc_Clientes), 0);
        start.findViewById(R.id.layIniOrc_IniOrc).performClick();
        settle();
        DataSnapshot headers = read("Cab_Orc/" + user);
        assertEquals(1, headers.getChildrenCount());
        Cabecalho_Orcamento header = headers.getChildren().iterator().next().getValue(Cabecalho_Orcamento.class);
        assertEquals("MARIA SILVA", header.getCli());
        // A started budget has status GERANDO until it is finished.
        assertEquals("GERANDO", header.getStatus());
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(PreencherOrcamento.class.getName(), next.getComponent().getClassName());
        PreencherOrcamento fill = open(PreencherOrcamento.class, next);
        // Finishing a budget with no lines must be refused with a notice, and no progress dialog
        // may be left showing behind it.
        fill.findViewById(R.id.layPreencOrc_Finalizar).performClick();
        settle();
        assertEquals("Não podemos finalizar!", text(dialogWith(R.id.campoMsgAviso_Titulo), R.id.campoMsgAviso_Titulo));
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        tapInDialog(R.id.layoutMsgAviso_OK);
        fill.findViewById(R.id.layPreencOrc_AddProduto).performClick();
        settle();
        // The product search list holds only ARROZ, so row 0 is the product whose quantity,
        // discount and addition are typed next.
        tapRow(dialogWith(R.id.listPesProd_Lista).findViewById(R.id.listPesProd_Lista), 0);
        Dialog product = dialogWith(R.id.cpAddProdOrc_QTD);
        type(product, R.id.cpAddProdOrc_QTD, "3");
        type(product, R.id.cpAddProdOrc_Desc, "5");
        type(product, R.id.cpAddProdOrc_Acres, "2");
        product.findViewById(R.id.layAddProdOrc_AddProd).performClick();
        settle();
        fill.findViewById(R.id.layPreencOrc_AddServico).performClick();
        Dialog service = dialogWith(R.id.cpInsServOrc_Servico);
        type(service, R.id.cpInsServOrc_Servico, "instalacao");
        type(service, R.id.cpInsServOrc_Valor, "50");
        service.findViewById(R.id.layInsServOrc_Save).performClick();
        settle();
        DataSnapshot lines = read("Det_Orc/" + user + "/" + header.getUid());
        assertEquals(2, lines.getChildrenCount());
        for (DataSnapshot line : lines.getChildren()) {
            Detalhe_Orcamento d = line.getValue(Detalhe_Orcamento.class);
            assertEquals(d.getTp().equals("PRODUTO") ? 27.0 : 50.0, d.getVal_total(), 0.001);
        }
        assertEquals(fill.formatCurrency(77.0), text(fill, R.id.cpPreencOrc_TotalOrc));
        fill.findViewById(R.id.layPreencOrc_Finalizar).performClick();
        settle();
        // The header is read again because the copy taken at the start still holds status GERANDO.
        header = read("Cab_Orc/" + user + "/" + header.getUid()).getValue(Cabecalho_Orcamento.class);
        assertEquals(77.0, header.getTotal(), 0.001);
        assertEquals("FINALIZADO", header.getStatus());
        assertEquals(ReciboOrcamento.class.getName(), shadowOf(fill).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Seeds a budget dated today and one SERVICO line INSTALACAO whose unit and total price equal
     * the budget total, keyed l plus the budget uid.
     */
    static void budget(String user, String uid, String status, double total) throws Exception {
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("dd-MM-yyyy");
        // Formatting today's date as dd-MM-yyyy and parsing it back drops the time of day, so
        // ts_orc is the start of today in the default time zone, in seconds.
        long today = day.parse(day.format(new java.util.Date())).getTime() / 1000;
        ref("Cab_Orc/" + user + "/" + uid).setValue(map("uid", uid, "uid_cli", "c1", "cli", "MARIA SILVA", "status", status,
                "total", total, "val_transp", 0.0, "form_pgto", "A COMBINAR", "obs_orc", "", "obs_int", "",
                "vend", "Administrador", "user_vend", "Administrador", "ts_orc", today, "ts_val", 0L));
        ref("Det_Orc/" + user + "/" + uid + "/l" + uid).setValue(map("uid", "l" + uid, "uid_cab", uid, "item", "INSTALACAO",
                "tp", "SERVICO", "qtd", 1.0, "acres", 0.0, "desc", 0.0, "val_uni", total, "val_total", total));
        settle();
    }

    /** Opens the options of the budget uid in ListaOrcamentos' list. */
    static void budgetOptions(ListView list, String uid) {
        // Finds the budget by uid because the list order is not fixed, then taps its row to open
        // the options dialog.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Cabecalho_Orcamento) list.getAdapter().getItem(i)).getUid().equals(uid)) {
                tapRow(list, i);
                return;
            }
        }
        // Reached only when no listed budget has that uid.
        throw new AssertionError("no budget " + uid);
    }

    /**
     * Worked numbers: budgets of 30.00 and 70.00 must be counted as 2 with a total of 100.00.
     */
    @Test
    public void budgetsAreListedPrintedOnlyWhenFinishedAndDeletedWithTheirLines() throws Exception {
        String user = freshUser();
        ref("Clientes").child(user).child("c1").setValue(client("c1", "MARIA SILVA"));
        budget(user, "b1", "GERANDO", 30.0);
        budget(user, "b2", "FINALIZADO", 70.0);
        ListaOrcamentos screen = open(ListaOrcamentos.class, new Intent().putExtra("UID_Funcionario", "Administrador"));
        // The list is filled only after Pesq is tapped, so the counts are checked after the search
        // settles.
        screen.findViewById(R.id.layListOrc_Pesq).performClick();
        settle();
        ListView list = screen.findViewById(R.id.listListOrc_Lista);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2", text(screen, R.id.cpListOrc_QtdOrc));
        assertEquals(screen.formatarMoeda(100.0), text(screen, R.id.cpListOrc_Total));
        budgetOptions(list, "b2");
        tapInDialog(R.id.layOpCabOrc_Print);
        Intent print = shadowOf(screen).getNextStartedActivity();
        assertEquals(ReciboOrcamento.class.getName(), print.getComponent().getClassName());
        assertEquals("b2", print.getStringExtra("UID_Cab_Orcamento"));
        budgetOptions(list, "b1");
        // b1 is still GERANDO, so Print must start nothing; its options dialog is then used for
        // Delet.
        tapInDialog(R.id.layOpCabOrc_Print);
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        tapInDialog(R.id.layOpCabOrc_Delet);
        tapInDialog(R.id.layoutMsgSimNao_Sim);
        settle();
        // Deleting b1 must remove both its header and its lines, while b2's lines stay.
        assertEquals(false, read("Cab_Orc/" + user + "/b1").exists());
        assertEquals(false, read("Det_Orc/" + user + "/b1").exists());
        assertEquals(true, read("Det_Orc/" + user + "/b2").exists());
        assertEquals(1, list.getAdapter().getCount());
    }

    /**
     * The client copy of the receipt loads the Recibo_Orcamento.html page in a WebView and
     * registers a JavaScript bridge named Android that hands the budget's values to the page.
     */
    @Test
    public void budgetReceiptPreviewHandsTheBudgetToItsPage() throws Exception {
        String user = freshUser();
        ref("Clientes").child(user).child("c1").setValue(client("c1", "MARIA SILVA"));
        budget(user, "b2", "FINALIZADO", 70.0);
        ReciboOrcamento screen = open(ReciboOrcamento.class, new Intent().putExtra("UID_Cab_Orcamento", "b2"));
        screen.findViewById(R.id.layRecOrc_ViaCli).performClick();
        settle();
        android.webkit.WebView page = dialogWith(R.id.custWebView_Print).findViewById(R.id.custWebView_Print);
        assertEquals(true, shadowOf(page).getLastLoadedUrl().endsWith("/Recibo_Orcamento.html"));
        // The bridge's class is not referenced by this code, so its getters are called by
        // reflection by name.
        Object bridge = shadowOf(page).getJavascriptInterface("Android");
        assertEquals("CLIENTE", bridge.getClass().getMethod("getTipo_Orcamento").invoke(bridge));
        assertEquals("MARIA SILVA", bridge.getClass().getMethod("getCli_Nome").invoke(bridge));
        // Counts and totals are handed to the page as strings, so the line count is 1 and the
        // 70.00 total is 70.0.
        assertEquals("1", bridge.getClass().getMethod("getDet_Orc_Cont").invoke(bridge));
        assertEquals("70.0", bridge.getClass().getMethod("getCabOrc_Total").invoke(bridge));
        assertEquals("INSTALACAO", bridge.getClass().getMethod("getDet_Orc_Item", int.class).invoke(bridge, 0));
    }

    /**
     * Edit is chosen from the list of budget product lines before any product search is made, and
     * the edit dialog must still open with the line's quantity of 3.
     */
    @Test
    public void aBudgetProductLineOpensForEditingBeforeAnySearch() throws Exception {
        String user = freshUser();
        ref("Clientes").child(user).child("c1").setValue(client("c1", "MARIA SILVA"));
        product(user, "p1", "ARROZ", 10, 10.0, 6.0);
        budget(user, "b1", "GERANDO", 30.0);
        ref("Det_Orc/" + user + "/b1/lp").setValue(map("uid", "lp", "uid_cab", "b1", "uid_prod", "p1", "item", "ARROZ",
                "tp", "PRODUTO", "qtd", 3.0, "acres", 0.0, "desc", 0.0, "val_uni", 10.0, "val_total", 30.0));
        settle();
        PreencherOrcamento fill = open(PreencherOrcamento.class, new Intent().putExtra("UID_Cab_Orcamento", "b1"));
        fill.findViewById(R.id.layPreencOrc_ShowProduto).performClick();
        tapRow(dialogWith(R.id.listLisProdOrc_Lista).findViewById(R.id.listLisProdOrc_Lista), 0);
        tapInDialog(R.id.layOpProdOrc_Edit);
        settle();
        Dialog edit = dialogWith(R.id.cpAddProdOrc_QTD);
        assertEquals(true, edit.isShowing());
        assertEquals("3", text(edit, R.id.cpAddProdOrc_QTD));
    }

    /**
     * A 25.00 discount on a sale with 20.00 left must be refused: no discount line is written,
     * restante stays 20.00 and the screen stays open.
     */
    @Test
    public void discountAboveWhatRemainsIsRefused() {
        String user = freshUser();
        String sale = openSale(user);
        ref("Cab_Venda").child(user).child(sale).child("restante").setValue(20.0);
        settle();
        AplicarDescontoVenda screen = open(AplicarDescontoVenda.class, new Intent().putExtra("UID_Cab_Venda", sale));
        screen.findViewById(R.id.radioDescVend_Reais).performClick();
        type(screen, R.id.campoDescVend_Reais, "25");
        screen.findViewById(R.id.layoutDescVend_Salvar).performClick();
        settle();
        assertEquals(false, read("Det_Venda/" + user + "/" + sale).exists());
        assertEquals(20.0, read("Cab_Venda/" + user + "/" + sale).getValue(Cabecalho_Venda.class).getRestante(), 0.001);
        assertEquals(false, screen.isFinishing());
    }

    /**
     * Worked numbers: 3 x 10.00 is 30.00 and 10% off is 3.00, so the line totals 27.00; profit is
     * 3 x (10 - 6) = 12.00 less the 3.00 discount, or 9.00; stock falls from 10 to 7.
     */
    @Test
    public void percentDiscountOnACartItemComesOffItsTotalAndProfit() {
        String user = freshUser();
        product(user, "p1", "ARROZ", 10, 10.0, 6.0);
        product(user, "p2", "FEIJAO", 10, 10.0, 6.0);
        String sale = openSale(user);
        Vendendo screen = open(Vendendo.class, new Intent().putExtra("UID_Cab_Venda", sale).putExtra("UID_Funcionario", "Administrador"));
        Dialog dialog = addDialog(screen, "ARROZ");
        type(dialog, R.id.campo_QTD, "3");
        dialog.findViewById(R.id.radio_DescPerc).performClick();
        type(dialog, R.id.campo_DescPorc, "10");
        dialog.findViewById(R.id.lay_AddCar).performClick();
        settle();
        Detalhe_Venda line = line(user, sale, "p1");
        assertEquals(27.0, line.getValor_total(), 0.001);
        assertEquals(3.0, line.getDesconto(), 0.001);
        assertEquals(9.0, line.getLucro(), 0.001);
        assertEquals(7.0, stockOf(user, "p1"), 0.001);
        // A fractional percentage is applied as typed: 12.5% of 30.00 is 3.75, not 13%.
        dialog = addDialog(screen, "FEIJAO");
        type(dialog, R.id.campo_QTD, "3");
        dialog.findViewById(R.id.radio_DescPerc).performClick();
        type(dialog, R.id.campo_DescPorc, "12.5");
        // The dialog shows the discount and final total as soon as the percentage is typed, before
        // the item is added.
        assertEquals(screen.formatCurrency(3.75), text(dialog, R.id.campo_TotalDesconto));
        assertEquals(screen.formatCurrency(26.25), text(dialog, R.id.campo_TotalFinal));
        dialog.findViewById(R.id.lay_AddCar).performClick();
        settle();
        line = line(user, sale, "p2");
        assertEquals(26.25, line.getValor_total(), 0.001);
        assertEquals(3.75, line.getDesconto(), 0.001);
        // Profit is 12.00 less the 3.75 discount, or 8.25, the same way as for ARROZ.
        assertEquals(8.25, line.getLucro(), 0.001);
    }
}
