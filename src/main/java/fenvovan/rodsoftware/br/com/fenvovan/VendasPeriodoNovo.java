/*
 * Shows the sales of a chosen date range for the signed-in Firebase user, filtered by status check
 * boxes, with totals, per-sale actions and a printable HTML report. A search turns the two
 * dd-MM-yyyy fields into one date string per day. SalesFetchTask then sends one Cab_Venda query
 * per day into the shared listaVendas. After the last answer the totals and list are refreshed and
 * payment loading starts. Worker threads only start queries or wait; results reach the views
 * through Firebase callbacks or a Handler made on the main thread. The report bridge later reads
 * listaVendas, listaItens and listaDatas as sales, payments and installments.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import pdf.PdfPrinter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import androidx.appcompat.app.AppCompatActivity;

import app.adapter.CartItemAdapter;
import app.adapter.VendaCabecalhoAdapter;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Funcionarios;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.FirebaseApp;

import rodsoftware.br.com.fenvovan.R;

import java.io.File;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import java.util.Iterator;

/**
 * Every database path below starts with a node name followed by currentUser.getUid(), so
 * iniciarFirebase must have run and found a user before any query; onCreate calls it before wiring
 * any click listener.
 */
public class VendasPeriodoNovo extends AppCompatActivity {

    // Variaveis Dados Firebase
    private FirebaseAuth auth;
    /**
     * Set once in iniciarFirebase; when nobody is signed in it stays null and the activity
     * finishes, so every later getUid() call here assumes a signed-in user.
     */
    FirebaseUser currentUser;
    FirebaseDatabase database;
    /**
     * Root reference of the database; queries go through child paths such as Cab_Venda, Det_Venda,
     * Parcelas and Pagamentos, each keyed next by the user uid.
     */
    DatabaseReference dbReference;

    // Variaveis Layout
    LinearLayout layDataInicial, layDataFinal, layPesquisar, layPdf;
    LinearLayout layVendas;
    /**
     * Summary labels are filled by the atualizar methods and reset by limparTotais. txtDataInicial
     * and txtDataFinal hold the range as dd-MM-yyyy text, read again by each search, by onRestart,
     * by editarCabecalhoVenda and by the report bridge.
     */
    TextView txtDataInicial, txtDataFinal, txtQtdVendas, txtTotal, txtFiado, txtPagamentos, txtTotalParcelas, txtTotalParcelado, txtParcelasVencidas, txtParcelasAVencer, txtTotalFiado;
    ListView listVendas;
    /**
     * chkTodos forces the other four on and disables them. SalesQueryCallback reads these boxes
     * when each answer arrives, not when the query is sent, so a change during loading affects the
     * answers still to come.
     */
    CheckBox chkTodos, chkPendente, chkPago, chkParcelado, chkAberto;

    // Listas
    List listaVendas = new ArrayList();
    /**
     * Along with listaVendas (Cabecalho_Venda objects of the current search), this list is handed
     * to the report bridge in the payments slot, where each element is cast to Pagamentos, so it
     * must hold only Pagamentos when a report is built.
     */
    List listaItens  = new ArrayList();
    /**
     * Despite the name, this field holds Parcelas: InstallmentFetcher clears and refills it, and
     * the report reads it as the installments list. The date lists built by gerarListaDatas are
     * separate local lists.
     */
    List listaDatas  = new ArrayList();

    /**
     * Filled with fixed values by iniciarFirebase and sent as the UID_Funcionario extra: the
     * payment screen gets getUsuario() and the editing screen gets getUid().
     */
    Funcionarios funcionario = new Funcionarios();

    /**
     * Returns today in dd-MM-yyyy, the same pattern parseData and gerarListaDatas use and the
     * pattern the Cab_Venda data field must have for the per-day equalTo queries to match.
     */
    private String dataAtual()
    {
        Date     DataDoSistema = new Date(System.currentTimeMillis());
        SimpleDateFormat    formataData   = new SimpleDateFormat("dd-MM-yyyy");
        return formataData.format(DataDoSistema);
    } // Fim dataAtual()

    // Listar Pagamentos do periodo selecionado
    final void baixarPagamentos(final List listaDatas)
    {
        // Called by SalesQueryCallback after the last day's answer with the full listaVendas, so
        // despite the parameter name the list holds sales. The dialog is shown before the worker
        // starts, so it already exists when the loader receives it.
        final ProgressDialog progressDialog;
        // ProgressDialog.show already displays the dialog, and its cancelable argument true is
        // overridden on the next lines, so the back button cannot close it while loading.
        progressDialog = ProgressDialog.show(VendasPeriodoNovo.this,"Aguarde...","Baixando os pagamentos do período...",false,true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // new Handler() binds to the looper of the calling thread; callers reach this method on
        // the main thread, so runnables the loader posts to it run on the main thread.
        final Handler handler  = new Handler();
        // The loader receives the activity itself, which gives it access to the shared lists and
        // update methods; it runs on a plain new Thread.
        VendasPeriodoNovoPagamentosLoader loader = new VendasPeriodoNovoPagamentosLoader(this, listaDatas, handler, progressDialog);
        new Thread(loader).start();
    } // Fim baixarPagamentos()
    // Listar Parcelas do período selecionado
    final void baixarParcelas(final List listaDatas)
    {
        // Same dialog-and-thread pattern as the other loaders. InstallmentFetcher treats the
        // passed list as Cabecalho_Venda objects, sends one Parcelas query per sale and writes the
        // results into the listaDatas field, not into this parameter.
        final ProgressDialog progressDialog;
        progressDialog = ProgressDialog.show(VendasPeriodoNovo.this,"Aguarde...","Baixando as parcelas do período...",false,true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler  = new Handler();
        // The dialog is dismissed only from InstallmentQueryCallback once there have been as many
        // answers as sales, so the list passed here needs at least one sale; with none, no query
        // is sent and no callback closes the dialog.
        InstallmentFetcher fetcher = new InstallmentFetcher(this, listaDatas, handler, progressDialog);
        new Thread(fetcher).start();
    } // Fim baixarParcelas()
    // Listar Vendas
    private void baixarVendas(final List listaDatas)
    {
        // Entry point of every sales reload: the search button, onRestart and editarCabecalhoVenda
        // each build a non-empty date list first. Each call restarts the whole chain that
        // refreshes list, totals and payments.
        final ProgressDialog progressDialog;
        progressDialog = ProgressDialog.show(VendasPeriodoNovo.this,"Aguarde...","Baixando as vendas do período...",false,true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler  = new Handler();
        // SalesFetchTask only registers one listener per date and returns; answers arrive later
        // through SalesQueryCallback, which closes this dialog after the last one.
        SalesFetchTask task = new SalesFetchTask(this, listaDatas, handler, progressDialog);
        new Thread(task).start();
    }
    //--------------------------------------------------------------------------------------
    // Selecionar Data no DatePicker
    private void selecionarData(String dataAtual, final TextView txtData)
    {
        // Opens a dialog with a DatePicker set to the date currently shown in txtData and, on
        // confirm, writes the picked day back to that TextView as dd-MM-yyyy. Nothing is searched
        // here; the user still has to press the search area.
        final Dialog alerta = new Dialog(this);
        alerta.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alerta.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alerta.setContentView(R.layout.custom_alterar_data);

        final DatePicker datePicker = alerta.findViewById(R.id.dateSelecionarData);
        LinearLayout layDefinir = alerta.findViewById(R.id.layoutSelecionarData_Definir);

        // Converte a data String para o DatePicker
        Date data = parseData(dataAtual);
        // The text must be in dd-MM-yyyy: parseData returns null otherwise, and setTime would then
        // receive null.
        Calendar calendario = Calendar.getInstance();
        calendario.setTime(data);
        // Calendar.MONTH and DatePicker both count months from 0, so the month goes in unchanged;
        // the null listener means changes are read only when Definir is pressed.
        datePicker.init(calendario.get(Calendar.YEAR), calendario.get(Calendar.MONTH), calendario.get(Calendar.DAY_OF_MONTH), null);
        //---------------------------------------------------------------------------

        layDefinir.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                int dia = datePicker.getDayOfMonth();
                // getMonth() is zero-based, hence the +1 to match the day-month-year text.
                int mes = datePicker.getMonth() + 1;
                int ano = datePicker.getYear();

                // Builds an unpadded string; for day 5 and month 3 it starts with "5-3-".
                String dataSelecionada = dia + "-" + mes + "-" + ano;

                // Converte a data String para Date e depois novamente na String no formato correto
                Date data = parseData(dataSelecionada);
                // The round trip through parseData and formato pads the fields, so "5-3-" becomes
                // "05-03-"; SimpleDateFormat accepts the single digits because each dash ends a
                // number.
                DateFormat formato = new SimpleDateFormat("dd-MM-yyyy");
                // formato.format(data) converte o obejto Data para String
                txtData.setText(formato.format(data));
                // The dialog closes only after the new text is set, so the field is updated before
                // the next search reads it.
                alerta.dismiss();
            }
        });

        alerta.show();
    } // Fim selecionarData();
    //--------------------------------------------------------------------------------------
    // Mostrar total de vendas
    final void atualizarTotaisVendas(List listaVendas)
    {
        // Sets the sale count and the sums of getTotal and getRestante over the given sales;
        // called with listaVendas after the last day's answer. An empty list gives a count of 0
        // and two zero amounts in the device's currency format.
        Double total  = 0.0;
        Double fiado  = 0.0;

        txtQtdVendas.setText(String.valueOf(listaVendas.size()));
        for(int cont = 0; cont < listaVendas.size(); cont++)
        {
            total = total + ((Cabecalho_Venda) listaVendas.get(cont)).getTotal();
            fiado = fiado + ((Cabecalho_Venda) listaVendas.get(cont)).getRestante();
        }
        txtTotal.setText(formatarMoeda(total));
        txtFiado.setText(formatarMoeda(fiado));
    }
    //--------------------------------------------------------------------------------------
    // Pegar total de pagamentos
    final void atualizarTotalPagamentos(List listaPagamentos)
    {
        // Sum of getValor over every payment in the list, written to txtPagamentos; nothing here
        // filters by sale or date.
        Double total  = 0.0;

        for(int cont = 0; cont < listaPagamentos.size(); cont++)
        {
            total = total + ((Pagamentos) listaPagamentos.get(cont)).getValor();
        }
        txtPagamentos.setText(formatarMoeda(total));
    }
    //--------------------------------------------------------------------------------------
    // Pegar total do parcelamento
    final void atualizarTotaisParcelas(List listaParcelas)
    {
        // Four sums over the installments: nominal value, remaining value, and the remaining value
        // split by due date against today. Each installment lands in exactly one of the two
        // due-date sums, so vencidas plus a vencer equals the remaining total.
        Double total        = 0.0;
        Double totalRestante= 0.0;
        Double totalVencidas= 0.0;
        Double totalAVencer = 0.0;

        for(int cont = 0; cont < listaParcelas.size(); cont++)
        {
            total         = total         + ((Parcelas) listaParcelas.get(cont)).getValor();
            totalRestante = totalRestante + ((Parcelas) listaParcelas.get(cont)).getRestante();

            // Calcular se o parcela está vencida
            String hoje = dataAtual();

            // diasEntreDatas returns vencimento minus today in whole days: a due date yesterday
            // gives -1 and counts as overdue, today gives 0 and counts as still to fall due. The
            // due date must be dd-MM-yyyy text.
            int diferencaDias = diasEntreDatas(hoje, ((Parcelas) listaParcelas.get(cont)).getVencimento());

            // Condicional para saber se a parcela está vencida ou a vencer
            if (diferencaDias < 0)
            {
                totalVencidas = totalVencidas + ((Parcelas) listaParcelas.get(cont)).getRestante();
            } else if (diferencaDias >= 0)
            {
                totalAVencer = totalAVencer + ((Parcelas) listaParcelas.get(cont)).getRestante();
            }
        }
        txtTotalParcelas.setText(formatarMoeda(total));
        txtTotalParcelado.setText(formatarMoeda(totalRestante));
        txtParcelasVencidas.setText(formatarMoeda(totalVencidas));
        txtParcelasAVencer.setText(formatarMoeda(totalAVencer));
    }
    //--------------------------------------------------------------------------------------
    // Mostrar total pendente
    final void atualizarTotalFiado(List listaVendas, List listaParcelas)
    {
        // Total still owed: remaining value of the listed sales plus remaining value of the
        // installments. Sales with 40.00 and 10.00 left and one installment with 25.00 left give
        // 75.00.
        Double totalVendas    = 0.0;
        Double totalParcelas  = 0.0;

        for(int cont = 0; cont < listaVendas.size(); cont++)
        {
            totalVendas = totalVendas + ((Cabecalho_Venda) listaVendas.get(cont)).getRestante();
        }

        for(int cont = 0; cont < listaParcelas.size(); cont++)
        {
            totalParcelas = totalParcelas + ((Parcelas) listaParcelas.get(cont)).getRestante();
        }

        Double totalPendente = totalVendas + totalParcelas;
        txtTotalFiado.setText(formatarMoeda(totalPendente));
    }
    //--------------------------------------------------------------------------------------
    // Zerar os totais
    final void limparTotais()
    {
        // Used when a search finds no sales. These literals are fixed real-currency text, while
        // the other totals go through formatarMoeda, which follows the device locale, so on a
        // device set to another locale the two can look different.
        txtQtdVendas.setText("0");
        txtTotal.setText("R$ 0,00");
        txtFiado.setText("R$ 0,00");
        txtPagamentos.setText("R$ 0,00");
        txtTotalParcelas.setText("R$ 0,00");
        txtTotalParcelado.setText("R$ 0,00");
        txtParcelasVencidas.setText("R$ 0,00");
        txtParcelasAVencer.setText("R$ 0,00");
        txtTotalFiado.setText("R$ 0,00");
    }
    //--------------------------------------------------------------------------------------
    // Mostrar mensagem
    final void mostrarAviso(String titulo, String mensagem, String buttonAux)
    {
        // Generic notice with custom title, message and button text; back and outside touches do
        // not close it, only the OK area does. It builds views, so it must run on the main thread;
        // Firebase Realtime Database delivers listener callbacks there, which is why several
        // callbacks call it directly.
        final Dialog alerta = new Dialog(this);
        alerta.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alerta.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alerta.setContentView(R.layout.custom_msg_aviso);
        alerta.setCancelable(false);

        LinearLayout layOk   = alerta.findViewById(R.id.layoutMsgAviso_OK);
        TextView tituloAux   = alerta.findViewById(R.id.campoMsgAviso_Titulo);
        TextView msgAux      = alerta.findViewById(R.id.campoMsgAviso_Msg);
        TextView btnAux      = alerta.findViewById(R.id.campoMsgAviso_MsgButton);

        tituloAux.setText(titulo);
        msgAux.setText(mensagem);
        btnAux.setText(buttonAux);

        layOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                alerta.dismiss();
            }
        });
        alerta.show();
    }
    //--------------------------------------------------------------------------------------
    // Confirmar se deseja realmente deletar um desconto
    private void confirmarSimNao(final Cabecalho_Venda cabVenda, final Detalhe_Venda item, String titulo, String mensagem,
                         String opcao1, String opcao2, final Dialog dialogo1, final Dialog dialogo2, final Dialog aux)
    {
        // Last step of removing a discount. Sim closes this dialog and the dialogs passed as
        // dialogo1 and dialogo2, then starts deletarDesconto with aux, which RemoveDiscountTask
        // closes once the delete succeeds. Não closes only this dialog and leaves the earlier ones
        // open.
        final Dialog alerta = new Dialog(this);
        alerta.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alerta.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        alerta.setContentView(R.layout.custom_msg_sim_nao);
        alerta.setCancelable(true); // Ao clikar fora da tela o alerta desaparece
        alerta.show();

        LinearLayout layoutNao = alerta.findViewById(R.id.layoutMsgSimNao_Nao);
        LinearLayout layoutSim = alerta.findViewById(R.id.layoutMsgSimNao_Sim);

        TextView tituloAux = alerta.findViewById(R.id.campoMsgSimNao_Titulo);
        TextView msgAux    = alerta.findViewById(R.id.campoMsgSimNao_Msg);
        TextView textSim   = alerta.findViewById(R.id.campoMsgSimNao_Sim);
        TextView textNao   = alerta.findViewById(R.id.campoMsgSimNao_Nao);

        tituloAux.setText(titulo);
        msgAux.setText(mensagem);
        textSim.setText(opcao1);
        textNao.setText(opcao2);

        // Se clicar em NÃO apenas fecha a janela
        layoutNao.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                alerta.dismiss();
            }
        });

        // Se clicar em SIM
        layoutSim.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // All three dialogs close before the progress dialog of deletarDesconto appears;
                // aux is left open for RemoveDiscountTask to close on success.
                alerta.dismiss();
                dialogo1.dismiss();
                dialogo2.dismiss();

                deletarDesconto(cabVenda, item, aux);
            }
        });

    } // Fim confirmarSimNao()
    //--------------------------------------------------------------------------------------
    // formatarMoeda()
    final String formatarMoeda(Double numero)
    {
        // Obtendo uma instância para a moeda do local padrão
        NumberFormat nf = NumberFormat.getCurrencyInstance();

        // Retornando resultado formatado
        return nf.format(numero);
    }
    //--------------------------------------------------------------------------------------
    // Arredonda numero
    public  Double arredondar(double num)
    {
        // new BigDecimal(double) keeps the exact binary value, and HALF_UP rounds that value:
        // 2.675 is stored slightly below 2.675 and becomes 2.67, while 0.1 + 0.2, stored as
        // 0.30000000000000004, becomes 0.3. getSaldoDevedor uses this so a difference of sums
        // shows no long binary tail.
        BigDecimal arredondado = new BigDecimal(num).setScale(2, BigDecimal.ROUND_HALF_UP);
        double doubleArrend    = arredondado.doubleValue();
        return doubleArrend;
    }
    //--------------------------------------------------------------------------------------
    // Listar itens da venda no ListView
    public void configurarListaItens(final Cabecalho_Venda cabVenda, List listaItens, ListView listaVenda, final Dialog dialogo, final Dialog dialogo1)
    {
        // Binds the given items to a CartItemAdapter and reacts to taps by item type: PRODUTO
        // shows the product name in a toast, DESCONTO starts the removal confirmation, any other
        // type does nothing. The two dialogs pass through untouched so the removal flow can close
        // them later.
        final CartItemAdapter adaptador = new CartItemAdapter(this, listaItens);
        listaVenda.setAdapter(adaptador);

        // Clique no item da lista
        listaVenda.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView adapterView, View view, int position, long id) {
                // Este método trás do adapter o item selecionado, precisa criar uma instancia
                // do obejto class e igualá-lo ao adpter que contém o item selecionado
                // Depois é só chamar as propriedades do objeto

                Detalhe_Venda detVenda = new Detalhe_Venda();

                // getItemAtPosition returns the adapter's element, so the Detalhe_Venda created
                // just before is replaced at once; the cast expects CartItemAdapter to hold
                // Detalhe_Venda objects.
                detVenda = (Detalhe_Venda) adapterView.getItemAtPosition(position);

                // getTipo_item is compared with equals called on it, so every item needs a type
                // value.
                if (detVenda.getTipo_item().equals("PRODUTO"))
                {
                    Toast.makeText(getApplicationContext(), detVenda.getProduto(), Toast.LENGTH_LONG).show();
                }

                if (detVenda.getTipo_item().equals("DESCONTO"))
                {
                    // dialogo is closed as soon as Sim is pressed in confirmarSimNao, while
                    // dialogo1 stays open until RemoveDiscountTask reports a successful delete.
                    confirmarRemocaoDesconto(cabVenda, detVenda, dialogo, dialogo1);
                }

            }
        });
    }
    //--------------------------------------------------------------------------------------
    // Ordenar as vendas e mostrar no ListView
    public void mostrarListaVendas(List listaVendas)
    {
        // Sorts ascending by getOrdenacao by subtracting the two ints: sales 7 and 3 give 4, so 3
        // comes first. The sort changes listaVendas itself, so a position means the same sale in
        // the list, the adapter and the report bridge.
        Collections.sort(listaVendas, new Comparator<Cabecalho_Venda>()
        {
            @Override
            public int compare(Cabecalho_Venda venda1, Cabecalho_Venda venda2)
            {
                return venda1.getOrdenacao() - venda2.getOrdenacao();
            }
        });

        // O botão do relatório só aparece quando há vendas
        if (listaVendas.size() <= 0)
        {
            layPdf.setVisibility(View.GONE);
        } else
        {
            layPdf.setVisibility(View.VISIBLE);
        }

        // A new adapter and click listener replace the previous ones on each reload.
        VendaCabecalhoAdapter adaptador = new VendaCabecalhoAdapter(this, listaVendas);
        listVendas.setAdapter(adaptador);

        // Clique na venda da lista
        listVendas.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView adapterView, View view, int position, long id)
            {
                Cabecalho_Venda cabVenda = new Cabecalho_Venda();

                // The tapped element is cast to Cabecalho_Venda and passed on; the empty object
                // built just before is discarded.
                cabVenda = (Cabecalho_Venda) adapterView.getItemAtPosition(position);

                mostrarOpcoesVenda(cabVenda);
            }
        });
    }
    //--------------------------------------------------------------------------------------
    // Mostrar relatório a ser impresso
    private void mostrarRelatorioImpressao()
    {
        // Tema de tela cheia
        final Dialog alerta = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // Full-screen dialog holding the report WebView plus Print and Share areas. The page
        // itself is loaded later through gerarRelatorio and WebViewConfigurator, which also enable
        // JavaScript and add the bridge.
        alerta.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alerta.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        alerta.setContentView(R.layout.custom_html_print);
        alerta.setCancelable(true); // Ao clikar fora da tela o alerta desaparece
        alerta.show();

        final WebView webView  = alerta.findViewById(R.id.custWebView_Print);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        LinearLayout layCompart = alerta.findViewById(R.id.layWebView_Compart);
        LinearLayout layButton = alerta.findViewById(R.id.layWebView_Print);

        layButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                imprimirWebView(webView);
            }
        });

        layCompart.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // PDF output needs API 21 or later; on older systems only a notice appears, while
                // the Print area still goes to imprimirWebView.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    gerarPdf(webView, "Vendas de um Período");
                } else
                {
                    mostrarAviso("Indisponível...", "Sua versão do Android não suporta este tipo de impressão. Necessário API (21)", "Ok!");
                }
            }
        });

        // Starts building the report once the dialog is visible; the progress dialog it opens
        // stays until the page calls Concluiu_Montagem on the bridge.
        gerarRelatorio(webView);
    } // Fim mostrarRelatorio
    //--------------------------------------------------------------------------------------
    // Fazer a ação de impressão WebView
    private void imprimirWebView(WebView webView)
    {
        // Sends the WebView's current content to the system print dialog as an A4 job, so the
        // printout is whatever the page shows at the moment of the tap.
        PrintManager printManager = (PrintManager) getSystemService(PRINT_SERVICE);
        PrintDocumentAdapter printDocumentAdapter = webView.createPrintDocumentAdapter();

        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);

        String  jobName = "Documento Impressão";

        printManager.print(jobName, printDocumentAdapter, builder.build());
    }
    //--------------------------------------------------------------------------------------
    // Mostrar Opções da venda
    private void mostrarOpcoesVenda(final Cabecalho_Venda cabVenda)
    {
        // Options dialog for one sale: header values from cabVenda, a status icon, and action
        // areas whose visibility depends on the status. Several actions start another activity
        // with the sale uid and close this dialog; coming back triggers onRestart, which reloads
        // the sales.
        final Dialog alerta = new Dialog(this);

        alerta.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alerta.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        alerta.setContentView(R.layout.custom_opcoes_cab_venda);
        alerta.setCancelable(true); // Ao clikar fora da tela o alerta desaparece
        alerta.show();

        // Recuperando componentes da tela
        TextView status         = alerta.findViewById(R.id.campoOpCabVenda_Status);
        TextView cliente        = alerta.findViewById(R.id.campoOpCabVenda_Cli);
        TextView dataHora       = alerta.findViewById(R.id.campoOpCabVenda_DatHor);
        TextView nomeVendedor   = alerta.findViewById(R.id.campoOpCabVenda_NomeVend);
        TextView userVendedor   = alerta.findViewById(R.id.campoOpCabVenda_UserVend);
        TextView restante       = alerta.findViewById(R.id.campoOpCabVenda_Restante);
        TextView total          = alerta.findViewById(R.id.campoOpCabVenda_Total);

        ImageView imgStatus     = alerta.findViewById(R.id.imgOpCabVenda_Status);
        ImageView imgObs        = alerta.findViewById(R.id.imgOpCabVenda_Obs);

        LinearLayout layContinuar    = alerta.findViewById(R.id.layoutOpCabVenda_Continuar);
        LinearLayout layDeletar      = alerta.findViewById(R.id.layoutOpCabVenda_Deletar);
        LinearLayout layReceber      = alerta.findViewById(R.id.layoutOpCabVenda_Receber);
        LinearLayout layProdutos     = alerta.findViewById(R.id.layoutOpCabVenda_Produtos);
        LinearLayout layGerarRecibo  = alerta.findViewById(R.id.layoutOpCabVenda_GerarRecibo);
        LinearLayout layRecibo    = alerta.findViewById(R.id.layoutOpCabVenda_Desconto);
        LinearLayout layRemDesc      = alerta.findViewById(R.id.layoutOpCabVenda_RemDesc);
        LinearLayout layRecalcular   = alerta.findViewById(R.id.layoutOpCabVenda_Recalcular);
        LinearLayout layParcelar     = alerta.findViewById(R.id.layoutOpCabVenda_Parcelar);
        LinearLayout layParcVenda    = alerta.findViewById(R.id.layoutOpCabVenda_ParcVenda);
        LinearLayout layPgtoVend     = alerta.findViewById(R.id.layoutOpCabVenda_PgtoVend);
        LinearLayout layEditar       = alerta.findViewById(R.id.layoutOpCabVenda_Editar);
        LinearLayout layTermica      = alerta.findViewById(R.id.layoutOpCabVenda_Termica);
        // layPgtoVend and layObs get no visibility change below, so they keep the layout's setting
        // for every status.
        LinearLayout layObs          = alerta.findViewById(R.id.layoutOpCabVenda_Obs);

        // Atualizando cabeçalho
        status.setText(cabVenda.getStatus());
        cliente.setText(cabVenda.getCliente());
        dataHora.setText(cabVenda.getData() + " / " + cabVenda.getHora());
        nomeVendedor.setText(cabVenda.getVendedor());
        userVendedor.setText(cabVenda.getUser_vendedor());
        restante.setText(formatarMoeda(cabVenda.getRestante()));
        total.setText(formatarMoeda(cabVenda.getTotal()));

        // An observation counts only when it is non-null and non-empty.
        if (cabVenda.getObs() != null && !cabVenda.getObs().equals(""))
        {
            imgObs.setImageResource(R.mipmap.obs_sim);
        } else
        {
            imgObs.setImageResource(R.mipmap.obs_nao);
        }

        // Definindo o status da venda
        if (cabVenda.getStatus().equals("ABERTA"))
        {
            imgStatus.setImageResource(R.mipmap.aberto);
        } else if (cabVenda.getStatus().equals("PENDENTE"))
        {
            imgStatus.setImageResource(R.mipmap.pendente);
        } else if (cabVenda.getStatus().equals("PAGO"))
        {
            imgStatus.setImageResource(R.mipmap.pago);
        } else if (cabVenda.getStatus().equals("PARCELADO"))
        {
            imgStatus.setImageResource(R.mipmap.parcelar);
        }

        // Se o status for ABERTA, mostrar: CONTINUAR, DELETAR, PRODUTOS
        if (cabVenda.getStatus().equals("ABERTA"))
        {
            // An open sale can only be continued, deleted or have its products viewed; payment,
            // receipt, discount, recalculation and installment actions stay hidden.
            layContinuar.setVisibility(View.VISIBLE);
            layDeletar.setVisibility(View.VISIBLE);
            layReceber.setVisibility(View.GONE);
            layProdutos.setVisibility(View.VISIBLE);
            layGerarRecibo.setVisibility(View.GONE);
            layTermica.setVisibility(View.GONE);
            layRecibo.setVisibility(View.GONE);
            layRemDesc.setVisibility(View.GONE);
            layRecalcular.setVisibility(View.GONE);
            layParcelar.setVisibility(View.GONE);
            layParcVenda.setVisibility(View.GONE);
            layEditar.setVisibility(View.GONE);
        }

        if (cabVenda.getStatus().equals("PAGO"))
        {
            // A paid sale offers receipts, recalculation and its installments, but not receiving,
            // discounts, splitting into installments or header editing.
            layContinuar.setVisibility(View.GONE);
            layDeletar.setVisibility(View.VISIBLE);
            layReceber.setVisibility(View.GONE);
            layProdutos.setVisibility(View.VISIBLE);
            layGerarRecibo.setVisibility(View.VISIBLE);
            layTermica.setVisibility(View.VISIBLE);
            layRecibo.setVisibility(View.GONE);
            layRemDesc.setVisibility(View.GONE);
            layRecalcular.setVisibility(View.VISIBLE);
            layParcelar.setVisibility(View.GONE);
            layParcVenda.setVisibility(View.VISIBLE);
            layEditar.setVisibility(View.GONE);
        }

        // Se o status for PENDENTE, receber e parcelar só aparecem quando ainda há valor restante
        if (cabVenda.getStatus().equals("PENDENTE"))
        {
            // Only PENDENTE shows both discount actions (apply and remove); header editing is
            // offered here and for PARCELADO.
            layContinuar.setVisibility(View.GONE);
            layDeletar.setVisibility(View.VISIBLE);
            layProdutos.setVisibility(View.VISIBLE);
            layGerarRecibo.setVisibility(View.VISIBLE);
            layTermica.setVisibility(View.VISIBLE);
            layRecibo.setVisibility(View.VISIBLE);
            layRemDesc.setVisibility(View.VISIBLE);
            layRecalcular.setVisibility(View.VISIBLE);
            layParcVenda.setVisibility(View.VISIBLE);
            layEditar.setVisibility(View.VISIBLE);

            // A remaining value of zero or below hides both; a PENDENTE sale with restante 0.0
            // shows neither Receber nor Parcelar.
            if (cabVenda.getRestante() > 0)
            {
                layReceber.setVisibility(View.VISIBLE);
                layParcelar.setVisibility(View.VISIBLE);
            } else if (cabVenda.getRestante() == 0 || cabVenda.getRestante() < 0)
            {
                layReceber.setVisibility(View.GONE);
                layParcelar.setVisibility(View.GONE);
            }
        }

        if (cabVenda.getStatus().equals("PARCELADO"))
        {
            // Same set as PENDENTE except that the discount actions stay hidden; receiving and
            // splitting again still depend on a positive remaining value.
            layContinuar.setVisibility(View.GONE);
            layDeletar.setVisibility(View.VISIBLE);
            layProdutos.setVisibility(View.VISIBLE);
            layGerarRecibo.setVisibility(View.VISIBLE);
            layTermica.setVisibility(View.VISIBLE);
            layRecibo.setVisibility(View.GONE);
            layRemDesc.setVisibility(View.GONE);
            layRecalcular.setVisibility(View.VISIBLE);
            layParcVenda.setVisibility(View.VISIBLE);
            layEditar.setVisibility(View.VISIBLE);

            if (cabVenda.getRestante() > 0)
            {
                layReceber.setVisibility(View.VISIBLE);
                layParcelar.setVisibility(View.VISIBLE);
            } else if (cabVenda.getRestante() == 0 || cabVenda.getRestante() < 0)
            {
                layReceber.setVisibility(View.GONE);
                layParcelar.setVisibility(View.GONE);
            }
        }

        // Salvar Observação da venda
        layObs.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The observation screen receives only the sale uid; this dialog closes right
                // after starting it.
                Intent intent = new Intent(getApplicationContext(), ObservacoesVenda.class);

                Bundle extras = new Bundle();
                extras.putString("UID_Cab_Venda", cabVenda.getUid());
                intent.putExtras(extras);

                startActivity(intent);

                alerta.dismiss();
            }
        });
        //--------------------------------------------------------
        // Avisar que a venda deve ser continuada pelo menu principal
        layContinuar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Continuing is not done from here; the notice points to the main menu and this
                // options dialog stays open.
                mostrarAviso("Ops, por aqui não!", "Para continuar a venda vá até o menu principal e inicie um nova venda. Será listado a última venda como pendente, basta selecionar e continuar", "Ok, vou lá terminar");
            }
        });
        //--------------------------------------------------------
        // Chamar Activity de deletar venda
        layDeletar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Deletion is done by ExcluirVenda with the sale uid; on return, onRestart reloads
                // the period, so a removed sale drops out of the list.
                Intent intent = new Intent(getApplicationContext(), ExcluirVenda.class);

                Bundle extras = new Bundle();
                extras.putString("UID_Cab_Venda", cabVenda.getUid());
                intent.putExtras(extras);

                startActivity(intent);

                alerta.dismiss();
            }
        });
        //--------------------------------------------------------
        // Chamar activity CadastrarPagamentos
        layReceber.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // UID_Funcionario gets funcionario.getUsuario(), the fixed value set in
                // iniciarFirebase.
                Intent intent = new Intent(getApplicationContext(), CadastrarPagamentos.class);

                Bundle extras = new Bundle();
                extras.putString("UID_Cab_Venda",      cabVenda.getUid());
                extras.putString("UID_Funcionario",    funcionario.getUsuario());
                intent.putExtras(extras);

                startActivity(intent);

                alerta.dismiss();
            }
        });
        //--------------------------------------------------------
        // Listar produtos do carrinho
        layProdutos.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Opens the cart dialog for this sale and hands this options dialog on with it.
                mostrarCarrinho(cabVenda, alerta);
            }
        });
        //--------------------------------------------------------
        // Gerar Recibo do carrinho de compras
        layGerarRecibo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Chamar a Activity GERAR RECIBO DA VENDA passando como parâmetro o uid cab venda
                Intent intent = new Intent(getApplicationContext(), GerarReciboVenda.class);
                // The receipt actions do not close the options dialog, so it is still shown on
                // return.
                Bundle extras = new Bundle();
                extras.putString("UID_Cab_Venda",   cabVenda.getUid());
                intent.putExtras(extras);

                startActivity(intent);
            }
        });
        //--------------------------------------------------------
        // Gerar Recibo para térmica
        layTermica.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Chamar a Activity GERAR RECIBO DA VENDA passando como parâmetro o uid cab venda
                Intent intent = new Intent(getApplicationContext(), GerarReciboVendaTermica.class);
                // Same as the receipt above but for GerarReciboVendaTermica, with the same extra
                // key.
                Bundle extras = new Bundle();
                extras.putString("UID_Cab_Venda",   cabVenda.getUid());
                intent.putExtras(extras);

                startActivity(intent);
            }
        });
        //--------------------------------------------------------
        // Aplicar desconto na venda
        layRecibo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Chamar a Activity APLICAR DESCONTO ou ACRESCIMO A VENDA
                Intent intent = new Intent(getApplicationContext(), AplicarDescontoVenda.class);
                // This area opens AplicarDescontoVenda for the sale and then closes the options
                // dialog.
                Bundle extras = new Bundle();
                extras.putString("UID_Cab_Venda",   cabVenda.getUid());
                intent.putExtras(extras);

                startActivity(intent);

                alerta.dismiss();
            }
        });
        //--------------------------------------------------------
        // Recalcular venda
        layRecalcular.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Recalculation goes through listarProdutosVenda, the same step RemoveDiscountTask
                // runs after deleting a discount; the options dialog stays open.
                listarProdutosVenda(cabVenda);
            }
        });
        //--------------------------------------------------------
        // Remover desconto ou acréscimos da compra
        layRemDesc.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Discount removal uses the same cart dialog as the products area; only the
                // statuses that show this area differ.
                mostrarCarrinho(cabVenda, alerta);
            }
        });
        //--------------------------------------------------------
        // Parcelar a compra
        layParcelar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // ParcelarVenda receives only the sale uid.
                Intent intent = new Intent(getApplicationContext(), ParcelarVenda.class);

                Bundle extras = new Bundle();
                extras.putString("UID_Cab_Venda",       cabVenda.getUid());
                intent.putExtras(extras);

                startActivity(intent);

                alerta.dismiss();
            }
        });
        //--------------------------------------------------------
        // Parcelas desta Venda
        layParcVenda.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // This screen takes the client uid and the sale uid under the keys UID_Cliente and
                // UID_Venda instead of UID_Cab_Venda.
                Intent intent = new Intent(getApplicationContext(), ParcelasDeUmaVenda.class);
                Bundle extras = new Bundle();
                extras.putString("UID_Cliente",   cabVenda.getUid_cliente());
                extras.putString("UID_Venda",     cabVenda.getUid());
                intent.putExtras(extras);
                startActivity(intent);

                alerta.dismiss();
            }
        });
        //--------------------------------------------------------
        // Pagamentos desta Venda
        layPgtoVend.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Its visibility is never set here, so it follows the layout for every status; it
                // passes the sale uid as UID_Venda.
                Intent intent = new Intent(getApplicationContext(), PagamentosDeUmaVenda.class);
                Bundle extras = new Bundle();
                extras.putString("UID_Venda",     cabVenda.getUid());
                intent.putExtras(extras);
                startActivity(intent);

                alerta.dismiss();
            }
        });
        //--------------------------------------------------------
        // Editar Cabeçalho da venda
        layEditar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Editing is offered only after SaleEditCheckTask finds no installments and no
                // payments for the sale; this dialog travels along so it can be closed once the
                // sale is reopened.
                procurarParcelasVenda(cabVenda, alerta);
            }
        });

    } // Fim mostrarOpcoesVenda
    //=====================================================================================
    // Mostrar uma mensagem perguntando se deseja mesmo confirmar a operção
    private void confirmarRemocaoDesconto(final Cabecalho_Venda cabVenda, final Detalhe_Venda item, final Dialog dialogo, final Dialog dialogoOculto)
    {
        // Shows the chosen discount's description and amount with Delete and Cancel areas. Touches
        // outside and back do not close it; Cancel closes it, and Sim in confirmarSimNao closes it
        // too.
        final Dialog alerta = new Dialog(this);
        alerta.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alerta.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        alerta.setContentView(R.layout.item_deletar_desconto_venda);
        alerta.setCancelable(false);
        alerta.show();

        TextView campoDescri  = alerta.findViewById(R.id.campoOpDelDesc_Descricao);
        TextView campoValor   = alerta.findViewById(R.id.campoOpDelDesc_Valor);

        LinearLayout layDelete = alerta.findViewById(R.id.layoutOpDelDesc_Deletar);
        LinearLayout layCancel = alerta.findViewById(R.id.layoutOpDelDesc_Cancelar);

        campoDescri.setText(item.getProduto());
        campoValor.setText(formatarMoeda(item.getValor_total()));

        layCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                alerta.dismiss();
            }
        });

        layDelete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // This dialog becomes dialogo1 of confirmarSimNao, dialogo becomes dialogo2, and
                // dialogoOculto becomes aux, which stays open until the delete succeeds.
                confirmarSimNao(cabVenda, item, "Confirma isto?", "Você realmente deseja remover o desconto oferecido ao cliente?", "Sim, pode remover", "Não, espere!", alerta, dialogo, dialogoOculto );
            }
        });

    } // Fim confirmarRemocaoDesconto()
    //=====================================================================================
    // Deletar o desconto aplicado
    private void deletarDesconto(Cabecalho_Venda cabVenda, Detalhe_Venda item, Dialog dialogo)
    {
        // Removes the selected Det_Venda item through RemoveDiscountTask; dialogo is closed by the
        // task only on success and stays open next to the error notice on failure.
        final ProgressDialog progressDialog;
        progressDialog = ProgressDialog.show(VendasPeriodoNovo.this,"Aguarde...","Deletando o desconto selecionado...",false,true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler  = new Handler();
        RemoveDiscountTask discountTask = new RemoveDiscountTask(this, cabVenda, item, dialogo,progressDialog);
        new Thread(discountTask).start();
    } // Fim deletarDesconto()
    //--------------------------------------------------------------------------------------
    // Mostrar carrinho
    private void mostrarCarrinho(final Cabecalho_Venda cabVenda, Dialog dialogoOculto)
    {
        // Reuses the cart consultation layout as a dialog, hides its back area, fills in the
        // client name and starts the item search with an empty search text.
        final Dialog alerta = new Dialog(this);
        alerta.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alerta.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        alerta.setContentView(R.layout.activity_consultar_carrinho);
        alerta.setCancelable(true); // Ao clikar fora da tela o alerta desaparece
        alerta.show();

        final TextView txtCli        = alerta.findViewById(R.id.campoDetCarrinho_Cli);
        final TextView txtTotal      = alerta.findViewById(R.id.campoDetCarrinho_Total);
        final ListView lista         = alerta.findViewById(R.id.listDetCarrinho_Produtos);
        LinearLayout layVoltar       = alerta.findViewById(R.id.layoutDetCarrinho_Voltar);

        // Esconder este botão
        layVoltar.setVisibility(View.GONE);

        txtCli.setText(cabVenda.getCliente());

        procurarProdutosCarrinho(cabVenda, lista, "", txtTotal, alerta, dialogoOculto);
    } // Fim mostrarCarrinho()
    //=====================================================================================
    // Procurar Produtos no carrinho
    private void procurarProdutosCarrinho(Cabecalho_Venda cabVenda, ListView lista, String pesquisa, TextView txtTotal, Dialog alerta, Dialog dialogoOculto)
    {
        // FiltroDetalhes receives the sale, the search text, the cart ListView and total label,
        // both dialogs and this progress dialog, and runs on a new thread.
        final ProgressDialog progressDialog;
        progressDialog = ProgressDialog.show(VendasPeriodoNovo.this,"Aguarde...","Procurando produtos no carrinho de compras...",false,true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler  = new Handler();
        FiltroDetalhes filtro = new FiltroDetalhes(this, cabVenda, handler, txtTotal, pesquisa, lista, alerta, dialogoOculto, progressDialog);
        new Thread(filtro).start();
    } // Fim procurarProdutosCarrinho()
    //──────────────────────────────────────────────────────────────────────────────────────
    // Converter String em data
    public  Date parseData(String data)
    {
        // Parses dd-MM-yyyy text; on a ParseException it prints the trace and returns null, so
        // callers that go on to use the Date need text in that pattern.
        DateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        Date dataFormatada = null;
        try
        {
            dataFormatada = df.parse(data);
        } catch (ParseException e)
        {
            e.printStackTrace();
        }
        return dataFormatada;
    } // Fim parseData()
    //──────────────────────────────────────────────────────────────────────────────────────
    // Gerar Lista de Datas do período selecionado
    private   List gerarListaDatas(String dataInicio, String dataFim, final Handler handler)
    {
        // Returns one dd-MM-yyyy string per day from dataInicio to dataFim, both included; a start
        // two days before the end gives three strings. A start after the end gives an empty list
        // and a notice posted through handler; unparsable text gives an empty list and a direct
        // notice. Callers treat an empty list as nothing to search.
        List listaDatas = new ArrayList();

        try
        {
            DateFormat formato = new SimpleDateFormat("dd-MM-yyyy");

            // Array de datas
            Date dataInicial = formato.parse(dataInicio);
            Date dataFinal   = formato.parse(dataFim);

            Calendar c = Calendar.getInstance();
            c.setTime(dataInicial);

            // Date.compareTo returns only -1, 0 or 1, so these two lines mean start before or
            // equal to end; equal dates give a one-day list.
            boolean datasValidas = dataInicial.compareTo(dataFinal) == -1;
            datasValidas |= dataInicial.compareTo(dataFinal) == 0;
            if (dataInicial.compareTo(dataFinal) == 1)
            {
                // The warning is posted instead of shown at once; callers run on the main thread,
                // so it appears after the current click handling ends.
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mostrarAviso("Data inválida!", "A data inicial não pode ser maior que a data final.", "Ok, vou corrigir!");
                    }
                });
                datasValidas = false;
            }

            if (datasValidas)
            {
                do
                {
                    // The first entry is the caller's own text and later ones come from
                    // formato.format, so all entries share one pattern only when the input is
                    // already padded dd-MM-yyyy.
                    listaDatas.add(dataInicio);

                    // The loop ends by returning once the calendar reaches dataFinal; Calendar.add
                    // rolls over month and year boundaries while stepping one day at a time.
                    if (dataInicial.compareTo(dataFinal) < 0)
                    {
                        c.add(Calendar.DATE, 1);
                        dataInicial = c.getTime();
                        dataInicio = formato.format(dataInicial);
                    } else
                    {
                        return listaDatas;
                    }
                } while (true);
            }

        } catch (Exception e)
        {
            // This catch runs on the caller's thread and shows the notice directly rather than
            // through handler.
            mostrarAviso("Ops, um erro :(", "Ocorreu um erro ao gerar a lista de datas do período selecionado!", "Ok, vou verificar!");
        }

        return listaDatas;
    } // Fim gerarListaDatas()
    //======================================================================================
    // Listar produtos da venda
    final void listarProdutosVenda(final Cabecalho_Venda cabVenda)
    {
        // Hands the sale and progress dialog to RecalculoVenda on a new thread; used by the
        // Recalcular area and after a discount is deleted.
        final ProgressDialog progressDialog;
        progressDialog = ProgressDialog.show(VendasPeriodoNovo.this,"Aguarde...","Obtendo a lista de produtos na venda...",false,true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler  = new Handler();
        RecalculoVenda recalculoVenda = new RecalculoVenda(this, cabVenda, progressDialog);
        new Thread(recalculoVenda).start();
    } // Fim listarProdutosVenda
    //--------------------------------------------------------------------------------------
    // Procurar por parcelas vinculadas a venda
    private void procurarParcelasVenda(final Cabecalho_Venda cabVenda, Dialog dialogo1)
    {
        // Runs SaleEditCheckTask, which blocks its own thread while it waits for the installments
        // query and then the payments query, and posts the outcome through this Handler.
        final ProgressDialog progressDialog;
        progressDialog = ProgressDialog.show(VendasPeriodoNovo.this,"Aguarde...","Procurando por parcelas vinculadas a venda...",false,true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler  = new Handler();

        // dialogo1 is the options dialog; it travels through the task and confirmarEdicaoVenda to
        // liberarVendaParaEdicao, which closes it after the status change.
        SaleEditCheckTask editCheckTask = new SaleEditCheckTask(this, cabVenda, handler, progressDialog, dialogo1);
        new Thread(editCheckTask).start();
    } // Fim procurarParcelasVenda()
    //--------------------------------------------------------------------------------------
    // Mostrar mensagem pedindo confirmação para liberar a venda para edição
    final void confirmarEdicaoVenda(final Cabecalho_Venda cabVenda, final Dialog dialogo2)
    {
        // Asks whether to reopen the sale for editing; touches outside and back do not close it.
        // Sim starts liberarVendaParaEdicao, which closes this dialog and dialogo2 only when the
        // status write succeeds; Não just closes this one.
        final Dialog alerta = new Dialog(this);
        alerta.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alerta.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alerta.setContentView(R.layout.custom_confirm_edit_venda);
        alerta.setCancelable(false);

        LinearLayout laySIM = alerta.findViewById(R.id.layConfEditVend_Sim);
        LinearLayout layNAO = alerta.findViewById(R.id.layConfEditVend_Nao);

        layNAO.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                alerta.dismiss();
            }
        });

        laySIM.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                liberarVendaParaEdicao(cabVenda, dialogo2, alerta);
            }
        });

        alerta.show();
    } // Fim confirmarEdicaoVenda()
    //--------------------------------------------------------------------------------------
    // Preparar a venda para edição
    private void liberarVendaParaEdicao(final Cabecalho_Venda cabVenda, final Dialog dialogo2, final Dialog alerta)
    {
        // Writes ABERTA into the sale's status field only, leaving its other fields as they are,
        // then opens Vendendo with the sale uid and funcionario.getUid(). The progress dialog
        // closes in both outcomes; on failure the two dialogs stay open.
        final ProgressDialog progressDialog;
        progressDialog = ProgressDialog.show(VendasPeriodoNovo.this,"Aguarde...","Liberando a venda para ser editada...",false,true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler  = new Handler();

        // Mudar o status da venda para ABERTA
        Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                // The worker thread only starts the write; the completion listener runs later and
                // does all UI work. The path is the same Cab_Venda/<user uid> node that
                // SalesFetchTask queries.
                dbReference.child("Cab_Venda").child(currentUser.getUid()).child(cabVenda.getUid()).child("status").setValue("ABERTA")
                        .addOnCompleteListener(new OnCompleteListener()
                        {
                            @Override
                            public void onComplete(Task task)
                            {
                                if (task.isSuccessful())
                                {
                                    Toast.makeText(getApplicationContext(), "Status da venda alterado com sucesso!", Toast.LENGTH_LONG).show();

                                    // Chamar activity Vendendo
                                    Intent intent = new Intent(getApplicationContext(), Vendendo.class);

                                    Bundle extras = new Bundle();
                                    extras.putString("UID_Cab_Venda",       cabVenda.getUid());
                                    extras.putString("UID_Funcionario",     funcionario.getUid());
                                    intent.putExtras(extras);

                                    // The dialogs close before Vendendo starts; after returning,
                                    // onRestart reloads the list, where this sale now has status
                                    // ABERTA.
                                    alerta.dismiss();
                                    dialogo2.dismiss();

                                    startActivity(intent);

                                } else
                                {
                                    mostrarAviso("Ops, um erro :(", "Ocorreu um erro ao tentar alterar o status da venda para ABERTA", "Ok, vou verificar!");
                                }

                                progressDialog.dismiss();
                            }
                        });
            }
        };

        new Thread(runnable).start();

    } // Fim liberarVendaParaEdicao()
    //--------------------------------------------------------------------------------------
    // Editar dados do cabeçalho da venda
    final void editarCabecalhoVenda(final Cabecalho_Venda cabVenda)
    {
        // Replaces the whole Cab_Venda node of the sale with the given object, so fields left null
        // in cabVenda are removed from the stored record. On success it reloads the period from
        // the two date fields.
        final ProgressDialog progressDialog;
        progressDialog = ProgressDialog.show(VendasPeriodoNovo.this,"Aguarde...","Editando o cabecalho da venda...",false,true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler  = new Handler();
        Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                dbReference.child("Cab_Venda").child(currentUser.getUid()).child(cabVenda.getUid()).setValue(cabVenda)
                        .addOnCompleteListener(new OnCompleteListener()
                        {
                            @Override
                            public void onComplete(Task task)
                            {
                                if (task.isSuccessful())
                                {
                                    // This progress dialog closes before the notice opens; the
                                    // reload then opens its own progress dialog.
                                    progressDialog.dismiss();

                                    mostrarAviso("Sucesso!", "Os dados da venda foram editados com sucesso!", "Ok!");

                                    List listaDatas     = new ArrayList();
                                    // Rebuilds the date list from the current fields; an invalid
                                    // range gives an empty list, its warning is posted and no
                                    // reload runs.
                                    listaDatas = gerarListaDatas(txtDataInicial.getText().toString(), txtDataFinal.getText().toString(), handler);
                                    if (listaDatas.size() > 0)
                                    {
                                        baixarVendas(listaDatas);
                                    }

                                } else
                                {
                                    progressDialog.dismiss();

                                    mostrarAviso("Ops um erro :(", "Ocorreu um erro ao editar o cabeçalho da venda: \n" + task.getException().getMessage(), "Ok, vou tentar novamente");
                                }
                            }
                        });
            }
        };

        new Thread(runnable).start();

    } // Fim editarCabecalhoVenda
    //--------------------------------------------------------------------------------------
    // Mostrar Relatório de Vendas de um período selecionado
    private void gerarRelatorio(final WebView webView)
    {
        // Opens the report's progress dialog and starts WebViewSetupTask, whose only job is
        // posting WebViewConfigurator back to this main-thread Handler. The dialog is closed later
        // by the page through Concluiu_Montagem, so it stays up if the page does not call it.
        final ProgressDialog progressDialog;
        progressDialog = ProgressDialog.show(VendasPeriodoNovo.this,"Aguarde...","Gerando o relatório...",false,true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler  = new Handler();
        WebViewSetupTask setupTask = new WebViewSetupTask(this, handler, webView, progressDialog);
        new Thread(setupTask).start();
    }
    //--------------------------------------------------------------------------------------
    // Gerar PDF do conteúdo da WebView
    private void gerarPdf(WebView conteudo, String nome)
    {
        // Prints the WebView to a PDF named nome plus .pdf in the app's external RELATORIOS
        // folder, A4 at 600 by 600 dpi with no margins; the report button produces "Vendas de um
        // Período.pdf". An existing file with that name is deleted first.
        String jobName = getString(R.string.app_name) + " Document";
        PrintAttributes attributes = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();

        // Cria as pastas de armazenamento
        File pasta = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath());
        File file = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath() + "/" + nome + ".pdf");

        // Caso o arquivo já exista, ele é excluído
        if (file.exists())
        {
            file.delete();
        }

        // PdfPrinter gets the attributes, the adapter made from the WebView, the folder and the
        // file name separately; the job name is the app name followed by " Document".
        PdfPrinter printer = new PdfPrinter(attributes, this);
        printer.print(conteudo.createPrintDocumentAdapter(jobName), pasta, nome + ".pdf");
    }
    // Fim gerarPdf()
    //--------------------------------------------------------------------------------------
    // Interface para comunicação com Javascript
    class ReportJsBridge
    {

        // Estas variáveis são alimentadas
        List vendas, pagamentos, parcelas;
        /**
         * Running sums that the per-sale getters add to on every call, so calling getTotalRecebido
         * twice for one sale counts its payments twice. The matching total getters give a full
         * report figure only after the page has called each per-sale getter once per sale.
         */
        Double totalParcelasVencidas     = 0.0; // A variável é montada quando o método getParcelasVencidas() é executado
        Double totalParcelasAVencer      = 0.0; // A variável é montada quando o método getParcelasAVencer() é executado
        Double totalPagamentos           = 0.0; // A variável é montada quando o método getTotalRecebido() é executado
        Double totalFiado                = 0.0; // A variável é montada quando o método getSaldoDevedor() é executado

        WebView         webView;
        /**
         * Handler made on the main thread in gerarRelatorio; Concluiu_Montagem uses it to close
         * the progress dialog there.
         */
        Handler         handler;
        ProgressDialog  progressDialog;

        // Construtor da classe
        public ReportJsBridge(List vendas, List pagamentos, List parcelas, WebView webView, Handler handler, ProgressDialog progressDialog)
        {
            // The lists are kept by reference, so the bridge sees later changes to listaVendas,
            // listaItens and listaDatas made by reloads while the report is open.
            this.vendas             = vendas;
            this.pagamentos         = pagamentos;
            this.parcelas           = parcelas;
            this.webView            = webView;
            this.handler            = handler;
            this.progressDialog     = progressDialog;
        }

        // Retornar o total da venda formatada
        @JavascriptInterface
        public String  getTotal(int posicao)
        {
            // posicao is an index into the sorted listaVendas; the page should loop from 0 to
            // getContListaVendas() minus 1, since an index outside that range throws.
            return formatarMoeda( ((Cabecalho_Venda) vendas.get(posicao)).getTotal() );
        }

        // Retornar o total pago formatada
        @JavascriptInterface
        public String getTotalRecebido(String uid)
        {
            // Sums getValor of every payment whose getUid_cab_venda equals uid; for payments 30.00
            // and 25.50 of that sale it returns 55.50 formatted and adds 55.50 to totalPagamentos.
            Double  total = 0.0;

            // Buscar total recebido
            for (int cont = 0; cont < pagamentos.size(); cont++)
            {
                if ( ((Pagamentos) pagamentos.get(cont)).getUid_cab_venda().equals(uid) )
                {
                    total = total + ((Pagamentos) pagamentos.get(cont)).getValor();
                }
            }

            // Adicionando pagamentos da compra
            totalPagamentos = totalPagamentos + total;

            return formatarMoeda(total);
        }

        // Retornar o total devedor formatada
        @JavascriptInterface
        public String getSaldoDevedor(String uid)
        {
            // Balance built from payments rather than from the sale's stored remaining value:
            // total of the first sale with this uid minus all its payments, rounded to two places.
            // Total 100.00 with payments 30.00 and 25.50 returns 44.50 and adds 44.50 to
            // totalFiado; an unknown uid gives 0 minus the payments.
            Double  total      = 0.0;
            Double  saldo      = 0.0;

            // Buscando o total da venda
            for (int cont = 0; cont < vendas.size(); cont++)
            {
                if ( ((Cabecalho_Venda) vendas.get(cont)).getUid().equals(uid) )
                {
                    total = ((Cabecalho_Venda) vendas.get(cont)).getTotal();
                    break;
                }
            }

            // Buscar total recebido
            for (int cont = 0; cont < pagamentos.size(); cont++)
            {
                if ( ((Pagamentos) pagamentos.get(cont)).getUid_cab_venda().equals(uid) )
                {
                    saldo = saldo + ((Pagamentos) pagamentos.get(cont)).getValor();
                }
            }

            Double saldoA = arredondar(total - saldo);

            // Adicionando fiado da compra
            totalFiado = totalFiado + saldoA;

            return formatarMoeda(saldoA);
        }

        // Retornar o resto a ser pego do fiado
        @JavascriptInterface
        public String getRestoParcelas()
        {
            // Remaining value of every installment in the list, across all sales, recomputed on
            // each call without touching the running sums.
            Double  restante   = 0.0;
            // Buscar o Resto a ser pago
            for (int cont = 0; cont < parcelas.size(); cont++)
            {
                restante    = restante + ((Parcelas) parcelas.get(cont)).getRestante();
            }

            return formatarMoeda(restante);
        }

        // Retornar o valor total das parcelas
        @JavascriptInterface
        public String getTotalParcelado()
        {
            // Nominal value of every installment in the list, also across all sales.
            Double  total = 0.0;
            // Buscar o total de parcelas
            for (int cont = 0; cont < parcelas.size(); cont++)
            {
                total       = total      + ((Parcelas) parcelas.get(cont)).getValor();
            }

            return formatarMoeda(total);

        }

        // Retornar o total devedor acumulado das vendas
        @JavascriptInterface
        public String getTotalFiado()
        {
            // Only the sum of the getSaldoDevedor calls made so far; before the page has called
            // that for each sale, this value is partial.
            return formatarMoeda(totalFiado);

        }

        // Retornar o status da venda
        @JavascriptInterface
        public String getStatus(int posicao)
        {
            // Returns the raw status text, such as PENDENTE or PAGO, without formatting.
            return ( ((Cabecalho_Venda) vendas.get(posicao)).getStatus() );
        }

        // Retornar o cliente
        @JavascriptInterface
        public String getCliente(int posicao)
        {
            return ( ((Cabecalho_Venda) vendas.get(posicao)).getCliente() );
        }

        // Retornar a quantidade de vendas
        @JavascriptInterface
        public int getContListaVendas()
        {
            // Upper bound for the page's loop over the position-based getters.
            return vendas.size();
        }

        // Retornar o total vendido pendente (fiado)
        @JavascriptInterface
        public String getTotalPendente()
        {
            // Uses each sale's stored getRestante, so it can differ from getTotalFiado, which is
            // built from the payments found in the payments list.
            Double  total = 0.0;

            for (int cont = 0; cont < vendas.size(); cont++)
            {
                total       = total + ( ((Cabecalho_Venda) vendas.get(cont)).getRestante() );
            }

            return formatarMoeda(total);
        }

        // Retornar o total de compras realizadas
        @JavascriptInterface
        public String getTotalVendido()
        {
            // Sum of getTotal over all listed sales, the same figure atualizarTotaisVendas shows
            // in txtTotal.
            Double  total = 0.0;

            for (int cont = 0; cont < vendas.size(); cont++)
            {
                total       = total + ( ((Cabecalho_Venda) vendas.get(cont)).getTotal() );
            }

            return formatarMoeda(total);
        }

        // Retornar o total de recebidos
        @JavascriptInterface
        public String getTotalPagamentos()
        {
            // Like getTotalFiado, complete only after getTotalRecebido has run once for each sale.
            return formatarMoeda(totalPagamentos);
        }

        // Retornar a data inicial
        @JavascriptInterface
        public String getDataInicial()
        {
            // Returns the range start exactly as shown on screen, dd-MM-yyyy.
            return txtDataInicial.getText().toString();
        }

        // Retornar a data final
        @JavascriptInterface
        public String getDataFinal()
        {
            return txtDataFinal.getText().toString();
        }

        // Retornar a data e hora da compra
        @JavascriptInterface
        public String getDataHora(int posicao)
        {
            // Date and time are joined with an HTML line break so the page shows them on two
            // lines; the page has to insert this text as HTML for the break to take effect.
            return ( ((Cabecalho_Venda) vendas.get(posicao)).getData() + "</br>" + ((Cabecalho_Venda) vendas.get(posicao)).getHora() );
        }

        // Retornar numero da compra
        @JavascriptInterface
        public String getNumVenda(int posicao)
        {
            // The number shown is getOrdenacao, the same value the list is sorted by.
            return String.valueOf(  ((Cabecalho_Venda) vendas.get(posicao)).getOrdenacao() );
        }

        // Retornar o total de parcelas vencidas
        @JavascriptInterface
        public String getParcelaVencido()
        {
            // A variável totalParcelasVencidas só é montada quando getParcelasVencidas(uid) é executado
            return formatarMoeda(totalParcelasVencidas);
        }

        // Retornar o total de parcelas A VENCER
        @JavascriptInterface
        public String getParcelaAVencer()
        {
            // A variável totalParcelasAVencer só é montada quando getParcelasAVencer(uid) é executado
            return formatarMoeda(totalParcelasAVencer);
        }


        // Retornar o valor total das parcelas vencidas
        @JavascriptInterface
        public String getParcelasVencidas(String uid_cab_venda)
        {
            // Remaining value of this sale's installments whose due date is before today, meaning
            // diasEntreDatas below 0; an installment due today is counted by getParcelasAVencer
            // instead.
            Double totalParcelasVencida = 0.0;
            for (int cont = 0; cont < parcelas.size(); cont++)
            {
                // Buscando a parcela específica
                if ( ((Parcelas) parcelas.get(cont)).getUid_cab_venda().equals(uid_cab_venda) )
                {
                    String hoje = dataAtual();
                    String data = ((Parcelas) parcelas.get(cont)).getVencimento();
                    if (diasEntreDatas(hoje, data) < 0)
                    {
                        totalParcelasVencida = totalParcelasVencida + ((Parcelas) parcelas.get(cont)).getRestante() ;
                    }
                }
            }

            // Each call logs the sale uid and its overdue sum under the AVISOS tag.
            Log.i("AVISOS", "getParcelasVencidas UID = " + uid_cab_venda + " Total = " + totalParcelasVencida);

            totalParcelasVencidas = totalParcelasVencidas + totalParcelasVencida;
            return formatarMoeda(totalParcelasVencida);
        }

        // Retornar o valor total das parcelas a vencer
        @JavascriptInterface
        public String getParcelasAVencer(String uid_cab_venda)
        {
            // Counterpart of getParcelasVencidas for due dates today or later (diasEntreDatas 0 or
            // more), so for one sale the two results add up to the remaining value of its
            // installments.
            Double totalParcelaAVencer = 0.0;
            for (int cont = 0; cont < parcelas.size(); cont++)
            {
                // Buscando a parcela específica
                if ( ((Parcelas) parcelas.get(cont)).getUid_cab_venda().equals(uid_cab_venda) )
                {
                    String hoje = dataAtual();
                    String data = ((Parcelas) parcelas.get(cont)).getVencimento();
                    if (diasEntreDatas(hoje, data) >= 0)
                    {
                        totalParcelaAVencer = totalParcelaAVencer + ((Parcelas) parcelas.get(cont)).getRestante() ;
                    }
                }
            }

            totalParcelasAVencer = totalParcelasAVencer + totalParcelaAVencer;
            return formatarMoeda( totalParcelaAVencer );
        }

        // Retornar o UID da venda
        @JavascriptInterface
        public String getUidCab_Venda(int posicao)
        {
            // Lets the page fetch a sale's uid by position and pass it to the uid-based getters.
            return ( ((Cabecalho_Venda) vendas.get(posicao)).getUid() );
        }

        // Retornar mensagem ao terminar a montagem da página do relatório
        //============================= MENSAGEM FINAL ==================================
        @JavascriptInterface
        public void Concluiu_Montagem()
        {
            // Parar o Progress Dialog
            // handler.post é necessário pois esta função não roda na thread principal
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    progressDialog.dismiss();
                }
            });
        }

    } // Fim da classe
    //--------------------------------------------------------------------------
    // Calculando diferença entre datas
    public int diasEntreDatas(String dataPagamento, String proximaParcela)
    {
        // Returns the second date minus the first in whole days: both texts are parsed as
        // dd-MM-yyyy, the millisecond difference is divided by 86,400,000 and the fraction
        // dropped. A due date three days after today gives 259,200,000 / 86,400,000 = 3; one day
        // before gives -1. Both texts must parse, since a null Date has no getTime.
        Date hoje = new Date();
        Date futuro = new Date();
        Date dataAtual = parseData(dataPagamento);
        Date dataVencimento = parseData(proximaParcela);

        // Calcular os milisegundos que a data inicial tem de diferença da data final
        long calculoMiliSegundos = dataVencimento.getTime() - dataAtual.getTime();

        // Agora calcular a diferença em dias
        long diferencaEmDias = calculoMiliSegundos / (24 * 60 * 60 * 1000);
        return (int) diferencaEmDias;
    }
    // Fim diasEntreDatas()
    //--------------------------------------------------------------------------------------
    private void iniciarFirebase()
    {
        // Initializes Firebase and installs the Play Integrity App Check provider before any
        // database call, then takes the root reference and the signed-in user. Without a user it
        // opens Login and finishes; otherwise it sets uid, nome and usuario of funcionario to the
        // same fixed value.
        FirebaseApp.initializeApp(this);
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        database    = FirebaseDatabase.getInstance();
        dbReference = database.getReference();

        auth        = FirebaseAuth.getInstance();
        currentUser = auth.getCurrentUser();

        if(currentUser == null)
        {
            Toast.makeText(getApplicationContext(),"Faça seu Login", Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(),Login.class));
            // finish() does not end onCreate early; after this returns, onCreate still wires its
            // click listeners.
            finish();
        }else
        {
            // Seleciona este funcionário para fixar na instância
            funcionario.setUid("Administrador");
            funcionario.setNome("Administrador");
            funcionario.setUsuario("Administrador");
        }
    }
    //--------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Builds the search screen: both date fields start at today, the report button and results
        // area start hidden, and the listeners drive date picking, searching, the report and the
        // check boxes.
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vendas_periodo_novo);

        // ---------------------------------------------------------------
        // Relacionando campos Xml com a classe
        // Recuperando componentes da tela
        layDataInicial  = findViewById(R.id.layVendPer_DatIni);
        layDataFinal    = findViewById(R.id.layVendPer_DatFim);
        layPesquisar    = findViewById(R.id.layVendPer_Pesq);
        // Hidden until a search returns sales; mostrarListaVendas toggles it after each reload.
        layPdf          = findViewById(R.id.layVendPer_PDF);  layPdf.setVisibility(View.GONE);
        // Becomes visible only after a valid search with at least one status checked.
        layVendas       = findViewById(R.id.layVendPer_Vendas); layVendas.setVisibility(View.GONE);

        // Today in dd-MM-yyyy at both ends gives a one-day range by default.
        txtDataInicial  = findViewById(R.id.cpVendPer_DatIni);  txtDataInicial.setText(dataAtual());
        txtDataFinal    = findViewById(R.id.cpVendPer_DatFim);  txtDataFinal.setText(dataAtual());
        txtQtdVendas    = findViewById(R.id.cpVendPer_QtdVend);
        txtTotal        = findViewById(R.id.cpVendPer_Total);
        txtFiado        = findViewById(R.id.cpVendPer_Fiado);
        txtPagamentos   = findViewById(R.id.cpVendPer_Pgtos);
        txtTotalParcelas= findViewById(R.id.cpVendPer_TotalParc);
        txtParcelasVencidas = findViewById(R.id.cpVendPer_ParcVenc);
        txtParcelasAVencer  = findViewById(R.id.cpVendPer_ParcAVenc);
        txtTotalParcelado   = findViewById(R.id.cpVendPer_TotParcel);
        txtTotalFiado       = findViewById(R.id.cpVendPer_TotFiado);

        chkTodos        = findViewById(R.id.chckVendPer_Todos);
        chkPendente     = findViewById(R.id.chckVendPer_Pend);
        chkPago         = findViewById(R.id.chckVendPer_Pago);
        chkParcelado    = findViewById(R.id.chckVendPer_Parc);
        chkAberto       = findViewById(R.id.chckVendPer_Abert);

        listVendas      = findViewById(R.id.listVendPer_Lista);

        // Carrega os dados do usuário para fixar na instância
        iniciarFirebase();

        // ---------------------------------------------------------------
        // Chamar função ao clicar na data inicial
        layDataInicial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Chamar função que mostra o datepicker
                selecionarData(txtDataInicial.getText().toString(), txtDataInicial);
            }
        });
        // ---------------------------------------------------------------
        // Chamar função ao clicar na data final
        layDataFinal.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                selecionarData(txtDataFinal.getText().toString(), txtDataFinal);
            }
        });
        //------------------------------------------------------------------
        // Listar vendas
        layPesquisar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Searches only when the day list has 1 to 365 entries and at least one status box
                // is checked; chkTodos checks all four, so it passes the same test. An empty list
                // means gerarListaDatas already raised its own warning.
                final Handler  handler  = new Handler();

                List listDatas  = new ArrayList();
                // Baixando a lista de vendas
                listDatas = gerarListaDatas(txtDataInicial.getText().toString(), txtDataFinal.getText().toString(), handler);

                // Mostrar mensagem de aviso pedindo para selecionar o período de até 365 dias
                if (listDatas.size() <= 365)
                {
                    if (listDatas.size() > 0)
                    {
                        if (chkPendente.isChecked() == true || chkPago.isChecked() == true || chkParcelado.isChecked() == true || chkAberto.isChecked() == true)
                        {
                            layVendas.setVisibility(View.VISIBLE);
                            // Baixando a lista de vendas
                            baixarVendas(listDatas);
                        } else
                        {
                            mostrarAviso("Selecione o status!", "Selecione o status da venda, ou marque a opção TODOS.", "Ok!");
                        }

                    }
                } else
                {
                    // The notice includes the day count; a start and end 365 days apart give 366
                    // entries and are refused.
                    mostrarAviso("Período inválido!", "Não é possível selecionar um período maior que 365 dias. Dias selecionados: " + listDatas.size(), "Ok!");
                }

            }
        });
        //------------------------------------------------------------------
        // Gerar Relatório
        layPdf.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The report bridge reads listaVendas, listaItens and listaDatas as they are when
                // this area is tapped.
                mostrarRelatorioImpressao();
            }
        });
        //------------------------------------------------------------------
        // Ações do clique em todos
        chkTodos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if (chkTodos.isChecked())
                {
                    // Checando todos os CheckBox
                    chkPendente.setChecked(true);
                    chkPago.setChecked(true);
                    chkParcelado.setChecked(true);
                    chkAberto.setChecked(true);

                    // Desabilitar a seleção individual
                    chkPendente.setEnabled(false);
                    chkPago.setEnabled(false);
                    chkParcelado.setEnabled(false);
                    chkAberto.setEnabled(false);
                }

                if (!chkTodos.isChecked())
                {
                    // Desmarcando todos os CheckBox
                    chkPendente.setChecked(false);
                    chkPago.setChecked(false);
                    chkParcelado.setChecked(false);
                    chkAberto.setChecked(false);

                    // Habilitar a seleção individual
                    chkPendente.setEnabled(true);
                    chkPago.setEnabled(true);
                    chkParcelado.setEnabled(true);
                    chkAberto.setEnabled(true);
                }
            }
        });


    } // Fim onCreate()
    //--------------------------------------------------------------------------------------
    @Override
    protected void onRestart()
    {
        // Runs when the user comes back from a screen opened here and reloads the period from the
        // current date fields and check boxes. Unlike the search area it skips the 365-day limit
        // and the status check; with nothing checked every answer is filtered out and the "Sem
        // vendas" notice follows.
        super.onRestart();
        final Handler handler  = new Handler();
        List listDatas  = new ArrayList();

        // Baixando a lista de vendas
        listDatas = gerarListaDatas(txtDataInicial.getText().toString(), txtDataFinal.getText().toString(), handler);
        if (listDatas.size() > 0)
        {
            baixarVendas(listDatas);
        }
    }


    /**
     * Loads the installments of each sale in the given list: one Parcelas query per sale uid,
     * results appended to the activity's listaDatas field, and after the last answer the
     * installment and pending totals are refreshed on the main thread.
     */
    static class InstallmentFetcher implements Runnable {

        InstallmentFetcher(VendasPeriodoNovo vendasPeriodoNovo,
                                             final List sales,
                                             final Handler handler,
                                             final ProgressDialog progressDialog) {
            this.outer = vendasPeriodoNovo;
            this.sales = sales;
            this.handler = handler;
            this.progressDialog = progressDialog;
            this.completedCount = 0;
        }

        @Override
        public void run() {
            // The field is cleared before any query is sent; the callbacks that fill it run later.
            outer.listaDatas.clear();
            for (int i = 0; i < sales.size(); i++) {
                // Queries Parcelas/<user uid> for records whose uid_cab_venda equals the sale's
                // uid; each sale gets its own single-shot listener, and all of them share this
                // fetcher's counter.
                outer.dbReference.getRoot().child("Parcelas")
                        .child(outer.currentUser.getUid())
                        .orderByChild("uid_cab_venda")
                        .equalTo(((Cabecalho_Venda) sales.get(i)).getUid())
                        .addListenerForSingleValueEvent(new InstallmentQueryCallback(this));
             }
        }

        final List sales;
        /**
         * Counts answers, errors included, and is compared with sales.size() to find the last one;
         * apart from the constructor, only the callbacks change it.
         */
        int completedCount;
        final VendasPeriodoNovo outer;
        final Handler handler;
        final ProgressDialog progressDialog;

        // Recebe as parcelas de cada venda consultada e atualiza o progresso da consulta.
        static class InstallmentQueryCallback implements ValueEventListener {

            InstallmentQueryCallback(final InstallmentFetcher fetcher) {
                this.fetcher = fetcher;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // An error still counts as an answer so the progress dialog closes after the last
                // one; when that last answer is this error, the totals are not refreshed.
                fetcher.outer.mostrarAviso("Ops, um erro :(", "Ocorreu um erro ao tentar baixar as " +
                        "parcelas:\n\n" + databaseError.getMessage(), "Ok!");
                fetcher.completedCount++;

                if (fetcher.completedCount == fetcher.sales.size()) {
                    if (fetcher.progressDialog != null) {
                        fetcher.progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Iterator children = dataSnapshot.getChildren().iterator();

                while(children.hasNext()) {
                    DataSnapshot child = (DataSnapshot) children.next();
                    // Each child is mapped to Parcelas and appended; a sale listed twice in the
                    // input gets its installments added twice.
                    Parcelas parcelas = (Parcelas) child.getValue(Parcelas.class);
                    fetcher.outer.listaDatas.add(parcelas);
                }

                fetcher.completedCount++;

                // Atualiza a mensagem de progresso da consulta.
                fetcher.handler.post(new InstallmentProgressUpdater(this));

                // Após a última resposta fecha o progresso e atualiza os totais.
                if (fetcher.completedCount == fetcher.sales.size()) {
                    if (fetcher.progressDialog != null) {
                        fetcher.progressDialog.dismiss();
                    }

                    // The totals use listaVendas as it is now together with the installments just
                    // loaded.
                    fetcher.handler.post(new InstallmentsLoadedUpdater(this));
               }
            }

            final InstallmentFetcher fetcher;

            /**
             * Posted after every answer; it reads the counter when it runs, so it can show a later
             * count than the one at posting time.
             */
            static class InstallmentProgressUpdater implements Runnable {

                InstallmentProgressUpdater(
                        InstallmentQueryCallback vendasPeriodoNovo$InstallmentFetcherInstallmentQueryCallback) {
                    this.callback = vendasPeriodoNovo$InstallmentFetcherInstallmentQueryCallback;
                }

                @Override
                public void run() {
                    // After three of five answers the text reads "Pesquisando parcelas (3 de 5)".
                    callback.fetcher.progressDialog.setMessage("Pesquisando parcelas (" + callback.fetcher.completedCount + " de " +
                            callback.fetcher.sales.size() + ")");
                }

                final InstallmentQueryCallback callback;
            }

            static class InstallmentsLoadedUpdater implements Runnable {

                InstallmentsLoadedUpdater(
                        InstallmentQueryCallback vendasPeriodoNovo$InstallmentFetcherInstallmentQueryCallback) {
                    this.callback = vendasPeriodoNovo$InstallmentFetcherInstallmentQueryCallback;
                }

                @Override
                public void run() {
                    // Installment totals first, then atualizarTotalFiado, which adds the sales'
                    // and installments' remaining values into txtTotalFiado.
                    callback.fetcher.outer.atualizarTotaisParcelas(callback.fetcher.outer.listaDatas);
                    callback.fetcher.outer.atualizarTotalFiado(callback.fetcher.outer.listaVendas, callback.fetcher.outer.listaDatas);
                }

                final InstallmentQueryCallback callback;
            }
        }
    }

    /**
     * Deletes one Det_Venda item; on success it closes the given dialog and the progress dialog,
     * shows a toast and starts the sale's recalculation through listarProdutosVenda. On failure
     * only the progress dialog closes and an error notice with the exception message appears.
     */
    static class RemoveDiscountTask implements Runnable {

        RemoveDiscountTask(VendasPeriodoNovo vendasPeriodoNovo,
                                             final Cabecalho_Venda sale,
                                             final Detalhe_Venda detail,
                                             final Dialog dialog,
                                             final ProgressDialog progressDialog) {
            this.outer = vendasPeriodoNovo;
            this.sale = sale;
            this.detail = detail;
            this.dialog = dialog;
            this.progressDialog = progressDialog;
        }

        @Override
        public void run() {
            // The worker thread only issues removeValue on Det_Venda/<user uid>/<sale uid>/<item
            // uid>; the listener below does the rest.
            outer.dbReference.child("Det_Venda")
                    .child(outer.currentUser.getUid())
                    .child(sale.getUid())
                    .child(detail.getUid())
                    .removeValue()
                    .addOnCompleteListener(new RemoveDiscountListener(this));
        }

        final VendasPeriodoNovo outer;
        final Cabecalho_Venda sale;
        final Detalhe_Venda detail;
        final Dialog dialog;
        final ProgressDialog progressDialog;

        static class RemoveDiscountListener implements OnCompleteListener {

            RemoveDiscountListener(RemoveDiscountTask task) {
                this.task = task;
            }

            @Override
            public void onComplete(Task task) {
                if (task.isSuccessful()) {
                    this.task.dialog.dismiss();
                    this.task.progressDialog.dismiss();

                    Toast.makeText(this.task.outer.getApplicationContext(), "O desconto foi removido da compra com sucesso!", Toast.LENGTH_LONG).show();
                    // Recalculation opens its own progress dialog after this one has closed.
                    this.task.outer.listarProdutosVenda(this.task.sale);
                }
                else {
                    this.task.progressDialog.dismiss();
                    this.task.outer.mostrarAviso("Ops, um erro :(", "Ocorreu um erro ao remover o desconto da lista de compras:\n" +
                            task.getException().getMessage(), "Ok, vou tentar novamente!");
                }
            }

            final RemoveDiscountTask task;
        }
    }

    // Verifica se a venda possui parcelas ou pagamentos vinculados antes de permitir a sua edição.
    static class SaleEditCheckTask implements Runnable {

        /**
         * Flags and result lists start fresh because a new task is created for each edit request.
         */
        SaleEditCheckTask(final VendasPeriodoNovo vendasPeriodoNovo,
                                            final Cabecalho_Venda sale,
                                            final Handler handler,
                                            final ProgressDialog progress,
                                            final Dialog confirmDialog) {
            outer = vendasPeriodoNovo;
            this.sale = sale;
            this.handler = handler;
            this.progress = progress;
            this.confirmDialog = confirmDialog;

            queryDone = false;
            installments = new ArrayList();
            payments = new ArrayList();
        }

        @Override
        public void run() {
            // Impede a edição caso a venda tenha parcelas vinculadas a ela.

            queryDone = false;

            // startAt and endAt with the same uid select only records whose uid_cab_venda equals
            // the sale uid.
            outer.dbReference.child("Parcelas")
                    .child(outer.currentUser.getUid())
                    .orderByChild("uid_cab_venda")
                    .startAt(sale.getUid())
                    .endAt(sale.getUid())
                    .addListenerForSingleValueEvent(new InstallmentsQueryCallback(this));

            // Aguarda o término da consulta assíncrona das parcelas.

            while (!queryDone) {
                try {
                    // Polls every 100 ms on this worker thread until a callback sets queryDone;
                    // the field is volatile so the worker sees the write made on the main thread.
                    Thread.sleep(100);
                }
                catch (Exception e) {
                    outer.mostrarAviso("Ops, um erro :(", "Ocorreu um erro ao aguardar a consulta " +
                            "das parcelas", "Ok, vou verificar!");
                    break;
                }
            }

            // When the installments query failed, installments stays empty and the payments query
            // still runs, but queryFailed keeps the editor from opening.
            if (installments.size() <= 0) {
                // Consulta os pagamentos vinculados à venda.
                queryDone = false;
                // The progress text changes through the handler because this code runs on the
                // worker thread.
                handler.post(new PaymentsSearchMessage(this));

                outer.dbReference.child("Pagamentos")
                        .child(outer.currentUser.getUid())
                        .orderByChild("uid_cab_venda")
                        .startAt(sale.getUid())
                        .endAt(sale.getUid())
                        .addListenerForSingleValueEvent(new PaymentsQueryCallback(this));

                // Aguarda o término da consulta assíncrona dos pagamentos.

                while (!queryDone) {
                    try {
                        Thread.sleep(100);
                    }
                    catch (Exception e) {
                        outer.mostrarAviso("Ops, um erro :(", "Ocorreu um erro ao aguardar a consulta " +
                                "dos pagamentos", "Ok, vou verificar!");
                        break;
                    }
                }

                // Any payment blocks editing; with none and no failed query, the confirmation
                // dialog opens.
                if (payments.size() > 0) {
                    // Mostra a mensagem de bloqueio para a edição da venda referente aos pagamentos.
                    handler.post(new PaymentsBlockedMessage(this));
                }
                else if (!queryFailed) {
                    // After a failed query its error was shown, and the editor is not opened.
                    handler.post(new OpenSaleEditor(this));
                }
            }
            else {
                // Informa o usuário sobre o bloqueio da edição, devido à existência de uma ou mais
                // parcelas vinculadas à venda.
                handler.post(new InstallmentsBlockedMessage(this));
            }

            // Dialog.dismiss works from a non-UI thread, so the progress dialog is closed here
            // once the outcome has been posted.
            progress.dismiss();
        }

        /**
         * queryDone is reset before each query and set by its callback; queryFailed is set by
         * either onCancelled and is not reset within a task.
         */
        volatile boolean queryDone;
        volatile boolean queryFailed;
        List installments;
        List payments;
        final VendasPeriodoNovo outer;
        final Cabecalho_Venda sale;
        final Handler handler;
        final ProgressDialog progress;
        final Dialog confirmDialog;

        static class InstallmentsBlockedMessage implements Runnable {

            InstallmentsBlockedMessage(
                    SaleEditCheckTask outerTask) {
                this.task = outerTask;
            }

            @Override
            public void run() {
                // The notice includes the number of linked installments.
                task.outer.mostrarAviso("Ops, não podemos...", "Esta venda possui parcelas (" +
                        task.installments.size() + ") vinculadas a ela, devido a isto não podemos editar esta venda.\n\n" +
                        "Caso deseja editar selecione a opção 'Parcelas Vinculadas a Venda' e faça a exclusão delas. " +
                        "Depois que todas elas forem excluídas você poderá editar a venda.",
                        "Ok, obrigado!");
            }

            final SaleEditCheckTask task;
        }

        static class InstallmentsQueryCallback implements ValueEventListener {

            InstallmentsQueryCallback(
                    final SaleEditCheckTask task) {
                this.task = task;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                task.outer.mostrarAviso("Ops, um erro :(", "Ocorreu o seguinte erro ao procurar as " +
                        "informações da venda:\n\n" + databaseError.getMessage(), "Ok, vou verificar!");
                // queryFailed is set before queryDone, so the worker cannot see the query finished
                // without also seeing the failure.
                task.queryFailed = true;
                task.queryDone = true;
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Guarda as parcelas vinculadas à venda e sinaliza o fim da consulta.

                if(dataSnapshot.exists())
                {
                    // An empty result leaves installments empty, which lets the payments check go
                    // ahead.
                    Iterator children = dataSnapshot.getChildren().iterator();

                    while(children.hasNext()) {
                        DataSnapshot snapshot = (DataSnapshot)children.next();
                        Parcelas parcela = (Parcelas) snapshot.getValue(Parcelas.class);

                        task.installments.add(parcela);
                    }
                }

                // Set after all children are added, so the waiting worker reads a complete list.
                task.queryDone = true;
            }

            final SaleEditCheckTask task;
        }

        static class OpenSaleEditor implements Runnable {

            OpenSaleEditor(
                    SaleEditCheckTask outerTask) {
                this.task = outerTask;
            }

            @Override
            public void run() {
                // Runs on the main thread through the handler; confirmDialog is the options dialog
                // passed down from mostrarOpcoesVenda.
                task.outer.confirmarEdicaoVenda(task.sale, task.confirmDialog);
            }

            final SaleEditCheckTask task;
        }

        static class PaymentsBlockedMessage implements Runnable {

            PaymentsBlockedMessage(
                    SaleEditCheckTask task1) {
                this.task = task1;
            }

            @Override
            public void run() {
                // The notice includes the number of linked payments.
                task.outer.mostrarAviso("Ops, não podemos...", "Esta venda possui Pagamentos (" +
                        task.payments.size() + ") vinculados a ela, devido a isto não podemos editar esta venda.\n\n" +
                        "Caso deseja editar localize e exclua todos os pagamentos referentes a esta venda. " +
                        "Depois que todos eles forem excluídos você poderá editar a venda.",
                        "Ok, obrigado!");
            }

            final SaleEditCheckTask task;
        }

        static class PaymentsQueryCallback implements ValueEventListener {

            PaymentsQueryCallback(SaleEditCheckTask task1) {
                this.task = task1;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                task.outer.mostrarAviso("Ops, um erro :(",
                        "Ocorreu o seguinte erro ao procurar as informações da venda:\n\n" +
                                databaseError.getMessage(), "Ok, vou verificar!");
                // Same ordering as the installments callback: failure first, then done.
                task.queryFailed = true;
                task.queryDone = true;
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Guarda os pagamentos vinculados à venda e sinaliza o fim da consulta.

                if(dataSnapshot.exists()) {
                    Iterator children = dataSnapshot.getChildren().iterator();

                    while(children.hasNext()) {
                        DataSnapshot snapshot = (DataSnapshot)children.next();
                        Pagamentos movimento = (Pagamentos) snapshot.getValue(Pagamentos.class);
                        task.payments.add(movimento);
                    }
                }

                // Set after all payments are added, so the worker's size check sees the full list.
                task.queryDone = true;
            }

            final SaleEditCheckTask task;
        }

        static class PaymentsSearchMessage implements Runnable {

            PaymentsSearchMessage(
                    SaleEditCheckTask task1) {
                this.task = task1;
            }

            @Override
            public void run() {
                // Runs on the main thread, replacing the installments message while the payments
                // query runs.
                task.progress.setMessage("Procurando os pagamentos vinculados a venda...");
            }

            final SaleEditCheckTask task;
        }
    }

    // Consulta as vendas de cada data do período.
    // O progresso é atualizado a cada resposta recebida.
    static class SalesFetchTask implements Runnable {

        /**
         * The counter starts at 0 per task, and each reload makes a new task.
         */
        SalesFetchTask(VendasPeriodoNovo vendasPeriodoNovo,
                                         List list, Handler handler,
                                         ProgressDialog progressDialog) {
            this.outer = vendasPeriodoNovo;
            this.dates = list;
            this.handler = handler;
            this.progressDialog = progressDialog;
            this.completedCount = 0;
        }

        @Override
        public void run() {
            // Clearing here drops the previous search before any answer arrives; the views keep
            // showing the old list until the last answer.
            outer.listaVendas.clear();
            for (int i = 0; i < dates.size(); i++) {
                String date = (String) dates.get(i);
                // One query per day: Cab_Venda/<user uid> records whose data field equals that
                // dd-MM-yyyy string. A 30-day range sends 30 queries, each answered separately.
                outer.dbReference.getRoot().child("Cab_Venda")
                        .child(outer.currentUser.getUid())
                        .orderByChild("data")
                        .equalTo(date)
                        .addListenerForSingleValueEvent(new SalesQueryCallback(this));
            }
        }

        final List dates;
        int completedCount;
        final VendasPeriodoNovo outer;
        final Handler handler;
        final ProgressDialog progressDialog;

        static class SalesQueryCallback implements ValueEventListener {

            SalesQueryCallback(final SalesFetchTask fetcher) {
                this.fetcher = fetcher;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // An error counts toward completedCount; if it is the last answer, the dialog
                // closes but the list, totals and payments are not refreshed.
                fetcher.outer.mostrarAviso("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista das vendas:\n" +
                        databaseError.getMessage(), "Ok!");

                fetcher.completedCount++;
                if (fetcher.completedCount == fetcher.dates.size()) {
                    if (fetcher.progressDialog != null) {
                        fetcher.progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Iterator children = dataSnapshot.getChildren().iterator();

                // Filtra as vendas de acordo com os status selecionados pelo usuário.

                while (children.hasNext()) {
                    DataSnapshot child = (DataSnapshot) children.next();

                    if (!fetcher.outer.chkTodos.isChecked()) {
                        if (fetcher.outer.chkPendente.isChecked()) {
                            Cabecalho_Venda venda = (Cabecalho_Venda) child.getValue(Cabecalho_Venda.class);
                            if (venda.getStatus().equals("PENDENTE")) {
                                fetcher.outer.listaVendas.add((Cabecalho_Venda) child.getValue(Cabecalho_Venda.class));
                            }
                        }
                        if (fetcher.outer.chkPago.isChecked()) {
                            Cabecalho_Venda venda = (Cabecalho_Venda) child.getValue(Cabecalho_Venda.class);
                            if (venda.getStatus().equals("PAGO")) {
                                fetcher.outer.listaVendas.add((Cabecalho_Venda) child.getValue(Cabecalho_Venda.class));
                            }
                        }
                        if (fetcher.outer.chkParcelado.isChecked()) {
                            Cabecalho_Venda venda = (Cabecalho_Venda) child.getValue(Cabecalho_Venda.class);
                            if (venda.getStatus().equals("PARCELADO")) {
                                fetcher.outer.listaVendas.add((Cabecalho_Venda) child.getValue(Cabecalho_Venda.class));
                            }
                        }
                        if (fetcher.outer.chkAberto.isChecked()) {
                            Cabecalho_Venda venda = (Cabecalho_Venda) child.getValue(Cabecalho_Venda.class);
                            if (venda.getStatus().equals("ABERTA")) {
                                fetcher.outer.listaVendas.add((Cabecalho_Venda) child.getValue(Cabecalho_Venda.class));
                            }
                        }
                    }
                    else {
                        fetcher.outer.listaVendas.add((Cabecalho_Venda) child.getValue(Cabecalho_Venda.class));
                    }
                }

                // Counted after filtering, so the progress text reports days answered, not sales
                // found.
                fetcher.completedCount++;

                // Atualiza a mensagem de progresso da consulta.
                fetcher.handler.post(new SalesProgressUpdater(this));

                // Após a última resposta fecha o progresso e processa as vendas encontradas.
                if (fetcher.completedCount == fetcher.dates.size()) {
                    if (fetcher.progressDialog != null) {
                        fetcher.progressDialog.dismiss();
                    }

                    // Order after the last day: totals, then the sorted list, then either the
                    // payment download or the empty-result notice with zeroed totals.
                    fetcher.outer.atualizarTotaisVendas(fetcher.outer.listaVendas);

                    fetcher.outer.mostrarListaVendas(fetcher.outer.listaVendas);

                    // Inicia a consulta aos pagamentos das vendas encontradas.

                    if (fetcher.outer.listaVendas.size() > 0) {
                        // baixarPagamentos receives the filtered and sorted sales.
                        fetcher.outer.baixarPagamentos(fetcher.outer.listaVendas);
                    }
                    else {
                        fetcher.outer.mostrarAviso("Sem vendas!", "Não há vendas no período selecionado.", "Ok!");
                        fetcher.outer.limparTotais();
                    }
                }
            }

            final SalesFetchTask fetcher;

            static class SalesProgressUpdater implements Runnable {

                SalesProgressUpdater(
                        final SalesQueryCallback callback) {
                    this.callback = callback;
                }

                @Override
                public void run() {
                    // After the 4th of 10 answers the text reads "Pesquisando vendas (4 de 10)".
                    callback.fetcher.progressDialog.setMessage("Pesquisando vendas (" + callback.fetcher.completedCount + " de " +
                            callback.fetcher.dates.size() + ")");
                }

                final SalesQueryCallback callback;
            }
        }
    }

    /**
     * Runs on a new thread only to post WebViewConfigurator to the main-thread handler, where all
     * WebView calls happen.
     */
    static class WebViewSetupTask implements Runnable {

        WebViewSetupTask(VendasPeriodoNovo vendasPeriodoNovo,
                                           final Handler handler,
                                           final WebView webView,
                                           final ProgressDialog progressDialog) {
            this.outer = vendasPeriodoNovo;
            this.handler = handler;
            this.webView = webView;
            this.progressDialog = progressDialog;
        }

        @Override
        public void run() {
            handler.post(new WebViewConfigurator(this));
        }

        final VendasPeriodoNovo outer;
        final Handler handler;
        final WebView webView;
        final ProgressDialog progressDialog;

        // Expõe os dados do relatório ao JavaScript da página e carrega a página.
        static class WebViewConfigurator implements Runnable {

            WebViewConfigurator(WebViewSetupTask task1) {
                this.task = task1;
            }

            @Override
            public void run() {
                // The bridge is registered as "Android" before loadUrl, so the page's scripts can
                // call it while the report builds; it gets listaItens as payments and listaDatas
                // as installments.
                task.webView.addJavascriptInterface(task.outer.new ReportJsBridge(task.outer.listaVendas,
                                                            task.outer.listaItens,
                                                                   task.outer.listaDatas, task.webView,
                                                            task.handler, task.progressDialog), "Android");

                // JavaScript is enabled before the page loads, since the page builds the report by
                // calling the bridge.
                task.webView.getSettings().setJavaScriptEnabled(true);
                // The report page is read from the app's assets folder.
                task.webView.loadUrl("file:///android_asset/Vendas_Por_Periodo.html");
                task.webView.getSettings().setLoadWithOverviewMode(true);
                task.webView.getSettings().setUseWideViewPort(true);
            }

            final WebViewSetupTask task;
        }
    }
} // Fim Activity
