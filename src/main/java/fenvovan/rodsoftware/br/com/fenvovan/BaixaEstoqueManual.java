package fenvovan.rodsoftware.br.com.fenvovan;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Query;
import com.google.firebase.database.Transaction;
import com.journeyapps.barcodescanner.CaptureActivity;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Historico_Baixa;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import app.adapter.ProdutoAdapter;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.FirebaseApp;

import com.google.firebase.appcheck.FirebaseAppCheck;

import com.google.zxing.integration.android.IntentResult;
import com.google.zxing.integration.android.IntentIntegrator;

import me.drakeet.materialdialog.MaterialDialog;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import rodsoftware.br.com.fenvovan.R;

/**
 * Manual stock write-off screen. The user picks a product in a search dialog by typing or scanning
 * a barcode, then enters a quantity. That amount is subtracted from the product's stock in a
 * transaction, and a history entry is saved afterwards.
 */
public class BaixaEstoqueManual extends AppCompatActivity {

    LinearLayout resultLayout, selectProductLayout,saveLayout;
    TextView productNameTextView,codeTextView, supplierTextView, categoryTextView,
            currentStockTextView,minimumStockTextView,unitTextView;
    EditText quantityEditText;
    // Banco de Dados
    private FirebaseAuth autentificacao;
    DatabaseReference rootReference;
    FirebaseDatabase database;
    FirebaseUser currentUser;
    Query productsQuery;
    /**
     * Kept so onBackPressed and onDestroy can remove it. productsQuery being non-null also tells
     * showProductSearchDialog that products were already downloaded.
     */
    ValueEventListener productsListener;
    // Elementos Layout Pesquisar Produtos
    Dialog searchDialog;
    /**
     * Scroll state of the product list. It is saved before each refresh and on dismiss, and
     * restored after a new adapter is set, so the position survives reloads and reopening the
     * dialog.
     */
    Parcelable listState;
    // Produto selecionado
    Produtos selectedProduct = new Produtos();
    // Lista dos produtos recuperada do Firebase
    List products = new ArrayList<>();
    // Permissoes
    private MaterialDialog permissionDialog;
    /*### ========== Métodos Auxiliares ============### */

    @SuppressLint("SetTextI18n")
    public void showProductList(List products, Dialog dialog){

        // Atualizar o contador de produtos encontrados
        TextView campoPesProd_Qtd = dialog.findViewById(R.id.campoPesProd_Qtd);
        // The counter shows how many products passed the filter, not the total downloaded.
        campoPesProd_Qtd.setText("Listagem: " + String.valueOf(products.size()));

        // Objeto listViwer
        ListView listPrducts = dialog.findViewById(R.id.listPesProd_Lista);
        // A new adapter is built on every filter run, which resets the scroll position;
        // restoreListState at the end puts it back.
        ProdutoAdapter adapter = new ProdutoAdapter(BaixaEstoqueManual.this, products );
        listPrducts.setAdapter( adapter );

        // Evento de click
        listPrducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // Recuperar objeto produtos
                Produtos productSelected = new Produtos();
                productSelected = (Produtos) adapterView.getItemAtPosition(position);
                // This becomes the product that the save button writes off.
                selectedProduct = productSelected;

                //--> Alimentar dados do produto escolhido
                productNameTextView.setText(selectedProduct.getProduto());
                codeTextView.setText(selectedProduct.getCod_barra());
                supplierTextView.setText(selectedProduct.getFornecedor());
                categoryTextView.setText(selectedProduct.getCategoria());
                currentStockTextView.setText(String.valueOf(selectedProduct.getEstoque_atual()));
                minimumStockTextView.setText(String.valueOf(selectedProduct.getEstoque_minimo()));
                unitTextView.setText(selectedProduct.getUnidade());

                // Mostrar o layoutResultado
                resultLayout.setVisibility(View.VISIBLE);

                // Encerrar a janela de pemquisa
                searchDialog.dismiss();

                // Limpar o edittext da quantidade e colocar o foco no teclado nesta view
                quantityEditText.setText("");
                // Clearing the field stops a quantity typed for the previous product from carrying
                // over.
                quantityEditText.requestFocus();

            }
        });

        // Recuperar o listState
        restoreListState(listPrducts);

    }

    /**
     * Rounds half-up to two decimals. new BigDecimal(double) uses the exact binary value, so 3.1 -
     * 0.333 = 2.767 gives 2.77, while 2.675 (stored slightly below) gives 2.67.
     */
    public Double roundToTwoDecimals(double value){
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Day-month-year with zero padding, in the device time zone. Stored as text, so these strings
     * do not sort chronologically.
     */
    public String currentDate() {
        Date data = new Date( System.currentTimeMillis() );
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        return simpleDateFormat.format( data );
    }

    /**
     * 24-hour HH:mm:ss in the device time zone. The Calendar round trip yields the same instant as
     * new Date().
     */
    public String currentTime(){

        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date();
        Calendar calendario = Calendar.getInstance();
        calendario.setTime(date);
        Date currentLocalTime = calendario.getTime();
        String actualTime = format.format(currentLocalTime);

        return actualTime;
    }

    /**
     * True for anything Double.parseDouble accepts, including negatives, exponent forms like
     * "1e3", "NaN" and surrounding spaces. False for empty text.
     */
    private boolean isNumeric(String str){
        boolean retorno = false;

        try{
            Double numero = Double.parseDouble( str );
            retorno = true;
        }catch(Exception e){

        }

        return retorno;
    }

    /**
     * Non-cancelable notice that only its button closes. It touches views, so background code
     * reaches it through a Handler posted to the main thread.
     */
    final void showMessage(String title, String msg, String textButton){

        // Criar objeto de Dialog
        final Dialog dialog = new Dialog(BaixaEstoqueManual.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView( R.layout.custom_msg_aviso );
        dialog.setCancelable( false );

        // Recuperar elementos de tela
        LinearLayout layButton = dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView tMensagem = dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView tTitulo = dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView tMsgButton = dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        // Mostrar mensagem
        tTitulo.setText(title);
        tMensagem.setText(msg);
        tMsgButton.setText(textButton);

        layButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // encerrar a caixa de diálog
                dialog.dismiss();

            }
        });

        // mostrar mensagem de aviso
        dialog.show();

    }

    final void saveListState(ListView listViewProdutos){

        listState = listViewProdutos.onSaveInstanceState();

    }

    private void restoreListState(ListView listViewProdutos){

        if( listState != null ){
            listViewProdutos.onRestoreInstanceState(listState);
        }

    }

    /**
     * word is the text searched in; target holds space-separated terms, and every term must be
     * found. Each term matches as typed or upper-cased. So "arroz 5kg" matches "ARROZ 5KG" but not
     * "Arroz 5kg". An empty target gives [""] and returns true. A target of only spaces splits to
     * no terms and returns false. Double spaces add empty terms, which always match.
     */
    final boolean matchesSearch(String word, String target){

        boolean encontrou = false;

        String[] arrayTarget = target.split(" ");
        for( int x=0; x < arrayTarget.length; x++){

            // Todas as palavras pesquisadas precisam estar presentes
            if (!word.contains(arrayTarget[x]) && !word.contains((arrayTarget[x]).toUpperCase())){

                return false;

            }

            // Atualiza o status para TRUE
            encontrou = true;

        }

        return encontrou;

    }


    /*### ========== Métodos Firebase ============### */

    final void saveHistory(Produtos produto, Double estoque_anterior, Double estoque_final, Double qtdBaixa) {

        // One history entry is written per write-off, under Historico_Baixa, then currentUser.N(),
        // then the product uid. Each entry is keyed by a random UUID, so entries never overwrite
        // each other.
        final ProgressDialog dialog = ProgressDialog.show(BaixaEstoqueManual.this, "Aguarde...",
                "Salvando histórico de movimentação do produto...", false, true);
        dialog.setIcon( R.mipmap.ic_launcher );
        dialog.setCancelable(false);
        dialog.show();

        // Criar um Handler para acessar a thread principal
        Handler handler = new Handler();

        // Salvar o histórico da baixa no Banco
        Runnable task = new Runnable() {
            @Override
            public void run() {

                // Criando objeto e preenchendo com os dados necessários
                Historico_Baixa historicoBaixa = new Historico_Baixa();
                historicoBaixa.setUid(  UUID.randomUUID().toString() );
                historicoBaixa.setUid_produto( produto.getUid() );
                historicoBaixa.setProduto( produto.getProduto() );
                historicoBaixa.setUid_cab_venda( "BAIXA MANUAL" );
                historicoBaixa.setUid_det_venda( produto.getUid() ); // reutilizando o uid do produto
                historicoBaixa.setUser_funcionario( "Administrador" );
                historicoBaixa.setFuncionario( "Administrador" );

                // Unidade do produto
                historicoBaixa.setUnidade(produto.getUnidade());

                // Preecher os demais dados do cabeçalho da baixa
                historicoBaixa.setData( currentDate() );
                historicoBaixa.setHora( currentTime() );

                // Preencher a parte de estoques itens
                historicoBaixa.setEstoq_anterior( estoque_anterior );
                historicoBaixa.setEstoque_final( estoque_final );

                // Preencher a qtd de itens baixados
                historicoBaixa.setQtd( qtdBaixa );

                // Registrar o histórico no firebase
                rootReference
                        .child("Historico_Baixa")
                        .child(currentUser.getUid() )
                        .child(produto.getUid() )
                        .runTransaction(new Transaction.Handler() {
                            @NonNull
                            @Override
                            public Transaction.Result doTransaction(@NonNull MutableData mutableData) {

                                // A Firebase transaction handler may run more than once when the
                                // data changes concurrently. The dismiss below can therefore
                                // repeat.
                                if( mutableData.getValue() != null ){

                                    // Buscar a maior ordenação já registrada
                                    int ordenacao = 0;
                                    // The new entry gets the highest existing ordenacao plus one.
                                    // For example, existing values 1, 2 and 5 give 6.
                                    for( MutableData data2 : mutableData.getChildren() ){

                                        Historico_Baixa historicoBaixa2 = new Historico_Baixa();
                                        historicoBaixa2 = data2.getValue(Historico_Baixa.class);

                                        if( historicoBaixa2.getOrdenacao() > ordenacao ){
                                            ordenacao = historicoBaixa2.getOrdenacao();
                                        }

                                    }

                                    ordenacao++;
                                    historicoBaixa.setOrdenacao( ordenacao );

                                    // Salvar o histórico
                                    mutableData
                                            .child(historicoBaixa.getUid() )
                                            .setValue(historicoBaixa);

                                    // Encerrar Dialog de carregamento
                                    dialog.dismiss();



                                }else{

                                    // Não há registros de histórico

                                    mutableData
                                            .child(historicoBaixa.getUid())
                                            .setValue(historicoBaixa);

                                    // Encerrar Dialog de carregamento
                                    dialog.dismiss();

                                }

                                // Always succeeds, so whatever was written to mutableData is
                                // committed.
                                return Transaction.success( mutableData );
                            }

                            @Override
                            public void onComplete(@Nullable DatabaseError databaseError, boolean b, @Nullable DataSnapshot dataSnapshot) {

                                if( databaseError != null ){

                                    showMessage("Ops, um erro :(","Ocorreu um erro ao salvar o histórico:\n\n" + databaseError.getMessage(), "Ok, vou verificar!");

                                }else if( b ){

                                    // Solicitar tarefa para ser realizada pela
                                    // tread principal
                                    handler.post( new Runnable() {
                                        @Override
                                        public void run() {

                                            showMessage("Sucesso!","Registrado o histórico com sucesso!","Ok!");

                                        }
                                    } );

                                }

                            }
                        });

            }
        };

        // criando e iniciando a tread de registro do histórico
        Thread thread = new Thread(task);
        thread.start();

    }

    // Filtrar os produtos
    private void filterProducts(String procurar, Dialog dialog){

        // Criar um Handler para acessar a thread principal
        Handler handler = new Handler();

        // Filtering runs off the main thread, and the Handler carries the result back. new
        // Handler() binds to the calling thread's Looper, so this must be called from the main
        // thread.
        Runnable taskFilterProducts = new ProductFilterTask(BaixaEstoqueManual.this, dialog, procurar, handler);
        Thread taskStockUpdateResult = new Thread( taskFilterProducts );
        taskStockUpdateResult.start();

    }

    // Obter a lista dos produtos
    private void loadProducts(Dialog dialog){

        // Exibir progressDialog
        final ProgressDialog progressDialog = ProgressDialog.show(BaixaEstoqueManual.this, "Aguarde...",
                "Baixando lista dos Produtos...", false, true);
        progressDialog.setIcon( R.mipmap.ic_launcher );
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Bound to the main thread; the caller is the search dialog setup.
        Handler handler = new Handler();

        // Baixar a lista dos produtos do Firebase
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                productsQuery = rootReference
                        .getRoot()
                        .child("Produtos")
                        .child( currentUser.getUid() )
                        .orderByChild("produto");

                // The listener stays registered until removed in onBackPressed or onDestroy. Every
                // delivery rebuilds products and re-filters.
                productsListener = productsQuery.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError error) {

                        showMessage("Ops, um erro :(","Ocorreu um erro ao obter a lista dos produtos:\n\n" + error.getMessage(), "Ok, vou verificar!");

                        // Encerar a caixa de diálogo de loading...
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                    }

                    @Override
                    public void onDataChange(DataSnapshot snapshot) {

                        // Recuperar ListView
                        ListView listViewProdutos = searchDialog.findViewById(R.id.listPesProd_Lista);

                        // Salver estado da lista produtos antes de realizar pesquisa
                        saveListState(listViewProdutos);

                        // Limpar a lista sempre antes de recuperar
                        products.clear();

                        // recuperando os dados e alimentando a lista de produtos presente no topo
                        for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                            // The list was cleared first, so products deleted remotely disappear
                            // on the next delivery.
                            Produtos produto = dataSnapshot.getValue(Produtos.class);

                            // Adicionar os dados
                            products.add( produto );

                        }

                        // Recuperar o filtro do campo Pesquisa
                        EditText editTextPesquisar = searchDialog.findViewById(R.id.campoPesProd_Edit);
                        // The current search text is reapplied, so a data refresh keeps the user's
                        // filter.
                        String procurar = editTextPesquisar.getText().toString();

                        // Executar a tarefa de pesquisa
                        filterProducts(procurar, searchDialog);

                        // Encerar a caixa de diálogo de loading...
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                    }
                });

            }
        };

        // Cria Thread para executar tarefas em segundo plano
        Thread thread = new Thread( runnable );
        thread.start();


    }

    /**
     * The scanned value comes back through onActivityResult.
     */
    private void startBarcodeScan(){

        IntentIntegrator barcodeScan = new IntentIntegrator(BaixaEstoqueManual.this);
        barcodeScan.setCaptureActivity(CaptureActivity.class);
        barcodeScan.initiateScan();

    }

    // Atualizar o estoque do produto escolhido
    private void updateStock(String uid_produto, Double quantidade){

        // Exibir progressDialog
        final ProgressDialog progressDialog = ProgressDialog.show(BaixaEstoqueManual.this, "Aguarde...",
                "Alterando estoque do produto...", false, true);
        progressDialog.setIcon( R.mipmap.ic_launcher );
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Criar um Handler para acessar a thread principal
        Handler handler = new Handler();

        // The transaction runs on a background thread. StockUpdateListener dismisses
        // progressDialog and posts the outcome through handler.
        Runnable taskStockUpdate = new StockUpdateTask(BaixaEstoqueManual.this, uid_produto, quantidade, progressDialog, handler);
        Thread taskUpdateStock = new Thread( taskStockUpdate );
        taskUpdateStock.start();

    }

    private void initFirebase(){

        // Conexão com o Bando de Dados
        FirebaseApp.initializeApp(BaixaEstoqueManual.this);

        // Configurações de acesso ao firebase
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory( PlayIntegrityAppCheckProviderFactory.getInstance() );

        database = FirebaseDatabase.getInstance();
        rootReference = database.getReference();

        // Recuperar usuário logado no sistem
        autentificacao = FirebaseAuth.getInstance();
        currentUser = autentificacao.getCurrentUser();

        // finish() does not return from onCreate. The listeners below are still attached while the
        // activity closes toward Login.
        if( currentUser == null){

            // Chamar a tela de autenticação do usuário
            Toast.makeText(getApplicationContext(), "Faça seu Login",Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();

        }

    }

    /**
     * The dialog is stored in permissionDialog within the same expression so that both buttons can
     * dismiss it. Request code 129 must match onRequestPermissionsResult.
     */
    private void showPermissionRationale(String msg, final String[] permissions){

        (permissionDialog = new MaterialDialog(BaixaEstoqueManual.this)
                .setTitle("Permission")
                .setMessage( msg )
                .setPositiveButton("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Solicitar permissão
                        ActivityCompat.requestPermissions(BaixaEstoqueManual.this, permissions, 129);
                        permissionDialog.dismiss();

                    }
                })
                .setNegativeButton("Cancel", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        permissionDialog.dismiss();

                    }
                })).show();

    }

    /**
     * Explains camera use before the system prompt. "Depois" only closes; "Sim" asks for the
     * permission, or scans directly if it is already granted.
     */
    private void showCameraPermissionDialog(){

        // Criar objeto de Dialog
        final Dialog dialogCamera = new Dialog(BaixaEstoqueManual.this);
        dialogCamera.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogCamera.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT) );
        dialogCamera.setContentView( R.layout.custom_concentimento_acesso_camera );

        dialogCamera.show();
        dialogCamera.setCancelable( true );

        // Configuração dos elementos da tela
        LinearLayout layoutDepois = dialogCamera.findViewById(R.id.layMsgConcetimentoCamera_Depois);
        LinearLayout layoutSim = dialogCamera.findViewById(R.id.layMsgConcetimentoCamera_Sim);

        // Recurso Click para fechar a janela
        layoutDepois.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Encerra a janela
                dialogCamera.dismiss();
            }
        });
        // Recurso Click para fechar a janela e solicitar a permissão
        layoutSim.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Encerra a janela
                dialogCamera.dismiss();

                // Validar as permissoes necessárias
                if( PermissionChecker.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ){

                    // True after an earlier denial without "don't ask again"; the explanation is
                    // shown before asking again.
                    if( ActivityCompat.shouldShowRequestPermissionRationale(BaixaEstoqueManual.this,Manifest.permission.CAMERA)){

                        showPermissionRationale("É necessário conceder permissão para acessar sua câmera, para podermos ler o código de barras!", new String[]{Manifest.permission.CAMERA});

                    }else{

                        ActivityCompat.requestPermissions(BaixaEstoqueManual.this, new String[]{Manifest.permission.CAMERA}, 129);
                    }

                }else{

                    // iniciar a leitura do código de barras
                    startBarcodeScan();

                }

            }
        });

    }

    /**
     * Search dialog. The first opening downloads the products; later openings filter the list
     * already held in products.
     */
    private void showProductSearchDialog(){

        // Criar objeto de Dialog
        final Dialog dialog = new Dialog(BaixaEstoqueManual.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT) );
        dialog.setContentView( R.layout.activity_listar_produtos );
        dialog.setCancelable( true );

        dialog.show();

        // Guardar a janela de pesquisa
        searchDialog = dialog;

        // After these lines searchDialog is the dialog shown above. Item clicks and barcode
        // results depend on that.
        searchDialog = new Dialog( getApplicationContext() );
        searchDialog = dialog;

        // Configuração dos elementos da tela
        EditText editTextPesquisar = dialog.findViewById(R.id.campoPesProd_Edit);
        ImageView imageViewPesquisar = dialog.findViewById(R.id.imgPesProd_Lupa);
        ImageView imageViewBarcode = dialog.findViewById(R.id.imgPesProd_CodBar);
        // Captured by onDismiss so the scroll position is saved when the dialog closes.
        ListView listPrducts = dialog.findViewById(R.id.listPesProd_Lista);

        // Limpar o campo pesquisa
        editTextPesquisar.setText("");

        // Escuta quando a janela é fechada
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                // salver estado da pesquisa atual
                saveListState(listPrducts);

            }
        });

        // Obter a lista de produtos do sistema
        if(productsQuery == null){

            // Only the first opening downloads and registers the listener. After that the listener
            // keeps products current.
            Log.i("AVISOS","Baixou a lista de Produtos");

            // Baixar a lista de produtos do sistem
            loadProducts(dialog);

        }else {

            // Recuperar o listState
            restoreListState(listPrducts);

            Log.i("AVISOS","Apenas listou os Produtos");

            // Executar a tarefa de pesquisa
            filterProducts(editTextPesquisar.getText().toString(), dialog);

        }

        // Eventos
        // Recurso Ad=dicionar text change
        editTextPesquisar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Every edit starts a new filter thread. This also fires when a scanned code is
            // written into the field, so a scan triggers the search.
            @Override
            public void afterTextChanged(Editable editable) {

                // Executar a tarefa de pesquisa
                filterProducts(editTextPesquisar.getText().toString(), searchDialog);

            }
        });

        imageViewPesquisar.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Executar a tarefa de pesquisa
                filterProducts(editTextPesquisar.getText().toString(), dialog);

            }
        });

        // Without the camera permission, the consent dialog is shown first; otherwise scanning
        // starts at once.
        imageViewBarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Validar as permissoes necessárias
                if( PermissionChecker.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ){

                    // Mostrar a janela de consentimento de acesso à câmera
                    showCameraPermissionDialog();

                }else{

                    // iniciar a leitura do código de barras
                    startBarcodeScan();

                }

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        // Captura o valor da leitura do código de barras
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        // A null result means the result was not from a scan, so it goes to super. Null contents
        // means the user cancelled.
        if(result != null){
            if( result.getContents() == null){

                // Caso o usuário cancele o escaneamento
                showMessage("Leitura Cancelada!","Você cancelou a leitura do código.","Ok");

            }else{

                // Captura o resultado que estiver dentro do código de barras
                String resultadoLeitura = result.getContents();

                // Preencher o campo de pesquisa com o código lido
                EditText campoBarcode = searchDialog.findViewById(R.id.campoPesProd_Edit);
                // setText fires afterTextChanged, which filters the list by the scanned code.
                campoBarcode.setText(resultadoLeitura);


            }
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /* ###================= Ciclo de vida da activity =================### */

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Deligar o firebase listener
        if( productsQuery != null ){
            productsQuery.removeEventListener( productsListener );
            Log.i("AVISOS", "Destruiu o listener Produtos");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_baixa_estoque_manual);
        // The keyboard stays hidden until the quantity field gets focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Configurações iniciais
        resultLayout = findViewById(R.id.layoutBaixaEstManual_Result);
        // Hidden until a product is picked in the search dialog.
        resultLayout.setVisibility(View.GONE);
        selectProductLayout = findViewById(R.id.layoutBaixaEstManual_SelectProd);
        saveLayout = findViewById(R.id.layoutBaixaEstManual_Salvar);

        codeTextView = findViewById(R.id.campoBaixaEstManual_Cod);
        supplierTextView = findViewById(R.id.campoBaixaEstManual_Forn);
        categoryTextView = findViewById(R.id.campoBaixaEstManual_Categ);
        currentStockTextView = findViewById(R.id.campoBaixaEstManual_EstAtual);
        minimumStockTextView = findViewById(R.id.campoBaixaEstManual_EstMini);
        unitTextView = findViewById(R.id.campoBaixaEstManual_Unidade);
        productNameTextView = findViewById(R.id.campoBaixaEstManual_Prod);
        quantityEditText = findViewById(R.id.campoBaixaEstManual_QtdBaixa);

        // Recuperar o usuário logado e criar objeto autentificacao
        initFirebase();

        // Recursos Click
        // Quando clicar no botão selecione o produto
        selectProductLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Oculatr layoutResultado
                resultLayout.setVisibility( View.GONE );
                showProductSearchDialog();

            }
        });

        // Quando clicar no botão salvar
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any value that parses is subtracted, so a negative quantity raises the stock.
                if ( isNumeric(quantityEditText.getText().toString()) ){

                    // Alterar o estoque do produto atual
                    updateStock(selectedProduct.getUid(), Double.valueOf(quantityEditText.getText().toString()));


                }else{

                    showMessage("Ops, quantidade inválida!","A quantidade que você quer abater é inválida", "Ok, vou verificar!");

                }

            }
        });

    }

    /*### ========== Solicitar Permissões ============### */

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // 129 is the request code used by both camera permission requests.
        if( requestCode == 129){

            // permissions[i] pairs with grantResults[i]. Empty arrays, as on an interrupted
            // request, do nothing.
            for(int resultado=0; resultado < permissions.length; resultado++){

                // Validar a permissao de cameraPermission
                if( permissions[resultado].equalsIgnoreCase( Manifest.permission.CAMERA ) && grantResults[resultado] == PackageManager.PERMISSION_GRANTED ){

                    // Iniciar o leitor de código de barras
                    startBarcodeScan();

                }

            }

        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Deligar o firebase listener
        if( productsQuery != null ){
            // Stops remote updates once the activity is gone; onBackPressed removes it too.
            productsQuery.removeEventListener( productsListener );
            Log.i("AVISOS", "Destruiu o listener Produtos");
        }

    }

}
