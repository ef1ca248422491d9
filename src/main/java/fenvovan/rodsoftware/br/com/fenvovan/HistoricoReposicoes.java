/*
 * Shows one product's stock replenishment history for a chosen period, with a product picker, date
 * pickers, a list, and an HTML report that can be printed or saved as PDF. A search expands the
 * period into day strings with buildDateList, reads the product's records from Firebase with
 * downloadHistory, and keeps those on the listed days with filterByPeriod. showHistoryList sorts
 * and displays a record list and stores it in reposicoes for the report. Background threads do the
 * reading and filtering and post results back through Handlers made on the UI thread. Editing a
 * date or the product clears the shown list, so a list from earlier criteria is not left on
 * screen.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.HistoricoReposicao;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import app.adapter.ProdutoAdapter;
import app.adapter.StockReplenishmentAdapter;

import pdf.PdfPrinter;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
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

import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

import rodsoftware.br.com.fenvovan.R;

public class HistoricoReposicoes extends AppCompatActivity {

    LinearLayout layoutDataInicial;
    LinearLayout layoutDataFinal;
    LinearLayout layoutPesquisa;
    LinearLayout layoutPdf;
    /**
     * Scroll state of the product list, saved just before a new adapter is set and restored right
     * after, so refiltering keeps the user's place.
     */
    Parcelable listState;

    LinearLayout layoutPesquisaProduto;
    ListView listHistorico;
    TextView textProduto;
    TextView textCodigo;
    TextView textDataInicial;
    TextView textDataFinal;

    /**
     * Records currently shown in listHistorico. showHistoryList replaces this list, and the report
     * reads it through JsBridge.
     */
    List reposicoes = new ArrayList<>();

    List<Produtos> produtos = new ArrayList<>();
    /**
     * Product picked in the search dialog. A search only runs once its getUid() is non-null.
     */
    Produtos produtoSelecionado = new Produtos();

    /**
     * Set when the product listener is attached. Non-null means products are already being loaded
     * or kept up to date, and onDestroy uses it to detach produtosListener.
     */
    Query produtosRef;
    ValueEventListener produtosListener;
    FirebaseDatabase database;
    DatabaseReference rootRef;
    private FirebaseAuth auth;
    FirebaseUser currentUser;

    /**
     * Opens a date dialog preset to the date shown in targetView and, on confirm, writes the
     * chosen date back into it as dd-MM-yyyy. currentDate must parse in that format, because
     * parseDate's result feeds calendar.setTime.
     */
    private void showDatePicker(String currentDate, TextView targetView) {
        // Configurar e exibir o Dialog personalizado do DatePicker
        Dialog dialog = new Dialog(this);
        DatePicker datePicker;

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_alterar_data);

        datePicker = dialog.findViewById(R.id.dateSelecionarData);

        // Confirm button of the dialog. This local is separate from the activity field of the same
        // name.
        LinearLayout layoutDataFinal = dialog.findViewById(R.id.layoutSelecionarData_Definir);

        // Definir a data atual do campo como a data padrão do DatePicker
        Date defaultDate = parseDate(currentDate);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(defaultDate);
        // Calendar.MONTH is zero-based like DatePicker's month, so it passes straight through. No
        // change listener is needed because the value is read on confirm.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        // Configurar o listener para o botão de confirmação

        layoutDataFinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Obter a data selecionada do DatePicker
                int day = datePicker.getDayOfMonth();
                int month = datePicker.getMonth() + 1; // Os meses começam em 0
                int year = datePicker.getYear();

                // Atualizar o TextView com a data selecionada
                Date selectedDate = parseDate(day + "-" + month + "-" + year);
                // The built string is unpadded: day 5 and month 3 give "5-3-" plus the year.
                // Parsing and then formatting with this pattern pads it to "05-03-", the form used
                // by every other date field.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                String selectedDateString = dateFormat.format(selectedDate);
                // Setting the text fires the field's TextWatcher from onCreate, which clears the
                // shown history.
                targetView.setText(selectedDateString);

                // Fechar o Dialog
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    // Mostrar mensagem de erro ou aviso
    final void showMessageDialog(String title, String message, String buttonText) {
        // The dialog is not cancelable, so only the OK area closes it. The method is
        // package-visible so HistoryFetchListener can report download errors through it.
        Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);

        /*Biding*/
        LinearLayout layoutOK = dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView editTitulo = dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView editMsg = dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView editMsgButton = dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        /*Setup*/
        editTitulo.setText(title);
        editMsg.setText(message);
        editMsgButton.setText(buttonText);

        layoutOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    // Mostrar diálogo de acesso proibido
    private void showForbiddenDialog(String title, String message) {
        // Cancelable dialog with two choices: close it, or close it and open CadastrarProdutos to
        // register a product. It is shown when the product list loads empty.
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_proibido);
        dialog.setCancelable(true);

        TextView tituloMsgProibido = dialog.findViewById(R.id.customMsgProib_Titulo);
        TextView mensagemDlgProibido = dialog.findViewById(R.id.customMsgProib_Msg);
        TextView botaoFechar = dialog.findViewById(R.id.customMsgProib_Fechar);
        TextView botaoIr = dialog.findViewById(R.id.customMsgProib_IrPara);

        tituloMsgProibido.setText(title);
        mensagemDlgProibido.setText(message);

        botaoFechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        botaoIr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), CadastrarProdutos.class);
                startActivity(intent);
            }
        });

        dialog.show();
    }


    // Exibir diálogo de pesquisa de produto
    private void showProductSearchDialog(Dialog pesProdutos) {
        // The dialog is shown before its views are looked up. The same dialog is reused, so its
        // search field and list persist between openings.
        pesProdutos.show();

        EditText campoBuscarProduto = pesProdutos.findViewById(R.id.campoPesProd_Edit);
        ImageView botaoLupaProduto = pesProdutos.findViewById(R.id.imgPesProd_Lupa);
        LinearLayout layoutAddProduto = pesProdutos.findViewById(R.id.layoutPesProd_AddNew);

        // Adding a new product is not offered from this screen.
        layoutAddProduto.setVisibility(View.GONE);

        // A non-null produtosRef means the live product listener already fills produtos, so only
        // the current search is reapplied. The first opening starts the download instead.
        if (produtosRef != null) {
            filterProdutos(campoBuscarProduto.getText().toString(), pesProdutos);
        } else {
            loadProdutos(pesProdutos);
        }

        botaoLupaProduto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterProdutos(campoBuscarProduto.getText().toString(), pesProdutos);
            }
        });

        campoBuscarProduto.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit reruns the filter on a new background thread.
                filterProdutos(campoBuscarProduto.getText().toString(), pesProdutos);
            }
        });
    }


    // Exibir pré-visualização e compartilhamento de impressão do WebView
    private void showPrintPreview() {
        // Full-screen preview of the HTML report, with buttons to print it or save it as a PDF.
        Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_html_print);
        dialog.setCancelable(true);
        dialog.show();

        WebView webView = dialog.findViewById(R.id.custWebView_Print);
        // File access, overview mode and wide viewport let the local report page load and fit the
        // screen, with pinch zoom available.
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        LinearLayout layoutUpdate = dialog.findViewById(R.id.layWebView_Compart);
        LinearLayout layoutPrint = dialog.findViewById(R.id.layWebView_Print);

        layoutPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                printWebView(webView);
            }
        });

        layoutUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // PDF generation needs API 21 or later; older devices get a message instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    generatePdf(webView, "Histórico de Reposições");
                } else {
                    showMessageDialog("Indisponível...", "Sua versão do Android não suporta este tipo de impressão. Necessário API (21)", "Ok!");
                }
            }
        });

        // Starts filling the WebView only after the dialog and its buttons are ready.
        loadHistoryReport(webView);
    }

    /*Converte um valor Double para Integer*/
    private int toIntValue(Double value) {
        // Casting truncates toward zero, so 12.0 gives 12. Callers use this only after
        // isWholeNumber returns true, so no fraction is dropped.
        return (int) (value * 1);
    }

    /*Verifica se um valor Double é inteiro ou decimal*/
    private boolean isWholeNumber(Double value) {
        // A remainder of zero modulo 1 means there is no fractional part: 3.0 % 1 is 0 (whole) and
        // 2.5 % 1 is 0.5 (decimal). value is unboxed, so it must not be null.
        if (value % 1 != 0) {
            return false; // É decimal
        } else {
            return true; // É inteiro
        }
    }

    /*Imprimir webView*/
    private void printWebView(WebView webView) {
        // Hands the WebView's print adapter to the system print service, which shows its own
        // dialog with A4 preselected.
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
        PrintDocumentAdapter adapter = webView.createPrintDocumentAdapter();

        // Use um título personalizado para o documento de impressão
        String jobName = "Documento Impressão";
        PrintAttributes.Builder builder = new PrintAttributes.Builder();

        // Defina o tamanho do papel para A4
        builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);

        // Inicie o diálogo de impressão com o título personalizado
        printManager.print(jobName, adapter, builder.build());
    }

    /*Iniciando o FIREBASE*/
    private void initFirebase() {
        // Must run before any database access, because it sets rootRef and currentUser, which the
        // product and history loads use.
        FirebaseApp.initializeApp(HistoricoReposicoes.this);
        // Installs Play Integrity as the App Check provider for later Firebase requests.
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        database = FirebaseDatabase.getInstance();

        rootRef = database.getReference();

        auth = FirebaseAuth.getInstance();

        currentUser = auth.getCurrentUser();

        // Without a signed-in user the activity sends the user to Login and finishes.
        if (currentUser == null) {
            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(getApplicationContext(), Login.class);
            startActivity(intent);
            finish();
        }
    }

    /*Gera a lista de datas do período entre a data inicial e a data final*/
    private List<String> buildDateList(String dataInicial, String dataFinal, Handler handler) {
        // Returns an empty list when the range is reversed or a date fails to parse. The search
        // click handler checks for that and does nothing more.
        List<String> dias = new ArrayList<>();
        try {
            DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            Date inicio = dateFormat.parse(dataInicial);
            Date fim = dateFormat.parse(dataFinal);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(inicio);

            // A start after the end gives no days, only a warning dialog.
            if (inicio.compareTo(fim) > 0) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showMessageDialog("Data inválida!", "A data inicial não pode ser maior que a data final.", "Ok, vou corrigir!");
                    }
                });
            } else {
                String dia = dataInicial;
                // Inclusive loop: each day is added before the end check, so equal dates give one
                // entry and a start two days before the end gives three. The first entry is the
                // input text as typed; later entries are formatted from the calendar.
                while (true) {
                    dias.add(dia);
                    if (inicio.compareTo(fim) >= 0) {
                        break;
                    }
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    inicio = calendar.getTime();
                    dia = dateFormat.format(inicio);
                }
            }
        } catch (Exception e) {
            // Both dates are parsed before anything is added, so a bad date reaches here with the
            // list still empty.
            showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao gerar a lista de datas do período selecionado!", "Ok, vou verificar!");
        }
        return dias;
    }


    /*Baixa uma lista de produtos da base de dados.*/
    private void loadProdutos(Dialog pesProdutos) {
        // The dialog cannot be cancelled; either listener callback closes it.
        ProgressDialog progressDialog = ProgressDialog.show(HistoricoReposicoes.this, "Aguarde...", "Baixando lista dos produtos...", false, true);
        progressDialog.setIcon(rodsoftware.br.com.fenvovan.R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler = new Handler();

        Runnable runnable = new Runnable() {
            public void run() {

                // Products are read from Produtos/<user uid>, ordered by key. Reference and
                // listener are kept for reuse and for removal in onDestroy. Firebase delivers the
                // callbacks on the main thread, so they may touch the UI.
                produtosRef = rootRef.getRoot().child("Produtos").child(currentUser.getUid()).orderByKey();
                // Persistent listener: every change under the path calls onDataChange again, which
                // rebuilds produtos and refilters with the current search text.
                produtosListener = produtosRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        // Clearing first keeps repeated callbacks from duplicating products.
                        produtos.clear();
                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            // This local hides the field, hence the qualified
                            // HistoricoReposicoes.this.produtos on the next line.
                            Produtos produtos = ds.getValue(Produtos.class);
                            HistoricoReposicoes.this.produtos.add(produtos);
                        }

                        // An empty product node prompts the user to register a product first.
                        if (HistoricoReposicoes.this.produtos.size() <= 0) {
                            showForbiddenDialog("Sem produtos...", "Primeiro faça o cadastro de algum produto. Que tal já fazer o seu primeiro cadastro de produto agora?");
                        }

                        EditText campoBuscarProduto = pesProdutos.findViewById(R.id.campoPesProd_Edit);
                        filterProdutos(campoBuscarProduto.getText().toString(), pesProdutos);

                        // The first callback closes the dialog. Later callbacks dismiss it again,
                        // which has no further effect.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao obter a lista dos produtos:\n\n" + databaseError.getMessage(), "Ok, vou verificar!");
                        // A cancelled read shows the error text reported by Firebase.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });
            }
        };

        Thread thread = new Thread(runnable);
        thread.start();
    }

    /*Baixa o histórico de reposições do produto selecionado e de um período específico*/
    private void downloadHistory(Produtos produto, List<String> dias) {
        // HistoryFetchListener closes this dialog when the read completes or fails.
        ProgressDialog progressDialog = ProgressDialog.show(HistoricoReposicoes.this, "Aguarde...", "Baixando histórico de baixa...", false, true);
        progressDialog.setIcon(rodsoftware.br.com.fenvovan.R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler = new Handler();

        // The task only attaches a Firebase listener. The chain continues in HistoryFetchListener
        // and then in filterByPeriod.
        HistoryDownloadTask task = new HistoryDownloadTask(HistoricoReposicoes.this, produto, progressDialog, dias);

        Thread thread = new Thread(task);
        thread.start();
    }

    /*Filtra a lista de reposições entre as datas selecionadas*/
    final void filterByPeriod(List<String> dias, List<HistoricoReposicao> historico) {
        // Called from HistoryFetchListener with the downloaded records. The dialog is passed to
        // DateFilterTask, which dismisses it after filtering.
        ProgressDialog progressDialog = ProgressDialog.show(HistoricoReposicoes.this, "Aguarde...", "Aplicando filtro do período...", false, true);
        progressDialog.setIcon(rodsoftware.br.com.fenvovan.R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Made on the calling thread so DateFilterTask can post its result back there.
        final Handler handler = new Handler();

        DateFilterTask task = new DateFilterTask(HistoricoReposicoes.this, dias, historico, progressDialog, handler);

        Thread thread = new Thread(task);
        thread.start();
    }

    /*Carrega o HTML e o Histórico de reposições*/
    private void loadHistoryReport(WebView webView) {
        // The task carries this dialog. ReportViewSetup hands the task's dialog to JsBridge, whose
        // Concluiu_Montagem closes it when the page calls it.
        ProgressDialog progressDialog = ProgressDialog.show(HistoricoReposicoes.this, "Aguarde...", "Gerando a lista dos pagamentos...", false, true);
        progressDialog.setIcon(rodsoftware.br.com.fenvovan.R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler = new Handler();

        // Made here on the UI thread so the task and JsBridge can post UI work back to it.
        HistoricoReposicoesReportLoadTask task = new HistoricoReposicoesReportLoadTask(HistoricoReposicoes.this, handler, webView, progressDialog);

        Thread thread = new Thread(task);
        thread.start();
    }

    /*Filtra a lista de produtos usando uma expressão*/
    private void filterProdutos(String searchText, Dialog pesProdutos) {
        // Each call starts a new thread. Results come back through this handler to
        // ProductListPoster, which calls showProdutoList.
        final Handler handler = new Handler();

        HistoricoReposicoesProductFilterTask task = new HistoricoReposicoesProductFilterTask(HistoricoReposicoes.this, searchText, handler, pesProdutos);

        Thread thread = new Thread(task);
        thread.start();
    }

    /*Verifica se o texto contém todas as palavras da pesquisa*/
    final boolean matchesSearch(String text, String searchText) {
        // Every space-separated word must occur in text as typed or in upper case, and the first
        // missing word returns false. Text "ARROZ TIPO 1" matches search "arroz 1" because "ARROZ"
        // and "1" are found, while text "Arroz" does not match "arroz". An empty search splits
        // into one empty word, which every text contains, so it matches all.
        boolean result = false;

        String words[] = searchText.split(" ");
        for (int i = 0; i < words.length; i++) {
            if (text.contains(words[i]) || text.contains(words[i].toUpperCase())) {
                result = true;
            } else {
                result = false;
                break;
            }
        }

        return result;
    }


    /*Salvar status da lista antes de realiza atualização*/
    private void saveListState(ListView list) {
        // Must be called before setAdapter, because a new adapter resets the scroll position.
        listState = list.onSaveInstanceState();
    }

    /*Recupera o status da lista após atualização*/
    private void restoreListState(ListView list) {
        // There is nothing to restore before the first save.
        if (listState != null) {
            list.onRestoreInstanceState(listState);
        }
    }

    /*Preparar e configura o PDF que será gerado*/
    private void generatePdf(WebView webView, String documentName) {
        // Title given to the print adapter; the file name comes from documentName.
        String documetTitle = getString(R.string.app_name) + " Document";

        // A4 at 600 by 600 dpi with no margins.
        PrintAttributes printAttributes = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();

        /*Recuperando o caminho sugerido para salvar pdfs, área onde o app tem acesso total.*/
        File folder = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath());

        /*Apagar o arquivo anterior, caso exista*/
        File arquivo = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath() + "/" + documentName + ".pdf");
        // An earlier file with the same name is removed so the new PDF replaces it.
        if (arquivo.exists()) {
            arquivo.delete();
        }

        // Writes the WebView's printable content as documentName.pdf into the app's RELATORIOS
        // folder.
        PdfPrinter pdfPrinter = new PdfPrinter(printAttributes, HistoricoReposicoes.this);
        pdfPrinter.print(webView.createPrintDocumentAdapter(documetTitle), folder, documentName + ".pdf");
    }


    /*Calcula a data atual, retornando versão String da data*/
    public String getToday() {
        // Today's date as dd-MM-yyyy in the default time zone, the format the date fields and the
        // record date comparison use.
        final Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        String hoje = sdf.format(date);
        return hoje;
    }

    /*Somar ou Subtrair número de dias da data atual*/
    public String getDateWithOffset(int daysOffset) {
        // Formatting today and parsing it back gives today at midnight. The Calendar then adds
        // daysOffset and crosses month and year ends as needed, so -30 in onCreate gives the date
        // thirty days back.
        String hoje = getToday();
        // Definir a data inicial
        Date initialDate = new Date();
        initialDate = parseDate(hoje);

        // Calcular a nova data com o deslocamento
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(initialDate);
        calendar.add(Calendar.DAY_OF_MONTH, daysOffset);
        Date dataFuturo = calendar.getTime();
        SimpleDateFormat formatoData = new SimpleDateFormat("dd-MM-yyyy");

        return formatoData.format(dataFuturo);
    }

    /*Converte uma string para data*/
    public Date parseDate(String dateString) {
        // Returns null when the text does not parse. The default SimpleDateFormat is lenient, so
        // out-of-range parts roll over instead of failing.
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        Date date = null;
        try {
            date = dateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /*Formata um Double para a moeda local*/
    public String formatCurrency(Double amount) {
        // Uses the device locale's currency symbol and decimal places.
        NumberFormat formatter = NumberFormat.getCurrencyInstance();
        String moneyString = formatter.format(amount);

        return moneyString;
    }

    /*
     * Preencher e exibir a lista de produtos conforme os filtros realizados
     * */
    public void showProdutoList(List produtos, Dialog pesProdutos) {

        // Sorts the given list in place by product name, in case-sensitive String order.
        Collections.sort(produtos, new Comparator() {
            @Override
            public int compare(Object object1, Object object2) {

                return compareProducts((Produtos) object1, (Produtos) object2);

            }

            public int compareProducts(Produtos produto1, Produtos produto2) {

                return produto1.getProduto().compareTo(produto2.getProduto());

            }
        });

        TextView textQtd = pesProdutos.findViewById(R.id.campoPesProd_Qtd);
        ListView listProdutos = pesProdutos.findViewById(R.id.listPesProd_Lista);
        // Saving before and restoring after the new adapter keeps the scroll position across
        // refilters.
        saveListState(listProdutos);
        ProdutoAdapter produtoAdapter = new ProdutoAdapter(this, produtos);
        listProdutos.setAdapter(produtoAdapter);
        listProdutos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Produtos ref = new Produtos();
                Produtos produto = (Produtos) adapterView.getItemAtPosition(i);
                // Selecting a product fills the name and code fields, whose TextWatchers clear any
                // shown history.
                produtoSelecionado = produto;
                textProduto.setText(produtoSelecionado.getProduto());
                textCodigo.setText(produtoSelecionado.getCod_barra());
                pesProdutos.dismiss();
            }
        });

        restoreListState(listProdutos);
        // Count of products after filtering.
        textQtd.setText("Listagem: " + produtos.size());
    }

    /*
     * Preencher e exibir a lista de reposições do produtos conforme os filtros de data selecionados
     * */
    public void showHistoryList(List historico) {

        /*Ordenar os registros pelo campo de ordenação*/
        Collections.sort(historico, new Comparator() {
            @Override
            public int compare(Object object1, Object object2) {

                return compareHistorico((HistoricoReposicao) object1, (HistoricoReposicao) object2);

            }

            public int compareHistorico(HistoricoReposicao historico1, HistoricoReposicao historico2) {

                // Ascending by getOrdenacao; the difference is negative, zero or positive, as
                // compare requires.
                return historico1.getOrdenacao() - historico2.getOrdenacao();

            }
        });

        /*Atualizando a lista local de histórico atualmente exibido*/
        reposicoes.clear();
        // Empties the old list object, then points the field at the new one. JsBridge reads
        // whatever list this field holds when the report is set up.
        reposicoes = historico;

        // The PDF/report button stays hidden while there is nothing to report.
        if (historico.size() <= 0) {
            layoutPdf.setVisibility(View.GONE);
        } else {
            layoutPdf.setVisibility(View.VISIBLE);
        }

        // A fresh adapter is set each time, so the list shows exactly the records passed in.
        StockReplenishmentAdapter adapter = new StockReplenishmentAdapter(this, historico);
        listHistorico.setAdapter(adapter);
        listHistorico.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                HistoricoReposicao ref = new HistoricoReposicao();
                ref = (HistoricoReposicao) adapterView.getItemAtPosition(i);
                // Tapping a row only shows its quantity.
                Toast.makeText(getApplicationContext(), "Reposição: " + ref.getQtd(), Toast.LENGTH_LONG).show();

            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Esconde a barra de ação
        getSupportActionBar().hide();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historico_reposicoes);

        // The product search dialog is built once here and reused on every opening, keeping its
        // list, search text and scroll state.
        final Dialog pesProdutos = new Dialog(this);
        pesProdutos.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pesProdutos.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pesProdutos.setContentView(R.layout.activity_listar_produtos);
        pesProdutos.setCancelable(true);

        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        layoutPesquisaProduto = findViewById(R.id.laytHistRep_PesProd);
        layoutDataInicial = findViewById(R.id.laytHistRep_DatIni);
        layoutDataFinal = findViewById(R.id.laytHistRep_DatFim);
        layoutPesquisa = findViewById(R.id.laytHistRep_Pes);
        layoutPdf = findViewById(R.id.laytHistRep_PDF);
        layoutPdf.setVisibility(View.GONE);
        listHistorico = findViewById(R.id.listHistRep_Lista);

        textProduto = findViewById(R.id.cpHistRep_Produto);
        textCodigo = findViewById(R.id.cpHistRep_Codigo);
        textDataInicial = findViewById(R.id.cpHistRep_DatIni);
        // Default period is thirty days ago through today. These texts are set before the
        // TextWatchers below are added, so they do not trigger a clear.
        textDataInicial.setText(getDateWithOffset(-30));
        textDataFinal = findViewById(R.id.cpHistRep_DatFim);
        textDataFinal.setText(getToday());

        // Runs after the views are bound; if no user is signed in, it finishes the activity.
        initFirebase();

        /*Selecionar o PRODUTO*/
        layoutPesquisaProduto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showProductSearchDialog(pesProdutos);

            }
        });

        /*Ao clicar na DATA inicial o DatePicker é exibido para alterá-la.*/
        layoutDataInicial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showDatePicker(textDataInicial.getText().toString(), textDataInicial);

            }
        });

        /*Ao clicar na DATA final o DatePicker é exibido para alterá-la.*/
        layoutDataFinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showDatePicker(textDataFinal.getText().toString(), textDataFinal);


            }
        });

        /*Criar uma lista de datas do período selecionado e carregar do FIREBASE a lista de histórico de reposição, depois filtrar conforme o período selecionado.*/
        layoutPesquisa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<String> dias = new ArrayList<>();
                Handler handler = new Handler();
                // An empty list means the range was reversed or could not be parsed, and the user
                // has already been told.
                dias = buildDateList(textDataInicial.getText().toString(), textDataFinal.getText().toString(), handler);
                if (dias.size() > 0) {
                    // A product with no uid is treated as not selected.
                    if (produtoSelecionado.getUid() != null) {
                        // Starts the chain: download the product's history, then filter it by the
                        // listed days.
                        downloadHistory(produtoSelecionado, dias);
                    } else {
                        showMessageDialog("Produto inválido!", "Primeiro selecione um produto para depois efetuar a busca.", "Ok!");
                    }
                }

            }
        });

        textDataInicial.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                /*Limpa a lista atual de histórico exibida*/
                List reposicoes = new ArrayList();
                showHistoryList(reposicoes);
            }
        });
        textDataFinal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                /*Limpa a lista atual de histórico exibida*/
                List reposicoes = new ArrayList();
                showHistoryList(reposicoes);
            }
        });
        textProduto.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                /*Limpa a lista atual de histórico exibida*/
                List reposicoes = new ArrayList();
                showHistoryList(reposicoes);
            }
        });
        textCodigo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                /*Limpa a lista atual de histórico exibida*/
                List reposicoes = new ArrayList();
                showHistoryList(reposicoes);
            }
        });
        layoutPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the report built from the list currently held in reposicoes.
                showPrintPreview();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the persistent product listener so it stops calling back into this activity.
        // The listener is attached only once the product dialog has been opened.
        if (produtosRef != null) {
            produtosRef.removeEventListener(produtosListener);
            Log.i("AVISOS", "Destruiu o listener Produtos");

        }
    }

    /*Ponte de dados para o HTML exibir corretamente*/
    class JsBridge {
        /**
         * List reference taken when the bridge is built; it does not follow later replacements of
         * the activity's field.
         */
        List reposicoes;
        WebView webView;
        Handler handler;
        ProgressDialog progressDialog;

        /**
         * ReportViewSetup exposes this bridge to the report page's JavaScript. WebView calls its
         * methods on a background thread, not the UI thread, which is why UI work goes through
         * handler.
         */
        public JsBridge(List reposicoes, WebView webView, Handler handler, ProgressDialog progressDialog) {
            this.reposicoes = reposicoes;
            this.webView = webView;
            this.handler = handler;
            this.progressDialog = progressDialog;
        }

        @JavascriptInterface
        public void Concluiu_Montagem() {

            // The dialog is touched on the UI thread through the handler, because JavaScript calls
            // arrive on another thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            });

        }

        // Data inicial do período selecionado
        @JavascriptInterface
        public String getDataInicial() {
            return textDataInicial.getText().toString();
        }


        // Data final do período selecionado
        @JavascriptInterface
        public String getDataFinal() {
            return textDataFinal.getText().toString();
        }


        // Número de itens na lista de reposição
        @JavascriptInterface
        public int getTamanhoListRep() {
            // Row count. Position arguments must run from 0 to this value minus one, because each
            // getter calls reposicoes.get(posicao).
            return reposicoes.size();
        }


        // Calcular o total de reposições.
        @JavascriptInterface
        public String getTotalReposicoes() {
            // Sums custo_repor over all rows and skips nulls, so 10.0, null and 5.5 give 15.5,
            // which is then formatted as currency.
            Double totalReposicoes = 0.0;
            for (int passo = 0; passo < reposicoes.size(); passo++) {
                if ((((HistoricoReposicao) reposicoes.get(passo)).getCusto_repor() != null)) {
                    totalReposicoes = totalReposicoes + ((HistoricoReposicao) reposicoes.get(passo)).getCusto_repor();
                }
            }
            return formatCurrency(totalReposicoes);
        }


        // Mostra o nome do produto relacionado a posição na lista
        @JavascriptInterface
        public String getNomeProduto(int posicao) {
            // Product name stored on the row itself.
            return ((HistoricoReposicao) reposicoes.get(posicao)).getProduto();
        }


        // Mostra o nome do produto selecionado
        @JavascriptInterface
        public String getNomeProduto() {
            // Overload without a position: returns the selected product's name rather than a
            // row's.
            return produtoSelecionado.getProduto();
        }


        // Mostra a data e hora relacionados a posição na lista
        @JavascriptInterface
        public String getDataHora(int posicao) {
            // Date and time joined by two spaces.
            return ((HistoricoReposicao) reposicoes.get(posicao)).getData() + "  " + ((HistoricoReposicao) reposicoes.get(posicao)).getHora();
        }


        // Mostra o funcionário relacionado a posição na lista
        @JavascriptInterface
        public String getFuncionario(int posicao) {
            // A missing employee becomes an empty string; names are returned in upper case.
            String funcionario = "";
            if (((HistoricoReposicao) reposicoes.get(posicao)).getFuncionario() != null) {
                funcionario = ((HistoricoReposicao) reposicoes.get(posicao)).getFuncionario();
            }
            funcionario = funcionario.toUpperCase();
            return funcionario;
        }


        // Mostra o estoque anterior relacionado a posição na lista
        @JavascriptInterface
        public String getEstAnterior(int posicao) {
            // Whole values print without a decimal part, so 10.0 becomes "10" while 2.5 stays
            // "2.5". The quantity and final stock getters below follow the same rule.
            if (isWholeNumber(((HistoricoReposicao) reposicoes.get(posicao)).getEstoq_anterior())) {
                return String.valueOf(toIntValue(((HistoricoReposicao) reposicoes.get(posicao)).getEstoq_anterior()));
            } else {
                return String.valueOf(((HistoricoReposicao) reposicoes.get(posicao)).getEstoq_anterior());
            }
        }


        // Mostra a quantidade adicionada relacionada a posição na lista
        @JavascriptInterface
        public String getQTDAdd(int posicao) {
            if (isWholeNumber(((HistoricoReposicao) reposicoes.get(posicao)).getQtd())) {
                return String.valueOf(toIntValue(((HistoricoReposicao) reposicoes.get(posicao)).getQtd()));
            } else {
                return String.valueOf(((HistoricoReposicao) reposicoes.get(posicao)).getQtd());
            }
        }


        // Mostra a unidade do estoque relacionada a posição na lista
        @JavascriptInterface
        public String getUnidadeMedida(int posicao) {
            return ((HistoricoReposicao) reposicoes.get(posicao)).getUnidade();
        }


        // Mostra o estoque final relacionado a posição na lista
        @JavascriptInterface
        public String getEstFinal(int posicao) {
            // Logs the raw value and the chosen form under the AVISOS tag.
            Log.i("AVISOS", "Estoque Final: " + ((HistoricoReposicao) reposicoes.get(posicao)).getEstoque_final());

            if (isWholeNumber(((HistoricoReposicao) reposicoes.get(posicao)).getEstoque_final())) {
                Log.i("AVISOS", "Estoque Final: Converteu em inteiro " + toIntValue(((HistoricoReposicao) reposicoes.get(posicao)).getEstoque_final()));
                Log.i("AVISOS", "------------------------");
                return String.valueOf(toIntValue(((HistoricoReposicao) reposicoes.get(posicao)).getEstoque_final()));
            } else {
                Log.i("AVISOS", "Estoque Final: " + ((HistoricoReposicao) reposicoes.get(posicao)).getEstoque_final());
                Log.i("AVISOS", "------------------------");
                return String.valueOf(((HistoricoReposicao) reposicoes.get(posicao)).getEstoque_final());
            }
        }


        // Mostra o valor de custo relacionado a posição na lista
        @JavascriptInterface
        public String getCusto(int posicao) {
            // A missing amount is shown as zero currency; getVenda and getCustoRepor do the same.
            if (((HistoricoReposicao) reposicoes.get(posicao)).getValor_custo() != null) {
                return formatCurrency(((HistoricoReposicao) reposicoes.get(posicao)).getValor_custo());
            } else {
                return formatCurrency(0.0);
            }
        }


        // Mostra o preço de venda relacionado a posição na lista
        @JavascriptInterface
        public String getVenda(int posicao) {
            if (((HistoricoReposicao) reposicoes.get(posicao)).getValor_venda() != null) {
                return formatCurrency(((HistoricoReposicao) reposicoes.get(posicao)).getValor_venda());
            } else {
                return formatCurrency(0.0);
            }
        }


        // Mostra o preço de custo da reposição relacionado a posição na lista
        @JavascriptInterface
        public String getCustoRepor(int posicao) {
            if (((HistoricoReposicao) reposicoes.get(posicao)).getCusto_repor() != null) {
                return formatCurrency(((HistoricoReposicao) reposicoes.get(posicao)).getCusto_repor());
            } else {
                return formatCurrency(0.0);
            }
        }
    }
}
