/*
 * Runs the administrator's home screen. onCreate binds the views, wires every menu entry and then
 * calls checkSession, which sends a visitor with no session to Login and otherwise starts the
 * dashboard loads, the news loader and the billing connection. Each load runs a task on a new
 * thread with its own blocking progress dialog, and the package-visible final methods here start
 * the follow-up steps, such as summarizing loaded installments, building the charge message or
 * writing a sheet. Shared state lives in fields: the dd-MM-yyyy text in dataSelecionada keys the
 * day summaries, and cliente, empresa, chargeParcela and chargeDialog hold what later steps read.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.adapter.SimpleInstallmentAdapter;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Empresa;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Fornecedores;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Usuario;
import rodsoftware.br.com.fenvovan.R;

/**
 * The administrator's home screen: the menu of the app's sections plus a dashboard (day summary of
 * sales, payments and expenses for the chosen date, payments of the last six days, instalments due
 * around today, stock summary), the news line, the plan banners and the owned-subscription check.
 * Opened by Splash, Login, CadastrarUsuario and SelecionarUsuario, with no extras.
 */
public class PerfilUsuario extends AppCompatActivity {

    //BD
    FirebaseDatabase database;
    /**
     * Root reference taken in checkSession; ajustarEmail writes the profile under Usuarios through
     * it.
     */
    DatabaseReference database2;
    private FirebaseAuth auth;
    /**
     * Signed-in user captured once in checkSession, which leaves the screen when it is null, so
     * ajustarEmail reads its e-mail and uid without a check.
     */
    FirebaseUser auth2;

    //objetos
    Usuario usuario = new Usuario();
    /**
     * Client of the charge in progress; buildChargeMessage reads only its name and uses empty text
     * while the name is null.
     */
    Clientes cliente = new Clientes();
    /**
     * Company of the charge in progress; while it or its name is null the charge message carries
     * no company line.
     */
    Empresa empresa;
    /**
     * Reference and listener of the news line, kept together so onDestroy can detach exactly this
     * listener; nothing is removed unless both are set.
     */
    DatabaseReference jornalRef;
    ValueEventListener jornalListener;
    /**
     * Created by connectBillingClient and used by confirmPurchase to acknowledge; onDestroy ends
     * its connection.
     */
    BillingClient billingClient;
    boolean administradorCriado = false;
    /**
     * Set by showExpiredPlanDialog; nothing in this class resets it, so once the dialog has been
     * shown it stays true for the life of the activity.
     */
    boolean planoVencidoShown = false;

    //elementos de interface
    View chatSuporteResumo;
    LinearLayout fimVisitanteMenu, avisoVisitanteMenu, aderirPlanoMenu, pagamentoRecusadoMenu;
    TextView planDaysText, menuMarqueeText, nameText, planText;
    TextView dataSelecionada;
    TextView totalGeral, countGeral, totalReceber, countReceber, totalRecebido, countRecebido,
            totalRecebidoParcial, countAndamento, lucroPrevisto;
    TextView totalPagamentos, countPagamentosRecebidos;
    TextView totalDespesas, countDespesas;
    LinearLayout resumoParcelasLayout, resumoPagamentosLayout, resumoEstoqueLayout;

    // charge message in progress (installment chosen in the list)
    Dialog chargeDialog;
    /**
     * Installment of the open charge, read later by onCompanyLoaded and resumoSugestoes after work
     * on other threads; opening another charge replaces it and the dialog.
     */
    Parcelas chargeParcela;
    /**
     * Wording index for buildChargeMessage, kept in 0..2 by resumoSugestoes; openChargeDialog does
     * not reset it, so suggestions for a new charge continue from the last index used.
     */
    int suggestionIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide(); //esconder a action bar
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfil_usuario);

        nameText = findViewById(R.id.cpPerfUsu_Nome);
        planText = findViewById(R.id.cpPerfUsu_Plano);
        menuMarqueeText = findViewById(R.id.cpPerfUsu_Letreiro);
        // A TextView marquee scrolls only while the view is selected, so selecting it starts the
        // news line moving.
        menuMarqueeText.setSelected(true);
        chatSuporteResumo = findViewById(R.id.layPerfUsu_ChatSuporte);
        // The support chat summary is hidden from the start and nothing in this class shows it
        // again.
        chatSuporteResumo.setVisibility(View.GONE);

        fimVisitanteMenu = findViewById(R.id.layPerfUsu_FimVisitante);
        avisoVisitanteMenu = findViewById(R.id.layPerfUsu_AvisoVisitante);
        aderirPlanoMenu = findViewById(R.id.layPerfUsu_AderirPlano);
        pagamentoRecusadoMenu = findViewById(R.id.layPerfUsu_PgtoRecusado);
        planDaysText = findViewById(R.id.cpPerfUsu_DiasPlano);
        // All four plan banners start hidden; nothing in this class makes any of them visible.
        fimVisitanteMenu.setVisibility(View.GONE);
        avisoVisitanteMenu.setVisibility(View.GONE);
        aderirPlanoMenu.setVisibility(View.GONE);
        pagamentoRecusadoMenu.setVisibility(View.GONE);

        dataSelecionada = findViewById(R.id.cpPerfUsu_Data);
        totalGeral = findViewById(R.id.cpPerfUsu_TotGeral);
        countGeral = findViewById(R.id.cpPerfUsu_QtdGeral);
        totalReceber = findViewById(R.id.cpPerfUsu_TotReceber);
        countReceber = findViewById(R.id.cpPerfUsu_QtdReceber);
        totalRecebido = findViewById(R.id.cpPerfUsu_TotRecebido);
        countRecebido = findViewById(R.id.cpPerfUsu_QtdRecebido);
        totalRecebidoParcial = findViewById(R.id.cpPerfUsu_TotRecParcial);
        countAndamento = findViewById(R.id.cpPerfUsu_QtdAndamento);
        lucroPrevisto = findViewById(R.id.cpPerfUsu_Lucro);
        totalPagamentos = findViewById(R.id.cpPerfUsu_TotPgtos);
        countPagamentosRecebidos = findViewById(R.id.cpPerfUsu_QtdPgtos);
        totalDespesas = findViewById(R.id.cpPerfUsu_TotDespesas);
        countDespesas = findViewById(R.id.cpPerfUsu_QtdDespesas);

        resumoParcelasLayout = findViewById(R.id.layPerfUsu_ResParc);
        resumoPagamentosLayout = findViewById(R.id.layPerfUsu_ResPgto);
        resumoEstoqueLayout = findViewById(R.id.layPerfUsu_ResEst);

        // The selected day starts as today; the date picker and the sales summary both read this
        // text back, so it must stay in dd-MM-yyyy.
        dataSelecionada.setText(getTodayDate());
        dataSelecionada.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        // Menu handlers are wired before the session check, so they are in place even though
        // checkSession may finish the activity at once.
        setMenuListeners();

        checkSession();
    }

    //----------------------------------------------------------------------------------------------
    // Sessão e carregamentos
    //----------------------------------------------------------------------------------------------

    private void checkSession() {
        // App Check is installed before any database or auth instance is fetched below, so
        // requests from this screen go out with the Play Integrity provider in place.
        FirebaseApp.initializeApp(this);
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        database = FirebaseDatabase.getInstance();
        database2 = database.getReference();
        auth = FirebaseAuth.getInstance();
        auth2 = auth.getCurrentUser();

        // With no signed-in user the screen opens Login and closes; the return keeps every loader
        // below from starting without a user.
        if (auth2 == null) {
            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();
            return;
        }

        // Five of these calls open a progress dialog each on the UI thread before their thread
        // starts, so several dialogs can stack up and close in whatever order the tasks finish.
        loadUserProfile();
        new Thread(new PerfilUsuarioNewsLoader(this)).start();
        showSalesSummary(dataSelecionada.getText().toString());
        loadInstallmentsSummary();
        loadPaymentsReport();
        loadStockSummary();
        connectBillingClient();
    }

    private ProgressDialog newProgress(String msg) {
        // ProgressDialog.show displays the dialog immediately; setCancelable(false) then overrides
        // the true passed as cancelable, so back presses do not close it and whoever receives it
        // must dismiss it. It must be called on the UI thread, as every caller here is.
        ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", msg, false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    private void loadUserProfile() {
        new Thread(new PerfilUsuarioUserDataLoader(this, newProgress("Carregando seu perfil..."))).start();
    }

    final void showSalesSummary(String date) {
        // Every call opens a new dialog and thread, so picking dates quickly runs several
        // summaries side by side, each for its own date.
        new Thread(new PerfilUsuarioSalesSummaryLoader(this, date, newProgress("Calculando as vendas do dia..."))).start();
    }

    final void showPaymentsSummary(String date) {
        // Same pattern as showSalesSummary with the payments loader; showExpensesSummary below
        // does the same with the expenses loader.
        new Thread(new PerfilUsuarioPaymentsLoader(this, date, newProgress("Calculando os pagamentos do dia..."))).start();
    }

    final void showExpensesSummary(String date) {
        new Thread(new PerfilUsuarioExpensesLoader(this, date, newProgress("Calculando as despesas do dia..."))).start();
    }

    private void loadInstallmentsSummary() {
        // The Handler is built here, on the UI thread, so anything the search posts to it runs on
        // the UI thread.
        new Thread(new InstallmentSearchTask(this, new Handler(), newProgress("Pesquisando parcelas..."), resumoParcelasLayout)).start();
    }

    final void onInstallmentsLoaded(List parcelas, String start, String end, View view) {
        // new Handler() binds to the calling thread's looper, so this must be called on a thread
        // that has one, such as the UI thread; the installments, the period bounds and the target
        // view pass straight to InstallmentSummaryTask.
        new Thread(new InstallmentSummaryTask(this, view, start, new Handler(), end, parcelas,
                newProgress("Calculando parcelas..."))).start();
    }

    private void loadPaymentsReport() {
        Handler handler = new Handler();
        // getDateOffset(-6) through today is an inclusive range of seven days, offsets -6 to 0; if
        // either date failed to parse, gerarListaDatas posts its warning through handler and the
        // task gets an empty list.
        List dias = gerarListaDatas(getDateOffset(-6), getTodayDate(), handler);
        new Thread(new PaymentsReportTask(this, dias, handler, newProgress("Procurando pagamentos..."), resumoPagamentosLayout)).start();
    }

    private void loadStockSummary() {
        new Thread(new ProductsLoadTask(this, newProgress("Carregando seus produtos..."), resumoEstoqueLayout)).start();
    }

    /**
     * Receives the user's products (ProductsListener) and summarizes the stock into the view.
     */
    final void chatSuporteResumo(View view, List produtos) {
        // The Handler is built on the calling thread, which must therefore have a looper, such as
        // the UI thread; the products and target view pass to StockSummaryTask.
        new Thread(new StockSummaryTask(this, view, new Handler(), produtos, newProgress("Calculando o estoque..."))).start();
    }

    //----------------------------------------------------------------------------------------------
    // Menu
    //----------------------------------------------------------------------------------------------

    private void openScreen(int layoutId, final Class<?> screen, final boolean admin) {
        // Each click builds a new Intent; only entries flagged admin add the UID_Funcionario extra
        // set to "Administrador", and the rest open with no extras.
        findViewById(layoutId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), screen);
                if (admin) {
                    Bundle dados = new Bundle();
                    dados.putString("UID_Funcionario", "Administrador");
                    intent.putExtras(dados);
                }
                startActivity(intent);
            }
        });
    }

    private void setMenuListeners() {
        // Only these first four entries pass true for admin.
        openScreen(R.id.layPerfUsu_Clientes, OpcoesClientes.class, true);
        openScreen(R.id.layPerfUsu_Produtos, OpcoesProdutos.class, true);
        openScreen(R.id.layPerfUsu_Pagamentos, OpcoesPagamentos.class, true);
        openScreen(R.id.layPerfUsu_Parcelas, OpcoesGerenciarParcelas.class, true);
        openScreen(R.id.layPerfUsu_Categorias, OpcoesCategorias.class, false);
        openScreen(R.id.layPerfUsu_ContasPagar, OpcoesContasAPagar.class, false);
        openScreen(R.id.layPerfUsu_FormasPgto, OpcoesFormaPagamento.class, false);
        openScreen(R.id.layPerfUsu_Fornecedores, OpcoesFornecedores.class, false);
        openScreen(R.id.layPerfUsu_Funcionarios, OpcoesFuncionarios.class, false);
        openScreen(R.id.layPerfUsu_Graficos, OpcoesGraficos.class, false);
        openScreen(R.id.layPerfUsu_LucroVendas, OpcoesLucroVendas.class, false);
        openScreen(R.id.layPerfUsu_Observacoes, OpcoesObservacoes.class, false);
        openScreen(R.id.layPerfUsu_Orcamentos, OpcoesOrcamento.class, false);
        openScreen(R.id.layPerfUsu_Regioes, OpcoesRegioes.class, false);
        openScreen(R.id.layPerfUsu_Unidades, OpcoesUnidadeMedida.class, false);

        // painéis
        openScreen(R.id.layPerfUsu_PainelFinanceiro, PainelFinanceiro.class, false);
        openScreen(R.id.layPerfUsu_FluxoCaixa, FluxoCaixa.class, false);
        openScreen(R.id.layPerfUsu_ResumoGeral, ResumoGeral.class, false);
        openScreen(R.id.layPerfUsu_ResumoAnual, ResumoAnual.class, false);

        // planos
        openScreen(R.id.layPerfUsu_AderirPlano, TornarPremium.class, false);
        openScreen(R.id.layPerfUsu_FimVisitante, TornarPremium.class, false);
        openScreen(R.id.layPerfUsu_PgtoRecusado, BaixarBoletos.class, false);
        openScreen(R.id.layPerfUsu_Planos, Planos_Marco_DoisMilDezenove.class, false);
        openScreen(R.id.layPerfUsu_Boletos, BaixarBoletos.class, false);

        // backup e conta
        openScreen(R.id.layPerfUsu_Backup, GerarArquivoBackup.class, false);
        openScreen(R.id.layPerfUsu_DadosUsuario, DadosUsuario.class, false);
        openScreen(R.id.layPerfUsu_TrocarEmail, TrocarEmailLogin.class, false);
        openScreen(R.id.layPerfUsu_TrocarSenha, TrocarSenhaLogin.class, false);
        openScreen(R.id.layPerfUsu_ExcluirConta, SolicitarExclusaoConta.class, false);
        openScreen(R.id.layPerfUsu_LimparConta, SolicitarLimpezaConta.class, false);

        // The administrator password entry opens a dialog on this screen instead of another
        // activity.
        findViewById(R.id.layPerfUsu_SenhaAdm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChangePasswordDialog();
            }
        });
    }

    private void showDatePicker() {
        // The picker opens on the shown date; if that text does not parse, the calendar keeps
        // today.
        Calendar calendar = Calendar.getInstance();
        Date atual = parseDate(dataSelecionada.getText().toString());
        if (atual != null) {
            calendar.setTime(atual);
        }
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar escolhida = Calendar.getInstance();
                // month arrives zero-based from the picker, which is what Calendar.set expects, so
                // it passes through unchanged; only the sales summary is refreshed for the new
                // day.
                escolhida.set(year, month, dayOfMonth);
                String data = new SimpleDateFormat("dd-MM-yyyy").format(escolhida.getTime());
                dataSelecionada.setText(data);
                showSalesSummary(data);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    //----------------------------------------------------------------------------------------------
    // Perfil e plano
    //----------------------------------------------------------------------------------------------

    /**
     * Shows the plan of the loaded profile and loads the name into the header.
     */
    final void refreshMenus() {
        // The name loads on its own thread and dialog, while the plan text below is set at once
        // from the in-memory usuario.
        new Thread(new UserDataLoadTask(this, nameText, newProgress("Carregando seu nome..."))).start();
        // A null plan shows as an empty name after "Plano: "; the expiry part is added only when
        // the expiry text is neither null nor empty.
        String plano = usuario.getPlano() == null ? "" : usuario.getPlano();
        if (usuario.getData_venc_plano() != null && !usuario.getData_venc_plano().equals("")) {
            planText.setText("Plano: " + plano + " (vence em " + usuario.getData_venc_plano() + ")");
        } else {
            planText.setText("Plano: " + plano);
        }
    }

    /**
     * Suggests a backup when none was made in the last 7 days.
     */
    final void checkLastBackup() {
        // The stored value is compared with currentTimeMillis, so it is read as milliseconds; zero
        // or less counts as never. Seven days is 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, so a
        // backup 8 days old (691,200,000 ms) triggers the suggestion and one 6 days old does not.
        long ultimo = usuario.getts_backupLong();
        long seteDias = 7L * 24 * 60 * 60 * 1000;
        if (ultimo <= 0 || System.currentTimeMillis() - ultimo > seteDias) {
            showChoiceDialog("Faça um backup!",
                    "Seu último backup foi feito há mais de 7 dias (ou nunca foi feito). Recomendamos gerar um backup dos seus dados agora.",
                    "Fazer backup", GerarArquivoBackup.class);
        }
    }

    final void showTermosDialog() {
        final Dialog dialog = newDialog(R.layout.custom_termo_perfil_usuario);
        // Not cancelable and with a single button, so the only way out is the accept button, whose
        // task receives this dialog.
        dialog.setCancelable(false);
        dialog.findViewById(R.id.layTermoPerfUsu_Aceitar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts another accept task with its own progress dialog.
                new Thread(new TermAcceptTask(PerfilUsuario.this, dialog, newProgress("Gravando o aceite..."))).start();
            }
        });
        dialog.show();
    }

    final void showExpiredPlanDialog() {
        // The flag is set before the dialog appears, so a check made while it is open already sees
        // true.
        planoVencidoShown = true;
        showChoiceDialog("Plano vencido!",
                "Seu plano venceu. Para continuar usando todos os recursos, escolha um plano.",
                "Ver planos", TornarPremium.class);
    }

    /**
     * Writes the signed-in account's e-mail and uid into the stored profile.
     */
    final void ajustarEmail() {
        // setValue replaces the whole Dados_usuario node with this object, so usuario must already
        // hold the loaded profile; only e-mail and uid are refreshed from the signed-in account.
        usuario.setEmail(auth2.getEmail());
        usuario.setUid(auth2.getUid());
        database2.child("Usuarios").child(auth2.getUid()).child("Dados_usuario").setValue(usuario);
    }

    /**
     * No profile record: the user fills it in DadosUsuario, which creates it.
     */
    final void handleMissingUser() {
        // The button opens DadosUsuario and this screen stays open underneath.
        showChoiceDialog("Complete seu cadastro",
                "Não encontramos os dados do seu perfil. Preencha seus dados para continuar.",
                "Preencher meus dados", DadosUsuario.class);
    }

    private void showChangePasswordDialog() {
        // The three fields are read only when Salvar is tapped, not when the dialog opens.
        final Dialog dialog = newDialog(R.layout.custom_senha_adm_perfil_usuario);
        final EditText antiga = dialog.findViewById(R.id.cpSenhaAdm_Antiga);
        final EditText nova = dialog.findViewById(R.id.cpSenhaAdm_Nova);
        final EditText confirma = dialog.findViewById(R.id.cpSenhaAdm_Confirma);
        dialog.findViewById(R.id.laySenhaAdm_Salvar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String senhaAntiga = antiga.getText().toString();
                String senhaNova = nova.getText().toString();
                // Empty old or new password is caught first, then a confirmation mismatch; for
                // example a filled new password with an empty confirmation fails the equality test
                // and shows Senhas diferentes. Only after both checks do the passwords and the
                // still-open dialog go to UserDataLoader.
                if (senhaAntiga.isEmpty() || senhaNova.isEmpty()) {
                    showAlert("Campos vazios", "Informe a senha antiga e a nova senha.", "Ok!");
                } else if (!senhaNova.equals(confirma.getText().toString())) {
                    showAlert("Senhas diferentes", "A nova senha e a confirmação não conferem.", "Ok, vou corrigir!");
                } else {
                    new Thread(new UserDataLoader(PerfilUsuario.this, senhaAntiga, senhaNova,
                            newProgress("Verificando a senha..."), dialog)).start();
                }
            }
        });
        dialog.show();
    }

    //----------------------------------------------------------------------------------------------
    // Parcelas e cobrança
    //----------------------------------------------------------------------------------------------

    final void showNoInstallmentsMessage() {
        showAlert("Sem parcelas", "Não há parcelas nesta situação.", "Ok!");
    }

    final void showInstallmentList(final List<Parcelas> parcelas) {
        // Clicked positions index straight into parcelas, so the adapter must list them in the
        // same order it received them.
        final Dialog dialog = newDialog(R.layout.custom_lista_parcelas_perfil_usuario);
        ListView lista = dialog.findViewById(R.id.lvPerfUsu_Parcelas);
        lista.setAdapter(new SimpleInstallmentAdapter(this, parcelas));
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openChargeDialog(parcelas.get(position));
            }
        });
        dialog.show();
    }

    /**
     * Charge message for one installment: company first, then the client, then the message.
     */
    final void openChargeDialog(Parcelas parcela) {
        // Both fields are set before any loading starts, because onCompanyLoaded and
        // resumoSugestoes read them later from callbacks; a second charge dialog replaces the
        // first one's values.
        chargeParcela = parcela;
        chargeDialog = newDialog(R.layout.custom_cobranca_parcela);
        final View content = chargeDialog.findViewById(R.id.layOpCobParc_Conteudo);
        // Each tap on the suggestion area reloads the company through CompanyLoadTask with a new
        // progress dialog and the same content view.
        chargeDialog.findViewById(R.id.layOpCobParc_Sugestao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new CompanyLoadTask(PerfilUsuario.this, content, newProgress("Carregando sua empresa..."))).start();
            }
        });
        chargeDialog.findViewById(R.id.layOpCobParc_Enviar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at tap time, so any edits to the suggested message are what
                // gets shared, as plain text through the system chooser.
                EditText msg = chargeDialog.findViewById(R.id.cpOpCobParc_Msg);
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, msg.getText().toString());
                startActivity(Intent.createChooser(send, "Enviar cobrança"));
            }
        });
        chargeDialog.show();
        // The dialog is shown first and the company lookup then starts on its own thread with its
        // own progress dialog.
        new Thread(new CompanyLookupTask(this, content, newProgress("Carregando sua empresa..."))).start();
    }

    final void onCompanyLoaded(View view) {
        // The view argument is not used; the client is looked up from the stored chargeParcela, so
        // this must not run before openChargeDialog has set it.
        new Thread(new PerfilUsuarioClientLoader(this, chargeParcela.getUid_cliente(), chargeDialog, chargeParcela,
                newProgress("Carregando o cliente..."))).start();
    }

    final void gerarMensagemCobranca(Dialog dialog, Parcelas parcela) {
        EditText msg = dialog.findViewById(R.id.cpOpCobParc_Msg);
        // Always writes wording 0; the other two come only from resumoSugestoes.
        msg.setText(buildChargeMessage(0, parcela));
    }

    /**
     * Puts the next suggested charge text into the message (one of three, in turn).
     */
    final void resumoSugestoes(View view) {
        // The index moves before it is used: from 0 a tap gives 1, the next tap 2, then the modulo
        // wraps it back to 0.
        suggestionIndex = (suggestionIndex + 1) % 3;
        EditText msg = view.findViewById(R.id.cpOpCobParc_Msg);
        msg.setText(buildChargeMessage(suggestionIndex, chargeParcela));
    }

    final String buildChargeMessage(int opcao, Parcelas parcela) {
        // Null client or company names become empty text, so the message always builds; with an
        // empty company name no signature line is added.
        String nome = cliente.getNome() == null ? "" : cliente.getNome();
        String loja = (empresa == null || empresa.getEmpresa() == null) ? "" : empresa.getEmpresa();
        // The amount shown is the remaining value of the installment, formatted in the device's
        // currency.
        String valor = formatCurrency(parcela.getRestante());
        String venc = parcela.getVencimento();
        String msg;
        // Option 1 and option 2 each have their own wording; every other value, including 0, falls
        // to the last wording.
        if (opcao == 1) {
            msg = "Prezado(a) " + nome + ", consta em aberto a parcela " + parcela.getNum_parcela()
                    + " no valor de " + valor + ", com vencimento em " + venc + ". Por favor, regularize o pagamento.";
        } else if (opcao == 2) {
            msg = nome + ", tudo bem? Passando para lembrar da parcela de " + valor + " (vencimento " + venc
                    + "). Qualquer dúvida estamos à disposição.";
        } else {
            msg = "Olá " + nome + "! Lembramos que a sua parcela " + parcela.getNum_parcela() + " de " + valor
                    + " vence/venceu em " + venc + ".";
        }
        if (!loja.equals("")) {
            msg = msg + "\n\n" + loja;
        }
        return msg;
    }

    //----------------------------------------------------------------------------------------------
    // Estoque
    //----------------------------------------------------------------------------------------------

    final void showLowStockDialog(final List<Produtos> produtos) {
        // Rows are built in product order, so a clicked position picks the product at the same
        // index.
        final Dialog dialog = newDialog(R.layout.custom_estoque_baixo_perfil_usuario);
        ListView lista = dialog.findViewById(R.id.lvPerfUsu_EstBaixo);
        List<String> itens = new ArrayList<>();
        for (Produtos p : produtos) {
            itens.add(p.getProduto() + " - estoque: " + p.getEstoque_atual() + " / mínimo: " + p.getEstoque_minimo());
        }
        lista.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, itens));
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each click looks up that product's supplier on a new thread with its own
                // progress dialog.
                new Thread(new SupplierLookupTask(PerfilUsuario.this, produtos.get(position),
                        newProgress("Buscando o fornecedor..."))).start();
            }
        });
        dialog.show();
    }

    final void showRestockDialog(Produtos produto, Fornecedores fornecedor) {
        // The quantity is minimum minus current with no floor: stock 3 and minimum 10 give 7.0,
        // costed as 7 × unit cost rounded to two places; a product above its minimum gives a
        // negative quantity and cost.
        double comprar = produto.getEstoque_minimo() - produto.getEstoque_atual();
        showAlert("Repor " + produto.getProduto(),
                "Fornecedor: " + fornecedor.getNome()
                        + "\nTelefone: " + fornecedor.getTelefone()
                        + "\nCelular: " + fornecedor.getCelular()
                        + "\nE-mail: " + fornecedor.getEmail()
                        + "\n\nQuantidade para o mínimo: " + comprar
                        + "\nCusto: " + formatCurrency(roundToTwoDecimals(comprar * produto.getValor_custo())),
                "Ok!");
    }

    final void exportLowStockToExcel(List<Produtos> produtos) {
        // An empty list ends here with a notice, so no supplier load or sheet is started.
        if (produtos.size() == 0) {
            showAlert("Sem produtos", "Nenhum produto está abaixo do estoque mínimo.", "Ok!");
            return;
        }
        new Thread(new SupplierListLoader(this, newProgress("Carregando fornecedores..."), produtos)).start();
    }

    final void exportRestockReport(List<Produtos> produtos, List<Fornecedores> fornecedores) {
        List<String[]> linhas = new ArrayList<>();
        for (Produtos p : produtos) {
            String nomeFornecedor = "";
            for (Fornecedores f : fornecedores) {
                // Every supplier is scanned: if several share the product's uid_fornecedor the
                // last one wins, and with none the column stays empty; a null phone is left out of
                // the text.
                if (f.getUid() != null && f.getUid().equals(p.getUid_fornecedor())) {
                    nomeFornecedor = f.getNome() + " " + (f.getTelefone() == null ? "" : f.getTelefone());
                }
            }
            // Same quantity and cost rule as showRestockDialog.
            double comprar = p.getEstoque_minimo() - p.getEstoque_atual();
            linhas.add(new String[]{p.getProduto(), String.valueOf(p.getEstoque_atual()), String.valueOf(p.getEstoque_minimo()),
                    String.valueOf(comprar), formatCurrency(roundToTwoDecimals(comprar * p.getValor_custo())), nomeFornecedor});
        }
        // The title also names the file, here Reposicao de Estoque.xls.
        writeSheet("Reposicao de Estoque", new String[]{"Produto", "Estoque", "Mínimo", "Repor", "Custo", "Fornecedor"}, linhas);
    }

    //----------------------------------------------------------------------------------------------
    // Pagamentos
    //----------------------------------------------------------------------------------------------

    final void exportPaymentsReport(List payments) {
        List<String[]> linhas = new ArrayList<>();
        for (Object o : payments) {
            // Every element must be a Pagamentos; the cast happens outside writeSheet's try, so
            // any other element throws here.
            Pagamentos p = (Pagamentos) o;
            linhas.add(new String[]{p.getData(), p.getHora(), p.getCliente(), p.getFormapgto(), formatCurrency(p.getValor())});
        }
        // The file is named after the title, Pagamentos 7 dias.xls, and each row's columns follow
        // the header order.
        writeSheet("Pagamentos 7 dias", new String[]{"Data", "Hora", "Cliente", "Forma de pagamento", "Valor"}, linhas);
    }

    /**
     * Writes one .xls sheet (title row, header row, then the rows) under RELATORIOS and tells where.
     */
    final File writeSheet(String titulo, String[] cabecalho, List<String[]> linhas) {
        // Shows a dialog on success and on failure, so it must be called on the UI thread.
        try {
            // getExternalFilesDir returns the app's own external folder for RELATORIOS, or null
            // when external storage is unavailable; a null dir fails at mkdirs and ends in the
            // error alert below.
            File dir = getExternalFilesDir("RELATORIOS");
            dir.mkdirs();
            File file = new File(dir, titulo + ".xls");
            jxl.write.WritableWorkbook workbook = jxl.Workbook.createWorkbook(file);
            jxl.write.WritableSheet sheet = workbook.createSheet(titulo, 0);
            // jxl's Label takes column, then row: the title sits at row 0, the headers at row 1
            // and data row r at sheet row r + 2, so the first data row lands on row 2.
            sheet.addCell(new jxl.write.Label(0, 0, titulo));
            for (int c = 0; c < cabecalho.length; c++) {
                sheet.addCell(new jxl.write.Label(c, 1, cabecalho[c]));
            }
            for (int r = 0; r < linhas.size(); r++) {
                for (int c = 0; c < linhas.get(r).length; c++) {
                    sheet.addCell(new jxl.write.Label(c, r + 2, linhas.get(r)[c]));
                }
            }
            // The cells are saved by write; close follows to release the file.
            workbook.write();
            workbook.close();
            showAlert("Planilha gerada!", "O arquivo foi salvo em:\n\n" + file.getAbsolutePath(), "Ok!");
            return file;
        } catch (Exception e) {
            // Any failure is shown with its message and returns null instead of a file, so callers
            // that use the result must check for null.
            showAlert("Ops, um erro :(", "Ocorreu um erro ao gerar a planilha:\n\n" + e.getMessage(), "Ok!");
            return null;
        }
    }

    //----------------------------------------------------------------------------------------------
    // Google Play Billing
    //----------------------------------------------------------------------------------------------

    private void connectBillingClient() {
        // The Handler is made on the calling UI thread and handed to SubscriptionsQueryTask, which
        // starts only after a successful setup.
        final Handler handler = new Handler();
        billingClient = BillingClient.newBuilder(getApplicationContext())
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List purchases) {
                        // Updates are only logged; nothing here reads the purchases list.
                        Log.i("AVISOS", "onPurchasesUpdated(): " + billingResult.getResponseCode());
                    }
                })
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only an OK setup result starts the subscription query; other codes are ignored,
                // and a disconnect is only logged with no reconnect attempt here.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    new Thread(new SubscriptionsQueryTask(PerfilUsuario.this, handler, null)).start();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.i("AVISOS", "Desconectado do Google Play.");
            }
        });
    }

    final void confirmPurchase(Purchase purchase) {
        // Already acknowledged purchases are skipped, so repeated calls for the same purchase send
        // nothing; the acknowledgement result is only logged.
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    Log.i("AVISOS", "Confirmação da compra: " + billingResult.getResponseCode());
                }
            });
        }
    }

    final void checkOrdersInAnalysis(Purchase purchase, Double price, String productId) {
        // The price and product id travel with the purchase to PendingOrderCheckTask on its own
        // thread and progress dialog.
        new Thread(new PendingOrderCheckTask(this, purchase, newProgress("Verificando sua assinatura..."), price, productId)).start();
    }

    final void sendOrder(Purchase purchase, Double price, String plan) {
        new Thread(new OrderSubmitTask(this, purchase, plan, price, newProgress("Enviando o pedido..."))).start();
    }

    final String listarContasGoogle() {
        // Names are joined with a newline between them and none after the last: accounts a and b
        // give "a\nb". No accounts, or any exception from the account query, yield empty text.
        String emails = "";
        try {
            Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
            for (int i = 0; i < accounts.length; i++) {
                emails = emails + (i + 1 == accounts.length ? accounts[i].name : accounts[i].name + "\n");
            }
        } catch (Exception e) {
            return "";
        }
        return emails;
    }

    //----------------------------------------------------------------------------------------------
    // Diálogos
    //----------------------------------------------------------------------------------------------

    private Dialog newDialog(int layout) {
        // No title and a transparent window background, so only the custom layout's own background
        // shows; every custom dialog on this screen goes through here.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(layout);
        return dialog;
    }

    final void showAlertDialog(String titulo, String msg, String btnMsg) {
        final Dialog dialog = newDialog(R.layout.custom_msg_aviso);
        // Not cancelable, so the OK area is the only way to close it.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.campoMsgAviso_Titulo)).setText(titulo);
        ((TextView) dialog.findViewById(R.id.campoMsgAviso_Msg)).setText(msg);
        ((TextView) dialog.findViewById(R.id.campoMsgAviso_MsgButton)).setText(btnMsg);
        dialog.findViewById(R.id.layoutMsgAviso_OK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same dialog as showAlertDialog, as is showMessageDialog below, so all three names behave
     * identically.
     */
    final void showAlert(String titulo, String msg, String btnMsg) {
        showAlertDialog(titulo, msg, btnMsg);
    }

    final void showMessageDialog(String titulo, String msg, String btnMsg) {
        showAlertDialog(titulo, msg, btnMsg);
    }

    /**
     * Same look as showAlertDialog; the button opens screen.
     */
    private void showChoiceDialog(String titulo, String msg, String btnMsg, final Class<?> screen) {
        // Unlike showAlertDialog this stays cancelable, so a back press closes it without opening
        // screen.
        final Dialog dialog = newDialog(R.layout.custom_msg_aviso);
        ((TextView) dialog.findViewById(R.id.campoMsgAviso_Titulo)).setText(titulo);
        ((TextView) dialog.findViewById(R.id.campoMsgAviso_Msg)).setText(msg);
        ((TextView) dialog.findViewById(R.id.campoMsgAviso_MsgButton)).setText(btnMsg);
        dialog.findViewById(R.id.layoutMsgAviso_OK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the screen starts, and this activity stays open
                // underneath.
                dialog.dismiss();
                startActivity(new Intent(getApplicationContext(), screen));
            }
        });
        dialog.show();
    }

    final void showUpdateDialog(int localVersion, int remoteVersion, String newsRemote) {
        final Dialog dialog = newDialog(R.layout.custom_nova_atualizacao);
        // Not cancelable; its only button opens the app's store page and then finishes this
        // activity, so the user cannot return to this screen from the dialog.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.campoCustomVers_VerAtual)).setText(String.valueOf(localVersion));
        ((TextView) dialog.findViewById(R.id.campoCustomVers_UltVers)).setText(String.valueOf(remoteVersion));
        ((TextView) dialog.findViewById(R.id.campoCustomVers_Novidade)).setText(newsRemote);
        dialog.findViewById(R.id.layoutCustomVers_Atualizar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=rodsoftware.br.com.fenvovan");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    //----------------------------------------------------------------------------------------------
    // Utilitários
    //----------------------------------------------------------------------------------------------

    final int getVersionCode() {
        try {
            // versionCode is the int build number of the installed package; any failure returns -1
            // instead.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return -1;
        }
    }

    public String hashMd5(String senha) {
        try {
            MessageDigest algoritmo = MessageDigest.getInstance("MD5");
            algoritmo.update(senha.getBytes());
            byte[] hash = algoritmo.digest();
            // bytes abaixo de 0x10 ficam com um só dígito, como nas senhas já gravadas
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < hash.length; i++) {
                // 0xFF & turns the signed byte into 0..255 before formatting, so -1 becomes ff and
                // 10 becomes a, and the result can be shorter than 32 characters.
                hexString.append(Integer.toHexString(0xFF & hash[i]));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    public Double roundToTwoDecimals(double value) {
        // new BigDecimal(double) keeps the exact binary value, so 2.675, stored as slightly less,
        // rounds HALF_UP to 2.67 rather than 2.68.
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public String formatCurrency(Double valor) {
        // Uses the device's default locale for the currency symbol and separators.
        return NumberFormat.getCurrencyInstance().format(valor);
    }

    public String getTodayDate() {
        // dd-MM-yyyy is the same text the date picker writes and the summaries use, so all of them
        // must keep this one pattern.
        return new SimpleDateFormat("dd-MM-yyyy").format(new Date(System.currentTimeMillis()));
    }

    public String getCurrentTime() {
        DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        return dateFormat.format(new Date());
    }

    /**
     * Today shifted by days, as dd-MM-yyyy.
     */
    public String getDateOffset(int days) {
        Calendar c = Calendar.getInstance();
        // Today is formatted and parsed back, which drops the time of day so the calendar starts
        // at midnight; adding days then moves whole calendar days, and -6 gives the date six days
        // back.
        c.setTime(parseDate(getTodayDate()));
        c.add(Calendar.DATE, days);
        return new SimpleDateFormat("dd-MM-yyyy").format(c.getTime());
    }

    private Date parseDate(String data) {
        try {
            // SimpleDateFormat is lenient by default, so an out-of-range day such as 32-01 rolls
            // into the next month instead of failing; only text that does not fit the pattern
            // returns null.
            return new SimpleDateFormat("dd-MM-yyyy").parse(data);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Whole days from inicio to fim (negative when fim is earlier), both dd-MM-yyyy.
     */
    public int diasEntreDatas(String inicio, String fim) {
        // An unparsable date gives null and a NullPointerException below. For example 01-03 to
        // 05-03 of the same year gives 4, and the reverse gives -4.
        Date d1 = parseDate(inicio);
        Date d2 = parseDate(fim);
        // rounded, so a daylight-saving day (23 or 25 hours) still counts as one day
        return (int) Math.round((d2.getTime() - d1.getTime()) / (24.0 * 60 * 60 * 1000));
    }

    /**
     * Every date from start to end inclusive, as dd-MM-yyyy. Empty (with a warning posted to
     * handler) when start is after end or a date does not parse.
     */
    public List<String> gerarListaDatas(String start, String end, Handler handler) {
        List<String> datas = new ArrayList<>();
        Date inicio = parseDate(start);
        Date fim = parseDate(end);
        // An unparsable date gets the same message as a start after the end.
        if (inicio == null || fim == null || inicio.after(fim)) {
            // The warning is posted, so this can run on a worker thread as long as handler belongs
            // to the UI thread; the caller still receives the empty list at once.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showAlert("Data inválida!", "A data inicial não pode ser maior que a data final.", "Ok, vou corrigir!");
                }
            });
            return datas;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(inicio);
        SimpleDateFormat formato = new SimpleDateFormat("dd-MM-yyyy");
        // The loop includes fim: equal start and end give one date, and six days back to today
        // gives seven.
        while (!c.getTime().after(fim)) {
            datas.add(formato.format(c.getTime()));
            c.add(Calendar.DATE, 1);
        }
        return datas;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // removeEventListener detaches only this exact listener instance, which is why both were
        // kept; the billing connection is ended only if it was created.
        if (jornalRef != null && jornalListener != null) {
            jornalRef.removeEventListener(jornalListener);
        }
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }
}
