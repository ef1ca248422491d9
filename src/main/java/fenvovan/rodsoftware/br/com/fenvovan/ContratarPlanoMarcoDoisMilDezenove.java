/*
 * Runs a Google Play subscription checkout for one plan and records each confirmed purchase as an
 * order in Firebase Realtime Database. onCreate binds the views. initServices checks the signed-in
 * user and reads the plan key into applyPlan, which sets the static planSku and the price.
 * onGooglePlaySelected then lists the device's Google accounts and starts the billing helper,
 * whose inventory query switches the screen between the pay button and the send-order button. A
 * purchase comes back through onActivityResult, which queries the inventory again with
 * purchaseUpdateListener; that listener builds a Contratar_GooglePlay record, and sendOrder writes
 * it under Contratar_GP/<user uid>/<order uuid>. Every billing callback first checks billingHelper
 * for null, because onDestroy disposes the helper and clears that field.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Contratar_GooglePlay;

import billing.IabBroadcastReceiver;
import billing.IabHelper;
import billing.IabResult;
import billing.Inventory;
import billing.Purchase;
import billing.SkuDetails;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;

import rodsoftware.br.com.fenvovan.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Implements IabBroadcastListener so that a purchases-updated broadcast, delivered through the
 * receiver registered in startBillingSetup, calls receivedBroadcast and refreshes the purchase
 * status on screen.
 */
public class ContratarPlanoMarcoDoisMilDezenove extends AppCompatActivity implements IabBroadcastReceiver.IabBroadcastListener

{

    TextView planNameText;
    TextView priceText;
    TextView descText;
    TextView emailText;
    /**
     * statusText and statusImage are rewritten only by the inventory listeners, which show either
     * "ITEM COMPRADO" with the ok icon or "NÃO COMPRADO" with the cancel icon.
     */
    TextView statusText;
    TextView cancelText;

    ImageView statusImage;

    /**
     * payButton and sendOrderButton are shown one at a time: inventoryListener shows payButton
     * when the plan is not owned and sendOrderButton when it is.
     */
    Button payButton;
    Button sendOrderButton;

    LinearLayout googlePlayLayout;
    /**
     * emailsLayout is hidden in onCreate and becomes visible only when inventoryListener finds the
     * plan already purchased.
     */
    LinearLayout emailsLayout;
    LinearLayout supportLayout;

    /**
     * Both phone fields must be non-empty for isPhoneValid to pass, and their raw text is copied
     * into the order record.
     */
    EditText dddField;
    EditText phoneField;

    RadioButton googlePlayRadio;

    // INSTÂNCIA DO HANDLER DO MÉTODO IAB
    IabHelper billingHelper;

    // CÓDIGO DA LICENSE KEY PARA COMUNICAÇÃO COM AS APIS DO GOOGLE PLAY, NECESSÁRIA PARA VALIDAR AS TRANSAÇÕES
    String licenseKey = "YOUR_GOOGLE_PLAY_LICENSE_KEY";

    // VARIÁVEL QUE RECEBE O ID DO PLANO SELECIONADO (EXISTE O PRODUTO NO GOOGLE PLAY?)
    static String planSku = "mensal";

    // CLASSE DE CONEXÃO COM FIREBASE
    private FirebaseAuth auth;
    /**
     * Set in initServices; the order-building code and sendOrder read its uid, email and display
     * name, so they rely on a user having been found there.
     */
    private FirebaseUser currentUser;
    /**
     * The root reference is obtained once in initServices, and sendOrder builds every order path
     * below it.
     */
    FirebaseDatabase database;
    DatabaseReference databaseReference;

    // VARIÁVEL INDICA QUAL DOS PLANOS FOI SELECIONADO (MENSAL, TRIMESTRAL...)
    String planKey;

    // VARIÁVEL QUE GUARDA O PREÇO DO PLANO ESCOLHIDO
    Double price;

    // RECEIVER PARA AS APIS DE IN-APP BILLING
    IabBroadcastReceiver purchaseReceiver;

    /* ###################################################################### */

   /** MÉTODO DE VERIFICAÇÃO SE A COMPRA FOI REALIZADA E ENVIO DO PEDIDO */
    IabHelper.QueryInventoryFinishedListener purchaseUpdateListener = new IabHelper.QueryInventoryFinishedListener()
    {
        // Reached after a purchase flow returns (onActivityResult) or when the send-order button
        // is pressed. It writes an order only when the inventory holds a purchase for the current
        // planSku; if there is none, nothing happens and nothing is shown.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory)
        {
            // É PRECISO QUE O HELPER ESTEJA TOTALMENTE CONFIGURADO
            if (billingHelper == null) return;

            // ERROS NA ATT DO INVENTÁRIO?
            if (result.isFailure())
            {
                // A failed query stops here with a dialog, so no order is built from an unknown
                // inventory state.
                showMessageDialog("Ops uma falha!", "Ocorreu um falha de comunicação com os produtos. Tente novamente por favor","Ok, vou tentar novamente!");
            }

            // CASO NÃO EXISTAM FALHAS...
            else
            {
                // CARREGANDO AS INFORMAÇÕES DOS ITENS COMPRADOS (SE A COMPRA FOI REALIZADA...)
                Purchase purchase = inventory.getPurchase(planSku);

                // SE POSSUI O ITEM CARREGADO NO INVENTÁRIO DO GOOGLE PLAY MOSTRA QUE           // JÁ FOI COMPRADO, ENTÃO IRÁ FAZER ALGUMAS INFORMAÇÕES OCULTARS     // NA TELA.
                if (purchase != null)
                {
                    // Each purchase field is logged before the record is built, so the stored
                    // order can be checked against what the billing library returned.
                    Log.i("AVISOS", "Já possui o item comprado: "      + purchase.getSku());
                    Log.i("AVISOS", "ID do pedido: "                   + purchase.getOrderId());
                    Log.i("AVISOS", "Assinatura: "                     + purchase.getSignature());
                    Log.i("AVISOS", "getPurchaseTime: "                + purchase.getPurchaseTime());
                    Log.i("AVISOS", "getOrderId: "                     + purchase.getOrderId());
                    Log.i("AVISOS", "getPurchaseState: "               + purchase.getPurchaseState());
                    Log.i("AVISOS", "getDeveloperPayload: "            + purchase.getDeveloperPayload());
                    Log.i("AVISOS", "getItemType: "                    + purchase.getItemType());
                    Log.i("AVISOS", "getOriginalJson: "                + purchase.getOriginalJson());

                    // ATUALIZANDO A TELA PARA ALTERAR O STATUS DA COMPRA
                    new Handler().post(
                            new Runnable()
                            {
                                // Posted through a Handler on the looper of the thread that runs
                                // this callback, so the view changes happen in a separate step
                                // after the callback returns. Unlike inventoryListener, this path
                                // does not switch the send button or the email list.
                                @Override
                                public void run()
                                {
                                    statusText.setText("ITEM COMPRADO");
                                    statusImage.setImageResource(R.mipmap.ok);
                                    payButton.setVisibility(View.GONE);
                                }
                            });

                    // SOLICITANDO O PEDIDO
                    Contratar_GooglePlay contratar = new Contratar_GooglePlay();
                    {
                        // Each call makes a new random key, so every confirmation adds a new child
                        // under the user rather than replacing an earlier one; pressing send twice
                        // writes two orders for the same purchase.
                        UUID uniqueID = UUID.randomUUID();
                        contratar.setUid(uniqueID.toString());

                        // Identity fields come from the Firebase user and not from the Google Play
                        // account. The play account addresses are stored separately in email_vinc.
                        contratar.setUid_user(currentUser.getUid());
                        // Date and time come from the device clock through getCurrentDate and
                        // getCurrentTime, in the device's default time zone.
                        contratar.setData(getCurrentDate());
                        contratar.setDdd(dddField.getText().toString());
                        contratar.setEmail(currentUser.getEmail());
                        // emailText holds the newline-joined Google account names built by
                        // getGoogleAccountEmails, so a device with two accounts stores both in
                        // this one field.
                        contratar.setEmail_vinc(emailText.getText().toString());
                        contratar.setHora(getCurrentTime());
                        contratar.setNome(currentUser.getDisplayName());
                        contratar.setOrder_id(purchase.getOrderId());
                        contratar.setPay_load(purchase.getDeveloperPayload());
                        contratar.setPlano(planSku);

                        // The numeric state is kept and a label is appended: state 0 gives "0 -
                        // COMPRADO", 1 gives "1 - CANCELADO", and any other value, for example 2,
                        // gives "2 - DESCONHECIDO".
                        if (purchase.getPurchaseState() == 0) contratar.setPurchase_state( purchase.getPurchaseState() + " - COMPRADO");
                        else if (purchase.getPurchaseState() == 1) contratar.setPurchase_state( purchase.getPurchaseState() + " - CANCELADO");
                        else if (purchase.getPurchaseState() != 0 && purchase.getPurchaseState() != 1) contratar.setPurchase_state( purchase.getPurchaseState() + " - DESCONHECIDO");

                        contratar.setSku(purchase.getSku());
                        // Every new order starts with status "EM ANALISE", whatever the purchase
                        // state was.
                        contratar.setStatus_pedido("EM ANALISE");
                        contratar.setTel(phoneField.getText().toString());
                        contratar.setTime(purchase.getPurchaseTime());
                        contratar.setType(purchase.getItemType());
                        // price was set by applyPlan for the matching plan; for example TRIMESTRAL
                        // gives 67.00. It stays null if no plan key matched.
                        contratar.setValor(price);
                        // The token and order id are taken from the same Purchase object that was
                        // read from the inventory.
                        contratar.setToken(purchase.getToken());

                        // INVOCANDO MÉTODO DE ENVIO
                        sendOrder(contratar);
                    }
                }
            }
        }
    };

    /* ###################################################################### */

    /** MÉTODO DE VERIFICAÇÃO SE A COMPRA FOI REALIZADA OU NÃO */
    IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener()
    {
        // Runs after billing setup succeeds and after each purchases-updated broadcast. It only
        // switches the screen between the bought and not-bought states and never writes an order.
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory)
        {
            // É PRECISO QUE O HELPER ESTEJA TOTALMENTE CONFIGURADO
            if (billingHelper == null) return;

            // ERROS NA ATT DO INVENTÁRIO?
            if (result.isFailure())
            {
                // On failure the buttons keep whatever visibility they had before.
                showMessageDialog("Ops uma falha!", "Ocorreu um falha de comunicação com os produtos. Tente novamente por favor","Ok, vou tentar novamente!");
            }

            // CASO NÃO EXISTAM FALHAS...
            else
            {
                // CARREGANDO DADOS DO ITEM SELECIONADO PELO USUÁRIO
                Purchase purchase = inventory.getPurchase(planSku);

                // SE POSSUI O ITEM CARREGADO NO INVENTÁRIO DO GOOGLE PLAY MOSTRA QUE           // JÁ FOI COMPRADO, ENTÃO IRÁ FAZER ALGUMAS INFORMAÇÕES OCULTARS     // NA TELA.
                if (purchase != null)
                {
                    // Same logging as purchaseUpdateListener, so both query paths record the
                    // purchase fields in the log.
                    Log.i("AVISOS", "Já possui o item comprado: "      + purchase.getSku());
                    Log.i("AVISOS", "ID do pedido: "                   + purchase.getOrderId());
                    Log.i("AVISOS", "Assinatura: "                     + purchase.getSignature());
                    Log.i("AVISOS", "getPurchaseTime: "                + purchase.getPurchaseTime());
                    Log.i("AVISOS", "getOrderId: "                     + purchase.getOrderId());
                    Log.i("AVISOS", "getPurchaseState: "               + purchase.getPurchaseState());
                    Log.i("AVISOS", "getDeveloperPayload: "            + purchase.getDeveloperPayload());
                    Log.i("AVISOS", "getItemType: "                    + purchase.getItemType());
                    Log.i("AVISOS", "getOriginalJson: "                + purchase.getOriginalJson());

                    // ATUALIZANDO A TELA PARA ALTERAR O STATUS DA COMPRA
                    new Handler().post(
                            new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // Plan owned: the pay button is hidden, and the send-order
                                    // button and email list appear so the user can record the
                                    // order.
                                    statusText.setText("ITEM COMPRADO");
                                    statusImage.setImageResource(R.mipmap.ok);
                                    payButton.setVisibility(View.GONE);
                                    sendOrderButton.setVisibility(View.VISIBLE);
                                    emailsLayout.setVisibility(View.VISIBLE);
                                }
                            });
                }
                else
                {
                    // ATUALIZANDO A TELA PARA ALTERAR O STATUS DA COMPRA
                    new Handler().post(
                            new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // Plan not owned: this reverses the owned state, so a later
                                    // refresh can move the screen in either direction.
                                    statusText.setText("NÃO COMPRADO");
                                    statusImage.setImageResource(R.mipmap.cancelar);
                                    payButton.setVisibility(View.VISIBLE);
                                    sendOrderButton.setVisibility(View.GONE);
                                    emailsLayout.setVisibility(View.GONE);
                                }
                            });
                }

                SkuDetails skuDetails = inventory.getSkuDetails(planSku);
                if (skuDetails != null)
                {
                    String sku = skuDetails.getTitle();
                    if (!sku.isEmpty())
                    {

                    }
                }
            }
        }
    };

    /* ###################################################################### */

    /** MÉTODO DE COMPRA FINALIZADA */
    IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
    {
        // The purchase flow is started with purchaseFinishedListener, and handleActivityResult in
        // onActivityResult delivers the outcome here. The parameter named inventory holds the
        // single Purchase.
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase inventory)
        {
            // É PRECISO QUE O HELPER ESTEJA TOTALMENTE CONFIGURADO
            if (billingHelper == null) return;

            // PRECISA REALIZAR A VERIFICAÇÃO DESTA COMPRA
            if (result.isFailure())
            {
                // On failure the result is only logged; no dialog appears. The inventory query
                // that onActivityResult issues afterwards still refreshes the state.
                Log.e("AVISOS", "Erro: " + result);
                return;
            }
            else
            {
                // Only a purchase whose SKU equals the current planSku goes on to consumeAsync; a
                // purchase of any other SKU is ignored.
                if ( inventory.getSku().equals( planSku ) )
                {
                    billingHelper.consumeAsync(inventory, consumeListener);
                }
            }
        }
    };

    /* ###################################################################### */

    /** MÉTODO DE CONSUMIR A COMPRA, OU SEJA, REMOVE DA LISTA DE COMPRAS */
    IabHelper.OnConsumeFinishedListener consumeListener = new IabHelper.OnConsumeFinishedListener()
    {
        // The outcome of consumeAsync is used only for logging; nothing on screen changes in
        // either case.
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result)
        {
            // É PRECISO QUE O HELPER ESTEJA TOTALMENTE CONFIGURADO
            if (billingHelper == null) return;

            // PRECISA REALIZAR A VERIFICAÇÃO DESTA COMPRA
            if (result.isSuccess())
            {

            }
            else
            {
                // The result text is logged under the same AVISOS tag as the other billing errors.
                Log.e("AVISOS", "Erro: "+result);
            }
        }
    };

    /* ###################################################################### */

    /** MÉTODO PARA APLICAR A VISUALIZAÇÃO DE PRODUTOS PARA COMPRA */
    private void applyPlan(String plan)
    {
        // SE FOI SELECIONADO O PRODUTO 'MENSAL' APLICARÁ NA INTERFACE AS CARACTERÍSTICAS ESPECÍFICADAS
        if( plan.equals( "MENSAL" ) )
        {
            // The plan key has to match one of the four uppercase strings exactly. Any other value
            // changes nothing, so price stays null and the static planSku keeps its previous
            // value, which is the initial default or the last plan set in this process. For
            // example, "SEMESTRAL" sets the price to 119.00 and the SKU to "semestral_03_2019".
            planNameText.setText( "MENSAL" );
            priceText.setText( "R$ 24,90" );
            descText.setText( "Será cobrado este valor mensalmente, até que você faça o cancelamento. Você pode cancelar a qualquer momento na loja da Google Play > Assinaturas." );
            // price is the amount stored with the order. priceText only displays the same figure
            // as fixed text; it is not read from Google Play.
            price = 24.90;
            // planSku is static, so the chosen SKU is shared with any other instance of this
            // activity and is still set the next time it opens.
            planSku = "mensal_03_2019";
        }

        // SE FOI SELECIONADO O PRODUTO 'TRIMESTRAL' APLICARÁ NA INTERFACE AS CARACTERÍSTICAS ESPECÍFICADAS
        if( plan.equals( "TRIMESTRAL" ) )
        {
            // Each branch is a separate if rather than an else-if; because the keys differ, at
            // most one branch applies.
            planNameText.setText( "TRIMESTRAL" );
            priceText.setText( "R$ 67,00" );
            descText.setText( "Será cobrado este valor a cada 3 meses, até que você faça o cancelamento. Você pode cancelar a qualquer momento na loja da Google Play > Assinaturas." );
            price = 67.00;
            planSku = "trimestral_03_2019";
        }

        // SE FOI SELECIONADO O PRODUTO 'SEMESTRAL' APLICARÁ NA INTERFACE AS CARACTERÍSTICAS ESPECÍFICADAS
        if( plan.equals( "SEMESTRAL" ) )
        {
            planNameText.setText( "SEMESTRAL" );
            priceText.setText( "R$ 119,00" );
            descText.setText( "Será cobrado este valor a cada 6 meses, até que você faça o cancelamento. Você pode cancelar a qualquer momento na loja da Google Play > Assinaturas." );
            price = 119.00;
            planSku = "semestral_03_2019";
        }

        // SE FOI SELECIONADO O PRODUTO 'ANUAL' APLICARÁ NA INTERFACE AS CARACTERÍSTICAS ESPECÍFICADAS
        if( plan.equals( "ANUAL" ) )
        {
            planNameText.setText( "ANUAL" );
            priceText.setText( "R$ 179,00" );
            descText.setText( "Será cobrado este valor a cada 12 meses, até que você faça o cancelamento. Você pode cancelar a qualquer momento na loja da Google Play > Assinaturas." );
            price = 179.00;
            planSku = "anual_03_2019";
        }
    }

    /* ###################################################################### */

    /** MÉTODO DE INICIALIZAÇÃO DOS SERVIÇOS, COMO FIREBASE, GOOGLE PLAY, ETC */
    private void initServices()
    {
        // App Check is installed with the Play Integrity provider before the database is used, so
        // later database requests go through App Check.
        FirebaseApp.initializeApp(this);
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        // SERVIÇOS DE BANCO DE DADOS
        database = FirebaseDatabase.getInstance();
        // The reference points at the database root; sendOrder adds the Contratar_GP node and the
        // ids below it.
        databaseReference = database.getReference();

        // SERVIÇOS DE AUTENTICAÇÃO DA CONTA
        auth = FirebaseAuth.getInstance();

        // VERIFICANDO SE A CONTA ESTÁ LOGADA
        currentUser = auth.getCurrentUser();
        // Without a signed-in user, the activity opens Login and finishes without reading the
        // plan. finish() only closes the activity later, so onCreate still goes on to
        // onGooglePlaySelected after this return.
        if( currentUser == null )
        {
            Toast.makeText( getApplicationContext(), "Faça login primeiro", Toast.LENGTH_SHORT ).show();

            // ABRE A TELA DE LOGIN
            Intent intent = new Intent( getApplicationContext(), Login.class );
            startActivity( intent );

            finish();

            return;
        }
        else
        {
            // RECUPERANDO OS DADOS ENVIADO PELA TELA ANTERIOR
            Bundle extras = getIntent().getExtras();
            // If the intent has no extras, applyPlan is never called and the labels, price and
            // planSku keep their earlier values.
            if( extras != null )
            {
                // RECUPERANDO AS INFORMAÇÕES ENVIADAS PELO CÓDIGO ATRAVÉS DO METODO GET_STRING
                planKey = extras.getString( "TK_Plano" );
                // The plan must be applied here, before onGooglePlaySelected runs in onCreate,
                // because the billing setup reads planSku when it builds its query.
                applyPlan( planKey );
            }
        }
    }

    /* ###################################################################### */

    /** MÉTODO DE INICIALIZAÇÃO DO BILLING HELPER */
    private void startBillingSetup()
    {
        // DIALOGO DE STARTUP
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Procurando os planos disponíveis...", false, true);
        // With setCancelable(false), the progress dialog cannot be dismissed by the user; it is
        // dismissed in the success branch, after the inventory query has been issued.
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // CRIANDO A INSTÂNCIA DE CONEXÃO COM GOOGLE PLAY
        billingHelper = new IabHelper(this, licenseKey);
        // The billing helper's own debug logging is turned on for this instance.
        billingHelper.enableDebugLogging( true );

        Handler handler = new Handler();
        // startSetup is called from a new Thread that runs this runnable; the Handler created
        // above is not used to run it.
        Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                // EFETUANDO A CONEXÃO COM O SERVIÇO
                billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
                {
                    public void onIabSetupFinished(IabResult result)
                    {
                        // HOUVE UM PROBLEMA COM A CONEXÃO COM O GOOGLE PLAY?
                        if (!result.isSuccess())
                        {
                           // A failed setup is only logged. The receiver is not registered and no
                           // inventory query runs.
                           Log.e("AVISOS", "Problema na configuração do in-app billing: " + result);
                        }
                        else {
                            // É PRECISO QUE O HELPER ESTEJA TOTALMENTE CONFIGURADO
                            if (billingHelper == null) return;

                            // CONFIGURANDO A VERIFICAÇÃO DE COMPRAS PELO NOVO MÉTODO E LISTENER
                            purchaseReceiver = new IabBroadcastReceiver( ContratarPlanoMarcoDoisMilDezenove.this);
                            // The receiver is registered only after setup succeeds. onDestroy
                            // unregisters it only if this field was set.
                            IntentFilter intentFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                            registerReceiver(purchaseReceiver, intentFilter);

                            // APLICANDO A VERIFICAÇÃO DE COMPRA AO PRODUTO
                            List additionalSkuList = new ArrayList();
                            // planSku is passed as an additional SKU so that its details are
                            // queried along with the owned purchases; inventoryListener then reads
                            // the title from those details.
                            additionalSkuList.add( planSku );
                            billingHelper.queryInventoryAsync(true, additionalSkuList, inventoryListener);

                            // FINALIZANDO A MENSSAGEM DE PROCURA
                            progressDialog.dismiss();
                         }
                    }
                });
            }
        };

        // EXECUTANDO A CONFIGURAÇÃO EM UMA NOVA THREAD
        new Thread(runnable).start();
    }

    /* ###################################################################### */

    /** MÉTODO DE ENVIO DE PEDIDO, DIÁLOGO FINAL */
    private void sendOrder( final Contratar_GooglePlay contratar_googlePlay )
    {
        // DIALOGO DE STARTUP
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Enviando seu pedido para nossos atendentes...", false, true);
        // This progress dialog is not cancelable either; both branches of the write callback
        // dismiss it before showing the next dialog.
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();
        Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                // The path is Contratar_GP/<Firebase user uid>/<random order uid>. setValue stores
                // the object's properties, so the record fields come from the setters used in
                // purchaseUpdateListener.
                databaseReference
                        .child("Contratar_GP")
                        .child( currentUser.getUid() )
                        .child( contratar_googlePlay.getUid() )
                        .setValue( contratar_googlePlay )
                        .addOnCompleteListener(new OnCompleteListener()
                        {
                            @Override
                            public void onComplete(Task task)
                            {
                                // PEDIDO ENVIADO COM SUCESSO?
                                if( task.isSuccessful( ) )
                                {
                                    // On success the confirmation dialog appears, and its OK
                                    // button closes the activity.
                                    progressDialog.dismiss();
                                    showOrderReleasedDialog();
                                }
                                else
                                {
                                    progressDialog.dismiss();
                                    // On failure the exception message from the write task is
                                    // added to the dialog text so the user can report it.
                                    showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao solicitar o pedido em nossos servidores:\n" + task.getException().getMessage() ,"Ok, vou informar a equipe!");
                                }
                            }
                        });
            }
        };

        // INICIANDO O ENVIO EM UMA NOVA THREAD
        new Thread(runnable).start();
    }

    /* ###################################################################### */

    /** MÉTODO DE SELEÇÃO GOOGLE PLAY PARA O PAGAMENTO */
    private void onGooglePlaySelected()
    {
        // The method acts only when the radio is checked; unchecking it leaves the layout and the
        // billing helper unchanged. It is called once from onCreate and again on each radio click,
        // and every call runs a new billing setup.
        if(googlePlayRadio.isChecked())
        {
            googlePlayLayout.setVisibility(View.VISIBLE);

            // CONSULTA AS CONTAS GOOGLE DO APARELHO E LISTA OS ENDEREÇOS DE EMAIL
            String emails = getGoogleAccountEmails();

            // EXIBE AO USUÁRIO NA INTERFACE
            emailText.setText(emails);

            // INICIALIZA OS SERVIÇOS DE COMPRAS E CONSULTAS
            startBillingSetup();
        }
    }

    /* ###################################################################### */

    /** MÉTODO DE BUSCA POR LOGINS DE GOOGLE, COMO CONTA GMAIL, ETC */
    private String getGoogleAccountEmails()
    {
        // Starts as an empty string, so it is also the result when there are no accounts or the
        // lookup fails.
        String emails = "";

        try
        {
            // Only accounts of the Google type are listed. Any exception, such as a refused
            // account permission, is caught, and the text built so far is returned.
            Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");

            if(accounts.length > 0)
            {
                int i=0;
                for (Account account : accounts)
                {
                    i++;
                    // i counts from 1, so every name except the last gets a newline. For example,
                    // two accounts a and b give "a\nb" with no trailing newline.
                    emails += i == accounts.length ? account.name : account.name + "\n";
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return emails;
    }

    /* ###################################################################### */

    /** DIÁLOGO PERSONALIZADO DE AVISOS AOS USUÁRIOS: TÍTULO + MENSAGEM + OBSERVAÇÃO */
    private void showMessageDialog(String campoMsgAviso_Titulo, String campoMsgAviso_Msg,  String campoMsgAviso_MsgButton )
    {
        // CARREGANDO O DIÁLOGO PERSONALIZADO
        final Dialog dialog = new Dialog(this);
        // The title bar is removed and the window background made transparent so only the custom
        // layout shows. Because the dialog is not cancelable, only the OK area closes it.
        dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        dialog.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
        dialog.setContentView( R.layout.custom_msg_aviso );
        dialog.setCancelable(false);

        // CARREGANDO OS COMPONENTES DO DIÁLOGO
        LinearLayout layoutBotaoOk = (LinearLayout) dialog.findViewById( R.id.layoutMsgAviso_OK );
        // The IDs belong to custom_msg_aviso; the layout and these lookups must keep the same IDs.
        TextView campoTitulo = (TextView) dialog.findViewById( R.id.campoMsgAviso_Titulo );
        TextView campoMsg = (TextView) dialog.findViewById( R.id.campoMsgAviso_Msg );
        TextView campoMsgButton = (TextView) dialog.findViewById( R.id.campoMsgAviso_MsgButton );

        // APLICANDO OS TEXTOS NO DIÁLOGO
        campoTitulo.setText( campoMsgAviso_Titulo );
        campoMsg.setText( campoMsgAviso_Msg );
        campoMsgButton.setText( campoMsgAviso_MsgButton );

        // AÇÃO AO CLICAR NO BOTÃO DE 'OK'
        layoutBotaoOk.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        // EXIBINDO O DIÁLOGO NA TELA
        dialog.show();
    }

    /* ###################################################################### */

    /** SHOW MESSAGE DE PEDIDO LIBERADO PARA O CLIENTE */
    private void showOrderReleasedDialog()
    {
        // CARREGANDO O DIÁLOGO PERSONALIZADO
        final Dialog dialog = new Dialog(this);
        // Set up the same way as showMessageDialog, but with the custom_pedido_liberacao layout.
        dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        dialog.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
        dialog.setContentView( R.layout.custom_pedido_liberacao );
        dialog.setCancelable(false);

        // CARREGANDO OS COMPONENTES DO DIÁLOGO
        Button btnCustPedidoLib_Ok = (Button) dialog.findViewById( R.id.btnCustPedidoLib_Ok );

        // AÇÃO AO CLICAR NO BOTÃO DE 'OK'
        btnCustPedidoLib_Ok.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Closing the dialog also finishes the activity, so a successful order always
                // leaves this screen.
                dialog.dismiss();

                // SAI DA ACITIVTY
                finish();
            }
        });

        // EXIBINDO O DIÁLOGO NA TELA
        dialog.show();
    }

   /* ###################################################################### */

    public boolean isPhoneValid()
    {
        // DDD is checked before the phone number, so only the first empty field gets a message and
        // focus. Only emptiness is tested, so a field holding just a space passes.
        boolean isValid = false;

        // VALIDANDO AS INFORMAÇÕES INSERIDAS
        if( dddField.getText().toString().equals( "" ) ) {

            showMessageDialog("Ops, sem o DDD!", "Você deve informar o DDD do seu telefone, para um possível contato caso necessário.", "Ok, vou adicionar");
            dddField.requestFocus();
        }
        else if( phoneField.getText().toString().equals( "" ) ) {

            showMessageDialog("Ops, sem o Nº do Telefone!", "Você deve informar o nº do seu telefone, para um possível contato caso necessário.", "Ok, vou adicionar");
            phoneField.requestFocus();
        }
        else
        {
            isValid = true;
        }

        return isValid;
    }

    /* ###################################################################### */

    /** RETORNA A DATA ATUAL DO APP/LOCALE */
    public String getCurrentDate()
    {
        // Formatted with the default locale and time zone as two-digit day, two-digit month and
        // four-digit year, separated by hyphens.
        Date data = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        return  simpleDateFormat.format(data);
    }

    /* ###################################################################### */

    /** RETORNA A HORA ATUAL DO APP/LOCALE */
    public String getCurrentTime()
    {
        // Uses a 24-hour clock; for example, half past two in the afternoon gives "14:30:00". The
        // Calendar step gives the same instant as dataAtual.
        DateFormat hourdateFormat = new SimpleDateFormat("HH:mm:ss");
        Date dataAtual = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dataAtual);
        return hourdateFormat.format(calendar.getTime());
    }

    /* ###################################################################### */

    /** MÉTODO NECESSÁRIO PARA A INTERFACE IAB_BROADCAST_LISTENER */
    @Override
    public void receivedBroadcast()
    {
        // Uses the plain query without extra SKUs and routes the result to inventoryListener, so a
        // broadcast refreshes the screen but never writes an order.
        billingHelper.queryInventoryAsync(inventoryListener);
    }

    /* ###################################################################### */

    /** MÉTODO OVERRIDE, NECESSÁRIO PARA VERIFICAR SE A COMPRA DO PRODUTO FOI FEITA SEM PROBLEMAS */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // É PRECISO QUE O HELPER ESTEJA TOTALMENTE CONFIGURADO
        if (billingHelper == null) return;

        // PASSA A INTENÇÃO PARA O BILLING
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data))
        {
            // handleActivityResult returns false for results that don't belong to its purchase
            // flow, and only those go on to the superclass.
            super.onActivityResult(requestCode, resultCode, data);
        }

        // APLICANDO A VERIFICAÇÃO DE COMPRA AO PRODUTO
        List additionalSkuList = new ArrayList();
        additionalSkuList.add( planSku );
        // This query runs for every result that reaches this point, whatever the request code, so
        // a new order record is written whenever the plan shows as owned.
        billingHelper.queryInventoryAsync(true, additionalSkuList, purchaseUpdateListener);
    }

    /* ###################################################################### */
    /* ##########################   MÉTODOS PRINCIPAIS   ################### */
    /* ###################################################################### */

    /** 1. MÉTODO PRINCIPAL DA ACTIVITY */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // REMOVENDO A BARRA DE TÍTULOS
        getSupportActionBar().hide();
        // The action bar is hidden before super.onCreate, and the layout is set before any
        // findViewById call.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contratar_plano_marco_dois_mil_dezenove);
        // The keyboard stays hidden when the screen opens, even though the phone fields are on it.
        getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );

        // CONFIGURAÇÕES DA INTERFACE DE COMERCIANTE
        planNameText = (TextView) findViewById( R.id.campoContrPlano_Plano );
        priceText = (TextView) findViewById( R.id.campoContrPlano_Valor );
        descText = (TextView) findViewById( R.id.campoContrPlano_Desc );
        emailText = (TextView) findViewById( R.id.campoContrPlanoGP_Email );
        statusText = (TextView) findViewById( R.id.campoContrPlanoGP_StatusCompra );
        cancelText = (TextView) findViewById( R.id.layContrPlano_Cancelar );

        statusImage = (ImageView) findViewById( R.id.imgContrPlanoGP_StatusCompra );

        payButton = (Button) findViewById( R.id.btnContrPlanoGP_Pagar );
        sendOrderButton = (Button) findViewById( R.id.btnContrPlanoGP_EnvPedLib );

        dddField = (EditText) findViewById( R.id.campoContrPlanoGP_DDD );
        phoneField = (EditText) findViewById( R.id.campoContrPlanoGP_Cel );

        // All these views must be bound before initServices and onGooglePlaySelected run, because
        // those methods write to the plan labels and the email field.
        googlePlayRadio = (RadioButton) findViewById( R.id.radioContrPlano_GooglePlay );
        googlePlayLayout = (LinearLayout) findViewById( R.id.layoutContrPlano_GooglePlay );
        emailsLayout = (LinearLayout) findViewById( R.id.layoutContrPlanoGP_Emails );
        emailsLayout.setVisibility(View.GONE);              // OCULTA A LISTA DE EMAILS INICIALMENTE
        supportLayout = (LinearLayout) findViewById( R.id.layoutContrPlano_Suporte );

        // INICIALIZANDO OS SERVIÇOS FIREBASE E AUTHENTICATION
        initServices();

        // APLICA NA INTERFACE AS CONFIGURAÇÕES DO PLANO PARA O GOOGLE
        onGooglePlaySelected();

        // ||| MÉTODO DE LINK DE SUPORTE DA GOOGLE PLAY |||
        cancelText.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // REDIRECIONA O USUÁRIO PARA UMA PÁGINA COM OS TUTORIAIS
                Uri uri = Uri.parse("https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl=pt-BR");
                // The support link opens with ACTION_VIEW, so it goes to whatever app the system
                // picks for the URI.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });


        // ||| VERIFICA SE O USUÁRIO SELECIONOU O GOOGLE PLAY E MODIFICA A TELA |||
        googlePlayRadio.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // A click checks the radio's state again and, if it is checked, runs the account
                // listing and a new billing setup.
                onGooglePlaySelected();
            }
        });

        // BOTÃO DE PAGAR COM GOOGLE PLAY
        payButton.setOnClickListener(new View.OnClickListener()
        {
            // After the phone fields pass validation, the purchase flow is launched with request
            // code 1002, and planSku is passed both as the SKU and as the developer payload. The
            // payload returns in the Purchase and is stored as pay_load.
            @Override
            public void onClick(View view)
            {
                // VERIFICA SE O TELEFONE É VÁLIDO
                if( isPhoneValid() )
                {
                    // INICIANDO O FLUXO DE COMPRA DO PLANO
                    billingHelper.launchPurchaseFlow(ContratarPlanoMarcoDoisMilDezenove.this, planSku, 1002, purchaseFinishedListener, planSku);
                }
            }
        });

        // CONFIRMAR O ENVIO DO PEDIDO PARA AS EQUIPES
        sendOrderButton.setOnClickListener( new View.OnClickListener()
        {
            // Instead of writing an order directly, this asks Google Play for the inventory again,
            // so an order is saved only if the plan is reported as owned at that moment.
            @Override
            public void onClick(View v)
            {
                // VERIFICA SE O TELEFONE É VÁLIDO
                if( isPhoneValid() )
                {
                    // APLICANDO A VERIFICAÇÃO DE COMPRA AO PRODUTO
                    billingHelper.queryInventoryAsync( purchaseUpdateListener );
                }
            }
        });

        // BOTÃO 'FALAR COM SUPORTE'
        supportLayout.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens ChatSuport on top of this activity, which stays on the back stack.
                Intent intent = new Intent( getApplicationContext(), ChatSuport.class );
                startActivity( intent );
            }
        });
    }

    /* ###################################################################### */

    /** 2. MÉTODO QUE DEFINE O FIM DA ACTIVITY */
    @Override
    public void onDestroy()
    {
        // The receiver is unregistered only if it was registered, which happens only after a
        // successful setup.
        super.onDestroy();

        // REMOVENDO O RECEIVER SE FOI REGISTRADO
        if (purchaseReceiver != null)
        {
            unregisterReceiver(purchaseReceiver);
        }

        // DESATIVANDO A CONEXÃO COM GOOGLE PLAY SERVICES
        Log.d("AVISOS", "Destroying helper.");
        if (billingHelper != null)
        {
            // The helper is disposed and then set to null, so any billing callback that arrives
            // later stops at its null check.
            billingHelper.dispose();
            billingHelper = null;
        }
    }
}
