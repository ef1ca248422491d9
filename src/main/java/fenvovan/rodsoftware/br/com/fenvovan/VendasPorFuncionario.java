/*
 * Reports one employee's sales over a chosen period. The user picks an employee from a search
 * dialog fed by a live database listener, picks start and end dates in dd-MM-yyyy form, and starts
 * a search. The period becomes one key per day, then sales, payments and installments are fetched
 * in that order; each step runs a loader on a new thread, and its callbacks start the next step.
 * At the end the summary fields and sales list are filled, and a WebView report fed through
 * ReportBridge can be printed or saved as a PDF.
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
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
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

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Funcionarios;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import app.adapter.FuncionarioAdapter;
import app.adapter.VendaCabecalhoAdapter;

import pdf.PdfPrinter;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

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

import com.google.firebase.FirebaseApp;

import rodsoftware.br.com.fenvovan.R;

import com.google.firebase.appcheck.FirebaseAppCheck;

public class VendasPorFuncionario extends AppCompatActivity {

    LinearLayout employeeLayout;
    LinearLayout startDateLayout;
    LinearLayout endDateLayout;
    LinearLayout searchLayout;
    LinearLayout periodLayout;
    LinearLayout salesLayout;
    LinearLayout resultsLayout;
    LinearLayout pdfLayout;

    ListView salesList;

    TextView employeeNameView;
    TextView startDateView;
    TextView endDateView;
    TextView userView;
    TextView salesCountView;
    TextView totalSalesView;
    TextView totalProfitView;

    FirebaseDatabase database;
    DatabaseReference databaseRef;
    FirebaseUser currentUser;
    private FirebaseAuth auth;

    /**
     * Set once the employee listener is attached; non-null means employees is already being kept
     * current. Both fields are used to detach the listener on back press and on destroy.
     */
    Query employeesQuery;
    ValueEventListener employeesListener;

    /**
     * Starts as an empty Funcionarios; the search button treats a null uid as no employee chosen.
     * It is replaced when an employee is tapped in the search dialog.
     */
    Funcionarios selectedEmployee = new Funcionarios();

    /**
     * sales holds only the selected employee's sales for the current period, payments and
     * installments are filled by the query callbacks, and employees mirrors the current user's
     * employee node.
     */
    List sales = new ArrayList();
    List payments = new ArrayList();
    List installments = new ArrayList();
    List employees = new ArrayList();


    /**
     * Opens a date dialog preset to stringData and, on confirm, writes the chosen date back to
     * campo as dd-MM-yyyy. stringData must be in dd-MM-yyyy form, since parseDate returns null for
     * anything else.
     */
    private void showDatePicker(String stringData, TextView campo) {

        final Dialog dialog = new Dialog(VendasPorFuncionario.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_alterar_data);

        final DatePicker datePicker = dialog.findViewById(R.id.dateSelecionarData);
        LinearLayout layoutDefinirData = dialog.findViewById(R.id.layoutSelecionarData_Definir);

        String data = stringData;

        Date gerarDate = parseDate(data);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(gerarDate);

        // Calendar.MONTH is zero-based, as DatePicker.init expects, so no adjustment is needed
        // here.
        datePicker.init(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), null);

        layoutDefinirData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int dia = datePicker.getDayOfMonth();
                // DatePicker months are zero-based; the +1 makes them calendar months for the
                // dd-MM-yyyy text built below.
                int mes = datePicker.getMonth() + 1;
                int ano = datePicker.getYear();

                // Built without zero padding. Parsing and reformatting turns, for example, day 5
                // of month 3 into 05-03 followed by the year, the same form the date fields and
                // generateDateList use.
                String datatexto = dia+"-"+mes+"-"+ano;

                Date gerarDate = parseDate(datatexto);

                DateFormat df = new SimpleDateFormat("dd-MM-yyyy");
                String data = df.format(gerarDate);

                campo.setText(data);

                dialog.dismiss();

            }
        });

        dialog.show();

    }


    /**
     * Shows a non-cancelable notice with the given title, message and button text; only tapping
     * the OK area closes it. The query callbacks use it to report database errors.
     */
    final void showMessageDialog(String titulo, String msg, String bottonClose) {

        final Dialog dialog = new Dialog(VendasPorFuncionario.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);

        dialog.setCancelable(false);

        LinearLayout layoutOK = dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView campoTitulo = dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView campoMsg = dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView botaoFechar = dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        campoTitulo.setText(titulo);
        campoMsg.setText(msg);
        botaoFechar.setText(bottonClose);


        layoutOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();

            }
        });


        dialog.show();

    }

    /**
     * Cancelable notice shown when the employee list comes back empty. One button closes it; the
     * other closes it and opens CadastrarFuncionario.
     */
    private void showNoEmployeeDialog(String titulo, String msg) {

        final Dialog dialog = new Dialog(VendasPorFuncionario.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_proibido);

        dialog.setCancelable(true);

        TextView campoTitulo = dialog.findViewById(R.id.customMsgProib_Titulo);
        TextView campoMsg = dialog.findViewById(R.id.customMsgProib_Msg);
        TextView botaoFechar = dialog.findViewById(R.id.customMsgProib_Fechar);
        TextView botaoIr = dialog.findViewById(R.id.customMsgProib_IrPara);

        campoTitulo.setText(titulo);
        campoMsg.setText(msg);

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

                Intent intent = new Intent(getApplicationContext(), CadastrarFuncionario.class);
                startActivity(intent);

            }
        });



        dialog.show();

    }

    /**
     * Shows the reusable search dialog and fills its list. If the listener is attached, employees
     * is filtered at once with the current text; otherwise loadEmployees attaches it and its first
     * answer runs the search. The search icon re-runs the search with whatever text is typed.
     */
    private void showEmployeeSearch(Dialog searchDialog) {

        searchDialog.show();

        EditText campoPesquisa = searchDialog.findViewById(R.id.campoPesFun_Edit);
        ImageView botaoPesquisa = searchDialog.findViewById(R.id.imgPesFun_Lupa);

        // A non-null query means its listener's answers already keep employees current, so only
        // the filter needs to run now.
        if (employeesQuery != null) {

            searchEmployees(campoPesquisa.getText().toString(), searchDialog);

        } else {

            loadEmployees(searchDialog);

        }


        botaoPesquisa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                searchEmployees(campoPesquisa.getText().toString(), searchDialog);

            }
        });



    }

    /**
     * Opens a full-screen dialog holding a WebView, wires the print and PDF export buttons, then
     * starts loadReport to fill the page. The dialog is shown before the WebView is looked up and
     * loaded.
     */
    private void showPrintDialog() {

        final Dialog dialog = new Dialog(VendasPorFuncionario.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_html_print);

        dialog.setCancelable(true);

        dialog.show();

        final WebView webView = dialog.findViewById(R.id.custWebView_Print);

        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Wide viewport with overview mode makes the report open zoomed out to its full width.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);


        LinearLayout layoutCompartilhar = dialog.findViewById(R.id.layWebView_Compart);

        LinearLayout layoutPrint = dialog.findViewById(R.id.layWebView_Print);
        layoutPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                printWebView(webView);

            }
        });

        layoutCompartilhar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // exportPdf is only reached on API 21 and above; older devices get a notice
                // instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    // This title also becomes the PDF file name in exportPdf.
                    String titulo = "Histórico de Baixas";

                    exportPdf(webView, titulo);

                }
                else {

                    showMessageDialog("Indisponível...", "Sua versão do Android não suporta este tipo de impressão. Necessário API (21)", "Ok!");
                }

            }
        });

        loadReport(webView);

    }

    /**
     * Keeps only sales whose user_vendedor equals the selected employee's usuario. If none are
     * left, the chain stops here and the summary and list are cleared.
     */
    final void filterSalesBySelectedEmployee(List vendas) {

        // Rebuilt on each search and kept separate from the loader's fetchedSales.
        sales.clear();

        for (int i = 0; i < vendas.size(); i++) {

            // Matches on the vendor's user name, not on the employee uid.
            if (((Cabecalho_Venda)vendas.get(i)).getUser_vendedor().equals(selectedEmployee.getUsuario())) {

                sales.add((Cabecalho_Venda)vendas.get(i));

            }

        }

        if (sales.size() > 0) {

            loadPayments(sales);

        }
        else {

            showSalesSummary(sales);

            showMessageDialog("Sem vendas!", "O funcionário não possui vendas no período selecionado!","Ok!");

        }


    }

    /**
     * Sends the WebView's content to the system print service, with A4 set as the default paper
     * size in the attributes.
     */
    private void printWebView(WebView webView) {

        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);

        PrintDocumentAdapter printDocumentAdapter = webView.createPrintDocumentAdapter();

        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);


        printManager.print("Documento Impressão", printDocumentAdapter, builder.build());

    }

    /**
     * Initialises Firebase and App Check with the Play Integrity provider, then fills database,
     * databaseRef, auth and currentUser. Without a signed-in user it opens Login and finishes this
     * activity. loadEmployees builds the employee path from currentUser.
     */
    private void checkLogin() {

        FirebaseApp.initializeApp(VendasPorFuncionario.this);

        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        database = FirebaseDatabase.getInstance();
        databaseRef = database.getReference();
        auth = FirebaseAuth.getInstance();
        currentUser = auth.getCurrentUser();

        if(currentUser==null){

            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();

            startActivity(new Intent(getApplicationContext(), Login.class));

            finish();

        }

    }


    // Lists every day from the start date to the end date, both included.
    private List generateDateList(String startDate, String endDate, Handler handler) {

        // Stays empty when the start is after the end or either date fails to parse; the caller
        // then starts no load.
        List list = new ArrayList();

        try {

            DateFormat df = new SimpleDateFormat("dd-MM-yyyy");
            Date startDateD = df.parse(startDate);
            Date endDateD = df.parse(endDate);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startDateD);

            boolean dataValida = false;
            // Date.compareTo returns only -1, 0 or 1, so these three checks cover every case.
            if (startDateD.compareTo(endDateD) == -1)
                dataValida = true;
            if (startDateD.compareTo(endDateD) == 0)
                dataValida = true;
            if (startDateD.compareTo(endDateD) == 1) {

                dataValida = false;

                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        showMessageDialog("Data inválida!", "A data inicial não pode ser maior que a data final.","Ok, vou corrigir!");

                    }
                });

            }

            if (dataValida) {

                // The current day is added before comparing, so equal dates give one key. Example:
                // a start three days before the end yields four keys. The first key is the start
                // text as given; the rest are formatted dd-MM-yyyy.
                while (true) {

                    list.add(startDate);

                    if (startDateD.compareTo(endDateD) >= 0) {

                        break;

                    }

                    // Calendar.add carries over month and year ends, so a period crossing them
                    // still gets consecutive days.
                    calendar.add(Calendar.DATE, 1);

                    startDateD = calendar.getTime();
                    startDate = df.format(startDateD);

                }

            }

        } catch (Exception e) {

            // Parsing happens before any key is added, so a parse error returns an empty list.
            showMessageDialog("Ops, um erro :(",  "Ocorreu um erro ao gerar a lista de datas do período selecionado!","Ok, vou verificar!");

        }

        return list;

    }

    /**
     * Sorts lista by name in place with String.compareTo, so upper-case names come before
     * lower-case ones. It then shows the list in the search dialog with a count and makes a tap
     * select that employee. It runs on the handler's thread through EmployeeListShower.
     */
    final void showEmployeeList(List lista, Dialog searchDialog) {

        Collections.sort(lista, new Comparator<Funcionarios>() {

            @Override
            public int compare(Funcionarios produtoCabecalho, Funcionarios t1) {

                return produtoCabecalho.getNome().compareTo(t1.getNome());

            }

        });

        ListView listView = searchDialog.findViewById(R.id.listPesFun_Lista);

        FuncionarioAdapter adapter = new FuncionarioAdapter(VendasPorFuncionario.this, lista);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Funcionarios funcionario = new Funcionarios();

                // A tap stores the employee in selectedEmployee, shows its name and usuario,
                // reveals the period, sales and results sections, and closes the dialog.
                funcionario = (Funcionarios) parent.getItemAtPosition(position);

                selectedEmployee = funcionario;

                employeeNameView.setText(selectedEmployee.getNome());
                userView.setText(selectedEmployee.getUsuario());

                periodLayout.setVisibility(View.VISIBLE);
                salesLayout.setVisibility(View.VISIBLE);
                resultsLayout.setVisibility(View.VISIBLE);
                searchDialog.dismiss();

            }
        });

        TextView textQtde = searchDialog.findViewById(R.id.campoPesFun_Qtd);
        textQtde.setText("Listagem: " + String.valueOf(lista.size()));


    }

    /**
     * Fills the count, total sold and total profit fields from lista and shows the PDF option only
     * when there is at least one sale. It then sorts lista in place by getOrdenacao ascending and
     * binds it to salesList. Example: sales with totals 100.0 and 50.5 show a count of 2 and a
     * total of 150.5 in the device's currency format.
     */
    final void showSalesSummary(List lista) {

        salesCountView.setText(String.valueOf(lista.size()));

        // Sums are plain Doubles; formatCurrency rounds them to the currency's digits only for
        // display.
        Double vendas = 0.0;
        Double lucros = 0.0;

        for (int i = 0; i < lista.size(); i++) {

            vendas = vendas + ((Cabecalho_Venda)lista.get(i)).getTotal();
            lucros = lucros + ((Cabecalho_Venda)lista.get(i)).getLucro();

        }

        totalSalesView.setText(formatCurrency(vendas));
        totalProfitView.setText(formatCurrency(lucros));

        if (lista.size() > 0) {

            pdfLayout.setVisibility(View.VISIBLE);

        }
        else {

            pdfLayout.setVisibility(View.GONE);

        }

        // The sort happens after summing and changes the caller's list order too; for outer.sales
        // that is the activity's shared list.
        Collections.sort(lista, new Comparator<Cabecalho_Venda>() {

            @Override
            public int compare(Cabecalho_Venda produtoCabecalho, Cabecalho_Venda t1) {

                return produtoCabecalho.getOrdenacao() - t1.getOrdenacao();

            }

        });

        VendaCabecalhoAdapter adapter = new VendaCabecalhoAdapter(VendasPorFuncionario.this, lista);
        salesList.setAdapter(adapter);

        salesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Cabecalho_Venda venda = new Cabecalho_Venda();
                venda = (Cabecalho_Venda) parent.getItemAtPosition(position);

            }
        });

    }

    // Every word of the key must appear in the phrase, as typed or in upper case.
    final boolean matchesSearch(String frase, String chave) {

        boolean criterio = false;

        // Example: a key "ab cd" must find both "ab" and "cd" in the phrase. Only the key's words
        // are upper-cased, so "ab" matches "xab" or "XAB" but not "Ab".
        String[] palavras = chave.split(" ");
        for (int i = 0; i < palavras.length; i++) {

            if (frase.contains(palavras[i]) || frase.contains(palavras[i].toUpperCase())) {

                criterio = true;

            }
            else {


                return false;

            }

        }

        // A key made only of spaces splits into no words, so the loop never runs and the result is
        // false.
        return criterio;

    }

    /**
     * Shows a progress dialog and, on a new thread, attaches a persistent listener to the current
     * user's employee node, ordered by key. Each answer replaces employees, offers registration
     * when the list is empty, re-runs the search with the dialog's current text and closes the
     * progress dialog.
     */
    private void loadEmployees(Dialog searchDialog) {

        String titulo = "Aguarde...";
        String msg = "Baixando lista dos funcionários...";

        // show is passed cancelable true, but the setCancelable(false) below overrides it, so only
        // code can close this dialog.
        final ProgressDialog progressDialog = ProgressDialog.show(VendasPorFuncionario.this, titulo, msg, false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler = new Handler();

        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                // Stored so later searches skip reloading and the listener can be removed on back
                // press or destroy.
                employeesQuery = databaseRef.getRoot().child("Funcionarios").child(currentUser.getUid()).orderByKey();

                // addValueEventListener fires on every change under this node, not just once.
                employeesListener = employeesQuery.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                        showMessageDialog("Ops, um erro :(","Ocorreu um erro ao obter a lista dos funcionários:\n\n" + databaseError.getMessage(), "Ok, vou verificar!");

                        if (progressDialog != null)
                            progressDialog.dismiss();

                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        // Cleared first so each answer fully replaces the list instead of adding
                        // to it.
                        employees.clear();

                        for (DataSnapshot dados : dataSnapshot.getChildren()) {

                            Funcionarios funcionario = dados.getValue(Funcionarios.class);

                            employees.add(funcionario);

                        }

                        // The search below still runs on an empty list, so the dialog shows a
                        // count of 0 behind this notice.
                        if (employees.size() <= 0) {

                            showNoEmployeeDialog("Sem funcionários...", "Primeiro faça o cadastro de algum funcionário. Que tal já fazer o cadastro de seu primeiro funcionário agora?");

                        }

                        EditText campoPesquisa = searchDialog.findViewById(R.id.campoPesFun_Edit);

                        // Re-filters with the current text on each data change, so an open list
                        // follows the database.
                        searchEmployees(campoPesquisa.getText().toString(), searchDialog);

                        if (progressDialog != null)
                            progressDialog.dismiss();

                    }
                });


            }
        };

        Thread thread = new Thread(runnable);
        thread.start();

    }

    /**
     * The payments step: VendasPorFuncionarioPaymentsLoader runs one query per sale. The dialog is set non-cancelable
     * here and is closed by the last callback.
     */
    private void loadPayments(List sales) {

        String titulo = "Aguarde...";
        String msg = "Baixando os pagamentos vinculados a venda...";

        final ProgressDialog progressDialog = ProgressDialog.show(VendasPorFuncionario.this, titulo, msg, false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Created on the calling thread; the payments callbacks post their progress updates to it.
        final Handler handler = new Handler();
        Runnable runnable = new VendasPorFuncionarioPaymentsLoader(this, sales, handler, progressDialog);

        Thread thread = new Thread(runnable);
        thread.start();

    }

    /**
     * Called after all payment answers arrive. VendasPorFuncionarioInstallmentsLoader then queries each sale's
     * installments.
     */
    final void loadInstallments(List sales) {

        String titulo = "Aguarde...";
        String msg = "Baixando as parcelas vinculadas a venda...";

        final ProgressDialog progressDialog = ProgressDialog.show(VendasPorFuncionario.this, titulo, msg, false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler = new Handler();
        Runnable runnable = new VendasPorFuncionarioInstallmentsLoader(this, sales, handler, progressDialog);

        Thread thread = new Thread(runnable);
        thread.start();

    }

    /**
     * First step of the load chain. It shows a progress dialog and runs
     * VendasPorFuncionarioSalesLoader with the day keys on a new thread; SalesQueryCallback closes
     * the dialog once every key has answered.
     */
    private void loadSales(List keys) {

        String titulo = "Aguarde...";
        String msg = "Baixando as vendas do período...";

        final ProgressDialog progressDialog = ProgressDialog.show(VendasPorFuncionario.this, titulo, msg, false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler = new Handler();
        Runnable runnable = new VendasPorFuncionarioSalesLoader(this, keys, handler, progressDialog);

        Thread thread = new Thread(runnable);
        thread.start();

    }

    /**
     * Shows a progress dialog and runs VendasPorFuncionarioReportLoader on a new thread to fill
     * webView. ReportBridge.Concluiu_Montagem dismisses the progress dialog it holds when the page
     * reports that it is built.
     */
    private void loadReport(WebView webView) {

        String titulo = "Aguarde...";
        String msg = "Gerando a lista das vendas...";

        final ProgressDialog progressDialog = ProgressDialog.show(VendasPorFuncionario.this, titulo, msg, false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler = new Handler();
        Runnable runnable = new VendasPorFuncionarioReportLoader(this, handler, webView, progressDialog);

        final Thread thread = new Thread(runnable);
        thread.start();

    }

    /**
     * Runs EmployeeSearch on a new thread over the current employees; the Handler made here
     * carries the result back to this thread for display.
     */
    private void searchEmployees(String pesquisa, Dialog searchDialog) {

        String titulo = "Aguarde...";
        String msg = "Procurando seus funcionários...";

        final ProgressDialog progressDialog = ProgressDialog.show(VendasPorFuncionario.this, titulo, msg, false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler = new Handler();
        Runnable runnable = new EmployeeSearch(this, pesquisa, handler, searchDialog, progressDialog);

        Thread thread = new Thread(runnable);
        thread.start();

    }

    /**
     * Writes the WebView's content through PdfPrinter as an A4, 600 dpi PDF with no margins, named
     * after titulo, in the app's RELATORIOS external files folder. An existing file with that name
     * is deleted first, so each export replaces the last one.
     */
    private void exportPdf(final WebView webView, final String titulo) {

        String printjobName = getString(R.string.app_name) + " Document";

        PrintAttributes attributes = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();

        // path is the folder only; PdfPrinter receives the folder and the file name separately.
        final File path = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath());

        File file = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath() + "/" + titulo + ".pdf");
        if (file.exists())
            file.delete();

        PrintDocumentAdapter printDocumentAdapter = webView.createPrintDocumentAdapter(printjobName);

        PdfPrinter pdfPrinter = new PdfPrinter(attributes, VendasPorFuncionario.this);
        pdfPrinter.print(printDocumentAdapter, path, titulo + ".pdf");

    }

    /**
     * Today's date as dd-MM-yyyy in the device's default time zone.
     */
    public String getToday() {

        long dateMilis = System.currentTimeMillis();
        Date data = new Date(dateMilis);
        DateFormat df;
        df = new SimpleDateFormat("dd-MM-yyyy");
        String stringData = df.format(data);

        return stringData;

    }

    /**
     * Today shifted by dias days, as dd-MM-yyyy; onCreate uses -7 for the default start date.
     * Today is formatted and parsed back first, which drops the time of day.
     */
    public String getDateOffset(int dias) {

        Date data = new Date();
        String strdataInicial = getToday();
        Date dataInicial = parseDate(strdataInicial);
        Calendar c = Calendar.getInstance();
        c.setTime(dataInicial);
        c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(String.valueOf(dias)));
        data = c.getTime();
        DateFormat df;
        df = new SimpleDateFormat("dd-MM-yyyy");
        String stringData = df.format(data);

        return stringData;

    }

    /**
     * Rounds half up to two places, starting from the exact binary value of d; for example, 10.0 -
     * 3.333 becomes 6.67.
     */
    public Double roundTwoDecimals(double d) {
        return new BigDecimal(d).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Whole days from dataInicial to dataFinal, rounded to the nearest day; negative when
     * dataFinal is earlier.
     * "01-03-2024" to "05-03-2024" gives 4.
     */
    public int daysBetween(String dataInicial, String dataFinal) {

        Date data = new Date();
        DateFormat df;
        String strData = dataInicial;

        Date dataInicialDate = new Date();
        Date dataFinalDate = new Date();

        Date gerarDate = parseDate(strData);
        dataInicialDate = gerarDate;

        strData = dataFinal;

        gerarDate = parseDate(strData);
        dataFinalDate = gerarDate;

        long diff = dataFinalDate.getTime() - dataInicialDate.getTime();
        // Rounding absorbs the 23- or 25-hour days of daylight-saving changes; truncation would
        // make a span containing a 23-hour day one day too short.
        return (int) Math.round(diff / (1000.0 * 60 * 60 * 24));
    }

    /**
     * Uses the device's default locale, so the currency symbol, separators and digits follow it.
     */
    public String formatCurrency(Double valor) {

        Double valorDouble = valor;

        NumberFormat numberFormat = NumberFormat.getCurrencyInstance();
        String moeda = numberFormat.format(valorDouble);

        return moeda;

    }

    /**
     * Parses dd-MM-yyyy with SimpleDateFormat's default lenient mode, so single-digit fields are
     * accepted. On failure it prints the stack trace and returns null.
     */
    public Date parseDate(String date) {

        Date gerarDate = null;

        DateFormat df = new SimpleDateFormat("dd-MM-yyyy");

        try {
            gerarDate = df.parse(date);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        return gerarDate;

    }

    /**
     * Detaches the employee listener so it stops updating employees after leaving; onDestroy does
     * the same.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (employeesQuery != null) {
            employeesQuery.removeEventListener(employeesListener);

            Log.i("AVISOS", "Destruiu o listener Funcionários");

        }

    }
    /**
     * Builds the reusable employee search dialog and binds the views. It hides the result sections
     * until an employee is chosen, presets the period to the last seven days up to today, checks
     * the login and wires the click handlers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getSupportActionBar().hide();

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vendas_por_funcionario);


        // One dialog instance is reused for every search, so its typed text and list persist
        // between openings.
        final Dialog searchDialog = new Dialog(VendasPorFuncionario.this);
        searchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        searchDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        searchDialog.setContentView(R.layout.activity_listar_funcionarios);

        searchDialog.setCancelable(true);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        employeeLayout = findViewById(R.id.layoutVendFun_Func);
        startDateLayout= findViewById(R.id.layoutVendFun_DatIni);
        endDateLayout = findViewById(R.id.layoutVendFun_DatFim);
        searchLayout = findViewById(R.id.layoutVendFun_Pes);
        periodLayout = findViewById(R.id.layoutVendFun_Periodo);
        // These sections stay hidden until an employee is tapped in the search dialog.
        periodLayout.setVisibility(View.GONE);
        salesLayout = findViewById(R.id.layoutVendFun_Vendas);
        salesLayout.setVisibility(View.GONE);
        resultsLayout = findViewById(R.id.layoutVendFun_Resultados);
        resultsLayout.setVisibility(View.GONE);
        pdfLayout = findViewById(R.id.layVendFun_PDF);
        pdfLayout.setVisibility(View.GONE);

        salesList = findViewById(R.id.listVendFun_Vendas);

        employeeNameView = findViewById(R.id.campoVendFun_Func);
        startDateView = findViewById(R.id.campoVendFun_DatIni);
        // The default period is today and the seven days before it, which generateDateList turns
        // into eight keys.
        startDateView.setText(getDateOffset(-7));
        endDateView = findViewById(R.id.campoVendFun_DatFim);
        endDateView.setText(getToday());
        userView = findViewById(R.id.campoVendFun_User);
        salesCountView = findViewById(R.id.cpVendFun_NumVend);
        totalSalesView = findViewById(R.id.cpVendFun_TotalVendas);
        totalProfitView = findViewById(R.id.cpVendFun_TotalLucros);

        checkLogin();

        employeeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showEmployeeSearch(searchDialog);

            }
        });

        startDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showDatePicker(startDateView.getText().toString(), startDateView);

            }
        });

        endDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showDatePicker(endDateView.getText().toString(), endDateView);

            }
        });

        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Search flow: require a chosen employee, build the day keys, cap them at 180,
                // then start loadSales.
                if (selectedEmployee.getUid() != null) {

                    List keys = new ArrayList();

                    Handler handler = new Handler();

                    keys = generateDateList(startDateView.getText().toString(), endDateView.getText().toString(), handler);

                    // Both ends of the period are counted, so 180 keys is the longest period
                    // accepted. An empty list starts nothing, because generateDateList has already
                    // shown why.
                    if (keys.size() <= 180) {

                        if (keys.size() > 0) {

                            loadSales(keys);

                        }

                    }
                    else {

                        // Shows the actual key count; a 181-day period reports 181.
                        showMessageDialog("Período inválido!", "O período selecionado não pode ser maior que 180 dias. Período selecionado (" + keys.size() + ")",  "Ok!");

                    }

                }
                else {

                    showMessageDialog("Sem funcionário!", "Selecione o funcionário.","Ok!");

                }

            }
        });

        pdfLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showPrintDialog();

            }
        });

    }

    /**
     * Detaches the employee listener so it does not keep updating a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (employeesQuery != null) {

            employeesQuery.removeEventListener(employeesListener);

            Log.i("AVISOS", "Destruiu o listener Funcionários");

        }

    }

    // Supplies the report page with the sales, payments and installments data.
    class ReportBridge {

        List sales;
        List payments;
        List installments;
        WebView webView;
        Handler handler;
        ProgressDialog progressDialog;

        /**
         * Running totals that start at 0 for each bridge and grow with each per-sale getter call.
         * The total getters are only right if the page calls each per-sale getter exactly once per
         * sale beforehand.
         */
        Double toReceiveTotal = 0.0;
        Double expiredTotal = 0.0;
        Double receivedTotal = 0.0;
        Double balanceTotal = 0.0;

        public ReportBridge(List sales, List payments, List installments, WebView webView, Handler handler, ProgressDialog progressDialog) {

            this.sales = sales;
            this.payments = payments;
            this.installments = installments;
            this.webView = webView;
            this.handler = handler;
            this.progressDialog = progressDialog;

        }

        /**
         * Positional getters index sales in its current order; posicao must be from 0 up to, but
         * not including, the count from getContVendas.
         */
        @JavascriptInterface
        public String getCliente(int posicao) {

            return ((Cabecalho_Venda) sales.get(posicao)).getCliente();

        }

        @JavascriptInterface
        public String getContVendas() {

            return String.valueOf(sales.size());

        }

        @JavascriptInterface
        public String getDataFinal() {

            return endDateView.getText().toString();

        }

        /**
         * The </br> puts the date and the time on separate lines in the page.
         */
        @JavascriptInterface
        public String getDataHora(int posicao) {

            return ((Cabecalho_Venda)sales.get(posicao)).getData() + "</br>" + ((Cabecalho_Venda)sales.get(posicao)).getHora();

        }

        @JavascriptInterface
        public String getDataInicial() {

            return startDateView.getText().toString();

        }

        @JavascriptInterface
        public String getLucroVenda(int posicao) {

            return formatCurrency(((Cabecalho_Venda)sales.get(posicao)).getLucro());

        }

        @JavascriptInterface
        public String getNomeFunc() {

            return selectedEmployee.getNome() + " - " + selectedEmployee.getUsuario();

        }

        @JavascriptInterface
        public String getNumVenda(int posicao) {

            return String.valueOf(((Cabecalho_Venda)sales.get(posicao)).getOrdenacao());

        }

        /**
         * Adds up the remaining amounts of this sale's installments that fall due today or later,
         * and adds the result to toReceiveTotal. daysBetween(today, due) >= 0 means not yet
         * overdue; for example, due tomorrow gives 1.
         */
        @JavascriptInterface
        public String getParcelasAVencer(String uidVenda) {

            Double toReceive = 0.0;

            for (int i = 0; i < installments.size(); i++) {

                if (((Parcelas)installments.get(i)).getUid_cab_venda().equals(uidVenda)) {

                    String dataHoje = getToday();
                    String dataParcela = ((Parcelas)installments.get(i)).getVencimento();

                    if (daysBetween(dataHoje, dataParcela) >= 0) {

                        Double restanteParcela = ((Parcelas)installments.get(i)).getRestante();
                        toReceive = toReceive + restanteParcela;

                    }

                }

            }

            toReceiveTotal = toReceiveTotal + toReceive;

            return formatCurrency(toReceive);

        }

        /**
         * Counterpart of getParcelasAVencer for installments due before today, for example due
         * yesterday giving -1, so each installment counts in exactly one of the two.
         */
        @JavascriptInterface
        public String getParcelasVencidas(String uidVenda) {

            Double expired = 0.0;

            for (int i = 0; i < installments.size(); i++) {

                if (((Parcelas)installments.get(i)).getUid_cab_venda().equals(uidVenda)) {

                    String dataHoje = getToday();
                    String dataParcela = ((Parcelas)installments.get(i)).getVencimento();

                    if (daysBetween(dataHoje, dataParcela) < 0) {

                        expired = expired + ((Parcelas)installments.get(i)).getRestante();

                    }

                }

            }

            expiredTotal = expiredTotal + expired;

            return formatCurrency(expired);

        }


        /**
         * Balance owed: the sale's total minus all its payments, rounded to cents and added to
         * balanceTotal. Example: a total of 100.00 with payments of 30.00 and 20.00 gives 50.00.
         * An unknown uid leaves the total at 0, so the result is minus the payments.
         */
        @JavascriptInterface
        public String getSaldoDevedor(String uidVenda) {

            Double totalVenda = 0.0;

            for (int i = 0; i < sales.size(); i++) {

                if (((Cabecalho_Venda)sales.get(i)).getUid().equals(uidVenda)) {

                    totalVenda = ((Cabecalho_Venda)sales.get(i)).getTotal();

                    break;

                }

            }

            Double received = 0.0;

            for (int i = 0; i < payments.size(); i++) {

                if (((Pagamentos)payments.get(i)).getUid_cab_venda().equals(uidVenda)) {

                    received = received + ((Pagamentos)payments.get(i)).getValor();

                }

            }

            Double saldoDevedor = totalVenda - received;
            saldoDevedor = roundTwoDecimals(saldoDevedor);

            balanceTotal = balanceTotal + saldoDevedor;

            return formatCurrency(saldoDevedor);

        }

        @JavascriptInterface
        public String getStatus(int posicao) {

            return ((Cabecalho_Venda)sales.get(posicao)).getStatus();

        }

        /**
         * Returns the sum built by earlier getParcelasAVencer calls, not a fresh computation.
         */
        @JavascriptInterface
        public String getTotalAVencer() {

            return formatCurrency(toReceiveTotal);

        }

        /**
         * Computed fresh from sales on every call, unlike the running totals.
         */
        @JavascriptInterface
        public String getTotalLucros() {

            Double lucros = 0.0;

            for (int i = 0; i < sales.size(); i++) {

                lucros = lucros + ((Cabecalho_Venda)sales.get(i)).getLucro();

            }

            return formatCurrency(lucros);

        }

        /**
         * Returns the sum built up by the per-sale getTotalRecebido(uidVenda) calls.
         */
        @JavascriptInterface
        public String getTotalRecebido() {

            return formatCurrency(receivedTotal);

        }

        /**
         * Adds this sale's payments to receivedTotal as well as returning them.
         */
        @JavascriptInterface
        public String getTotalRecebido(String uidVenda) {

            Double received = 0.0;

            for (int i = 0; i < payments.size(); i++) {

                if (((Pagamentos)payments.get(i)).getUid_cab_venda().equals(uidVenda)) {

                    received = received + ((Pagamentos)payments.get(i)).getValor();

                }

            }

            receivedTotal = receivedTotal + received;

            return formatCurrency(received);

        }

        /**
         * Returns the sum built up by earlier getSaldoDevedor calls.
         */
        @JavascriptInterface
        public String getTotalSaldoDevedor() {

            return formatCurrency(balanceTotal);

        }

        /**
         * Returns the sum built up by earlier getParcelasVencidas calls.
         */
        @JavascriptInterface
        public String getTotalVencido() {

            return formatCurrency(expiredTotal);

        }

        @JavascriptInterface
        public String getTotalVenda(int posicao) {

            return formatCurrency(((Cabecalho_Venda)sales.get(posicao)).getTotal());

        }

        @JavascriptInterface
        public String getTotalVendido() {

            Double vendido = 0.0;

            for (int i = 0; i < sales.size(); i++) {

                vendido = vendido + ((Cabecalho_Venda)sales.get(i)).getTotal();

            }

            return formatCurrency(vendido);

        }

        @JavascriptInterface
        public String getUidCabVenda(int posicao) {

            return ((Cabecalho_Venda)sales.get(posicao)).getUid();

        }

        /**
         * The page calls this when it has finished building. JavaScript interface calls arrive on
         * a WebView background thread, so the dismissal is posted to handler.
         */
        @JavascriptInterface
        public void Concluiu_Montagem() {

            handler.post(new Runnable() {
                @Override
                public void run() {

                    progressDialog.dismiss();

                }
            });

        }

    }

}
