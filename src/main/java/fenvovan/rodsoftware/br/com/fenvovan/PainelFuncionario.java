/*
 * Main menu screen for a signed-in account acting as an employee. onCreate maps every menu tile
 * and hides the permission-gated ones. checkSession then connects to the database and sends a user
 * with no session to Login; otherwise it loads the employee record named in the launching extras,
 * whose flags decide which tiles appear. Tile clicks open other screens, often passing the
 * employee uid under UID_Funcionario. Selling and budgets first run database checks through helper
 * runnables, which call back into this activity's package-visible fields and dialog methods. The
 * employee listener is detached and the database taken offline when the screen goes away.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Funcionarios;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.HistoricoLogin;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Usuario;
import fenvovan.rodsoftware.br.com.fenvovan.Utils.AppLifecycleObserver;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.appcheck.FirebaseAppCheck;

import androidx.appcompat.app.AppCompatActivity;

import rodsoftware.br.com.fenvovan.R;

public class PainelFuncionario extends AppCompatActivity {

    //BD
    FirebaseDatabase database;
    /**
     * Database root, set in checkSession. NewsLoader, OpenSaleChecker and TrialChecker read this
     * field and user through the panel, so both must be set before any of them runs.
     */
    DatabaseReference rootRef;
    /**
     * Query and listener of the employee record. They are kept so onBackPressed and onDestroy can
     * detach the persistent listener, and both stay null when the launching intent has no extras.
     */
    Query funcionarioRef;
    ValueEventListener funcionarioListener;
    /**
     * Kept as a field so the logout dialog signs out through the same instance.
     */
    private FirebaseAuth auth;
    /**
     * Signed-in account from checkSession. Its uid is the first key under Funcionarios, Usuarios
     * and Cab_Venda in the paths used here and by the helpers.
     */
    FirebaseUser user;

    //elementos de interface
    LinearLayout sellLayout, salesListLayout, priceSearchLayout,
            addProductLayout, productListLayout, restockLayout, addClientLayout, clientListLayout,
            periodSalesLayout,receiveLayout, paymentStatementLayout,catalogLayout, stockConfigLayout,
            addSupplierLayout,supplierListLayout,budgetLayout,myBudgetsLayout;

    LinearLayout logoutLayout;
    /**
     * marqueeText receives the headline from NewsListener; the name and user fields are filled
     * from the employee record.
     */
    TextView nameText, userText, marqueeText;

    //objetos
    Funcionarios funcionario = new Funcionarios();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide(); //esconder a action bar
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_painel_funcionario);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        //----------------------------------------------------------------------------------------------------------------------------------------
        //mapear elementos de interface

        logoutLayout =  findViewById(R.id.layoutPainelFun_Sair);

        // Every tile tied to a permission flag starts GONE, and loadEmployeeProfile shows only
        // those whose flag is true. An absent or unreadable employee record therefore leaves them
        // hidden. Price search and logout are left as the layout defines them.
        sellLayout = findViewById(R.id.layPerfFunc_Vender);
        sellLayout.setVisibility(View.GONE);

        salesListLayout = findViewById(R.id.layPerfFunc_ListVendas);
        salesListLayout.setVisibility(View.GONE);

        periodSalesLayout = findViewById(R.id.layPerfFunc_VendPer);
        periodSalesLayout.setVisibility(View.GONE);

        priceSearchLayout = findViewById(R.id.layPerfFunc_PesqPreco);

        addProductLayout = findViewById(R.id.layPerfFunc_CadProd);
        addProductLayout.setVisibility(View.GONE);

        productListLayout = findViewById(R.id.layPerfFunc_ListProd);
        productListLayout.setVisibility(View.GONE);

        restockLayout = findViewById(R.id.layPerfFunc_RepEst);
        restockLayout.setVisibility(View.GONE);

        addClientLayout = findViewById(R.id.layPerfFunc_CadCli);
        addClientLayout.setVisibility(View.GONE);

        clientListLayout = findViewById(R.id.layPerfFunc_ListCli);
        clientListLayout.setVisibility(View.GONE);

        receiveLayout = findViewById(R.id.layPerfFunc_Receber);
        receiveLayout.setVisibility(View.GONE);

        paymentStatementLayout = findViewById(R.id.layPerfFunc_ExtratoPgto);
        paymentStatementLayout.setVisibility(View.GONE);

        catalogLayout = findViewById(R.id.layPerfFunc_Catalog);
        catalogLayout.setVisibility(View.GONE);

        stockConfigLayout = findViewById(R.id.layPerfFunc_ConfEst);
        stockConfigLayout.setVisibility(View.GONE);

        addSupplierLayout = findViewById(R.id.layPerfFunc_CadForn);
        addSupplierLayout.setVisibility(View.GONE);

        supplierListLayout = findViewById(R.id.layPerfFunc_ListForn);
        supplierListLayout.setVisibility(View.GONE);

        budgetLayout = findViewById(R.id.layPerfFunc_Orcament);
        budgetLayout.setVisibility(View.GONE);

        myBudgetsLayout = findViewById(R.id.layPerfFunc_MeusOrc);
        myBudgetsLayout.setVisibility(View.GONE);

        nameText = findViewById(R.id.campoPainelFun_Nome);
        userText = findViewById(R.id.campoPainelFun_User);
        marqueeText = findViewById(R.id.campoMenuFun_Letreiro);
        // A marquee TextView only scrolls while selected, so NewsListener selects it again after
        // replacing the text.
        marqueeText.setSelected(true);

        //----------------------------------------------------------------------------------------------------------------------------------------
        checkSession(); //verifica se tem usuário logado
        //----------------------------------------------------------------------------------------------------------------------------------------
        //configurar listeners dos layouts
        sellLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Selling is gated twice. TrialChecker checks the account's plan status, then
                // OpenSaleChecker checks for an unfinished sale, and only then does IniciarVenda
                // open.
                checkAvailability();
            }
        });

        salesListLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // VendasRealizadas, ListaVendasPeriodoFuncionario, ReporEstoque,
                // SaldoDevedorCliente and ListaOrcamentos receive the employee uid under
                // UID_Funcionario. The other direct tiles open their screens with no extras.
                Intent ydesIntent = new Intent(getApplicationContext(), VendasRealizadas.class);
                Bundle dados = new Bundle();
                // The uid is read at click time, so it is whatever the latest profile load stored.
                // Before any load it comes from the empty Funcionarios object.
                dados.putString("UID_Funcionario", funcionario.getUid());
                ydesIntent.putExtras(dados);
                startActivity(ydesIntent);
            }
        });

        periodSalesLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent ydesIntent = new Intent(getApplicationContext(), ListaVendasPeriodoFuncionario.class);
                Bundle dados = new Bundle();
                dados.putString("UID_Funcionario", funcionario.getUid());
                ydesIntent.putExtras(dados);
                startActivity(ydesIntent);
            }
        });

        addProductLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent ydesIntent = new Intent(getApplicationContext(), CadastrarProdutos.class);
                startActivity(ydesIntent);
            }
        });

        productListLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent ydesIntent = new Intent(getApplicationContext(), ListarProdutos.class);
                startActivity(ydesIntent);
            }
        });

        priceSearchLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent ydesIntent = new Intent(getApplicationContext(), PesquisarPrecoProduto.class);
                startActivity(ydesIntent);
            }
        });

        restockLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent ydesIntent = new Intent(getApplicationContext(), ReporEstoque.class);
                Bundle dados = new Bundle();
                dados.putString("UID_Funcionario", funcionario.getUid());
                ydesIntent.putExtras(dados);
                startActivity(ydesIntent);
            }
        });

        addClientLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent ydesIntent = new Intent(getApplicationContext(), CadastrarClientes.class);
                startActivity(ydesIntent);
            }
        });

        clientListLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent ydesIntent = new Intent(getApplicationContext(), ListarClientes.class);
                startActivity(ydesIntent);
            }
        });

        receiveLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent ydesIntent = new Intent(getApplicationContext(), SaldoDevedorCliente.class);
                Bundle dados = new Bundle();
                dados.putString("UID_Funcionario", funcionario.getUid());
                ydesIntent.putExtras(dados);
                startActivity(ydesIntent);
            }
        });

        paymentStatementLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent ydesIntent = new Intent(getApplicationContext(), ListarPagamentosPorCliente.class);
                startActivity(ydesIntent);
            }
        });

        catalogLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent ydesIntent = new Intent(getApplicationContext(), CatalogoProdutos.class);
                startActivity(ydesIntent);
            }
        });

        stockConfigLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent ydesIntent = new Intent(getApplicationContext(), GerarPDF_Conferir_Estoque.class);
                startActivity(ydesIntent);
            }
        });

        addSupplierLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent ydesIntent = new Intent(getApplicationContext(), CadastrarFornecedor.class);
                startActivity(ydesIntent);
            }
        });

        supplierListLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent ydesIntent = new Intent(getApplicationContext(), ListarFornecedores.class);
                startActivity(ydesIntent);
            }
        });

        budgetLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Budgets open only after checkPlan confirms that the account status is true.
                checkPlan();
            }
        });

        myBudgetsLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent ydesIntent = new Intent(getApplicationContext(), ListaOrcamentos.class);
                Bundle dados = new Bundle();
                dados.putString("UID_Funcionario", funcionario.getUid());
                ydesIntent.putExtras(dados);
                startActivity(ydesIntent);
            }
        });

        logoutLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Nothing is signed out until the confirm button is pressed.
                showLogoutDialog("Você quer sair?",
                        "Você realmente deseja sair do seu perfil?", "Sim, quero sair!",
                        "Não!");
            }
        });

    }//FIM DA ONCREATE

    /**
     * Connects to Firebase and routes on the login state. Without a current user it opens Login
     * and finishes. With one, it starts connection monitoring, registers the process-wide session
     * observer and launches the loads and the login record, each of which answers later through
     * database callbacks.
     */
    private void checkSession() {
        FirebaseApp.initializeApp(PainelFuncionario.this);
        // The Play Integrity App Check provider is installed before the database and auth
        // instances below are obtained.
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        this.database = FirebaseDatabase.getInstance();
        // A previous panel's onDestroy may have taken the shared instance offline.
        database.goOnline();
        this.rootRef = database.getReference();

        auth = FirebaseAuth.getInstance();
        // getCurrentUser returns null when no account is signed in on this device.
        this.user = auth.getCurrentUser();

        //Verifica se o usuário não esta logado, retornará um valor null
        if(user == null ){ //aqui deu deslogado
            //redireciona o usuário para tela menu login
            Toast.makeText(getApplicationContext(),"Faça seu Login",Toast.LENGTH_LONG).show();
            Intent intent = new Intent(getApplicationContext(), Login.class );
            startActivity( intent );
            // finish() drops the panel, so Back from Login does not return to a panel with no
            // user. onCreate still goes on to attach its click handlers afterwards.
            finish();

        } else { //aqui ele foi logado

            //criar onDisConnect()
            monitorConnection();

            //GERENCIAMENTO DE SESSÃO***************************************************************************************
            ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleObserver(getApplicationContext(), getContentResolver(),
                    getAppVersionCode(), "FUNCIONARIO"));

            // These loads start their own threads and answer through callbacks, so their results
            // can arrive in any order.
            loadUserData();
            Bundle dados = this.getIntent().getExtras();
            // Without extras no employee is loaded: the gated tiles stay hidden, funcionario stays
            // empty and news is never loaded, because loadNews runs only from the profile
            // callback.
            if (dados !=null ){
                loadEmployeeProfile(dados.getString("UID_Funcionario"));
            }

            //Grava/salva histórico de Login
            recordLogin();
        }

    }

    /**
     * Queues a server-side delete of the Usuarios_Online entry for this account and device, which
     * runs when the client's connection drops.
     */
    private void monitorConnection(){
        // ANDROID_ID keys the entry per device, so one account signed in on two devices has two
        // separate entries.
        final  String device_id_aparelho = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        //remover /Usuarios_Online/uid/device_id_aparelho ao desconectar
        //CONTROLE USUARIOS ONLINE
        final DatabaseReference referenciaConectado = database.getReference(".info/connected"); //path especial que indica o estado da conexão.

        // .info/connected reports the client's own connection state and fires on every change,
        // with true after each reconnect.
        referenciaConectado.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // This special path holds a boolean, so the cast matches what arrives.
                boolean online = (Boolean) dataSnapshot.getValue();
                //se está conectado
                if(online){
                    //remover o registro ao desconectar em /Usuarios_Online/uid/idAparelho
                    DatabaseReference referenciaLogado = database.getReference("/Usuarios_Online/" + user.getUid() + "/" +device_id_aparelho );
                    // An onDisconnect operation runs once, when the server sees the client go, so
                    // it is queued again on every reconnect. Without that, a second disconnect
                    // would leave the entry behind.
                    referenciaLogado.onDisconnect().removeValue(new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                            // The callback only says whether the server accepted the queued
                            // delete. The outcome is logged and nothing else changes.
                            if(databaseError != null){
                                Log.i("AVISOS","Ops, ocorreu um erro ao tentar gravar o onDisconect()");
                            } else {
                                Log.i("AVISOS","onDisconect() gravado com sucesso: " );
                            }
                        }
                    });
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.i("AVISOS","Ocorreu um erro ao tentar monitorar a conexão...");

            }
        });

    }

    /**
     * Shows a blocking dialog and starts OpenSaleChecker, which queries Cab_Venda for sales whose
     * user_vendedor starts with funcId. OpenSaleListener then dismisses the dialog and either
     * opens IniciarVenda or warns about the open sale.
     */
    final void checkOpenSales(String funcId){
        final ProgressDialog loading = ProgressDialog.show(PainelFuncionario.this,
                "Aguarde...", "Verificando vendas não finalizadas...", false, true);
        loading.setIcon(R.mipmap.ic_launcher);
        // ProgressDialog.show built the dialog as cancelable; setCancelable(false) overrides that,
        // so only the listener callbacks close it. Every progress dialog in this class follows the
        // same pattern.
        loading.setCancelable(false);
        loading.show();

        final  Handler handler = new Handler();
        final OpenSaleChecker openSalesChecker = new OpenSaleChecker(this, funcId, loading);
        // The thread only registers the query and ends. The Firebase client delivers the callbacks
        // on the main thread, which is why the listeners may update views and start activities.
        new Thread(openSalesChecker).start();
    }

    /**
     * Applies the permission flags of one employee record to the menu. uid is the value passed as
     * UID_Funcionario in the launching extras.
     */
    private void loadEmployeeProfile(final String uid ){
        //cria elemeto de ProgressDialog
        final ProgressDialog loading = ProgressDialog.show(PainelFuncionario.this,
                "Aguarde...",
                "Obtendo suas definições como funcionário...",
                false, true);
        loading.setIcon(R.mipmap.ic_launcher);
        loading.setCancelable(false);
        loading.show();

        final  Handler handler = new Handler();
        final Runnable r = new Runnable() {
            public void run() {
                // getRoot() on the root gives the root again, so the path is
                // Funcionarios/<signed-in uid>/<employee uid>, with employees stored under the
                // owning account.
                funcionarioRef = rootRef.getRoot().child("Funcionarios").child(user.getUid()).child(uid);
                //Retornando a referencia filha do usuário logado
                funcionarioListener = funcionarioRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        showWarning("Ops, um erro :(" ,
                                "Ocorreu um erro ao tentar obter o perfil do funcionário: "
                                        + databaseError.getMessage(),"Ok!");
                        //retira animacão circular progress bar
                        if (loading != null) {
                            // Only the dialog is closed; the tiles keep their current visibility
                            // after an error.
                            loading.dismiss();
                        }
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        //converte o snapshot em Funcionarios
                        Funcionarios lido = dataSnapshot.getValue(Funcionarios.class);
                        // No record at this key: the dialog closes, funcionario and the tiles keep
                        // their current state, and no news load starts.
                        if (lido == null) {
                            if (loading != null) {
                                loading.dismiss();
                            }
                            return;
                        }
                        // funcionario is only replaced by a record that was actually read, so it
                        // is never set to null here.
                        funcionario = lido;
                        nameText.setText(funcionario.getNome());
                        userText.setText(funcionario.getUsuario());

                        //atualizar estado do layout
                        if(funcionario.isVender()){
                            sellLayout.setVisibility(View.VISIBLE);
                            salesListLayout.setVisibility(View.VISIBLE);
                            periodSalesLayout.setVisibility(View.VISIBLE);
                        } else {
                            sellLayout.setVisibility(View.GONE);
                            salesListLayout.setVisibility(View.GONE);
                            periodSalesLayout.setVisibility(View.GONE);
                        }

                        if(funcionario.isCad_prod()){
                            addProductLayout.setVisibility(View.VISIBLE);
                            productListLayout.setVisibility(View.VISIBLE);
                        } else {
                            addProductLayout.setVisibility(View.GONE);
                            productListLayout.setVisibility(View.GONE);
                        }

                        if(funcionario.isRep_estoque()){
                            restockLayout.setVisibility(View.VISIBLE);
                        } else {
                            restockLayout.setVisibility(View.GONE);
                        }

                        if(funcionario.isCad_cli()){
                            addClientLayout.setVisibility(View.VISIBLE);
                            clientListLayout.setVisibility(View.VISIBLE);
                        } else {
                            addClientLayout.setVisibility(View.GONE);
                            clientListLayout.setVisibility(View.GONE);
                        }

                        if(funcionario.isReceber()){
                            receiveLayout.setVisibility(View.VISIBLE);
                            paymentStatementLayout.setVisibility(View.VISIBLE);
                        } else {
                            receiveLayout.setVisibility(View.GONE);
                            paymentStatementLayout.setVisibility(View.GONE);
                        }

                        if(funcionario.isCatal()){
                            catalogLayout.setVisibility(View.VISIBLE);
                        } else {
                            catalogLayout.setVisibility(View.GONE);
                        }

                        if(funcionario.isConf_est()){
                            stockConfigLayout.setVisibility(View.VISIBLE);
                        } else {
                            stockConfigLayout.setVisibility(View.GONE);
                        }

                        if(funcionario.isCad_forn()){
                            addSupplierLayout.setVisibility(View.VISIBLE);
                            supplierListLayout.setVisibility(View.VISIBLE);
                        } else {
                            addSupplierLayout.setVisibility(View.GONE);
                            supplierListLayout.setVisibility(View.GONE);
                        }

                        if(funcionario.isCad_orc()){
                            budgetLayout.setVisibility(View.VISIBLE);
                            myBudgetsLayout.setVisibility(View.VISIBLE);
                        } else {
                            budgetLayout.setVisibility(View.GONE);
                            myBudgetsLayout.setVisibility(View.GONE);
                        }

                        // On later changes the dialog is already gone, and dismissing a dismissed
                        // dialog does nothing.
                        if (loading != null) {
                            loading.dismiss();
                        }

                        //Carregar as atualizações do app
                        loadNews();

                    }
                });

            }
        };

        new Thread(r).start();
    }

    private void loadUserData(){

        final Handler handler = new Handler();
        final Runnable r = new Runnable() {
            Query ref;
            @Override
            public void run() {
                ref = rootRef.child("Usuarios").child(user.getUid()).child("Dados_usuario");
                // A single-value read fires once and detaches itself, so unlike the employee
                // listener nothing has to be removed later.
                ref.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // Read errors are shown to the user with the database's message.
                        showWarning("Ops, um erro :(" ,
                                "Ocorreu um erro ao procurar os dados do usuário:\n\n" +
                                        databaseError.getMessage(), "Ok, vou verificar!");
                    }
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if(dataSnapshot.exists()){
                            Usuario user = new Usuario();
                            user = dataSnapshot.getValue(Usuario.class);
                        }
                    }
                });
            }
        };

        new Thread(r).start();
    }

    /**
     * Starts a NewsLoader on a thread. Its NewsListener updates the marquee, may offer an update
     * and detaches after its first answer. Because the profile listener calls this on every
     * change, each change triggers a fresh one-shot read of Config.
     */
    private void loadNews(){
        final Handler handler = new Handler();
        final NewsLoader l = new NewsLoader(this);
        new Thread(l).start();
    }

    //R do Usuário****************************************************************************************************
    private void recordLogin(){
        final Handler handler = new Handler();
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                // The entry takes its date and time from the device clock, plus the app version
                // code, which is -1 if the package lookup failed.
                HistoricoLogin hist = new HistoricoLogin();
                hist.setData(currentDate());
                hist.setHora(currentTime());
                hist.setUid_usuario(user.getUid());
                hist.setVersao(getAppVersionCode());
                // setValue replaces the whole Login node, so it holds only the latest login rather
                // than a history.
                rootRef.getRoot().child("Usuarios").child(user.getUid()).child("Login").setValue(hist).addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {
                        // Success is silent; only a failed write is reported.
                        if(!task.isSuccessful()){
                            showWarning("Ops, um erro :(" ,
                                    "Ocorreu um erro ao tentar registrar o seu histórico de Login", "Ok!");
                        }
                    }
                });
            }
        };

        new Thread(r).start();
    }

    /**
     * Reads Dados_usuario/status once. True opens IniciarOrcamento with the employee uid; false
     * explains that budgets need a subscription. The progress dialog closes in both callbacks,
     * including on error.
     */
    private void checkPlan(){
        final ProgressDialog loading = ProgressDialog.show(PainelFuncionario.this,
                "Aguarde...", "Verificando seu perfil...", false, true);
        loading.setIcon(R.mipmap.ic_launcher);
        loading.setCancelable(false);
        loading.show();

        final  Handler handler = new Handler();
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                rootRef.getRoot().child("Usuarios").child(user.getUid()).child("Dados_usuario").child("status").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        showWarning("Ops, um erro :(" , "Ocorreu um erro ao tentar verificar o " +
                                "status do seu plano:\n\n"+databaseError.getMessage().toString(), "Ok!");
                        //retira animacao circular progress bar
                        if (loading != null) {
                            loading.dismiss();
                        }
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Boolean status = (Boolean) dataSnapshot.getValue();

                        //se o status for verdadeiro (cliente ativo)
                        if(status){
                            Intent intent = new Intent(getApplicationContext(), IniciarOrcamento.class);
                            Bundle dados = new Bundle();
                            dados.putString("UID_Funcionario", funcionario.getUid());
                            intent.putExtras(dados);
                            startActivity(intent);
                        } else {
                            showWarning("Não disponível!", "Função disponível apenas para usuários assinantes." +
                                    "\n\nEntre em contato com o Administrador para aderir a algum dos planos disponíveis para a contratação..", "Ok!");
                        }

                        //retira animacao circular progress bar
                        if (loading != null) {
                            loading.dismiss();
                        }
                    }
                });
            }
        };
        new Thread(r).start();
    }

    /**
     * Opens the selling chain: TrialChecker reads Dados_usuario, and TrialListener dismisses the
     * dialog created here. For an active account it then calls checkOpenSales, which shows a
     * second dialog of its own.
     */
    private void checkAvailability(){

        final ProgressDialog loading = ProgressDialog.show(this,
                "Aguarde...", "Verificando disponibilidade...",
                false, true);
        loading.setIcon(R.mipmap.ic_launcher);
        loading.setCancelable(false);
        loading.show();

        final Handler handler = new Handler();
        final TrialChecker presenceChecker = new TrialChecker(this, loading);
        new Thread(presenceChecker).start();

    }

    //**************************************************************************************************************

    final int getAppVersionCode(){
        // -1 marks a failed lookup. NewsListener only prompts when the local version is 1 or
        // more, so a failed lookup never shows the update dialog.
        int versionCode = -1;
        try {
            versionCode = this.getPackageManager()
                    .getPackageInfo(getPackageName(),0).versionCode;
        } catch (Exception e){

        }
        // This value reaches NewsLoader, recordLogin and the session observer, and each of them
        // receives -1 when the lookup failed.
        return versionCode;
    }

    //AVISOS***********************************************************************************************************

    private void showWarning(String titulo, String msg, String btnMsg){
        // One-button message built from custom_msg_aviso. It is not cancelable, so the only way
        // out is its button, which just dismisses it. It is private, for errors and notices raised
        // inside this activity.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);


        final LinearLayout layaoutOk = (LinearLayout) dialog.findViewById(R.id.layoutMsgAviso_OK);
        final TextView campoTitulo = (TextView) dialog.findViewById(R.id.campoMsgAviso_Titulo);
        final TextView campoMsg = (TextView) dialog.findViewById(R.id.campoMsgAviso_Msg);
        final TextView campoMsgButton = (TextView) dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        //configura
        campoTitulo.setText(titulo);
        campoMsg.setText(msg);
        campoMsgButton.setText(btnMsg);

        layaoutOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    //------------------------------------------------------------------------------------

    final void showNotice(String titulo, String msg, String btnMsg){
        // Same dialog as showWarning but package-visible, so TrialListener can show the trial
        // notice.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);


        final LinearLayout layaoutOk = (LinearLayout) dialog.findViewById(R.id.layoutMsgAviso_OK);
        final TextView campoTitulo = (TextView) dialog.findViewById(R.id.campoMsgAviso_Titulo);
        final TextView campoMsg = (TextView) dialog.findViewById(R.id.campoMsgAviso_Msg);
        final TextView campoMsgButton = (TextView) dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        //configura
        campoTitulo.setText(titulo);
        campoMsg.setText(msg);
        campoMsgButton.setText(btnMsg);

        layaoutOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Two-button dialog from custom_msg_sair. The confirm button dismisses it, signs out and
     * finishes the panel; the cancel button only dismisses it.
     */
    private void showLogoutDialog(String titulo, String msg, String btnOk, String btnCancele){


        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_sair);
        dialog.setCancelable(false);

        final LinearLayout layaoutOk = (LinearLayout) dialog.findViewById(R.id.layoutMsgSair_OK);
        final LinearLayout layaoutCancelar = (LinearLayout) dialog.findViewById(R.id.layoutMsgSair_Cancelar);

        final TextView campoTitulo = (TextView) dialog.findViewById(R.id.campoMsgSair_Titulo);
        final TextView campoMsg = (TextView) dialog.findViewById(R.id.campoMsgSair_Msg);
        final TextView campoMsgButton = (TextView) dialog.findViewById(R.id.campoMsgSair_MsgButton);
        final TextView campoMsgCancelar = (TextView) dialog.findViewById(R.id.campoMsgSair_MsgCancelar);

        //configura
        campoTitulo.setText(titulo);
        campoMsg.setText(msg);
        campoMsgButton.setText(btnOk);
        campoMsgCancelar.setText(btnCancele);

        layaoutOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Signing out before finishing means the next panel start finds no current user in
                // checkSession and sends the user to Login.
                auth.signOut();
                finish();
            }
        });

        layaoutCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    //R Vendas**************************************************************************************************

    final void showOpenSaleWarning(String titulo, String msg, String btnMsg){
        // Called by OpenSaleListener when an ABERTA sale exists. Its button opens VendasRealizadas
        // for the current employee, where the open sale can be finished before a new one starts.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);


        final LinearLayout layaoutOk = (LinearLayout) dialog.findViewById(R.id.layoutMsgAviso_OK);
        final TextView campoTitulo = (TextView) dialog.findViewById(R.id.campoMsgAviso_Titulo);
        final TextView campoMsg = (TextView) dialog.findViewById(R.id.campoMsgAviso_Msg);
        final TextView campoMsgButton = (TextView) dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        //configura
        campoTitulo.setText(titulo);
        campoMsg.setText(msg);
        campoMsgButton.setText(btnMsg);

        layaoutOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Intent ydesIntent = new Intent(getApplicationContext(), VendasRealizadas.class);
                Bundle dados = new Bundle();
                dados.putString("UID_Funcionario", funcionario.getUid());
                ydesIntent.putExtras(dados);
                startActivity(ydesIntent);
            }
        });
        dialog.show();
    }

    //****************************************************************************************

    final void showUpdateDialog(int localVersion, int remoteVersion, String newsRemote){

        // Not cancelable and with one action, so once shown the user can only go to the app's
        // store page, after which the panel finishes.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_nova_atualizacao);
        dialog.setCancelable(false);

        final LinearLayout layoutAtualizar = (LinearLayout) dialog.findViewById(R.id.layoutCustomVers_Atualizar);

        final TextView campoVersaoAtual = (TextView) dialog.findViewById(R.id.campoCustomVers_VerAtual);
        final TextView campoVersaoRemota = (TextView) dialog.findViewById(R.id.campoCustomVers_UltVers);
        final TextView campoNovidade = (TextView) dialog.findViewById(R.id.campoCustomVers_Novidade);

        // Both versions are shown as plain integers, for example 5 and 7.
        campoVersaoAtual.setText(String.valueOf(localVersion));
        campoVersaoRemota.setText(String.valueOf(remoteVersion));
        campoNovidade.setText(newsRemote);

        layoutAtualizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //playstore...
                Uri uri = Uri.parse( "https://play.google.com/store/apps/details?id=rodsoftware.br.com.fenvovan");
                // ACTION_VIEW hands the store page address to whichever installed app handles it.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    //****************************************************************************************

    public String currentDate (){
        // Formats day-month-year with dashes, using the device clock and default time zone. A new
        // SimpleDateFormat per call keeps instances unshared, since SimpleDateFormat is not
        // thread-safe and recordLogin calls this from a worker thread.
        Date currentTime = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        return sdf.format(currentTime);
    }

    public String currentTime (){
        // HH is the 24-hour clock, so a login at half past two in the afternoon is recorded as
        // 14:30:00.
        DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date();
        // The Calendar round trip yields the same instant as date.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return dateFormat.format(cal.getTime());
    }

    @Override
    public void onBackPressed() {
        // The employee listener is detached here too, so updates stop as soon as the user backs
        // out; onDestroy repeats the removal for other ways of leaving.
        super.onBackPressed();
        if(funcionarioRef != null){
            funcionarioRef.removeEventListener(funcionarioListener);
            Log.i("AVISOS","Destruiu o listener Funcionários" );
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(funcionarioRef != null){
            funcionarioRef.removeEventListener(funcionarioListener);
            Log.i("AVISOS","Destruiu o listener Funcionários" );
        }
        // goOffline disconnects the shared database instance for the whole process, and
        // checkSession undoes it with goOnline when a panel is created again. Dropping the
        // connection also lets the server run the Usuarios_Online removal queued in
        // monitorConnection.
        database.goOffline();
    }

}
