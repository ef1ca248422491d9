/*
 * Lets a signed-in user buy a premium subscription through Google Play and records purchases as
 * orders in Firebase Realtime Database under Contratar_GP for review. Startup is a chain: Firebase
 * and login check, billing connection, a one-time profile read, then, only for users without an
 * active plan, the live plan switches and a query of subscriptions already owned. A plan click
 * opens the billing flow, whose result goes straight to sendOrderRequest; owned purchases first
 * pass checkPendingOrders so that an order already under review is not sent again. Work starts on
 * background threads and returns to the UI through a main-thread Handler.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Usuario;

import com.google.common.collect.ImmutableList;

import com.google.firebase.database.ValueEventListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Contratar_GooglePlay;
import java.util.ArrayList;
import java.util.UUID;

/**
 * The static task classes at the end hold a reference to this activity and read its
 * package-visible fields (user, reference, campoDdd, campoTel, billingClient) directly, so those
 * fields must stay non-private and be set before any task runs.
 */
public class TornarPremium extends AppCompatActivity {


    /***********************************************************
     * FIREBASE
     * ************************************************************/
    FirebaseDatabase database;
    /**
     * Root reference of the database, set in initFirebaseAndLogin; every path used here (Usuarios,
     * Config, Contratar_GP) is resolved from it, so it must be assigned before loadUserProfile or
     * any task runs.
     */
    DatabaseReference reference;
    /**
     * Kept so onDestroy can detach the persistent plan listener; both stay null until loadPlanos
     * runs, which happens only for users allowed to buy.
     */
    Query planosRef;
    ValueEventListener planosListener;

    //usuário logado
    private FirebaseAuth auth;
    /**
     * Signed-in user captured once in initFirebaseAndLogin; its uid keys the profile and order
     * paths, and its email and display name are copied into each order.
     */
    FirebaseUser user;

    /**
     * Starts as an empty object and is replaced by the profile read in loadUserProfile; loadPlanos
     * reads its registration date, so loadPlanos must run only after that replacement.
     */
    Usuario usuario = new Usuario();

    //Google Play
    BillingClient billingClient;
    /**
     * Last product found by a subscribe method's query; all eight subscribe methods write and read
     * this one field, so it holds whichever product was queried most recently.
     */
    ProductDetails productDetails;
    /**
     * Assigned inside the billing setup thread and passed to acknowledgePurchase in
     * consumePurchase, so consuming a purchase assumes connectBillingClient has already run its
     * runnable.
     */
    private com.android.billingclient.api.AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener;


    ImageView imageView;
    LinearLayout
            layMensalMp, layMensal03, layTrimestralMp, layTrimestral03,
            laySemestralMp01, laySemestral03, layAnualMp, layAnual03,
            layCancelarPlano;
    EditText
            campoDdd,
            campoTel;
    /**
     * Price written into the order; click handlers set it before the billing flow opens, and
     * onPurchasesUpdated overwrites it from the purchased product id, keeping the earlier value
     * when the id matches none of the eight known ones.
     */
    Double valor_plano = 0.0;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(rodsoftware.br.com.fenvovan.R.layout.activity_tornar_premium);

        // Runs before the views are looked up; when nobody is signed in it starts Login and
        // finishes, but onCreate still goes on to bind the views and listeners below.
        initFirebaseAndLogin();

        imageView = (ImageView) findViewById(rodsoftware.br.com.fenvovan.R.id.imageView754);

        //layouts clicáveis
        layMensalMp = (LinearLayout) findViewById(rodsoftware.br.com.fenvovan.R.id.lay_mensal_mp);
        layMensal03 = (LinearLayout) findViewById(rodsoftware.br.com.fenvovan.R.id.lay_mensal_03_2019);
        layTrimestralMp = (LinearLayout) findViewById(rodsoftware.br.com.fenvovan.R.id.lay_trimestral_mp);
        layTrimestral03 = (LinearLayout) findViewById(rodsoftware.br.com.fenvovan.R.id.lay_trimestral_03_2019);
        laySemestralMp01 = (LinearLayout) findViewById(rodsoftware.br.com.fenvovan.R.id.lay_semestral_mp_01);
        laySemestral03 = (LinearLayout) findViewById(rodsoftware.br.com.fenvovan.R.id.lay_semestral_03_2019);
        layAnualMp = (LinearLayout) findViewById(rodsoftware.br.com.fenvovan.R.id.lay_anual_mp);
        layAnual03 = (LinearLayout) findViewById(rodsoftware.br.com.fenvovan.R.id.lay_anual_03_2019);

        //telefone contato
        campoDdd = (EditText) findViewById(rodsoftware.br.com.fenvovan.R.id.cpContato_DDD);
        campoTel = (EditText) findViewById(rodsoftware.br.com.fenvovan.R.id.cpContato_Tel);

        //cancelar plano
        layCancelarPlano = (LinearLayout) findViewById(rodsoftware.br.com.fenvovan.R.id.layContrPlano_Cancelar);


        //desabilitar todos os planos, depois o listener define quais estão vísiveis
        layMensalMp.setVisibility(View.GONE);
        layMensal03.setVisibility(View.GONE);
        layTrimestralMp.setVisibility(View.GONE);
        layTrimestral03.setVisibility(View.GONE);
        laySemestralMp01.setVisibility(View.GONE);
        laySemestral03.setVisibility(View.GONE);
        layAnualMp.setVisibility(View.GONE);
        layAnual03.setVisibility(View.GONE);

        // Opens a fixed help page in whatever app handles ACTION_VIEW for that URI; it does not
        // touch billing or the database.
        layCancelarPlano.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "https://support.google.com/googleplay/workflow/9827184?hl=pt-BR";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);

            }
        });

        //MENSAL MP 12,99
        layMensalMp.setOnClickListener(new View.OnClickListener() {
            // All eight plan handlers share this gate: if either the area-code field or the phone
            // field is empty the phone dialog is shown and nothing is bought; only with both
            // filled is a price stored and the matching subscribe method called.
            @Override
            public void onClick(View view) {
                //verifica se tem telefone de contato preenchido
                if (campoDdd.getText().toString().equals("") || campoTel.getText().toString().equals("")) {
                    showPedirTelefoneDialog(); //não tem telefone preenchido
                } else {
                    // For example, with area code and phone both filled, this handler stores 12.99
                    // and then opens the flow for the mensal_mp product.
                    valor_plano = 12.99; //insere o valor do plano para gravar no pedido para o atendentes
                    subscribeMensalMp(); //tem o telefone preenchido
                }
            }
        });
        //MENSAL 24,90
        layMensal03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //verifica se tem telefone de contato preenchido
                if (campoDdd.getText().toString().equals("") || campoTel.getText().toString().equals("")) {
                    showPedirTelefoneDialog(); //não tem telefone preenchido
                } else {
                    valor_plano = 12.99;
                    subscribeMensal03(); //tem o telefone preenchido
                }
            }
        });
        //TRIMESTRAL MP 35,00
        layTrimestralMp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //verifica se tem telefone de contato preenchido
                if (campoDdd.getText().toString().equals("") || campoTel.getText().toString().equals("")) {
                    showPedirTelefoneDialog(); //não tem telefone preenchido
                } else {
                    valor_plano = 35.00; //insere o valor do plano para gravar no pedido para o atendentes
                    subscribeTrimestralMp(); //tem o telefone preenchido
                }
            }
        });
        //TRIMESTRAL 67,00
        layTrimestral03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //verifica se tem telefone de contato preenchido
                if (campoDdd.getText().toString().equals("") || campoTel.getText().toString().equals("")) {
                    showPedirTelefoneDialog(); //não tem telefone preenchido
                } else {
                    valor_plano = 67.00; //insere o valor do plano para gravar no pedido para o atendentes
                    subscribeTrimestral03(); //tem o telefone preenchido
                }
            }
        });
        //SEMESTRAL MP 62,00
        laySemestralMp01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //verifica se tem telefone de contato preenchido
                if (campoDdd.getText().toString().equals("") || campoTel.getText().toString().equals("")) {
                    showPedirTelefoneDialog(); //não tem telefone preenchido
                } else {
                    valor_plano = 62.00; //insere o valor do plano para gravar no pedido para o atendentes
                    subscribeSemestralMp01(); //tem o telefone preenchido
                }
            }
        });
        //SEMESTRAL 119,00
        laySemestral03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //verifica se tem telefone de contato preenchido
                if (campoDdd.getText().toString().equals("") || campoTel.getText().toString().equals("")) {
                    showPedirTelefoneDialog(); //não tem telefone preenchido
                } else {
                    valor_plano = 119.00; //insere o valor do plano para gravar no pedido para o atendentes
                    subscribeSemestral03(); //tem o telefone preenchido
                }
            }
        });
        //ANUAL MP 77,90
        layAnualMp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //verifica se tem telefone de contato preenchido
                if (campoDdd.getText().toString().equals("") || campoTel.getText().toString().equals("")) {
                    showPedirTelefoneDialog(); //não tem telefone preenchido
                } else {
                    valor_plano = 77.90; //insere o valor do plano para gravar no pedido para o atendentes
                    subscribeAnualMp(); //tem o telefone preenchido
                }
            }
        });
        //ANUAL 179
        layAnual03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //verifica se tem telefone de contato preenchido
                if (campoDdd.getText().toString().equals("")|| campoTel.getText().toString().equals("")){
                    showPedirTelefoneDialog(); //não tem telefone preenchido
                } else {
                    valor_plano = 179.00; //insere o valor do plano para gravar no pedido para o atendentes
                    subscribeAnual03(); //tem o telefone preenchido
                }

            }
        });


    }//onCreate

    /**
     * Initializes Firebase, decides whether the screen can continue and, for a signed-in user,
     * starts the chain that leads through connectBillingClient; nothing here waits for that chain
     * to finish.
     */
    private void initFirebaseAndLogin() {
        //inicializa os serviços do Firebase
        com.google.firebase.FirebaseApp.initializeApp(this);
        // The App Check provider is installed right after initializeApp and before the database
        // and auth instances are obtained, so it is in place before any database request below is
        // made.
        com.google.firebase.appcheck.FirebaseAppCheck.getInstance().installAppCheckProviderFactory(com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory.getInstance());

        //acessar o banco de dados
        database = FirebaseDatabase.getInstance();

        //atribui o caminho principal
        reference = database.getReference();

        //instanciar o autenticador
        auth = FirebaseAuth.getInstance();
        // A null user means no session; the branch just below uses it to either redirect to Login
        // or connect to billing.
        user = auth.getCurrentUser();



        //não foi feito o login
        if (user == null){
            //Avisa que é preciso fazer o login
            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
            //abre a tela de Login
            Intent i = new Intent(getApplicationContext(), Login.class);
            // finish ends this screen after starting Login, so pressing back from Login does not
            // return to a purchase screen that has no user.
            startActivity(i);
            finish();
        } else { //fez o login
            //conecta a Google Play
            connectBillingClient();
        }
    }

    /**
     * **************** DATAS ********************
     */
    private Date parseDate(String date) {

        // Parses day-month-year text separated by dashes; on text that does not match, the
        // exception is printed and null is returned instead of being thrown.
        DateFormat parser = new SimpleDateFormat("dd-MM-yyyy");
        Date data = null;
        try {
            data = parser.parse(date); //converte String para Date
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return data;
    }
    /**
     * Formats the current moment as day-month-year with dashes in the device's default time zone,
     * the same pattern parseDate reads, so its output can be fed back into daysBetween.
     */
    public String getCurrentDate(){

        String sDate = "";

        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        sDate = sdf.format(date);

        return sDate;
    }
    /**
     * Returns the current wall-clock time as 24-hour hours, minutes and seconds, for example
     * 14:05:09, in the device's default time zone; the order stores it next to getCurrentDate's
     * value.
     */
    public String getCurrentTime(){

        String sTime = "";

        DateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        sTime = simpleDateFormat.format(cal.getTime()); //Hour:Minute:Second

        return sTime;
    }

    /**
     * Whole days from começo to fim, negative when fim comes first; both are parsed with
     * parseDate, so both must use the day-month-year dash format.
     */
    public int daysBetween(String começo, String fim) {

        Date d1 = new Date();
        Date d2 = new Date();

        d1 = parseDate(começo);
        d2 = parseDate(fim);

        // For example, when fim is the day after começo the difference is 86,400,000 ms and the
        // result is 1; a fim three days earlier gives -3.
        long diff = d2.getTime() - d1.getTime();

        // Integer division truncates toward zero, so a 36-hour gap yields 1 and a gap of minus 36
        // hours yields -1.
        return  (int) (diff / (24 * 60 * 60 * 1000));
    }

    /**
     * Shows a blocking progress dialog, then on a new thread builds the BillingClient with the
     * purchase listener and starts the connection; only a successful setup moves on to
     * loadUserProfile, so on any other setup result the dialog stays up.
     */
    private void connectBillingClient() {

        //ProgressDialog CONECTANDO AO GOOGLE PLAY
        final ProgressDialog progressDialog = ProgressDialog.show(TornarPremium.this, "Aguarde...", "Conectando ao Google Play...", false, true);
        progressDialog.setIcon(rodsoftware.br.com.fenvovan.R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Created here on the main thread, so every Runnable posted to it runs on the main thread;
        // the billing callbacks use it to bring dialog and Firebase work back to the UI.
        final Handler handler = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {

                //resposta da confirmação (acknowledge) da compra
                acknowledgePurchaseResponseListener = new com.android.billingclient.api.AcknowledgePurchaseResponseListener() {
                    // Only logs the result; the outcome of acknowledgePurchase is not checked
                    // anywhere else in this class.
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        Log.i("AVISOS", "Entrou em: onAcknowledgePurchaseResponse() - Confirmação da compra.");
                    }
                };

                //listener que notifica sobre atualizações de compra
                final com.android.billingclient.api.PurchasesUpdatedListener purchasesUpdatedListener = new com.android.billingclient.api.PurchasesUpdatedListener() {
                    // Receives the result of every billing flow launched by the subscribe methods.
                    // Only an OK code with a non-null list sends orders; USER_CANCELED shows the
                    // cancel dialog; every other code is ignored without any message.
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List purchases) {

                        Log.i("AVISOS", "Entrou em: onPurchasesUpdated()");

                        //OK. SUCESSO - RESPOSTA 0
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                            //.................... SUCESSO, OBTER LISTA DE ASSINATURAS PAGAS ......................
                            Log.i("AVISOS", "ASSINOU COM SUCESSO, OBTER A LISTA DE ASSINATURAS PAGAS" );
                            Log.i("AVISOS", "Lista de Compras: " + purchases.size());

                            //verifica a lista de produtos que foram comprados
                            for (Purchase purchase : (List<Purchase>) purchases) {

                                // A purchase can carry several product ids; each one produces its
                                // own order request, so a purchase with two products would be sent
                                // twice with different sku values.
                                for (int i=0; i < purchase.getProducts().size();i++){

                                    final String sku = purchase.getProducts().get(i);

                                    // Maps the product id to the price recorded in the order; for
                                    // example a purchase of anual_mp sets 77.90. An id not listed
                                    // leaves valor_plano at the value set by the last click.
                                    Log.i("AVISOS", "Assinatura feita: " + purchase.getProducts().get(i));

                                    //verificar o valor do plano pgto para gravar nas compras de itens
                                    if (sku.equals("mensal_mp")){
                                        valor_plano = 12.99; //MENSAL
                                    } else if (sku.equals("mensal_03_2019")) {
                                        valor_plano = 24.90; //MENSAL
                                    } else if (sku.equals("trimestral_mp")) {
                                        valor_plano = 35.00; //TRIMESTRAL
                                    } else if (sku.equals("trimestral_03_2019")) {
                                        valor_plano = 67.00; //TRIMESTRAL
                                    } else if (sku.equals("semestral_mp_01")) {
                                        valor_plano = 62.00; //SEMESTRAL
                                    } else if (sku.equals("semestral_03_2019")) {
                                        valor_plano = 119.00; //SEMESTRAL
                                    } else if (sku.equals("anual_mp")) {
                                        valor_plano = 77.90; //ANUAL
                                    } else if (sku.equals("anual_03_2019")) {
                                        valor_plano = 179.00; //ANUAL
                                    }

                                    //envia o pedido para os atendentes
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Runs later on the main thread; sku and purchase are
                                            // captured per iteration, but valor_plano is the
                                            // shared field read when this runs, not when it was
                                            // posted. New purchases go straight to
                                            // sendOrderRequest, without the duplicate check used
                                            // for owned purchases.
                                            sendOrderRequest(purchase, valor_plano, sku);
                                        }
                                    });
                                }
                            }
                        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                            //RESULTADO 1 - PESSOA CANCELOU A COMPRA
                            showCancelarPgtoDialog();

                        }

                    }
                };

                // estabelece uma conexão com o Google Play.
                billingClient = BillingClient.newBuilder(getApplicationContext())
                        .setListener(purchasesUpdatedListener)
                        .enablePendingPurchases()
                        .build();

                //Começa a configurar a conexão com Google Play
                billingClient.startConnection(new com.android.billingclient.api.BillingClientStateListener() {

                    // Called when the connection attempt ends; the OK branch posts two nested
                    // steps so the connecting dialog is dismissed before loadUserProfile opens its
                    // own dialog.
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                            Log.i("AVISOS", "Conectou com sucesso (startConnection)");

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }

                                    // A second post queues loadUserProfile behind the dismissal,
                                    // so it starts only after the current main-thread message has
                                    // finished.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            //carrega o perfil e verifica o plano
                                            loadUserProfile();
                                        }
                                    });

                                }
                            });


                        }
                    }
                    // Only logs; no reconnection is attempted, so later calls on billingClient
                    // depend on the service staying connected.
                    @Override
                    public void onBillingServiceDisconnected() {
                        Log.i("AVISOS", "Tente reiniciar a conexão na próxima solicitação para Google Play chamando o método startConnection ().");
                    }
                });
            }

        };
        // The runnable only builds the client and registers callbacks, so this thread ends
        // quickly; the callbacks themselves arrive later from the billing library.
        Thread myThread = new Thread(r);
        myThread.start();
    }

    /**
     * Shows a progress dialog and, on a new thread, attaches a persistent listener to the plan
     * switches; each data change re-decides which of the eight plan layouts are visible.
     */
    private void loadPlanos(){

        final ProgressDialog progressDialog = ProgressDialog.show(TornarPremium.this, "Aguarde...", "Obtendo a lista de planos disponíveis para você...", false, true);
        progressDialog.setIcon(rodsoftware.br.com.fenvovan.R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {

                // The four boolean children mensal, tri, sem and anual under this node turn each
                // plan period on or off; every one must be present, because each value is cast to
                // boolean directly.
                planosRef = reference.getRoot().child("Config").child("planos");
                // addValueEventListener keeps firing on every change until removed, so editing the
                // node in the database updates the buttons live; onDestroy removes it using the
                // returned listener.
                planosListener = planosRef.addValueEventListener(new ValueEventListener() {
                    // On a read failure the error dialog closes the screen when confirmed; the
                    // message carries only fixed text, not the database error.
                    @Override
                    public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
                        //mensagem de ERRO e encerramento
                        showAvisoAndFinish("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista dos planos disponíveis:\n\n" , "Ok!");
                        //Remova essa tela de carregamento
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onDataChange(final DataSnapshot dataSnapshot) {

                        // Chooses the plan set by registration date against a fixed cutoff: a
                        // result of 0 or more means the user registered on or before it and sees
                        // the Mp layouts, otherwise the 03 layouts. For example, registering ten
                        // days before the cutoff gives 10, the old set.
                        if(daysBetween(usuario.getData_cadastro(),"01-05-2019") >= 0){
                            //usuário cadastrado até 01-05-2019: planos antigos
                            Log.i("AVISOS", "Planos Antigos");

                            //verifica o banco de dados se os planos estão habilitados para compra
                            //MENSAL
                            if ((boolean) dataSnapshot.child("mensal").getValue()) {
                                // In this branch each Mp layout follows its switch while its 03
                                // counterpart is always hidden, so at most four plans are visible
                                // at once.
                                layMensalMp.setVisibility(View.VISIBLE); // mensal MP
                            } else {
                                layMensalMp.setVisibility(View.GONE);
                            }
                            layMensal03.setVisibility(View.GONE);
                            //TRIMESTRAL
                            if ((boolean) dataSnapshot.child("tri").getValue()) {
                                layTrimestralMp.setVisibility(View.VISIBLE); // trimestral MP
                            } else {
                                layTrimestralMp.setVisibility(View.GONE);
                            }
                            layTrimestral03.setVisibility(View.GONE);
                            //SEMESTRAL
                            if ((boolean) dataSnapshot.child("sem").getValue()) {
                                laySemestralMp01.setVisibility(View.VISIBLE); // semestral MP
                            } else {
                                laySemestralMp01.setVisibility(View.GONE);
                            }
                            laySemestral03.setVisibility(View.GONE);
                            //ANUAL
                            if ((boolean) dataSnapshot.child("anual").getValue()) {
                                layAnualMp.setVisibility(View.VISIBLE); // anual MP
                            } else {
                                layAnualMp.setVisibility(View.GONE);
                            }
                            layAnual03.setVisibility(View.GONE);

                        } else {
                            //usuário cadastrado depois de 01-05-2019: planos novos
                            Log.i("AVISOS", "Planos Novos");

                            //verifica o banco de dados se os planos estão habilitados para compra
                            //MENSAL
                            if ((boolean) dataSnapshot.child("mensal").getValue()) {
                                // Mirror of the branch above: the 03 layouts follow the switches
                                // and the Mp layouts are hidden.
                                layMensal03.setVisibility(View.VISIBLE); // mensal
                            } else {
                                layMensal03.setVisibility(View.GONE);
                            }
                            layMensalMp.setVisibility(View.GONE);
                            //TRIMESTRAL
                            if ((boolean) dataSnapshot.child("tri").getValue()) {
                                layTrimestral03.setVisibility(View.VISIBLE); // trimestral
                            } else {
                                layTrimestral03.setVisibility(View.GONE);
                            }
                            layTrimestralMp.setVisibility(View.GONE);
                            //SEMESTRAL
                            if ((boolean) dataSnapshot.child("sem").getValue()) {
                                laySemestral03.setVisibility(View.VISIBLE); // semestral
                            } else {
                                laySemestral03.setVisibility(View.GONE);
                            }
                            laySemestralMp01.setVisibility(View.GONE);
                            //ANUAL
                            if ((boolean) dataSnapshot.child("anual").getValue()) {
                                layAnual03.setVisibility(View.VISIBLE); // anual
                            } else {
                                layAnual03.setVisibility(View.GONE);
                            }
                            layAnualMp.setVisibility(View.GONE);
                        }

                        //Dados carregados. Remova essa tela de carregamento
                        if (progressDialog != null) {
                            // Later data changes reach this line again; dismissing an already
                            // dismissed dialog has no visible effect.
                            progressDialog.dismiss();
                        }
                    }
                });
            }
        };
        Thread myThread = new Thread(r);
        myThread.start();
    }

    /**
     * Shows a dialog and starts PurchaseQueryTask on a new thread to list subscriptions already
     * owned; the task's listener dismisses the dialog through the handler after every purchase has
     * been dispatched.
     */
    private void queryPurchasesAsync() {
        final ProgressDialog purchasesDialog = ProgressDialog.show(TornarPremium.this, "Aguarde...", "Verificando se há compras já realizadas...", false, true);
        purchasesDialog.setIcon(rodsoftware.br.com.fenvovan.R.mipmap.ic_launcher);
        purchasesDialog.setCancelable(false);
        purchasesDialog.show();

        final Handler handler = new Handler();
        // listagem de todos os produtos que já foram comprados
        final Runnable r = new PurchaseQueryTask(this,handler,purchasesDialog);
        final Thread myThread = new Thread(r);
        myThread.start();
    }

    /**
     * Reads the profile once and decides whether buying is allowed: statuses VISITANTE, VENCIDO or
     * PAGAMENTO RECUSADO load the plans and look up owned purchases, any other status shows the
     * already-premium dialog, and a missing profile closes the screen.
     */
    private void loadUserProfile() {

        ProgressDialog progressDialog = null;
        // The dialog is only created while the activity is not finishing, because a dialog on a
        // finishing activity can fail to show; loginDialog may therefore be null and is checked
        // before dismissal.
        if (!isFinishing()) {
            progressDialog = ProgressDialog.show(TornarPremium.this, "Aguarde...", "Obtendo dados do seu perfil...", false, true);
            progressDialog.setIcon(rodsoftware.br.com.fenvovan.R.mipmap.ic_launcher);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        final ProgressDialog loginDialog = progressDialog;

        final Handler handler = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {

                // Single-value read, so the listener is removed after one callback and needs no
                // cleanup in onDestroy.
                reference.getRoot().child("Usuarios").child(user.getUid()).child("Dados_usuario").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        //DADOS CARREGADOS
                        if (dataSnapshot.exists()) {

                            //obtendo os dados do Firebase
                            usuario = dataSnapshot.getValue(Usuario.class);

                            // getPlano must not be null here; for example, a profile with plan
                            // VENCIDO passes this check, while one with any other non-null value
                            // goes to the else branch.
                            if (usuario.getPlano().equals("VISITANTE") ||
                                    usuario.getPlano().equals("VENCIDO") ||
                                    usuario.getPlano().equals("PAGAMENTO RECUSADO")) {

                                //Permissão para fazer a compra

                                //obtém a lista dos planos disponíveis para o usuário
                                loadPlanos();

                                //verifica pedidos que já foram pagos
                                queryPurchasesAsync();

                            } else {
                                //já possui um plano ativo

                                //mensagem de AVISO e encerramento
                                showUsuarioPremiumDialog();

                            }

                        } else {
                            //mensagem de AVISO e encerramento
                            showAvisoAndFinish("Sem dados!", "Não podemos continuar pois não foi possível obter seus dados do perfil.", "Ok!");
                        }

                        //Dados carregados. Remova essa tela de carregamento
                        if (loginDialog != null) {
                            // Reached in both the found and missing branches, after the outcome
                            // dialog or the next steps have been started.
                            if (loginDialog.isShowing()) {
                                loginDialog.dismiss();
                            }
                        }
                    }

                    // Unlike the missing-profile case, a read error keeps the screen open, leaving
                    // all plan layouts hidden because loadPlanos never runs.
                    @Override
                    public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
                        //mensagem de ERRO
                        showAviso("Ops, um erro :(", "Ocorreu um erro ao tentar obter dados do seu perfil:\n\n" + databaseError.getMessage(), "Ok!");

                        //Remova essa tela de carregamento
                        if (loginDialog != null) {
                            if (loginDialog.isShowing()) {
                                loginDialog.dismiss();
                            }
                        }

                    }
                });
            }
        };
        Thread myThread = new Thread(r);
        myThread.start();
    }

    /**
     * Called from PurchaseDispatchTask for each owned purchase; shows a dialog and runs
     * PendingOrderCheckTask on a new thread to see whether an order with the same Google order id
     * already exists before sending a new one.
     */
    final void checkPendingOrders(final Purchase purchase, final Double valor_plano, final String sku){

        final ProgressDialog dialog = ProgressDialog.show(TornarPremium.this, "Aguarde...", "Verificando pedidos em análise...", false, true);
        dialog.setIcon(rodsoftware.br.com.fenvovan.R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        final Handler handler = new Handler();
        Runnable r = new PendingOrderCheckTask(this,purchase,dialog,valor_plano,sku);
        Thread myThread = new Thread(r);
        myThread.start();

    }

    /**
     * Entry point for writing an order: shows a non-cancelable dialog and runs OrderRequestTask on
     * a new thread; OrderRequestListener dismisses the dialog when the write completes, successful
     * or not.
     */
    final void sendOrderRequest(final Purchase purchase, final Double valor_pay, final String sku){

        final ProgressDialog dialog = ProgressDialog.show(TornarPremium.this, "Aguarde...", "Enviando seu pedido para nossos atendentes...", false, true);
        dialog.setIcon(rodsoftware.br.com.fenvovan.R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Handler handler = new Handler();
        Runnable r = new OrderRequestTask(this,purchase,sku,valor_pay,dialog);
        Thread myThread = new Thread(r);
        myThread.start();
    }

    //consome o item comprado e confirma a compra se ainda não foi confirmada
    final void consumePurchase(Purchase purchase){
        // Consumes the purchase by its token, then, inside the consume callback and whatever its
        // result, acknowledges the purchase when the Purchase object reports it unacknowledged.
        com.android.billingclient.api.ConsumeParams consumeParams =
                com.android.billingclient.api.ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        com.android.billingclient.api.ConsumeResponseListener listener = new com.android.billingclient.api.ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {

                Log.i("AVISOS", "Entrou em: onConsumeResponse()");
                Log.i("AVISOS", "billingResult.getResponseCode() = " + billingResult.getResponseCode());

                // A non-OK consume result only changes what is logged; the acknowledgement below
                // still runs.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.i("AVISOS", "Lide com o sucesso da operação de consumo");
                    Log.i("AVISOS", "Confirmou a entrega do produto para a Google Play");
                }

                //CONFIRMAÇÃO DE COMPRA (PURCHASE)
                Log.i("AVISOS", "Status de confirmação da compra: " + purchase.isAcknowledged());

                // The flag comes from the Purchase object passed in, as it was when the billing
                // library returned it, not from a fresh query.
                if (!purchase.isAcknowledged()) {
                    //Reconhecer a compra
                    com.android.billingclient.api.AcknowledgePurchaseParams acknowledgePurchaseParams =
                            com.android.billingclient.api.AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    // Uses the listener field set in connectBillingClient, whose callback only
                    // logs.
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                    Log.i("AVISOS", "Confirmou a assinatura realizada");

                }

            }
        };
        // Asynchronous; consumePurchase returns at once and the callback above runs when Google
        // Play answers.
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Joins the names of the device's accounts of type com.google, one per line with no trailing
     * newline; two accounts a and b give a, newline, b. No accounts, or any exception such as a
     * missing permission, gives an empty string.
     */
    final String getGoogleAccountsEmails(){
        String emails="";
        try{
            Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
            if(accounts.length>0){
                for(int i=0;i<accounts.length;i++){
                    Account account=accounts[i];
                    // The last account gets no newline: for three accounts separators are added
                    // after the first and second only.
                    emails = emails+(i+1==accounts.length?account.name:account.name+"\n");
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            return "";
        }
        return emails;
    }

    /*
     * CUSTOM DIALOG ##################### CUSTOM DIALOG ###################### CUSTOM DIALOG
     */
//PEDIDO DE LIBERAÇÃO ENVIADO
    final void showPedidoLiberacaoDialog(){

        // Shown after an order is saved; it cannot be dismissed by back or an outside touch, and
        // its OK button closes both the dialog and the screen.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(rodsoftware.br.com.fenvovan.R.layout.custom_pedido_liberacao);
        dialog.setCancelable(false);

        //layouts da UI
        Button ok = (Button) dialog.findViewById(rodsoftware.br.com.fenvovan.R.id.btnCustPedidoLib_Ok);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                finish();
            }
        });

        dialog.show();

    }

    //PEDIR TELEFONE DE CONTATO
    private void showPedirTelefoneDialog(){

        // Cancelable dialog with no button wiring here; the user closes it by back or an outside
        // touch and then fills the phone fields before clicking a plan again.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(rodsoftware.br.com.fenvovan.R.layout.custom_msg_pedir_telefone_contato);
        dialog.setCancelable(true);

        dialog.show();

    }

    //CANCELAR
    private void showCancelarPgtoDialog(){

        // Shown when the billing flow returns USER_CANCELED; its chat link opens ChatSuport on top
        // of this screen without finishing it.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(rodsoftware.br.com.fenvovan.R.layout.custom_cancelar_pgto_google_play);
        dialog.setCancelable(true);
        dialog.show();

        LinearLayout cancel = (LinearLayout) dialog.findViewById(rodsoftware.br.com.fenvovan.R.id.layMsgCanPgtGP_Chat);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), ChatSuport.class);
                startActivity(i);
            }

        });

    }

    //USUÁRIO JÁ POSSUI PLANO
    private void showUsuarioPremiumDialog(){

        // Shown when the profile already has an active plan; both buttons finish the screen, the
        // cancel one after opening the same help page as layCancelarPlano.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(rodsoftware.br.com.fenvovan.R.layout.custom_usuario_premium);
        dialog.setCancelable(false);

        LinearLayout ok = (LinearLayout) dialog.findViewById(rodsoftware.br.com.fenvovan.R.id.layMsgUserPremium_Ok);
        LinearLayout cancel = (LinearLayout) dialog.findViewById(rodsoftware.br.com.fenvovan.R.id.layMsgUserPremium_Cancelar);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //-------------------------
                finish();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //-------------------------
                String url = "https://support.google.com/googleplay/workflow/9827184?hl=pt-BR";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
                finish();
            }
        });
        dialog.show();

    }

    //GPA DUPLICADA
    final void showGpaDuplicadaDialog(){

        // Shown when a matching order is marked DUPLA_CONTA; both choices finish the screen, one
        // after opening ChatSuport.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(rodsoftware.br.com.fenvovan.R.layout.custom_msg_gpa_duplicada);
        dialog.setCancelable(true);
        dialog.show();

        LinearLayout ir_chat = (LinearLayout) dialog.findViewById(rodsoftware.br.com.fenvovan.R.id.layMsgGPADup_IrChat);
        LinearLayout depois = (LinearLayout) dialog.findViewById(rodsoftware.br.com.fenvovan.R.id.layMsgGPADup_Depois);

        ir_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), ChatSuport.class);
                startActivity(i);
                dialog.dismiss();
                finish();

            }
        });
        depois.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //-------------------------
                finish();
            }
        });

    }

    //simples mensagem de alerta com um OK
    final void showAviso(String titulo, String msg, String info_msg){
        // Generic message with a single OK that only closes the dialog, so the screen stays open;
        // used for database and order-write errors.
        final Dialog dialog = new Dialog(TornarPremium.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(rodsoftware.br.com.fenvovan.R.layout.custom_msg_aviso);
        dialog.setCancelable(false);

        LinearLayout ok = (LinearLayout) dialog.findViewById(rodsoftware.br.com.fenvovan.R.id.layoutMsgAviso_OK);

        TextView titulo_aviso = (TextView) dialog.findViewById(rodsoftware.br.com.fenvovan.R.id.campoMsgAviso_Titulo);
        TextView msg_aviso = (TextView) dialog.findViewById(rodsoftware.br.com.fenvovan.R.id.campoMsgAviso_Msg);
        TextView info_btn = (TextView) dialog.findViewById(rodsoftware.br.com.fenvovan.R.id.campoMsgAviso_MsgButton);

        titulo_aviso.setText(titulo);
        msg_aviso.setText(msg);
        info_btn.setText(info_msg);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
    private void showAvisoAndFinish(String titulo, String msg, String info_msg){
        // Same layout as showAviso, but confirming also finishes the screen; used where the screen
        // cannot continue, such as a missing profile or a failed plan read.
        final Dialog dialog = new Dialog(TornarPremium.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(rodsoftware.br.com.fenvovan.R.layout.custom_msg_aviso);
        dialog.setCancelable(false);

        LinearLayout ok = (LinearLayout) dialog.findViewById(rodsoftware.br.com.fenvovan.R.id.layoutMsgAviso_OK);

        TextView titulo_aviso = (TextView) dialog.findViewById(rodsoftware.br.com.fenvovan.R.id.campoMsgAviso_Titulo);
        TextView msg_aviso = (TextView) dialog.findViewById(rodsoftware.br.com.fenvovan.R.id.campoMsgAviso_Msg);
        TextView info_btn = (TextView) dialog.findViewById(rodsoftware.br.com.fenvovan.R.id.campoMsgAviso_MsgButton);

        titulo_aviso.setText(titulo);
        msg_aviso.setText(msg);
        info_btn.setText(info_msg);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                finish();
            }
        });

        dialog.show();
    }

    //AGUARDE LIBERAÇÃO
    final void showAguardeAnaliseDialog(){

        // Shown when the purchase already has an order under review; both the chat and the wait
        // option finish the screen, so no new order is sent.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(rodsoftware.br.com.fenvovan.R.layout.custom_msg_aguarde_analise_pgto);
        dialog.setCancelable(false);

        dialog.show();


        LinearLayout chat = (LinearLayout) dialog.findViewById(rodsoftware.br.com.fenvovan.R.id.layMsgAguarPgto_Chat);
        LinearLayout aguardar = (LinearLayout) dialog.findViewById(rodsoftware.br.com.fenvovan.R.id.layMsgAguarPgto_Aguardar);

        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // abre o chat de atendimento
                Intent i = new Intent(getApplicationContext(), ChatSuport.class);
                startActivity(i);
                dialog.dismiss();
                finish();

            }
        });
        aguardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //apenas fecha a mensagem
                dialog.dismiss();
                finish();

            }
        });

    }

/**************************************************************** MENSAL *****************************************************************/

    /*************** MENSAL MP ***************/
    private void subscribeMensalMp() {

        // montar a lista para solicitar o produto
        ImmutableList productList = ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("mensal_mp")
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build()
        );

        // The query asks for one subscription product by id; the billing flow below is launched
        // only from the callback, after its details arrive.
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams
                        .newBuilder().setProductList(productList)
                        .build();

        // Runs when Google Play answers; the billing result code is not checked, and the loop
        // picks the entry whose id matches.
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new com.android.billingclient.api.ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List productDetailsList) {

                // Processar o resultado.
                Log.i("AVISOS", "Detalhes do PRODUTO: " + "mensal_mp");
                Log.i("AVISOS", "Selecionar a assinatura: " + "mensal_mp");

                // If no entry matches, productDetails keeps whatever it held before, from an
                // earlier query or null.
                for (int i = 0; i < productDetailsList.size(); i++) {

                    if (((ProductDetails) productDetailsList.get(i)).getProductId().equals("mensal_mp")) {
                        productDetails = (ProductDetails) productDetailsList.get(i);
                    }
                }

                // Takes the first subscription offer of the product; the billing flow needs its
                // token to know which offer is bought.
                String offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();

                ImmutableList productDetailsParamsList =
                        ImmutableList.of(
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(productDetails)
                                        .setOfferToken(offerToken)
                                        .build()
                        );

                // Iniciar o fluxo de compra
                BillingFlowParams billingFlowParams =
                        BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(productDetailsParamsList)
                                .build();

                // Opens the Play purchase sheet; the outcome is delivered to
                // purchasesUpdatedListener in connectBillingClient, not returned here.
                billingClient.launchBillingFlow(TornarPremium.this, billingFlowParams);
            }
        });
    }

    /*************** MENSAL03 ***************/
    private void subscribeMensal03() {

        // montar a lista para solicitar o produto
        ImmutableList productList = ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("mensal_03_2019")
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build()
        );

        // Reached only from layMensal03, which loadPlanos shows only in the new-plans branch; a
        // completed purchase is recorded at 24.90 by onPurchasesUpdated. Otherwise the same flow
        // as subscribeMensalMp.
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams
                        .newBuilder().setProductList(productList)
                        .build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new com.android.billingclient.api.ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List productDetailsList) {

                // Processar o resultado.
                Log.i("AVISOS", "Detalhes do PRODUTO: " + "mensal_03_2019");
                Log.i("AVISOS", "Selecionar a assinatura: " + "mensal_03_2019");

                for (int i = 0; i < productDetailsList.size(); i++) {

                    if (((ProductDetails) productDetailsList.get(i)).getProductId().equals("mensal_03_2019")) {
                        productDetails = (ProductDetails) productDetailsList.get(i);
                    }
                }

                String offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();

                ImmutableList productDetailsParamsList =
                        ImmutableList.of(
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(productDetails)
                                        .setOfferToken(offerToken)
                                        .build()
                        );

                // Iniciar o fluxo de compra
                BillingFlowParams billingFlowParams =
                        BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(productDetailsParamsList)
                                .build();

                billingClient.launchBillingFlow(TornarPremium.this, billingFlowParams);
            }
        });
    }
/**************************************************************** MENSAL *****************************************************************/

/**************************************************************** TRIMESTRAL *****************************************************************/

    /*************** TRIMESTRAL MP ***************/
    private void subscribeTrimestralMp() {

        // montar a lista para solicitar o produto
        ImmutableList productList = ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("trimestral_mp")
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build()
        );

        // Reached from layTrimestralMp, shown only in the old-plans branch when the tri switch is
        // on; a completed purchase is recorded at 35.00.
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams
                        .newBuilder().setProductList(productList)
                        .build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new com.android.billingclient.api.ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List productDetailsList) {

                // Processar o resultado.
                Log.i("AVISOS", "Detalhes do PRODUTO: " + "trimestral_mp");
                Log.i("AVISOS", "Selecionar a assinatura: " + "trimestral_mp");

                for (int i = 0; i < productDetailsList.size(); i++) {

                    if (((ProductDetails) productDetailsList.get(i)).getProductId().equals("trimestral_mp")) {
                        productDetails = (ProductDetails) productDetailsList.get(i);
                    }
                }

                String offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();

                ImmutableList productDetailsParamsList =
                        ImmutableList.of(
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(productDetails)
                                        .setOfferToken(offerToken)
                                        .build()
                        );

                // Iniciar o fluxo de compra
                BillingFlowParams billingFlowParams =
                        BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(productDetailsParamsList)
                                .build();

                billingClient.launchBillingFlow(TornarPremium.this, billingFlowParams);
            }
        });
    }

    /*************** TRIMESTRAL03 ***************/
    private void subscribeTrimestral03() {

        // montar a lista para solicitar o produto
        ImmutableList productList = ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("trimestral_03_2019")
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build()
        );

        // Reached from layTrimestral03, shown only in the new-plans branch when the tri switch is
        // on; a completed purchase is recorded at 67.00.
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams
                        .newBuilder().setProductList(productList)
                        .build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new com.android.billingclient.api.ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List productDetailsList) {

                // Processar o resultado.
                Log.i("AVISOS", "Detalhes do PRODUTO: " + "trimestral_03_2019");
                Log.i("AVISOS", "Selecionar a assinatura: " + "trimestral_03_2019");

                for (int i = 0; i < productDetailsList.size(); i++) {

                    if (((ProductDetails) productDetailsList.get(i)).getProductId().equals("trimestral_03_2019")) {
                        productDetails = (ProductDetails) productDetailsList.get(i);
                    }
                }

                String offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();

                ImmutableList productDetailsParamsList =
                        ImmutableList.of(
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(productDetails)
                                        .setOfferToken(offerToken)
                                        .build()
                        );

                // Iniciar o fluxo de compra
                BillingFlowParams billingFlowParams =
                        BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(productDetailsParamsList)
                                .build();

                billingClient.launchBillingFlow(TornarPremium.this, billingFlowParams);
            }
        });
    }

/**************************************************************** TRIMESTRAL *****************************************************************/

/**************************************************************** SEMESTRAL *****************************************************************/

    /*************** SEMESTRAL MP 01 ***************/
    private void subscribeSemestralMp01() {

        // montar a lista para solicitar o produto
        ImmutableList productList = ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("semestral_mp_01")
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build()
        );

        // Reached from laySemestralMp01 in the old-plans branch when the sem switch is on; a
        // completed purchase is recorded at 62.00.
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams
                        .newBuilder().setProductList(productList)
                        .build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new com.android.billingclient.api.ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List productDetailsList) {

                // Processar o resultado.
                Log.i("AVISOS", "Detalhes do PRODUTO: " + "semestral_mp_01");
                Log.i("AVISOS", "Selecionar a assinatura: " + "semestral_mp_01");

                for (int i = 0; i < productDetailsList.size(); i++) {

                    if (((ProductDetails) productDetailsList.get(i)).getProductId().equals("semestral_mp_01")) {
                        productDetails = (ProductDetails) productDetailsList.get(i);
                    }
                }

                String offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();

                ImmutableList productDetailsParamsList =
                        ImmutableList.of(
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(productDetails)
                                        .setOfferToken(offerToken)
                                        .build()
                        );

                // Iniciar o fluxo de compra
                BillingFlowParams billingFlowParams =
                        BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(productDetailsParamsList)
                                .build();

                billingClient.launchBillingFlow(TornarPremium.this, billingFlowParams);
            }
        });
    }

    /*************** SEMESTRAL03 ***************/
    private void subscribeSemestral03() {

        // montar a lista para solicitar o produto
        ImmutableList productList = ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("semestral_03_2019")
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build()
        );

        // Reached from laySemestral03 in the new-plans branch when the sem switch is on; a
        // completed purchase is recorded at 119.00.
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams
                        .newBuilder().setProductList(productList)
                        .build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new com.android.billingclient.api.ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List productDetailsList) {

                // Processar o resultado.
                Log.i("AVISOS", "Detalhes do PRODUTO: " + "semestral_03_2019");
                Log.i("AVISOS", "Selecionar a assinatura: " + "semestral_03_2019");

                for (int i = 0; i < productDetailsList.size(); i++) {

                    if (((ProductDetails) productDetailsList.get(i)).getProductId().equals("semestral_03_2019")) {
                        productDetails = (ProductDetails) productDetailsList.get(i);
                    }
                }

                String offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();

                ImmutableList productDetailsParamsList =
                        ImmutableList.of(
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(productDetails)
                                        .setOfferToken(offerToken)
                                        .build()
                        );

                // Iniciar o fluxo de compra
                BillingFlowParams billingFlowParams =
                        BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(productDetailsParamsList)
                                .build();

                billingClient.launchBillingFlow(TornarPremium.this, billingFlowParams);
            }
        });
    }

/**************************************************************** SEMESTRAL *****************************************************************/
/**************************************************************** ANUAL *****************************************************************/

    /*************** ANUAL MP ***************/
    private void subscribeAnualMp() {

        // montar a lista para solicitar o produto
        ImmutableList productList = ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("anual_mp")
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build()
        );

        // Reached from layAnualMp, shown only in the old-plans branch when the anual switch is on;
        // a completed purchase is recorded at 77.90.
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams
                        .newBuilder().setProductList(productList)
                        .build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new com.android.billingclient.api.ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List productDetailsList) {

                // Processar o resultado.
                Log.i("AVISOS", "Detalhes do PRODUTO: " + "anual_mp");
                Log.i("AVISOS", "Selecionar a assinatura: " + "anual_mp");

                for (int i = 0; i < productDetailsList.size(); i++) {

                    if (((ProductDetails) productDetailsList.get(i)).getProductId().equals("anual_mp")) {
                        productDetails = (ProductDetails) productDetailsList.get(i);
                    }
                }

                String offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();

                ImmutableList productDetailsParamsList =
                        ImmutableList.of(
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(productDetails)
                                        .setOfferToken(offerToken)
                                        .build()
                        );

                // Iniciar o fluxo de compra
                BillingFlowParams billingFlowParams =
                        BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(productDetailsParamsList)
                                .build();

                billingClient.launchBillingFlow(TornarPremium.this, billingFlowParams);
            }
        });
    }

    /*************** ANUAL03 ***************/
    private void subscribeAnual03() {

        // montar a lista para solicitar o produto
        ImmutableList productList = ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("anual_03_2019")
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build()
        );

        // Reached from layAnual03 in the new-plans branch when the anual switch is on; a completed
        // purchase is recorded at 179.00.
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams
                        .newBuilder().setProductList(productList)
                        .build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new com.android.billingclient.api.ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List productDetailsList) {

                // Processar o resultado.
                Log.i("AVISOS", "Detalhes do PRODUTO: " + "anual_03_2019");
                Log.i("AVISOS", "Selecionar a assinatura: " + "anual_03_2019");

                for (int i = 0; i < productDetailsList.size(); i++) {

                    if (((ProductDetails) productDetailsList.get(i)).getProductId().equals("anual_03_2019")) {
                        productDetails = (ProductDetails) productDetailsList.get(i);
                    }
                }

                String offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();

                ImmutableList productDetailsParamsList =
                        ImmutableList.of(
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(productDetails)
                                        .setOfferToken(offerToken)
                                        .build()
                        );

                // Iniciar o fluxo de compra
                BillingFlowParams billingFlowParams =
                        BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(productDetailsParamsList)
                                .build();

                billingClient.launchBillingFlow(TornarPremium.this, billingFlowParams);
            }
        });
    }

/**************************************************************** ANUAL *****************************************************************/


    @Override
    protected void onDestroy() {
        // super.onDestroy runs first; the listener removal afterwards needs only the two stored
        // fields.
        super.onDestroy();

        // planosRef is null when loadPlanos never ran, for example for users who already have a
        // plan, and then there is no listener to remove.
        if(planosRef != null){
            planosRef.removeEventListener(planosListener);
            Log.i("AVISOS", "Destruiu o listener Planos");
        }
    }

    /**
     * Builds one Contratar_GooglePlay order from the purchase, the signed-in user and the contact
     * fields, and writes it under Contratar_GP keyed by the user's uid and then a fresh random id,
     * so every call creates a new record even for the same purchase.
     */
    static class OrderRequestTask implements Runnable {
	
    	/**
    	 * The activity whose user, reference, contact fields and helper methods fill the order.
    	 */
    	final TornarPremium this$0;
	
    	final Purchase val$purchase;
	
    	final String val$sku;
    	final Double val$valor_pay;
    	final ProgressDialog val$dialog;
	
    	/**
    	 * Parameter order is purchase, sku, price, dialog, unlike PendingOrderCheckTask, so call
    	 * sites must match this order.
    	 */
    	OrderRequestTask(TornarPremium param1, Purchase param2, String param3, Double param4, ProgressDialog arg5) {
		
    		super();
		
    		this.this$0 = param1;
    		this.val$purchase = param2;
    		this.val$sku = param3;
    		this.val$valor_pay = param4;
    		this.val$dialog = arg5;
    	}

    	@Override
    	public void run() {
		
    		Contratar_GooglePlay pedido = new Contratar_GooglePlay();
		
    		//instanciar o UUID <= 36 caracteres
    		pedido.setUid(UUID.randomUUID().toString());
		
    		//uid_user
    		pedido.setUid_user(this.this$0.user.getUid());
		
    		// Date and time come from the device clock at write time, not from the purchase; the
    		// purchase's own time is stored separately through setTime.
    		pedido.setData(this.this$0.getCurrentDate());
		
    		//se existir dados do contato, preencha
    		if (this.this$0.campoDdd.getText().length() > 0
    				|| this.this$0.campoTel.getText().length() > 0){

    			// Either field being non-empty is enough: with area code 11 and an empty phone the
    			// order stores the fixed prefix plus 11 and an empty phone.
    			pedido.setDdd("(V5.0)" + this.this$0.campoDdd.getText().toString());
    			pedido.setTel(this.this$0.campoTel.getText().toString());

    		} else {

    			// Placeholder used when both fields are empty, which can happen for owned
    			// purchases dispatched by queryPurchasesAsync, since that path does not pass
    			// through the click-handler phone check.
    			pedido.setDdd("(V5.0)" + "00");
    			pedido.setTel("AUTO CONTRATAR");
    		}
		
    		//email
    		pedido.setEmail(this.this$0.user.getEmail());
		
    		//email_vinc
    		pedido.setEmail_vinc(this.this$0.getGoogleAccountsEmails());
		
    		pedido.setHora(this.this$0.getCurrentTime());
		
    		//nome
    		pedido.setNome(this.this$0.user.getDisplayName());
		
    		//order_id
    		pedido.setOrder_id(
    				val$purchase.getOrderId()
    				);
		
    		//pay_load
    		pedido.setPay_load(
    				val$purchase.getDeveloperPayload()
    				);
		
    		//plano
    		pedido.setPlano(this.val$sku);
		
    		//purchaseState
    		if (val$purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
			
    			// The numeric state from the billing library is kept and a label appended, for
    			// example the PURCHASED code followed by " - COMPRADO".
    			pedido.setPurchase_state(
    					val$purchase.getPurchaseState() + " - COMPRADO"
    					);
			
    		} else if (val$purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
			
    			pedido.setPurchase_state(
    					val$purchase.getPurchaseState() + " - PENDENTE"
    					);
			
    		} else if (val$purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE
    				|| ((val$purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED)
    						&& (val$purchase.getPurchaseState() != Purchase.PurchaseState.PENDING))) {
			
    			// Reached for UNSPECIFIED_STATE and any other value that is neither PURCHASED nor
    			// PENDING, so every purchase gets exactly one label.
    			pedido.setPurchase_state(
    					val$purchase.getPurchaseState() + " - DESCONHECIDO"
    					);
    		}
		
    		//sku
    		pedido.setSku(
    				this.val$sku
    				);
		
    		//status_pedido
    		pedido.setStatus_pedido(
    				"EM ANALISE"
    				);
		
    		//time
    		pedido.setTime(
    				val$purchase.getPurchaseTime());
		
    		// Every order is typed as a subscription; with the fixed EM ANALISE status set above,
    		// this is the record that PendingOrderListener later matches on.
    		pedido.setType("subs");
		
    		//valor_pay
    		pedido.setValor(
    				this.val$valor_pay
    				);
		
    		//token
    		pedido.setToken(
    				val$purchase.getPurchaseToken()
    				);
		
    		//grava o pedido em Contratar_GP/<uid do usuário>/<uid do pedido>
    		this.this$0.reference.child("Contratar_GP").child(this.this$0.user.getUid())
    		.child(pedido.getUid())
    		.setValue(pedido)
    		.addOnCompleteListener(new OrderRequestListener(this));
		
    	}

        /**
         * Completion callback of the order write; Firebase task listeners added without an
         * executor run on the main thread, so it can dismiss the dialog and show dialogs directly.
         */
        static class OrderRequestListener implements OnCompleteListener {
	
        	final OrderRequestTask this$1;
	
        	OrderRequestListener(
        			OrderRequestTask arg1) {
        		super();
        		this.this$1 = arg1;
        	}

        	@Override
        	public void onComplete(Task task) {
		
        		// On success the order is confirmed to the user first, then the purchase is
        		// consumed and acknowledged only if it is in PURCHASED state; a PENDING purchase
        		// is saved but left unconsumed.
        		if (task.isSuccessful()) {

        			this.this$1.val$dialog.dismiss();
			
        			//Notificar que o pedido foi enviado
        			this.this$1.this$0.showPedidoLiberacaoDialog();

        			//compra concluída: consome e confirma a compra
        			if (this.this$1.val$purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
        				this.this$1.this$0.consumePurchase(this.this$1.val$purchase);
        			}
			
        		} else {

        			// On failure nothing is consumed or acknowledged, so the purchase is left as
        			// it was.
        			this.this$1.val$dialog.dismiss();
			
        			//notifica que houve um erro
        			this.this$1.this$0.showAviso("Ops, um erro :("
        					, "Ocorreu um erro ao solicitar o pedido em nossos servidores:\n" + task.getException().getMessage()
        					, "Ok, vou informar a equipe!"
        					);

        		}
        	}
        }
    }

    /**
     * Looks up existing orders of this user with the same Google order id and either shows the
     * matching status dialog or sends a new order through sendOrderRequest.
     */
    static class PendingOrderCheckTask implements Runnable {
	
    	final TornarPremium this$0;
    	final Purchase val$purchase;
    	final ProgressDialog val$dialog;
    	final Double val$valor_plano;
    	final String val$sku;
	
    	/**
    	 * Filled by PendingOrderListener with every record the query returns; each new task starts
    	 * with an empty list.
    	 */
    	List pedidos = new ArrayList<Contratar_GooglePlay>();
    	String orderId = "";
    	/**
    	 * Set once a matching order under review or flagged DUPLA_CONTA is found; it stops the
    	 * listener from sending a second order for the same purchase.
    	 */
    	boolean alreadySent = false;
	
    	PendingOrderCheckTask(TornarPremium param1, Purchase param2, ProgressDialog param3, Double arg4, String arg5) {
		
    		super();
		
    		this.this$0 = param1;
    		this.val$purchase = param2;
    		this.val$dialog = param3;
    		this.val$valor_plano = arg4;
    		this.val$sku = arg5;
    	}

    	@Override
    	public void run() {
    		Log.i("AVISOS", "Verificando os pedidos em análise...");
		
    		// orderId
    		this.orderId = this.val$purchase.getOrderId();
    		Log.i("AVISOS", "GPA: " + this.orderId);
		
    		// Filters Contratar_GP/<uid> on the order_id child, so only records written by
    		// OrderRequestTask with this same order id come back; the read happens once.
    		this.this$0.reference.getRoot().child("Contratar_GP").child(this.this$0.user.getUid())
    			.orderByChild("order_id")
    			.equalTo(this.orderId)
    			.addListenerForSingleValueEvent(new PendingOrderListener(this));
		
    	}

        static class PendingOrderListener implements ValueEventListener {
	
        	final PendingOrderCheckTask this$1;
	
        	PendingOrderListener(PendingOrderCheckTask param1) {
		
        		super();
		
        		this.this$1 = param1;
        	}

        	/**
        	 * A failed read shows a message and dismisses the dialog but sends no order.
        	 */
        	@Override
        	public void onCancelled(com.google.firebase.database.DatabaseError arg0) {
        		this.this$1.this$0.showAviso("Ops, um erro :("
        				, "Ocorreu um erro ao tentar obter a lista de pedidos em análise:\n" + arg0.getMessage()
        				, "Ok!");
		
        		if (this.this$1.val$dialog.isShowing()) {
        			this.this$1.val$dialog.dismiss();
        		}
        	}

        	@Override
        	public void onDataChange(DataSnapshot arg0) {
        		//add itens na lista
        		for (final DataSnapshot postSnapshot : arg0.getChildren()) {

        			// Each child is mapped to Contratar_GooglePlay, so stored records must match
        			// its fields for getOrder_id and getStatus_pedido to be filled.
        			final Contratar_GooglePlay itemDialog = postSnapshot.getValue(Contratar_GooglePlay.class);
        			this.this$1.pedidos.add(itemDialog);

        		}
		
        		// Non-empty list: a new order is sent only if no record matches with an EM ANALISE
        		// or DUPLA_CONTA status; a record with the same order id in any other status does
        		// not block sending.
        		if (this.this$1.pedidos.size() > 0) {//existe uma lista para verificar
        			for (int i=0;i<this.this$1.pedidos.size();i++){
				
        				// The order id is compared again although the query already filtered on
        				// it; the status then decides which dialog is shown.
        				if ((((Contratar_GooglePlay) this.this$1.pedidos.get(i)).getOrder_id()
        						.equals(this.this$1.orderId))
        						&&
        						(((((Contratar_GooglePlay) this.this$1.pedidos.get(i)).getStatus_pedido()
        						.equals("EM ANALISE"))
        						||
        						(((Contratar_GooglePlay) this.this$1.pedidos.get(i)).getStatus_pedido()
        								.equals("DUPLA_CONTA"))))){ //pedido já existe em nossos servidores (mesmo order_id)

        					//pedido ainda aguardando liberação
        					if (((Contratar_GooglePlay) this.this$1.pedidos.get(i)).getStatus_pedido().equals("EM ANALISE")){
        						this.this$1.this$0.showAguardeAnaliseDialog();
        					}

        					//notificar que a dupla conta foi encontrada
        					if (((Contratar_GooglePlay) this.this$1.pedidos.get(i)).getStatus_pedido().equals("DUPLA_CONTA")){
        						this.this$1.this$0.showGpaDuplicadaDialog();
        					}

        					//marcar como enviado para não enviar mais solicitações
        					this.this$1.alreadySent = true;

        					// Stops at the first match, so only one dialog is shown even when
        					// several records qualify.
        					break;
        				}
        			}

        			if (this.this$1.val$dialog.isShowing()) {
        				this.this$1.val$dialog.dismiss();
        			}

        			if (this.this$1.alreadySent){
        				Log.i("AVISOS", "Pedido já enviado para a equipe de suporte.");
        			} else {
        				//solicitar a liberação
        				this.this$1.this$0.sendOrderRequest(
        						this.this$1.val$purchase
        						, this.this$1.val$valor_plano
        						, this.this$1.val$sku);
        			}
        		} else {
			
        			// Empty result: no earlier order exists for this order id, so the request is
        			// sent after the dialog is dismissed.
        			if (this.this$1.val$dialog.isShowing()) {
        				this.this$1.val$dialog.dismiss();
        			}
			
			
        			//solicitar a liberação
        			this.this$1.this$0.sendOrderRequest(this.this$1.val$purchase
        					, this.this$1.val$valor_plano
        					, this.this$1.val$sku);
        		}
        	}
        }
    }

    /**
     * Runs the owned-subscription query on its own thread; its listener consumes unacknowledged
     * purchases, picks a price from each purchase's first product id and dispatches each one to
     * checkPendingOrders.
     */
    static class PurchaseQueryTask implements Runnable {

    	final TornarPremium this$0;
    	final Handler val$handler;
    	final ProgressDialog val$purchasesDialog;
	
    	/**
    	 * Price shared by all purchases in one query result; it starts at 0.0, and a product id
    	 * outside the eight known ones leaves the previous value.
    	 */
    	Double valorPlano = 0.0;
	
    	PurchaseQueryTask(TornarPremium param1, Handler arg2, ProgressDialog arg3) {
		
    		super();
		
    		this.this$0 = param1;
    		this.val$handler = arg2;
    		this.val$purchasesDialog = arg3;
    	}

    	@Override
    	public void run() {
		
    		Log.i("AVISOS", "Entrou em: Lista_Itens_Comprados()...");
		
    		// Asks only for subscriptions, matching the SUBS type used by the subscribe methods,
    		// so one-time products are not listed.
    		this.this$0.billingClient.queryPurchasesAsync(
    				QueryPurchasesParams.newBuilder().setProductType("subs").build()
            		, new PurchaseQueryListener(this));
    	}

        /**
         * Callback for the owned-subscription query; the order checks and the dialog dismissal are
         * posted to the main-thread handler.
         */
        static class PurchaseQueryListener implements PurchasesResponseListener {
	
        	final PurchaseQueryTask this$1;
	
        	PurchaseQueryListener(PurchaseQueryTask param1) {
		
        		super();
		
        		this.this$1 = param1;
        	}

        	@Override
        	public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
		
        		// The result code is not checked; an empty list means nothing to dispatch and only
        		// the dismissal task is posted.
        		Log.i("AVISOS", "lista dos itens comprados (queryPurchasesAsync): >>>>> " +list.size());
		
        		for (Purchase purchase : (List<Purchase>) list) {

        			Log.i("AVISOS", "--------------------------");
			
        			// Only the first product id of each purchase is used, here for the log and
        			// below for the price and the sku sent onward.
        			Log.i("AVISOS", "Produto: " + purchase.getProducts().get(0));

        			//comprado mas ainda não confirmado
        			if (!purchase.isAcknowledged() && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

        				//consome a assinatura e confirma a compra
        				this.this$1.this$0.consumePurchase(purchase);
        			}
			
        			// For example, a purchase whose first id is semestral_mp_01 sets 62.00 before
        			// its dispatch task is posted.
        			if (purchase.getProducts().get(0).equals("mensal_mp")) {
        				this.this$1.valorPlano = 12.99; //MENSAL
        			} else if (purchase.getProducts().get(0).equals("mensal_03_2019")) {
        				this.this$1.valorPlano = 24.90; //MENSAL
        			} else if (purchase.getProducts().get(0).equals("trimestral_mp")) {
        				this.this$1.valorPlano = 35.00; //TRIMESTRAL
        			} else if (purchase.getProducts().get(0).equals("trimestral_03_2019")) {
        				this.this$1.valorPlano = 67.00; //TRIMESTRAL
        			} else if (purchase.getProducts().get(0).equals("semestral_mp_01")) {
        				this.this$1.valorPlano = 62.00; //SEMESTRAL
        			} else if (purchase.getProducts().get(0).equals("semestral_03_2019")) {
        				this.this$1.valorPlano = 119.00; //SEMESTRAL
        			} else if (purchase.getProducts().get(0).equals("anual_mp")) {
        				this.this$1.valorPlano = 77.90; //ANUAL
        			} else if (purchase.getProducts().get(0).equals("anual_03_2019")) {
        				this.this$1.valorPlano = 179.00; //ANUAL
        			}
			
        			//verifica o pedido em análise
        			this.this$1.val$handler.post(new PurchaseDispatchTask(this, purchase));
        		}
		
        		//Remova essa tela de carregamento
        		this.this$1.val$handler.post(new DismissProgressTask(this));
        	}

            /**
             * Posted after every dispatch task, so it runs on the main thread after them and
             * closes the query dialog once they have started their own dialogs.
             */
            static class DismissProgressTask implements Runnable {
	
            	final PurchaseQueryListener this$2;
	
            	DismissProgressTask(
            			PurchaseQueryListener arg1) {
            		super();
            		this.this$2 = arg1;
            	}

            	@Override
            	public void run() {
            		if (this.this$2.this$1.val$purchasesDialog.isShowing()) {
            			this.this$2.this$1.val$purchasesDialog.dismiss();
            		}
            	}
            }

            /**
             * Carries one purchase from the query callback to checkPendingOrders on the main
             * thread.
             */
            static class PurchaseDispatchTask implements Runnable {
	
            	final PurchaseQueryListener this$2;
            	final Purchase val$purchase;
	
            	PurchaseDispatchTask(
            			PurchaseQueryListener arg1,
            			Purchase arg2) {
            		super();
            		this.this$2 = arg1;
            		this.val$purchase = arg2;
            	}

            	@Override
            	public void run() {
            		// valorPlano is read when this task runs, after the listener loop has
            		// finished, so it holds the value set for the last purchase in the list.
            		this.this$2.this$1.this$0.checkPendingOrders(this.val$purchase,
            				this.this$2.this$1.valorPlano,
            				this.val$purchase.getProducts().get(0));
            	}
            }
        }
    }
}
