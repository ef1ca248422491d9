/*
 * Financial dashboard for the signed-in user's stock and sales, read from Firebase Realtime
 * Database. onCreate binds the views, then checkLoginAndLoad sets up Firebase and either sends a
 * signed-out user to Login or starts two loaders, each on a plain thread with its own progress
 * dialog. The loaders keep their query and listener in this activity's package-visible fields, and
 * their listeners fill the views through formatCurrency and close the dialogs.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import com.google.firebase.appcheck.FirebaseAppCheck;

import com.google.firebase.database.ValueEventListener;

import com.google.firebase.FirebaseApp;

import java.text.NumberFormat;

import rodsoftware.br.com.fenvovan.R;

public class PainelFinanceiro extends AppCompatActivity {

    private FirebaseAuth firebaseAuth;

    /**
     * Set in checkLoginAndLoad and read by both loaders, which build their queries from it under
     * paths keyed by the user's uid.
     */
    DatabaseReference databaseRef;
    FirebaseDatabase database;
    /**
     * Assigned by the loaders' threads, not here; each stays null until the matching loader's run
     * method executes.
     */
    Query productsQuery;
    Query salesQuery;

    FirebaseUser currentUser;

    TextView stockCountView;
    TextView costValueView;
    TextView saleValueView;
    TextView lowStockCountView;
    TextView restockCostView;

    TextView openSalesView;
    TextView pendingSalesView;
    TextView paidSalesView;

    TextView openCountView;
    TextView pendingCountView;
    TextView paidCountView;

    ImageView stockInfoIcon;
    ImageView costInfoIcon;
    ImageView saleIcon;
    ImageView lowStockIcon;
    ImageView restockIcon;

    ValueEventListener productsListener;
    ValueEventListener salesListener;

    private void checkLoginAndLoad() {
        // Firebase is initialized and the App Check provider installed before any database or auth
        // instance is fetched below.
        FirebaseApp.initializeApp(this);
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        database = FirebaseDatabase.getInstance();
        databaseRef = database.getReference();
        firebaseAuth = FirebaseAuth.getInstance();
        currentUser = firebaseAuth.getCurrentUser();

        if (currentUser==null) {
            Toast.makeText(getApplicationContext(), "Faça login primeiro",
                    Toast.LENGTH_SHORT).show();
            //Redireciona para a pagina de login caso não tenha
            Intent log = new Intent(getApplicationContext(), Login.class);
            startActivity(log);
            // finish removes this dashboard from the back stack, so Back from the login screen
            // does not return to a dashboard with no data.
            finish();
        } else {
            loadProductsStats();
            loadSalesStats();
        }
    }

    // Metódos - Todas as Threads

    private void loadProductsStats() {
        // The boolean arguments make the dialog determinate and cancelable, but
        // setCancelable(false) right after overrides that, so the user cannot dismiss it; only the
        // UI updater's dismiss closes it.
        final ProgressDialog dialog2 = ProgressDialog.show(this, "Aguarde...", "Buscando dados de seus produtos",false,true);
        dialog2.setIcon(R.mipmap.ic_launcher);
        dialog2.setCancelable(false);
        dialog2.show();
        // Created on the main thread, so it is bound to the main looper; the products listener
        // posts its UI update through it.
        final Handler handler = new Handler();

        Runnable ProductLoader = new ProductSummaryLoader(this, handler, dialog2);
        // The thread only registers the query listener and then ends; the data arrives later
        // through the listener callback.
        new Thread(ProductLoader).start();
    }

    private void loadSalesStats() {
        final ProgressDialog dialog = ProgressDialog.show(this, "Aguarde...", "Buscando dados de suas vendas...",false,true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();
        final Handler handler = new Handler();

        Runnable rdl = new SalesSummaryLoader(this, dialog);
        new Thread(rdl).start();
    }

    /**
     * Uses the device's default locale, so with a Brazilian Portuguese locale 1234.5 becomes R$
     * 1.234,50.
     */
    public String formatCurrency(Double value) {
        NumberFormat format = NumberFormat.getCurrencyInstance();
        return format.format(value);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //ESCONDE BARRA DE TÍTULO
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_painel_financeiro);


        stockCountView = (TextView) findViewById(R.id.campoPAdm_QtdEstoque);
        costValueView = (TextView) findViewById(R.id.campoPAdm_ValCusto);
        saleValueView = (TextView) findViewById(R.id.campoPAdm_ValVenda);
        lowStockCountView = (TextView) findViewById(R.id.campoPAdm_Inferior);
        restockCostView = (TextView) findViewById(R.id.campoPAdm_CustoRep);

        openSalesView = (TextView) findViewById(R.id.campoPAdm_Aber);
        pendingSalesView = (TextView) findViewById(R.id.campoPAdm_Pend);
        paidSalesView = (TextView) findViewById(R.id.campoPAdm_Pago);

        openCountView = (TextView) findViewById(R.id.campoPAdm_QtdAber);
        pendingCountView = (TextView) findViewById(R.id.campoPAdm_QtdPend);
        paidCountView = (TextView) findViewById(R.id.campoPAdm_QtdPago);

        // Icones
        stockInfoIcon = (ImageView) findViewById(R.id.imgPAdm_InfoEstoque);
        costInfoIcon = (ImageView) findViewById(R.id.imgPAdm_InfoValCusto);
        saleIcon = (ImageView) findViewById(R.id.imgPAdm_ValVenda);
        lowStockIcon = (ImageView) findViewById(R.id.imgPAdm_InfoInferior);
        restockIcon = (ImageView) findViewById(R.id.imgPAdm_InfoCustoRep);

        // Runs last so that every view field above is set before any listener may write to it.
        checkLoginAndLoad();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A query só existe se o usuário estava logado e a thread de produtos já rodou
        if (productsQuery != null && productsListener != null) {
            productsQuery.removeEventListener(productsListener);
        }
    }
}
