package fenvovan.rodsoftware.br.com.fenvovan;

import static fenvovan.rodsoftware.br.com.fenvovan.SellingTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Button;
import android.widget.ListView;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Orcamento;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Orcamento;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Observacoes;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rodsoftware.br.com.fenvovan.R;

/** Selling jobs run from their screens as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class SellingTest {

    @After
    public void closeScreens() {
        closeAll();
    }

    static Clientes client(String uid, String nome) {
        Clientes c = new Clientes();
        c.setUid(uid);
        c.setNome(nome);
        c.setApelido("");
        c.setTelefone("");
        c.setCelular("");
        c.setStatus(true);
        return c;
    }

    @Test
    public void startSaleForClientCreatesOpenHeaderAndOpensVendendo() {
        String user = freshUser();
        ref("Clientes").child(user).child("c1").setValue(client("c1", "MARIA SILVA"));
        settle();

        Intent start = new Intent().putExtra("UID_Funcionario", "Administrador");
        IniciarVenda screen = open(IniciarVenda.class, start);
        ListView clients = screen.findViewById(R.id.listIniVend_Clientes);
        assertEquals(1, clients.getAdapter().getCount());
        tapRow(clients, 0);
        ((Button) screen.findViewById(R.id.btnIniVend_Iniciar)).performClick();
        settle();

        DataSnapshot headers = read("Cab_Venda/" + user);
        assertEquals(1, headers.getChildrenCount());
        Cabecalho_Venda header = headers.getChildren().iterator().next().getValue(Cabecalho_Venda.class);
        assertEquals("MARIA SILVA", header.getCliente());
        assertEquals("ABERTA", header.getStatus());
        assertEquals("Administrador", header.getVendedor());
        assertEquals(1, header.getOrdenacao());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(Vendendo.class.getName(), next.getComponent().getClassName());
        assertEquals(header.getUid(), next.getStringExtra("UID_Cab_Venda"));
    }

    static Produtos product(String uid, String nome, double stock, double price, double cost) {
        Produtos p = new Produtos();
        p.setUid(uid);
        p.setProduto(nome);
        p.setCod_barra("789" + uid);
        p.setEstoque_atual(stock);
        p.setEstoque_minimo(1.0);
        p.setValor_venda(price);
        p.setValor_custo(cost);
        p.setMonitor_baixa(false);
        return p;
    }

    /** An open sale of client MARIA with no items; returns its uid. */
    static String openSale(String user) {
        Cabecalho_Venda h = new Cabecalho_Venda();
        h.setUid("v1");
        h.setCliente("MARIA SILVA");
        h.setUid_cliente("c1");
        h.setStatus("ABERTA");
        h.setTotal(0.0);
        h.setRestante(0.0);
        h.setLucro(0.0);
        h.setOrdenacao(1);
        h.setVendedor("Administrador");
        ref("Cab_Venda").child(user).child("v1").setValue(h);
        settle();
        return "v1";
    }

    static double stockOf(String user, String product) {
        return read("Produtos/" + user + "/" + product).getValue(Produtos.class).getEstoque_atual();
    }

    /** Taps the product named nome in Vendendo's list, types the quantity and adds it to the cart. */
    static void addToCart(Vendendo screen, String nome, String quantity) {
        ListView products = screen.findViewById(R.id.listVender_Produtos);
        for (int i = 0; i < products.getAdapter().getCount(); i++) {
            if (((Produtos) products.getAdapter().getItem(i)).getProduto().equals(nome)) {
                tapRow(products, i);
                Dialog dialog = dialogWith(R.id.campo_QTD);
                ((EditText) dialog.findViewById(R.id.campo_QTD)).setText(quantity);
                dialog.findViewById(R.id.lay_AddCar).performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no product " + nome);
    }

    @Test
    public void sellingTwoProductsLowersStockAndFinishingTotalsTheSale() {
        String user = freshUser();
        ref("Produtos").child(user).child("p1").setValue(product("p1", "ARROZ", 10, 10.0, 6.0));
        ref("Produtos").child(user).child("p2").setValue(product("p2", "FEIJAO", 5, 4.0, 2.0));
        String sale = openSale(user);

        Intent start = new Intent().putExtra("UID_Cab_Venda", sale).putExtra("UID_Funcionario", "Administrador");
        Vendendo screen = open(Vendendo.class, start);
        addToCart(screen, "ARROZ", "2");
        addToCart(screen, "FEIJAO", "1");

        assertEquals(2, read("Det_Venda/" + user + "/" + sale).getChildrenCount());
        assertEquals(8.0, stockOf(user, "p1"), 0.001);
        assertEquals(4.0, stockOf(user, "p2"), 0.001);
        assertEquals(2, ((ListView) screen.findViewById(R.id.listVender_Carrinho)).getAdapter().getCount());

        screen.findViewById(R.id.btnVender_Finalizar).performClick();
        tapInDialog(R.id.layoutMsgSimNao_Sim);
        settle();
        Cabecalho_Venda header = read("Cab_Venda/" + user + "/" + sale).getValue(Cabecalho_Venda.class);
        assertEquals(24.0, header.getTotal(), 0.001);
        assertEquals(10.0, header.getLucro(), 0.001);
        assertEquals("PENDENTE", header.getStatus());
        assertEquals(ReciboVenda.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    static Detalhe_Venda item(String uid, String sale, Produtos p, double quantity) {
        Detalhe_Venda d = new Detalhe_Venda();
        d.setUid(uid);
        d.setUid_cabecalho(sale);
        d.setUid_produto(p.getUid());
        d.setProduto(p.getProduto());
        d.setTipo_item("PRODUTO");
        d.setQuantidade(quantity);
        d.setValor_uni(p.getValor_venda());
        d.setValor_total(quantity * p.getValor_venda());
        d.setLucro(quantity * (p.getValor_venda() - p.getValor_custo()));
        d.setDesconto(0.0);
        d.setAcrescimo(0.0);
        return d;
    }

    @Test
    public void removingACartItemReturnsItsQuantityToStock() {
        String user = freshUser();
        Produtos arroz = product("p1", "ARROZ", 8, 10.0, 6.0);
        Produtos feijao = product("p2", "FEIJAO", 4, 4.0, 2.0);
        ref("Produtos").child(user).child("p1").setValue(arroz);
        ref("Produtos").child(user).child("p2").setValue(feijao);
        String sale = openSale(user);
        ref("Det_Venda").child(user).child(sale).child("d1").setValue(item("d1", sale, arroz, 2));
        ref("Det_Venda").child(user).child(sale).child("d2").setValue(item("d2", sale, feijao, 1));
        settle();

        ConsultarCarrinho screen = open(ConsultarCarrinho.class, new Intent().putExtra("UID_Cab_Venda", sale));
        ListView cart = screen.findViewById(R.id.listDetCarrinho_Produtos);
        assertEquals(2, cart.getAdapter().getCount());
        int row = ((Detalhe_Venda) cart.getAdapter().getItem(0)).getUid().equals("d1") ? 0 : 1;
        tapRow(cart, row);
        tapInDialog(R.id.layoutOpCarr_Delet);
        tapInDialog(R.id.layoutMsgSimNao_Sim);
        settle();

        assertEquals(1, read("Det_Venda/" + user + "/" + sale).getChildrenCount());
        assertEquals(10.0, stockOf(user, "p1"), 0.001);
        assertEquals(4.0, stockOf(user, "p2"), 0.001);
        assertEquals(1, cart.getAdapter().getCount());
        assertEquals(screen.formatCurrency(4.0),
                ((android.widget.TextView) screen.findViewById(R.id.campoDetCarrinho_Total)).getText().toString());
    }

    @Test
    public void addingProductsToAnOpenSaleLowersStockAndRecordsTheWriteOff() {
        String user = freshUser();
        Produtos arroz = product("p1", "ARROZ", 10, 10.0, 6.0);
        ref("Produtos").child(user).child("p1").setValue(arroz);
        String sale = openSale(user);
        ref("Det_Venda").child(user).child(sale).child("d1").setValue(item("d1", sale, arroz, 1));
        settle();

        DetalhesVenda screen = open(DetalhesVenda.class, new Intent().putExtra("UID_Cab_Venda", sale).putExtra("UID_Funcionario", "Administrador"));
        assertEquals("MARIA SILVA", ((android.widget.TextView) screen.findViewById(R.id.campoDetVenda_Cli)).getText().toString());
        tapRow(screen.findViewById(R.id.listDetVenda_Produtos), 0);
        Dialog add = dialogWith(R.id.campoAddProdList_Qtd);
        ((EditText) add.findViewById(R.id.campoAddProdList_Qtd)).setText("3");
        add.findViewById(R.id.layoutAddProdList_Salvar).performClick();
        settle();

        assertEquals(2, read("Det_Venda/" + user + "/" + sale).getChildrenCount());
        assertEquals(7.0, stockOf(user, "p1"), 0.001);
        assertEquals(1, read("Historico_Baixa/" + user + "/p1").getChildrenCount());
        assertEquals(screen.formatCurrency(40.0),
                ((android.widget.TextView) screen.findViewById(R.id.campoDetVenda_Total)).getText().toString());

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
        int radio = percent ? R.id.radioDescVend_Percent : R.id.radioDescVend_Reais;
        ((android.widget.RadioButton) screen.findViewById(radio)).performClick();
        ((EditText) screen.findViewById(percent ? R.id.campoDescVend_Percent : R.id.campoDescVend_Reais)).setText(value);
        screen.findViewById(R.id.layoutDescVend_Salvar).performClick();
        settle();
        assertEquals(true, screen.isFinishing());
    }

    @Test
    public void percentageAndAmountDiscountsAddNegativeLinesAndLowerTheTotals() {
        String user = freshUser();
        String sale = openSale(user);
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
        double lines = 0;
        for (DataSnapshot line : read("Det_Venda/" + user + "/" + sale).getChildren()) {
            Detalhe_Venda d = line.getValue(Detalhe_Venda.class);
            assertEquals("DESCONTO", d.getTipo_item());
            lines += d.getValor_total();
        }
        assertEquals(-35.5, lines, 0.001);
    }

    static void registerObservation(String title, String text) {
        CadastrarObservacoes form = open(CadastrarObservacoes.class, new Intent());
        ((EditText) form.findViewById(R.id.cpCadObs_Titulo)).setText(title);
        ((EditText) form.findViewById(R.id.cpCadObs_Obs)).setText(text);
        form.findViewById(R.id.layCadObs_Save).performClick();
        settle();
    }

    @Test
    public void observationsAreRegisteredListedAndDeleted() {
        String user = freshUser();
        OpcoesObservacoes menu = open(OpcoesObservacoes.class, new Intent());
        menu.findViewById(R.id.layOpObs_Novo).performClick();
        assertEquals(CadastrarObservacoes.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        registerObservation("Entrega", "entregar pela manha");
        registerObservation("Garantia", " garantia de 90 dias ");
        DataSnapshot stored = read("Obs/" + user);
        assertEquals(2, stored.getChildrenCount());

        ListarObservacoes list = open(ListarObservacoes.class, new Intent());
        ListView rows = list.findViewById(R.id.listListObs_Lista);
        assertEquals(2, rows.getAdapter().getCount());
        Observacoes first = (Observacoes) rows.getAdapter().getItem(0);
        assertEquals("ENTREGA", first.getTit());
        assertEquals("ENTREGAR PELA MANHA", first.getObs());
        tapRow(rows, 1);
        tapInDialog(R.id.layOpObs_Delet);
        tapInDialog(R.id.layoutMsgSimNao_Sim);
        settle();

        stored = read("Obs/" + user);
        assertEquals(1, stored.getChildrenCount());
        assertEquals("ENTREGA", stored.getChildren().iterator().next().getValue(Observacoes.class).getTit());
        assertEquals(1, rows.getAdapter().getCount());
    }

    @Test
    public void saleNoteIsWrittenFromTextAndFromASavedObservation() {
        String user = freshUser();
        String sale = openSale(user);
        Observacoes saved = new Observacoes();
        saved.setUid("o1");
        saved.setTit("GARANTIA");
        saved.setObs("GARANTIA DE 90 DIAS");
        ref("Obs").child(user).child("o1").setValue(saved);
        settle();

        ObservacoesVenda screen = open(ObservacoesVenda.class, new Intent().putExtra("UID_Cab_Venda", sale));
        assertEquals("MARIA SILVA", ((android.widget.TextView) screen.findViewById(R.id.cpObsVend_Cli)).getText().toString());
        ((EditText) screen.findViewById(R.id.cpObsVend_Obs)).setText(" cliente busca na loja ");
        screen.findViewById(R.id.layObsVend_Save).performClick();
        settle();
        assertEquals("CLIENTE BUSCA NA LOJA", read("Cab_Venda/" + user + "/" + sale + "/obs").getValue());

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

    @Test
    public void deliveryScreenShowsTheSaleClientItemsAndAddress() {
        String user = freshUser();
        Clientes maria = client("c1", "MARIA SILVA");
        maria.setCelular("11 99999-0000");
        maria.setRua("RUA DAS FLORES");
        maria.setNumero("12");
        maria.setBairro("CENTRO");
        maria.setCidade("SANTOS");
        maria.setUf("SP - São Paulo");
        ref("Clientes").child(user).child("c1").setValue(maria);
        String sale = openSale(user);
        Produtos arroz = product("p1", "ARROZ", 8, 10.0, 6.0);
        ref("Det_Venda").child(user).child(sale).child("d1").setValue(item("d1", sale, arroz, 2));
        Detalhe_Venda service = item("d2", sale, arroz, 1);
        service.setTipo_item("SERVICO");
        ref("Det_Venda").child(user).child(sale).child("d2").setValue(service);
        settle();

        CadastrarEntrega screen = open(CadastrarEntrega.class, new Intent().putExtra("UID_Cab_Venda", sale));
        assertEquals("MARIA SILVA", ((EditText) screen.findViewById(R.id.campoEntrega_Cliente)).getText().toString());
        assertEquals("11 99999-0000", ((EditText) screen.findViewById(R.id.campoEntrega_Celular)).getText().toString());
        assertEquals("1", ((android.widget.TextView) screen.findViewById(R.id.campoEntrega_QtdProd)).getText().toString());
        assertEquals("1", ((android.widget.TextView) screen.findViewById(R.id.campoEntrega_QtdServ)).getText().toString());
        screen.findViewById(R.id.layoutEntrega_Copiar).performClick();
        assertEquals("RUA DAS FLORES", ((EditText) screen.findViewById(R.id.campoEntrega_Rua)).getText().toString());
        assertEquals("SANTOS", ((EditText) screen.findViewById(R.id.campoEntrega_Cidade)).getText().toString());
        assertEquals("SP - São Paulo", ((android.widget.Spinner) screen.findViewById(R.id.spinerEntrega_UF)).getSelectedItem());
    }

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

    @Test
    public void budgetIsStartedFilledWithProductsAndServicesAndFinished() {
        String user = freshUser();
        ref("Clientes").child(user).child("c1").setValue(client("c1", "MARIA SILVA"));
        ref("Produtos").child(user).child("p1").setValue(product("p1", "ARROZ", 10, 10.0, 6.0));
        settle();

        IniciarOrcamento start = open(IniciarOrcamento.class, new Intent().putExtra("UID_Funcionario", "Administrador"));
        tapRow(start.findViewById(R.id.listIniOrc_Clientes), 0);
        start.findViewById(R.id.layIniOrc_IniOrc).performClick();
        settle();
        DataSnapshot headers = read("Cab_Orc/" + user);
        assertEquals(1, headers.getChildrenCount());
        Cabecalho_Orcamento header = headers.getChildren().iterator().next().getValue(Cabecalho_Orcamento.class);
        assertEquals("MARIA SILVA", header.getCli());
        assertEquals("GERANDO", header.getStatus());
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(PreencherOrcamento.class.getName(), next.getComponent().getClassName());

        PreencherOrcamento fill = open(PreencherOrcamento.class, next);
        fill.findViewById(R.id.layPreencOrc_AddProduto).performClick();
        settle();
        tapRow(dialogWith(R.id.listPesProd_Lista).findViewById(R.id.listPesProd_Lista), 0);
        Dialog product = dialogWith(R.id.cpAddProdOrc_QTD);
        ((EditText) product.findViewById(R.id.cpAddProdOrc_QTD)).setText("3");
        ((EditText) product.findViewById(R.id.cpAddProdOrc_Desc)).setText("5");
        ((EditText) product.findViewById(R.id.cpAddProdOrc_Acres)).setText("2");
        product.findViewById(R.id.layAddProdOrc_AddProd).performClick();
        settle();
        fill.findViewById(R.id.layPreencOrc_AddServico).performClick();
        Dialog service = dialogWith(R.id.cpInsServOrc_Servico);
        ((EditText) service.findViewById(R.id.cpInsServOrc_Servico)).setText("instalacao");
        ((EditText) service.findViewById(R.id.cpInsServOrc_Valor)).setText("50");
        service.findViewById(R.id.layInsServOrc_Save).performClick();
        settle();

        DataSnapshot lines = read("Det_Orc/" + user + "/" + header.getUid());
        assertEquals(2, lines.getChildrenCount());
        for (DataSnapshot line : lines.getChildren()) {
            Detalhe_Orcamento d = line.getValue(Detalhe_Orcamento.class);
            assertEquals(d.getTp().equals("PRODUTO") ? 27.0 : 50.0, d.getVal_total(), 0.001);
        }
        assertEquals(fill.formatCurrency(77.0),
                ((android.widget.TextView) fill.findViewById(R.id.cpPreencOrc_TotalOrc)).getText().toString());

        fill.findViewById(R.id.layPreencOrc_Finalizar).performClick();
        settle();
        header = read("Cab_Orc/" + user + "/" + header.getUid()).getValue(Cabecalho_Orcamento.class);
        assertEquals(77.0, header.getTotal(), 0.001);
        assertEquals("FINALIZADO", header.getStatus());
        assertEquals(ReciboOrcamento.class.getName(), shadowOf(fill).getNextStartedActivity().getComponent().getClassName());
    }

    static Cabecalho_Orcamento budget(String user, String uid, String status, double total) throws Exception {
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("dd-MM-yyyy");
        Cabecalho_Orcamento b = new Cabecalho_Orcamento();
        b.setUid(uid);
        b.setUid_cli("c1");
        b.setCli("MARIA SILVA");
        b.setStatus(status);
        b.setTotal(total);
        b.setVal_transp(0.0);
        b.setForm_pgto("A COMBINAR");
        b.setObs_orc("");
        b.setObs_int("");
        b.setVend("Administrador");
        b.setUser_vend("Administrador");
        b.setTs_orc(day.parse(day.format(new java.util.Date())).getTime() / 1000);
        b.setTs_val(0L);
        ref("Cab_Orc").child(user).child(uid).setValue(b);
        Detalhe_Orcamento line = new Detalhe_Orcamento();
        line.setUid("l" + uid);
        line.setUid_cab(uid);
        line.setItem("INSTALACAO");
        line.setTp("SERVICO");
        line.setQtd(1.0);
        line.setAcres(0.0);
        line.setDesc(0.0);
        line.setVal_uni(total);
        line.setVal_total(total);
        ref("Det_Orc").child(user).child(uid).child(line.getUid()).setValue(line);
        settle();
        return b;
    }

    /** Opens the options of the budget uid in ListaOrcamentos' list. */
    static void budgetOptions(ListView list, String uid) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Cabecalho_Orcamento) list.getAdapter().getItem(i)).getUid().equals(uid)) {
                tapRow(list, i);
                return;
            }
        }
        throw new AssertionError("no budget " + uid);
    }

    @Test
    public void budgetsAreListedPrintedOnlyWhenFinishedAndDeletedWithTheirLines() throws Exception {
        String user = freshUser();
        ref("Clientes").child(user).child("c1").setValue(client("c1", "MARIA SILVA"));
        budget(user, "b1", "GERANDO", 30.0);
        budget(user, "b2", "FINALIZADO", 70.0);

        ListaOrcamentos screen = open(ListaOrcamentos.class, new Intent().putExtra("UID_Funcionario", "Administrador"));
        screen.findViewById(R.id.layListOrc_Pesq).performClick();
        settle();
        ListView list = screen.findViewById(R.id.listListOrc_Lista);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2", ((android.widget.TextView) screen.findViewById(R.id.cpListOrc_QtdOrc)).getText().toString());
        assertEquals(screen.formatarMoeda(100.0), ((android.widget.TextView) screen.findViewById(R.id.cpListOrc_Total)).getText().toString());

        budgetOptions(list, "b2");
        tapInDialog(R.id.layOpCabOrc_Print);
        Intent print = shadowOf(screen).getNextStartedActivity();
        assertEquals(ReciboOrcamento.class.getName(), print.getComponent().getClassName());
        assertEquals("b2", print.getStringExtra("UID_Cab_Orcamento"));
        budgetOptions(list, "b1");
        tapInDialog(R.id.layOpCabOrc_Print);
        assertEquals(null, shadowOf(screen).getNextStartedActivity());

        tapInDialog(R.id.layOpCabOrc_Delet);
        tapInDialog(R.id.layoutMsgSimNao_Sim);
        settle();
        assertEquals(false, read("Cab_Orc/" + user + "/b1").exists());
        assertEquals(false, read("Det_Orc/" + user + "/b1").exists());
        assertEquals(true, read("Det_Orc/" + user + "/b2").exists());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void budgetReceiptPreviewHandsTheBudgetToItsPage() throws Exception {
        String user = freshUser();
        Clientes maria = client("c1", "MARIA SILVA");
        ref("Clientes").child(user).child("c1").setValue(maria);
        budget(user, "b2", "FINALIZADO", 70.0);

        ReciboOrcamento screen = open(ReciboOrcamento.class, new Intent().putExtra("UID_Cab_Orcamento", "b2"));
        screen.findViewById(R.id.layRecOrc_ViaCli).performClick();
        settle();
        android.webkit.WebView page = dialogWith(R.id.custWebView_Print).findViewById(R.id.custWebView_Print);
        assertEquals(true, shadowOf(page).getLastLoadedUrl().endsWith("/Recibo_Orcamento.html"));
        Object bridge = shadowOf(page).getJavascriptInterface("Android");
        assertEquals("CLIENTE", bridge.getClass().getMethod("getTipo_Orcamento").invoke(bridge));
        assertEquals("MARIA SILVA", bridge.getClass().getMethod("getCli_Nome").invoke(bridge));
        assertEquals("1", bridge.getClass().getMethod("getDet_Orc_Cont").invoke(bridge));
        assertEquals("70.0", bridge.getClass().getMethod("getCabOrc_Total").invoke(bridge));
        assertEquals("INSTALACAO", bridge.getClass().getMethod("getDet_Orc_Item", int.class).invoke(bridge, 0));
    }
}
