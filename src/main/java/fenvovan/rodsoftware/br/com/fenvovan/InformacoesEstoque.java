/*
 * Shows a stock summary screen for the logged-in user, filled from three Firebase Realtime
 * Database paths: Produtos, Categorias and Fornecedores, each under the user's uid. onCreate binds
 * the TextViews and then calls verificaLoginCarregaDados. That method sets up Firebase and either
 * sends a user who is not logged in to Login or starts the three loaders. Each loader shows its
 * own blocking ProgressDialog and attaches a persistent listener whose callbacks fill the fields
 * and close the dialog. The queries and listeners are kept in fields so that onDestroy can detach
 * them.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import com.google.firebase.FirebaseApp;

import rodsoftware.br.com.fenvovan.R;

public class InformacoesEstoque extends AppCompatActivity {


    //CAMPOS NA TELA
    TextView
            textQtdProdutos,
            textValorCusto,
            textValorVenda,
            textQtdEstoqueBaixo,
            textQtdCategorias,
            textQtdFornecedores,
            textCustoReposicao,
            textQtdItens;

    /**
     * Set in verificaLoginCarregaDados before any loader runs, because every loader builds its
     * query from databaseReference.
     */
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;

    /**
     * FIREBASE AUTH
     */
    private FirebaseAuth firebaseAuth;
    /**
     * Read once at startup; the loaders use its uid as the second path segment, so they only run
     * when it is non-null.
     */
    private FirebaseUser currentUser;


    /**
     * BUSCA NO FIREBASE
     */
    ValueEventListener
            produtosListener,
            fornecedoresListener,
            categoriasListener;

    /**
     * Stored so that onDestroy can remove each listener; they stay null until the matching
     * loader's thread has run.
     */
    Query produtosQuery, categoriasQuery, fornecedoresQuery;
    //FIM DA BUSCA


    private void verificaLoginCarregaDados() {

        // Firebase must be initialised and App Check installed before the database and auth
        // instances are fetched below.
        FirebaseApp.initializeApp(InformacoesEstoque.this);

        com.google.firebase.appcheck.FirebaseAppCheck.getInstance().installAppCheckProviderFactory(com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory.getInstance());

        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference();

        firebaseAuth = FirebaseAuth.getInstance();
        currentUser = firebaseAuth.getCurrentUser();


        // A missing user shows a toast, opens Login and finishes this activity, so no loader runs
        // and no listener is attached.
        if (currentUser == null) {
            Toast.makeText(
                    getApplicationContext(),
                    "Faça login primeiro", Toast.LENGTH_SHORT).show();
            Intent obj = new Intent(getApplicationContext(), Login.class);
            startActivity(obj);
            finish();
        } else {
            // Aqui é onde estarão todos os métodos
            // que serão chamados
            loadProductsInfo();
            loadCategoriesCount();
            loadSuppliersCount();
        }
    }

    // ##############################################################
    // CARREGA CATEGORIAS
    // ##############################################################
    private void loadCategoriesCount() {
        // Although the cancelable argument is true, setCancelable(false) below overrides it, so
        // only the listener callbacks can close this dialog.
        final ProgressDialog progressDialog = ProgressDialog.show(InformacoesEstoque.this,
                "Aguarde...",
                "Obtendo a quantida de categorias...",
                false,
                true);

        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler = new Handler();

        // The query and listener are created inside a new Thread, so categoriasQuery is assigned
        // some time after this method returns.
        final Runnable r = new Runnable() {
            @Override
            public void run() {

                categoriasQuery = databaseReference.child("Categorias").child(currentUser.getUid());

                // addValueEventListener keeps listening, so the count is rewritten each time the
                // user's Categorias node changes until onDestroy removes it.
                categoriasListener = categoriasQuery.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        // getChildrenCount counts only the direct children of Categorias/<uid>,
                        // one per category; a missing node is shown as 0.
                        if (dataSnapshot.exists()) {
                            textQtdCategorias.setText(String.valueOf(dataSnapshot.getChildrenCount()));
                        } else {
                            textQtdCategorias.setText(String.valueOf(0));
                        }

                        // Dismissed on every data event, including the first, so the dialog
                        // disappears as soon as the initial value arrives.
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        produtosQuery.removeEventListener(produtosListener);
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Erro ao carregar dados da categoria: " + databaseError.getMessage() + "\n\nVocê deve fechar esta janela e abrir novamente!", Toast.LENGTH_LONG).show();
                    }
                });
            }
        };
        new Thread(r).start();
    }

    // ##############################################################
    // CARREGA QUANTIDADE DE FORNECEDORES REGISTRADOS
    // ##############################################################
    private void loadSuppliersCount() {
        final ProgressDialog progressDialog = ProgressDialog.show(InformacoesEstoque.this,
                "Aguarde...",
                "Obtendo a quantida de fornecedores...",
                false,
                true);

        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler = new Handler();

        final Runnable r = new Runnable() {
            @Override
            public void run() {

                // Same pattern as the category loader, applied to Fornecedores/<uid>; the result
                // goes to textQtdFornecedores.
                fornecedoresQuery = databaseReference.child("Fornecedores").child(currentUser.getUid());
                fornecedoresListener = fornecedoresQuery.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // A node that does not exist shows 0 rather than leaving the field empty.
                        if (dataSnapshot.exists()) {
                            textQtdFornecedores.setText(String.valueOf(dataSnapshot.getChildrenCount()));
                        } else {
                            textQtdFornecedores.setText(String.valueOf(0));
                        }
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        produtosQuery.removeEventListener(produtosListener);
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Erro ao carregar dados do fornecedor: " + databaseError.getMessage() + "\n\nVocê deve fechar esta janela e abrir novamente!", Toast.LENGTH_LONG).show();
                    }
                });
            }
        };
        new Thread(r).start();
    }


    // ##############################################################
    // CARREGA INFORMAÇÕES SOBRE OS PRODUTOS
    // ##############################################################
    private void loadProductsInfo() {
        // Non-cancelable dialog that is closed by onDataChange or onCancelled below.
        final ProgressDialog progressDialog = ProgressDialog.show(InformacoesEstoque.this,
                "Aguarde...",
                "Procurando informações dos produtos...",
                false,
                true);

        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler = new Handler();

        final Runnable r = new Runnable() {

            // The list belongs to the Runnable and is shared by every later onDataChange call,
            // which is why it is cleared at the start of each one.
            List<Produtos> produtos = new ArrayList<>();

            @Override
            public void run() {
                produtosQuery = databaseReference.child("Produtos").child(currentUser.getUid());
                produtosListener = produtosQuery.addValueEventListener(new ValueEventListener() {

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        // Without this clear, each update would append the full product set again
                        // and double every total.
                        produtos.clear();

                        // When the node is missing, none of the product fields are updated, but
                        // the dialog is still dismissed below.
                        if (dataSnapshot.exists()) {
                            for (DataSnapshot snapshot : dataSnapshot.getChildren()) {

                                Produtos produto = snapshot.getValue(Produtos.class);
                                produtos.add(produto);
                            }

                            // The label is singular for 0 or 1 product and plural from 2 up, e.g.
                            // "1\nProduto" and "3\nProdutos".
                            if (produtos.size() > 1) {
                                textQtdProdutos.setText(produtos.size() + "\nProdutos");
                            } else if (produtos.size() <= 1) {
                                textQtdProdutos.setText(produtos.size() + "\nProduto");
                            }


                            /**
                             *  CALCULO DE VALORES GERAIS EM ESTOQUE
                             */

                            Double total_Valor_Custo = 0.0;
                            Double total_Valor_Venda = 0.0;
                            Double total_custo_reposicao = 0.0;
                            Double quantidadeTotalItens = 0.0;
                            int qtd_produtos_est_baixo = 0;

                            // For each product, stock value counts only positive current stock,
                            // while low stock is judged separately against the minimum. Example:
                            // atual 5, custo 2.0, venda 3.5, mínimo 10 adds 10.00 to cost, 17.50
                            // to sale and 5 to items. It also adds 1 to the low-stock count and
                            // (10 - 5) * 2.0 = 10.0 to replenishment cost.
                            for (int i = 0; i < produtos.size(); i++) {

                                Double estoque_atual = produtos.get(i).getEstoque_atual();
                                if (estoque_atual > 0) {
                                    // Each running total is rounded after every addition, so
                                    // rounding happens per product and not once at the end.
                                    total_Valor_Custo = roundToTwoDecimals(total_Valor_Custo + produtos.get(i).getValor_custo() * estoque_atual);

                                    total_Valor_Venda = roundToTwoDecimals(total_Valor_Venda + produtos.get(i).getValor_venda() * estoque_atual);

                                    quantidadeTotalItens = roundToTwoDecimals(quantidadeTotalItens + estoque_atual);
                                }


                                //SOMA DE PRODUTOS COM ESTOQUE BAIXO
                                if (produtos.get(i).getEstoque_atual() < produtos.get(i).getEstoque_minimo()) {
                                    // A product with zero or negative stock can still be counted
                                    // here, and its replenishment quantity then includes the
                                    // negative part. For example, atual -2 and mínimo 3 give 5
                                    // units.
                                    qtd_produtos_est_baixo = qtd_produtos_est_baixo + 1;

                                    //CALCULA O CUSTO PARA REPOR O PRODUTO
                                    Double qtd_para_repor = produtos.get(i).getEstoque_minimo() - produtos.get(i).getEstoque_atual();

                                    // Unlike the stock totals, this sum is not rounded step by
                                    // step; only formatCurrency shapes its final display.
                                    total_custo_reposicao = total_custo_reposicao + qtd_para_repor * produtos.get(i).getValor_custo();

                                }
                            }


                            // Currency text follows the device's default locale through
                            // formatCurrency.
                            textValorCusto.setText(formatCurrency(total_Valor_Custo));
                            textValorVenda.setText(formatCurrency(total_Valor_Venda));
                            textQtdEstoqueBaixo.setText(String.valueOf(qtd_produtos_est_baixo));
                            textCustoReposicao.setText(formatCurrency(total_custo_reposicao));
                            // intValue truncates, so a fractional total such as 7.5 units is shown
                            // as "7 Itens".
                            textQtdItens.setText(roundToTwoDecimals(quantidadeTotalItens).intValue() + " Itens");

                        }

                        // Dismissed whether or not products exist, so an empty account still
                        // releases the screen.
                        progressDialog.dismiss();

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        produtosQuery.removeEventListener(produtosListener);
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Erro ao carregar dados do produto: " + databaseError.getMessage() + "\n\nVocê deve fechar esta janela e abrir novamente!", Toast.LENGTH_LONG).show();
                    }
                });

            }
        };
        new Thread(r).start();
    }


    //FORMATA VALORES DOUBLE COMO MOEDA
    public String formatCurrency(Double value) {
        // Uses the default locale's currency symbol and fraction digits.
        return NumberFormat.getCurrencyInstance().format(value);
    }


    //FORMATA PARA DUAS CASAS DECIMAIS E ARREDONDA
    public Double roundToTwoDecimals(Double doubleValue) {

        // The BigDecimal(double) constructor keeps the exact binary value, so 2.675, which is
        // stored slightly below itself, becomes 2.67 after rounding rather than 2.68. A null
        // argument fails on unboxing.
        BigDecimal value = new BigDecimal(doubleValue);
        // HALF_EVEN sends exact ties to the even digit, e.g. 0.125 becomes 0.12 and 0.375 becomes
        // 0.38.
        value = value.setScale(2, RoundingMode.HALF_EVEN);

        // Converts through the string form, so 30 becomes "30.00" and then 30.0.
        return Double.valueOf(String.valueOf(value));
    }



    // ################################
    // ON CRIA ACTIVITY
    // ################################
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getSupportActionBar().hide();

        super.onCreate(savedInstanceState);

        // The layout must be set before findViewById below can bind the fields.
        setContentView(R.layout.activity_informacoes_estoque);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); // ESCONDER TECLADO


        // AQUI É ONDE OBTENHO OS VALORES SUMARIZADOS DO PRODUTO
        textValorCusto = (TextView) findViewById(R.id.campoInfoEst_ValCus);
        textValorVenda = (TextView) findViewById(R.id.campoInfoEst_ValVend);
        textQtdProdutos = (TextView) findViewById(R.id.campoInfoEst_QtdProd);
        textQtdEstoqueBaixo = (TextView) findViewById(R.id.campoInfoEst_QtdEstBaixo);
        textQtdCategorias = (TextView) findViewById(R.id.campoInfoEst_Qtd_Categ);
        textQtdFornecedores = (TextView) findViewById(R.id.campoInfoEst_Qtd_Forn);
        textCustoReposicao = (TextView) findViewById(R.id.campoInfoEst_CustoRep);
        // Every field must be bound before verificaLoginCarregaDados starts the loaders, since
        // their callbacks write to these TextViews.
        textQtdItens = (TextView) findViewById(R.id.campoInfoEst_QtdItens);

        // CHAMADA AO MÉTODO
        verificaLoginCarregaDados();


    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each query is checked for null because its loader's thread may not have run yet, or the
        // login check may have skipped the loaders entirely. Removing the listeners stops
        // callbacks from writing into views of a destroyed activity.
        if (produtosQuery != null) {
            if (produtosListener != null) {
                produtosQuery.removeEventListener(produtosListener);
            }
        }

        if (categoriasQuery != null) {
            if (categoriasQuery != null) {
                categoriasQuery.removeEventListener(categoriasListener);
            }
        }

        if (fornecedoresQuery != null) {
            if (fornecedoresQuery != null) {
                fornecedoresQuery.removeEventListener(fornecedoresListener);
            }
        }
    }
}
