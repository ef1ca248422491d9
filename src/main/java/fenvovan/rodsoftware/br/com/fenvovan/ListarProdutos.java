/*
 * Lists the signed-in user's products from the Firebase Realtime Database. The user can search,
 * scan a barcode into the search, and open per-product options to edit, duplicate, delete or view
 * stock movements. A value listener keeps the in-memory products list in step with the Produtos
 * node. Every change, keystroke or scan runs filterProducts, whose worker thread builds the
 * matches and posts them back to showResults. Duplicate and delete run on their own threads
 * through DuplicateTask and DeleteTask, which call back into this activity's package-level fields
 * and dialog helpers.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import app.adapter.ProdutoSimplesAdapter;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.journeyapps.barcodescanner.CaptureActivity;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import me.drakeet.materialdialog.MaterialDialog;

import com.google.firebase.FirebaseApp;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

import com.google.firebase.appcheck.FirebaseAppCheck;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import rodsoftware.br.com.fenvovan.R;

public class ListarProdutos extends AppCompatActivity {

    // Variáveis do FireBase ----------------------------------------------
    FirebaseDatabase database;
    /**
     * Root of the database; every read and write in this activity and its task classes builds its
     * path from here.
     */
    DatabaseReference rootReference;
    /**
     * Read once in initData; the tasks use its uid as the per-user key under each top-level node.
     */
    FirebaseUser user;
    private FirebaseAuth auth;

    /**
     * Stays null until the first load, which is how initData tells a first load from a repeat. It
     * is kept with valueListener so the listener can be removed on back or destroy.
     */
    Query productsQuery;
    ValueEventListener valueListener;

    // Variáveis do Programa ----------------------------------------------

    ImageView searchIcon, barcodeIcon;

    EditText searchField;
    ListView productList;
    TextView countText;
    LinearLayout addNewLayout;

    /**
     * Set from the "UID_Funcionario" extra; only the exact value "Administrador" unlocks product
     * deletion.
     */
    String employeeUid = "";

    /**
     * Full unfiltered product list, replaced on every database change and read by FilterTask when
     * building matches.
     */
    List products = new ArrayList();

    // Utilizado para armazenar o estado do scroll entre as transições -------------
    Parcelable listState;

    /**
     * Held in a field so its own button handlers can dismiss it.
     */
    private MaterialDialog permissionDialog;

    /**
     * Sets up Firebase and App Check before any database access. It then either sends a signed-out
     * user to Login or starts showing products.
     */
    private void initData(){

        FirebaseApp.initializeApp(this);

        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        // Configura os atributos do FireBase ------------------------------
        this.database= FirebaseDatabase.getInstance();
        this.rootReference = database.getReference();
        this.auth = FirebaseAuth.getInstance();
        this.user = auth.getCurrentUser();

       // Without a user there is no uid for the database paths, so the activity hands over to
       // Login and finishes.
       if(user==null){

            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();

        }else{

            // productsQuery is null on a new instance, so the call from onCreate always starts the
            // live load; an existing query only needs the current list refiltered.
            if(productsQuery == null){
                loadProducts();
            }else{
                filterProducts("");
            }

            // With no extras, employeeUid keeps its empty default, which denies deletion.
            Bundle extras = getIntent().getExtras();
            if(extras != null) {
                employeeUid = extras.getString("UID_Funcionario");
            }
        }

    }

    /**
     * Launches the ZXing capture screen; the scanned text comes back through onActivityResult.
     * Callers check the camera permission first.
     */
    private void startScanner(){

        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setCaptureActivity(CaptureActivity.class);
        integrator.initiateScan();

    }

    /**
     * Called before each list rebuild, because setting a new adapter resets the scroll position.
     */
    final void saveScrollState(ListView list){

        // Salva o estado do Scroll antes de refazer a lista ----------------
        this.listState = list.onSaveInstanceState();

    }

    /**
     * Returns true only when every space-separated word of search occurs in compare, either as
     * typed or in upper case. For compare "CAMISA 789 M NIKE" and search "cam m", "cam" is not
     * found but "CAM" is, and "m" is found as "M", so the result is true. Empty words, from an
     * empty search or doubled spaces, always match, because every string contains the empty
     * string.
     */
    final boolean matchesSearch(String compare, String search){

        boolean res = false;

        String[] chunks = search.split(" ");

        for(int i=0;i<chunks.length;i++){

            // The upper-case retry lets lower-case input match upper-case stored text; upper-case
            // input is not lowered to match lower-case text.
            if(compare.contains(chunks[i]) || compare.contains(chunks[i].toUpperCase())){

                res = true;

            }else{

                // The first missing word ends the loop with false; later words are not checked.
                res = false;
                break;

            }

        }

        return res;

    }

    /**
     * Does nothing until a state has been saved at least once.
     */
    private void restoreScrollState(ListView list){

        // Restaura o estado do scroll ------------------------------------
        if(listState!=null){

            list.onRestoreInstanceState(listState);

        }

    }

    /**
     * Shows a blocking progress dialog and attaches a persistent value listener to the user's
     * Produtos node, ordered by the produto child. Each delivery rebuilds products and refilters
     * it with the current search text. The first delivery, or a cancellation, dismisses the
     * dialog.
     */
    private void loadProducts(){

        final ProgressDialog progressDialog =  ProgressDialog.show(ListarProdutos.this, "Aguarde...", "Baixando lista dos produtos...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        // Not cancelable, so the dialog stays until data or an error arrives.
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler = new Handler();

        final Runnable r = new Runnable() {

            public void run() {

                //Pega a productsQuery
                productsQuery = rootReference.getRoot().child("Produtos").child(auth.getUid()).orderByChild("produto");

                //Carrega a lista dos produtos
                valueListener = productsQuery.addValueEventListener(new ValueEventListener() {

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                        // A cancelled listener delivers no further data, so the list keeps
                        // whatever it last held.
                        showWarning("Ops, um erro :(","Ocorreu um erro ao obter a lista dos produtos:\n\n"+ error.getMessage(),"Ok, vou verificar!");

                        if(progressDialog!=null){
                            progressDialog.dismiss();
                        }

                    }

                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                        // Saves the scroll position before the list is rebuilt, so the refreshed
                        // list can return to it.
                        saveScrollState(productList);
                        // Cleared and refilled on every change, so products always mirrors the
                        // whole node rather than a delta.
                        products.clear();

                        for (DataSnapshot postSnapshot: dataSnapshot.getChildren()) {

                            // Each child is mapped onto Produtos by matching field names.
                            Produtos produtos = postSnapshot.getValue(Produtos.class);
                            products.add(produtos);

                        }

                        // Reapplies whatever the user has typed, so the visible list stays
                        // filtered after a remote change.
                        filterProducts(searchField.getText().toString());

                        // Later deliveries dismiss an already closed dialog, which has no visible
                        // effect.
                        if(progressDialog!=null){
                            progressDialog.dismiss();
                        }

                    }

                });

            }

        };

        // The query is built and the listener attached on this new thread; the data then arrives
        // through the listener callbacks.
        new Thread(r).start();

    }

    /**
     * Shows a non-cancelable progress dialog and runs DuplicateTask on a worker thread;
     * DuplicateCompleteListener closes the dialog when the write completes.
     */
    private void duplicateProduct(final Produtos produto){

        final ProgressDialog progressDialog =  ProgressDialog.show(ListarProdutos.this, "Aguarde...", "Duplicando seu produto...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler = new Handler();

        final Runnable r = new DuplicateTask(this,produto,progressDialog);

        new Thread(r).start();

    }

    /**
     * Runs DeleteTask on a worker thread. The confirm and options dialogs are passed along so
     * ProductDeleteSuccess can close them once the product is removed.
     */
    private void deleteProduct(final Produtos produto, final Dialog confirmDialog, final Dialog optionsDialog){

        final ProgressDialog progressDialog =  ProgressDialog.show(ListarProdutos.this, "Aguarde...", "Excluindo seu produto...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Created here on the UI thread, so every Runnable DeleteTask posts through it changes
        // dialogs on that thread.
        final Handler handler = new Handler();

        final Runnable r = new DeleteTask(this, handler, progressDialog, produto, optionsDialog, confirmDialog);

        new Thread(r).start();

    }

    /**
     * Starts a new FilterTask thread for each call, each with its own result list, and each call
     * posts its own showResults. The handler is created on the calling thread, so callers must be
     * on a thread with a looper, such as the UI thread.
     */
    final void filterProducts(final String query) {

        final Handler handler = new Handler();

        final Runnable r = new FilterTask(this,query,handler);

        new Thread(r).start();

    }

    /**
     * Explains why the permissions are needed and requests them only when the user taps OK.
     * Request code 129 routes the answer to onRequestPermissionsResult; Cancel just closes the
     * dialog.
     */
    private void showPermissionRationale(String message, final String[] permissions){

        permissionDialog = new MaterialDialog(ListarProdutos.this).setTitle("Permission").setMessage(message).setPositiveButton("OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ActivityCompat.requestPermissions(ListarProdutos.this, permissions, 129);
                permissionDialog.dismiss();

            }

        }).setNegativeButton("Cancel", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                permissionDialog.dismiss();

            }

        });

        permissionDialog.show();

    }

    /**
     * Asks the user to confirm duplication, showing the product's name, barcode and category.
     * Confirming closes both this dialog and the options dialog before starting the copy.
     */
    private void showDuplicateDialog(final Produtos produto, final Dialog optionsDialog){

        final Dialog dialog = new Dialog(ListarProdutos.this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_confirm_duplicar_produto);
        dialog.setCancelable(true);

        dialog.show();

        LinearLayout btnCancel = (LinearLayout) dialog.findViewById(R.id.layConfDuplicar_Cancelar);
        LinearLayout btnDuplicar = (LinearLayout) dialog.findViewById(R.id.layConfDuplicar_Duplicar);
        TextView campoProduto = (TextView) dialog.findViewById(R.id.cpConfDuplicar_Nome);
        TextView campoCodBar = (TextView) dialog.findViewById(R.id.cpConfDuplicar_Cod);
        TextView campoCategoria = (TextView) dialog.findViewById(R.id.cpConfDuplicar_Categ);

        campoProduto.setText(produto.getProduto());
        campoCodBar.setText(produto.getCod_barra());
        campoCategoria.setText(produto.getCategoria());

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }

        });

        btnDuplicar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
                optionsDialog.dismiss();
                duplicateProduct(produto);

            }

        });

    }

    /**
     * Non-cancelable yes/no dialog with caller-supplied texts. Yes starts the deletion but leaves
     * this dialog open; ProductDeleteSuccess closes it along with the options dialog, so after a
     * failed deletion both stay on screen. No only closes this dialog.
     */
    private void showDeleteConfirm(final Produtos produto, String titulo, String msg, String msgSim, String msgNao, final Dialog optionsDialog){

        final Dialog dialogMsgSimNao = new Dialog(ListarProdutos.this);

        dialogMsgSimNao.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMsgSimNao.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogMsgSimNao.setContentView(R.layout.custom_msg_sim_nao);
        dialogMsgSimNao.setCancelable(false);

        LinearLayout btnNao = (LinearLayout) dialogMsgSimNao.findViewById(R.id.layoutMsgSimNao_Nao);
        LinearLayout btnSim = (LinearLayout) dialogMsgSimNao.findViewById(R.id.layoutMsgSimNao_Sim);
        TextView campoTitulo = (TextView) dialogMsgSimNao.findViewById(R.id.campoMsgSimNao_Titulo);
        TextView campoMsg = (TextView) dialogMsgSimNao.findViewById(R.id.campoMsgSimNao_Msg);
        TextView campoSim = (TextView) dialogMsgSimNao.findViewById(R.id.campoMsgSimNao_Sim);
        TextView campoNao = (TextView) dialogMsgSimNao.findViewById(R.id.campoMsgSimNao_Nao);

        campoTitulo.setText(titulo);
        campoMsg.setText(msg);
        campoSim.setText(msgSim);
        campoNao.setText(msgNao);

        btnNao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialogMsgSimNao.dismiss();

            }

        });

        btnSim.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                deleteProduct(produto,dialogMsgSimNao,optionsDialog);

            }

        });

        dialogMsgSimNao.show();

    }

    /**
     * Shows a non-cancelable message dialog with one button that only closes it. It is
     * package-visible so the task and listener classes can report errors. It creates views, so it
     * must run on the UI thread.
     */
    final void showWarning(String titulo, String msg, String msgOK){

        final Dialog dialogAviso = new Dialog(ListarProdutos.this);

        dialogAviso.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogAviso.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogAviso.setContentView(R.layout.custom_msg_aviso);
        dialogAviso.setCancelable(false);

        LinearLayout btnOk = (LinearLayout) dialogAviso.findViewById(R.id.layoutMsgAviso_OK);
        TextView campoTitulo = (TextView) dialogAviso.findViewById(R.id.campoMsgAviso_Titulo);
        TextView campoMsg = (TextView) dialogAviso.findViewById(R.id.campoMsgAviso_Msg);
        TextView campoMsgOK = (TextView) dialogAviso.findViewById(R.id.campoMsgAviso_MsgButton);

        campoTitulo.setText(titulo);
        campoMsg.setText(msg);
        campoMsgOK.setText(msgOK);

        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialogAviso.dismiss();

            }

        });

        dialogAviso.show();

    }

    /**
     * Asks for consent before any system permission prompt. Yes checks the camera permission
     * again. If it is already granted the scanner starts; otherwise the rationale dialog or the
     * direct request follows, and a grant is handled in onRequestPermissionsResult.
     */
    private void showCameraConsent(){

        final Dialog dialogConcentimento = new Dialog(ListarProdutos.this);

        dialogConcentimento.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogConcentimento.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogConcentimento.setContentView(R.layout.custom_concentimento_acesso_camera);
        dialogConcentimento.show();
        dialogConcentimento.setCancelable(true);

        LinearLayout btnDepois = (LinearLayout) dialogConcentimento.findViewById(R.id.layMsgConcetimentoCamera_Depois);
        LinearLayout btnSim = (LinearLayout) dialogConcentimento.findViewById(R.id.layMsgConcetimentoCamera_Sim);

        btnDepois.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialogConcentimento.dismiss();

            }

        });

        btnSim.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialogConcentimento.dismiss();

                if(androidx.core.content.ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // Should we show an explanation?
                    if (ActivityCompat.shouldShowRequestPermissionRationale(ListarProdutos.this, Manifest.permission.CAMERA)) {

                        // Shown when the system reports that an explanation should come before
                        // asking again; the request itself waits for the user's OK.
                        showPermissionRationale("É necessário conceder permissão para acessar sua câmera, para podermos ler o código de barras!", new String[]{Manifest.permission.CAMERA});

                    } else {

                        // Request permission.
                        ActivityCompat.requestPermissions(ListarProdutos.this, new String[]{Manifest.permission.CAMERA}, 129);
                    }

                }else{

                    startScanner();
                }


            }

        });

    }

    /**
     * Uses the same layout as showWarning, but OK also opens CadastrarProdutos with the product's
     * uid in the UID_Produto extra. The uid read here is the new one, because DuplicateTask
     * replaced it on this same object.
     */
    final void showDuplicateSuccess(final Produtos produto, String titulo, String msg, String msgOK){

        final Dialog dialogAviso = new Dialog(ListarProdutos.this);

        dialogAviso.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogAviso.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogAviso.setContentView(R.layout.custom_msg_aviso);
        dialogAviso.setCancelable(false);

        LinearLayout btnOk = (LinearLayout) dialogAviso.findViewById(R.id.layoutMsgAviso_OK);
        TextView campoTitulo = (TextView) dialogAviso.findViewById(R.id.campoMsgAviso_Titulo);
        TextView campoMsg = (TextView) dialogAviso.findViewById(R.id.campoMsgAviso_Msg);
        TextView campoMsgOK = (TextView) dialogAviso.findViewById(R.id.campoMsgAviso_MsgButton);

        campoTitulo.setText(titulo);
        campoMsg.setText(msg);
        campoMsgOK.setText(msgOK);

        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialogAviso.dismiss();

                //Abre o cadastro do buscarProduto caso o usuário queira editar as informações do novo produto
                Intent intent = new Intent((getApplicationContext()), CadastrarProdutos.class);
                Bundle bundle = new Bundle();
                bundle.putString("UID_Produto", produto.getUid());
                intent.putExtras(bundle);
                startActivity(intent);
                dialogAviso.dismiss();

            }

        });

        dialogAviso.show();

    }

    /**
     * Options dialog for one product, showing its name, barcode and sale price. Edit and movements
     * open other screens and close it. Delete and duplicate pass it on to their own dialogs, which
     * close it once the action goes ahead.
     */
    private void showProductOptions(final Produtos produto){

        final Dialog optionsDialog = new Dialog(ListarProdutos.this);
        optionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        optionsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        optionsDialog.setContentView(R.layout.custom_op_produtos);
        optionsDialog.setCancelable(true);

        LinearLayout btnEditar = (LinearLayout) optionsDialog.findViewById(R.id.layoutOpProd_Editar);
        LinearLayout btnExcluir = (LinearLayout) optionsDialog.findViewById(R.id.layoutOpProd_Delete);
        LinearLayout btnDuplicar = (LinearLayout) optionsDialog.findViewById(R.id.layoutOpProd_Duplicar);
        LinearLayout btnES = (LinearLayout) optionsDialog.findViewById(R.id.layoutOpProd_ES);

        TextView campoProduto = (TextView) optionsDialog.findViewById(R.id.cpOpProd_Produto);
        TextView campoCodBarra = (TextView) optionsDialog.findViewById(R.id.cpOpProd_Codigo);
        TextView campoValor = (TextView) optionsDialog.findViewById(R.id.cpOpProd_Valor);

        campoProduto.setText(produto.getProduto());
        campoCodBarra.setText(produto.getCod_barra());
        campoValor.setText(formatCurrency(produto.getValor_venda()));

        btnEditar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //Abre o cadastro do buscarProduto caso o usuário queira editar as informações do novo produto--------------------
                Intent intent = new Intent((getApplicationContext()), CadastrarProdutos.class);
                Bundle bundle = new Bundle();
                bundle.putString("UID_Produto", produto.getUid());
                intent.putExtras(bundle);
                startActivity(intent);
                optionsDialog.dismiss();

            }

        });

        btnExcluir.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Compared with the launching extra, so a user opened without it never reaches
                // showDeleteConfirm.
                if(employeeUid.equals("Administrador")){

                    showDeleteConfirm(produto, "Confirma o cancelamento?", "Você realmente deseja excluir este produto?", "Sim, pode excluir", "Não, espere!", optionsDialog);

                }else{

                    showWarning("Não disponível!","Somente o administrador pode fazer a exclusão do produto.", "Ok, entendi!");

                }

            }

        });

        btnDuplicar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showDuplicateDialog(produto,optionsDialog);

            }

        });

        btnES.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The movements screen opens only when at least one of the two monitor flags is
                // set; otherwise a warning says how to enable them.
                if(produto.getMonitor_baixa() || produto.getMonitor_rep()){

                    Intent intent = new Intent((getApplicationContext()), Movimentacoes_Entradas_Saidas.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("UID_Produto", produto.getUid());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    optionsDialog.dismiss();

                }else{

                    showWarning("Sem monitoramento", "Este produto não está sendo monitorado, tando as entradas(reposições) quanto suas saídas(baixas). Você pode editar o seu cadastro e marcar a opção de monitoramento desejado.", "Ok!");

                }

            }

        });

        optionsDialog.show();

    }

    /**
     * Formats with the default locale's currency format, so 12.5 shows as $12.50 under a US
     * locale.
     */
    public String formatCurrency(Double currencyParam){

        Double currency = currencyParam;
        NumberFormat instance = NumberFormat.getCurrencyInstance();

        String result = instance.format(currency.doubleValue());

        return result;

    }

    /**
     * Rebuilds the list with a new adapter over the given matches and points item clicks at the
     * options dialog. It then updates the count and restores the scroll position saved before the
     * rebuild. It must run on the UI thread, where ShowResultsTask posts it.
     */
    public void showResults(List products) {

        saveScrollState(productList);

        //preenche a lista com os produtos filtrados
        ProdutoSimplesAdapter adapter = new ProdutoSimplesAdapter(this, products);
        productList.setAdapter(adapter);

        //trata a seleção do item da lista
        productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                Produtos contact = new Produtos();
                contact = (Produtos) parent.getItemAtPosition(position);

                showProductOptions(contact);

            }
        });

        // The count shows the filtered matches, not the full product total.
        countText.setText(String.valueOf(products.size()));

        restoreScrollState(productList);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){

        // Returns null when the result does not come from the scanner; the request then falls
        // through to the default handling.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {

            // Null contents mean the user cancelled the scan.
            if(result.getContents()==null){

                showWarning("Leitura Cancelada!", "Você cancelou a leitura do código.", "Ok");

            }else{

                // Handle successful scan -------------------------------------
                final String codLido = result.getContents();
                // Setting the text fires the TextWatcher, which filters the list by the scanned
                // code.
                searchField.setText(codLido);

            }

        } else {

            super.onActivityResult(requestCode, resultCode, data);

        }

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

        // Detaches the value listener so no further updates reach this activity after the user
        // leaves.
        if(productsQuery!=null){

            productsQuery.removeEventListener(valueListener);
            Log.i("AVISOS", "Destruiu o listener Produtos");

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listar_produtos);

        // Keeps the keyboard hidden when the screen opens, even though a search field is present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The product load started here delivers its results through callbacks that use the views
        // assigned just below.
        initData();

        searchField = (EditText) findViewById(R.id.campoPesProd_Edit);
        searchIcon = (ImageView) findViewById(R.id.imgPesProd_Lupa);
        barcodeIcon = (ImageView) findViewById(R.id.imgPesProd_CodBar);
        productList = (ListView) findViewById(R.id.listPesProd_Lista);
        countText = (TextView) findViewById(R.id.campoPesProd_Qtd);
        addNewLayout = (LinearLayout) findViewById(R.id.layoutPesProd_AddNew);

        searchIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                filterProducts(searchField.getText().toString());

            }

        });

        // Refilters on every edit, including text set from a scan result.
        searchField.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

                filterProducts(searchField.getText().toString());

            }

            public void  beforeTextChanged(CharSequence s, int start, int count, int after){

            }

            public void  onTextChanged(CharSequence s, int start, int before, int count) {

            }

        });

        barcodeIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Without the permission the consent dialog comes first; with it the scanner
                // starts at once.
                if(androidx.core.content.ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                    showCameraConsent();

                }else{

                    startScanner();

                }

            }

        });

        addNewLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), CadastrarProdutos.class);
                startActivity(intent);

            }

        });

    }

    @Override
    protected void onDestroy(){

        super.onDestroy();

        // Also detached here, covering exits that do not go through onBackPressed.
        if(productsQuery!=null){

            productsQuery.removeEventListener(valueListener);
            Log.i("AVISOS", "Destruiu o listener Produtos");

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){

        // Handles only code 129, which both camera requests use. The scanner starts when the
        // camera entry in the answer was granted; a denial does nothing.
        if(requestCode == 129){
            for(int i=0;i<permissions.length;i++){
                if(permissions[i].equalsIgnoreCase(Manifest.permission.CAMERA)&& grantResults[i]== PackageManager.PERMISSION_GRANTED){
                    startScanner();

                }
            }

        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

}
