/*
 * Drives the app's report screens under Robolectric against stored sales, payments, expenses,
 * installments and products, and checks the totals each screen shows. Before every test, seed
 * takes a new user id and writes three sales dated two days, one day and thirty days back, and the
 * asserts add their values up in different ways per screen. Each test builds an activity, clicks
 * its search control or lets it load on creation, waits until a watched field reaches its expected
 * text, then checks the other fields. Chart and print reports are read through the object bridge
 * returns for their WebView, whose methods call invokes by name. A last group checks menu
 * navigation, the no-sales warnings and ResumoAnual's date helpers.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import static fenvovan.rodsoftware.br.com.fenvovan.ReportsSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.DatePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import rodsoftware.br.com.fenvovan.R;

/** Reports: each job run from its screen on sales, payments and expenses of several days. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    /**
     * User id for the current test; seed sets a new one before each test, and every path the tests
     * write is keyed by it.
     */
    String uid;

    @Before
    public void seed() {
        uid = freshUser();
        // The three sales have fifth arguments 100, 50 and 80 (sum 230), sixth arguments 30, 10
        // and 25 (sum 65) and seventh arguments 0, 20 and 0, and only v2 is PENDENTE; most
        // expected values below are sums of these.
        sale(uid, "v1", 1, day(-2), 100.0, 30.0, 0.0, "PAGO");
        sale(uid, "v2", 2, day(-1), 50.0, 10.0, 20.0, "PENDENTE");
        // v3 lies thirty days back, which lets the asserts tell screens whose default period
        // reaches that day from those whose period does not.
        sale(uid, "v3", 3, day(-30), 80.0, 25.0, 0.0, "PAGO");
    }

    @Test
    public void profitOfARange() {
        LucroPeriodo screen = Robolectric.buildActivity(LucroPeriodo.class).setup().get();
        click(screen, R.id.layoutLucPer_Pesq);
        // The result layout is shown once the search has finished, so the asserts wait on it
        // instead of reading fields before the data arrives.
        waitFor(() -> shown(screen, R.id.layoutLucPer_Result));
        // The asserts expect the default period to hold v1 and v2 only: realized profit 30 comes
        // from the paid v1, the expected 40 adds v2's 10, and v2's seventh argument 20 is the
        // amount still to receive.
        assertEquals("2", text(screen, R.id.campoLucPer_QtdVend));
        assertEquals(money(30.0), text(screen, R.id.campoLucPer_Lucro));
        assertEquals(money(40.0), text(screen, R.id.campoLucPer_LucPrevisto));
        assertEquals("1 Venda(s)", text(screen, R.id.campoLucPer_QtdVendRecTotal));
        assertEquals(money(100.0), text(screen, R.id.campoLucPer_VendRecTotal));
        assertEquals("1 Venda(s)", text(screen, R.id.campoLucPer_VendRecParcial));
        assertEquals(money(20.0), text(screen, R.id.campoLucPer_TotalReceber));
    }

    @Test
    public void profitMinusExpenses() {
        // With no expenses recorded at all, the sales still give the totals.
        LucroMenosDespesa noExpenses = Robolectric.buildActivity(LucroMenosDespesa.class).setup().get();
        click(noExpenses, R.id.imgLucDesp_Pes);
        // Waits for either a toast or the full total; the next line then requires that no toast
        // came, so an error message fails the test instead of leaving it waiting.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null || text(noExpenses, R.id.campoLucDesp_TotalVendido).equals(money(230.0)));
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals(money(230.0), text(noExpenses, R.id.campoLucDesp_TotalVendido));
        assertEquals(money(0.0), text(noExpenses, R.id.campoLucDesp_TotDesp));

        expense(uid, "d1", day(-1), 15.0, "Luz");
        // d2 sits forty days back, outside the period, so only d1's 15 counts as expense.
        expense(uid, "d2", day(-40), 99.0, "Luz");
        LucroMenosDespesa screen = Robolectric.buildActivity(LucroMenosDespesa.class).setup().get();
        click(screen, R.id.imgLucDesp_Pes);
        // Worked: paid profit 30 + 25 = 55, pending profit 10, expense 15; the final figure is 55
        // + 10 − 15 = 50 and the received profit after expenses is 55 − 15 = 40.
        waitFor(() -> text(screen, R.id.campoLucDesp_FimGera_FimGeral).equals(money(50.0)));
        // Unlike LucroPeriodo, this screen's default period includes v3, giving three sales and
        // 230.
        assertEquals("3 Vendas", text(screen, R.id.campoLucDesp_QtdVendas));
        assertEquals(money(230.0), text(screen, R.id.campoLucDesp_TotalVendido));
        assertEquals("2", text(screen, R.id.campoLucDesp_QtdVendReceb));
        assertEquals(money(55.0), text(screen, R.id.campoLucDesp_LucRecebido));
        assertEquals(money(10.0), text(screen, R.id.campoLucDesp_LucAReceber));
        assertEquals(money(15.0), text(screen, R.id.campoLucDesp_TotDesp));
        assertEquals(money(40.0), text(screen, R.id.campoLucDesp_TotRecLucroFinal));
    }

    @Test
    public void twoPeriodsCompared() {
        // v4 and d1, forty-five and fifty days back, fall in the first, older period together with
        // v3; v1, v2 and d2 fall in the second.
        sale(uid, "v4", 4, day(-45), 60.0, 20.0, 0.0, "PAGO");
        expense(uid, "d1", day(-50), 5.0, "Luz");
        expense(uid, "d2", day(-3), 12.0, "Luz");
        CompararLucroPeriodo screen = Robolectric.buildActivity(CompararLucroPeriodo.class).setup().get();
        click(screen, R.id.layLucPer_Pesquisar);
        // Worked: first period profit 25 + 20 = 45 less expense 5 gives 40; second period 30 + 10
        // = 40 less 12 gives 28; the combined final figure is 40 + 28 = 68.
        waitFor(() -> text(screen, R.id.cpLucPer_LucFinal).equals(money(15.0 + 53.0)));
        assertEquals(money(45.0), text(screen, R.id.cpLucPer_Lucro1));
        assertEquals("2 Venda(s)", text(screen, R.id.cpLucPer_QtdVend1));
        assertEquals(money(40.0), text(screen, R.id.cpLucPer_Lucro2));
        assertEquals(money(5.0), text(screen, R.id.cpLucPer_Desp1));
        assertEquals("1 Despesa(s)", text(screen, R.id.cpLucPer_QtdDesp2));
        assertEquals(money(40.0), text(screen, R.id.cpLucPer_LucFim1));
        assertEquals(money(28.0), text(screen, R.id.cpLucPer_LucFim2));
    }

    @Test
    public void cashFlowOfTheDay() {
        // Registers the PIX and DINHEIRO payment forms and the Luz category that the payments and
        // expense below name.
        put("FormaPgto/" + uid + "/fPIX", map("uid", "fPIX", "forma_pagamento", "PIX", "observacoes", ""));
        put("FormaPgto/" + uid + "/fDINHEIRO", map("uid", "fDINHEIRO", "forma_pagamento", "DINHEIRO", "observacoes", ""));
        put("Categoria_Desp/" + uid + "/kLuz", map("uid", "kLuz", "categoria", "Luz", "observacoes", ""));
        payment(uid, "p1", day(0), 40.0, "PIX");
        payment(uid, "p2", day(0), 60.0, "PIX");
        payment(uid, "p3", day(0), 25.0, "DINHEIRO");
        // p4 is dated yesterday, so its 1000 must stay out of the day's totals.
        payment(uid, "p4", day(-1), 1000.0, "PIX");
        expense(uid, "d1", day(0), 30.0, "Luz");
        // No click: the screen fills in the current day's figures on creation.
        FluxoCaixa screen = Robolectric.buildActivity(FluxoCaixa.class).setup().get();
        // Worked: payments 40 + 60 + 25 = 125, less the 30 expense, give a balance of 95.
        waitFor(() -> text(screen, R.id.cpFluxCxSald_Saldo).equals(money(95.0)));
        assertEquals(money(125.0), text(screen, R.id.cpFluxCx_TotalPgtos));
        assertEquals(money(30.0), text(screen, R.id.cpFluxCx_TotalDesp));
        // The asserts expect two rows, matching the two payment forms used today.
        assertEquals(2, ((android.widget.LinearLayout) screen.findViewById(R.id.layFluxCx_Rec)).getChildCount());
    }

    @Test
    public void paymentsAgainstExpenses() {
        payment(uid, "p1", day(-2), 150.0, "PIX");
        payment(uid, "p2", day(-1), 50.0, "PIX");
        // p3, ninety days back, falls outside both screens' default periods, so payments total 150
        // + 50 = 200 and the balance is 200 − 80 = 120.
        payment(uid, "p3", day(-90), 70.0, "PIX");
        expense(uid, "d1", day(-1), 80.0, "Luz");
        PgtosXDespesas screen = Robolectric.buildActivity(PgtosXDespesas.class).setup().get();
        click(screen, R.id.imgPgtoXDesp_Pes);
        // This screen's result text carries a leading " = " before the amount.
        waitFor(() -> text(screen, R.id.campoPgtoXDesp_ResultFim).equals(" = " + money(120.0)));
        assertEquals(money(200.0), text(screen, R.id.campoPgtoXDesp_TotPgto));
        assertEquals("2 Pagamentos", text(screen, R.id.campoPgtoXDesp_QtdPgto));
        assertEquals("1 Despesas", text(screen, R.id.campoPgtoXDesp_QtdDesp));

        // The second payments-versus-expenses screen must reach the same figures from the same
        // data.
        PagamentosXDespesasNovo report = Robolectric.buildActivity(PagamentosXDespesasNovo.class).setup().get();
        click(report, R.id.layPgtoDesp_Pes);
        waitFor(() -> text(report, R.id.cpPgtoDesp_ResSaldo).equals(money(120.0)));
        assertEquals("2", text(report, R.id.cpPgtoDesp_QTDPgtos));
        assertEquals(money(80.0), text(report, R.id.cpPgtoDesp_ResTotDesp));

        // A later search over days with no payments and no expenses shows zero counts and totals.
        Calendar end = Calendar.getInstance();
        // Three days back lies before every remaining payment and expense, and the default start
        // lies after p3, so nothing falls between the two dates.
        end.add(Calendar.DAY_OF_MONTH, -3);
        // Opens the end-date dialog; the DatePicker is set first and then confirmed with the
        // dialog's Definir control, in that order.
        click(report, R.id.layPgtoDesp_DatFim);
        ((DatePicker) dialog().findViewById(R.id.dateSelecionarData)).updateDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH));
        click(dialog(), R.id.layoutSelecionarData_Definir);
        click(report, R.id.layPgtoDesp_Pes);
        waitFor(() -> text(report, R.id.cpPgtoDesp_ResSaldo).equals(money(0.0)));
        assertEquals("0", text(report, R.id.cpPgtoDesp_QTDPgtos));
        assertEquals(money(0.0), text(report, R.id.cpPgtoDesp_TotPgtos));
        assertEquals("0", text(report, R.id.cpPgtoDesp_QTDDesp));
        assertEquals(money(0.0), text(report, R.id.cpPgtoDesp_TotDesp));
    }

    @Test
    public void profitOverSales() {
        LucroSobreVendas screen = Robolectric.buildActivity(LucroSobreVendas.class).setup().get();
        click(screen, R.id.layoutLucVend_Pesq);
        // The default period includes all three sales, so the profit total is 30 + 10 + 25 = 65.
        waitFor(() -> text(screen, R.id.campoLucVend_QtdVend).equals("3 Venda(s)"));
        assertEquals(money(65.0), text(screen, R.id.campoLucVend_TotalLucr));
        // Choosing the pending filter and searching again leaves only v2, with profit 10.
        click(screen, R.id.radioLucVend_Pend);
        click(screen, R.id.layoutLucVend_Pesq);
        waitFor(() -> text(screen, R.id.campoLucVend_QtdVend).equals("1 Venda(s)"));
        assertEquals(money(10.0), text(screen, R.id.campoLucVend_TotalLucr));
        // The image and the PDF draw the title, period, status, list and summary blocks.
        click(screen, R.id.layoutLucVend_IMG);
        // The image is written as Extrato_Lucro.png under the RELATORIOS external files directory;
        // a non-zero length shows it was produced.
        assertTrue(new java.io.File(screen.getExternalFilesDir("RELATORIOS"), "Extrato_Lucro.png").length() > 0);
        click(screen, R.id.layoutLucVend_PDF);
        // For the PDF only the progress dialog and its message are checked.
        assertTrue(progressShown("Gerando o seu relatório..."));

        LucroVendasNovo report = Robolectric.buildActivity(LucroVendasNovo.class).setup().get();
        ((android.widget.TextView) report.findViewById(R.id.cpLucVend_DatIni)).setText(day(-7));
        // Setting the start-date text directly changes the searched period: from seven days back
        // the report holds v1 and v2, profit 30 + 10 = 40.
        click(report, R.id.layLucVend_Pesq);
        waitFor(() -> text(report, R.id.listLucVend_QTDItens).equals("2"));
        assertEquals(money(40.0), text(report, R.id.listLucVend_TotalLuc));
    }

    @Test
    public void financialDashboard() {
        // v4 is dated today, ABERTA, with 70 as its seventh argument, which the asserts expect as
        // the open total.
        sale(uid, "v4", 4, day(0), 70.0, 20.0, 70.0, "ABERTA");
        // Worked from the product arguments: cost value 5 × 2.0 + 20 × 1.0 = 30 and sale value 5 ×
        // 3.5 + 20 × 1.5 = 47.5; only Caneta has its third argument (5) below its fourth (10),
        // giving one product under Inferior and (10 − 5) × 2.0 = 10 as replacement cost.
        product(uid, "a", "Caneta", 5.0, 10.0, 2.0, 3.5);
        product(uid, "b", "Lapis", 20.0, 2.0, 1.0, 1.5);
        PainelFinanceiro screen = Robolectric.buildActivity(PainelFinanceiro.class).setup().get();
        // Waits on a sales figure and a product figure together before asserting either kind.
        waitFor(() -> text(screen, R.id.campoPAdm_QtdPago).equals("2") && text(screen, R.id.campoPAdm_CustoRep).equals(money(10.0)));
        // Paid total 100 + 80 = 180 from v1 and v3, with pending 20 matching v2's seventh
        // argument.
        assertEquals(money(180.0), text(screen, R.id.campoPAdm_Pago));
        assertEquals(money(20.0), text(screen, R.id.campoPAdm_Pend));
        assertEquals(money(70.0), text(screen, R.id.campoPAdm_Aber));
        assertEquals("2", text(screen, R.id.campoPAdm_QtdEstoque));
        assertEquals(money(30.0), text(screen, R.id.campoPAdm_ValCusto));
        assertEquals(money(47.5), text(screen, R.id.campoPAdm_ValVenda));
        assertEquals("1", text(screen, R.id.campoPAdm_Inferior));
    }

    @Test
    public void generalSummary() {
        product(uid, "a", "Caneta", 5.0, 10.0, 2.0, 3.5);
        installment(uid, "i1", day(-3), 15.0, "PENDENTE");
        installment(uid, "i2", day(10), 25.0, "PENDENTE");
        // i3 is paid, so its 99 enters none of the installment totals.
        installment(uid, "i3", day(-9), 99.0, "PAGO");
        // Due yesterday: already overdue, not due soon.
        installment(uid, "i4", day(-1), 5.0, "PENDENTE");
        ResumoGeral screen = Robolectric.buildActivity(ResumoGeral.class).setup().get();
        // Worked: pending installments 15 + 25 + 5 = 45 plus the pending sale amount 20 give 65 on
        // credit; i2, ten days ahead, is the 25 still to fall due, and i1 with i4 make the overdue
        // 15 + 5 = 20.
        waitFor(() -> text(screen, R.id.campoResGer_TotalFiado).equals(money(65.0)) && text(screen, R.id.campoResGer_CustoRep).equals(money(10.0)));
        assertEquals("3 Venda(s)", text(screen, R.id.campoResGer_QtdVend));
        assertEquals(money(20.0), text(screen, R.id.campoResGer_TotVendPend));
        assertEquals(money(45.0), text(screen, R.id.campoResGer_TotParcPend));
        assertEquals(money(25.0), text(screen, R.id.campoResGer_ParcAVenc));
        assertEquals(money(20.0), text(screen, R.id.campoResGer_ParcVncdo));
        // Realized profit 30 + 25 = 55 from the paid sales, expected 10 from v2, and the two
        // together 65.
        assertEquals(money(55.0), text(screen, R.id.campoResGer_LucReal));
        assertEquals(money(10.0), text(screen, R.id.campoResGer_LucPrev));
        assertEquals(money(65.0), text(screen, R.id.campoResGer_LucPreReal));
    }

    @Test
    public void salesAndPaymentsCharts() {
        GraficoVendasPeriodo sales = Robolectric.buildActivity(GraficoVendasPeriodo.class).setup().get();
        click(sales, R.id.layGrafVend_Pesq);
        // The chart is ready once its WebView has a bridge object; values are then read from that
        // object.
        waitFor(() -> bridge(sales.webView_Grafico) != null);
        Object chart = bridge(sales.webView_Grafico);
        // 31 dates mean the period runs from thirty days back to today: index 28 is two days back
        // (v1, sold 100), index 29 yesterday (v2, profit 10), and index 0 holds v3, hence three
        // sales and 230.
        assertEquals(31, call(chart, "getTamanhoLista_Datas"));
        assertEquals(day(-2), call(chart, "getData", 28));
        assertEquals("100.0", call(chart, "getVendidoData", 28));
        assertEquals("10.0", call(chart, "getLucroData", 29));
        assertEquals("3 Venda(s)", call(chart, "getQTDVendas"));
        assertEquals(money(230.0), call(chart, "getTotalVenda"));

        payment(uid, "p1", day(-1), 40.0, "PIX");
        payment(uid, "p2", day(-1), 60.0, "PIX");
        // p3, forty days back, lies outside the payments chart's default period, leaving 40 + 60 =
        // 100 in two payments, all yesterday.
        payment(uid, "p3", day(-40), 70.0, "PIX");
        GraficoPamentosRecebidos payments = Robolectric.buildActivity(GraficoPamentosRecebidos.class).setup().get();
        click(payments, R.id.layGrafPgtoPer_Gerar);
        waitFor(() -> bridge(payments.webView) != null);
        Object pchart = bridge(payments.webView);
        assertEquals("100.0", call(pchart, "getTotalPgtosData", day(-1)));
        assertEquals("2", call(pchart, "getQTDPgtosData", day(-1)));
        assertEquals(money(100.0), call(pchart, "getTotalPagamentos"));
    }

    @Test
    public void annualSummary() {
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        // Writing null to the user's sale node removes the seeded sales, so only the dated sales
        // below count.
        put("Cab_Venda/" + uid, null);
        sale(uid, "a1", 1, "10-01-" + year, 100.0, 30.0, 0.0, "PAGO");
        sale(uid, "a2", 2, "20-03-" + year, 50.0, 10.0, 0.0, "PAGO");
        // a3 falls in the previous year and must stay out of the 150 total.
        sale(uid, "a3", 3, "20-03-" + (year - 1), 999.0, 99.0, 0.0, "PAGO");
        payment(uid, "p1", "11-01-" + year, 80.0, "PIX");
        expense(uid, "d1", "15-01-" + year, 30.0, "Luz");
        installment(uid, "i1", "31-12-" + year, 25.0, "PENDENTE");
        installment(uid, "i2", "01-01-" + year, 15.0, "PENDENTE");
        ResumoAnual screen = Robolectric.buildActivity(ResumoAnual.class).setup().get();
        // The year field starts at the current year, which the search then uses.
        assertEquals(String.valueOf(year), text(screen, R.id.campoResAnual_Ano));
        click(screen, R.id.layResAnual_Pesquisar);
        // Waits for the chart layout and the installment bridge before reading any of the five
        // bridges.
        waitFor(() -> shown(screen, R.id.layResAnual_Graficos) && bridge(screen.overdueToDueWebView) != null);
        Object sales = bridge(screen.salesWebView);
        // Month indexes are zero-based: 0 is January (a1, 100) and 2 is March (a2, 50), twelve
        // slots in all.
        assertEquals(12, call(sales, "getTamanho"));
        assertEquals("100.0", call(sales, "getValor", 0));
        assertEquals("50.0", call(sales, "getValor", 2));
        assertEquals(money(150.0), call(sales, "getTotal"));
        assertEquals("30.0", call(bridge(screen.profitWebView), "getValor", 0));
        // January's balance of 50 is the 80 payment less the 30 expense.
        assertEquals("50.0", call(bridge(screen.balanceWebView), "getValor", 0));
        Object summary = bridge(screen.summaryWebView);
        // Slot 3 of the summary chart is labelled Despesas and holds January's 30 expense.
        assertEquals("Despesas", call(summary, "getRotulo", 3));
        assertEquals("30.0", call(summary, "getValor", 3));
        assertEquals("2 Venda(s)", call(summary, "getTotal"));
        Object installments = bridge(screen.overdueToDueWebView);
        // The installment chart keeps two series by month: getValor at 0 holds the 1 January
        // installment of 15 and getValor2 at 11 the 31 December installment of 25.
        assertEquals("15.0", call(installments, "getValor", 0));
        assertEquals("25.0", call(installments, "getValor2", 11));
    }

    @Test
    public void profitPerClient() {
        put("Clientes/" + uid + "/c1", map("uid", "c1", "nome", "MARIA SOUZA", "apelido", "", "telefone", "", "celular", ""));
        put("Clientes/" + uid + "/c2", map("uid", "c2", "nome", "JOAO LIMA", "apelido", "", "telefone", "", "celular", ""));
        // Moving v2 to JOAO LIMA leaves Maria, per the asserts, with v1 and v3: two sales and
        // profit 30 + 25 = 55.
        put("Cab_Venda/" + uid + "/v2/uid_cliente", "c2");
        LucroPorCliente screen = Robolectric.buildActivity(LucroPorCliente.class).setup().get();
        click(screen, R.id.layoutLucPorCli_Cliente);
        android.widget.ListView clients = (android.widget.ListView) dialog().findViewById(R.id.listPesCli_Lista);
        // Waits until both clients are listed in the dialog.
        waitFor(() -> clients.getAdapter() != null && clients.getAdapter().getCount() == 2);
        // The test does not rely on the adapter's order, so Maria's row index is taken from the
        // name in row 0.
        int maria = ((fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes) clients.getAdapter().getItem(0)).getNome().startsWith("MARIA") ? 0 : 1;
        clickRow(clients, maria);
        assertEquals("MARIA SOUZA", text(screen, R.id.campoLucPorCli_Cliente));
        ((android.widget.TextView) screen.findViewById(R.id.campoLucPorCli_DatIni)).setText(day(-60));
        // The start date sixty days back brings v3 into the period.
        click(screen, R.id.layoutLucPorCli_Pesq);
        waitFor(() -> text(screen, R.id.campoLucPorCli_QtdVend).equals("2"));
        assertEquals(money(55.0), text(screen, R.id.campoLucPorCli_TotLuc));
        assertEquals(2, count(screen, R.id.listLucPorCli_Lista));
        // The image and the PDF draw the title, client, divider, status, period, list and summary blocks.
        click(screen, R.id.layoutLucPorCli_IMG);
        assertTrue(new java.io.File(screen.getExternalFilesDir("RELATORIOS"), "Lucro_por_Cliente.png").length() > 0);
        click(screen, R.id.layoutLucPorCli_PDF);
        // Here the progress message is awaited rather than asserted at once.
        waitFor(() -> progressShown("Gerando o seu relatório..."));
    }

    @Test
    public void salesProfitAndExpensesReport() {
        expense(uid, "d1", day(-1), 15.0, "Luz");
        LucrosDespesasPeriodo screen = Robolectric.buildActivity(LucrosDespesasPeriodo.class).setup().get();
        ((android.widget.TextView) screen.findViewById(R.id.cpLucDesp_DatIni)).setText(day(-7));
        click(screen, R.id.layLucDesp_Pesq);
        // Worked: v1 and v2 fall in the seven-day period, total 150, paid profit 30, pending
        // profit 10, expense 15, balance 30 + 10 − 15 = 25.
        waitFor(() -> text(screen, R.id.cpLucDesp_TotalSald).equals(money(25.0)));
        assertEquals("2", text(screen, R.id.cpLucDesp_QtdVend));
        assertEquals(money(150.0), text(screen, R.id.cpLucDesp_TotVend));
        assertEquals(money(30.0), text(screen, R.id.cpLucDespPg_TotLuc));
        assertEquals(money(10.0), text(screen, R.id.cpLucDespPend_TotLuc));
        assertEquals(money(15.0), text(screen, R.id.cpLucDesp_TotDesp));
    }

    @Test
    public void bestSellersAndProductsAndServices() {
        // seedItems writes the sold items that these item reports count.
        seedItems(uid);
        ProdutosMaisVendidos best = Robolectric.buildActivity(ProdutosMaisVendidos.class).setup().get();
        ((android.widget.TextView) best.findViewById(R.id.campoProdMaisVend_DatIni)).setText(day(-7));
        click(best, R.id.layoutProdMaisVend_Pesq);
        waitFor(() -> count(best, R.id.listProdMaisVend_Produtos) == 2);
        assertEquals(money(14.0), text(best, R.id.campoProdMaisVend_TotLucro));
        android.widget.ListView rows = (android.widget.ListView) best.findViewById(R.id.listProdMaisVend_Produtos);
        // Builds the first row's view straight from the adapter to read its product name and
        // quantity.
        android.view.View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("CANETA", ((android.widget.TextView) first.findViewById(R.id.campoitemListProd_Prod)).getText().toString());
        assertEquals("5", ((android.widget.TextView) first.findViewById(R.id.campoitemListProd_Qtd)).getText().toString());

        ProdutosServicosPeriodo sold = Robolectric.buildActivity(ProdutosServicosPeriodo.class).setup().get();
        ((android.widget.TextView) sold.findViewById(R.id.cpPesProdSer_DataIni)).setText(day(-7));
        click(sold, R.id.layPesProdSer_Pesquisar);
        android.webkit.WebView page = (android.webkit.WebView) sold.findViewById(R.id.webViewPesProdSer_Relatorio);
        // Waits for both the report bridge and the PDF control to appear.
        waitFor(() -> bridge(page) != null && shown(sold, R.id.layPesProdSer_PDF));
        Object report = bridge(page);
        assertEquals("(3 Produtos) " + money(14.0), call(report, "getResumoTotalProdutosVendidos"));
        assertEquals("(1 Serviços) " + money(5.0), call(report, "getResumoTotalServicosPrestados"));
        // The two sales totalling 150 are v1 and v2 within the seven-day period.
        assertEquals("(2 Vendas) " + money(150.0), call(report, "getResumoTotalVendas"));
    }

    @Test
    public void productsPerMonth() {
        seedItems(uid);
        ProdutosVendidosPeriodo screen = Robolectric.buildActivity(ProdutosVendidosPeriodo.class).setup().get();
        click(screen, R.id.layProdPer_Pesq);
        // This report opens in a dialog whose WebView carries the bridge.
        waitFor(() -> bridge((android.webkit.WebView) dialog().findViewById(R.id.custWebView_Print)) != null);
        Object report = bridge((android.webkit.WebView) dialog().findViewById(R.id.custWebView_Print));
        assertEquals(2, call(report, "getContListaProdutos"));
        // Zero-based month of yesterday, read from characters 3 and 4 of the dd-MM-yyyy text; for
        // 15-03-2025 this is 2.
        int month = Integer.parseInt(day(-1).substring(3, 5)) - 1;
        // Pens: 3 sold two days ago (sale v1) and 2 yesterday (sale v2).
        assertEquals(day(-2).substring(3).equals(day(-1).substring(3)) ? "5" : "2", call(report, "getVendasPeriodo", "a", month));
        // (month + 6) % 12 is six months away from yesterday's month and from two days back's, so
        // no pens are counted there.
        assertEquals("0", call(report, "getVendasPeriodo", "a", (month + 6) % 12));
    }

    @Test
    public void productsPerClient() {
        seedItems(uid);
        ProdutosVendidosPorCliente screen = Robolectric.buildActivity(ProdutosVendidosPorCliente.class).setup().get();
        click(screen, R.id.layProdXCli_AddProd);
        android.app.Dialog picker = dialog();
        // Waits until the picker lists the two products.
        waitFor(() -> ((android.widget.ListView) picker.findViewById(R.id.listSelectProd_Lista)).getAdapter().getCount() == 2);
        // Ticking the dialog's check box selects both products, which the screen counts before the
        // dialog is dismissed.
        click(picker, R.id.chSelectProd_Check);
        assertEquals("2 Produto(s)", text(screen, R.id.cpProdXCli_QTDProd));
        picker.dismiss();
        click(screen, R.id.layProdXCli_Gerar);
        waitFor(() -> bridge((android.webkit.WebView) dialog().findViewById(R.id.custWebView_Print)) != null);
        Object report = bridge((android.webkit.WebView) dialog().findViewById(R.id.custWebView_Print));
        assertEquals(3, call(report, "getQTDRelatorio"));
        assertEquals("MARIA SOUZA", call(report, "getDadosRel_Cliente", 0));
        assertEquals(2, call(report, "getQTDProdutosSelecionados"));
    }

    @Test
    public void menusOpenTheReports() {
        OpcoesLucroVendas menu = Robolectric.buildActivity(OpcoesLucroVendas.class).setup().get();
        click(menu, R.id.layoutOpLucVend_Periodo);
        // getNextStartedActivity hands back the started intent and removes it, so each check sees
        // only the activity its own click opened.
        assertEquals(LucroPeriodo.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        click(menu, R.id.layoutOpLucVend_Comparar);
        assertEquals(CompararLucroPeriodo.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        OpcoesGraficos charts = Robolectric.buildActivity(OpcoesGraficos.class).setup().get();
        click(charts, R.id.layGrafVendPgtos);
        assertEquals(GraficoPamentosRecebidos.class.getName(), shadowOf(charts).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyPeriodsStopTheReports() {
        // Removes all seeded sales so both reports take their no-sales path.
        put("Cab_Venda/" + uid, null);
        ResumoAnual annual = Robolectric.buildActivity(ResumoAnual.class).setup().get();
        click(annual, R.id.layResAnual_Pesquisar);
        waitFor(() -> text(dialog(), R.id.campoMsgAviso_Titulo).equals("Sem vendas!"));
        // With the warning shown, the chart layout stays hidden.
        assertFalse(shown(annual, R.id.layResAnual_Graficos));

        LucroMenosDespesa minus = Robolectric.buildActivity(LucroMenosDespesa.class).setup().get();
        click(minus, R.id.imgLucDesp_Pes);
        waitFor(() -> "Você deve primeiro efetuar uma venda, para depois gerar o relatório!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void yearDatesAndMonths() {
        java.util.List<String> leap = ResumoAnual.datesOfYear(2024);
        assertEquals(366, leap.size());
        assertEquals("01-01-2024", leap.get(0));
        // Index 59 is 29 February: January fills indexes 0 to 30, so 1 February is 31 and the 29th
        // is 31 + 28 = 59.
        assertEquals("29-02-2024", leap.get(59));
        assertEquals("31-12-2024", leap.get(365));
        assertEquals(365, ResumoAnual.datesOfYear(2025).size());
        // Months are zero-based, so December is 11.
        assertEquals(11, ResumoAnual.monthOf("31-12-2025"));
        // A plain string comparison would put 31-12-2024 after 01-01-2025; true here shows before
        // orders by date.
        assertTrue(ResumoAnual.before("31-12-2024", "01-01-2025"));
    }
}
