package fenvovan.rodsoftware.br.com.fenvovan;

import android.Manifest;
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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.journeyapps.barcodescanner.CaptureActivity;

import app.adapter.CategoryAdapter;
import app.adapter.FornecedorAdapter;
import app.adapter.MarcaAdapter;
import app.adapter.TamanhoAdapter;
import app.adapter.UnidadeAdapter;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Categorias;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Fornecedores;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Marcas;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Tamanhos;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.UnidadeMedida;

import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import rodsoftware.br.com.fenvovan.R;

/**
 * Product create/edit screen. mode is "NOVO" for a new product and "EDITAR" when the intent
 * carries extras; saving, the duplicate-code rule and the stock-alert block all branch on it.
 */
public class CadastrarProdutos extends AppCompatActivity {

    EditText barcodeField, nameField, costField, saleField, currentStockField, minStockField ;
    TextView supplierLabel, categoryLabel, unitLabel, sizeLabel, brandLabel;
    RadioButton alertYesRadio, alertNoRadio;
    ImageView scanButton, supplierPickButton, categoryPickButton, unitPickButton, randomCodeButton;
    LinearLayout saveLayout, cancelLayout, stockAlertLayout, sizeLayout, brandLayout, clearSizeLayout, clearBrandLayout;
    CheckBox stockMonitorCheck, restockMonitorCheck;
    /**
     * The uid and name of supplier, category and unit stay null until a picker or the loaded
     * product sets them. clearForm nulls them again, and saveProduct writes empty strings for null
     * ones.
     */
    String productUid, supplierUid, supplierName, categoryUid, categoryName, unitUid, unitName;

    //Para as funcionalidades de listar tamanhos e marcas
    Query sizesQuery, brandsQuery;
    /**
     * These are stored next to sizesQuery and brandsQuery so that the same listener object can be
     * handed back when a picker is dismissed, on onDestroy and on onBackPressed.
     */
    ValueEventListener sizesListener, brandsListener;

    //Controle do modo e código da solicitação de permissão
    String mode = "NOVO";
    /**
     * The request code ties requestPermissions to onRequestPermissionsResult. Any value works as
     * long as both sides use this constant.
     */
    final static int CODCAM = 129;

    //Garante que os dados do produto sejam carregados apenas uma vez
    Boolean firstLoad = Boolean.TRUE;

    //TEMPLATE BASE PARA EXIBIÇÃO DE MENSAGENS
    final void showMessageDialog(final String title, final String message, final String botao) {

        // This message box cannot be cancelled, so only its button closes it. The loaders and
        // callbacks also use it to report errors.
        final Dialog custom_dialog = new Dialog(this);

        custom_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        custom_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        custom_dialog.setContentView(R.layout.custom_msg_aviso);
        custom_dialog.setCancelable(false);

        LinearLayout button_ok = custom_dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView title_dialog = custom_dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView msg_dialog = custom_dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView button_text = custom_dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        title_dialog.setText(title);
        msg_dialog.setText(message);
        button_text.setText(botao);

        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                custom_dialog.dismiss();
            }
        });

        custom_dialog.show();

    }

    //Variáveis para o banco de dados
    FirebaseDatabase database_db;
    DatabaseReference ref_db;

    //Variáveis de sessão/autenticação
    private FirebaseAuth firebaseAuth;
    /**
     * Every database query on this screen and in the loader classes is built from this user. It
     * must be non-null before any picker or save runs.
     */
    FirebaseUser user_firebase;

    //Verifica se a string passada pode ser convertida em um número.
    private boolean isNumeric(String str) {
    try
    {
        // This accepts anything Double.parseDouble accepts, such as " 12.5 ", "1e3", "NaN" or
        // "Infinity". A comma decimal like "12,50" or a null string makes it return false.
        Double.parseDouble(str);
        return true;
    } catch(Exception e){
        return false;
    }
}

    //Inicia o Firebase, verifica o login e, se houver um produto enviado, entra no modo de edição.
    private void loadEditMode() {

        com.google.firebase.FirebaseApp.initializeApp(this);

        com.google.firebase.appcheck.FirebaseAppCheck.getInstance().installAppCheckProviderFactory(com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory.getInstance());

        //Inicia o acesso ao banco de dados
        database_db = FirebaseDatabase.getInstance(); // Inicia o database
        ref_db = database_db.getReference(); // Cria uma referência para poder recuperar a raiz do banco de dados.

        //Dados de login
        firebaseAuth = FirebaseAuth.getInstance(); //Inicia o acesso a base de autenticação
        user_firebase = firebaseAuth.getCurrentUser();

        // With no logged-in user, the user is sent to Login and this screen closes. The database
        // fields stay set, but no product is loaded.
        if(user_firebase == null) {

            Toast.makeText(getApplicationContext(), "Faça seu Login",Toast.LENGTH_LONG).show();
            //Enviar para a tela de login do aplicativo
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();

        } else {

            //Cria o bundle para recuperar os dados enviados da activity anterior. Caso possua.
            Bundle extras = getIntent().getExtras();

            //Verifica se o bundle existe, prossegue...
            if(extras != null) {

                //Seta o UID do produto para poder realizar as buscas do mesmo no BD
                productUid = extras.getString("UID_Produto");

                //Modo de edição
                mode = "EDITAR";

                //Realiza o preenchimento dos campos apenas na primeira vez
                if (firstLoad) {

                    // ref_db and user_firebase are assigned above this call on purpose.
                    // ProductLoader reads both from this activity when its thread runs.
                    loadProduct(productUid);
                    firstLoad = Boolean.FALSE;

                }

            }

            // The stock-alert block is shown only while editing. clearForm hides it again when the
            // user goes on to register a new product.
            if(mode.equals("NOVO")) {

                stockAlertLayout.setVisibility(View.GONE);

            } else if (mode.equals("EDITAR")) {

                stockAlertLayout.setVisibility(View.VISIBLE);

            }

        }

    }

    //Método principal
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        //Chamar o método pai para a sua exibição
        super.onCreate(savedInstanceState);
        //Chama o XML da tela para toda renderização ser aplicada à ela.
        setContentView(R.layout.activity_cadastrar_produtos);
        //Mantém o teclado oculto ao abrir a tela
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        //Inicializa cada variável apontando para cada elemento lá na inteface para assim poder realizar alterações nela.
        barcodeField = findViewById(R.id.campoCadProd_CodBar);
        nameField = findViewById(R.id.campoCadProd_Produto);
        costField = findViewById(R.id.campoCadProd_ValCusto);
        saleField = findViewById(R.id.campoCadProd_ValVenda);
        currentStockField = findViewById(R.id.campoCadProd_EstAtual);
        minStockField = findViewById(R.id.campoCadProd_EstMin);
        supplierLabel = findViewById(R.id.campoCadProd_Fornecedor);
        categoryLabel = findViewById(R.id.campoCadProd_Categoria);
        unitLabel = findViewById(R.id.campoCadProd_Unidade);
        sizeLabel = findViewById(R.id.campoCadProd_Tamanho);
        brandLabel = findViewById(R.id.campoCadProd_Marca);

        alertYesRadio = findViewById(R.id.checkCadProd_Sim);
        alertNoRadio = findViewById(R.id.checkCadProd_Nao);

        stockMonitorCheck = findViewById(R.id.checkCadProd_MonBaixa);
        restockMonitorCheck = findViewById(R.id.checkCadProd_MonRep);

        scanButton = findViewById(R.id.imgCadProd_Leitor);
        supplierPickButton = findViewById(R.id.imgCadProd_PesFor);
        categoryPickButton = findViewById(R.id.imgCadProd_PesCat);
        unitPickButton = findViewById(R.id.imgCadProd_PesUni);
        randomCodeButton = findViewById(R.id.imgCadProd_Aleatorio);

        saveLayout = findViewById(R.id.layoutCadProd_Salvar);
        cancelLayout = findViewById(R.id.layoutCadProd_Cancelar);
        stockAlertLayout =  findViewById(R.id.layoutCadProd_AvisoEstAtual);
        sizeLayout =  findViewById(R.id.layCadProd_Tamanho);
        brandLayout =  findViewById(R.id.layCadProd_Marca);
        clearSizeLayout =  findViewById(R.id.layCadProd_ClearTamanho);
        clearBrandLayout =  findViewById(R.id.layCadProd_ClearMarca);

        //Inicia o banco de dados, verifica o login e prepara o modo de cadastro ou edição.
        loadEditMode();

        //Botão Salvar
        saveLayout.setOnClickListener(new View.OnClickListener() {
            // Saving happens in two stages. validateForm runs synchronously and shows its own
            // message. checkDuplicate is asynchronous and either saves or asks for confirmation.
            @Override
            public void onClick(View v) {

                //Valida se todos os dados digitados estão corretos, em conformidade com o BD e as regras do aplicativo
                if(validateForm()) {

                    //Verifica se o código já está em uso antes de salvar
                    checkDuplicate(barcodeField.getText().toString());

                }

            }
        });

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancelling only closes this screen after an explicit "Sim". Nothing has been
                // written to the database at that point.
                showExitDialog("Confirma isto?","Você realmente deseja cancelar o cadastro deste produto?", "Sim, vamos cancelar!", "Não!");

            }
        });

        supplierPickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Método para exibir a caixa de pesquisa e seleção dos dados
                showSupplierPicker();

            }
        });

        categoryPickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Método para exibir a caixa de pesquisa e seleção dos dados
                showCategoryPicker();

            }
        });

        unitPickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Método para exibir a caixa de pesquisa e seleção dos dados
                showUnitPicker();

            }
        });

        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Verificação da permissão
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    //Se ainda não fora concedida, mostra a tela de consentimento
                    showCameraConsentDialog();

                } else {
                    //Se a permissão já fora concedida, abrir a tela/leitor do código de barras.
                    startScanner();

                }
            }
        });

        sizeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Método para exibir a caixa de pesquisa e seleção dos dados
                showSizePicker();

            }
        });

        brandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Método para exibir a caixa de pesquisa e seleção dos dados
                showBrandPicker();

            }
        });

        clearSizeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sizeLabel.setText("");
                // Clearing replaces the selection with an empty object instead of null.
                // saveProduct still calls getUid and getTam on it, and ProductCallback sets fields
                // on it.
                selectedSize = new Tamanhos();

            }
        });

        clearBrandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                brandLabel.setText("");
                // Brands follow the same rule as sizes: an empty object is used instead of null,
                // so saveProduct's getUid and getMarca calls have a target.
                selectedBrand = new Marcas();

            }
        });

        randomCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Método para gera o código aleatóriamente...
                generateRandomCode();

            }
        });

    }

    //Método para gerar código aleatório para o produto
    private  void generateRandomCode() {

        Random randomNumber = new Random();

        // nextInt(9000) gives 0..8999, so the code is always four digits from 1000 to 9999. For
        // example, 0 gives 1000 and 8999 gives 9999. The code can repeat; checkDuplicate is what
        // catches clashes.
        Integer finalCode = randomNumber.nextInt(9000) + 1000;

        barcodeField.setText(String.valueOf(finalCode));

    }

    //Exibe o diálogo ao usuário para conceder uma permissão
    private me.drakeet.materialdialog.MaterialDialog alertDialog;

    private void showPermissionDialog(String message, final String[] permissions) {

        // The dialog is kept in a field so the two button listeners built inside the chain can
        // reach it after construction.
        alertDialog = new me.drakeet.materialdialog.MaterialDialog(this)
                .setTitle("Permission")
                .setMessage(message)
                .setPositiveButton("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //Solicita a permissão ao Android
                        ActivityCompat.requestPermissions(CadastrarProdutos.this, permissions, CODCAM);
                        alertDialog.dismiss();

                    }
                }).setNegativeButton("Cancel", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        alertDialog.dismiss();

                    }
                });

        alertDialog.show();

    }

    //Ao receber a permissão da câmera, inicia o leitor.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only the camera request code is handled here. Other codes fall through to the superclass
        // call below.
        switch (requestCode) {

            case CODCAM:
                // The scanner starts once for each CAMERA entry that came back granted. An empty
                // result array, as happens when the request is interrupted, starts nothing.
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equalsIgnoreCase(Manifest.permission.CAMERA) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {

                        //Permissão concedida! Inicia o leitor...
                        startScanner();

                    }
                }

            break;

        }

        // The superclass call runs for every request code, including the camera one.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    //Inicia o leitor...
    private void startScanner() {

        //Abre a tela de leitura do código de barras.
        com.google.zxing.integration.android.IntentIntegrator integrator = new com.google.zxing.integration.android.IntentIntegrator(this);
        integrator.setCaptureActivity(CaptureActivity.class);
        integrator.initiateScan();

    }

    //Verifica se ao retornar da câmera para esta Activity, se realmente o usuário conseguiu ler o código de barras, ou se ele cancelou a leitura.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // A null result means this activity result did not come from the scanner. It is passed on
        // to the superclass below.
        com.google.zxing.integration.android.IntentResult scanResult = com.google.zxing.integration.android.IntentIntegrator.parseActivityResult(requestCode,resultCode,intent);

        if(scanResult != null) {

            // A null read code is treated as a cancelled scan. The barcode field keeps whatever it
            // held before.
            if(scanResult.getContents() == null) {

                showMessageDialog("Leitura Cancelada!","Você cancelou a leitura do código.","Ok");

            } else {

                barcodeField.setText(scanResult.getContents());

            }

        } else {

            super.onActivityResult(requestCode,resultCode,intent);

        }
    }

    //Mensagem de confirmação para sair da Activity de cadastrar produtos
    private void showExitDialog(String title, String message, String yesMessage, String noMessage) {

        //Cria o diálogo personalizado...
        final Dialog custom_dialog = new Dialog(this);
        //Mantém a janela sem barra de título
        custom_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Mantém a janela sem o fundo branco, para assim poder renderizar um background transparente para o diálogo
        custom_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //Chama o arquivo XML com o layout do diálogo...
        custom_dialog.setContentView(R.layout.custom_msg_sair);
        //Mantém este dialog sem a possibilidade de fechá-lo sem ser por um dos dois botões... Desta forma, é forçado o usuário ter que escolher entre "Sim" ou "Não"...
        custom_dialog.setCancelable(false);

        //Recupera os elementos da janela...
        LinearLayout button_sim = custom_dialog.findViewById(R.id.layoutMsgSair_OK);
        LinearLayout button_cancelar = custom_dialog.findViewById(R.id.layoutMsgSair_Cancelar);
        TextView title_dialog = custom_dialog.findViewById(R.id.campoMsgSair_Titulo);
        TextView msg_dialog = custom_dialog.findViewById(R.id.campoMsgSair_Msg);
        TextView button_text = custom_dialog.findViewById(R.id.campoMsgSair_MsgButton);
        TextView button_text_cancelar = custom_dialog.findViewById(R.id.campoMsgSair_MsgCancelar);

        title_dialog.setText(title);
        msg_dialog.setText(message);
        button_text.setText(yesMessage);
        button_text_cancelar.setText(noMessage);

        //Ação para o botão "Sim"
        button_sim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Fecha o diálogo
                custom_dialog.dismiss();
                //Fecha a Activity atual
                CadastrarProdutos.this.finish();
            }
        });

        //Ação para o botão "Não"
        button_cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Fecha o diálogo e permanece no cadastro de produtos
                custom_dialog.dismiss();
            }
        });

        //Exibe o diálogo na tela...
        custom_dialog.show();

    }

    //Verifica se o valor não possui casas decimais
    final boolean isWholeNumber(Double value) {
        // Whole means the remainder modulo 1 is zero: 12.0 gives true, 12.5 gives false. A null
        // value throws when it is unboxed.
        return ((value % 1) == 0);
    }

    final int toInt(Double value) {
        // This truncates toward zero, so 12.9 becomes 12. Callers use it only after isWholeNumber
        // is true, which lets 10.0 be shown as "10".
        return value.intValue();
    }

    //Verifica a consistência dos dados informados obrigatórios pelo usuário
    private boolean validateForm() {

        // Checks run in a fixed order and stop at the first failure. messageValidation holds only
        // that failure's text.
        boolean successoValidation = false;
        String messageValidation = "";

        //Verifica se o nome informado está preenchido, caso esteja, segue para a próxima...
        if(nameField.getText().toString().equals("")) {

            messageValidation = "Por favor, você deve informar o nome para este produto";

        } else {

            // A name longer than 120 characters is rejected. An empty name was already caught
            // above.
            if(nameField.getText().toString().length() > 120) {

                messageValidation = "O campo 'Nome do Produto' pode ter até no máximo 50 caracteres";

            } else {

                if(barcodeField.getText().toString().equals("")) {

                    messageValidation = "Por favor, você deve informar um código/código de barras para este produto";

                } else {

                    // The barcode must be 1 to 30 characters. Its content is not checked here, so
                    // letters are accepted.
                    if(barcodeField.getText().toString().length() > 30) {

                        messageValidation = "O código/código de barras pode ter até no máximo 30 caracteres";

                    } else {

                        if(costField.getText().toString().equals("")) {

                            messageValidation = "Por favor, você deve informar qual o valor de custo para este produto";

                        } else {

                            // Each numeric field is first checked for empty and then for
                            // isNumeric. The parseDouble calls further down can then assume a
                            // parsable value.
                            if(!isNumeric(costField.getText().toString())) {

                                messageValidation = "O valor de custo informado é inválido";

                            } else {

                                if(saleField.getText().toString().equals("")) {

                                    messageValidation = "Por favor, você deve informar qual o valor de venda para este produto";

                                } else {

                                    if(!isNumeric(saleField.getText().toString())) {

                                        messageValidation = "O valor de venda informado é inválido";

                                    } else {

                                        if(currentStockField.getText().toString().equals("")) {

                                            messageValidation = "Por favor, você deve informar o estoque atual deste produto";

                                        } else {

                                            if(!isNumeric(currentStockField.getText().toString())) {

                                                messageValidation = "O valor de estoque atual informado é inválido";

                                            } else {

                                                if(minStockField.getText().toString().equals("")) {

                                                    messageValidation = "Por favor, você deve informar o estoque mínimo para este produto";

                                                } else {

                                                    if(!isNumeric(minStockField.getText().toString())) {

                                                        messageValidation = "O estoque mínimo informado é inválido";

                                                    } else {

                                                        // One of the alert radios must be checked.
                                                        // saveProduct relies on this to always set
                                                        // aviso_rep_est.
                                                        if(!alertYesRadio.isChecked() && !alertNoRadio.isChecked()) {

                                                            messageValidation = "Por favor, marque se você deseja receber avisos de reposições deste produto (Sim ou Não)";

                                                        } else {

                                                            // These parses cannot fail here because both fields
                                                            // passed isNumeric above.
                                                            Double doubleCosto = Double.parseDouble(costField.getText().toString());
                                                            Double doubleVenda = Double.parseDouble(saleField.getText().toString());

                                                            // Cost must not exceed sale. Equal values pass; for
                                                            // example, cost 10 and sale 10 is accepted.
                                                            if(doubleCosto > doubleVenda) {

                                                                //Caso os itens de custo e venda foram conflitantes, não deixa continuar...
                                                                showMessageDialog("Valor de custo/venda","O valor de custo do produto não pode ser MAIOR que o preço de venda, favor corrigir.","Ok!");

                                                                // This failure already showed its own dialog. It
                                                                // returns early so the generic error dialog below is
                                                                // not shown as well.
                                                                return successoValidation;

                                                            } else {

                                                                //Tudo deu certo! Validação bem-sucedida.
                                                                successoValidation = true;

                                                            }

                                                        }

                                                    }

                                                }

                                            }

                                        }

                                    }

                                }

                            }

                        }

                    }

                }

            }

        }

        //Caso der erro, avisa ao usuário o que for preciso...
        if(successoValidation == false) {

            // Every failure except cost greater than sale reaches here with its message set.
            showMessageDialog("Ops, temos um erro aqui!",messageValidation,"Ok, vou verificar!");

        }

        //Retorna o resultado da validação.
        return successoValidation;

    }

    //Exibe a caixa de pesquisa e seleção de categorias
    private void showCategoryPicker() {

        //Cria o diálogo personalizado...
        final Dialog custom_dialog = new Dialog(this);
        //Mantém a janela sem barra de título
        custom_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Mantém a janela sem o fundo branco, para assim poder renderizar um background transparente para o diálogo
        custom_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //Chama o arquivo XML com o layout da lista de categorias...
        custom_dialog.setContentView(R.layout.activity_listar_categorias);
        //Permite que o usuário feche o diálogo
        custom_dialog.setCancelable(true);
        //Exibe o diálogo na tela...
        custom_dialog.show();

        //Recupera os elementos da tela
        final EditText queryText = custom_dialog.findViewById(R.id.campoPesCateg_Edit);
        ImageView queryIcon = custom_dialog.findViewById(R.id.imgPesCateg_Lupa);
        final ListView categoryList = custom_dialog.findViewById(R.id.listPesCateg_Lista);
        final TextView itemCount = custom_dialog.findViewById(R.id.campoPesCateg_Qtd);
        LinearLayout addCategoryLayout = custom_dialog.findViewById(R.id.layoutPesCateg_Add);

        //Realiza a primeira carga da lista.
        loadCategories(queryText.getText().toString().toUpperCase(), categoryList, custom_dialog, itemCount);

        //Utiliza o botão pesquisar.
        queryIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Search text is upper-cased before querying. Empty text lists every category
                // ordered by name.
                loadCategories(queryText.getText().toString().toUpperCase(), categoryList, custom_dialog, itemCount);

            }
        });

        //Button de adicionar categoria
        addCategoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Redireciona o usuário para a tela de cadastro de novas categorias
                Intent i = new Intent(getApplicationContext(), CadastrarCategoria.class);
                startActivity(i);

            }
        });

    }

    //Exibe a caixa de pesquisa e seleção de fornecedores
    private void showSupplierPicker() {

        //Cria o diálogo personalizado...
        final Dialog custom_dialog = new Dialog(this);
        //Mantém a janela sem barra de título
        custom_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Mantém a janela sem o fundo branco, para assim poder renderizar um background transparente para o diálogo
        custom_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //Chama o arquivo XML com o layout da lista de fornecedores...
        custom_dialog.setContentView(R.layout.activity_listar_fornecedores);
        //Permite que o usuário feche o diálogo
        custom_dialog.setCancelable(true);
        //Exibe o diálogo na tela...
        custom_dialog.show();

        //Recupera os elementos da tela
        final EditText queryText = custom_dialog.findViewById(R.id.campoPesForn_Edit);
        final ImageView queryIcon = custom_dialog.findViewById(R.id.imgPesForn_Lupa);
        final ListView supplierList = custom_dialog.findViewById(R.id.listPesForn_Lista);
        final TextView itemCount = custom_dialog.findViewById(R.id.campoPesForn_Qtd);
        LinearLayout addSupplierLayout = custom_dialog.findViewById(R.id.layoutPesForn_Add);

        //Realiza a primeira carga da lista.
        loadSuppliers(queryText.getText().toString().toUpperCase(), supplierList, custom_dialog, itemCount);

        //Utiliza o botão pesquisar.
        queryIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Carrega os fornecedores
                loadSuppliers(queryText.getText().toString().toUpperCase(), supplierList, custom_dialog, itemCount);

            }
        });

        //Button de adicionar fornecedores
        addSupplierLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Redireciona o usuário para a tela de Cadastro de fornecedor...
                Intent i = new Intent(getApplicationContext(), CadastrarFornecedor.class);
                startActivity(i);

            }
        });

    }

    //Exibe a caixa de pesquisa e seleção de unidades de medida
    private void showUnitPicker() {

        //Cria o diálogo personalizado...
        final Dialog custom_dialog = new Dialog(this);
        //Mantém a janela sem barra de título
        custom_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Mantém a janela sem o fundo branco, para assim poder renderizar um background transparente para o diálogo
        custom_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //Chama o arquivo XML com o layout da lista de unidades...
        custom_dialog.setContentView(R.layout.activity_listar_unidade_medida);
        //Permite que o usuário feche o diálogo
        custom_dialog.setCancelable(true);
        //Exibe o diálogo na tela...
        custom_dialog.show();

        //Recupera os elementos da tela
        final EditText queryText = custom_dialog.findViewById(R.id.campoPesUnid_Edit);
        ImageView queryIcon = custom_dialog.findViewById(R.id.imgPesUnid_Lupa);
        final ListView unitList = custom_dialog.findViewById(R.id.listPesUnid_Lista);
        final TextView itemCount = custom_dialog.findViewById(R.id.campoPesUnid_Qtd);
        LinearLayout addUnitLayout = custom_dialog.findViewById(R.id.layoutPesUnid_Add);

        //Realiza a primeira carga da lista.
        loadUnits(queryText.getText().toString().toUpperCase(), unitList, custom_dialog, itemCount);

        //Utiliza o botão pesquisar.
        queryIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loadUnits(queryText.getText().toString().toUpperCase(), unitList, custom_dialog, itemCount);

            }
        });

        //Button de adicionar unidade de medida
        addUnitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Redireciona o usuário para a tela de cadastro de unidades de medida
                Intent i = new Intent(getApplicationContext(), CadastrarUnidadeMedida.class);
                startActivity(i);

            }
        });

    }

    //Armazena a referência da lista atual para este estado específico
    Parcelable listState;

    //Método que salva o estado atual da lista para ser recuperado posteriormente
    final void saveListState(ListView listToSave){

        // The list's scroll/selection state is captured before its adapter is replaced. One field
        // serves both the size list and the brand list, so the most recent save wins.
        listState = listToSave.onSaveInstanceState();

    }

    //Método que restaura um estado salvo da lista.
    private void restoreListState(ListView listToRestore) {

        // Nothing is restored before the first save. Restoring after setAdapter keeps the user's
        // position across a new filter.
        if(listState != null) {

            listToRestore.onRestoreInstanceState(listState);

        }

    }

    //Caixa para seleção de uma nova marca
    private void showBrandPicker() {

        //Cria o diálogo personalizado...
        final Dialog custom_dialog = new Dialog(this);
        //Mantém a janela sem barra de título
        custom_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Mantém a janela sem o fundo branco, para assim poder renderizar um background transparente para o diálogo
        custom_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //Chama o arquivo XML com o layout da lista de marcas...
        custom_dialog.setContentView(R.layout.activity_listar_marcas);
        //Permite que o usuário feche o diálogo
        custom_dialog.setCancelable(true);
        //Exibe o diálogo na tela...
        custom_dialog.show();

        //Recupera os elementos da tela
        final EditText queryText = custom_dialog.findViewById(R.id.cpListMarc_Pes);
        final ImageView queryIcon = custom_dialog.findViewById(R.id.imgListMarc_Pes);
        final LinearLayout addBrandLayout = custom_dialog.findViewById(R.id.layListMarc_Add);

        //Listener para ao fechar o dialog, interromper a escuta dos dados...
        custom_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                //Interrompe o listener dos dados na lista de marcas...
                if (brandsQuery != null) {

                    // The brand listener is handed back when the picker closes. The null check
                    // covers a dismiss that happens before loadBrands has built the query.
                    brandsQuery.removeEventListener(brandsListener);

                }

            }
        });

        // Filtering works on the brands already held in memory and does not query the database
        // again.
        queryIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Atualiza a lista para filtrar os dados pelo valor atual colocado na caixa de edição
                filterBrands(queryText.getText().toString(), custom_dialog);

            }
        });

        //Botão para adicionar uma nova marca
        addBrandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Redireciona o usuário para a activity para adicionar uma nova marca
                Intent i = new Intent(getApplicationContext(), ListarMarcas.class);
                startActivity(i);

            }
        });

        //Realiza a primeira carga dos dados...
        loadBrands(custom_dialog);

    }

    //Listas de dados para os tamanhos e marcas de produtos
    List sizes = new ArrayList();
    /**
     * These hold the full, unfiltered data from the last snapshot. SizeLoader and BrandLoader read
     * them to build filtered copies.
     */
    List brands = new ArrayList();

    //Caixa para selecionar um novo tamanho
    private void showSizePicker() {

        //Cria o diálogo personalizado...
        final Dialog custom_dialog = new Dialog(this);
        //Mantém a janela sem barra de título
        custom_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Mantém a janela sem o fundo branco, para assim poder renderizar um background transparente para o diálogo
        custom_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //Chama o arquivo XML com o layout da lista de tamanhos...
        custom_dialog.setContentView(R.layout.activity_lista_grade_tamanho);
        //Permite que o usuário feche o diálogo
        custom_dialog.setCancelable(true);
        //Exibe o diálogo na tela...
        custom_dialog.show();

        //Recupera os elementos da tela
        final EditText queryText = custom_dialog.findViewById(R.id.cpListgrad_Pesq);
        final ImageView queryIcon = custom_dialog.findViewById(R.id.imgListgrad_Pesq);
        final LinearLayout addSizeLayout = custom_dialog.findViewById(R.id.layListgrad_Novo);

        //Listener para ao fechar o dialog, interromper a escuta dos dados...
        custom_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                //Interrompe o listener dos dados na lista de tamanhos...
                if (sizesQuery != null) {

                    // The size listener is handed back on dismiss. onDestroy and onBackPressed
                    // hand it back again in case the dialog was never dismissed.
                    sizesQuery.removeEventListener(sizesListener);

                }

            }
        });

        //Utiliza o botão pesquisar.
        queryIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Atualiza a lista para filtrar os dados pelo valor atual colocado na caixa de edição
                filterSizes(queryText.getText().toString(), custom_dialog);

            }
        });

        //Botão para adicionar um novo tamanho
        addSizeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Redireciona o usuário para a activity para adicionar um novo tamanho
                Intent i = new Intent(getApplicationContext(), ListaGradeTamanho.class);
                startActivity(i);

            }
        });

        //Realiza a primeira carga dos dados...
        loadSizes(custom_dialog);

    }

    //Verifica se a string recebida contém alguma das palavras pesquisadas...
    final boolean containsAnyWord(String whatWeFind, String whereWeFind) {

        // whereWeFind is split on single spaces, so "gg  p" yields "gg", "", "p". An empty word is
        // contained in any string and makes the result true.
        String[] arrayWords = whereWeFind.split(" ");

        boolean result = false;

        for(String word : arrayWords) {

            // Each word matches as a substring in its upper- or lower-case form only. For example,
            // "gg" matches "GG" and "XGG", but "Gg" matches neither "GG" nor "gg".
            if(whatWeFind.contains(word.toUpperCase()) || whatWeFind.contains(word.toLowerCase())) {

                result = true;
                break;

            }
        }

        // The result is false only when no word matched. Callers skip this check entirely when the
        // query is empty.
        return result;

    }

    //Método para carregar a lista dos tamanhos cadastrados do banco de dados...
    private void loadSizes(final Dialog dialog) {

        //Loading de progresso
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Baixando lista dos tamanhos...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler = new Handler();

        Runnable r = new Runnable() {
            @Override
            public void run() {

                // The query is stored in a field so the listener returned below can be handed back
                // on dismiss, onDestroy or onBackPressed.
                sizesQuery = ref_db.getRoot().child("Tamanhos").child(user_firebase.getUid()).orderByChild("tam");

                //Guarda o listener para poder removê-lo depois.
                sizesListener = sizesQuery.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {

                        //Informa ao usuário que ocorreu um erro ao acessar o banco de dados.
                        showMessageDialog("Ops, um erro :(","Ocorreu um erro ao obter a lista dos tamanhos:\n\n" + databaseError.getMessage(), "Ok, vou verificar!");

                        if(progressDialog != null) {

                            //Após a conclusão, fecha a caixa de progresso.
                            progressDialog.dismiss();

                        }

                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        // The list is cleared before every delivery, so repeated snapshots replace
                        // the sizes instead of adding to them.
                        sizes.clear(); //Limpa a lista anterior, para poder obter os dados novos...

                        for(DataSnapshot objSnapshot : dataSnapshot.getChildren()) {

                            Tamanhos tam = objSnapshot.getValue(Tamanhos.class); //Obtém os dados do banco de dados.
                            sizes.add(tam); // Adiciona na lista o novo objeto obtido.

                        }

                        // The filter is re-applied with the current search text, so a refresh from
                        // the database keeps the user's filter.
                        EditText queryText = dialog.findViewById(R.id.cpListgrad_Pesq);

                        //Realiza o filtro na lista pelos novos dados recém-obtidos...
                        filterSizes(queryText.getText().toString(),dialog);

                        if(progressDialog != null) {

                            //Após a conclusão, fecha a caixa de progresso.
                            progressDialog.dismiss();

                        }

                    }
                });

            }
        };

        // The query is built off the calling thread. Results arrive in the callback above.
        new Thread(r).start();

    }

    //Para pesquisar pelos itens gradativamente conforme entrada de dados na caixa de pesquisa
    private void filterBrands(String query, Dialog dialog) {

        //Exibe a caixa de diálogo de aguarde...
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Procurando as marcas...", false, true);
        //Define o ícone da aplicação na barra de diálogo animada de aguardo
        progressDialog.setIcon(R.mipmap.ic_launcher);
        //O usuário deve esperar a filtragem ser concluída.
        progressDialog.setCancelable(false);
        //Exibe a caixa...
        progressDialog.show();

        //Handler da thread principal para atualizar a lista
        Handler handler = new Handler();

        //Filtra os dados em outra thread e atualiza a lista na thread principal...
        new Thread(new BrandLoader(this, dialog, query, handler, progressDialog)).start();

    }

    //Para pesquisar pelos itens gradativamente conforme entrada de dados na caixa de pesquisa
    private void filterSizes(String query, Dialog dialog) {

        //Exibe a caixa de diálogo de aguarde...
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Procurando os tamanhos...", false, true);
        //Define o ícone da aplicação na barra de diálogo animada de aguardo
        progressDialog.setIcon(R.mipmap.ic_launcher);
        //O usuário deve esperar a filtragem ser concluída.
        progressDialog.setCancelable(false);
        //Exibe a caixa...
        progressDialog.show();

        //Handler da thread principal para atualizar a lista
        Handler handler = new Handler();

        //Filtra os dados em outra thread e atualiza a lista na thread principal...
        new Thread(new SizeLoader(this, dialog, query, handler, progressDialog)).start();

    }

    //Exibe a lista das marcas
    public void setupBrandList(List brandsList, Dialog dialog) {

        // The sort is in place on the filtered list, ascending by brand with case-sensitive
        // compareTo. For example, "ACME" sorts before "acme", and a null brand name throws.
        Collections.sort(brandsList, new Comparator<Marcas>() {
            @Override
            public int compare(Marcas t2, Marcas t1) {

                return t2.getMarca().compareTo(t1.getMarca());

            }
        });

        //Exibe a quantidade de itens listados
        TextView countItems = dialog.findViewById(R.id.cpListMarc_Qtd);
        // The count is the size of the filtered list, not of all brands.
        countItems.setText(String.valueOf(brandsList.size()));

        //Cria o adapter de marcas para poder exibir os dados...
        MarcaAdapter marcAdapter;
        marcAdapter = new MarcaAdapter(this, brandsList);

        ListView brandListView = (ListView) dialog.findViewById(R.id.listListMarc_Lista);
        brandListView.setAdapter(marcAdapter);
        brandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Marcas selectedBrand1 = new Marcas();

                // The clicked item is the Marcas at that position in the adapter's list.
                selectedBrand1 = (Marcas) parent.getItemAtPosition(position);

                //Recebe o valor da nova marca selecionada pelo usuário.
                selectedBrand = selectedBrand1;

                //Atualiza a descrição da marca do item atual no campo
                brandLabel.setText(selectedBrand.getMarca());

                //Fecha a popup de exibição...
                dialog.dismiss();

            }
        });

        //Restaura o estado da lista conforme foi salvo anteriormente...
        restoreListState(brandListView);

    }

    //Tamanho e marca selecionados
    Tamanhos selectedSize = new Tamanhos();
    /**
     * Both start as empty objects rather than null. saveProduct reads their uid and name even when
     * nothing was picked.
     */
    Marcas selectedBrand = new Marcas();

    //Exibe a lista dos tamanhos
    public void setupSizeList(List sizesList, Dialog dialog) {

        //Exibe a quantidade de itens listados
        TextView countItems = dialog.findViewById(R.id.cpListgrad_Qtd);
        // The size count is likewise the filtered count. Unlike brands, sizes are not sorted here.
        countItems.setText(String.valueOf(sizesList.size()));

        //Cria o adapter de tamanhos para poder exibir os dados...
        TamanhoAdapter sizeAdapter;
        sizeAdapter = new TamanhoAdapter(this, sizesList);

        ListView sizeListView = (ListView) dialog.findViewById(R.id.listListgrad_Lista);
        sizeListView.setAdapter(sizeAdapter);
        sizeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Tamanhos selectedSize1 = new Tamanhos(); // Inicia um objeto de "Tamanhos" vazio.

                // The clicked item is the Tamanhos at that position in the adapter's list.
                selectedSize1 = (Tamanhos) parent.getItemAtPosition(position); // Recupera os dados atuais do objeto selecionado pelo usuário na lista.

                //Recebe o valor do novo tamanho selecionado pelo usuário.
                selectedSize = selectedSize1;

                //Atualiza a descrição do tamanho do item atual no campo
                sizeLabel.setText(selectedSize.getTam());

                //Fecha a popup de exibição...
                dialog.dismiss();

            }
        });

        //Restaura o estado da lista conforme foi salvo anteriormente...
        restoreListState(sizeListView);

    }

    //Verifica se o código informado já está em uso antes de salvar
    private void checkDuplicate(final String barcode) {

        // This progress dialog cannot be cancelled, so the save button cannot start a second check
        // while one is running.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Cadastrando seu novo produto", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler = new Handler();

        Runnable r = new Runnable() {
            @Override
            public void run() {

                //Consulta os produtos do usuário que possuem o mesmo código de barras informado.
                ref_db.getRoot().child("Produtos").child(user_firebase.getUid()).orderByChild("cod_barra").equalTo(barcode).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {

                        //Informa ao usuário que ocorreu um erro ao acessar o banco de dados.
                        showMessageDialog("Ops, um erro :(","Ocorreu um erro ao tentar validar a duplicidade do produto.", "Ok!");

                        if(progressDialog != null) {

                            //Após a conclusão, fecha a caixa de progresso.
                            progressDialog.dismiss();

                        }

                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        //Lista de produtos duplicados encontrados...
                        List<Produtos> listDuplicates = new ArrayList<Produtos>();
                        // Names of the matching products are collected here, one per line.
                        String listNames = "";

                        //Verifica se já tem um produto com o código de barra
                        for(DataSnapshot objSnapshot : dataSnapshot.getChildren()) {

                            //Recupera os dados
                            Produtos produto = objSnapshot.getValue(Produtos.class);
                            listDuplicates.add(produto);

                        }

                        //Gera o texto com os nomes dos produtos encontrados...
                        for (int i = 0; i < listDuplicates.size(); i++) {

                            listNames += listDuplicates.get(i).getProduto() + "\n";

                        }

                        //Na edição, salva direto apenas se nenhum produto usar o código, ou se o único encontrado for o próprio produto editado.
                        //No cadastro, qualquer produto com o mesmo código exige confirmação.
                        boolean saveOnDB = false;
                        // sizeRef is the number of products that already use this barcode.
                        int sizeRef = listDuplicates.size();

                        // When editing, the product itself is expected to be among the matches.
                        // Only other products count as duplicates.
                        if(mode.equals("EDITAR")) {

                            // && binds tighter than ||. A duplicate is more than one match, or
                            // exactly one match whose uid is not productUid. For example, one
                            // match with the same uid saves directly.
                            if(listDuplicates.size() > 1 || listDuplicates.size() > 0 && listDuplicates.size() == 1 && !listDuplicates.get(0).getUid().equals(productUid)) {

                                saveOnDB = false;

                            } else {

                                saveOnDB = true;

                            }

                            // Two or more matches block a direct save while editing, whichever
                            // uids they have.
                            if(sizeRef > 1) {

                                saveOnDB = false;

                            }
                        } else {

                            saveOnDB = true;

                        }

                        // When creating, any existing product with this code, even one, requires
                        // confirmation. For example, sizeRef 1 asks the user.
                        if (mode.equals("NOVO") && sizeRef >= 1) {

                            saveOnDB = false;

                        }

                        // The progress dialog is dismissed on both paths before the next dialog or
                        // the save opens its own.
                        if (saveOnDB == false) {

                            if(progressDialog != null) {

                                //Após a conclusão, fecha a caixa de progresso.
                                progressDialog.dismiss();

                            }

                            //Pergunta ao usuário se deseja continuar ou não.
                            showDuplicateCodeDialog();

                        } else {

                            if(progressDialog != null) {

                                //Após a conclusão, fecha a caixa de progresso.
                                progressDialog.dismiss();

                            }

                            //Salva os dados no banco de dados
                            saveProduct();

                        }

                    }
                });

            }
        };

        new Thread(r).start();

    }

    //Método para exibir caixa de confirmação de código de barras
    private void showDuplicateCodeDialog() {

        // The duplicate prompt cannot be cancelled, so the user must choose between cancelling and
        // saving anyway.
        final Dialog custom_dialog = new Dialog(this);
        custom_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        custom_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        custom_dialog.setContentView(R.layout.mensagem_confirmar_codigo_duplicado);
        custom_dialog.setCancelable(false);
        custom_dialog.show();

        final LinearLayout cancel_button = custom_dialog.findViewById(R.id.layConfDuplCod_Cancel);
        final LinearLayout save_button = custom_dialog.findViewById(R.id.layConfDuplCod_Salvar);

        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                custom_dialog.dismiss();
            }
        });

        // Saving anyway skips the duplicate check completely. Validation has already passed on the
        // way here.
        save_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Fecha a pergunta...
                custom_dialog.dismiss();

                //Salva mesmo com o código duplicado...
                saveProduct();

            }
        });


    }

    //Método para salvar os dados do produto
    private void saveProduct() {

        //Exibe a caixa de diálogo de aguarde...
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Cadastrando seu novo produto", false, true);
        //Define o ícone da aplicação na barra de diálogo animada de aguardo
        progressDialog.setIcon(R.mipmap.ic_launcher);
        //O usuário deve esperar o salvamento ser concluído.
        progressDialog.setCancelable(false);
        //Exibe a caixa...
        progressDialog.show();

        //Obtém um handler da thread principal para usar na thread de background...
        final Handler handler = new Handler();

        //Cria uma thread secundária para montar o produto e enviar para o Firebase salvar.
        Runnable r = new Runnable() {
            @Override
            public void run() {

                //Cria o objeto do produto
                Produtos produto = new Produtos();

                if (mode.equals("NOVO")) {

                    // A new product gets a fresh random UUID, so two new saves never share a key.
                    produto.setUid(UUID.randomUUID().toString()); // Cria um novo id único para o produto...

                } else {

                    // Editing reuses the loaded uid, so the save goes to the same key and replaces
                    // that product's data.
                    produto.setUid(productUid); // Utiliza o produto que fora editado.

                }

                // The barcode is trimmed before it is stored. For example, " 123 " is stored as
                // "123".
                produto.setCod_barra(barcodeField.getText().toString().trim());

                // Names are stored upper-cased and trimmed. For example, " caneta azul " becomes
                // "CANETA AZUL".
                produto.setProduto(nameField.getText().toString().toUpperCase().trim());

                //Sem fornecedor, categoria ou unidade selecionados, os campos são salvos vazios.
                if (supplierUid == null) {

                    produto.setUid_fornecedor("");
                    produto.setFornecedor("");

                } else {

                    produto.setUid_fornecedor(supplierUid);
                    produto.setFornecedor(supplierName);

                }

                if (categoryUid == null) {

                    produto.setUid_categoria("");
                    produto.setCategoria("");

                } else {

                    produto.setUid_categoria(categoryUid);
                    produto.setCategoria(categoryName);

                }

                if (unitUid == null) {

                    produto.setUid_unidade("");
                    produto.setUnidade("");

                } else {

                    produto.setUid_unidade(unitUid);
                    produto.setUnidade(unitName);

                }

                //Os valores informados são convertidos para double antes de salvar...
                produto.setValor_custo(Double.parseDouble(costField.getText().toString()));

                produto.setValor_venda(Double.parseDouble(saleField.getText().toString()));

                produto.setEstoque_atual(Double.parseDouble(currentStockField.getText().toString()));

                produto.setEstoque_minimo(Double.parseDouble(minStockField.getText().toString()));

                // With no size picked, these carry whatever an empty Tamanhos returns. A cleared
                // size behaves the same way.
                produto.setUid_tam(selectedSize.getUid());

                produto.setTam(selectedSize.getTam());

                produto.setUid_marc(selectedBrand.getUid());

                produto.setMarca(selectedBrand.getMarca());

                // Validation guarantees that one radio is checked, so one of these branches always
                // sets the flag.
                if (alertNoRadio.isChecked()) {

                    produto.setAviso_rep_est(false);

                } else if (alertYesRadio.isChecked()) {

                    produto.setAviso_rep_est(true);

                }

                if(stockMonitorCheck.isChecked()) {

                    produto.setMonitor_baixa(true);

                } else {

                    produto.setMonitor_baixa(false);

                }

                if(restockMonitorCheck.isChecked()) {

                    produto.setMonitor_rep(true);

                } else {

                    produto.setMonitor_rep(false);

                }

                // The product uid is the last key passed when building the write reference, and it
                // is also logged.
                String key_produtos_menu = produto.getUid();

                Log.i("AVISOS", "Salvar o produto em: " + key_produtos_menu);
                ref_db.getRoot().child("Produtos").child(user_firebase.getUid()).child(key_produtos_menu).setValue(produto).addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {

                        // The completion listener only posts UI work to the handler. The dialogs
                        // are then touched from the handler's thread.
                        if(task.isSuccessful()) {

                            // The handler was created in saveProduct on the calling thread, so
                            // this runs on that thread's Looper.
                            handler.post(  new Runnable() {
                                @Override
                                public void run() {

                                    //Após a conclusão, fecha a caixa de progresso.
                                    progressDialog.dismiss();

                                    // The success text depends on mode. Both paths offer to
                                    // register another product.
                                    if (mode.equals("NOVO")) {

                                        //Exibe uma confirmação informando ao usuário que ele cadastrou o produto e perguntar se ele deseja cadastrar outro...
                                        showSaveResultDialog("Salvo com sucesso!", "Seu produto foi cadastrado com sucesso!\n\nDeseja cadastrar um novo?", "Sim", "Não");

                                    } else if(mode.equals("EDITAR")) {

                                        //Exibe uma confirmação informando ao usuário que ele editou o produto e perguntar se ele deseja cadastrar outro...
                                        showSaveResultDialog("Editado com sucesso!", "Os dados de seu produto foram editados com sucesso!\n\nDeseja cadastrar um novo?", "Sim", "Não");

                                    }

                                }
                            });


                        } else {

                            handler.post(  new Runnable() {
                                @Override
                                public void run() {

                                    progressDialog.dismiss();
                                    // This branch is reached only when the task failed, so
                                    // getException is expected to be present here.
                                    showMessageDialog("Ops, um erro :(","Ocorreu um erro ao tentar salvar o seu produto:\n" + task.getException().getMessage(), "Ok!");

                                }
                            });


                        }

                    }
                });


            }
        };

        //Inicia a Thread de salvamento
        new Thread(r).start();



    }

    //Exibe uma mensagem com o resultado da operação (salvar/editar)
    private void showSaveResultDialog(String title, String message, String sim, String nao) {

        //Cria o diálogo personalizado...
        final Dialog custom_dialog = new Dialog(this);
        //Mantém a janela sem barra de título
        custom_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Mantém a janela sem o fundo branco, para assim poder renderizar um background transparente para o diálogo
        custom_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //Chama o arquivo XML com o layout do diálogo...
        custom_dialog.setContentView(R.layout.custom_msg_sim_nao);
        //Mantém este dialog sem a possibilidade de fechá-lo sem ser por um dos dois botões... Desta forma, é forçado o usuário ter que escolher entre "Sim" ou "Não"...
        custom_dialog.setCancelable(false);

        //Recupera os elementos da janela
        LinearLayout button_close = custom_dialog.findViewById(R.id.layoutMsgSimNao_Nao);
        LinearLayout button_sim = custom_dialog.findViewById(R.id.layoutMsgSimNao_Sim);
        TextView title_dialog = custom_dialog.findViewById(R.id.campoMsgSimNao_Titulo);
        TextView msg_dialog = custom_dialog.findViewById(R.id.campoMsgSimNao_Msg);
        TextView txt_button_sim = custom_dialog.findViewById(R.id.campoMsgSimNao_Sim);
        TextView txt_button_nao = custom_dialog.findViewById(R.id.campoMsgSimNao_Nao);

        //Seta textos do aviso
        title_dialog.setText(title);
        msg_dialog.setText(message);
        txt_button_sim.setText(sim);
        txt_button_nao.setText(nao);

        //Ação para o botão "Não" - Fecha a tela simplesmente...
        button_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Fecha o diálogo
                custom_dialog.dismiss();
                //Fecha a Activity atual
                CadastrarProdutos.this.finish();

            }
        });

        //Ação para o botão "Sim"
        button_sim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // mode goes back to NOVO before clearing the form, so the next save creates a new
                // uid instead of overwriting the product just edited.
                mode = "NOVO";

                //Limpa todos campos permitindo a pessoa preencher os dados para adicionar um novo...
                clearForm();

                //Fecha o diálogo
                custom_dialog.dismiss();

            }
        });

        //Exibe o diálogo na tela...
        custom_dialog.show();

    }

    //Limpa os dados do formulário
    private void clearForm() {

        // The form is reset to the state of a new registration. Selections, uids and the locks set
        // by a loaded product are all cleared.
        barcodeField.setText("");

        nameField.setText("");

        costField.setText("");

        saleField.setText("");

        currentStockField.setText("");

        // A loaded product disables current stock, so the field is enabled again for a new
        // product.
        currentStockField.setEnabled(true);

        minStockField.setText("");

        supplierLabel.setText("");

        categoryLabel.setText("");

        unitLabel.setText("");

        //Defini a "Sim" como padrão...
        alertYesRadio.setChecked(true);
        // "Sim" is the default for a new product, which also keeps the required radio satisfied.
        alertNoRadio.setChecked(false);

        nameField.requestFocus();

        sizeLabel.setText("");
        brandLabel.setText("");


        restockMonitorCheck.setChecked(false);
        // A loaded product with active monitoring locks these boxes, so they are unlocked here.
        restockMonitorCheck.setEnabled(true);

        stockMonitorCheck.setChecked(false);
        stockMonitorCheck.setEnabled(true);

        //Limpa as opções de tamanho e marca
        selectedBrand = new Marcas();
        // Fresh empty objects are used here, matching the clear buttons, so saveProduct never
        // meets a null selection.
        selectedSize = new Tamanhos();

        // Null here makes saveProduct write empty supplier, category and unit fields.
        supplierUid = null;
        supplierName = null;
        categoryUid = null;
        categoryName = null;
        unitUid  = null;
        unitName = null;

        // The stock-alert block is hidden here, matching the visibility loadEditMode uses for a
        // new product.
        stockAlertLayout.setVisibility(View.GONE);


    }

    //Caixa de diálogo de confirmação para poder conceder acesso à câmera...
    private void showCameraConsentDialog() {

        final Dialog custom_dialog = new Dialog(this);
        custom_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        custom_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        custom_dialog.setContentView(R.layout.custom_concentimento_acesso_camera);
        custom_dialog.show();
        // The consent screen can be dismissed by back or an outside tap, which is equivalent to
        // choosing "later".
        custom_dialog.setCancelable(true);

        LinearLayout depois_bt = custom_dialog.findViewById(R.id.layMsgConcetimentoCamera_Depois);
        LinearLayout sim_bt = custom_dialog.findViewById(R.id.layMsgConcetimentoCamera_Sim);

        depois_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                custom_dialog.dismiss();

            }
        });

        sim_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                custom_dialog.dismiss();

                // The permission is checked again because it may have changed since the consent
                // screen opened.
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    //Se ainda não fora concedida, verifica se deve explicar o motivo antes de solicitar
                    if (ActivityCompat.shouldShowRequestPermissionRationale(CadastrarProdutos.this, Manifest.permission.CAMERA)) {

                        // A rationale is shown only when Android reports one should be, which is
                        // typically after an earlier denial. Otherwise the system prompt is
                        // requested directly.
                        showPermissionDialog("É necessário conceder permissão para acessar sua câmera, para podermos ler o código de barras!", new String[]{Manifest.permission.CAMERA});

                    } else {

                        //Solicita a permissão diretamente
                        ActivityCompat.requestPermissions(CadastrarProdutos.this, new String[]{Manifest.permission.CAMERA}, CODCAM);

                    }
                } else {
                    //Se a permissão já fora concedida, abrir a tela/leitor do código de barras.
                    startScanner();
                }

            }
        });

    }

    //Exibe a lista das categorias
    public void setupCategoryList(final List categoriesList, ListView list, final Dialog dialog, final TextView countDisplay) {

        //Cria o adapter de categorias para poder exibir os dados...
        CategoryAdapter categoryAdapter;
        // The adapter is built on the list received from CategoryCallback, which clears and
        // refills it on each delivery.
        categoryAdapter = new CategoryAdapter(CadastrarProdutos.this, categoriesList);

        list.setAdapter(categoryAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Categorias selectedCategory1 = new Categorias();

                selectedCategory1 = (Categorias) parent.getItemAtPosition(position);

                //Recebe o ID da categoria recém-coletada...
                categoryUid = selectedCategory1.getUid();

                //Armazena o nome da categoria
                categoryName = selectedCategory1.getCategoria();

                //Atualiza a descrição da categoria do item atual no campo
                categoryLabel.setText(categoryName);

                //Fecha a popup de exibição...
                dialog.dismiss();

            }
        });

        //Exibe a quantidade de itens para o usuário.
        int registros_lidos = categoriesList.size();
        // The count covers all categories received, since category filtering is done by the query
        // itself.
        countDisplay.setText("Itens listados: " + registros_lidos);

    }

    //Exibe a lista dos fornecedores
    public void setupSupplierList(final List suppliersList, ListView list, final Dialog dialog, final TextView countDisplay) {

        //Cria o adapter de fornecedores para poder exibir os dados...
        FornecedorAdapter supplierAdapter;
        supplierAdapter = new FornecedorAdapter(CadastrarProdutos.this, suppliersList);

        list.setAdapter(supplierAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Fornecedores selectedSupplier1 = new Fornecedores();

                selectedSupplier1 = (Fornecedores) parent.getItemAtPosition(position);

                //Recebe o ID do fornecedor selecionado...
                supplierUid = selectedSupplier1.getUid();

                //Armazena o nome do fornecedor
                supplierName = selectedSupplier1.getNome();

                //Atualiza o nome do fornecedor do item atual no campo
                supplierLabel.setText(supplierName);

                //Fecha a popup de exibição...
                dialog.dismiss();

            }
        });

        //Exibe a quantidade de itens para o usuário.
        int registros_lidos = suppliersList.size();
        // The count is the filtered supplier count. It reads 0 when the user has no suppliers.
        countDisplay.setText("Itens listados: " + registros_lidos);

    }

    //Exibe a lista das unidades de medida
    public void setupUnitList(final List unitsList, ListView list, final Dialog dialog, final TextView countDisplay) {

        //Cria o adapter de unidades para poder exibir os dados...
        UnidadeAdapter unitAdapter;
        unitAdapter = new UnidadeAdapter(CadastrarProdutos.this, unitsList);

        list.setAdapter(unitAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                UnidadeMedida selectedUnit1 = new UnidadeMedida();

                selectedUnit1 = (UnidadeMedida) parent.getItemAtPosition(position);

                //Recebe o ID da unidade selecionada...
                unitUid = selectedUnit1.getUid();

                //Armazena o nome da unidade
                unitName = selectedUnit1.getUnidade();

                //Atualiza a descrição da unidade do item atual no campo
                unitLabel.setText(unitName);

                //Fecha a popup de exibição...
                dialog.dismiss();

            }
        });

        //Exibe a quantidade de itens para o usuário.
        int registros_lidos = unitsList.size();
        // The count covers all units received, since unit filtering is done by the query itself.
        countDisplay.setText("Itens listados: " + registros_lidos);

    }

    //Método para carregar a lista das marcas cadastradas do banco de dados...
    private void loadBrands(final Dialog dialog) {

        //Loading de progresso
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Baixando lista das marcas...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler = new Handler();

        Runnable r = new Runnable() {
            @Override
            public void run() {

                // The brand query is stored in a field so the listener below can be handed back on
                // dismiss, onDestroy or onBackPressed.
                brandsQuery = ref_db.getRoot().child("Marcas").child(user_firebase.getUid()).orderByChild("tam");

                //Guarda o listener para poder removê-lo depois.
                brandsListener = brandsQuery.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {

                        //Informa ao usuário que ocorreu um erro ao acessar o banco de dados.
                        showMessageDialog("Ops, um erro :(","Ocorreu um erro ao obter a lista das marcas:\n\n" + databaseError.getMessage(), "Ok, vou verificar!");

                        if(progressDialog != null) {

                            //Após a conclusão, fecha a caixa de progresso.
                            progressDialog.dismiss();

                        }

                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        // The list is cleared before every delivery, so a later snapshot replaces
                        // the brands instead of adding to them.
                        brands.clear(); //Limpa a lista anterior para poder obter os dados novos...

                        for (DataSnapshot objSnapshot : dataSnapshot.getChildren()) {

                            //Recupera os dados
                            Marcas marca = objSnapshot.getValue(Marcas.class);
                            brands.add(marca);

                        }

                        // The current search text is re-applied after each refresh, just as for
                        // sizes.
                        EditText queryText = dialog.findViewById(R.id.cpListMarc_Pes);

                        //Realiza o filtro na lista pelos novos dados recém-obtidos...
                        filterBrands(queryText.getText().toString(),dialog);

                        if(progressDialog != null) {

                            //Após a conclusão, fecha a caixa de progresso.
                            progressDialog.dismiss();

                        }

                    }
                });

            }
        };

        new Thread(r).start();

    }

    //Método para buscar os dados do produto a ser editado
    private void loadProduct(String productUid) {

        //Exibe o progressDialog
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Procurando dados de seu produto", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();

        //Chamar a thread para realizar a consulta...
        new Thread(new ProductLoader(this, productUid, progressDialog)).start();

    }

    //Método para exibir todos os registros de categorias
    private void loadCategories(String categoryText, ListView list, Dialog dialog, TextView countDisplay) {

        //Exibe o progressDialog
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Procurando suas categorias", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();

        //Chamar a thread para realizar a consulta...
        new Thread(new CadastrarProdutosCategoryLoader(this, categoryText, list, dialog, countDisplay, progressDialog)).start();

    }

    //Método para exibir todos os registros de unidades
    private void loadUnits(String unitText, ListView list, Dialog dialog, TextView countDisplay) {

        //Exibe o progressDialog
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Procurando suas unidades de medidas", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();

        //Chamar a Thread para realizar a consulta...
        new Thread(new UnitLoader(this, unitText, list, dialog, countDisplay, progressDialog)).start();

    }

    //Método para exibir todos os registros de fornecedores
    private void loadSuppliers(String supplierText, ListView list, Dialog dialog, TextView countDisplay) {

        //Exibe o progressDialog
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Procurando seus fornecedores", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();

        //Realiza a consulta e aplica ao usuário através de uma função callback...
        new Thread(new SupplierLoader(this, supplierText, list, dialog, countDisplay, progressDialog)).start();

    }

    @Override
    protected void onDestroy() {

        // Both picker listeners are handed back here. The null checks cover a picker that was
        // never opened.
        super.onDestroy();

        if (sizesQuery != null) {

            sizesQuery.removeEventListener(sizesListener);
            Log.i("AVISOS","Destruiu o listener tamanhos");

        }

        if(brandsQuery != null) {

            brandsQuery.removeEventListener(brandsListener);
            Log.i("AVISOS","Destruiu o listener marcas");

        }

    }

    @Override
    public void onBackPressed() {

        // This repeats the release done in onDestroy. Each listener is guarded by its own query's
        // null check.
        super.onBackPressed();

        //Destruir o listener da lista dos tamanhos
        if (sizesQuery != null) {

            sizesQuery.removeEventListener(sizesListener);
            Log.i("AVISOS","Destruiu o listener tamanhos");

        }

        if(brandsQuery != null) {

            brandsQuery.removeEventListener(brandsListener);
            Log.i("AVISOS","Destruiu o listener marcas");

        }

    }

}
