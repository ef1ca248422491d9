/*
 * Screen where items are added to an open sale. It reads the sale and employee ids from the intent
 * extras and searches the user's products by name or barcode. It lets the user pick a quantity in
 * a dialog, writes the item, lowers stock with a stock-removal history entry, and finally sums the
 * items into the sale header. Each database step runs on a new thread through a small Runnable
 * helper that keeps a reference to this activity, reads its package-visible fields and calls back
 * into showProducts, loadSaleTotal, decreaseStock and the dialog methods. Each step shows a
 * non-cancelable ProgressDialog that the helper or its listener dismisses.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

import app.adapter.ProdutoSimplesAdapter;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Funcionarios;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Historico_Baixa;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import com.google.firebase.FirebaseApp;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import com.google.firebase.appcheck.FirebaseAppCheck;

import rodsoftware.br.com.fenvovan.R;

public class DetalhesVenda extends AppCompatActivity {
    /**
     * Sale header uid from the "UID_Cab_Venda" extra; it is the path key for this sale's items
     * under Det_Venda and for its header under Cab_Venda.
     */
    String saleUid;
    /**
     * Filled asynchronously by EmployeeLoader; decreaseStock reads its usuario and nome for each
     * history entry, so it must be set before any item is added.
     */
    Funcionarios employee;
    TextView clientLabel;
    TextView totalLabel;
    Button listButton;
    /**
     * Hidden in onCreate and made visible by SaleTotalListener only while the summed total is
     * above zero.
     */
    Button finishButton;
    EditText searchInput;
    ImageView searchButton;
    ImageView barcodeButton;
    RadioButton nameRadio;
    RadioButton barcodeRadio;
    ListView productList;
    /**
     * First visible row and the pixel top of that row, kept by saveScrollPosition so showProducts
     * can return the list to the same place after it swaps the adapter.
     */
    private int savedFirstPosition = 0;
    private int savedTopOffset = 0;
    FirebaseDatabase firebaseDatabase;
    /**
     * Root reference; every path used on this screen starts here and then descends into the
     * signed-in user's uid.
     */
    DatabaseReference databaseRef;

    private FirebaseAuth firebaseAuth;
    FirebaseUser currentUser;

    /**
     * Sets up Firebase and App Check, then either sends the user to Login and finishes when nobody
     * is signed in, or starts the header and employee loads from the intent extras. Without
     * extras, saleUid stays null and neither load starts.
     */
    private void loadInitialData() {
        FirebaseApp.initializeApp(this);
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());
        //inicializar o Firebase
        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseRef = firebaseDatabase.getReference();

        //inicializar o Firebase Auth
        firebaseAuth = FirebaseAuth.getInstance();
        currentUser = firebaseAuth.getCurrentUser();
        if (currentUser == null) {
            Toast.makeText(getApplicationContext(),"Faça login primeiro", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();
        } else {
            Bundle extras = getIntent().getExtras();
            if (extras!=null) {
                saleUid = extras.getString("UID_Cab_Venda");
                String employeeUid = extras.getString("UID_Funcionario");
                Log.i("AVISOS","UID do Funcionário - Detalhes Venda: "+employeeUid);
                loadSaleHeader(saleUid);
                loadEmployee(employeeUid);
            }
        }
    }

    /**
     * Lowers the product's estoque_atual by quantidade inside a database transaction, then adds a
     * Historico_Baixa entry for that change in a second transaction on the product's history node.
     * The entry is built inside the first transaction and handed to its onComplete through
     * one-element arrays, because anonymous classes can only capture effectively final locals. The
     * progress dialog is dismissed by the first onComplete on failure or by the second transaction
     * on success.
     */
    final void decreaseStock(String UID_produto, Double quantidade) {
        ProgressDialog progresso = null;
        progresso = ProgressDialog.show(DetalhesVenda.this, "Aguarde...", "Alterando estoque do produto...", false, true);
        progresso.setIcon(R.mipmap.ic_launcher);
        progresso.setCancelable(false);
        progresso.show();
        //A progresso será encerrada dentro da transação que grava o Histórico de baixa do produto.

        Handler handler = new Handler();
        final ProgressDialog finalProgresso = progresso;
        Runnable r = new Runnable() {
            public void run() {
                // pendente is cleared at the start of each doTransaction call, because the
                // database may run the handler more than once; onComplete therefore sees only the
                // entry built by the last attempt.
                final Historico_Baixa[] pendente = new Historico_Baixa[1];
                final String[] uidProduto = new String[1];
                databaseRef.child("Produtos").child(currentUser.getUid())
                        .child(UID_produto).runTransaction(new Transaction.Handler() {
                    @Override
                    public Transaction.Result doTransaction(MutableData mutableData) {
                        pendente[0] = null;
                        Produtos produto = new Produtos();
                        // With no local value, nothing is changed and pendente stays null, so
                        // onComplete reports the warning instead of writing history.
                        if (mutableData.getValue() != null) {
                            produto = mutableData.getValue(Produtos.class);
                            Double estoqAtual = produto.getEstoque_atual();
                            // For example, stock 10.0 and quantity 2.5 give 7.5; the result may go
                            // negative, as 1.0 minus 3.0 stores -2.0.
                            Double estoqFinal = estoqAtual - quantidade;
                            produto.setEstoque_atual(estoqFinal);
                            //Gravar o produto atualizado na transação
                            mutableData.setValue(produto);
                            Historico_Baixa historico = new Historico_Baixa();
                            historico.setUid(UUID.randomUUID().toString());
                            historico.setUid_produto(produto.getUid());
                            historico.setProduto(produto.getProduto());
                            historico.setUid_cab_venda(saleUid);
                            historico.setUid_det_venda(produto.getUid());
                            historico.setUser_funcionario(employee.getUsuario());
                            historico.setFuncionario(employee.getNome());
                            historico.setUnidade(produto.getUnidade());
                            String dataAtual = currentDate();
                            String horaAtual = currentTime();
                            historico.setData(dataAtual);
                            historico.setHora(horaAtual);
                            // Both the value before and the value after are stored, so each entry
                            // records the exact step applied.
                            historico.setEstoq_anterior(estoqAtual);
                            historico.setEstoque_final(estoqFinal);
                            historico.setQtd(quantidade);
                            pendente[0] = historico;
                            uidProduto[0] = produto.getUid();
                        }

                        return Transaction.success(mutableData);
                    }

                    @Override
                    public void onComplete(DatabaseError databaseError, boolean commited, DataSnapshot currentData) {
                        // A database error, an aborted commit or a missing entry all count as
                        // failure; history is written only after the stock change has committed.
                        if (databaseError != null || !commited || pendente[0] == null) {
                            finalProgresso.dismiss();
                            showWarningDialog("Ops, algo deu errado", "Não foi possível alterar o estoque do produto.", "Ok, vou verificar!");
                            return;
                        }
                        final Historico_Baixa historico = pendente[0];
                        /*Antes de salvar, verificar a maior ordenação já existente no histórico de baixa
                        do produto para gravar o novo histórico com a próxima.
                        */
                        databaseRef.child("Historico_Baixa").child(currentUser.getUid())
                                .child(uidProduto[0]).runTransaction(new Transaction.Handler() {
                            @Override
                            public Transaction.Result doTransaction(MutableData mutableData) {
                                // The new entry's ordenacao is one above the highest existing one
                                // among the product's entries: with entries 1, 4 and 2 it gets 5.
                                // On an empty node setOrdenacao is not called and the entry keeps
                                // the default value that Historico_Baixa gives it.
                                Historico_Baixa historicoBaixa = null;
                                if (mutableData.getValue() != null) {
                                    Integer ordenacao = 0;
                                    for (MutableData vendas : mutableData.getChildren()){
                                        historicoBaixa = new Historico_Baixa();
                                        historicoBaixa = vendas.getValue(Historico_Baixa.class);
                                        if (historicoBaixa.getOrdenacao() > ordenacao) {
                                            ordenacao = historicoBaixa.getOrdenacao();
                                        }
                                    }
                                    ordenacao = ordenacao + 1;
                                    historico.setOrdenacao(ordenacao);
                                }
                                //Aqui iremos atualizar o histórico de baixa para o produto
                                mutableData.child(historico.getUid()).setValue(historico);
                                finalProgresso.dismiss();
                                return Transaction.success(mutableData);
                            }

                            @Override
                            public void onComplete(DatabaseError databaseError, boolean commited, DataSnapshot currentData) {
                            }
                        });
                    }
                });
            }
        };
        Thread thread = new Thread(r);
        thread.start();
    }

    /**
     * Shows the progress dialog and runs AddSaleItemTask on a new thread; AddSaleItemListener
     * later closes both this progress dialog and the entry dialog.
     */
    private void addItemToSale(Produtos produto, Detalhe_Venda detalheVenda, Dialog dialog) {
        ProgressDialog progresso = null;
        progresso = ProgressDialog.show(DetalhesVenda.this, "Aguarde...", "Adicionando produto na lista de compras...", false, true);
        progresso.setIcon(R.mipmap.ic_launcher);
        progresso.setCancelable(false);
        progresso.show();
        Handler handler = new Handler();
        final ProgressDialog finalProgresso = progresso;
        AddSaleItemTask addSaleItemTask = new AddSaleItemTask(this, detalheVenda, dialog, finalProgresso);
        Thread thread = new Thread(addSaleItemTask);
        thread.start();
    }

    /**
     * Hands the sale uid and the progress dialog to DetalhesVendaSaleHeaderLoader and runs it on a
     * new thread.
     */
    private void loadSaleHeader(String UID_cab_venda) {
        ProgressDialog progresso = null;
        progresso = ProgressDialog.show(DetalhesVenda.this, "Aguarde...", "Procurando dados do início da venda", false, true);
        progresso.setIcon(R.mipmap.ic_launcher);
        progresso.setCancelable(false);
        progresso.show();
        Handler handler = new Handler();
        final ProgressDialog finalProgresso = progresso;
        DetalhesVendaSaleHeaderLoader saleHeaderLoader = new DetalhesVendaSaleHeaderLoader(this, UID_cab_venda, finalProgresso);
        Thread thread = new Thread(saleHeaderLoader);
        thread.start();
    }

    /**
     * Runs EmployeeLoader on a new thread; it fills employee either directly for Administrador or
     * from the Funcionarios query, and dismisses this dialog when done.
     */
    private void loadEmployee(String userFuncionario) {
        ProgressDialog progresso = null;
        progresso = ProgressDialog.show(DetalhesVenda.this, "Aguarde...", "Obtendo dados do funcionário...", false, true);
        progresso.setIcon(R.mipmap.ic_launcher);
        progresso.setCancelable(false);
        progresso.show();
        Handler handler = new Handler();
        final ProgressDialog finalProgresso = progresso;
        EmployeeLoader employeeLoader = new EmployeeLoader(this, userFuncionario, finalProgresso);
        Thread thread = new Thread(employeeLoader);
        thread.start();
    }

    /**
     * Starts the finish chain: SaleTotalsSaver reads the items, SaleTotalsListener sums them and
     * reads the header, SaleHeaderUpdateListener writes totals and status, and FinishSaleListener
     * opens the receipt and finishes this screen. The same progress dialog is carried through
     * every step.
     */
    private void saveSaleTotals() {
        ProgressDialog progresso = null;
        progresso = ProgressDialog.show(DetalhesVenda.this, "Aguarde...", "Somando sua venda...", false, true);
        progresso.setIcon(R.mipmap.ic_launcher);
        progresso.setCancelable(false);
        progresso.show();
        Handler handler = new Handler();
        final ProgressDialog finalProgresso = progresso;
        SaleTotalsSaver saleTotalsSaver = new SaleTotalsSaver(this, finalProgresso);
        Thread thread = new Thread(saleTotalsSaver);
        thread.start();
    }

    /**
     * Runs ProductSearchLoader, which reads all of the user's products and filters them in memory
     * by this text and by the checked radio button.
     */
    final void searchProducts(String productName) {
        ProgressDialog progresso = null;
        progresso = ProgressDialog.show(DetalhesVenda.this, "Aguarde...", "Procurando seus produtos...", false, true);
        progresso.setIcon(R.mipmap.ic_launcher);
        progresso.setCancelable(false);
        progresso.show();
        Handler handler = new Handler();
        final ProgressDialog finalProgresso = progresso;
        ProductSearchLoader productSearchLoader = new ProductSearchLoader(this, productName, finalProgresso);
        Thread thread = new Thread(productSearchLoader);
        thread.start();
    }

    /**
     * Recomputes the displayed total from all of the sale's items; AddSaleItemListener calls it
     * after each successful add.
     */
    final void loadSaleTotal() {
        ProgressDialog progresso = null;
        progresso = ProgressDialog.show(DetalhesVenda.this, "Aguarde...", "Verificando o total da compra...", false, true);
        progresso.setIcon(R.mipmap.ic_launcher);
        progresso.setCancelable(false);
        progresso.show();
        Handler handler = new Handler();
        final ProgressDialog finalProgresso = progresso;
        SaleTotalLoader saleTotalLoader = new SaleTotalLoader(this, finalProgresso);
        Thread thread = new Thread(saleTotalLoader);
        thread.start();
    }

    //Método para verificar se a STRING pode ser convertida em número
    private boolean isNumeric(String numero) {
        boolean numerico = true;
        try {
            Double nu = Double.parseDouble(numero);
        } catch (Exception e) {
            numerico = false;
        }
        return numerico;
    }

    /**
     * Yes/no dialog; only the Sim area starts saveSaleTotals. msgNeg is shown on the Sim area and
     * msgPos on the Nao area, so onCreate passes "Sim, vamos finalizar" first to place it on the
     * button that finishes the sale.
     */
    private void showConfirmDialog(String titulo, String msg, String msgNeg, String msgPos) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A color of 0 is fully transparent, so only the custom layout's own background is
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.custom_msg_sim_nao);
        dialog.setCancelable(false);
        //configurar objetos do dialog
        LinearLayout btnNao = (LinearLayout)dialog.findViewById(R.id.layoutMsgSimNao_Nao);
        LinearLayout btnSim = (LinearLayout)dialog.findViewById(R.id.layoutMsgSimNao_Sim);
        TextView titulo_campo = (TextView)dialog.findViewById(R.id.campoMsgSimNao_Titulo);
        TextView msg_campo = (TextView)dialog.findViewById(R.id.campoMsgSimNao_Msg);
        TextView msgSim_campo = (TextView)dialog.findViewById(R.id.campoMsgSimNao_Sim);
        TextView msgNao_campo = (TextView)dialog.findViewById(R.id.campoMsgSimNao_Nao);
        titulo_campo.setText(titulo);
        msg_campo.setText(msg);
        msgSim_campo.setText(msgNeg);
        msgNao_campo.setText(msgPos);
        btnNao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnSim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*Aqui devemos chamar o Método que realizará a atualização do cabeçalho da venda, inserindo o valor total
                * da compra que foi inserido na tabela de Detalhes de Venda do cliente*/
                saveSaleTotals();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Single-button message dialog; it is not cancelable, so the OK area is the only way to close
     * it.
     */
    final void showWarningDialog(String titulo, String msg, String msgBotao) {
        Dialog dialog;
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);
        //configurar objetos do dialog
        LinearLayout btnAvisoOK = (LinearLayout)dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView titulo_campo = (TextView)dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView msg_campo = (TextView)dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView msgBotao_campo = (TextView)dialog.findViewById(R.id.campoMsgAviso_MsgButton);
        titulo_campo.setText(titulo);
        msg_campo.setText(msg);
        msgBotao_campo.setText(msgBotao);
        btnAvisoOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shown when the user has no products at all. Closing it opens CadastrarProdutos without
     * finishing this screen, so the user can come back here.
     */
    final void showBlockedDialog(String titulo, String msg) {
        Dialog dialog;
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.custom_msg_proibido);
        dialog.setCancelable(false);
        TextView campoTitulo = (TextView)dialog.findViewById(R.id.customMsgProib_Titulo);
        TextView campoMsg = (TextView)dialog.findViewById(R.id.customMsgProib_Msg);
        TextView campoFechar = (TextView)dialog.findViewById(R.id.customMsgProib_Fechar);
        campoTitulo.setText(titulo);
        campoMsg.setText(msg);
        campoFechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent itCadProd = new Intent(getApplicationContext(), CadastrarProdutos.class);
                startActivity(itCadProd);
            }
        });
        dialog.show();
    }

    /**
     * Quantity dialog for a picked product. The plus and minus icons step the quantity by one, and
     * the text watcher keeps the total equal to quantity times valor_venda as the user types. The
     * add area builds a Detalhe_Venda only for a numeric quantity above zero.
     */
    private void showAddProductDialog(Produtos produto) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.custom_add_prod_lista_compra);
        dialog.setCancelable(false);
        //Criar objetos do custom_dialog
        TextView campoProduto = (TextView)dialog.findViewById(R.id.campoAddProdList_Prod);
        TextView campoCodBar = (TextView)dialog.findViewById(R.id.campoAddProdList_CodBar);
        TextView campoCateg = (TextView)dialog.findViewById(R.id.campoAddProdList_Categ);
        TextView campoUnid = (TextView)dialog.findViewById(R.id.campoAddProdList_Uni);
        TextView campoValUni = (TextView)dialog.findViewById(R.id.campoAddProdList_Val);
        TextView campoTotal = (TextView)dialog.findViewById(R.id.campoAddProdList_Total);
        EditText campoQtd = (EditText) dialog.findViewById(R.id.campoAddProdList_Qtd);
        ImageView btnMenos = (ImageView) dialog.findViewById(R.id.imgAddProdList_Menos);
        ImageView btnMais = (ImageView) dialog.findViewById(R.id.imgAddProdList_Mais);
        LinearLayout btnAdd = (LinearLayout) dialog.findViewById(R.id.layoutAddProdList_Salvar);
        LinearLayout btnCancel = (LinearLayout) dialog.findViewById(R.id.layoutAddProdList_Cancelar);
        //Setar os campos com os valores do Objeto produto
        campoProduto.setText(produto.getProduto());
        campoCodBar.setText(produto.getCod_barra());
        campoCateg.setText(produto.getCategoria());
        campoUnid.setText(produto.getUnidade());
        campoValUni.setText(formatCurrency(produto.getValor_venda()));
        //A quantidade inicial será sempre 1
        campoQtd.setText("1");
        campoTotal.setText(formatCurrency(produto.getValor_venda()));
        btnMais.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNumeric(campoQtd.getText().toString())) {
                    // With "2" in the field, plus writes "3.0" (Double.toString) and shows 3.0
                    // times valor_venda, for example 3.0 × 4.5 = 13.5 as currency.
                    Double qtde = Double.valueOf(campoQtd.getText().toString());
                    qtde = qtde + 1;
                    Double totalVal = produto.getValor_venda();
                    Double valorTotal = qtde * totalVal;
                    // setText also fires afterTextChanged, which recomputes the same total.
                    campoQtd.setText(qtde.toString());
                    campoTotal.setText(formatCurrency(valorTotal));
                } else{
                    campoQtd.setText("1");
                    campoTotal.setText(formatCurrency(produto.getValor_venda()));
                }
            }
        });
        btnMenos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNumeric(campoQtd.getText().toString())) {
                    Double qtde = Double.valueOf(campoQtd.getText().toString());
                    // Minus acts only when the value is above 1, so 1 stays 1 while a typed 1.5
                    // becomes 0.5.
                    if (qtde > 1) {
                        qtde = qtde - 1;
                        Double totalVal = produto.getValor_venda();
                        Double valorTotal = qtde * totalVal;
                        campoQtd.setText(qtde.toString());
                        campoTotal.setText(formatCurrency(valorTotal));
                    }
                } else {
                    campoQtd.setText("1");
                    campoTotal.setText(formatCurrency(produto.getValor_venda()));
                }
            }
        });
        campoQtd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty or non-numeric text shows a message in place of the total; the add area
                // checks the quantity again on its own.
                if (campoQtd.getText().toString().equals("") || !isNumeric(campoQtd.getText().toString())) {
                    campoTotal.setText("Quantidade inválida");
                    return;
                } else {
                    Double qtdVal = Double.valueOf(campoQtd.getText().toString());
                    Double totalVal = produto.getValor_venda();
                    Double valTotal = qtdVal * totalVal;
                    campoTotal.setText(formatCurrency(valTotal));
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Detalhe_Venda detalhe_venda;
                Double qtd, unit, valTot, lucroTot;
                // Zero and negative quantities are rejected here even though the text watcher
                // still computes a total for them.
                if (isNumeric(campoQtd.getText().toString()) && Double.valueOf(campoQtd.getText().toString()) > 0) {
                    detalhe_venda = new Detalhe_Venda();
                    qtd = Double.valueOf(campoQtd.getText().toString());
                    unit = produto.getValor_venda();
                    valTot = qtd * unit;
                    //arredondar valor_total com Bigdecimal
                    valTot = roundCurrency(valTot);
                    // Profit is (valor_venda − valor_custo) × quantity: a sale price of 5.00, a
                    // cost of 3.20 and quantity 2 give 3.60.
                    lucroTot = (produto.getValor_venda() - produto.getValor_custo()) * qtd;
                    //arredondar Lucro Total com Bigdecimal
                    lucroTot = roundCurrency(lucroTot);
                    detalhe_venda.setUid(UUID.randomUUID().toString());
                    detalhe_venda.setUid_cabecalho(saleUid);
                    detalhe_venda.setUid_produto(produto.getUid());
                    detalhe_venda.setProduto(produto.getProduto());
                    detalhe_venda.setQuantidade(qtd);
                    detalhe_venda.setValor_uni(unit);
                    detalhe_venda.setValor_total(valTot);
                    detalhe_venda.setLucro(lucroTot);
                    // Items start with no discount and the type PRODUTO.
                    detalhe_venda.setDesconto(0.0);
                    detalhe_venda.setTipo_item("PRODUTO");
                    //Aqui vamos gravar o item na Det_Venda
                    addItemToSale(produto, detalhe_venda, dialog);
                } else {
                    showWarningDialog("Ops, e a quantidade?", "Você deve informar a " +
                            "quantidade que o cliente está comprando, ou a quantidade informada é inválida", "Ok, vou verificar!");
                }

            }
        });
        dialog.show();
    }

    //Método para arredondar um valor em double com duas casas decimais
    public Double roundCurrency(double valor) {
        BigDecimal valorBig = new BigDecimal(valor);
        BigDecimal valueConverted = valorBig.setScale(2, BigDecimal.ROUND_HALF_UP);
        Double valCorrigido = valueConverted.doubleValue();
        return valCorrigido;
    }

    //Método para formatar valores monetários com NumberFormat
    public String formatCurrency(Double valor) {
        NumberFormat nf = NumberFormat.getCurrencyInstance();
        Double numero = valor;
        String valorFormatado = nf.format(numero.doubleValue());
        return valorFormatado;
    }

    //Metodo para exibir os produtos na lista de produtos
    public void showProducts(List produtosList) {
        saveScrollPosition();
        ProdutoSimplesAdapter produtoSimplesAdapter = new ProdutoSimplesAdapter(this, produtosList);
        productList.setAdapter(produtoSimplesAdapter);
        //Ao clicar em um produto, abrir o dialog para adicioná-lo na lista de compras
        productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Produtos produto = new Produtos();
                produto = (Produtos) parent.getItemAtPosition(position);
                showAddProductDialog(produto);
            }
        });
        restoreScrollPosition();
    }

    /**
     * getChildAt(0) is the first visible row view; its top is zero or negative when partly
     * scrolled off, and restoreScrollPosition reuses it as the offset. With no rows the offset is
     * 0.
     */
    public void saveScrollPosition() {
        // Salvar a posição da lista
        this.savedFirstPosition = productList.getFirstVisiblePosition();
        View v = productList.getChildAt(0);
        this.savedTopOffset = (v == null) ? 0 : v.getTop();
        /*
        - A posição e o deslocamento são salvos em savedFirstPosition e savedTopOffset, respectivamente.
        - Estas variáveis precisam ser declaradas globalmente.
    */
    }

    public void restoreScrollPosition() {
        // Restaurar a posição da lista
        this.productList.setSelectionFromTop(this.savedFirstPosition, this.savedTopOffset);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Aqui iremos ocultar a Action Bar
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalhes_venda);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        //Criar objetos activity_detalhes_venda
        clientLabel = findViewById(R.id.campoDetVenda_Cli);
        totalLabel = findViewById(R.id.campoDetVenda_Total);
        listButton = findViewById(R.id.btnDetVenda_ListCompra);
        finishButton = findViewById(R.id.btnDetVenda_Finalizar);
        finishButton.setVisibility(View.GONE);
        searchInput = findViewById(R.id.campoDetVenda_PesProd);
        searchButton = findViewById(R.id.imgDetVenda_Pes);
        barcodeButton = findViewById(R.id.imgDetVenda_Leitor);
        nameRadio = findViewById(R.id.radioDetVenda_Nome);
        barcodeRadio = findViewById(R.id.radioDetVenda_CodBarra);
        productList = findViewById(R.id.listDetVenda_Produtos);
        // Runs after every view is bound, so the helpers and listeners it starts can reach them.
        loadInitialData();
        //aqui iremos chamar o Método passando o valor do EditText de pesquisa como parâmetro
        // para poder pesquisar os produtos que foram cadastrados e depois exibir tudo isso no ListView...
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is upper-cased here, and ProductSearchListener compares it
                // case-sensitively, so name search only finds names stored in upper case.
                searchProducts(searchInput.getText().toString().toUpperCase());
            }
        });
        //Implementação do evento click para o botão de lista de compras
        listButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent itConsulCarrinho = new Intent(getApplicationContext(), ConsultarCarrinho.class);
                Bundle param = new Bundle();
                // ConsultarCarrinho receives the sale uid under the same key this screen reads.
                param.putString("UID_Cab_Venda", saleUid);
                itConsulCarrinho.putExtras(param);
                startActivity(itConsulCarrinho);
            }
        });
        //Implementação do evento click para o botão de finalização de compras
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog("Confirma isto?", "Você confirma a finalização desta venda?", "Sim, vamos finalizar", "Não, espere!");
            }
        });
    }

    /**
     * Formats the current moment as two-digit day, two-digit month and four-digit year joined by
     * dashes, in the default time zone.
     */
    public String currentDate() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        String currentDate = formatter.format(date);
        return currentDate;
    }

    /**
     * Formats the current moment as 24-hour hours, minutes and seconds; the Calendar round trip
     * keeps the same instant as new Date().
     */
    public String currentTime() {
            DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
            Date hora_atual = new Date();
            Calendar cal = Calendar.getInstance();
            cal.setTime(hora_atual);
            String currentTime = dateFormat.format(cal.getTime());
            return currentTime;
    }
}
