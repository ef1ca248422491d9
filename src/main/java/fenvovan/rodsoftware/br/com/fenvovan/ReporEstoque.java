/*
 * Stock replenishment screen backed by Firebase Realtime Database. The user picks a product in a
 * reusable search dialog; the list is loaded through a live listener and filtered on worker
 * threads that post back through a Handler. The form then fills in, and a second live listener
 * shows the product's current stock. Editing quantity or last cost recomputes a weighted-average
 * unit cost. Save validates the fields and runs StockUpdater's transaction; on success
 * StockSuccessPost offers another product and calls loadOrdering, whose HistoryLoader may call
 * addReplenishmentHistory.
 */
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

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Funcionarios;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.HistoricoReposicao;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import app.adapter.ProdutoAdapter;

import com.google.firebase.database.ValueEventListener;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import me.drakeet.materialdialog.MaterialDialog;

import com.google.firebase.FirebaseApp;

import rodsoftware.br.com.fenvovan.R;

public class ReporEstoque extends AppCompatActivity {
    LinearLayout realTimeLayout; /* Monitorar Estoque*/
    LinearLayout saveLayout;
    LinearLayout cancelLayout;
    LinearLayout sizeLayout;
    LinearLayout brandLayout;
    LinearLayout applyCostLayout;
    LinearLayout copyCostLayout;
    TextView productText;
    TextView codeText;
    TextView categoryText;
    TextView unitText;
    TextView realTimeStockText;
    TextView sizeText;
    TextView brandText;
    TextView lastCostText;
    TextView currentStockCostText;
    TextView replenishCostText;
    TextView newStockText;
    TextView realCostText;
    TextView currentCostText;
    EditText quantity;
    EditText cost;
    EditText sale;
    ImageView minusImage;
    ImageView plusImage;
    /**
     * The product picked in the search list, null until the first pick. The save, copy-cost and
     * apply-cost handlers and both cost watchers read it.
     */
    Produtos selectedProduct;
    /**
     * The single search dialog built in onCreate. onActivityResult writes scanned barcodes into
     * its search field.
     */
    Dialog searchMenuProduct;
    /**
     * Live listener on the picked product's record. It is replaced on each new pick, so only one
     * product is watched at a time.
     */
    Query productReference;
    ValueEventListener productListener;
    /**
     * Null until the product list has been loaded once. showProductSearch uses this to choose
     * between loading the list and refiltering it.
     */
    Query productsReference;
    ValueEventListener productsListener;
    FirebaseDatabase database;
    DatabaseReference databaseReference;
    private FirebaseAuth autenticacao;
    FirebaseUser currentUser;
    /**
     * Scroll state of the search list. It is saved when the dialog closes and restored when a new
     * list is shown.
     */
    Parcelable listPosition;
    private MaterialDialog alertDialog;
    LinearLayout searchLayout;
    /**
     * Starts blank and is filled either with the Administrador values or by the employee loader.
     * Its name and user go into each history entry.
     */
    Funcionarios employee = new Funcionarios();
    /**
     * All products of the signed-in user. It is replaced on each database change and read by
     * ProductFilter on worker threads.
     */
    List<Produtos> products = new ArrayList<>();

    /**
     * Explains why a permission is needed. On OK it requests the permission with code 129, which
     * onRequestPermissionsResult matches.
     */
    private void showPermissionDialog(String message, final String[] permissions) {
        alertDialog = new MaterialDialog(ReporEstoque.this)
                .setTitle("Permission")
                .setMessage(message)
                .setPositiveButton("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityCompat.requestPermissions(ReporEstoque.this, permissions, 129);
                        alertDialog.dismiss();
                    }
                })
                .setNegativeButton("Cancel", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
        alertDialog.show();
    }

    /**
     * True for any text Double.parseDouble accepts, such as "2.5", "1e3" or " 4 ". False for "",
     * "2,5" or null, whose exceptions are caught.
     */
    private boolean isNumeric(String str) {
        try {
            Double.parseDouble(str);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Non-cancelable message dialog whose single button closes it. The post classes call it to
     * report the results of background work.
     */
    final void showMessageDialog(String title, String msg, String buttonText) {
        final Dialog dialog = new Dialog(ReporEstoque.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        // Back presses and outside taps are ignored, so the user has to press the button.
        dialog.setCancelable(false);

        final LinearLayout layOK = (LinearLayout) dialog.findViewById(R.id.layoutMsgAviso_OK);
        final TextView campoTitulo = (TextView) dialog.findViewById(R.id.campoMsgAviso_Titulo);
        final TextView campoMsg = (TextView) dialog.findViewById(R.id.campoMsgAviso_Msg);
        final TextView campoMsgButton = (TextView) dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        campoTitulo.setText(title);
        campoMsg.setText(msg);
        campoMsgButton.setText(buttonText);

        layOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Asks for consent before requesting the camera permission. On yes, it opens the scanner if
     * the permission is already granted; otherwise it requests the permission with code 129.
     */
    private void showCameraConsentDialog() {
        final Dialog dialog = new Dialog(ReporEstoque.this);
        /* Retirar a Barra de título da tela */
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_concentimento_acesso_camera);
        dialog.show();
        dialog.setCancelable(true);
        LinearLayout layAgoraNao = (LinearLayout) dialog.findViewById(R.id.layMsgConcetimentoCamera_Depois);
        LinearLayout laySim = (LinearLayout) dialog.findViewById(R.id.layMsgConcetimentoCamera_Sim);

        layAgoraNao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        laySim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // When the system says an explanation is due, the rationale dialog requests
                    // the permission itself on OK.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(ReporEstoque.this, Manifest.permission.CAMERA)) {
                        showPermissionDialog("É necessário conceder permissão para acessar sua câmera, para podermos ler o código de barras!", new String[]{Manifest.permission.CAMERA});
                    } else {
                        ActivityCompat.requestPermissions(ReporEstoque.this, new String[]{Manifest.permission.CAMERA}, 129);
                    }
                } else {
                    openBarcodeScanner();
                }
            }
        });

    }

    /**
     * Confirm dialog for leaving the screen. OK closes the activity; the other button only closes
     * the dialog.
     */
    private void showExitDialog(String title, String msg, String buttonText1, String buttonText2) {
        final Dialog dialog = new Dialog(ReporEstoque.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_sair);
        dialog.setCancelable(false);
        final LinearLayout layOK = (LinearLayout) dialog.findViewById(R.id.layoutMsgSair_OK);
        final LinearLayout layCancel = (LinearLayout) dialog.findViewById(R.id.layoutMsgSair_Cancelar);
        final TextView campoTitulo = (TextView) dialog.findViewById(R.id.campoMsgSair_Titulo);
        final TextView campoMsg = (TextView) dialog.findViewById(R.id.campoMsgSair_Msg);
        final TextView campoMsgBotao1 = (TextView) dialog.findViewById(R.id.campoMsgSair_MsgButton);
        final TextView campoMsgBotao2 = (TextView) dialog.findViewById(R.id.campoMsgSair_MsgCancelar);
        campoTitulo.setText(title);
        campoMsg.setText(msg);
        campoMsgBotao1.setText(buttonText1);
        campoMsgBotao2.setText(buttonText2);
        layOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        layCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Computes the weighted-average unit cost after the replenishment. Example: stock 10 at cost 5
     * is worth 50.00, and 5 more at a last cost of 8 add 40.00, so 15 units cost 90.00, or 6.00
     * each. It also writes the replenishment cost, new stock and real cost labels. Callers must
     * first check that the quantity and last cost texts parse, and must pass a non-null product.
     */
    private Double calculateUnitCost(Produtos p) {
        /* Calcular o custo do estoque atual */
        Double custoEstoqueAtual = round2(p.getEstoque_atual() * p.getValor_custo());
        Log.i("AVISOS", "Custo do Estoque Atual: " + formatCurrency(custoEstoqueAtual));
        /* Calcular o custo total desta Reposição */
        Double quantidateRep = Double.valueOf(quantity.getText().toString());
        Double valorUltimoCusto = Double.valueOf(lastCostText.getText().toString());
        Double custoDestaReposi = round2(quantidateRep * valorUltimoCusto);
        Log.i("AVISOS", "Custo desta reposição: " + formatCurrency(custoDestaReposi));
        /* Indica a quantidade final em estoque após efetuar a reposição */
        Double qtdEstoqueFinal = round2(quantidateRep + p.getEstoque_atual());
        Log.i("AVISOS", "Quantidade no estoque Final: " + qtdEstoqueFinal);
        /* Calcular o total de custo do estoque */
        Double custoTotalEstoque = round2(custoDestaReposi + custoEstoqueAtual);
        Log.i("AVISOS", "Custo total do estoque: " + formatCurrency(custoTotalEstoque));
        /* Calcular o custo de cada unidade do produto */
        Double custoCadaUni = 0.0;
        // When the final stock is zero or negative, the unit cost stays 0.0 instead of being
        // divided by that stock.
        if (qtdEstoqueFinal > 0) {
            custoCadaUni = round2(custoTotalEstoque / qtdEstoqueFinal);
        }
        Log.i("AVISOS", "Custo de Cada Unidade: " + formatCurrency(custoCadaUni));
        /* Final apresentar o custo desta reposição */
        replenishCostText.setText(formatCurrency(custoDestaReposi));
        /* Final apresentar a quantidade final em estoque após esta Reposição */
        if (isWholeNumber(qtdEstoqueFinal)) {
            newStockText.setText(String.valueOf(toInt(qtdEstoqueFinal)));
        } else {
            newStockText.setText(String.valueOf(qtdEstoqueFinal));
        }
        /* Final apresentar o custo final real do produto */
        realCostText.setText(formatCurrency(custoCadaUni));

        // The apply-cost handler copies this value into the cost field.
        return custoCadaUni;
    }

    /**
     * Shown after a successful save. No closes the activity; Yes clears the form and reopens the
     * product search in the given dialog.
     */
    final void showSimNaoDialog(String title, String msg, String buttonText1, String buttonText2, final Dialog dialog) {
        final Dialog dialogSimNao = new Dialog(ReporEstoque.this);
        dialogSimNao.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSimNao.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogSimNao.setContentView(R.layout.custom_msg_sim_nao);
        dialogSimNao.setCancelable(false);

        final LinearLayout layNao = (LinearLayout) dialogSimNao.findViewById(R.id.layoutMsgSimNao_Nao);
        final LinearLayout laySim = (LinearLayout) dialogSimNao.findViewById(R.id.layoutMsgSimNao_Sim);
        final TextView campoTitulo = (TextView) dialogSimNao.findViewById(R.id.campoMsgSimNao_Titulo);
        final TextView campoMsg = (TextView) dialogSimNao.findViewById(R.id.campoMsgSimNao_Msg);
        final TextView campoMsgBotao1 = (TextView) dialogSimNao.findViewById(R.id.campoMsgSimNao_Sim);
        final TextView campoMsgBotao2 = (TextView) dialogSimNao.findViewById(R.id.campoMsgSimNao_Nao);
        campoTitulo.setText(title);
        campoMsg.setText(msg);
        campoMsgBotao1.setText(buttonText1);
        campoMsgBotao2.setText(buttonText2);

        layNao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSimNao.dismiss();
                finish();
            }
        });

        laySim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing before the search reopens keeps the previous product's values off the
                // form.
                clearFields();
                dialogSimNao.dismiss();
                showProductSearch(dialog);
            }
        });
        dialogSimNao.show();
    }

    /**
     * Adds value to the number in the field and writes it back truncated to a whole number: "3"
     * with +1 gives "4", and "2.7" with +1 gives "3". A decrease is ignored unless the result
     * stays above 0, so "1" with -1 stays "1". Text that does not parse becomes "1".
     */
    private void adjustQuantity(int value, EditText campoQuantidade) {
        String valorField = campoQuantidade.getText().toString();
        if (isNumeric(valorField)) {
            Double v1 = Double.valueOf(valorField);
            if (value > 0) {
                v1 = v1 + value;
                campoQuantidade.setText(String.valueOf(v1.intValue()));
            }
            if (value < 0) {
                if ((v1 + value) > 0) {
                    campoQuantidade.setText(String.valueOf(Double.valueOf(v1 + value).intValue()));
                }
            }
        } else {
            campoQuantidade.setText("1");
        }
    }

    /**
     * Shows the shared search dialog and wires its controls. The first call loads the products;
     * later calls refilter the list that the live listener keeps up to date. Each search text
     * change, magnifier tap or scanned barcode refilters.
     */
    private void showProductSearch(final Dialog dialog) {
        dialog.show();

        ImageView lay_Lupa = (ImageView) dialog.findViewById(R.id.imgPesProd_Lupa);
        ImageView lay_CodBar = (ImageView) dialog.findViewById(R.id.imgPesProd_CodBar);
        final EditText edit_PesProduto = (EditText) dialog.findViewById(R.id.campoPesProd_Edit);
        // Cleared on every open, so the list starts unfiltered.
        edit_PesProduto.setText("");
        final ListView listProdutos = (ListView) dialog.findViewById(R.id.listPesProd_Lista);
        LinearLayout layAddNew = (LinearLayout) dialog.findViewById(R.id.layoutPesProd_AddNew);
        // Saving the scroll position on dismiss lets showProductList restore it next time.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                saveListPosition(listProdutos);
            }
        });
        /* Faz a pesquisa das mercadorias conforme indicado ou escaniado */
        edit_PesProduto.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String valor = edit_PesProduto.getText().toString();
                filterProducts(valor, dialog);
            }
        });
        /* Ao abrir a tela devemos baixar os dados da mercadoria e listar */
        if (productsReference == null) {
            Log.i("AVISOS", "Baixar a lista de produtos");
            // Registers the live product listener, whose first callback also runs the first
            // filter.
            loadProducts(dialog);
        } else {
            Log.i("AVISOS", "Listener já está ativo - apenas listar");
            // The listener is already active, so this only refilters the products already held.
            String valor = edit_PesProduto.getText().toString();
            filterProducts(valor, dialog);
        }
        /* Botão para pesquisar apenas com informação do teclado */
        lay_Lupa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String valor = edit_PesProduto.getText().toString();
                filterProducts(valor, dialog);
            }
        });
        /* Lê o código de barras através da câmera do dispositivo */
        lay_CodBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the camera permission, the consent dialog comes first.
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    showCameraConsentDialog();
                } else {
                    openBarcodeScanner();
                }
            }
        });
        layAddNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), CadastrarProdutos.class);
                startActivity(i);
            }
        });
    }

    /**
     * Truncates toward zero, so 2.9 gives 2. It is used after isWholeNumber to show whole values
     * without ".0".
     */
    private int toInt(Double val) {
        return val.intValue();
    }

    /**
     * Initializes Firebase with Play Integrity App Check, then sets the database and user fields
     * that the other methods rely on. Without a signed-in user it opens Login and finishes this
     * screen.
     */
    private void checkAuthentication() {
        /* Verificar se o usuário está logado ou não, se não estiver direcionar para tela de login */
        FirebaseApp.initializeApp(ReporEstoque.this);
        com.google.firebase.appcheck.FirebaseAppCheck.getInstance().installAppCheckProviderFactory(com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory.getInstance());
        database = FirebaseDatabase.getInstance();
        databaseReference = database.getReference();
        autenticacao = FirebaseAuth.getInstance();
        currentUser = autenticacao.getCurrentUser();
        if (currentUser == null) {
            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
            Intent i = new Intent(getApplicationContext(), Login.class);
            startActivity(i);
            finish();
        } else {
            /* Avaliar se há algum funcionário logado */
            Bundle bundle = getIntent().getExtras();
            // The employee id comes from the UID_Funcionario extra; without extras, the employee
            // stays blank.
            if (bundle != null) {
                String uid_funcionario = bundle.getString("UID_Funcionario");
                // "Administrador" is a fixed id that fills in the employee locally instead of
                // reading the database.
                if(uid_funcionario.equals("Administrador")){
                    employee.setNome("Administrador");
                    employee.setUsuario("Administrador");
                    employee.setUid("Administrador");
                }else{
                    // Any other id is looked up asynchronously.
                    loadEmployee(uid_funcionario);
                }
            }
        }
    }

    /**
     * Starts the ZXing scanner; its result comes back in onActivityResult.
     */
    private void openBarcodeScanner() {
        com.google.zxing.integration.android.IntentIntegrator scanIntegrator = new com.google.zxing.integration.android.IntentIntegrator(this);
        scanIntegrator.setCaptureActivity(CaptureActivity.class);
        scanIntegrator.initiateScan();
    }

    /**
     * Resets the form for the next product.
     */
    private void clearFields() {
        productText.setText("Selecione um produto para efetuar a reposição");
        codeText.setText("Código do produto");
        categoryText.setText("Categoria");
        unitText.setText("Unidade de medida");
        // Setting the quantity fires its TextWatcher, which recomputes the cost labels.
        quantity.setText("1");
        cost.setText("0");
        sale.setText("0");
        sizeText.setText("");
        brandText.setText("");
        realTimeStockText.setText("");
        realTimeLayout.setVisibility(View.GONE);
    }

    /**
     * 3.0 gives true and 3.5 gives false. It decides whether a value is shown as an integer.
     */
    private boolean isWholeNumber(Double d) {
        return d % 1 == 0;
    }

    private void saveListPosition(ListView lt) {
        Log.i("AVISOS", "Pegou a posição atual...");
        listPosition = lt.onSaveInstanceState();
    }

    /**
     * True when every space-separated word of the search occurs in the product text, either as
     * typed or in upper case. "camisa p" matches "CAMISA 789 P" because "CAMISA" and "P" are both
     * found, but "Camisa" does not match "camisa". An empty word, produced by a double space,
     * matches anything.
     */
    final boolean matchesSearch(String productText, String searchText) {
        String s[] = searchText.split(" ");
        boolean ok = false;
        for (int i = 0; i < s.length; i++) {
            if (productText.contains(s[i]) || productText.contains(s[i].toUpperCase())) {
                ok = true;
            } else {
                // Stops at the first word that is missing.
                return false;
            }
        }
        return ok;
    }

    /**
     * Copies the picked product into the form. Setting quantity and last cost fires their
     * watchers, which run calculateUnitCost. The labels written at the end then show the figures
     * for one unit at the stored cost.
     */
    private void fillProductFields(Produtos p) {
        /* Preencher os campos com os dados do produto selecionado */
        productText.setText(p.getProduto());
        codeText.setText(p.getCod_barra());
        categoryText.setText(p.getCategoria());
        unitText.setText(p.getUnidade());
        // Whole values are shown without ".0", so 12.0 appears as "12".
        if (isWholeNumber(p.getValor_custo())) {
            cost.setText(String.valueOf(toInt(p.getValor_custo())));
        } else {
            cost.setText(String.valueOf(p.getValor_custo()));
        }
        if (isWholeNumber(p.getValor_venda())) {
            sale.setText(String.valueOf(toInt(p.getValor_venda())));
        } else {
            sale.setText(String.valueOf(p.getValor_venda()));
        }
        /* Verifcar se o produto tem o tamanho dele, se não ocultar a linha */
        if (p.getTam() != null) {
            if (!p.getTam().equals("")) {
                sizeLayout.setVisibility(View.VISIBLE);
                sizeText.setText(p.getTam());
            } else {
                sizeLayout.setVisibility(View.GONE);
            }
        } else {
            Log.i("AVISOS", "Tamanho = null - Ocultar a linha de tamanho");
            sizeLayout.setVisibility(View.GONE);
        }
        /* Verifcar se o produto tem o nome da marca dele, se não ocultar a linha */
        if (p.getMarca() != null) {
            if (!p.getMarca().equals("")) {
                brandLayout.setVisibility(View.VISIBLE);
                brandText.setText(p.getMarca());
            } else {
                brandLayout.setVisibility(View.GONE);
            }
        } else {
            brandLayout.setVisibility(View.GONE);
        }
        quantity.setText("1");
        /* Informar o custo e estoque atual da Mercadoria selecionada */
        currentCostText.setText(formatCurrency(p.getValor_custo()));
        if (isWholeNumber(p.getValor_custo())) {
            // Last cost starts as the stored cost rounded to 2 places. The watchers use it as the
            // price of the new units.
            lastCostText.setText(String.valueOf(toInt(round2(p.getValor_custo()))));
        } else {
            lastCostText.setText(String.valueOf(round2(p.getValor_custo())));
        }
        // Value of the current stock; for example, 10 units at 5.00 shows 50.00.
        Double totalCusto = round2(p.getValor_custo() * p.getEstoque_atual());
        currentStockCostText.setText(formatCurrency(totalCusto));
        // Cost of the single unit set above.
        Double ct = round2(Double.valueOf(quantity.getText().toString()) * (p.getValor_custo()));
        replenishCostText.setText(formatCurrency(ct));
        Double qtdEstoqueNew = (Double.valueOf(quantity.getText().toString()) + p.getEstoque_atual());
        if (isWholeNumber(qtdEstoqueNew)) {
            newStockText.setText(String.valueOf(toInt(qtdEstoqueNew)));
        } else {
            newStockText.setText(String.valueOf(qtdEstoqueNew));
        }
        realCostText.setText(formatCurrency(p.getValor_custo()));
        /*Apresentar estoque em tempo real - ID do produto a ser monitorado = p. */
        realTimeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing until a position has been saved.
     */
    private void restoreListPosition(ListView lt) {
        if (listPosition != null) {
            Log.i("AVISOS", "Definiu a nova posição..." + listPosition.toString());
            lt.onRestoreInstanceState(listPosition);
        }
    }

    /**
     * Writes one history entry for a finished replenishment, on a worker thread, under
     * Historico_Rep/user/product/entry id. Cost, sale and quantity are read again from the form,
     * while the stocks and the order number come from HistoryLoader. A failed write shows its
     * error before the progress dialog closes.
     */
    final void addReplenishmentHistory(final Produtos p, final int ordem, final Double estoq_ant, final Double estoq_fin) {
        final ProgressDialog progress = ProgressDialog.show(ReporEstoque.this, "Aguarde...", "Adicionando o histórico de reposição...", false, true);
        progress.setIcon(R.mipmap.ic_launcher);
        progress.setCancelable(false);
        progress.show();
        new Handler();
        Runnable run = new Runnable() {
            @Override
            public void run() {
                /* Montar o históico da reposição */
                HistoricoReposicao historicoReposicao = new HistoricoReposicao();
                // A random UUID serves as the entry id, so each entry gets its own node.
                historicoReposicao.setUid(UUID.randomUUID().toString());
                historicoReposicao.setUid_produto(p.getUid());
                historicoReposicao.setProduto(p.getProduto());
                historicoReposicao.setUser_funcionario(employee.getUsuario());
                historicoReposicao.setFuncionario(employee.getNome());
                historicoReposicao.setUnidade(p.getUnidade());
                historicoReposicao.setData(getCurrentDate());
                historicoReposicao.setHora(getCurrentTime());
                historicoReposicao.setEstoq_anterior(estoq_ant);
                historicoReposicao.setEstoque_final(estoq_fin);
                Double valor_custo = Double.valueOf(cost.getText().toString());
                Double valor_venda = Double.valueOf(sale.getText().toString());
                Double qtd = Double.valueOf(quantity.getText().toString());
                historicoReposicao.setValor_custo(valor_custo);
                historicoReposicao.setValor_venda(valor_venda);
                historicoReposicao.setQtd(qtd);
                // For example, 5 units at 6.00 give 30.0.
                Double custo_total = round2(qtd * (valor_custo));
                historicoReposicao.setCusto_repor(custo_total);
                historicoReposicao.setOrdenacao(ordem);
                /*Montagem do caminho do nó */
                databaseReference.child("Historico_Rep").child(currentUser.getUid()).child(p.getUid()).child(historicoReposicao.getUid())
                    .setValue(historicoReposicao).addOnCompleteListener(new OnCompleteListener() {
                        @Override
                        public void onComplete(Task task) {
                            // The progress dialog closes whether or not the write succeeded.
                            if (!task.isSuccessful()) {
                                showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao tentar registrar o histórico de reposição: " + task.getException().getMessage(), "Ok!");
                            }
                            progress.dismiss();
                        }
                    });
            }
        };
        Thread t = new Thread(run);
        t.start();
    }

    /**
     * Starts StockUpdater's transaction on a worker thread. The handler is created here on the
     * main thread and receives the result posts.
     */
    private void addStock(Produtos p, final Dialog dialog) {
        final ProgressDialog progress = ProgressDialog.show(ReporEstoque.this, "Aguarde...", "Adicionando estoque da mercadoria...", false, true);
        progress.setIcon(R.mipmap.ic_launcher);
        progress.setCancelable(false);
        progress.show();
        final Handler handler = new Handler();
        /* Adiciona a quantidade reposta no estoque, e pega o atual para fazer o histórico da reposição */
        StockUpdater run = new StockUpdater(ReporEstoque.this, p, handler, progress, dialog);
        Thread t = new Thread(run);
        t.start();
    }

    /**
     * Loads the product list through a live listener attached on a worker thread. Every database
     * change replaces products, refilters with the current search text and closes the progress
     * dialog. The listener stays attached until back press or onDestroy.
     */
    private void loadProducts(final Dialog dialog) {

        final ProgressDialog progress = ProgressDialog.show(ReporEstoque.this, "Aguarde...", "Baixando lista dos produtos...", false, true);
        progress.setIcon(R.mipmap.ic_launcher);
        progress.setCancelable(false);
        progress.show();
        final Handler handler = new Handler();
        Runnable run = new Runnable() {
            @Override
            public void run() {
                final ListView listProdutos = (ListView) dialog.findViewById(R.id.listPesProd_Lista);
                final EditText edit_PesProduto = (EditText) dialog.findViewById(R.id.campoPesProd_Edit);
                // Products of the signed-in user, ordered by the "produto" child.
                productsReference = databaseReference.getRoot().child("Produtos").child(currentUser.getUid()).orderByChild("produto");
                productsListener = productsReference.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(final com.google.firebase.database.DatabaseError databaseError) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao obter a lista dos produtos:\n\n" + databaseError.getMessage(), "Ok, vou verificar!");
                                if (progress != null) {
                                    progress.dismiss();
                                }
                            }
                        });
                    }
                    @Override
                    public void onDataChange(final DataSnapshot dataSnapshot) {
                        // Cleared first so that a change replaces the list instead of appending to
                        // it.
                        products.clear();
                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            products.add(ds.getValue(Produtos.class));
                        }
                        /* Preenchendo a lista conforme o texto pesquisado */
                        String textoLiteral = edit_PesProduto.getText().toString();
                        // Uses the text currently in the search field, so a live update keeps the
                        // user's filter.
                        filterProducts(textoLiteral, dialog);
                        if (progress != null) {
                            progress.dismiss();
                        }
                    }
                });
            }
        };
        Thread t = new Thread(run);
        t.start();
    }

    /**
     * Shows progress and looks the employee up in a ReporEstoqueEmployeeLoader on a worker thread;
     * results come back through the handler.
     */
    private void loadEmployee(String uid) {
        final ProgressDialog progress = ProgressDialog.show(ReporEstoque.this, "Aguarde...", "Obtendo os dados do Funcionário...", false, true);
        progress.setIcon(R.mipmap.ic_launcher);
        progress.setCancelable(false);
        progress.show();
        final Handler handler = new Handler();
        ReporEstoqueEmployeeLoader run = new ReporEstoqueEmployeeLoader(ReporEstoque.this, uid, handler, progress);
        Thread t = new Thread(run);
        t.start();
    }

    /**
     * Watches the picked product's record and shows its stock live, rounded to 2 places, so 12.0
     * shows as "12" and 7.5 as "7.5". If the record no longer exists, the field keeps its previous
     * value.
     */
    private void monitorProductStock(final Produtos p) {
        final ProgressDialog progress = ProgressDialog.show(ReporEstoque.this, "Aguarde...", "Monitorando o estoque do produto selecionado...", false, true);
        progress.setIcon(R.mipmap.ic_launcher);
        progress.setCancelable(false);
        progress.show();
        final Handler handler = new Handler();
        Runnable run = new Runnable() {
            @Override
            public void run() {

                // Detaching the previous listener first means only the latest pick is watched.
                if (productReference != null) productReference.removeEventListener(productListener);
                productReference = databaseReference.child("Produtos").child(currentUser.getUid()).child(p.getUid());
                productListener = productReference.addValueEventListener(new ValueEventListener() {

                    @Override
                    public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao obter informações do produto :(", "Vou tentar novamente!");
                                // On error the listener is detached; picking the product again
                                // attaches a new one.
                                productReference.removeEventListener(productListener);
                                progress.dismiss();
                            }
                        });
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists() == true) {
                            /* Atribuir os dados do produto conforme obtidos no banco de dados */
                            Produtos produto = dataSnapshot.getValue(Produtos.class);
                            Double estoque_atual = round2(produto.getEstoque_atual());
                            /* Preenche o campo estoque atual */
                            if (isWholeNumber(estoque_atual)) {
                                realTimeStockText.setText(String.valueOf(toInt(estoque_atual)));
                            } else {
                                realTimeStockText.setText(String.valueOf(estoque_atual));
                            }
                        }
                        // Closes the progress dialog on every update, including the first.
                        progress.dismiss();
                    }
                });
            }
        };
        Thread t = new Thread(run);
        t.start();
    }

    /**
     * StockSuccessPost calls this after a stock change. HistoryLoader finds the next order number
     * and passes the stock before and after on to addReplenishmentHistory.
     */
    final void loadOrdering(final Produtos p, final Double estoq_ant, final Double estoq_fin) {
        final ProgressDialog progress = ProgressDialog.show(ReporEstoque.this, "Aguarde...", "Obtendo informação da ordenação...", false, true);
        progress.setIcon(R.mipmap.ic_launcher);
        progress.setCancelable(false);
        progress.show();
        final Handler handler = new Handler();
        HistoryLoader run = new HistoryLoader(ReporEstoque.this, p, progress, estoq_ant, estoq_fin, handler);
        Thread t = new Thread(run);
        t.start();
    }

    /**
     * Each call filters on a new worker thread. The handler is created here on the calling main
     * thread, so FilterResultPost updates the list there.
     */
    private void filterProducts(final String searchText, final Dialog dialog) {
        Handler handler = new Handler();
        ProductFilter run = new ProductFilter(ReporEstoque.this, dialog, searchText, handler);
        Thread t = new Thread(run);
        t.start();
    }

    /**
     * Checks quantity, cost and sale, in that order, and reports only the first field that does
     * not parse.
     */
    private boolean validateFields() {
        String textoErro = "";
        if(!isNumeric(quantity.getText().toString())){
            textoErro = "Verifique a quantidade a ser adicionada, ela está inválida!";
            showMessageDialog("Ops!", textoErro, "Ok, vou verificar!");
            return false;
        }
        if(!isNumeric(cost.getText().toString())){
            textoErro = "Verifique o valor de custo!";
            showMessageDialog("Ops!", textoErro, "Ok, vou verificar!");
            return false;
        }
        if(!isNumeric(sale.getText().toString())){
            textoErro = "Verifique o valor de venda!";
            showMessageDialog("Ops!", textoErro, "Ok, vou verificar!");
            return false;
        }
        return true;
    }

    /**
     * Returns the current date as zero-padded day-month-year with dashes, in the device's time
     * zone.
     */
    public String getCurrentDate() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        String dateformat = sdf.format(date);
        return dateformat;
    }

    /**
     * Returns the current time as 24-hour HH:mm:ss.
     */
    public String getCurrentTime() {
        DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        Date data = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(data);
        Date data_atual = cal.getTime();
        return dateFormat.format(data_atual);
    }

    /**
     * Rounds to 2 decimals, half up, starting from the double's exact binary value. For example,
     * 20/3 gives 6.67 and 50 stays 50.0.
     */
    public Double round2(double value) {
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Formats the value as money in the device's default locale currency.
     */
    public String formatCurrency(Double v) {
        NumberFormat format;
        format = NumberFormat.getCurrencyInstance();
        String valueFinal = format.format(Double.valueOf(v));
        return valueFinal;
    }

    /**
     * Fills the search list with the filtered products, shows their count and handles picks. It
     * runs on the main thread through FilterResultPost.
     */
    public void showProductList(List<Produtos> listFiltered, final Dialog dialog) {
        ListView listProdutos = (ListView) dialog.findViewById(R.id.listPesProd_Lista);
        TextView qtdList = (TextView) dialog.findViewById(R.id.campoPesProd_Qtd);
        qtdList.setText("Listagem: " + listFiltered.size());
        listProdutos.setAdapter(new ProdutoAdapter(this, listFiltered));
        listProdutos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                Produtos pSel = new Produtos();
                pSel = (Produtos) arg0.getItemAtPosition(position);
                // A pick sets the selected product, fills the form, starts live stock monitoring
                // and closes the dialog; closing the dialog also saves the scroll position.
                selectedProduct = pSel;
                fillProductFields(selectedProduct);
                monitorProductStock(selectedProduct);
                dialog.dismiss();
            }
        });
        // Reapplies the scroll position saved when the dialog last closed.
        restoreListPosition(listProdutos);
    }

    /**
     * Handles the ZXing scan result. parseActivityResult returns null for other request codes,
     * which are passed to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        com.google.zxing.integration.android.IntentResult scanResult = com.google.zxing.integration.android.IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanResult != null) {
            // No contents means the user left the scanner without reading a code.
            if (scanResult.getContents() == null) {
                showMessageDialog("Leitura Cancelada!", "Você cancelou a leitura do código.", "Ok");
            } else {
                String codBarLido = scanResult.getContents();
                // Putting the code into the search field fires its TextWatcher, which filters by
                // that code.
                EditText campoTexto = (EditText) searchMenuProduct.findViewById(R.id.campoPesProd_Edit);
                campoTexto.setText(codBarLido);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Detaches both live listeners when the user leaves with back; onDestroy does the same for
     * other exits.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        if( productReference != null ) productReference.removeEventListener(productListener);
        if( productsReference != null ) {
            productsReference.removeEventListener(productsListener);
            Log.i("AVISOS", "Destruiu o listener Produtos");
        }
    }

    /**
     * Builds the search dialog once, binds the views, checks authentication, and wires the buttons
     * and the two cost watchers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repor_estoque);

        // One dialog is reused for every search, so its list and scroll position carry over
        // between openings.
        final Dialog dialog  = new Dialog(ReporEstoque.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.activity_listar_produtos );
        dialog.setCancelable(true);
        searchMenuProduct = dialog;

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Inicializar o campo de Fitro do Produto da Reposição
        searchLayout = (LinearLayout) findViewById(R.id.layoutRepor_PesProd);

        // Inicializar o campo de Estoque em Tempo Real e ocultar
        realTimeLayout = (LinearLayout) findViewById(R.id.layoutEstoqueTempoReal);
        realTimeLayout.setVisibility(View.GONE);

        // Inicializar o campo De Salvar a atualização de Estoque da Reposição
        saveLayout = (LinearLayout) findViewById(R.id.layoutRepEstoq_Salvar);

        // Inicializar o campo De Cancelar a atualização de Estoque da Reposição
        cancelLayout = (LinearLayout) findViewById(R.id.layoutRepEstoq_Cancelar);

        // Inicializar as linhas de Tamanho e de Marca do Produto da Reposição
        sizeLayout = (LinearLayout) findViewById(R.id.layRepor_Tam);
        brandLayout = (LinearLayout) findViewById(R.id.layRepor_Marca);

        // Inicializar o campo de Aplicar o Novo Valor de Custo no campo de Custo
        applyCostLayout = (LinearLayout) findViewById(R.id.layRepEst_AplicValCust);

        // Inicializar o campo de Copiar o Custo no Último Custo e aplicar no no Novo Custo
        copyCostLayout = (LinearLayout) findViewById(R.id.layRepEst_CopyCusto);

        // Inicializar o campo de Entrada Qtd de Itens
        quantity = (EditText) findViewById(R.id.campoRepEstoq_Qtd);

        // Inicializar o campo de Valor de Custo de cada unidade do Produto
        cost = (EditText) findViewById(R.id.campoRepEstoq_ValCusto);

        // Inicializar o campo de Valor de Venda de cada unidade do Produto
        sale = (EditText) findViewById(R.id.campoRepEstoq_ValVenda);

        // Inicializar o campo de Remover Itens
        minusImage = (ImageView) findViewById(R.id.imgRepEstoq_Menos);

        // Inicializar o campo de Adicionar/Incrementar Itens
        plusImage = (ImageView) findViewById(R.id.imgRepEstoq_Mais);

        // Inicializar o campo de Nome do Produto da Reposição
        productText = (TextView) findViewById(R.id.campoRepor_Prod);

        // Inicializar o campo de Código do Produto da Reposição
        codeText = (TextView) findViewById(R.id.campoRepor_Cod);

        // Inicializar o campo de Categoria do Produto da Reposição
        categoryText = (TextView) findViewById(R.id.campoRepor_Categ);

        // Inicializar o campo de Unidade de Medida do Produto da Reposição
        unitText = (TextView) findViewById(R.id.campoRepor_Uni);

        // Inicializar o campo de Quantidade em Estoque em tempo real do Produto da Reposição
        realTimeStockText = (TextView) findViewById(R.id.campoTempReal_Qtd);

        // Inicializar o campo de Último Valor de Custo Antes da Reposição
        lastCostText = (TextView) findViewById(R.id.cpRepEst_ValUltCusto);

        // Inicializar o campo de Valor do Custo do Estoque Atual
        currentStockCostText = (TextView) findViewById(R.id.cpRepEst_CustEstAtual);

        // Inicializar o campo de Valor do Custo desta Reposição
        replenishCostText = (TextView) findViewById(R.id.cpRepEst_CustoRepor);

        // Inicializar o campo de Quantidade em Estoque Após a Reposição do Produto da Reposição
        newStockText = (TextView) findViewById(R.id.cpRepEst_NewEstoq);

        // Inicializar o campo de Custo de cada unidade após efetuar esta reposição
        realCostText = (TextView) findViewById(R.id.cpRepEst_CustoReal);

        // Inicializar o campo de Valor de Custo Atual dos Produto da Reposição
        currentCostText = (TextView) findViewById(R.id.cpRepEst_ValCustAtual);

        // Inicializar o campo de Tamanho do Produto da Reposição
        sizeText = (TextView) findViewById(R.id.campoRepor_Tam);

        // Inicializar o campo de Marca do Produto da Reposição
        brandText = (TextView) findViewById(R.id.campoRepor_Marc);

        // Runs after the views are bound, and may finish the activity when nobody is signed in.
        checkAuthentication();

        /* Clique sobre o Layout da Pesquisa de Produtos */
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProductSearch(dialog);
            }
        });

        /* Clique sobre o campo de Incrementar uma unidade */
        plusImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustQuantity(1, quantity);
            }
        });

        /* Clique sobre o campo de Decrementar uma unidade */
        minusImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustQuantity(-1, quantity);
            }
        });

        /* Clique sobre o botão Cancelar */
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog("Deseja sair?", "Você realmente deseja cancelar o cadastro da reposição desta mercadoria?", "Sim, pode cancelar!", "Não!");
            }
        });

        /* Clique sobre o botão Ok */
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves only after all three fields parse; the selected product's stock is then
                // changed in a transaction.
                if(validateFields()){
                    addStock(selectedProduct, dialog);
                }
            }
        });

        /* Clique sobre o campo de Copiar o Custo no último */
        copyCostLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets last cost and cost to the picked product's stored cost. The last-cost
                // watcher then recomputes the labels.
                if (selectedProduct == null) return;
                if (isWholeNumber(selectedProduct.getValor_custo())) {
                    lastCostText.setText(String.valueOf(toInt(round2(selectedProduct.getValor_custo()))));
                } else {
                    lastCostText.setText(String.valueOf(round2(selectedProduct.getValor_custo())));
                }
                if (isWholeNumber(selectedProduct.getValor_custo())) {
                    cost.setText(String.valueOf(toInt(selectedProduct.getValor_custo())));
                } else {
                    cost.setText(String.valueOf(selectedProduct.getValor_custo()));
                }
            }
        });

        /* Ao alterar a quantidade, atualizar o custo */
        quantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Recomputes when both quantity and last cost parse. Otherwise it shows dashes in the
            // replenishment and real cost labels and leaves the new stock label as it was.
            @Override
            public void afterTextChanged(Editable s) {
                /* Validar a quantidade digitada pelo usuário */
                if ((isNumeric(quantity.getText().toString()) && (isNumeric(lastCostText.getText().toString())))) {
                    /* Calcular o custo apenas se não for nulo e numérico */
                    calculateUnitCost(selectedProduct);
                }else{
                    replenishCostText.setText(" - - - ");
                    realCostText.setText(" - - - ");
                }
            }
        });

        /* Ao alterar o último custo, atualizar o custo */
        lastCostText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Same recomputation for last cost changes, except that here an invalid value also
            // blanks the new stock label.
            @Override
            public void afterTextChanged(Editable s) {
                /* Validar a quantidade digitada pelo usuário */
                if ((isNumeric(quantity.getText().toString())) && (isNumeric(lastCostText.getText().toString()))) {
                    /* Calcular o custo apenas se não for nulo e numérico */
                    calculateUnitCost(selectedProduct);
                } else {
                    replenishCostText.setText(" - - - ");
                    newStockText.setText(" - - - ");
                    realCostText.setText(" - - - ");
                }
            }
        });

        /* Clique sobre o botão Aplicar Valor do Novo Custo */
        applyCostLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A picked product is required.
                if (selectedProduct == null) return;
                if (isNumeric(quantity.getText().toString())) {
                    if (isNumeric(lastCostText.getText().toString())) {
                        // Puts the weighted average from calculateUnitCost into the cost field, so
                        // 6.00 becomes "6". The calculation runs twice and gives the same result
                        // both times.
                        if (isWholeNumber(calculateUnitCost(selectedProduct))) {
                            cost.setText(String.valueOf(toInt(calculateUnitCost(selectedProduct))));
                        } else {
                            cost.setText(String.valueOf(calculateUnitCost(selectedProduct)));
                        }
                    } else {
                        replenishCostText.setText(" - - - ");
                        newStockText.setText(" - - - ");
                        realCostText.setText(" - - - ");
                        showMessageDialog("Não é possível!", "Você deve informar o valor do último custo para depois calcular o novo valor de custo.", "Ok!");
                        // Without a valid last cost, the labels show dashes, the user is told why,
                        // and cost goes back to the stored value.
                        if (!isWholeNumber(selectedProduct.getValor_custo())) {
                            cost.setText(String.valueOf(selectedProduct.getValor_custo()));
                        } else {
                            cost.setText(String.valueOf(toInt(selectedProduct.getValor_custo())));
                        }
                    }
                } else {
                    // Same fallback when the quantity does not parse.
                    replenishCostText.setText(" - - - ");
                    newStockText.setText(" - - - ");
                    realCostText.setText(" - - - ");
                    showMessageDialog("Não é possível!", "Você deve informar a quantidade que está sendo reposta para depois calcular o novo valor de custo.", "Ok!");
                    if (!isWholeNumber(selectedProduct.getValor_custo())) {
                        cost.setText(String.valueOf(selectedProduct.getValor_custo()));
                    } else {
                        cost.setText(String.valueOf(toInt(selectedProduct.getValor_custo())));
                    }
                }
            }
        });

    }

    /**
     * Detaches the live listeners so they stop delivering to a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if( productReference != null ) productReference.removeEventListener(productListener);
        if( productsReference != null ) {
            productsReference.removeEventListener(productsListener);
            Log.i("AVISOS", "Destruiu o listener Produtos");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 129 is the code used for every camera request on this screen.
        switch (requestCode) {
            case 129:
                for (int i = 0; i < permissions.length; i++) {
                    // Opens the scanner only when the camera entry was granted.
                    if (permissions[i].equalsIgnoreCase(Manifest.permission.CAMERA)
                            && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        openBarcodeScanner();
                    }
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
