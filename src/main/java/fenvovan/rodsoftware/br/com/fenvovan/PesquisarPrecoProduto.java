/*
 * Activity for looking up product prices: once a Firebase user is signed in, it listens on that
 * user's Produtos node ordered by produto, keeps every product in products, and redraws a filtered
 * list on each data change. Each filter run starts on a new thread as a
 * PesquisarPrecoProdutoProductFilterTask, which gets this activity, the query text and a Handler.
 * showResults, which FilteredListUpdater calls with a task's results, rebuilds the list and its
 * counters. The query comes from the search field, which is refiltered on each edit and on a tap
 * of the search area, or from a barcode scan whose code is written into that field. Camera access
 * passes through a consent dialog, an optional rationale dialog and a permission request under
 * code 129 before the scanner opens, and the database listener is removed on back press and on
 * destroy.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.journeyapps.barcodescanner.CaptureActivity;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import app.adapter.PriceSearchAdapter;

import me.drakeet.materialdialog.MaterialDialog;

import com.google.firebase.FirebaseApp;

import rodsoftware.br.com.fenvovan.R;

import java.util.ArrayList;
import java.util.List;

public class PesquisarPrecoProduto extends AppCompatActivity {

    //CAMPOS FIREBASE
    FirebaseDatabase database;
    DatabaseReference databaseReference;
    private FirebaseAuth auth;
    private FirebaseUser currentUser;

    /**
     * Full, unfiltered list of the user's products, rebuilt on every database change; showResults
     * shows its size as the total, while the filtered list gives the visible count.
     */
    List products = new ArrayList<>();
    EditText searchField;
    LinearLayout searchLayout;
    LinearLayout barcodeLayout;
    ListView listView;
    ValueEventListener productListener;
    /**
     * Set by loadProducts together with productListener so onBackPressed and onDestroy can detach
     * the listener; it stays null if no user was signed in and loading never started.
     */
    Query productQuery;
    TextView listCountText, totalCountText;
    private MaterialDialog permissionDialog;
    /**
     * Scroll state taken from listView before its adapter is replaced and put back afterwards;
     * null until the first save.
     */
    Parcelable listState;

    private void initialize(){

        FirebaseApp.initializeApp(this);

        // App Check is installed right after FirebaseApp is initialized and before the database
        // reference is taken below, so later database requests go out with the Play Integrity
        // provider in place.
        com.google.firebase.appcheck.FirebaseAppCheck.getInstance().installAppCheckProviderFactory(com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory.getInstance());

        database = FirebaseDatabase.getInstance();
        databaseReference = database.getReference();
        auth = FirebaseAuth.getInstance();
        currentUser = auth.getCurrentUser();

        // Loading needs the uid from currentUser, so without a signed-in user the activity opens
        // Login and finishes, and no query or listener is created.
        if( currentUser == null ){
            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(getApplicationContext(), Login.class);
            startActivity( intent );
            finish();
            //Inicializa o listener para produtos
        }else if( productQuery == null ){
            loadProducts();
        }else{
            filterProducts("");
        }
    }

    private void startScanner() {
        // QR/Barcode
        com.google.zxing.integration.android.IntentIntegrator scan = new com.google.zxing.integration.android.IntentIntegrator( this );
        // Sobrescreve a activity de captura
        scan.setCaptureActivity( CaptureActivity.class );
        // Inicializar a digitalizacao
        scan.initiateScan();
    }

    //Salva a posição na lista
    final void saveListState(ListView listView) {
        // onSaveInstanceState captures the view's scroll position so it can be put back after
        // showResults swaps adapters.
        listState = listView.onSaveInstanceState();
    }

    //Verifica se as palavras passadas estão incluindo na String principal
    final boolean matchesQuery(String strReference, String strKeys) {
        // Every space-separated key must appear in strReference, either as typed or upper-cased,
        // and the first miss breaks out with false. Example: reference "ARROZ TIPO 1" with keys
        // "arroz 1" finds "ARROZ" and "1", so it returns true; keys "arroz feijao" stop at
        // "FEIJAO" and return false. An empty key string splits into one empty token, which
        // contains always matches, so it returns true; a string of only spaces splits into no
        // tokens and returns false.
        boolean isMatching = false;
        String zKey[] =  strKeys.split(" ");
        for (int z = 0; z < zKey.length; z++) {
            if (strReference.contains(zKey[z]) || //Verifica pela palavra (Ex: ele seq "ele")
                    strReference.contains(zKey[z].toUpperCase()) ) { //Verifica pela palavra maiuscula (Ex: ele seq "ELE")
                // A requested key is contained.
                isMatching = true;
            } else {
                isMatching = false;
                break;
            }
        }
        return isMatching;
    }

    //Restaura a posição na lista
    private void restoreListState(ListView listView) {
        // There is nothing to restore until saveListState has run at least once.
        if (listState != null) {
            listView.onRestoreInstanceState(listState);
        }
    }

    private void loadProducts() {

        //Janela de sincronização
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Baixando lista dos produtos...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        // The dialog cannot be cancelled, so it stays up until the first onDataChange or
        // onCancelled dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        //Inicializa a thread na memória
        Handler handler = new Handler();
        // The query and listener are set up on a new thread, but Firebase still delivers
        // onDataChange and onCancelled on the main thread, which lets those callbacks touch views
        // directly.
        Runnable r = new Runnable() {
            @Override
            public void run() {

                // Reads Produtos/<uid>, sorted by the produto child; currentUser is non-null here
                // because initialize only calls loadProducts in that case.
                productQuery = databaseReference.getRoot().child("Produtos")
                        .child(currentUser.getUid()).orderByChild("produto");
                // addValueEventListener fires once with the current data and again on every later
                // change, so the list stays live while attached; the returned listener is kept for
                // removal.
                productListener = productQuery.addValueEventListener( new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        //Salva a ultima posição da lista
                        saveListState(listView);

                        // Clearing first makes each snapshot replace the list rather than append
                        // to it. The refilter below uses the current search text, so an active
                        // search stays applied after remote updates.
                        products.clear();

                        for ( DataSnapshot ds : snapshot.getChildren() ) {

                            // Each child node becomes a Produtos, added in the query's produto
                            // order.
                            Produtos produtos1 = ds.getValue(Produtos.class);
                            products.add( produtos1 );
                        }

                        //Mostra a lista na tela
                        filterProducts(searchField.getText().toString());

                        // This runs on every data change, not only the first load, and dismisses
                        // the same dialog each time.
                        if( progressDialog != null ){
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // A failed read shows the database error text and still dismisses the
                        // progress dialog, so the screen does not stay blocked.
                        showMessageDialog("Ops, um erro :(",
                            "Ocorreu um erro ao obter a lista dos produtos:\n\n" +
                            databaseError.getMessage(),"Ok, vou verificar!");

                        if( progressDialog != null ){
                            progressDialog.dismiss();
                        }
                    }
                });
            }
        };
        Thread t = new Thread(r);
        t.start();
    }

    private void filterProducts(String query) {

        //Inicializa a thread na memória
        Handler handler = new Handler();
        // Each call builds its own task from this activity, the query and a fresh Handler, then
        // runs it on a separate thread. The Handler is created on the calling thread, which is the
        // main thread for every caller shown here. Because typing triggers a call on each edit,
        // several tasks may exist at once.
        PesquisarPrecoProdutoProductFilterTask task = new PesquisarPrecoProdutoProductFilterTask( this, query, handler );
        new Thread( task ).start();
    }

    private void showPermissionRationale(final String message, final String[] permission) {

        // Shown only when the system reports a rationale is due. OK requests the given permissions
        // with code 129, the code onRequestPermissionsResult checks; Cancel just closes the
        // dialog.
        permissionDialog = new MaterialDialog(this)
                .setTitle( "Permission")
                .setMessage( message )
                .setPositiveButton("OK",  new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityCompat.requestPermissions( PesquisarPrecoProduto.this, permission, 129);
                        permissionDialog.dismiss();
                    }
                })
                .setNegativeButton("Cancel", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        permissionDialog.dismiss();
                    }
                });

        permissionDialog.show();

    }

    private void showMessageDialog(String title, String message, String buttonText){

        // A generic single-button notice built from custom_msg_aviso. It is not cancelable, so the
        // OK area is the only way to close it.
        Dialog dialog = new Dialog( this );
        dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable( Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);

        LinearLayout msgOK = dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView mensagemTituloMsg = dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView mensagemMsg = dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView mensagemButtonMsg = dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        mensagemTituloMsg.setText( title );
        mensagemMsg.setText( message );
        mensagemButtonMsg.setText( buttonText );

        msgOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void showCameraConsentDialog(){

        // Consent step shown before any system prompt: 'Depois' only closes the dialog, while
        // 'Sim' rechecks the camera permission and then explains, requests or starts the scanner.
        final Dialog dialog = new Dialog( this );
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_concentimento_acesso_camera);
        dialog.show();
        dialog.setCancelable(true);

        LinearLayout depois = dialog.findViewById(R.id.layMsgConcetimentoCamera_Depois);
        LinearLayout sim = dialog.findViewById(R.id.layMsgConcetimentoCamera_Sim);

        depois.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        sim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                int permission = ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.CAMERA);
                // After an earlier denial, shouldShowRequestPermissionRationale is true and the
                // rationale dialog comes first; otherwise the system prompt appears directly. In
                // both cases scanning starts from onRequestPermissionsResult once the permission
                // is granted.
                if ( permission != PackageManager.PERMISSION_GRANTED ) {
                    if ( ActivityCompat.shouldShowRequestPermissionRationale(PesquisarPrecoProduto.this,
                            Manifest.permission.CAMERA) ) {

                        showPermissionRationale("É necessário conceder permissão para acessar sua câmera, para podermos ler o código de barras!",new String[]{Manifest.permission.CAMERA});
                    }else{
                        ActivityCompat.requestPermissions(PesquisarPrecoProduto.this,
                                new String[]{Manifest.permission.CAMERA},
                            129);
                    }
                }else{
                    startScanner();
                }
            }
        });


    }

    /**
     * Receives a filtered list. Each call installs a new adapter, which would reset the scroll
     * position, so the state is saved before and restored after.
     */
    public void showResults( List productList) {

        //Salva a ultima posição da lista
        saveListState(listView);

        //Trasforma a lista em uma view para exibicao de itens na tela
        PriceSearchAdapter adapter = new PriceSearchAdapter(this, productList);
        // The total comes from the full products list and the visible count from productList; for
        // example, 120 stored products with 3 matches show 120 and 3.
        totalCountText.setText( String.valueOf( products.size()) );
        listCountText.setText(String.valueOf(productList.size()) );
        listView.setAdapter(adapter);

        //Mondar o listener dos itens da lista
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View view, int position, long l) {

                Produtos item = new Produtos();
                item = (Produtos) listView.getItemAtPosition(position);

            }
        });

        //Restaura a posição na lista
        restoreListState( listView );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for results that did not come from the scanner, and
        // those are handed to super.
        com.google.zxing.integration.android.IntentResult result = com.google.zxing.integration.android.IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if( result != null ) {

            // Null contents mean the scan was closed without reading a code.
            if (result.getContents() == null) {
                showMessageDialog("Leitura Cancelada!","Você cancelou a leitura do código.", "Ok");
            }else{
                //Se ele conseguiu ler o codigo, preenche o campo com o codigo lido.
                String cod_barra = result.getContents();
                // Setting the text fires the TextWatcher, so the scanned code is filtered straight
                // away.
                searchField.setText( cod_barra );

            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    //Botão do android
    @Override
    public void onBackPressed(){
        super.onBackPressed();

        //Destruir o listener da FIREBASE
        if ( productQuery != null ) {
            // The listener is detached here as well as in onDestroy, and the null check covers the
            // case where loading never started.
            productQuery.removeEventListener( productListener );
            Log.i("AVISOS","Destruiu o listener Produtos");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getSupportActionBar().hide();
        super.onCreate( savedInstanceState );
        setContentView(R.layout.activity_pesquisar_preco_produto);

        // The views must be bound before initialize, because the loadProducts callback reads
        // searchField and listView.
        searchField      = findViewById(R.id.cpPesPrecoProd_Pesq);
        searchLayout     = findViewById(R.id.layPesPrecoProd_Pesq);
        barcodeLayout    = findViewById(R.id.layPesPrecoProd_CodBar);
        listView         = findViewById(R.id.listPesPrecoProd_Lista);
        listCountText    = findViewById(R.id.cpPesPrecoProd_QTDLista);
        totalCountText   = findViewById(R.id.cpPesPrecoProd_QTDTotal);

        initialize();

        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Tapping the search area reruns the filter with the current text even when
                // nothing was edited.
                filterProducts(searchField.getText().toString());
            }
        });

        barcodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int permission = ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.CAMERA);
                // The consent dialog appears only while the camera permission is missing;
                // otherwise scanning starts at once.
                if ( permission != PackageManager.PERMISSION_GRANTED ) {
                    showCameraConsentDialog();
                }else{
                    startScanner();
                }
            }
        });

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Runs after every change to the field, including text set in code such as a
                // scanned barcode.
                filterProducts( searchField.getText().toString());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //Destruir o listener da FIREBASE
        if ( productQuery != null ) {
            productQuery.removeEventListener( productListener );
            Log.i("AVISOS","Destruiu o listener Produtos");
        }
    }

    @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
            // Only code 129, used by this activity's camera requests, is handled. The scanner
            // starts when the CAMERA entry is granted; a denial leaves the screen unchanged.
            if (requestCode==129){
                for(int index=0; index < permissions.length; index++){
                    if (permissions[index].equalsIgnoreCase(Manifest.permission.CAMERA)){
                        if(results[index]== PackageManager.PERMISSION_GRANTED){
                            startScanner();
                        }
                    }
                }
            }
            super.onRequestPermissionsResult(requestCode, permissions, results);
    }
}
