/*
 * Builds a customer statement: the user picks a customer from a searchable dialog and a date
 * range, then chained Firebase Realtime Database loads collect that customer's sales, sale
 * details, payments and installments, and an HTML template is rendered in a WebView for printing
 * or PDF export. Each load method shows a non-cancelable ProgressDialog, makes a Handler on the
 * calling UI thread and starts a thread running a task class whose listener, after the last query,
 * swaps its results into this activity's list fields and calls the next load method. ExtratoBridge
 * then hands those lists, the company record and the chosen customer to the page's JavaScript.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Empresa;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import app.adapter.ClienteAdapter;

import pdf.PdfPrinter;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.google.firebase.FirebaseApp;

import com.google.firebase.appcheck.FirebaseAppCheck;

import rodsoftware.br.com.fenvovan.R;

public class ExtratoClientes extends AppCompatActivity {

    /**
     * Scroll position of the customer list, saved from the old adapter before each new one is set
     * and reapplied afterwards; null until the first save.
     */
    Parcelable listState;       //Salva o estado do scroll da lista
    /**
     * Live customer query; once it is non-null showCustomerSearch filters the cached list instead
     * of querying again, and onDestroy detaches clientesListener from it.
     */
    Query clientesQuery;
    /**
     * The listener returned by addValueEventListener, kept because removing it needs the same
     * instance.
     */
    ValueEventListener clientesListener;

    //Layouts
    LinearLayout layCliente, layPeriodo, layDataInicial, layDataFinal, layExtrato;

    //Controles
    RadioButton radTodas, radClientesDevedores;
    /**
     * The two date fields hold dd-MM-yyyy text, which buildDateList parses and ExtratoBridge
     * passes to the page as the statement period.
     */
    TextView cpDataInicial, cpDataFinal, cpCliente;

    /**
     * Customers from the live query, rebuilt in full on each snapshot; CustomerFilterTask reads it
     * to build the visible list.
     */
    List clientes = new ArrayList();
    /**
     * This list and the three below are replaced, not filled, when the matching search listener's
     * last query finishes: each assigns its task's own list to the field, so a reference taken
     * earlier keeps pointing at the old list, and ExtratoBridge reads whichever lists the fields
     * hold when the report is generated.
     */
    List salesList = new ArrayList();
    List detailsList = new ArrayList();
    List paymentsList = new ArrayList();
    List installmentsList = new ArrayList();
    /**
     * Customer chosen in the search dialog; SalesSearchListener keeps only sales whose uid_cliente
     * equals this customer's uid, and the report reads its details through ExtratoBridge.
     */
    Clientes clienteEncontrado = new Clientes();
    /**
     * Company record read once by loadCompany after sign-in; supplies the company fields of the
     * report.
     */
    Empresa dadosEmpresa = new Empresa();
    /**
     * database, databaseReference and usuario are set by initFirebaseAndAuth and read by every
     * task class to build its query paths.
     */
    FirebaseDatabase database;
    DatabaseReference databaseReference;
    /**
     * Signed-in user; every query path is placed under this user's uid, and initFirebaseAndAuth
     * opens Login and finishes the activity when it is null.
     */
    FirebaseUser usuario;
    private FirebaseAuth autenticacao;

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the bytes actually read so a
     * short last chunk is not padded; neither stream is closed here, the caller owns both.
     */
    private void copyStream(InputStream input, OutputStream output) throws IOException {
        // Variáveis
        byte[] buffer = new byte[1024];
        int bytesRead;

        // Loop de leitura
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Opens a date picker preset to the given dd-MM-yyyy text and writes the chosen date back into
     * the given TextView in the same format, which is the form buildDateList and the sale queries
     * depend on.
     */
    private void showDatePicker(String date, final TextView textViewToUpdate) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_alterar_data);

        // The picker is initialised without a change listener; the chosen date is only read when
        // the define button is tapped.
        final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.dateSelecionarData);
        LinearLayout btnDefinir = (LinearLayout) dialog.findViewById(R.id.layoutSelecionarData_Definir);

        //Define a data inicial sendo a data do parâmetro recebido pela chamada do método.
        Date dateRet;
        // parseDate returns null when the text does not match dd-MM-yyyy.
        dateRet = parseDate(date);
        Calendar mDate = Calendar.getInstance();
        mDate.setTime(dateRet);
        datePicker.init(mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH), mDate.get(Calendar.DAY_OF_MONTH), null);

        btnDefinir.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                int day = datePicker.getDayOfMonth();
                // DatePicker months start at 0, so 1 is added; day 5 in picker month 2 builds 5-3
                // followed by the year, which parseDate accepts and the format call below pads to
                // 05-03.
                int month = datePicker.getMonth() + 1;
                int year = datePicker.getYear();
                Date date;
                date = parseDate(day + "-" + month + "-" + year);
                String dt = new SimpleDateFormat("dd-MM-yyyy").format(date);
                textViewToUpdate.setText(dt);

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Message dialog with a title, text and button label; package-private so the search listener
     * classes can report Firebase errors through it.
     */
    final void showMessage(String titulo, String msg, String botao) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        // Not cancelable, so back and outside taps do nothing and only the button below closes it.
        dialog.setCancelable(false);

        //Inicia os controles de tela.
        LinearLayout layoutBotao = (LinearLayout) dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView campoTitulo = (TextView) dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView campoMsg = (TextView) dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView campoBotao = (TextView) dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        //Preenche os TextView's com os valores dos parâmetros. *Título "msg" e "botão".
        campoTitulo.setText(titulo);
        campoMsg.setText(msg);
        campoBotao.setText(botao);

        //Evento do botão OK.
        layoutBotao.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Dialog shown when the customer list is empty; its close button dismisses it and its other
     * button dismisses it and opens CadastrarClientes so a customer can be registered.
     */
    private void showForbiddenMessage(String titulo, String msg) {
        final Dialog dialogForbidden = new Dialog(this);
        dialogForbidden.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogForbidden.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogForbidden.setContentView(R.layout.custom_msg_proibido);
        // Unlike showMessage this one can be closed with back.
        dialogForbidden.setCancelable(true);

        TextView custTitulo = (TextView) dialogForbidden.findViewById(R.id.customMsgProib_Titulo);
        TextView custMsg = (TextView) dialogForbidden.findViewById(R.id.customMsgProib_Msg);
        TextView custFechar = (TextView) dialogForbidden.findViewById(R.id.customMsgProib_Fechar);
        TextView custIrPara = (TextView) dialogForbidden.findViewById(R.id.customMsgProib_IrPara);

        custTitulo.setText(titulo);
        custMsg.setText(msg);

        custFechar.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                dialogForbidden.dismiss();
            }
        });

        custIrPara.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                dialogForbidden.dismiss();

                // The application context is used for the intent, so this screen stays in the back
                // stack under the registration screen.
                Intent intent = new Intent(getApplicationContext(), CadastrarClientes.class);
                startActivity(intent);
            }
        });

        dialogForbidden.show();
    }

    /**
     * Drops the fraction, so 3.0 becomes 3 and 3.7 also becomes 3; getQuantidade only calls it
     * after isWholeNumber holds.
     */
    private int toInt(Double val) {
        return val.intValue();
    }

    /**
     * DateFormatSymbols.getWeekdays is indexed by Calendar.DAY_OF_WEEK, 1 for Sunday to 7 for
     * Saturday with slot 0 unused, so no offset is needed; names follow the default locale.
     */
    private String getWeekdayName(Calendar calendar) {
        String weekDays[] = new DateFormatSymbols().getWeekdays();

        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        return weekDays[dayOfWeek];
    }

    /**
     * Whole days from dtInicial to dtFinal, negative when dtFinal is earlier; both parse to
     * midnight and TimeUnit.convert truncates toward zero, so a due date tomorrow gives 1 and one
     * yesterday gives -1.
     */
    private int daysBetween(String dtInicial, String dtFinal) {

        Date dti = parseDate(dtInicial);
        Date dtf = parseDate(dtFinal);

        long diff = dtf.getTime() - dti.getTime();

        return (int) TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
    }

    /**
     * Shows the customer search dialog and fills its list; the search icon reruns the filter with
     * whatever text is typed at that moment.
     */
    private void showCustomerSearch(final Dialog dialog) {

        dialog.show();

        final EditText campoNome = (EditText) dialog.findViewById(R.id.campoPesCli_Edit);
        ImageView imgPesquisar = (ImageView) dialog.findViewById(R.id.imgPesCli_Lupa);

        // On first use loadCustomers attaches the live query and runs the search itself once data
        // arrives; later openings only filter the cached list with the current text.
        if (clientesQuery != null) {
            searchCustomers(campoNome.getText().toString(), dialog);
        } else {
            loadCustomers(dialog);
        }

        //Evento botão de pesquisar valor digitado.
        imgPesquisar.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                searchCustomers(campoNome.getText().toString(), dialog);
            }
        });
    }

    /**
     * Seconds since the epoch at midnight of a dd-MM-yyyy date in the default time zone;
     * PaymentDateComparator and InstallmentDueComparator order by this value.
     */
    final Long dateToSeconds(String data) {
        return TimeUnit.MILLISECONDS.toSeconds(parseDate(data).getTime());
    }

    /**
     * Full-screen dialog holding the report WebView, with a print button for the system print
     * service and a share button that exports a PDF file. generateReport is called last, after the
     * settings and listeners are in place, to attach the JavaScript bridge and load the template.
     */
    private void showReportPrintDialog() {
        // A full-screen theme gives the WebView the whole display for the report page.
        final Dialog dialogPrint = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialogPrint.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogPrint.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogPrint.setContentView(R.layout.custom_html_print);
        dialogPrint.setCancelable(true);

        dialogPrint.show();

        final WebView webViewPrint;
        LinearLayout btnPrint;
        LinearLayout btnCompartilhar;

        //Inicia os controles de tela.
        webViewPrint = (WebView) dialogPrint.findViewById(R.id.custWebView_Print);
        webViewPrint.getSettings().setAllowFileAccess(true);
        webViewPrint.getSettings().setBuiltInZoomControls(true);
        webViewPrint.getSettings().setLoadWithOverviewMode(true);
        webViewPrint.getSettings().setUseWideViewPort(true);
        btnCompartilhar = (LinearLayout) dialogPrint.findViewById(R.id.layWebView_Compart);
        btnPrint = (LinearLayout) dialogPrint.findViewById(R.id.layWebView_Print);

        btnPrint.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                printWebView(webViewPrint);
            }
        });

        btnCompartilhar.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                //Valida se versão do Android é superior a API 20
                if (Build.VERSION.SDK_INT >= 21) {
                    // The export is written as Extrato_Clientes.pdf, replacing the previous export
                    // with that name.
                    printToPdf(webViewPrint, "Extrato_Clientes");
                } else {
                    showMessage("Indisponível...", "Sua versão do Android não suporta este tipo de impressão. Necessário API (21)", "Ok!");
                }
            }
        });

        // The dialog is already showing at this point, so the report progress dialog from
        // generateReport appears on top of it.
        generateReport(webViewPrint);
    }

    /**
     * Copies the named asset from the root of the assets folder into the external files directory
     * LOGO, which is where ReportLoadRunnable loads the template from, then opens the report
     * dialog. The dialog is opened from the finally block inside the name match, so it appears
     * only when an asset with exactly this name exists, and it appears even when the copy fails.
     */
    final void copyAssetFile(String nomeArquivo) {
        AssetManager assetManager = getApplicationContext().getAssets();

        String[] assets;
        try {
            assets = assetManager.list("");

            //Verifica se o array não está vazio
            if ((assets != null) & (assets.length > 0)) {
                for (String fileName : assets) {
                    // Exact, case-sensitive name match against each root asset.
                    if (fileName.equals(nomeArquivo)) {

                        InputStream input = null;
                        OutputStream output = null;

                        try {
                            input = assetManager.open(fileName);
                            // Cria diretório externo, caso não exista. (Se já existir, ela não será criada)

                            //Cria uma referência ao local a ser salvo.
                            String filePath = getExternalFilesDir("LOGO").getAbsolutePath() + "/" + fileName;
                            // FileOutputStream truncates an existing file, so each run replaces
                            // the earlier copy with the current asset.
                            output = new FileOutputStream(filePath);
                            copyStream(input, output);

                        } catch (IOException e) {
                            showMessage("Ops, um erro :(", "Ocorreu um erro ao tentar copiar o arquivo de manual de backup: " + e.getStackTrace(), "Ok!");
                        } finally {

                            //Exibe a tela de impressão do extrato, mesmo quando a cópia falha.
                            showReportPrintDialog();

                            if (input != null) {
                                try {
                                    input.close();
                                } catch (IOException e) {
                                    //Ignora o erro ao tentar fechar a conexão.
                                }
                            }
                            if (output != null) {
                                try {
                                    output.flush();
                                    output.close();
                                } catch (IOException e) {
                                    //Ignora o erro ao tentar fechar a conexão.
                                }
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            showMessage("Ops, um erro :(", "Ocorreu uma falha ao tentar obter a lista da pasta Assets:\n\n" + e.getStackTrace(), "Ok!");
        }
    }

    //Método para impressão do conteúdo da Webview.
    private void printWebView(WebView wb) {
        // Get a PrintManager instance
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);

        // Get a print adapter instance
        PrintDocumentAdapter printAdapter = wb.createPrintDocumentAdapter();

        // A4 is passed as the media size in the job's attributes.
        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);

        String jobName = "Documento Impressão";
        printManager.print(jobName, printAdapter, builder.build());
    }

    /**
     * Initializes Firebase with the Play Integrity App Check provider, then fills the database,
     * reference and user fields that every load method uses. Without a signed-in user it opens
     * Login and finishes this activity; otherwise it starts loadCompany so the company record is
     * available for the report.
     */
    private void initFirebaseAndAuth() {

        FirebaseApp.initializeApp(this);

        // Configurações de Objetos que serão utilizados.
        FirebaseAppCheck configManager = FirebaseAppCheck.getInstance();
        // App Check is installed before the database instance is obtained, so database requests
        // from this screen carry App Check tokens.
        configManager.installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());
        database = FirebaseDatabase.getInstance();
        databaseReference = database.getReference();
        autenticacao = FirebaseAuth.getInstance();
        usuario = autenticacao.getCurrentUser();

        // Toast, intent and finish all use the application context or this activity, so they run
        // even though onCreate carries on registering click listeners afterwards.
        if (usuario == null) {
            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(getApplicationContext(), Login.class);
            startActivity(intent);
            // Finishing removes this screen, so back from Login does not return to a screen
            // without a user.
            finish();
        } else {
            loadCompany();
        }
    }

    /**
     * Lists every day from dt_inicial to dt_final inclusive as dd-MM-yyyy strings, the exact form
     * SalesSearchTask matches against each sale's data field; a start two days before the end
     * gives three strings. When the start is after the end it posts a message through mHandler,
     * and an unparsable date shows a message; both return an empty list, so the caller checks the
     * size before loading.
     */
    private List buildDateList(String dt_inicial, String dt_final, Handler mHandler) {
        // Desde de que ele possa criar a lista de datas.
        boolean podeCriar = false;
        List dates = new ArrayList<String>();

        try {
            // Formata as datas
            DateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

            // Cria ponteiros para data inicial e final.
            Date firstDate = sdf.parse(dt_inicial);
            Date secondDate = sdf.parse(dt_final);

            // Calendário iniciado na data inicial.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(firstDate);

            //Valida se a data inicial é menor que a data final.
            if (firstDate.compareTo(secondDate) == -1) {
                // Date.compareTo yields exactly -1, 0 or 1, so the three tests here cover every
                // ordering of the two dates.
                podeCriar = true;
            }

            // Valida se a data inicial é igual a data final.
            if (firstDate.compareTo(secondDate) == 0) {
                podeCriar = true;
            }

            // Evita data inicial sendo maior que a data final
            if (firstDate.compareTo(secondDate) == 1) {
                mHandler.post(new Runnable() {
                    public void run() {
                        showMessage("Data inválida!", "A data inicial não pode ser maior que a data final.", "Ok, vou corrigir!");
                    }
                });
            }

            // A data inicial é "menor" que a data final? Se sim, percorre datas até chegar na final.
            if (podeCriar == true) {
                // Each date is added before the end test, so the final date is included and equal
                // start and end still give one entry.
                while (true) {
                    // Adiciona a data incrementada
                    dates.add(dt_inicial);

                    // Para após adicionar a data final.
                    if (firstDate.compareTo(secondDate) >= 0) {
                        break;
                    }

                    // Incrementa em um dia
                    calendar.add(Calendar.DAY_OF_MONTH, 1);

                    // Cria um novo ponteiro para a próxima data ser consultada
                    firstDate = calendar.getTime();
                    // dt_inicial is reused as the text of the current day; formatting from the
                    // calendar keeps month and year rollovers right, so the day after the last day
                    // of a month is the 1st of the next.
                    dt_inicial = sdf.format(firstDate);
                }
            }
        } catch (Exception e) {
            showMessage("Ops, um erro :(", "Ocorreu um erro ao gerar a lista de datas do período selecionado!", "Ok, vou verificar!");
        }
        return dates;
    }

    // Verifica se o número está na categoria de números inteiros ou float
    private boolean isWholeNumber(Double d) {
        // d % 1 is the fractional part, so 2.0 gives 0 and getQuantidade shows it as 2, while 2.5
        // stays 2.5.
        return (d % 1) == 0;
    }

    private void saveListState(ListView lv) {
        //Salva posição
        listState = lv.onSaveInstanceState();
    }

    /**
     * True only if every space-separated word of pattern occurs in source, either as typed or in
     * upper case, and one missing word returns false at once. Matching is by substring, so ana
     * matches ANA SILVA through the upper-case form but not Ana Silva. An empty pattern splits
     * into one empty word, which any source contains, so it gives true; a pattern of only spaces
     * splits into no words and gives false.
     */
    final boolean matchesAllWords(String source, String pattern) {
        String[] spl = pattern.split(" ");
        boolean isContain = false;
        for (int index = 0; index < spl.length; index++) {
            if (source.contains(spl[index]) || source.contains(spl[index].toUpperCase())) {
                isContain = true;
                continue;
            }
            return false;
        }
        return isContain;
    }

    private void restoreListState(ListView lv) {
        //Restaura posição
        if (listState != null) {
            lv.onRestoreInstanceState(listState);
        }
    }

    /**
     * Parses a dd-MM-yyyy string as midnight in the default time zone; on a ParseException it
     * prints the trace and returns null. SimpleDateFormat is lenient by default, so single-digit
     * day or month text such as 5-3 followed by a year is accepted.
     */
    private Date parseDate(String data) {
        Date dateRet = null;
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

        try {
            dateRet = dateFormat.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateRet;
    }

    // Parsing de Date para Calendar
    private Calendar parseCalendar(String data) {
        // Starts at the current moment, so when parsing fails a toast is shown and the returned
        // Calendar still holds now, which makes getParcela_DiaSemana name today's weekday.
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat("dd-MM-yyyy").parse(data));
        } catch (Exception ex)

        {
            Toast.makeText(this.getApplicationContext(), "Erro ao converter as datas", Toast.LENGTH_LONG).show();
        }
        return calendar;
    }

    /**
     * First step of the report chain: SalesSearchTask runs one Cab_Venda query per date string in
     * the list. The Handler is created here on the UI thread so the task's progress messages are
     * applied there.
     */
    private void loadSales(final List salesList) {

        final ProgressDialog pdLoad = ProgressDialog.show(ExtratoClientes.this, "Aguarde...", "Baixando as vendas do período selecionado...", false, true);
        pdLoad.setIcon(R.mipmap.ic_launcher);
        pdLoad.setCancelable(false);
        pdLoad.show();

        Handler handler = new Handler();
        Runnable runnable = new SalesSearchTask(this, salesList, handler, pdLoad);
        new Thread(runnable).start();
    }

    /**
     * Attaches a persistent listener to Clientes under the user's uid, ordered by key; unlike the
     * other loads it fires again on every later change, each time rebuilding clientes and
     * rerunning the search. The query and listener are kept in fields so showCustomerSearch skips
     * this method next time and onDestroy can detach them.
     */
    private void loadCustomers(final Dialog dialog) {

        final ProgressDialog dialog_load = ProgressDialog.show(this, "Aguarde...", "Baixando lista dos clientes...", false, true);
        dialog_load.setIcon(R.mipmap.ic_launcher);
        dialog_load.setCancelable(false);
        dialog_load.show();

        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {

                // The query is kept in clientesQuery before the listener is attached, so from here
                // on showCustomerSearch filters instead of reloading.
                clientesQuery = databaseReference.getRoot().child("Clientes").child(usuario.getUid()).orderByKey();
                clientesListener = clientesQuery.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError e) {
                        showMessage("Ops, um erro :(", "Ocorreu um erro ao obter a lista dos clientes:\n\n" + e.getMessage(), "Ok, vou verificar!");
                        if (dialog_load != null) {
                            dialog_load.dismiss();
                        }
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        // Each snapshot holds the whole customer node, so the list is cleared
                        // first to avoid duplicates on later changes.
                        clientes.clear();
                        for (DataSnapshot dados : dataSnapshot.getChildren()) {
                            Clientes cliente = dados.getValue(Clientes.class);
                            clientes.add(cliente);
                        }

                        // The search below still runs for an empty result, so the dialog shows an
                        // empty list beside this message.
                        if (clientes.size() <= 0) {

                            //Exibe mensagem de aviso sobre lista de clientes vazia (Sem nenhum cadastro).
                            showForbiddenMessage("Sem clientes...", "Primeiro faça o cadastro de algum cliente. Que tal já fazer o cadastro de seu cliente agora?");
                        }

                        // Reads the dialog's current text so a live update keeps the user's filter
                        // instead of resetting it.
                        final EditText campoNome = (EditText) dialog.findViewById(R.id.campoPesCli_Edit);
                        searchCustomers(campoNome.getText().toString(), dialog);

                        if (dialog_load != null) {
                            dialog_load.dismiss();
                        }
                    }
                });
            }
        };
        new Thread(r).start();            //Inicia a Thread com o objeto Runnable acima.
    }

    /**
     * Reads the Empresa record under the user's uid once into dadosEmpresa for the report; being a
     * single read, later edits to the company are seen only after the activity is created again.
     */
    private void loadCompany() {

        final ProgressDialog dialog = ProgressDialog.show(this, "Aguarde...", "Obtendo dados da empresa...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {

                Query query = databaseReference.getRoot().child("Empresa").child(usuario.getUid());
                query.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError e) {
                        showMessage("Ops, um erro :(", "Ocorreu um erro ao tentar obter os dados da empresa:\n\n" + e.getMessage().toString(), "Ok!");
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        // A missing record makes getValue return null here.
                        dadosEmpresa = dataSnapshot.getValue(Empresa.class);

                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        };
        new Thread(r).start();            //Inicia a Thread com o objeto Runnable acima.
    }

    /**
     * Second step, called by SalesSearchListener only when at least one sale was found;
     * DetailsSearchTask reads Det_Venda for each sale header, and its listener then calls
     * loadPayments with the same headers.
     */
    final void loadSaleDetails(final List salesList) {

        final ProgressDialog pdLoad = ProgressDialog.show(ExtratoClientes.this, "Aguarde...", "Baixando os detalhes da venda...", false, true);
        pdLoad.setIcon(R.mipmap.ic_launcher);
        pdLoad.setCancelable(false);
        pdLoad.show();

        Handler handler = new Handler();        //Usado para atualizar o progresso na thread principal
        Runnable r = new DetailsSearchTask(this, salesList, handler, pdLoad);
        new Thread(r).start();            //Inicia a Thread com o objeto Runnable acima.
    }

    /**
     * Third step: PaymentsSearchTask queries Pagamentos by each sale's uid, and its listener sorts
     * the results by payment date and calls loadInstallments with the same headers.
     */
    final void loadPayments(final List salesList) {

        final ProgressDialog pdLoad = ProgressDialog.show(ExtratoClientes.this, "Aguarde...", "Baixando os pagamentos vinculados as vendas...", false, true);
        pdLoad.setIcon(R.mipmap.ic_launcher);
        pdLoad.setCancelable(false);
        pdLoad.show();

        Handler handler = new Handler();        //Usado para atualizar o progresso na thread principal
        Runnable r = new PaymentsSearchTask(this, salesList, handler, pdLoad);
        new Thread(r).start();            //Inicia a Thread com o objeto Runnable acima.
    }

    /**
     * Last data step: InstallmentsSearchTask queries Parcelas by each sale's uid, and its listener
     * sorts the results by due date and then calls copyAssetFile, which opens the report dialog.
     */
    final void loadInstallments(final List salesList) {

        final ProgressDialog pdLoad = ProgressDialog.show(ExtratoClientes.this, "Aguarde...", "Baixando as parcelas vinculadas as vendas...", false, true);
        pdLoad.setIcon(R.mipmap.ic_launcher);
        pdLoad.setCancelable(false);
        pdLoad.show();

        Handler handler = new Handler();        //Usado para atualizar o progresso na thread principal
        Runnable r = new InstallmentsSearchTask(this, salesList, handler, pdLoad);
        new Thread(r).start();            //Inicia a Thread com o objeto Runnable acima.
    }

    /**
     * Shows a progress dialog that the page itself closes: ReportLoadTask posts the bridge setup
     * and page load to the UI thread, and the bridge dismisses this dialog when the template's
     * JavaScript calls Concluiu_Montagem.
     */
    private void generateReport(WebView webViewPrint) {

        final ProgressDialog dialog = ProgressDialog.show(this, "Aguarde...", "Gerando o extrato...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Handler handler = new Handler();        //Usado para iniciar os procedimentos na thread principal
        Runnable runnable = new ReportLoadTask(this, handler, webViewPrint, dialog);
        new Thread(runnable).start();            //Inicia a Thread com o objeto Runnable acima.
    }

    /**
     * Filters clientes by nome on a worker thread with CustomerFilterTask, which posts the matches
     * back through the Handler so showCustomerList updates the dialog on the UI thread and closes
     * this progress dialog.
     */
    private void searchCustomers(String nome, Dialog dialog) {
        final ProgressDialog dialog_load = ProgressDialog.show(this, "Aguarde...", "Procurando seus clientes...", false, true);
        dialog_load.setIcon(R.mipmap.ic_launcher);
        dialog_load.setCancelable(false);
        dialog_load.show();

        Handler handler = new Handler();        //Usado para exibir o resultado na thread principal
        Runnable runnable = new CustomerFilterTask(this, nome, handler, dialog, dialog_load);
        new Thread(runnable).start();            //Inicia a Thread com o objeto Runnable acima.
    }

    /**
     * Writes the WebView's content to nome_relatorio.pdf in the external files directory
     * RELATORIOS through PdfPrinter, at A4, 600 dpi and no margins.
     */
    private void printToPdf(WebView webView, String nome_relatorio) {

        // Cria um JobName com o título de exibição
        String jobName = getString(R.string.app_name) + " Document";

        // Define as propriedades do pdf, como tamanho da página,orientação, entre outras.
        PrintAttributes attributes;
        attributes = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();

        // Localizar o diretorio do aplicativo
        File mFile = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath());
        // An existing file with the same name is deleted first, so each export replaces the
        // previous one.
        File mFile2 = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath() + "/" + nome_relatorio + ".pdf");

        // Deleta o arquivo anterior, caso exista
        if (mFile2.exists()) {
            mFile2.delete();
        }

        // Cria uma instancia PdfPrinter passando seus atributos e context.
        PdfPrinter printer = new PdfPrinter(attributes, this);

        // Gera o PDF a partir do conteúdo do WebView.
        printer.print(webView.createPrintDocumentAdapter(jobName), mFile, nome_relatorio + ".pdf");
    }

    /**
     * Today's date as dd-MM-yyyy, the format every date field and query on this screen uses.
     */
    public String todayString() {

        Date dNow = new Date(System.currentTimeMillis());
        SimpleDateFormat ft = new SimpleDateFormat("dd-MM-yyyy");
        return ft.format(dNow);
    }

    /**
     * Date Days days from today as dd-MM-yyyy; parsing todayString first drops the time of day,
     * and Calendar.add handles month and year rollover, so onCreate's -30 gives the date thirty
     * days back.
     */
    public String dateOffsetString(int Days) {

        Date inicial = new Date();

        inicial = parseDate(todayString());

        Calendar cal = Calendar.getInstance();
        cal.setTime(inicial);

        cal.add(Calendar.DATE, Days);

        // Recebe a data manipulada pela função Calendar
        inicial = cal.getTime();

        // Retorna Data armazenada em um String.
        return new SimpleDateFormat("dd-MM-yyyy").format(inicial);
    }

    /**
     * Shows the filtered customers sorted by name, keeps the scroll position across refilters and
     * updates the count label; picking a row stores the customer in clienteEncontrado, shows the
     * period and statement sections and closes the dialog. It runs on the UI thread, reached
     * through CustomerFilterDone.
     */
    public void showCustomerList(List filtrados, Dialog dialog) {

        //Garante que a lista esteja em ordem alfabética
        Collections.sort(filtrados, new Comparator<Clientes>() {
            // The sort works in place on the list CustomerFilterTask built, and String.compareTo
            // is case-sensitive, so upper-case initials sort before lower-case ones.
            public int compare(Clientes c1, Clientes c2) {
                return c1.getNome().compareTo(c2.getNome());
            }
        });

        //Inicia os controles de tela.
        ListView listaClientes = (ListView) dialog.findViewById(R.id.listPesCli_Lista);

        // Saved from the old adapter before replacing it and restored after, so a new search keeps
        // the list near where the user was.
        saveListState(listaClientes);

        ClienteAdapter clienteAdapter = new ClienteAdapter(this, filtrados);
        listaClientes.setAdapter(clienteAdapter);

        //Evento de clique em um item da lista de clientes.
        listaClientes.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Clientes itemValue = new Clientes();
                itemValue = (Clientes) parent.getItemAtPosition(position);

                // Stored for SalesSearchListener and the report bridge; choosing another customer
                // affects only the next statement.
                clienteEncontrado = itemValue;

                //Coloca o nome do cliente no TextView cpCliente.
                cpCliente.setText(itemValue.getNome());

                //Habilita o layout Periodo e Extrato
                layPeriodo.setVisibility(View.VISIBLE);
                layExtrato.setVisibility(View.VISIBLE);

                dialog.dismiss();
            }
        });

        restoreListState(listaClientes);

        //Associa o TextView "Clientes listados" ao seu respectivo controle de tela.
        TextView lblClientes = (TextView) dialog.findViewById(R.id.campoPesCli_Qtd);

        //Atualiza o TextView "Clientes listados" de acordo com a quantidade de clientes exibidos na lista.
        lblClientes.setText("Clientes listados: " + filtrados.size());
    }

    /**
     * Sets up the statement screen: the period and statement sections stay hidden until a customer
     * is chosen, and the range defaults to thirty days ago through today. The customer dialog is
     * created once here and reused by every opening, so its list and search text persist between
     * openings.
     */
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extrato_clientes);

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.activity_listar_clientes);
        dialog.setCancelable(true);

        //Inicia os controles de tela.
        layCliente = (LinearLayout) findViewById(R.id.layExtCli_Cliente);
        layPeriodo = (LinearLayout) findViewById(R.id.layExtCli_Periodo);
        // Hidden until showCustomerList makes it visible, so a statement cannot be requested
        // before a customer is chosen.
        layPeriodo.setVisibility(View.GONE);
        layDataInicial = (LinearLayout) findViewById(R.id.layExtCli_DatIni);
        layDataFinal = (LinearLayout) findViewById(R.id.layExtCli_DatFim);
        layExtrato = (LinearLayout) findViewById(R.id.layExtCli_Extrato);
        layExtrato.setVisibility(View.GONE);
        radTodas = (RadioButton) findViewById(R.id.radExtCli_Todas);
        radClientesDevedores = (RadioButton) findViewById(R.id.radExtCli_Devedor);
        cpCliente = (TextView) findViewById(R.id.cpExtCli_Cli);
        cpDataInicial = (TextView) findViewById(R.id.cpExtCli_DatIni);
        // Default period starts thirty days before today and ends today.
        cpDataInicial.setText(dateOffsetString(-30));
        cpDataFinal = (TextView) findViewById(R.id.cpExtCli_DatFim);
        cpDataFinal.setText(todayString());

        // Firebase is set up before the click listeners, so the fields the load methods need are
        // filled before any query can start.
        initFirebaseAndAuth();

        //Evento do layout layCliente.
        layCliente.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                //Chama o dialog para seleção de clientes.
                showCustomerSearch(dialog);
            }
        });

        //Evento do layout layDataInicial.
        layDataInicial.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                //Chama o dialog para escolher a data. * Identifica a data em cpDataInicial.
                showDatePicker(cpDataInicial.getText().toString(), cpDataInicial);
            }
        });

        //Evento do layout layDataFinal.
        layDataFinal.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                //Chama o dialog para escolher a data. * Identifica a data em cpDataFinal.
                showDatePicker(cpDataFinal.getText().toString(), cpDataFinal);
            }
        });

        //Evento do layout layExtrato.
        layExtrato.setOnClickListener(new View.OnClickListener() {

            // Starts the chain only when buildDateList returns dates; an inverted or unreadable
            // range yields an empty list after buildDateList has already shown its message.
            public void onClick(View view) {

                //Captura data inicial e final da venda.
                String startDt, endDt;
                List dateList = new ArrayList<String>();

                startDt = cpDataInicial.getText().toString();
                endDt = cpDataFinal.getText().toString();

                // Pega a lista de datas, com base na data inicial e final
                Handler handler = new Handler();
                dateList = buildDateList(startDt, endDt, handler);

                // Each click starts a new chain, whose listeners replace the activity's lists when
                // they finish.
                if (dateList.size() > 0) {

                    //Carrega as vendas relativas ao período selecionado.
                    loadSales(dateList);
                }
            }
        });
    }

    /**
     * Detaches the live customer listener so it stops rebuilding clientes and updating the dialog
     * after the activity is gone; clientesQuery is null when the search dialog was never opened.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (clientesQuery != null) {
            // removeEventListener needs the same listener instance that was attached, which is why
            // clientesListener is kept.
            clientesQuery.removeEventListener(clientesListener);
            Log.i("AVISOS", "Destruiu o listener Clientes");
        }
    }

    //Classe para ser usada pelo JavaScript para acessar os dados do app na Activity.
    class ExtratoBridge {

        Clientes customer;          //Cliente vinculado ao extrato
        List salesHeaders;          //Vendas relativas ao extrato
        List salesDetails;          //Detalhes das vendas relativas ao extrato
        List installments;          //Parcelas relativas ao extrato
        List payments;              //Pagamentos vinculados as vendas deste cliente.
        Empresa company;            //Cabeçalho da empresa
        WebView webView;            //Referência ao web view onde o conteúdo será exibido.
        Handler handler;            //Usado para exibir atividades na mainThread
        ProgressDialog progressDialog;  //Usado para exibir o progresso de conclusão do extrato.

        /**
         * Registered by ReportLoadRunnable under the name Android, so the page calls these methods
         * as methods of an Android object. The lists are held by reference, so the bridge sees the
         * list objects the activity fields held when the report was generated.
         */
        public ExtratoBridge(List salesList, List detailsList, List payments, List installments, Empresa company, Clientes customer, WebView webView, Handler handler, ProgressDialog progressDialog) {

            this.salesHeaders = salesList;
            this.salesDetails = detailsList;
            this.payments = payments;
            this.installments = installments;
            this.company = company;
            this.customer = customer;
            this.webView = webView;
            this.handler = handler;
            this.progressDialog = progressDialog;
        }

        //EVENTO: Chamado pelo JavaScript ao concluir a montagem do extrato.
        @JavascriptInterface
        public void Concluiu_Montagem() {

            // JavaScript bridge calls arrive on a WebView background thread rather than the UI
            // thread, so the dialog is dismissed through the Handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            });
        }

        //Empresa properties
        @JavascriptInterface
        public String getBairro() {
            // The company getters pass the Empresa fields through unchanged, read from the record
            // loaded at sign-in.
            return company.getBairro();
        }

        @JavascriptInterface
        public String getCNPJEmpresa() {
            return company.getCnpj();
        }

        @JavascriptInterface
        public String getCPFEmpresa() {
            return company.getCpf();
        }

        @JavascriptInterface
        public String getCidade() {
            return company.getCidade();
        }

        @JavascriptInterface
        public String getDDD() {
            return company.getDdd();
        }

        @JavascriptInterface
        public String getEmail() {
            return company.getEmail();
        }

        @JavascriptInterface
        public String getEmpresa() {
            return company.getEmpresa();
        }

        @JavascriptInterface
        public String getEndereco() {
            return company.getEndereco();
        }

        @JavascriptInterface
        public String getEstado() {
            return company.getEstado();
        }

        @JavascriptInterface
        public String getFrase() {
            return company.getFrase();
        }

        @JavascriptInterface
        public String getInsEstadual() {
            return company.getInsc_est();
        }

        @JavascriptInterface
        public String getNumero() {
            return company.getNumero();
        }

        @JavascriptInterface
        public String getTelefone() {
            return company.getTelefone();
        }

        //Sales
        @JavascriptInterface
        public String getCliente(int index) {
            // Sales getters take a position in salesHeaders, from 0 to getSizeListaCabVenda minus
            // 1; numeric fields go through String.valueOf so the page receives text.
            Cabecalho_Venda header = (Cabecalho_Venda) salesHeaders.get(index);
            return header.getCliente();
        }

        @JavascriptInterface
        public String getData(int index) {
            Cabecalho_Venda header = (Cabecalho_Venda) salesHeaders.get(index);
            return header.getData();
        }

        @JavascriptInterface
        public String getHora(int index) {
            Cabecalho_Venda header = (Cabecalho_Venda) salesHeaders.get(index);
            return header.getHora();
        }

        @JavascriptInterface
        public String getLucro(int index) {
            Cabecalho_Venda header = (Cabecalho_Venda) salesHeaders.get(index);
            return String.valueOf(header.getLucro());
        }

        @JavascriptInterface
        public String getObs(int index) {
            Cabecalho_Venda header = (Cabecalho_Venda) salesHeaders.get(index);
            return header.getObs();
        }

        @JavascriptInterface
        public String getOrdenacao(int index) {
            Cabecalho_Venda header = (Cabecalho_Venda) salesHeaders.get(index);
            return String.valueOf(header.getOrdenacao());
        }

        @JavascriptInterface
        public String getRestante(int index) {
            Cabecalho_Venda header = (Cabecalho_Venda) salesHeaders.get(index);
            return String.valueOf(header.getRestante());
        }

        @JavascriptInterface
        public String getStatus(int index) {
            Cabecalho_Venda header = (Cabecalho_Venda) salesHeaders.get(index);
            return header.getStatus();
        }

        @JavascriptInterface
        public int getSizeListaCabVenda() {
            // The only count here returned as an int; the other lists report their size as a
            // String.
            return salesHeaders.size();
        }

        @JavascriptInterface
        public String getTotal(int index) {
            Cabecalho_Venda header = (Cabecalho_Venda) salesHeaders.get(index);
            return String.valueOf(header.getTotal());
        }

        @JavascriptInterface
        public String getUid(int index) {
            Cabecalho_Venda header = (Cabecalho_Venda) salesHeaders.get(index);
            return header.getUid();
        }

        @JavascriptInterface
        public String getUid_cliente(int index) {
            Cabecalho_Venda header = (Cabecalho_Venda) salesHeaders.get(index);
            return header.getUid_cliente();
        }

        @JavascriptInterface
        public String getUser_vendedor(int index) {
            Cabecalho_Venda header = (Cabecalho_Venda) salesHeaders.get(index);
            return header.getUser_vendedor();
        }

        @JavascriptInterface
        public String getVendedor(int index) {
            Cabecalho_Venda header = (Cabecalho_Venda) salesHeaders.get(index);
            return header.getVendedor();
        }

        //Customer
        @JavascriptInterface
        public String getCli_Bairro() {
            // Customer getters read the clienteEncontrado object that was current when the report
            // was generated.
            return customer.getBairro();
        }

        @JavascriptInterface
        public String getCli_CEP() {
            return customer.getCep();
        }

        @JavascriptInterface
        public String getCli_Cel() {
            return customer.getCelular();
        }

        @JavascriptInterface
        public String getCli_Cidade() {
            return customer.getCidade();
        }

        @JavascriptInterface
        public String getCli_Complemento() {
            return customer.getComplemento();
        }

        @JavascriptInterface
        public String getCli_Email() {
            return customer.getEmail();
        }

        @JavascriptInterface
        public String getCli_Endereco() {
            return customer.getRua();
        }

        @JavascriptInterface
        public String getCli_Nome() {
            return customer.getNome();
        }

        @JavascriptInterface
        public String getCli_Numero() {
            return customer.getNumero();
        }

        @JavascriptInterface
        public String getCli_Tel() {
            return customer.getTelefone();
        }

        @JavascriptInterface
        public String getCli_UF() {
            return customer.getUf();
        }

        //Sales Details
        @JavascriptInterface
        public String getAcrescimo(int index) {
            // Detail getters index salesDetails, which holds the details of all listed sales in
            // the order their queries answered; the page can link each to its sale through
            // getUid_cabecalho.
            Detalhe_Venda detail = (Detalhe_Venda) salesDetails.get(index);
            return String.valueOf(detail.getAcrescimo());
        }

        @JavascriptInterface
        public String getContDetVenda() {
            // Size of the detail list as a String, for the page's loop bound.
            return String.valueOf(salesDetails.size());
        }

        @JavascriptInterface
        public String getDesconto(int index) {
            Detalhe_Venda detail = (Detalhe_Venda) salesDetails.get(index);
            return String.valueOf(detail.getDesconto());
        }

        @JavascriptInterface
        public String getLucroProduto(int index) {
            Detalhe_Venda detail = (Detalhe_Venda) salesDetails.get(index);
            return String.valueOf(detail.getLucro());
        }

        @JavascriptInterface
        public String getProduto(int index) {
            Detalhe_Venda detail = (Detalhe_Venda) salesDetails.get(index);
            return detail.getProduto();
        }

        @JavascriptInterface
        public String getQuantidade(int index) {
            Detalhe_Venda detail = (Detalhe_Venda) salesDetails.get(index);
            // Whole quantities drop the decimal part, so 2.0 is sent as 2 while 1.5 stays 1.5.
            return isWholeNumber(detail.getQuantidade()) ? String.valueOf(toInt(detail.getQuantidade())) : String.valueOf(detail.getQuantidade());
        }

        @JavascriptInterface
        public String getTipo_item(int index) {
            Detalhe_Venda detail = (Detalhe_Venda) salesDetails.get(index);
            return detail.getTipo_item();
        }

        @JavascriptInterface
        public String getUid_cabecalho(int index) {
            Detalhe_Venda detail = (Detalhe_Venda) salesDetails.get(index);
            return detail.getUid_cabecalho();
        }

        @JavascriptInterface
        public String getUid_produto(int index) {
            Detalhe_Venda detail = (Detalhe_Venda) salesDetails.get(index);
            return detail.getUid_produto();
        }

        @JavascriptInterface
        public String getUidDetVenda(int index) {
            Detalhe_Venda detail = (Detalhe_Venda) salesDetails.get(index);
            return detail.getUid();
        }

        @JavascriptInterface
        public String getValor_total(int index) {
            Detalhe_Venda detail = (Detalhe_Venda) salesDetails.get(index);
            return String.valueOf(detail.getValor_total());
        }

        @JavascriptInterface
        public String getValor_uni(int index) {
            Detalhe_Venda detail = (Detalhe_Venda) salesDetails.get(index);
            return String.valueOf(detail.getValor_uni());
        }

        //Parcelas
        @JavascriptInterface
        public String getClienteParcela(int index) {
            // Installment getters index installmentsList, which InstallmentsSearchListener sorted
            // by due date.
            Parcelas parcela = (Parcelas) installments.get(index);
            return parcela.getCliente();
        }

        @JavascriptInterface
        public String getContParcelas() {
            return String.valueOf(installments.size());
        }

        @JavascriptInterface
        public String getNum_parcela(int index) {
            Parcelas parcela = (Parcelas) installments.get(index);
            return String.valueOf(parcela.getNum_parcela());
        }

        @JavascriptInterface
        public String getParcela_DiaSemana(String uid_parcela) {

            // Linear search by uid; returns the weekday of the first installment with that uid, or
            // an empty string when none matches.
            for (int i = 0; i < installments.size(); i++) {
                if (((Parcelas) installments.get(i)).getUid().equals(uid_parcela)) {
                    return getWeekdayName(parseCalendar(((Parcelas) installments.get(i)).getVencimento()));
                }
            }

            return "";
        }

        @JavascriptInterface
        public String getParcelas_Status(String uid_parcela) {

            Parcelas parcela = new Parcelas();
            for (int i = 0; i < installments.size(); i++) {
                if (((Parcelas) installments.get(i)).getUid().equals(uid_parcela)) {
                    parcela = ((Parcelas) installments.get(i));
                    break;
                }
            }

            //Infoma se o status da parcela (PAGO, VENCIDO, HOJE, ou A VENCER)
            String status = "";
            // A PAGO status wins whatever the due date; otherwise the status comes from the days
            // left until the due date.
            String status_atual = parcela.getStatus();
            if (status_atual.equals("PAGO")) {
                status = "PAGO";
            } else {
                //Captura a quantidade de dias para vencer.
                String dt_venc = parcela.getVencimento();
                String dt_atual = todayString();

                // dias is the due date minus today in whole days: 0 gives HOJE, a past date such
                // as -2 gives VENCIDO, and a future one such as 3 gives A VENCER.
                int dias = daysBetween(dt_atual, dt_venc);
                status = dias == 0 ? "HOJE" : dias < 0 ? "VENCIDO" : "";
                status = dias > 0 ? "A VENCER" : status;
            }

            return status;
        }

        @JavascriptInterface
        public String getStatusParcela(int index) {
            Parcelas parcela = (Parcelas) installments.get(index);
            return parcela.getStatus();
        }

        @JavascriptInterface
        public String getUid_clienteParcela(int index) {
            Parcelas parcela = (Parcelas) installments.get(index);
            return parcela.getUid_cliente();
        }

        @JavascriptInterface
        public String getUid_cab_vendaParcela(int index) {
            Parcelas parcela = (Parcelas) installments.get(index);
            return parcela.getUid_cab_venda();
        }

        @JavascriptInterface
        public String getUidParcela(int index) {
            Parcelas parcela = (Parcelas) installments.get(index);
            return parcela.getUid();
        }

        @JavascriptInterface
        public String getValorParcela(int index) {
            Parcelas parcela = (Parcelas) installments.get(index);
            return String.valueOf(parcela.getValor());
        }

        @JavascriptInterface
        public String getVencimentoParcela(int index) {
            Parcelas parcela = (Parcelas) installments.get(index);
            return parcela.getVencimento();
        }

        @JavascriptInterface
        public String getRestanteParcela(int index) {
            Parcelas parcela = (Parcelas) installments.get(index);
            return String.valueOf(parcela.getRestante());
        }

        //Pagamentos
        @JavascriptInterface
        public String getNovo_saldo(int index) {
            // Payment getters index paymentsList, which PaymentsSearchListener sorted by payment
            // date.
            Pagamentos pagamento = (Pagamentos) payments.get(index);
            return String.valueOf(pagamento.getNovo_saldo());
        }

        @JavascriptInterface
        public String getSaldo_anterior(int index) {
            Pagamentos pagamento = (Pagamentos) payments.get(index);
            return String.valueOf(pagamento.getSaldo_anterior());
        }

        @JavascriptInterface
        public String getValorPgto(int index) {
            Pagamentos pagamento = (Pagamentos) payments.get(index);
            return String.valueOf(pagamento.getValor());
        }

        @JavascriptInterface
        public String getUid_clientePgto(int index) {
            Pagamentos pagamento = (Pagamentos) payments.get(index);
            return pagamento.getUid_cliente();
        }

        @JavascriptInterface
        public String getUid_formapgto(int index) {
            Pagamentos pagamento = (Pagamentos) payments.get(index);
            return pagamento.getUid_formapgto();
        }

        @JavascriptInterface
        public String getUid_cab_vendaPgto(int index) {
            Pagamentos pagamento = (Pagamentos) payments.get(index);
            return pagamento.getUid_cab_venda();
        }

        @JavascriptInterface
        public String getUidPagamento(int index) {
            Pagamentos pagamento = (Pagamentos) payments.get(index);
            return pagamento.getUid();
        }

        @JavascriptInterface
        public String getNome_funPgto(int index) {
            Pagamentos pagamento = (Pagamentos) payments.get(index);
            return pagamento.getNome_fun();
        }

        @JavascriptInterface
        public String getContPagamentos() {
            // Size of the payment list as a String, for the page's loop bound.
            return String.valueOf(payments.size());
        }

        @JavascriptInterface
        public String getHoraPgto(int index) {
            Pagamentos pagamento = (Pagamentos) payments.get(index);
            return pagamento.getHora();
        }

        @JavascriptInterface
        public String getDataPgto(int index) {
            Pagamentos pagamento = (Pagamentos) payments.get(index);
            return pagamento.getData();
        }

        @JavascriptInterface
        public String getFormapgto(int index) {
            Pagamentos pagamento = (Pagamentos) payments.get(index);
            return pagamento.getFormapgto();
        }

        @JavascriptInterface
        public String getUser_funPgto(int index) {
            Pagamentos pagamento = (Pagamentos) payments.get(index);
            return pagamento.getUser_fun();
        }

        @JavascriptInterface
        public String getClientePgto(int index) {
            Pagamentos pagamento = (Pagamentos) payments.get(index);
            return pagamento.getCliente();
        }

        //Datas usadas
        @JavascriptInterface
        public String getDataFinal() {
            // The period comes from the on-screen date fields, read at the moment the page calls.
            return cpDataFinal.getText().toString();
        }

        @JavascriptInterface
        public String getDataInicial() {
            return cpDataInicial.getText().toString();
        }

    }
}
