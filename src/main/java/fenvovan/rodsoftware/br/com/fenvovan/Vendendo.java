/*
 * Runs the sales screen for one open sale. It loads the sale header, the employee, the user's
 * products and the sale's cart lines from Firebase Realtime Database, then lets the seller add
 * products with a discount or surcharge, add services and attach an observation. Finalizing totals
 * the cart, marks the header PENDENTE and opens the receipt screen. Persistent listeners, stored
 * in the Query and ValueEventListener fields, keep productsList, cartItems and saleHeader in step
 * with the database, and they are detached on back press and on destroy. initSale must set
 * currentUser and saleUid before any database path is built.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.journeyapps.barcodescanner.CaptureActivity;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Funcionarios;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Historico_Baixa;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Marcas;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Observacoes;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Tamanhos;

import app.adapter.MarcaAdapter;
import app.adapter.ObservacoesAdapter;
import app.adapter.DetalheVendaAdapter;
import app.adapter.ProdutoVendaAdapter;
import app.adapter.TamanhoAdapter;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import me.drakeet.materialdialog.MaterialDialog;
import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;

import rodsoftware.br.com.fenvovan.R;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class Vendendo extends AppCompatActivity {

    /**
     * Set in initSale. databaseRef comes from getReference() with no path, so it is the root
     * reference, and databaseRef.child(...) and databaseRef.getRoot().child(...) address the same
     * nodes throughout this class.
     */
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseRef;

    /**
     * Kept in a field so that the OK and Cancel listeners, created together with the dialog in
     * showPermissionRationale, can dismiss that same instance.
     */
    private MaterialDialog permissionDialog;
    private FirebaseAuth firebaseAuth;
    /**
     * The signed-in user from initSale. Its uid is the second path segment of every node read or
     * written here (Cab_Venda, Det_Venda, Produtos, Historico_Baixa), so every database method
     * assumes it is non-null and that initSale has already run.
     */
    FirebaseUser currentUser;

    /**
     * Bound in onCreate before initSale is called, because the header and cart listeners that
     * initSale starts write straight into these views when their data arrives.
     */
    TextView clientNameText, saleNumberText, saleTotalText;
    EditText productSearchField;
    ImageView productSearchButton, expandCartButton, barcodeButton, obsIconView;
    ListView productListView, cartListView;
    LinearLayout productListLayout, cartLayout, addServiceLayout, advancedFilterLayout, addObsLayout, cartWarningLayout;
    Button finishButton;

    /**
     * Scroll states captured with onSaveInstanceState and put back after a new adapter is set, so
     * that refreshing a list does not jump it back to the top. cartListState serves cartListView.
     * productListState is written by saveProductListState and read by restoreProductListState,
     * which the dialog lists use. obsListState is written by saveProductListStateView and read by
     * restoreProductListStateView for productListView.
     */
    Parcelable cartListState, productListState, obsListState;

    /**
     * Advanced-filter selections. showProductSearchDialog replaces both with fresh empty objects,
     * showSizes and showBrands store the picked item, and filterProducts compares each uid with
     * the uid_tam and uid_marc of every product.
     */
    Tamanhos selectedSize = new Tamanhos();
    Marcas selectedBrand = new Marcas();
    /**
     * The product tapped in a list, which showAddProductDialog receives in NOVO mode.
     * showEditPriceDialog changes its valor_venda in memory and checks each new price against its
     * valor_custo.
     */
    Produtos selectedProduct = new Produtos();
    /**
     * Starts as an empty object so that reads before the first snapshot do not hit null.
     * loadSaleHeader replaces it on every change, saveObservation writes under its uid, and
     * showObservationDialog prefills the text from its obs.
     */
    Cabecalho_Venda saleHeader = new Cabecalho_Venda();
    /**
     * Set by the cart list click in showCartItems before any option dialog opens.
     * showAddProductDialog and showEditPriceDialog read it in EDITAR mode, so those paths need a
     * cart tap first.
     */
    Detalhe_Venda selectedCartItem;
    /**
     * No method of this class assigns it. It is package-private, so code in the same package can
     * fill it; loadEmployee hands the uid to VendendoLoadFuncionarioTask. processSale reads its
     * uid, and registerStockHistory reads its usuario and nome.
     */
    Funcionarios employee;

    /**
     * The Cab_Venda header uid received in the launching Intent. It is both the header's key and
     * the Det_Venda child that groups this sale's cart lines, so it must be set before any cart or
     * history write.
     */
    String saleUid;

    /**
     * Flipped by expandCartButton to choose between the two cart layout weights in onCreate.
     */
    boolean cartExpanded = false;

    //Queries + ValueListeners
    Query saleHeaderQuery, productsQuery, sizesQuery, brandsQuery, cartQuery, obsQuery;
    /**
     * Each listener is stored beside the query it was added to, so that onBackPressed and
     * onDestroy can detach exactly that pair. A null query means its listener was never
     * registered, and it is skipped.
     */
    ValueEventListener saleHeaderListener, productsListener, sizesListener, brandsListener, cartListener, obsListener;

    //Listas
    List<Produtos> productsList = new ArrayList();
    List<Tamanhos> sizesList = new ArrayList();
    List brandsList = new ArrayList();
    /**
     * Holds Detalhe_Venda objects, rebuilt from scratch by the cart listener in loadCartItems on
     * every change. The list is raw, so processSale casts each element back to Detalhe_Venda.
     */
    List cartItems = new ArrayList();
    List<Observacoes> obsList = new ArrayList();

    /**
     * Totals the cart and closes the sale. A worker thread adds up every line's valor_total into
     * total and restante and every lucro into lucro, rounding to cents after each addition. It
     * then reads the header once, stores the three sums, sets the status to PENDENTE and writes
     * the whole header back. On success it opens ReciboVenda and finishes. A failed read, a failed
     * write or a missing header only shows a message, and the sale stays open for another try.
     */
    private void processSale() {

        final ProgressDialog progressDialog = ProgressDialog.show(Vendendo.this, "Aguarde...", "Somando sua venda...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();
        Runnable processSale = new Runnable() {

            // Fields of the Runnable rather than locals, so that the anonymous database callbacks
            // created inside run() can still read the final sums after the loop ends.
            Double total = 0.0;
            Double lucro = 0.0;
            Double restante = 0.0;

            @Override
            public void run() {

                //Iniciar os acumulado de cada totalizador
                total = 0.0;
                lucro = 0.0;
                restante = 0.0;

                //Calcular o TOTAL DA VENDA + o LUCRO DA VENDA + o RESTANTE
                for(int x = 0; x < cartItems.size(); x++) {

                    // Every line type counts toward the sums, product, service or discount alike,
                    // each through its own stored valor_total and lucro.
                    Detalhe_Venda detalheVenda = (Detalhe_Venda) cartItems.get(x);

                    // Worked example: lines of 19.90 and 5.50 give total 19.90 after the first
                    // step and 25.40 after the second. restante receives the same additions, so it
                    // starts equal to the total. Rounding at each step stops binary fractions from
                    // piling up over many lines.
                    total = roundToCents(total + detalheVenda.getValor_total());
                    lucro = roundToCents(lucro + detalheVenda.getLucro());
                    restante = roundToCents(restante + detalheVenda.getValor_total());

                }

                //Obter o cabeçalho da venda
                databaseRef.getRoot()
                        .child("Cab_Venda")
                        .child(currentUser.getUid())
                        .child(saleUid)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            // The read was denied or failed. The progress dialog has to be closed
                            // here, because no write and no completion callback follow on this
                            // path.
                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {
                                showMessage("Ops, um erro :(",
                                        "Ocorreu um erro ao obter o cabeçalho da venda:\n\n" + error.getMessage().toString(),
                                        "Ok!");
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                // A missing node means the header was removed. Nothing is written
                                // on that path, so no half-empty header is recreated from the sums
                                // alone.
                                if(snapshot.exists()) {

                                    //Preparando o cabeçalho da venda
                                    Cabecalho_Venda cabVenda = snapshot.getValue(Cabecalho_Venda.class);

                                    // The header is read fresh and written back whole, so every
                                    // field other than the four set here keeps the value from the
                                    // database rather than the copy held in saleHeader.
                                    cabVenda.setTotal(total);
                                    cabVenda.setLucro(lucro);
                                    cabVenda.setRestante(restante);

                                    //Colocar o novo status da venda
                                    cabVenda.setStatus("PENDENTE");

                                    //Salvando o cabeçalho da venda preparado...
                                    databaseRef.getRoot()
                                            .child("Cab_Venda")
                                            .child(currentUser.getUid())
                                            .child(cabVenda.getUid())
                                            .setValue(cabVenda)
                                            .addOnCompleteListener(new OnCompleteListener() {
                                                @Override
                                                public void onComplete(@NonNull Task task) {
                                                    // On success the receipt screen receives the same
                                                    // two extras this activity was started with.
                                                    // finish() removes the sale screen so that back does
                                                    // not return to a cart that is already PENDENTE.
                                                    if(task.isSuccessful()) {
                                                        progressDialog.dismiss();
                                                        //Finalizar esta activity e abrir o recibo da venda
                                                        Intent intent = new Intent(getApplicationContext(), ReciboVenda.class);
                                                        Bundle dados = new Bundle();
                                                        dados.putString("UID_Cab_Venda", saleUid);
                                                        // This needs employee to be loaded by the time the
                                                        // write completes, since its uid goes into the
                                                        // receipt extras.
                                                        dados.putString("UID_Funcionario", employee.getUid());
                                                        intent.putExtras(dados);
                                                        startActivity(intent);
                                                        finish();
                                                    } else {
                                                        // On a failed write the header in the database is
                                                        // unchanged, so the seller can confirm again after
                                                        // reading the message.
                                                        progressDialog.dismiss();
                                                        showMessage("Ops, um erro!",
                                                                "Não foi possível finalizar sua venda devido a este erro:\n\n\n" + task.getException().getMessage(),
                                                                "Ok, vou verificar!");
                                                    }
                                                }
                                            });

                                } else {
                                    showMessage("Ops, sem o Cabeçalho da Venda....",
                                            "Não foi possível encontrar o cabeçalho da venda, provavelmente ela deve ter sido excluída e com isto não podemos finalizar a venda em questão.",
                                            "Ok, vou verificar!");
                                    progressDialog.dismiss();
                                }
                            }
                        });

            }
        };

        // The thread only issues the database call. The Firebase client does the network work
        // itself and posts listener and completion callbacks on the main thread, which is why
        // those callbacks can show dialogs and start activities directly.
        Thread thread = new Thread(processSale);
        thread.start();

    }//Fim do MÉTODO processSale

    /**
     * Shows a progress dialog and runs FindHistoricoBaixaTask on a new thread with the activity,
     * the product, the operation, the cart line and the dialog. Nothing in this method closes the
     * dialog; it goes to the task along with the other values.
     */
    final void loadStockHistory(Detalhe_Venda detalheVenda, Produtos produto, String operacao) {

        final ProgressDialog progressDialog = ProgressDialog.show(Vendendo.this, "Aguarde...", "Localizando histórico de baixa...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();
        FindHistoricoBaixaTask findHistoricoBaixaTask = new FindHistoricoBaixaTask
                (
                        Vendendo.this,
                        produto,
                        operacao,
                        detalheVenda,
                        progressDialog
                );

        Thread thread = new Thread(findHistoricoBaixaTask);
        thread.start();

    }//FIM do MÉTODO loadStockHistory

    /**
     * Called by the cart listener after each rebuild of cartItems. RefreshTotalsTask receives a
     * main-thread Handler, the message and the progress dialog, and this method itself never
     * dismisses that dialog.
     */
    private void loadCart(String message) {

        //Cria uma nova barra de carregamento, para o usuário poder ter uma resposta positiva de que algo está acontenctendo por trás
        final ProgressDialog progressDialog = ProgressDialog.show(Vendendo.this, "Aguarde...", "Listando o carrinho de compras...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();
        // The Handler is created here on the main thread, so anything the task posts to it runs on
        // the thread where views may be touched.
        RefreshTotalsTask refreshTotalsTask = new RefreshTotalsTask(Vendendo.this, handler, message, progressDialog);
        Thread processar = new Thread(refreshTotalsTask);
        processar.start();

    }//FIM do MÉTODO loadCart

    /**
     * Applies the search text to the already loaded brands on a worker thread through
     * FilterBrandsTask. The task receives both dialogs. showBrands is the method here that fills
     * the brand dialog's list and, on a pick, updates parentDialog, the product search dialog.
     */
    final void loadBrands(String message, Dialog showBrands, Dialog parentDialog) {

        //Mostrar a barra de carregamento, para o usuário poder ter uma resposta positiva de que algo está acontenctendo por trás
        final ProgressDialog progressDialog = ProgressDialog.show(
                Vendendo.this,
                "Aguarde...",
                "Procurando as marcas...",
                false,
                true
        );
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();
        // The progress dialog goes to the task together with both dialogs; this method only shows
        // it and never closes it.
        FilterBrandsTask filterBrandsTask = new FilterBrandsTask(
                Vendendo.this,
                showBrands,
                message,
                handler,
                parentDialog,
                progressDialog
        );

        Thread processar = new Thread(filterBrandsTask);
        processar.start();

    }////FIM do MÉTODO loadBrands

    /**
     * Same flow as loadBrands for saved observations. ObservacoesFilterTask gets the trimmed
     * search text, the list dialog, a main-thread Handler and the observation dialog.
     * showObservations is the method that fills the list and copies a picked text into
     * parentDialog.
     */
    final void loadObservations(String obsToSearch, Dialog showObs, Dialog parentDialog) {

        //Mostrar a barra de carregamento, para o usuário poder ter uma resposta positiva de que algo está acontenctendo por trás
        final ProgressDialog progressDialog = ProgressDialog.show(
                Vendendo.this,
                "Aguarde...",
                "Procurando as observações...",
                false,
                true
        );
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();
        ObservacoesFilterTask observacoesFilterTask = new ObservacoesFilterTask(
                Vendendo.this,
                showObs,
                obsToSearch,
                handler,
                parentDialog,
                progressDialog
        );

        Thread processar = new Thread(observacoesFilterTask);
        processar.start();

    }////FIM do MÉTODO loadObservations

    /**
     * No progress dialog here, because this runs on every keystroke in productSearchField.
     * ProdutosFilterTask gets the text and a main-thread Handler. The text watcher and the search
     * button uppercase the text first; loadProductList passes it as typed.
     */
    private void searchProducts(String parameter) {

        //Mover as ações de pesquisas de produtos, para um outro processo e assim não travar o processo do usuário na interface
        Handler handler = new Handler();
        ProdutosFilterTask productsFilterTask = new ProdutosFilterTask(Vendendo.this, parameter, handler);
        Thread processo = new Thread(productsFilterTask);
        processo.start();

    }//FIM do MÉTODO searchProducts

    /**
     * Same flow as loadBrands for sizes. SizesFilterTask receives the grade search text, both
     * dialogs, a main-thread Handler and the progress dialog; showSizes fills the list and updates
     * the product search dialog when a size is picked.
     */
    final void loadSizes(String grade, Dialog showSizes, Dialog parentDialog) {

        //Mostrar a barra de carregamento, para o usuário poder ter uma resposta positiva de que algo está acontenctendo por trás
        final ProgressDialog progressDialog = ProgressDialog.show(
                Vendendo.this,
                "Aguarde...",
                "Procurando os tamanhos...",
                false,
                true
        );
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();
        SizesFilterTask sizesFilterTask = new SizesFilterTask(
                Vendendo.this,
                showSizes,
                grade,
                handler,
                parentDialog,
                progressDialog
        );
        Thread processar = new Thread(sizesFilterTask);
        processar.start();

    }//FIM do MÉTODO loadSizes

    /**
     * Records one stock movement for a product in a sale line. The Historico_Baixa is filled
     * before the database read. The read fetches only the product's entry with the highest
     * ordenacao, and the new entry gets that value plus one, or 0 when the product has no history
     * yet. It is stored under its own random uid beneath the product. The dialog closes after the
     * write whatever its outcome.
     */
    final void registerStockHistory(Detalhe_Venda detalheVenda, Produtos produto, Double estoqueAnterior, Double estoqueFinal, Double qtd) {

        //Mandar para o Thread, a ordenação do histórico
        final ProgressDialog progressDialog = ProgressDialog.show(
                Vendendo.this,
                "Aguarde...",
                "Obtendo Ordenação do Histórico de Baixa...",
                false,
                true
        );
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();
        // The Runnable only builds the object and registers the read; the callbacks below run on
        // the main thread once the data arrives.
        Runnable findOrdenacao = new Runnable() {
            @Override
            public void run() {

                Historico_Baixa historico = new Historico_Baixa();
                // A fresh random uid on every call, so calling twice for the same cart line stores
                // two separate entries rather than overwriting one.
                historico.setUid(UUID.randomUUID().toString());
                historico.setUid_produto(produto.getUid());
                historico.setProduto(produto.getProduto());
                // Links the entry to both the sale header and the specific cart line, so it can be
                // found again by either.
                historico.setUid_cab_venda(saleUid);
                historico.setUid_det_venda(detalheVenda.getUid());
                historico.setUser_funcionario(employee.getUsuario());
                historico.setFuncionario(employee.getNome());
                historico.setUnidade(produto.getUnidade());
                // Date and time are strings from currentDate (day-month-year with dashes) and
                // currentTime (24-hour HH:mm:ss), taken on the device when the entry is built.
                historico.setData(currentDate());
                historico.setHora(currentTime());
                historico.setEstoq_anterior(estoqueAnterior);
                historico.setEstoque_final(estoqueFinal);
                historico.setQtd(qtd);

                //Obter o último registro de histórico do produto para sabermos a ordenação
                databaseRef.getRoot()
                        .child("Historico_Baixa")
                        .child(currentUser.getUid())
                        .child(produto.getUid())
                        .orderByChild("ordenacao")
                        .limitToLast(1)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            // A failed read leaves nothing written; the message shows the database
                            // error text and the progress dialog closes.
                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {
                                showMessage("Ops, um erro aqui :(",
                                        "Ocorreu um erro ao obter o histórico de baixas do produto:\n\n" + error.getMessage().toString(),
                                        "Ok, vou verificar!");
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                Historico_Baixa historicoBaixa = new Historico_Baixa();
                                // 0 is the ordenacao given to a product's first history entry.
                                int ordenacao = 0;

                                //Se houver histórico de baixa, então precisamos saber o último e o incrementa em +1 para criar a ordenação
                                if (snapshot.exists()) {
                                    // orderByChild together with limitToLast(1) returns at most
                                    // one child, the one with the highest ordenacao, so this loop
                                    // runs once or not at all.
                                    for (DataSnapshot dados: snapshot.getChildren()) {
                                        historicoBaixa = dados.getValue(Historico_Baixa.class);
                                    }

                                    // Worked example: if the newest stored entry has ordenacao 4,
                                    // the new entry gets 5. With no history the branch is skipped
                                    // and 0 stays.
                                    ordenacao = historicoBaixa.getOrdenacao() + 1;

                                }

                                //Definir a ordenação do histórico
                                historico.setOrdenacao(ordenacao);

                                // The progress text is changed through the main-thread Handler
                                // before the write starts, so the seller sees which step is
                                // running.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.setMessage("Registrando o Histórico de Baixa");
                                    }
                                });

                                //Salvar o histórico de baixa
                                databaseRef.getRoot()
                                        .child("Historico_Baixa")
                                        .child(currentUser.getUid())
                                        .child(produto.getUid())
                                        .child(historico.getUid())
                                        .setValue(historico)
                                        .addOnCompleteListener(new OnCompleteListener() {
                                            @Override
                                            public void onComplete(@NonNull Task task) {
                                                // Only a failure shows a message; a success just
                                                // closes the progress dialog below.
                                                if(!task.isSuccessful()) {
                                                    showMessage("Ops, um erro :(",
                                                            "Ocorreu um erro ao tentar registrar o Histórico de Baixa do produto:\n\n" + task.getException().getMessage().toString(),
                                                            "Ok!");
                                                }

                                                // Closed on both outcomes. On a failure, the message
                                                // dialog shown above stays on screen after the
                                                // progress dialog goes.
                                                progressDialog.dismiss();
                                            }
                                        });

                            }
                        });

            }
        };

        Thread obterOrdenacaoH = new Thread(findOrdenacao);
        obterOrdenacaoH.start();

    }//FIM do MÉTODO registerStockHistory

    /**
     * Deletes a discount line at Det_Venda/<user>/<sale>/<line uid>. The cart listener from
     * loadCartItems then sees the removal and rebuilds cartItems, so no local list edit is needed
     * here. Only that one database node changes; no stock or history entry is touched.
     */
    private void removeDiscount(Detalhe_Venda detalheVenda) {

        final ProgressDialog dialog = ProgressDialog.show(Vendendo.this, "Aguarde...", "Removendo o desconto selecionado...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Handler handler = new Handler();

        Runnable removeDesc = new Runnable() {
            @Override
            public void run() {

                // databaseRef is the root, so this path is the same as the getRoot() form used
                // elsewhere in this class.
                databaseRef.child("Det_Venda")
                        .child(currentUser.getUid())
                        .child(saleUid)
                        .child(detalheVenda.getUid())
                        .removeValue()
                        .addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(@NonNull Task task) {
                                // Success only closes the progress dialog; the refreshed cart
                                // arrives through the persistent cart listener.
                                if(task.isSuccessful()) {
                                    dialog.dismiss();
                                } else {
                                    dialog.dismiss();
                                    showMessage("Ops, um erro!",
                                            "Ocorreu um erro ao excluir o desconto selecionado:\n\n" + task.getException().getMessage(),
                                            "Ok, vou verificar!");
                                }
                            }
                        });

            }
        };

        Thread processo = new Thread(removeDesc);
        processo.start();

    }//FIM do MÉTODO removeDiscount

    /**
     * Product lines are removed through DeleteDetalheVendaTask rather than a direct removeValue
     * like services and discounts. The task receives the activity, the line and the progress
     * dialog, and this method does not close the dialog.
     */
    private void removeCartItem(Detalhe_Venda detalheVenda) {

        final ProgressDialog dialog = ProgressDialog.show(Vendendo.this, "Aguarde...", "Removendo item do carrinho...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Handler handler = new Handler();
        DeleteDetalheVendaTask deleteDetalhe = new DeleteDetalheVendaTask(
                Vendendo.this,
                detalheVenda,
                dialog
        );

        Thread processar = new Thread(deleteDetalhe);
        processar.start();

    }//FIM do MÉTODO removeCartItem

    /**
     * Same database path and flow as removeDiscount, with service wording in the error message.
     * The cart listener rebuilds the list after a successful delete.
     */
    private void removeService(Detalhe_Venda detalheVenda) {

        final ProgressDialog dialog = ProgressDialog.show(Vendendo.this, "Aguarde...", "Removendo o serviço selecionado...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Handler handler = new Handler();

        Runnable removeService = new Runnable() {
            @Override
            public void run() {

                databaseRef.child("Det_Venda")
                        .child(currentUser.getUid())
                        .child(saleUid)
                        .child(detalheVenda.getUid())
                        .removeValue()
                        .addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(@NonNull Task task) {
                                if(task.isSuccessful()) {
                                    dialog.dismiss();
                                } else {
                                    dialog.dismiss();
                                    showMessage("Ops, um erro!",
                                            "Ocorreu um erro ao excluir o serviço selecionado:\n\n" + task.getException().getMessage(),
                                            "Ok, vou verificar!");
                                }
                            }
                        });

            }
        };

        Thread processar = new Thread(removeService);
        processar.start();

    }//FIM do MÉTODO removeService

    /**
     * Runs ReturnStockTask on a new thread with the cart line, the estoqueFinal value and the
     * progress dialog. The dialog is only shown here, never dismissed.
     */
    final void restoreStock(Detalhe_Venda detalheVenda, Double estoqueFinal) {

        final ProgressDialog dialog = ProgressDialog.show(Vendendo.this, "Aguarde...", "Repondo o estoque do produto...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Handler handler = new Handler();
        ReturnStockTask returnStock = new ReturnStockTask(
                Vendendo.this,
                detalheVenda,
                estoqueFinal,
                dialog
        );

        Thread processar = new Thread(returnStock);
        processar.start();

    }////FIM do MÉTODO restoreStock

    /**
     * Writes only the obs child of the loaded header, so the other header fields are not
     * rewritten. The persistent header listener from loadSaleHeader then receives the change and
     * switches the observation icon. On success both the observation dialog and the progress
     * dialog close; on failure only the progress dialog closes, so the typed text stays in the
     * observation dialog.
     */
    private void saveObservation(String observation, Dialog dialog) {

        final ProgressDialog progressDialog = ProgressDialog.show(
                Vendendo.this,
                "Aguarde...",
                "Salvando as observações...",
                false,
                true
        );
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();
        Runnable saveObs = new Runnable() {
            @Override
            public void run() {
                // The path uses saleHeader's uid, so the header must have been loaded by
                // loadSaleHeader before an observation can be saved.
                databaseRef.getRoot()
                        .child("Cab_Venda")
                        .child(currentUser.getUid())
                        .child(saleHeader.getUid())
                        .child("obs")
                        .setValue(observation)
                        .addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(@NonNull Task task) {
                                // The toast confirms the save before the observation dialog
                                // closes.
                                if(task.isSuccessful()) {
                                    Toast.makeText(getApplicationContext(), "Salvo com sucesso!", Toast.LENGTH_LONG).show();
                                    dialog.dismiss();
                                    if(progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                } else {
                                    showMessage("Ops, um erro :(",
                                            "Ocorreu um erro ao tentar salvar as observações:\n\n" + task.getException().getMessage(),
                                            "Ok!");
                                    if(progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                }
                            }
                        });
            }
        };

        Thread processo = new Thread(saveObs);
        processo.start();

    }//FIM do MÉTODO saveObservation

    /**
     * Checks the add-to-cart dialog before addToCart runs, and returns true only when every check
     * passes. The sale price must parse. The quantity must parse; if not, it is reset to 1 and
     * false is returned. Each checked discount or surcharge option must hold a parsable value. A
     * percent discount is capped at 100 and a R$ discount at price × quantity, while surcharges
     * have no upper bound. Every failure shows a message and focuses the field.
     */
    private boolean validateAddProduct(Produtos produto, Dialog dialog) {

        // Stays false on every early return; true is only returned directly once every check has
        // passed.
        boolean valido = false;
        EditText addProdCar_Campo_QTD = (EditText) dialog.findViewById(R.id.campo_QTD),
                addProdCar_Campo_DescPorc = (EditText) dialog.findViewById(R.id.campo_DescPorc),
                addProdCar_Campo_DescReal = (EditText) dialog.findViewById(R.id.campo_DescReal),
                addProdCar_Campo_AcresPorc = (EditText) dialog.findViewById(R.id.campo_AcresPorc),
                addProdCar_Campo_AcresReal = (EditText) dialog.findViewById(R.id.campo_AcresReal);
        RadioButton rdbDescPerc = (RadioButton) dialog.findViewById(R.id.radio_DescPerc),
                rdbDescReal = (RadioButton) dialog.findViewById(R.id.radio_DescReal),
                rdbAcresPerc = (RadioButton) dialog.findViewById(R.id.radio_AcresPerc),
                rdbAcresReal = (RadioButton) dialog.findViewById(R.id.radio_AcresReal);

        //Validar o valor de venda do produto
        if(!isNumeric(String.valueOf(produto.getValor_venda()))) {
            // The price is checked as text through isNumeric, so a price that turns into a
            // non-numeric string stops the add here.
            showMessage("Ops, valor inválido...", "O valor do produto é inválido, favor verificar!", "Ok, vou corrigir!");
        } else {

            //Verificar se o usuário preencheu a quantidade
            if(!isNumeric(addProdCar_Campo_QTD.getText().toString())) {
                showMessage("Ops, e a quantidade?", "Você deve informar a quantidade a ser adicionada no carrinho.", "Ok, vou informar");
                addProdCar_Campo_QTD.requestFocus();
                // The field is reset to 1 so the next press of add has a valid quantity to work
                // with.
                addProdCar_Campo_QTD.setText("1");
            } else {

                //Validar o percnetual informado no input desconto %
                if(rdbDescPerc.isChecked()) {
                    if(!isNumeric(addProdCar_Campo_DescPorc.getText().toString())) {
                        showMessage("Ops, cadê o desconto?", "Você selecionou a opção de desconto em % porém não informou a porcentagem no campo solicitado. Por favor preencha corretamente qual será a % do desconto.", "Ok, vou corrigir!");
                        addProdCar_Campo_DescPorc.requestFocus();
                        return valido;
                    } else {
                        // 100 itself passes and 100.01 is refused, so a full discount down to zero
                        // is allowed.
                        if (Double.valueOf(addProdCar_Campo_DescPorc.getText().toString()) > 100) {
                            showMessage("Ops, desconto superior...", "O Desconto não pode ser maior que 100%", "Ok, vou corrigir!");
                            addProdCar_Campo_DescPorc.requestFocus();
                            return valido;
                        }
                    }
                }

                //Validar o valor total de desconto em R$ informado no input valor desconto R$
                if(rdbDescReal.isChecked()) {

                    if (!isNumeric(addProdCar_Campo_DescReal.getText().toString())) {
                        showMessage("Ops, cadê o desconto?", "Você selecionou a opção de desconto em R$ porém não informou o valor (R$) no campo solicitado. Por favor preencha corretamente qual será o valor do desconto.", "Ok, vou corrigir!");
                        addProdCar_Campo_DescReal.requestFocus();
                        return valido;
                    } else {

                        // The quantity was already proven numeric above, so this parse cannot fail
                        // on this path.
                        Double qtdVendida = Double.valueOf(addProdCar_Campo_QTD.getText().toString()),
                                valorProduto = produto.getValor_venda();

                        // Worked example: price 30.00 and quantity 2 allow a discount of up to
                        // 60.00; 60.01 is refused.
                        if (Double.valueOf(addProdCar_Campo_DescReal.getText().toString()) > (valorProduto * qtdVendida)) {
                            showMessage("Ops, desconto superior...", "O Desconto não pode ser maior que o valor de venda do produto.", "Ok, vou corrigir!");
                            addProdCar_Campo_DescReal.requestFocus();
                            return valido;
                        }

                    }

                }

                //Validar o percnetual informado no input acréscimos %
                if(rdbAcresPerc.isChecked()) {
                    // A percent surcharge only has to parse; any size is accepted.
                    if (!isNumeric(addProdCar_Campo_AcresPorc.getText().toString())) {
                        showMessage("Ops, cadê o acréscimo?", "Você selecionou a opção de acréscimo em % porém não informou a porcentagem no campo solicitado. Por favor preencha corretamente qual será a % do acréscimo.", "Ok, vou corrigir!");
                        addProdCar_Campo_AcresPorc.requestFocus();
                        return valido;
                    }
                }

                //Validar o valor total de acréscimo em R$ informado no input valor acréscimo R$
                if(rdbAcresReal.isChecked()) {
                    if(!isNumeric(addProdCar_Campo_AcresReal.getText().toString())) {
                        showMessage("Ops, cadê o acréscimo?", "Você selecionou a opção de acréscimo em R$ porém não informou o valor no campo solicitado. Por favor preencha corretamente qual será o valor do acréscimo.", "Ok, vou corrigir!");
                        addProdCar_Campo_AcresReal.requestFocus();
                        return valido;
                    }
                }

                // Reached when no checked option failed. Options whose radio button is not checked
                // are not inspected at all, so leftover text in hidden fields is ignored.
                return true;

            }

        }

        // Reached when the price or the quantity did not parse.
        return valido;

    }//Fim do MÉTODO validateAddProduct

    /**
     * Explains why the permission is needed. OK asks for the given permissions with request code
     * 129, the code onRequestPermissionsResult handles, and Cancel only closes the dialog.
     */
    private void showPermissionRationale(final String message, final String[] permission) {

        permissionDialog = new MaterialDialog(this)
                .setTitle("Permission")
                .setMessage(message)
                .setPositiveButton("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityCompat.requestPermissions(Vendendo.this, permission, 129);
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

    /**
     * Returns whether Double.parseDouble accepts the text. Empty text and null fail, since null
     * throws and is caught too. Surrounding spaces, signs, exponents such as 1e3 and the words NaN
     * and Infinity are accepted, so callers get a parse check only, not a range check.
     */
    final boolean isNumeric(String texto) {
        boolean numerico = false;

        //Tentar efetuar o parse do texto para Double, se conseguir então é válido
        try {
            Double.parseDouble(texto);
            numerico = true;
        } catch (Exception e) {
            numerico = false;
        }

        return numerico;

    }//Fim do MÉTODO isNumeric

    /**
     * Builds the advanced-search result from productsList and the current size, brand and
     * description, then passes it to showFilteredProducts. Products are first collected by brand
     * uid, by size uid, or by both. When a description is typed, the list is narrowed to names
     * containing every word (matchAllWords), starting from all products if the first step
     * collected none. With no description and no size or brand, the full list is shown.
     */
    private void filterProducts(Dialog dialogFiltro) {
        Log.i("AVISOS","Tamanho da LISTA_PRODUTOS_CHECADOS: " + productsList.size());
        //Verificar se foi selecionado uma marca na tela...
        List listaTransicao = new ArrayList();
        if((selectedBrand.getUid() != null || selectedBrand.getUid() != "") && (selectedSize.getUid() == null || selectedSize.getUid() == "")) {

            for (int x = 0; x < productsList.size(); x++) {
                // Products with no brand uid are skipped, which also keeps equals from being
                // called on null.
                if(((Produtos) productsList.get(x)).getUid_marc() != null){
                    if (((Produtos) productsList.get(x)).getUid_marc().equals(selectedBrand.getUid())) {
                        listaTransicao.add(((Produtos) productsList.get(x)));
                    }
                }
            }

        }

        if((selectedSize.getUid() != null || selectedSize.getUid() != "") && (selectedBrand.getUid() == null || selectedBrand.getUid() == "")) {

            for (int x = 0; x < productsList.size(); x++) {
                // Products with no size uid are skipped in the same way.
                if (((Produtos) productsList.get(x)).getUid_tam() != null) {
                    if (((Produtos) productsList.get(x)).getUid_tam().equals(selectedSize.getUid())) {
                        listaTransicao.add(((Produtos) productsList.get(x)));
                    }
                }
            }

        }

        if((selectedSize.getUid() != null || selectedSize.getUid() != "") && (selectedBrand.getUid() != null || selectedBrand.getUid() != "")) {

            for (int x = 0; x < productsList.size(); x++) {
                // For the combined case both uids must be present and both must match.
                if (((Produtos) productsList.get(x)).getUid_tam() != null && ((Produtos) productsList.get(x)).getUid_marc() != null) {
                    if (((Produtos) productsList.get(x)).getUid_tam().equals(selectedSize.getUid()) && ((Produtos) productsList.get(x)).getUid_marc().equals(selectedBrand.getUid())) {
                        listaTransicao.add(((Produtos) productsList.get(x)));
                    }
                }
            }

        }

        //Verificar se foi informado a descrição do produto...
        EditText campoPes = (EditText) dialogFiltro.findViewById(R.id.cpPesProdVend_DescNome);
        // All products are copied in first, so that the description filter has something to narrow
        // when no size or brand step collected anything.
        if (!campoPes.getText().toString().equals("") && listaTransicao.size() <= 0) {

            //Preparar a lista de transição pois não houve a checagem anterior... ou seja não existem dados filtrados
            for (int x = 0; x < productsList.size(); x++) {
                listaTransicao.add(((Produtos) productsList.get(x)));
            }

            //Colocar dentro do campo, a pesquisa de produto...
            String strPesquisa = campoPes.getText().toString();

            // matchAllWords checks each word as typed and in upper case, so lowercase product
            // names only match words typed in lowercase.
            if (!strPesquisa.equals("")) {
                //Se o usuário informar pelo menos 1 caractere, então...
                //Filtrar todos os produtos...
                for (int x = 0; x < listaTransicao.size(); x++) {
                    if (!matchAllWords(((Produtos) listaTransicao.get(x)).getProduto(), strPesquisa)) {
                        //Removendo o item que não atendeu a condição de pesquisa
                        listaTransicao.remove(x);
                        // Worked example: with [A, B, C] and B failing at x = 1, C shifts to index
                        // 1; x -= 1 followed by the loop's ++ brings x back to 1, so C is still
                        // checked.
                        x -= 1;
                    }
                }

            }
        }

        // Narrows a list that already holds products, using the same word test and the same
        // backward step after each removal.
        if (!campoPes.getText().toString().equals("") && listaTransicao.size() > 0) {

            //Colocar dentro do campo, a pesquisa de produto...
            String strPesquisa = campoPes.getText().toString();
            if (!strPesquisa.equals("")) {
                //Se o usuário informar pelo menos 1 caractere, então...
                //Filtrar todos os produtos...
                for (int x = 0; x < listaTransicao.size(); x++) {
                    if (!matchAllWords(((Produtos) listaTransicao.get(x)).getProduto(), strPesquisa)) {
                        //Removendo o item que não atendeu a condição de pesquisa
                        listaTransicao.remove(x);
                        x -= 1;
                    }
                }

            }
        }

        // Assigns the shared productsList itself, not a copy, so in this case the dialog shows the
        // same list object that the product listener rebuilds.
        if (campoPes.getText().toString().equals("") && (selectedBrand.getUid() == null || selectedBrand.getUid() == "")
                && (selectedSize.getUid() == null || selectedSize.getUid() == "")) {
            //Lista está vazia, então vamos colocar todos os produtos nela...
            listaTransicao = productsList;
        }

        Log.i("AVISOS","Tamanho da lista filtrada: " + listaTransicao.size());

        //Mostrar a lista filtrada...
        showFilteredProducts(listaTransicao, dialogFiltro);

    }

    /**
     * Opens the add-to-cart dialog for a product. NOVO starts from the product's own values.
     * EDITAR reads selectedCartItem, locks the quantity and prefills any stored discount or
     * surcharge as R$ amounts. Every change to quantity, discount or surcharge calls updateTotals,
     * which reads all fields back from this dialog. Add validates with validateAddProduct and then
     * calls addToCart with the same operation.
     */
    final void showAddProductDialog(Produtos produto, String operacao) {

        final Dialog dialog = new Dialog(Vendendo.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_add_produto_car);
        dialog.setCancelable(false);
        dialog.show();

        final TextView addProdCar_Campo_AvisoQTD = (TextView) dialog.findViewById(R.id.campo_AvisoQTD);
        // The note about the locked quantity starts hidden and is only shown in EDITAR mode.
        addProdCar_Campo_AvisoQTD.setVisibility(LinearLayout.GONE);
        TextView addProdCar_Campo_Produto = (TextView) dialog.findViewById(R.id.campo_Produto),
                addProdCar_Campo_CodBar = (TextView) dialog.findViewById(R.id.campo_CodBar),
                addProdCar_Campo_Estoque = (TextView) dialog.findViewById(R.id.campo_Estoque),
                addProdCar_Campo_TotalProduto = (TextView) dialog.findViewById(R.id.campo_TotalProduto),
                addProdCar_Campo_Categoria = (TextView) dialog.findViewById(R.id.campo_Categoria),
                addProdCar_Campo_Unidade = (TextView) dialog.findViewById(R.id.campo_Unidade),
                addProdCar_Campo_Tam = (TextView) dialog.findViewById(R.id.cpAddProdCar_Tam),
                addProdCar_Campo_Marc = (TextView) dialog.findViewById(R.id.cpAddProdCar_Marc);
        EditText addProdCar_Campo_QTD = (EditText) dialog.findViewById(R.id.campo_QTD);
        addProdCar_Campo_QTD.requestFocus();
        final EditText addProdCar_Campo_DescPorc = (EditText) dialog.findViewById(R.id.campo_DescPorc),
                addProdCar_Campo_DescReal = (EditText) dialog.findViewById(R.id.campo_DescReal),
                addProdCar_Campo_AcresPorc = (EditText) dialog.findViewById(R.id.campo_AcresPorc),
                addProdCar_Campo_AcresReal = (EditText) dialog.findViewById(R.id.campo_AcresReal);
        final RadioButton addProdCar_RadioButton_DescPerc = (RadioButton) dialog.findViewById(R.id.radio_DescPerc),
                addProdCar_RadioButton_DescReal = (RadioButton) dialog.findViewById(R.id.radio_DescReal),
                addProdCar_RadioButton_SemDesconto = (RadioButton) dialog.findViewById(R.id.radio_SemDesc),
                addProdCar_RadioButton_AcresPerc = (RadioButton) dialog.findViewById(R.id.radio_AcresPerc),
                addProdCar_RadioButton_AcresReal = (RadioButton) dialog.findViewById(R.id.radio_AcresReal),
                addProdCar_RadioButton_SemAcresc = (RadioButton) dialog.findViewById(R.id.radio_SemAcres);
        final ImageView addProdCar_ImgEditPrecoProduto = (ImageView) dialog.findViewById(R.id.imgEditValVendaProdutoAddCar),
                addProdCar_Img_Menos = (ImageView) dialog.findViewById(R.id.img_Menos),
                addProdCar_Img_Mais = (ImageView) dialog.findViewById(R.id.img_Mais);
        final LinearLayout addProdCar_Lay_DescPorc = (LinearLayout) dialog.findViewById(R.id.lay_DescPorc);
        // All four amount inputs start hidden; a radio click reveals the one that applies and
        // hides the other in its pair.
        addProdCar_Lay_DescPorc.setVisibility(LinearLayout.GONE);
        final LinearLayout addProdCar_Lay_DescReal = (LinearLayout) dialog.findViewById(R.id.lay_DescReal);
        addProdCar_Lay_DescReal.setVisibility(LinearLayout.GONE);
        final LinearLayout addProdCar_Lay_AcresPorc = (LinearLayout) dialog.findViewById(R.id.lay_AcresPorc);
        addProdCar_Lay_AcresPorc.setVisibility(LinearLayout.GONE);
        final LinearLayout addProdCar_Lay_AcresReal = (LinearLayout) dialog.findViewById(R.id.lay_AcresReal);
        addProdCar_Lay_AcresReal.setVisibility(LinearLayout.GONE);
        LinearLayout addProdCar_BtnCancelar = (LinearLayout) dialog.findViewById(R.id.lay_Cancel);
        LinearLayout addProdCar_BtnAddProdCarr = (LinearLayout) dialog.findViewById(R.id.lay_AddCar);
        LinearLayout addProdCar_Layout_QTD = (LinearLayout) dialog.findViewById(R.id.lay_Qtd_Prod),
                addProdCar_Laytout_Tam = (LinearLayout) dialog.findViewById(R.id.layAddProdCar_Tam),
                addProdCar_Laytout_Marc = (LinearLayout) dialog.findViewById(R.id.layAddProdCar_Marc),
                addProdCar_Layout_UniMed = (LinearLayout) dialog.findViewById(R.id.layAddProdCar_UniMed),
                addProdCar_Layout_Categ = (LinearLayout) dialog.findViewById(R.id.layAddProdCar_Categ);

        // The same dialog under a final name, passed to updateTotals and to the price editor so
        // they look up their views inside it.
        final Dialog atualizarTotais = dialog;

        addProdCar_Campo_Produto.setText(produto.getProduto());
        addProdCar_Campo_CodBar.setText(produto.getCod_barra());
        // Whole stock values are shown without a decimal part: 12.0 shows as 12, while 12.5 stays
        // 12.5.
        if(isWholeNumber(produto.getEstoque_atual())) {
            addProdCar_Campo_Estoque.setText(String.valueOf(toInt(produto.getEstoque_atual())));
        } else {
            addProdCar_Campo_Estoque.setText(String.valueOf(produto.getEstoque_atual()));
        }

        // Shows the unit price; the line total is filled in separately by updateTotals.
        addProdCar_Campo_TotalProduto.setText(formatCurrency(produto.getValor_venda()));

        // Optional attribute rows are shown only for non-null, non-empty values and are hidden
        // otherwise.
        if(produto.getTam() != null && !produto.getTam().equals("")) {
            addProdCar_Laytout_Tam.setVisibility(LinearLayout.VISIBLE);
            addProdCar_Campo_Tam.setText(produto.getTam());
        } else {
            addProdCar_Laytout_Tam.setVisibility(LinearLayout.GONE);
        }

        if(produto.getMarca() != null && !produto.getMarca().equals("")) {
            addProdCar_Laytout_Marc.setVisibility(LinearLayout.VISIBLE);
            addProdCar_Campo_Marc.setText(produto.getMarca());
        } else {
            addProdCar_Laytout_Marc.setVisibility(LinearLayout.GONE);
        }

        if(produto.getUnidade() != null && !produto.getUnidade().equals("")) {
            addProdCar_Layout_UniMed.setVisibility(LinearLayout.VISIBLE);
            addProdCar_Campo_Unidade.setText(produto.getUnidade());
        } else {
            addProdCar_Layout_UniMed.setVisibility(LinearLayout.GONE);
        }

        if(produto.getCategoria() != null && !produto.getCategoria().equals("")) {
            addProdCar_Layout_Categ.setVisibility(LinearLayout.VISIBLE);
            addProdCar_Campo_Categoria.setText(produto.getCategoria());
        } else {
            addProdCar_Layout_Categ.setVisibility(LinearLayout.GONE);
        }

        if(operacao.equals("EDITAR")) {

            // EDITAR needs selectedCartItem set by the cart tap. The stored quantity is shown, but
            // it cannot be changed in this dialog.
            Double qtdEditar = selectedCartItem.getQuantidade();
            addProdCar_Campo_QTD.setText(isWholeNumber(qtdEditar) ? String.valueOf(toInt(qtdEditar)) : String.valueOf(qtdEditar));
            addProdCar_Img_Menos.setEnabled(false);
            addProdCar_Img_Mais.setEnabled(false);
            addProdCar_Campo_QTD.setEnabled(false);
            addProdCar_Layout_QTD.setBackgroundColor(Color.parseColor("#F0F0F0"));
            addProdCar_Campo_AvisoQTD.setVisibility(LinearLayout.VISIBLE);

            // Stored lines hold the discount as an amount, so editing always reopens it in the R$
            // option, even if it was first entered as a percentage.
            if(selectedCartItem.getDesconto() > 0) {

                addProdCar_RadioButton_DescReal.setChecked(true);

                addProdCar_Lay_DescReal.setVisibility(LinearLayout.VISIBLE);
                addProdCar_Campo_DescReal.setText(String.valueOf(selectedCartItem.getDesconto()));

            }

            // A null surcharge on a stored line is treated as no surcharge.
            if(selectedCartItem.getAcrescimo() != null && selectedCartItem.getAcrescimo() > 0) {

                addProdCar_RadioButton_AcresReal.setChecked(true);

                addProdCar_Lay_AcresReal.setVisibility(LinearLayout.VISIBLE);
                addProdCar_Campo_AcresReal.setText(String.valueOf(selectedCartItem.getAcrescimo()));

            }

        }

        // The price editor reads selectedProduct in NOVO mode and selectedCartItem's unit price in
        // EDITAR mode, and writes any accepted price back into this dialog.
        addProdCar_ImgEditPrecoProduto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Editar o preço de venda do produto selecionado...
                showEditPriceDialog(atualizarTotais, operacao);

            }
        });


        //Calcular os totais do produto...
        updateTotals(produto, atualizarTotais);

        //Campo mudando de valor...
        addProdCar_Campo_QTD.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a parsable quantity triggers a recalculation, so clearing the field leaves
                // the last totals visible until a number is typed.
                if(isNumeric(addProdCar_Campo_QTD.getText().toString())) {
                    //Calcular o subTotal do produto...
                    updateTotals(produto, atualizarTotais);
                }
            }
        });

        //Botão - (diminuir a quantidade)
        addProdCar_Img_Menos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(isNumeric(addProdCar_Campo_QTD.getText().toString())) {
                    Double qtdV = Double.valueOf(addProdCar_Campo_QTD.getText().toString());

                    // Only quantities above 1 are decreased: 2.5 becomes 1.5, while 1 or 0.5 stays
                    // as typed, so the button never produces zero or less.
                    if (qtdV > 1) {
                        qtdV = qtdV - 1;
                        addProdCar_Campo_QTD.setText(qtdV.toString());
                        // The second setText replaces the first with the whole-number form, so 3.0
                        // shows as 3. Each setText also fires the quantity TextWatcher, which
                        // recalculates before the explicit call below.
                        addProdCar_Campo_QTD.setText(isWholeNumber(qtdV) == true ? String.valueOf(toInt(qtdV)) : qtdV.toString());
                    }
                } else {
                    addProdCar_Campo_QTD.setText("1");
                }
                //Calcular o subTotal do produto...
                updateTotals(produto, atualizarTotais);

            }
        });

        //Botão + (aumentar a quantidade)
        addProdCar_Img_Mais.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(isNumeric(addProdCar_Campo_QTD.getText().toString())) {

                    Double qtdV = Double.valueOf(addProdCar_Campo_QTD.getText().toString());
                    // Adds one: 2 becomes 3 and 2.5 becomes 3.5. No upper limit is applied here
                    // against stock.
                    qtdV++;
                    addProdCar_Campo_QTD.setText(isWholeNumber(qtdV) ? String.valueOf(toInt(qtdV)) : qtdV.toString());
                } else {
                    // A non-numeric field is reset to 1 instead of being incremented.
                    addProdCar_Campo_QTD.setText("1");
                }
                //Calcular o subTotal do produto...
                updateTotals(produto, atualizarTotais);

            }
        });

        //Desconto em Percentual %
        addProdCar_Campo_DescPorc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (isNumeric(addProdCar_Campo_DescPorc.getText().toString())) {
                    // Over 100% only warns. The totals are still recalculated with the value, and
                    // validateAddProduct is what blocks the add.
                    if (Double.valueOf(addProdCar_Campo_DescPorc.getText().toString()) > 100) {
                        showMessage("Ops, desconto superior...", "O desconto informado não pode ser maior que 100%.", "Ok");
                        addProdCar_Campo_DescPorc.requestFocus();
                    }
                }

                //Calcular o subTotal do produto...
                updateTotals(produto, atualizarTotais);

            }
        });

        //Desconto em Reais do produto... VALOR DO DESCONTO
        addProdCar_Campo_DescReal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if(isNumeric(addProdCar_Campo_DescReal.getText().toString()) && isNumeric(addProdCar_Campo_QTD.getText().toString())) {
                    // Worked example: price 30.00 × quantity 2 = 60.00 is the largest amount
                    // accepted without a warning.
                    if(Double.valueOf(addProdCar_Campo_DescReal.getText().toString()) >
                            (produto.getValor_venda() * Double.valueOf(addProdCar_Campo_QTD.getText().toString())) ) {
                        showMessage("Ops, desconto superior...", "O desconto informado não pode ser maior que o valor de venda do produto.", "Ok");
                        addProdCar_Campo_DescReal.requestFocus();
                    }
                }

                //Calcular o subTotal do produto...
                updateTotals(produto, atualizarTotais);

            }
        });

        //Acréscimos em Percentual %
        addProdCar_Campo_AcresPorc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                //Calcular o subTotal do produto...
                updateTotals(produto, atualizarTotais);

            }
        });

        //Acréscimos em Reais (R$) do produto... VALOR DO ACRÉSCIMO
        addProdCar_Campo_AcresReal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                //Calcular o subTotal do produto...
                updateTotals(produto, atualizarTotais);

            }
        });

        //Atualizando o layout para não mostrar o campo
        addProdCar_RadioButton_DescPerc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking percent clears the percent field and sets the R$ field to 0. Each
                // setText fires that field's watcher, so the totals are recomputed without an
                // explicit call here.
                if(addProdCar_RadioButton_DescPerc.isChecked()) {
                    addProdCar_Lay_DescPorc.setVisibility(LinearLayout.VISIBLE);
                    addProdCar_Campo_DescPorc.setText("");
                    addProdCar_Campo_DescPorc.requestFocus();
                    addProdCar_Lay_DescReal.setVisibility(LinearLayout.GONE);
                    addProdCar_Campo_DescReal.setText("0");
                }
            }
        });

        //Atualizando o layout para não mostrar o campo
        addProdCar_RadioButton_DescReal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mirror case: the percent field becomes 0 and the R$ field is cleared for
                // typing, again recomputing through the watchers.
                if(addProdCar_RadioButton_DescReal.isChecked()) {
                    addProdCar_Lay_DescPorc.setVisibility(LinearLayout.GONE);
                    addProdCar_Campo_DescPorc.setText("0");
                    addProdCar_Lay_DescReal.setVisibility(LinearLayout.VISIBLE);
                    addProdCar_Campo_DescReal.setText("");
                    addProdCar_Campo_DescReal.requestFocus();
                }
            }
        });

        //Desativar os descontos do produto...
        addProdCar_RadioButton_SemDesconto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No discount sets both discount fields to 0, so validation and the totals both
                // see zero.
                if(addProdCar_RadioButton_SemDesconto.isChecked()) {
                    addProdCar_Lay_DescPorc.setVisibility(LinearLayout.GONE);
                    addProdCar_Campo_DescPorc.setText("0");
                    addProdCar_Lay_DescReal.setVisibility(LinearLayout.GONE);
                    addProdCar_Campo_DescReal.setText("0");
                    updateTotals(produto, atualizarTotais);
                }
            }
        });

        View.OnClickListener semAcrescimoEvent = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This listener object is built to reset both surcharge fields to 0 and recompute;
                // it is handed to the no-surcharge button just below.
                if(addProdCar_RadioButton_SemAcresc.isChecked()) {
                    addProdCar_Lay_AcresPorc.setVisibility(LinearLayout.GONE);
                    addProdCar_Campo_AcresPorc.setText("0");
                    addProdCar_Lay_AcresReal.setVisibility(LinearLayout.GONE);
                    addProdCar_Campo_AcresReal.setText("0");
                    updateTotals(produto, atualizarTotais);
                }
            }
        };

        addProdCar_RadioButton_SemAcresc.setOnClickListener(semAcrescimoEvent);

        addProdCar_RadioButton_AcresPerc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(addProdCar_RadioButton_AcresPerc.isChecked()) {
                    addProdCar_Lay_AcresPorc.setVisibility(LinearLayout.VISIBLE);
                    addProdCar_Campo_AcresPorc.setText("");
                    addProdCar_Campo_AcresPorc.requestFocus();
                    addProdCar_Lay_AcresReal.setVisibility(LinearLayout.GONE);
                    addProdCar_Campo_AcresReal.setText("0");
                }
            }
        });

        addProdCar_RadioButton_AcresReal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(addProdCar_RadioButton_AcresReal.isChecked()) {
                    addProdCar_Lay_AcresPorc.setVisibility(LinearLayout.GONE);
                    addProdCar_Campo_AcresPorc.setText("0");
                    addProdCar_Lay_AcresReal.setVisibility(LinearLayout.VISIBLE);
                    addProdCar_Campo_AcresReal.setText("");
                    addProdCar_Campo_AcresReal.requestFocus();
                }
            }
        });

        // Its setText calls fire the surcharge field watchers, which run updateTotals, so the
        // totals refresh here even without a direct call.
        addProdCar_RadioButton_SemAcresc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(addProdCar_RadioButton_SemAcresc.isChecked()) {
                    addProdCar_Lay_AcresPorc.setVisibility(LinearLayout.GONE);
                    addProdCar_Campo_AcresPorc.setText("0");
                    addProdCar_Lay_AcresReal.setVisibility(LinearLayout.GONE);
                    addProdCar_Campo_AcresReal.setText("0");
                }
            }
        });

        // Cancel closes the dialog without any write; nothing was stored while the fields were
        // being edited.
        addProdCar_BtnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Cancelar a adição do produto
                atualizarTotais.dismiss();

            }
        });

        addProdCar_BtnAddProdCarr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Validar os campos para podermos add o produto na lista de compras do cliente...
                if(validateAddProduct(produto, atualizarTotais)) {
                    // addToCart runs only after validation passes; on failure the dialog stays
                    // open so the seller can correct the fields.
                    addToCart(produto, atualizarTotais, operacao);
                }

            }
        });

    }//Fim do MÉTODO showAddProductDialog

    /**
     * Collects a free-text service and its price and saves it as a cart line of type SERVICO. The
     * line is built only after validateService passes: quantity 1, unit price and total both equal
     * to the price, no discount or surcharge, and the whole price counted as profit.
     * addServiceToCart writes it and closes this dialog on success.
     */
    private void showAddServiceDialog() {

        //Elemento Cx_dialog
        final Dialog dialog = new Dialog(Vendendo.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_add_servico);
        dialog.setCancelable(false);
        dialog.show();

        //CARREGAR OS CAMPOS DA ACTIVITY
        LinearLayout layoutAddServ_Save = (LinearLayout) dialog.findViewById(R.id.layoutAddServ_Save),
                layoutAddServ_Cancel = (LinearLayout) dialog.findViewById(R.id.layoutAddServ_Cancel);
        final EditText campoAddServ_Desc = (EditText) dialog.findViewById(R.id.campoAddServ_Desc),
                campoAddServ_Valor = (EditText) dialog.findViewById(R.id.campoAddServ_Valor);
        final TextView campoAddServ_QtdCar = (TextView) dialog.findViewById(R.id.campoAddServ_QtdCar);

        //OUVINTES DOS ELEMENTOS NA TELA!

        //Ouvinte do Campo Caracteres
        campoAddServ_Desc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                int qtd = campoAddServ_Desc.length();

                // Live counter for the 120-character limit that validateService enforces; the text
                // turns red from 121 characters on.
                campoAddServ_QtdCar.setText(qtd + " de 120 caracteres");

                if(qtd >= 121) {
                    campoAddServ_QtdCar.setTextColor(Color.parseColor("#FF0000"));
                } else {
                    campoAddServ_QtdCar.setTextColor(Color.parseColor("#666666"));
                }

            }
        });

        //Salvar o serviço na lista de compras do cliente
        layoutAddServ_Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Efetuar a validação dos campos
                if(validateService(campoAddServ_Desc, campoAddServ_Valor)) {

                    Detalhe_Venda detalheVenda = new Detalhe_Venda();
                    // A new random uid, so each save creates a new cart line rather than replacing
                    // an existing one.
                    detalheVenda.setUid(UUID.randomUUID().toString());
                    detalheVenda.setUid_cabecalho(saleUid);
                    // SERVICO stands in place of a product uid for a line with no product record;
                    // showCartItems uses tipo_item to open the service options for it.
                    detalheVenda.setUid_produto("SERVICO");
                    detalheVenda.setProduto(campoAddServ_Desc.getText().toString().toUpperCase());
                    detalheVenda.setQuantidade(1.0);
                    // The price text was proven numeric by validateService, so these parses cannot
                    // fail here.
                    detalheVenda.setValor_total(Double.valueOf(campoAddServ_Valor.getText().toString()));
                    detalheVenda.setValor_uni(Double.valueOf(campoAddServ_Valor.getText().toString()));
                    detalheVenda.setTipo_item("SERVICO");
                    detalheVenda.setDesconto(0.0);
                    detalheVenda.setAcrescimo(0.0);
                    // Profit is set to the full price; no cost is subtracted for a service.
                    detalheVenda.setLucro(Double.valueOf(campoAddServ_Valor.getText().toString()));

                    addServiceToCart(detalheVenda, dialog);

                }

            }
        });

        layoutAddServ_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel asks first; confirming closes both the confirmation and this dialog, and
                // nothing is written.
                showCancelDialog(
                            "Deseja cancelar?",
                            "Você realmente deseja cancelar a adição deste serviço para o cliente?",
                            "Sim, pode cancelar!",
                            "Não, espere!",
                            dialog
                );
            }
        });

    }//Fim do MÉTODO showAddServiceDialog

    //Valor total do produto x quantidade vendida
    private void updateTotals(Produtos produto, Dialog dialogEvent) {

        //SubTotal dos cálculos
        Double desconto = 0.0, acrescimos = 0.0, subTotal = 0.0, totalFinal = 0.0, qtd = 0.0, valorProduto = 0.0;

        //Lábel dos Totais
        TextView campo_TotalAcrescimos = (TextView) dialogEvent.findViewById(R.id.campo_TotalAcrescimos),
                campo_TotalDesconto = (TextView) dialogEvent.findViewById(R.id.campo_TotalDesconto),
                campo_SubTotal = (TextView) dialogEvent.findViewById(R.id.campo_SubTotal),
                campo_TotalFinal = (TextView) dialogEvent.findViewById(R.id.campo_TotalFinal);

        //radio button
        RadioButton radio_DescPerc = (RadioButton) dialogEvent.findViewById(R.id.radio_DescPerc),
                radio_DescReal = (RadioButton) dialogEvent.findViewById(R.id.radio_DescReal),
                radio_SemDesconto = (RadioButton) dialogEvent.findViewById(R.id.radio_SemDesc),
                radio_AcresPerc = (RadioButton) dialogEvent.findViewById(R.id.radio_AcresPerc),
                radio_AcresReal = (RadioButton) dialogEvent.findViewById(R.id.radio_AcresReal),
                radio_SemAcresc = (RadioButton) dialogEvent.findViewById(R.id.radio_SemAcres);

        //Input
        EditText addProd_QTD = (EditText) dialogEvent.findViewById(R.id.campo_QTD),
                addProd_PerDesconto = (EditText) dialogEvent.findViewById(R.id.campo_DescPorc),
                addProd_ValorDesconto = (EditText) dialogEvent.findViewById(R.id.campo_DescReal),
                addProd_PerAcrescimos = (EditText) dialogEvent.findViewById(R.id.campo_AcresPorc),
                addProd_ValorAcrescimos = (EditText) dialogEvent.findViewById(R.id.campo_AcresReal);

        //Resgatar o Valor da Quantidade e o valor do item individual 1x
        if(isNumeric(addProd_QTD.getText().toString())) {
            // If the quantity does not parse, qtd stays 0, so the subtotal and total show zero
            // while a toast asks for a valid number.
            qtd = Double.valueOf(addProd_QTD.getText().toString());
        } else {
            Toast.makeText(getApplicationContext(), "Informa uma quantidade válida!", Toast.LENGTH_LONG).show();
            addProd_QTD.requestFocus();
        }

        // Total = round(quantity × price) + surcharge − discount, rounded to cents. Worked
        // example: 3 × 10.00 = 30.00; a 15% discount gives 4.50 and a R$ 2.00 surcharge gives
        // 2.00, so the total is 30.00 + 2.00 − 4.50 = 27.50. Fixed R$ amounts are used as typed,
        // without rounding.
        valorProduto = produto.getValor_venda();

        //Primeiro, calcular o subTotal para depois calcular os descontos + acréscimos!
        subTotal = roundToCents(qtd * valorProduto);

        //Calcular o desconto %
        if(radio_DescPerc.isChecked()) {

            Double percValue = 0.0;

            if(isNumeric(addProd_PerDesconto.getText().toString())) {
                percValue = Double.valueOf(addProd_PerDesconto.getText().toString());
            } else {
                Toast.makeText(getApplicationContext(), "Informe a % de desconto!", Toast.LENGTH_LONG).show();
            }

            // The percentage becomes a fraction and is applied unrounded; only the resulting
            // amount is rounded to cents. 15% gives 0.15, and 30.00 × 0.15 = 4.50.
            // 12.5% gives 0.125, which is a discount of 3.75 on 30.00.
            Double launchF = percValue / 100;
            desconto = roundToCents(subTotal * launchF);

        }

        //Calcular o desconto R
        if(radio_DescReal.isChecked()) {

            if(isNumeric(addProd_ValorDesconto.getText().toString())) {

                // A fixed discount is taken as typed. The percent and R$ blocks each assign
                // desconto, so whichever checked block runs last sets the value.
                desconto = Double.valueOf(addProd_ValorDesconto.getText().toString());

            } else {
                Toast.makeText(getApplicationContext(), "Informe o valor em R$ de desconto!", Toast.LENGTH_LONG).show();
            }

        }

        //Calcular acréscimos %
        if(radio_AcresPerc.isChecked()) {

            Double percentual = 0.0;

            if(isNumeric(addProd_PerAcrescimos.getText().toString())) {

                percentual = Double.valueOf(addProd_PerAcrescimos.getText().toString());

            } else {
                Toast.makeText(getApplicationContext(), "Informe a % de Acréscimo!", Toast.LENGTH_LONG).show();
            }

            // Same as the percentage discount above: the fraction multiplies the subtotal
            // unrounded, and only the resulting amount is rounded to cents.
            Double launchF = percentual / 100;
            acrescimos = roundToCents(subTotal * launchF);

        }

        //Calcular acréscimos R
        if(radio_AcresReal.isChecked()) {

            if(isNumeric(addProd_ValorAcrescimos.getText().toString())) {
                // A fixed surcharge is taken as typed, in the same way as the fixed discount
                // above.
                acrescimos = Double.valueOf(addProd_ValorAcrescimos.getText().toString());
            } else {
                Toast.makeText(getApplicationContext(), "Informe o valor em R$ de acréscimos!", Toast.LENGTH_LONG).show();
            }

        }

        // Only the labels change here; nothing is stored until addToCart runs.
        campo_SubTotal.setText(formatCurrency(subTotal));
        campo_TotalDesconto.setText(formatCurrency(desconto));
        campo_TotalAcrescimos.setText(formatCurrency(acrescimos));
        totalFinal = roundToCents(subTotal + acrescimos - desconto);
        campo_TotalFinal.setText(formatCurrency(totalFinal));

    }

    /**
     * Yes/no confirmation before a product line is removed. Yes closes this dialog and the item
     * options dialog, then calls removeCartItem; No closes only this dialog.
     */
    private void confirmRemoveItem(
            Detalhe_Venda detalheVenda,
            String titulo,
            String msg,
            String txtSim,
            String txtNao,
            Dialog parenDialog
    ) {

        final Dialog msgDialog = new Dialog(Vendendo.this);
        msgDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        msgDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        msgDialog.setContentView(R.layout.custom_msg_sim_nao);
        msgDialog.setCancelable(false);

        LinearLayout layoutMsgSimNao_Nao = (LinearLayout) msgDialog.findViewById(R.id.layoutMsgSimNao_Nao),
                layoutMsgSimNao_Sim = (LinearLayout) msgDialog.findViewById(R.id.layoutMsgSimNao_Sim);
        TextView campoMsgSimNao_Titulo = (TextView) msgDialog.findViewById(R.id.campoMsgSimNao_Titulo),
                campoMsgSimNao_Msg = (TextView) msgDialog.findViewById(R.id.campoMsgSimNao_Msg),
                campoMsgSimNao_Sim = (TextView) msgDialog.findViewById(R.id.campoMsgSimNao_Sim),
                campoMsgSimNao_Nao = (TextView) msgDialog.findViewById(R.id.campoMsgSimNao_Nao);

        campoMsgSimNao_Titulo.setText(titulo);
        campoMsgSimNao_Msg.setText(msg);
        campoMsgSimNao_Sim.setText(txtSim);
        campoMsgSimNao_Nao.setText(txtNao);

        layoutMsgSimNao_Nao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
            }
        });

        layoutMsgSimNao_Sim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
                parenDialog.dismiss();

                //Remover o item do carrinho
                removeCartItem(detalheVenda);

            }
        });

        msgDialog.show();

    }//Fim do MÉTODO confirmRemoveItem

    /**
     * Truncates toward zero (2.9 gives 2). Every caller in this class checks isWholeNumber first,
     * so only whole values reach it and nothing is lost.
     */
    private int toInt(Double numero) {
        return numero.intValue();
    }

    /**
     * Reuses the add-service layout, prefilled from an existing SERVICO line. On save it closes
     * the options dialog, updates the description, unit price, total and profit on the same
     * object, and writes it through addServiceToCart. The uid is kept, so setValue replaces the
     * existing Det_Venda node instead of adding a new line.
     */
    private void showEditServiceDialog(Detalhe_Venda detalheVenda, Dialog eventDialog) {

        //Elemento Cx_dialog
        final Dialog dialog = new Dialog(Vendendo.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_add_servico);
        dialog.setCancelable(false);
        dialog.show();

        //CARREGAR OS CAMPOS DA ACTIVITY
        LinearLayout layoutAddServ_Save = (LinearLayout) dialog.findViewById(R.id.layoutAddServ_Save),
                layoutAddServ_Cancel = (LinearLayout) dialog.findViewById(R.id.layoutAddServ_Cancel);
        final EditText campoAddServ_Desc = (EditText) dialog.findViewById(R.id.campoAddServ_Desc),
                campoAddServ_Valor = (EditText) dialog.findViewById(R.id.campoAddServ_Valor);
        final TextView campoAddServ_QtdCar = (TextView) dialog.findViewById(R.id.campoAddServ_QtdCar);

        //Preparar os campos para a edição
        //Colocar os dados nos campos do layout!
        campoAddServ_Desc.setText(detalheVenda.getProduto());
        campoAddServ_QtdCar.setText(campoAddServ_Desc.length() + " de 120 caracteres");
        // Whole prices are shown without decimals, so 50.0 shows as 50.
        campoAddServ_Valor.setText(isWholeNumber(detalheVenda.getValor_total()) ? String.valueOf(toInt(detalheVenda.getValor_total())) : detalheVenda.getValor_total().toString());

        //OUVINTES DOS ELEMENTOS NA TELA!

        //Ouvinte do Campo Caracteres
        campoAddServ_Desc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                int qtd = campoAddServ_Desc.length();

                campoAddServ_QtdCar.setText(qtd + " de 120 caracteres");

                if(qtd >= 121) {
                    campoAddServ_QtdCar.setTextColor(Color.parseColor("#FF0000"));
                } else {
                    campoAddServ_QtdCar.setTextColor(Color.parseColor("#666666"));
                }

            }
        });

        //Salvar as alterações do serviço na lista de compras do cliente
        layoutAddServ_Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Efetuar a validação dos campos
                if(validateService(campoAddServ_Desc, campoAddServ_Valor)) {

                    // The options dialog closes as soon as validation passes, before the write
                    // completes; the edit dialog itself closes only on a successful write.
                    eventDialog.dismiss();

                    detalheVenda.setProduto(campoAddServ_Desc.getText().toString().toUpperCase());
                    detalheVenda.setValor_total(Double.valueOf(campoAddServ_Valor.getText().toString()));
                    detalheVenda.setValor_uni(Double.valueOf(campoAddServ_Valor.getText().toString()));
                    detalheVenda.setLucro(Double.valueOf(campoAddServ_Valor.getText().toString()));

                    addServiceToCart(detalheVenda, dialog);

                }

            }
        });

        layoutAddServ_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelDialog(
                            "Deseja cancelar?",
                            "Você realmente deseja cancelar a edição dos dados deste serviço?",
                            "Sim, pode cancelar!",
                            "Não, espere!",
                            dialog
                );
            }
        });

    }//Fim do MÉTODO showEditServiceDialog

    /**
     * Lets the seller change the unit price inside the add-product dialog. The price must parse
     * and must not be below selectedProduct's valor_custo: with cost 20.00, 19.99 is refused and
     * 20.00 accepted. An accepted price is set on selectedProduct in memory only, shown in the
     * parent dialog, and the totals there are recalculated.
     */
    private void showEditPriceDialog(Dialog parentDialog, String operacao) {

        final Dialog dialog = new Dialog(Vendendo.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_editar_valor_venda_produto);
        dialog.setCancelable(false);
        dialog.show();

        LinearLayout layEditValVenda_Cancelar = (LinearLayout) dialog.findViewById(R.id.layEditValVenda_Cancelar),
                layEditValVenda_UsarValor = (LinearLayout) dialog.findViewById(R.id.layEditValVenda_UsarValor);
        final EditText cpEditValVenda_Valor = (EditText) dialog.findViewById(R.id.cpEditValVenda_Valor);

        //Mostrar o valor de venda atual no campo
        if(operacao.equals("NOVO")) {
            // The starting value comes from selectedProduct for NOVO and from selectedCartItem's
            // unit price for EDITAR; any other operation leaves the field empty.
            cpEditValVenda_Valor.setText(isWholeNumber(selectedProduct.getValor_venda())
                    ? String.valueOf(toInt(selectedProduct.getValor_venda()))
                    : String.valueOf(selectedProduct.getValor_venda()));
        } else if(operacao.equals("EDITAR")) {
            cpEditValVenda_Valor.setText(isWholeNumber(selectedCartItem.getValor_uni())
                    ? String.valueOf(toInt(selectedCartItem.getValor_uni()))
                    : String.valueOf(selectedCartItem.getValor_uni()));
        }

        layEditValVenda_Cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        layEditValVenda_UsarValor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(isNumeric(cpEditValVenda_Valor.getText().toString())) {

                    Double novoValor = Double.parseDouble(cpEditValVenda_Valor.getText().toString());

                    //O valor de venda não pode ficar abaixo do valor de custo
                    if(selectedProduct.getValor_custo() <= novoValor) {
                        // The new price is only set on the object here; it reaches the database
                        // only through the later addToCart.
                        selectedProduct.setValor_venda(novoValor);
                        TextView campo_TotalProduto = (TextView) parentDialog.findViewById(R.id.campo_TotalProduto);
                        campo_TotalProduto.setText(formatCurrency(novoValor));
                        updateTotals(selectedProduct, parentDialog);
                        dialog.dismiss();
                    } else {
                        showMessage("Valor inválido!",
                                "O valor de venda do produto não pode ser menor que o valor de custo.\n\nValor de custo: "
                                        + formatCurrency(selectedProduct.getValor_custo()) + "\nValor de Venda: " + formatCurrency(novoValor),
                                "Ok");
                    }

                } else {
                    showMessage("Valor inválido!",
                            "O valor informado é inválido, informe um número válido.",
                            "Ok!");
                }

            }
        });

    }//Fim do MÉTODO showEditPriceDialog

    /**
     * Sets up Firebase (app, App Check with Play Integrity, database root and auth), and sends the
     * user to Login when nobody is signed in. With extras present it stores saleUid first, because
     * the loaders it starts read it, then starts the four loads side by side: header, employee,
     * products and cart. Without extras nothing is loaded.
     */
    private void initSale() {

        //Inicializar as configurações do app
        FirebaseApp.initializeApp(this);
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseRef = firebaseDatabase.getReference();

        firebaseAuth = FirebaseAuth.getInstance();
        currentUser = firebaseAuth.getCurrentUser();

        if(currentUser == null) {
            Toast.makeText(getApplicationContext(), "Faça login primeiro", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getApplicationContext(), Login.class));
            // finish() keeps the sale screen out of the back stack when no user is signed in.
            finish();
        } else {

            Bundle dados = getIntent().getExtras();

            if(dados != null) {
                String uidCabVenda = dados.getString("UID_Cab_Venda");
                String uidFuncionario = dados.getString("UID_Funcionario");

                // Must come before the loaders start, since their tasks and callbacks build paths
                // from saleUid.
                saleUid = uidCabVenda;

                loadSaleHeader(uidCabVenda);
                loadEmployee(uidFuncionario);
                loadProductList();
                loadCartItems(uidCabVenda);
            }

        }

    }//Fim do MÉTODO initSale

    /**
     * Shows a product's current stock, the quantity being sold and the balance after the sale,
     * each without a decimal part when whole. Worked example: stock 5 and quantity 7 give a
     * balance of -2. Only the OK area closes it.
     */
    final void showLowStockDialog(Produtos produto, Double qtdVendida) {

        Dialog dialog = new Dialog(Vendendo.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_estoque_baixo);
        dialog.setCancelable(false);
        dialog.show();

        //Caixas de texto
        TextView cpEstBaixo_Prod = (TextView) dialog.findViewById(R.id.cpEstBaixo_Prod),
                cpEstBaixo_Forn = (TextView) dialog.findViewById(R.id.cpEstBaixo_Forn),
                cpEstBaixo_Categ = (TextView) dialog.findViewById(R.id.cpEstBaixo_Categ),
                cpEstBaixo_EstAtual = (TextView) dialog.findViewById(R.id.cpEstBaixo_EstAtual),
                cpEstBaixo_QtdVendido = (TextView) dialog.findViewById(R.id.cpEstBaixo_QtdVendido),
                cpEstBaixo_Saldo = (TextView) dialog.findViewById(R.id.cpEstBaixo_Saldo);

        //Preparar o layout...
        cpEstBaixo_Prod.setText(produto.getProduto());
        cpEstBaixo_Forn.setText(produto.getFornecedor());
        cpEstBaixo_Categ.setText(produto.getCategoria());

        cpEstBaixo_EstAtual.setText(isWholeNumber(produto.getEstoque_atual()) == true
                ? String.valueOf(toInt(produto.getEstoque_atual()))
                : String.valueOf(produto.getEstoque_atual()));

        cpEstBaixo_QtdVendido.setText(isWholeNumber(qtdVendida) == true
                ? String.valueOf(toInt(qtdVendida))
                : String.valueOf(qtdVendida));

        // Rounding to cents keeps fractional stock such as 2.3 − 1.1 from showing binary
        // leftovers.
        Double saldo = produto.getEstoque_atual() - qtdVendida;
        saldo = roundToCents(saldo);

        cpEstBaixo_Saldo.setText(isWholeNumber(saldo) == true
                ? String.valueOf(toInt(saldo))
                : String.valueOf(saldo));

        //Ouvinte dos botões... da tela...
        LinearLayout layEstBaixo_Ok = (LinearLayout) dialog.findViewById(R.id.layEstBaixo_Ok);

        layEstBaixo_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });

    }//Fim do MÉTODO showLowStockDialog

    /**
     * Starts the ZXing capture screen; the scanned code comes back through onActivityResult.
     */
    private void openBarcodeScanner() {

        //Abrir o leitor de código de barras
        IntentIntegrator scanIntentBuilder = new IntentIntegrator(this);
        scanIntentBuilder.setCaptureActivity(CaptureActivity.class);
        scanIntentBuilder.initiateScan();

    }//Fim do MÉTODO openBarcodeScanner

    //Confirmar a Finalização da Venda do cliente
    private void showConfirmFinalize(String titulo, String msg, String txtSim, String txtNao) {

        // Yes starts processSale before closing this dialog, and processSale opens its own
        // progress dialog.
        final Dialog msgDialog = new Dialog(Vendendo.this);
        msgDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        msgDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        msgDialog.setContentView(R.layout.custom_msg_sim_nao);
        msgDialog.setCancelable(false);
        msgDialog.show();

        LinearLayout layoutMsgSimNao_Nao = (LinearLayout) msgDialog.findViewById(R.id.layoutMsgSimNao_Nao),
                layoutMsgSimNao_Sim = (LinearLayout) msgDialog.findViewById(R.id.layoutMsgSimNao_Sim);
        TextView campoMsgSimNao_Titulo = (TextView) msgDialog.findViewById(R.id.campoMsgSimNao_Titulo),
                campoMsgSimNao_Msg = (TextView) msgDialog.findViewById(R.id.campoMsgSimNao_Msg),
                campoMsgSimNao_Sim = (TextView) msgDialog.findViewById(R.id.campoMsgSimNao_Sim),
                campoMsgSimNao_Nao = (TextView) msgDialog.findViewById(R.id.campoMsgSimNao_Nao);

        campoMsgSimNao_Titulo.setText(titulo);
        campoMsgSimNao_Msg.setText(msg);
        campoMsgSimNao_Sim.setText(txtSim);
        campoMsgSimNao_Nao.setText(txtNao);

        layoutMsgSimNao_Nao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                msgDialog.dismiss();

            }
        });

        layoutMsgSimNao_Sim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Processar a Venda do cliente
                processSale();
                msgDialog.dismiss();
            }
        });

    }//FIM do MÉTODO showConfirmFinalize

    /**
     * Rounds half up to two decimals and returns a double again. new BigDecimal(double) keeps the
     * exact binary value, so a value stored just under a half cent rounds down: 1.005 is held as
     * 1.00499…, and the result is 1.0. A value whose binary form is exact rounds as expected, so
     * 0.125 becomes 0.13.
     */
    public Double roundToCents(double valorInicial) {
        BigDecimal bd = new BigDecimal(valorInicial);
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);

        return bd.doubleValue();
    }

    /**
     * Uses the device's default locale, so the currency symbol and separators follow the phone
     * settings; a null value throws on unboxing.
     */
    public String formatCurrency(Double valor) {
        return NumberFormat.getCurrencyInstance().format(valor.doubleValue());
    }

    //MENSAGEM PARAMETRIZADA NO MEIO DA TELA
    final void showMessage(String titulo, String msg, String txtBtnOk) {

        // Message dialog that cannot be cancelled; only its OK area closes it. Many Firebase
        // callbacks call it, and those arrive on the main thread.
        final Dialog msgDialog = new Dialog(Vendendo.this);
        msgDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        msgDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        msgDialog.setContentView(R.layout.custom_msg_aviso);
        msgDialog.setCancelable(false);

        LinearLayout layoutMsgAviso_OK = (LinearLayout) msgDialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView campoMsgAviso_Titulo = (TextView) msgDialog.findViewById(R.id.campoMsgAviso_Titulo),
                campoMsgAviso_Msg = (TextView) msgDialog.findViewById(R.id.campoMsgAviso_Msg),
                campoMsgAviso_MsgButton = (TextView) msgDialog.findViewById(R.id.campoMsgAviso_MsgButton);

        campoMsgAviso_Titulo.setText(titulo);
        campoMsgAviso_Msg.setText(msg);
        campoMsgAviso_MsgButton.setText(txtBtnOk);

        layoutMsgAviso_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
            }
        });

        msgDialog.show();

    }//Fim do MÉTODO showMessage

    /**
     * Second-level confirmation. OK closes both itself and parenDialog, while Cancel closes only
     * itself and leaves the edit in progress.
     */
    private void showCancelDialog(String titulo, String msg, String txtSim, String txtNao, Dialog parenDialog) {

        final Dialog msgDialog = new Dialog(Vendendo.this);
        msgDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        msgDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        msgDialog.setContentView(R.layout.custom_msg_sair);
        msgDialog.setCancelable(false);

        LinearLayout layoutMsgCancel_OK = (LinearLayout) msgDialog.findViewById(R.id.layoutMsgSair_OK),
                layoutMsgCancel_Cancelar = (LinearLayout) msgDialog.findViewById(R.id.layoutMsgSair_Cancelar);
        TextView campoMsgSair_Titulo = (TextView) msgDialog.findViewById(R.id.campoMsgSair_Titulo),
                campoMsgCancel_Msg = (TextView) msgDialog.findViewById(R.id.campoMsgSair_Msg),
                campoMsgCancel_MsgButton = (TextView) msgDialog.findViewById(R.id.campoMsgSair_MsgButton),
                campoMsgCancel_MsgCancelar = (TextView) msgDialog.findViewById(R.id.campoMsgSair_MsgCancelar);

        campoMsgSair_Titulo.setText(titulo);
        campoMsgCancel_Msg.setText(msg);
        campoMsgCancel_MsgButton.setText(txtSim);
        campoMsgCancel_MsgCancelar.setText(txtNao);

        layoutMsgCancel_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
                parenDialog.dismiss();
            }
        });

        layoutMsgCancel_Cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
            }
        });

        msgDialog.show();

    }

    /**
     * Explains camera use before asking. Yes checks the permission again. If it is already granted
     * the scanner opens at once; otherwise the rationale is shown when Android asks for one, or
     * the permission is requested directly with code 129.
     */
    private void showCameraPermissionDialog() {

        final Dialog dialog = new Dialog(Vendendo.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_concentimento_acesso_camera);
        dialog.show();
        dialog.setCancelable(true);

        LinearLayout layMsgConcetimentoCamera_Depois =
                (LinearLayout) dialog.findViewById(R.id.layMsgConcetimentoCamera_Depois),
                layMsgConcetimentoCamera_Sim =
                        (LinearLayout) dialog.findViewById(R.id.layMsgConcetimentoCamera_Sim);

        layMsgConcetimentoCamera_Depois.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        layMsgConcetimentoCamera_Sim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                String[] permission = {Manifest.permission.CAMERA};

                if(ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                    if(ActivityCompat.shouldShowRequestPermissionRationale(Vendendo.this, Manifest.permission.CAMERA)) {
                        showPermissionRationale("É necessário conceder permissão para acessar sua câmera, para podermos ler o código de barras!", permission);
                    } else {
                        ActivityCompat.requestPermissions(Vendendo.this, permission, 129);
                    }

                } else { openBarcodeScanner();}

            }
        });

    }//FIM do MÉTODO showCameraPermissionDialog

    /**
     * Edits the sale's observation, prefilled from saleHeader. Save uppercases and trims the text
     * before calling saveObservation. The gallery button opens the saved-observations list, and a
     * pick there replaces this field's text.
     */
    private void showObservationDialog() {

        final Dialog dialogObs = new Dialog(Vendendo.this);
        dialogObs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogObs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogObs.setContentView(R.layout.custom_add_observacao_venda);
        dialogObs.setCancelable(true);
        dialogObs.show();

        final EditText cpAddObsVend_Obs =
                (EditText) dialogObs.findViewById(R.id.cpAddObsVend_Obs);

        LinearLayout layAddObsVend_Galeria =
                (LinearLayout) dialogObs.findViewById(R.id.layAddObsVend_Galeria),
                layAddObsVend_Save =
                (LinearLayout) dialogObs.findViewById(R.id.layAddObsVend_Save);

        //Preparar a observação em tela...
        cpAddObsVend_Obs.setText(saleHeader.getObs());

        layAddObsVend_Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveObservation(cpAddObsVend_Obs.getText().toString().toUpperCase().trim(), dialogObs);
            }
        });

        layAddObsVend_Galeria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showObservationsDialog(dialogObs);
            }
        });

    }////FIM do MÉTODO showObservationDialog

    /**
     * Shows a discount line's description and amount. Delete asks through confirmRemoveDiscount,
     * which closes this dialog too before removing the line.
     */
    private void showDiscountOptions(Detalhe_Venda discount) {

        Dialog optionDialog = new Dialog(Vendendo.this);
        optionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        optionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        optionDialog.setContentView(R.layout.custom_op_desconto_carrinho);
        optionDialog.setCancelable(true); //Liberar a janela para poder fechar ao clicar fora da mesma...
        optionDialog.show();

        //Carregar os campos...
        TextView campoOpDescCar_Descricao = (TextView) optionDialog.findViewById(R.id.campoOpDescCar_Descricao),
                campoOpDescCar_Valor = (TextView) optionDialog.findViewById(R.id.campoOpDescCar_Valor);
        LinearLayout layoutOpDescCar_Delet = (LinearLayout) optionDialog.findViewById(R.id.layoutOpDescCar_Delet);

        //Setar os dados no campo
        campoOpDescCar_Descricao.setText(discount.getProduto());
        campoOpDescCar_Valor.setText(formatCurrency(discount.getValor_total()));

        //Ouvinte
        layoutOpDescCar_Delet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmRemoveDiscount(
                        discount,
                        "Remover o desconto?",
                        "Você realmente confirma a remoção do desconto selecionado?",
                        "Sim, pode remover!",
                        "Não, espere!",
                        optionDialog
                );
            }
        });

    }//Fim do Método showDiscountOptions

    /**
     * Shows a product line's unit price, quantity, subtotal (unit × quantity, unrounded),
     * discount, surcharge (0 when null) and total. Edit loads the product through loadProductInfo,
     * and delete asks first through confirmRemoveItem.
     */
    private void showCartProductOptions(Detalhe_Venda carItem) {

        Dialog optionDialog = new Dialog(Vendendo.this);
        optionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        optionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        optionDialog.setContentView(R.layout.custom_op_produto_carrinho);
        optionDialog.setCancelable(true); //Liberar a janela para poder fechar ao clicar fora da mesma...

        //Elementos na tela
        TextView cpOpCarr_Prod = (TextView) optionDialog.findViewById(R.id.campoOpCarr_Prod),
                campoOpCarr_Unit = (TextView) optionDialog.findViewById(R.id.campoOpCarr_Unit),
                campoOpCarr_Qtd = (TextView) optionDialog.findViewById(R.id.campoOpCarr_Qtd),
                campoOpCarr_Total = (TextView) optionDialog.findViewById(R.id.campoOpCarr_Total),
                campoOpCarr_Desc = (TextView) optionDialog.findViewById(R.id.campoOpCarr_Desc),
                campoOpCarr_Acres = (TextView) optionDialog.findViewById(R.id.campoOpCarr_Acres),
                campoOpCarr_SubTotal = (TextView) optionDialog.findViewById(R.id.campoOpCarr_SubTotal);
        LinearLayout layoutOpCarr_Delet = (LinearLayout) optionDialog.findViewById(R.id.layoutOpCarr_Delet),
                layoutOpCarr_Edit = (LinearLayout) optionDialog.findViewById(R.id.layoutOpCarr_Edit);

        //Setar os dados na tela
        cpOpCarr_Prod.setText(carItem.getProduto());
        campoOpCarr_Unit.setText(formatCurrency(carItem.getValor_uni()));
        campoOpCarr_Qtd.setText(isWholeNumber(carItem.getQuantidade()) == true ? String.valueOf(toInt(carItem.getQuantidade())) : carItem.getQuantidade().toString());
        campoOpCarr_Total.setText(formatCurrency(carItem.getValor_total()));
        campoOpCarr_Desc.setText(formatCurrency(carItem.getDesconto()));
        campoOpCarr_SubTotal.setText(formatCurrency(carItem.getValor_uni() * carItem.getQuantidade()));
        campoOpCarr_Acres.setText(formatCurrency(carItem.getAcrescimo() != null ? carItem.getAcrescimo() : 0.0));

        //Ouvintes
        layoutOpCarr_Edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Obter as informações do produto para a edição...
                loadProductInfo(carItem, optionDialog);
            }
        });

        layoutOpCarr_Delet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Mostrar a mensagem de confirmação da remoção do item
                confirmRemoveItem (
                        carItem,
                        "Tem certeza?",
                        "Você realmente deseja excluir o item:\n\n" + carItem.getProduto() + "\n\nDo carrinho de compras do cliente?",
                        "Sim, pode remover",
                        "Não, espere!",
                        optionDialog
                );
            }
        });

        optionDialog.show();

    }

    /**
     * True when the remainder by 1 is zero: 3.0 gives true, 2.5 gives false and -4.0 gives true. A
     * null Double throws on unboxing.
     */
    private boolean isWholeNumber(Double value){
        return value % 1 == 0;
    }

    /**
     * Shows a service line's description and amount. Edit opens showEditServiceDialog, and delete
     * asks through confirmRemoveService; both receive this dialog so that they can close it.
     */
    private void showServiceOptions(Detalhe_Venda detalheVenda) {

        Dialog optionDialog = new Dialog(Vendendo.this);
        optionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        optionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        optionDialog.setContentView(R.layout.custom_op_servico_carrinho);
        optionDialog.setCancelable(true); //Liberar a janela para poder fechar ao clicar fora da mesma...
        optionDialog.show();

        //Carregar os campos...
        TextView campoOpServCar_Desc = (TextView) optionDialog.findViewById(R.id.campoOpServCar_Desc),
                campoOpServCar_Valor = (TextView) optionDialog.findViewById(R.id.campoOpServCar_Valor);
        LinearLayout layoutOpServCar_Edit = (LinearLayout) optionDialog.findViewById(R.id.layoutOpServCar_Edit),
                layoutOpServCar_Delet = (LinearLayout) optionDialog.findViewById(R.id.layoutOpServCar_Delet);

        //Setar os dados no campo
        campoOpServCar_Desc.setText(detalheVenda.getProduto());
        campoOpServCar_Valor.setText(formatCurrency(detalheVenda.getValor_total()));

        //Ouvinte
        layoutOpServCar_Edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Editar o serviço na lista...
                showEditServiceDialog(detalheVenda, optionDialog);
            }
        });

        layoutOpServCar_Delet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Excluir o serviço da lista após uma confirmação...
                confirmRemoveService(
                        detalheVenda,
                        "Remover o serviço?",
                        "Você realmente confirma a remoção do serviço selecionado?",
                        "Sim, pode remover.",
                        "Não, espere!",
                        optionDialog
                );
            }
        });

    }//Fim do MÉTODO showServiceOptions

    /**
     * Advanced product search. It clears the size and brand selections so that each opening starts
     * unfiltered and lists all of productsList. The size and brand pickers and the search button
     * lead to filterProducts, and each clear icon resets its own criterion and filters again.
     */
    private void showProductSearchDialog() {

        final Dialog dialog = new Dialog(Vendendo.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_pes_produto_vendendo);
        dialog.setCancelable(true);
        dialog.show();

        final EditText cpPesProdVend_DescNome = (EditText) dialog.findViewById(R.id.cpPesProdVend_DescNome);

        LinearLayout layPesProdVend_Marca = (LinearLayout) dialog.findViewById(R.id.layPesProdVend_Marca),
                layPesProdVend_Tam = (LinearLayout) dialog.findViewById(R.id.layPesProdVend_Tam),
                layPesProdVend_Pesq= (LinearLayout) dialog.findViewById(R.id.layPesProdVend_Pesq);

        ImageView imgPesProdVend_ClearTam = (ImageView) dialog.findViewById(R.id.imgPesProdVend_ClearTam),
                imgPesProdVend_ClearMarc = (ImageView) dialog.findViewById(R.id.imgPesProdVend_ClearMarc),
                imgPesProdVend_ClearDesc = (ImageView) dialog.findViewById(R.id.imgPesProdVend_ClearDesc);

        //Caixas de texto
        final TextView cpPesProdVend_Tam = (TextView) dialog.findViewById(R.id.cpPesProdVend_Tam),
                cpPesProdVend_Marca = (TextView) dialog.findViewById(R.id.cpPesProdVend_Marca);

        //Criar uma nova instância dos objetos
        //Limpar o tamanho e a marca selecionados
        selectedSize = new Tamanhos();
        // Fresh empty objects replace any earlier picks, so a previous search's size and brand do
        // not carry over.
        selectedBrand = new Marcas();

        //Mostrar a lista de produtos no layout
        showFilteredProducts(productsList, dialog);

        layPesProdVend_Tam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showSizesDialog(dialog);

            }
        });

        layPesProdVend_Marca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Mostrar marcas...
                showBrandsDialog(dialog);

            }
        });

        layPesProdVend_Pesq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Filtrar todos os produtos mediante a pesquisa advanced...
                filterProducts(dialog);

            }
        });

        imgPesProdVend_ClearTam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A fresh empty Tamanhos replaces the selection and the label is cleared before
                // filtering again.
                selectedSize = new Tamanhos();
                cpPesProdVend_Tam.setText("");

                //Filtrar os produtos...
                filterProducts(dialog);

            }
        });

        imgPesProdVend_ClearMarc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedBrand = new Marcas();
                cpPesProdVend_Marca.setText("");

                //Filtrar os produtos...
                filterProducts(dialog);

            }
        });

        imgPesProdVend_ClearDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cpPesProdVend_DescNome.setText("");
                //Aplicar os filtros de pesquisa...
                filterProducts(dialog);

            }
        });

    }//Fim da Método showProductSearchDialog

    /**
     * Called before the cart list is rebuilt; restoreCartListState puts the scroll position back
     * after the new adapter is set.
     */
    public void saveCartListState(ListView listView) {
        cartListState = listView.onSaveInstanceState();
    }

    /**
     * Opens the brand picker on top of the search dialog. While brandsQuery is null the brands are
     * downloaded through downloadBrands; once it is set, the search text is applied to the loaded
     * data through loadBrands. The add button opens ListarMarcas.
     */
    private void showBrandsDialog(Dialog parentDialog) {

        //Elemento Cx_dialog
        final Dialog dialog = new Dialog(Vendendo.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.activity_listar_marcas);
        dialog.setCancelable(true);
        dialog.show();

        //CARREGAR OS CAMPOS DA ACTIVITY
        final EditText cpListMarc_Pes = (EditText) dialog.findViewById(R.id.cpListMarc_Pes);
        ImageView imgListMarc_Pes = (ImageView) dialog.findViewById(R.id.imgListMarc_Pes);
        LinearLayout layListMarc_Add = (LinearLayout) dialog.findViewById(R.id.layListMarc_Add);

        //OUVINTES DOS ELEMENTOS NA TELA!
        if(brandsQuery == null) {
            //Fazendo o download da lista de marcas...
            downloadBrands(dialog, parentDialog);
        } else {
            //Listar as marcas
            loadBrands(cpListMarc_Pes.getText().toString(), dialog, parentDialog);
        }

        imgListMarc_Pes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Chamar o MÉTODO que busca as marcas...
                loadBrands(cpListMarc_Pes.getText().toString(), dialog, parentDialog);
            }
        });

        layListMarc_Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Enviando o usuário para a activity de cadastro de nova marca
                Intent intent = new Intent(getApplicationContext(), ListarMarcas.class);
                startActivity(intent);

            }
        });

    }//Fim do MÉTODO showBrandsDialog

    /**
     * Opens the saved-observation picker on top of the observation dialog. While obsQuery is null
     * the list is downloaded through downloadObservations; afterwards the trimmed search text is
     * applied through loadObservations. The add button opens CadastrarObservacoes.
     */
    private void showObservationsDialog(Dialog parentDialog) {

        //Elemento Cx_dialog
        final Dialog dialog = new Dialog(Vendendo.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.activity_listar_observacoes);
        dialog.setCancelable(true);
        dialog.show();

        //CARREGAR OS CAMPOS DA ACTIVITY
        final EditText cpListObs_Pes = (EditText) dialog.findViewById(R.id.cpListObs_Pes);
        ImageView imgListObs_Pes = (ImageView) dialog.findViewById(R.id.imgListObs_Pes);
        LinearLayout layListObs_AddNew = (LinearLayout) dialog.findViewById(R.id.layListObs_AddNew);

        //OUVINTES DOS ELEMENTOS NA TELA!
        if(obsQuery == null) {
            //Fazendo o download da lista de observações...
            Log.i("AVISOS", "Baixou as observações");
            downloadObservations(dialog, parentDialog);
        } else {
            //Listar as observações
            Log.i("AVISOS", "Apenas listou as observações");
            loadObservations(cpListObs_Pes.getText().toString().trim(), dialog, parentDialog);
        }

        imgListObs_Pes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Chamar o MÉTODO que busca as observações...
                loadObservations(cpListObs_Pes.getText().toString().trim(), dialog, parentDialog);
            }
        });

        layListObs_AddNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Enviando o usuário para a activity de cadastro de nova observação
                Intent intent = new Intent(getApplicationContext(), CadastrarObservacoes.class);
                startActivity(intent);

            }
        });

    }////FIM do MÉTODO showObservationsDialog

    /**
     * True when any space-separated word of the search appears in nomeBase in its upper- or
     * lower-case form. Worked example: base CAMISA AZUL with search "azul verde" matches on AZUL
     * and returns true. An empty search yields one empty word, which every string contains, so it
     * returns true.
     */
    final boolean matchAnyWord(String nomeBase, String textToSearch) {

        String[] textSplit = textToSearch.split(" ");
        boolean sucesso = false;

        for(String word : textSplit) {
            if(nomeBase.contains(word.toUpperCase()) || nomeBase.contains(word.toLowerCase())) {
                sucesso = true;
                break;
            }
        }

        return sucesso;

    }

    /**
     * Opens the size picker on top of the search dialog. While sizesQuery is null the sizes are
     * downloaded through downloadSizes; afterwards loadSizes applies the search text. The new-size
     * button opens ListaGradeTamanho.
     */
    private void showSizesDialog(Dialog parentDialog) {

        //Elemento Cx_dialog
        final Dialog dialog = new Dialog(Vendendo.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.activity_lista_grade_tamanho);
        dialog.setCancelable(true);
        dialog.show();

        //Carregar os informações dos elementos da tela...
        final EditText cpListgrad_Pesq = (EditText) dialog.findViewById(R.id.cpListgrad_Pesq);
        ImageView imgListgrad_Pesq = (ImageView) dialog.findViewById(R.id.imgListgrad_Pesq);
        LinearLayout layListgrad_Novo = (LinearLayout) dialog.findViewById(R.id.layListgrad_Novo);

        //Preparar para iniciar o processo... Se não existir lista de tamanhos, então baixar a lista...
        if(sizesQuery == null) {
            //Baixar a lista de tamanhos...
            downloadSizes(dialog, parentDialog);
        } else {
            //Mostrar a lista de tamanhos...
            loadSizes(cpListgrad_Pesq.getText().toString(), dialog, parentDialog);
        }

        imgListgrad_Pesq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loadSizes(cpListgrad_Pesq.getText().toString(), dialog, parentDialog);

            }
        });

        layListgrad_Novo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Enviando o usuário para a activity de cadastro de novo tamanho da grade
                Intent intent = new Intent(getApplicationContext(), ListaGradeTamanho.class);
                startActivity(intent);

            }

        });

    }//Fim do MÉTODO showSizesDialog

    /**
     * True only when every space-separated word appears in nomeBase as typed or uppercased; the
     * first missing word returns false. Worked example: base CAMISA POLO AZUL with "polo azul"
     * finds POLO and AZUL and returns true, while "polo verde" returns false at verde. Empty words
     * from double spaces match anything, and an empty search returns true.
     */
    final boolean matchAllWords(String nomeBase, String textToSearch) {

        boolean sucesso = false;

        //Separar em palavras a pesquisa...
        String[] textSplit = textToSearch.split(" ");

        for (String word : textSplit) {

            //Verificar se as palavras fazem parte da descrição do produto...
            if(nomeBase.contains(word) || nomeBase.contains(word.toUpperCase())) {
                sucesso = true;
            } else {
                return false;
            }

        }

        return sucesso;

    }//FIM do MÉTODO matchAllWords

    /**
     * Deletes one Historico_Baixa entry at Historico_Baixa/<user>/<product uid>/<entry uid>, with
     * both uids taken from the entry itself. The dialog closes after the delete whatever the
     * outcome, and a failure also shows a message.
     */
    final void deleteStockHistory(Historico_Baixa historicoBaixa) {

        final ProgressDialog dialog = ProgressDialog.show(Vendendo.this, "Aguarde...", "Excluindo histórico de baixa...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Handler handler = new Handler();

        Runnable processo = new Runnable() {
            @Override
            public void run() {

                //Excluir o histórico no banco de dados...
                databaseRef.getRoot()
                        .child("Historico_Baixa")
                        .child(currentUser.getUid())
                        .child(historicoBaixa.getUid_produto())
                        .child(historicoBaixa.getUid())
                        .removeValue()
                        .addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(@NonNull Task task) {
                                if(!task.isSuccessful()) {
                                    showMessage("Ops, um erro :(",
                                            "Ocorreu um erro ao excluír o histórico da baixa do produto:\n\n" + task.getException().getMessage(),
                                            "Ok, vou verificar!");
                                }

                                dialog.dismiss();
                            }
                        });

            }
        };

        Thread processar = new Thread(processo);
        processar.start();

    }//FIM do MÉTODO deleteStockHistory

    /**
     * Yes/no confirmation for a discount line. It can be dismissed by tapping outside; yes closes
     * it and the options dialog, then calls removeDiscount.
     */
    private void confirmRemoveDiscount(
            Detalhe_Venda detalheVenda,
            String titulo,
            String msg,
            String txtSim,
            String txtNao,
            Dialog parenDialog
    ) {

        final Dialog msgDialog = new Dialog(Vendendo.this);
        msgDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        msgDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        msgDialog.setContentView(R.layout.custom_msg_sim_nao);
        msgDialog.setCancelable(true);
        msgDialog.show();

        LinearLayout layoutMsgSimNao_Nao = (LinearLayout) msgDialog.findViewById(R.id.layoutMsgSimNao_Nao),
                layoutMsgSimNao_Sim = (LinearLayout) msgDialog.findViewById(R.id.layoutMsgSimNao_Sim);
        TextView campoMsgSimNao_Titulo = (TextView) msgDialog.findViewById(R.id.campoMsgSimNao_Titulo),
                campoMsgSimNao_Msg = (TextView) msgDialog.findViewById(R.id.campoMsgSimNao_Msg),
                campoMsgSimNao_Sim = (TextView) msgDialog.findViewById(R.id.campoMsgSimNao_Sim),
                campoMsgSimNao_Nao = (TextView) msgDialog.findViewById(R.id.campoMsgSimNao_Nao);

        campoMsgSimNao_Titulo.setText(titulo);
        campoMsgSimNao_Msg.setText(msg);
        campoMsgSimNao_Sim.setText(txtSim);
        campoMsgSimNao_Nao.setText(txtNao);

        layoutMsgSimNao_Nao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
            }
        });

        layoutMsgSimNao_Sim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
                parenDialog.dismiss();

                //Remover o desconto
                removeDiscount(detalheVenda);

            }
        });

    }//Fim do MÉTODO confirmRemoveDiscount

    /**
     * Same confirmation flow as confirmRemoveDiscount, ending in removeService.
     */
    private void confirmRemoveService(
            Detalhe_Venda detalheVenda,
            String titulo,
            String msg,
            String txtSim,
            String txtNao,
            Dialog parentDialog) {

        final Dialog msgDialog = new Dialog(Vendendo.this);
        msgDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        msgDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        msgDialog.setContentView(R.layout.custom_msg_sim_nao);
        msgDialog.setCancelable(true);
        msgDialog.show();

        LinearLayout layoutMsgSimNao_Nao = (LinearLayout) msgDialog.findViewById(R.id.layoutMsgSimNao_Nao),
                layoutMsgSimNao_Sim = (LinearLayout) msgDialog.findViewById(R.id.layoutMsgSimNao_Sim);
        TextView campoMsgSimNao_Titulo = (TextView) msgDialog.findViewById(R.id.campoMsgSimNao_Titulo),
                campoMsgSimNao_Msg = (TextView) msgDialog.findViewById(R.id.campoMsgSimNao_Msg),
                campoMsgSimNao_Sim = (TextView) msgDialog.findViewById(R.id.campoMsgSimNao_Sim),
                campoMsgSimNao_Nao = (TextView) msgDialog.findViewById(R.id.campoMsgSimNao_Nao);

        campoMsgSimNao_Titulo.setText(titulo);
        campoMsgSimNao_Msg.setText(msg);
        campoMsgSimNao_Sim.setText(txtSim);
        campoMsgSimNao_Nao.setText(txtNao);

        layoutMsgSimNao_Nao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
            }
        });

        layoutMsgSimNao_Sim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
                parentDialog.dismiss();

                //Remover o serviço da lista após a confirmação
                removeService(detalheVenda);

            }
        });

    }//Fim do MÉTODO confirmRemoveService

    /**
     * Reapplies productListState when one was saved. Callers pass the lists of the brand,
     * observation, filtered-product and size dialogs.
     */
    private void restoreProductListState(ListView listView) {

        if (productListState != null) {
            listView.onRestoreInstanceState(productListState);
        }

    }//FIM do MÉTODO restoreProductListState

    /**
     * Runs DeductStockTask on a new thread with the cart line, the product, the quantity sold and
     * the progress dialog; nothing here closes the dialog.
     */
    final void changeStock(Detalhe_Venda detalheVenda, Produtos produtos, Double qtdVendida) {

        //Baixa no estoque do produto...
        final ProgressDialog progressDialog = ProgressDialog.show(Vendendo.this, "Aguarde...", "Alterando estoque do produto...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        //Processo para alterar o estoque
        Handler handler = new Handler();

        DeductStockTask deductStockTask = new DeductStockTask(
                Vendendo.this,
                detalheVenda,
                qtdVendida,
                progressDialog,
                produtos
        );

        Thread processar = new Thread(deductStockTask);
        processar.start();

    }//FIM do MÉTODO changeStock

    /**
     * Runs AddItemTask on a new thread with the operation (NOVO or EDITAR), the product, the
     * add-product dialog and the progress dialog. The product's values, including any price
     * changed in showEditPriceDialog, travel in that object.
     */
    private void addToCart(Produtos produtos, Dialog dialog, String operacao) {

        //Processo para adicionar o produto na lista de compras
        final ProgressDialog progressDialog = ProgressDialog.show(
                Vendendo.this,
                "Aguarde...",
                "Adicionando produto na lista de compras...",
                false,
                true
        );
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();

        AddItemTask addItemTask = new AddItemTask(
                Vendendo.this,
                operacao,
                produtos,
                dialog,
                progressDialog
        );

        Thread processar = new Thread(addItemTask);
        processar.start();


    }//FIM do MÉTODO addToCart

    /**
     * Writes the service line to Det_Venda/<user>/<sale>/<line uid>. On success the service dialog
     * and the progress dialog close, and the cart listener shows the new line. On failure only the
     * progress dialog closes, so the entered data stays in the form.
     */
    private void addServiceToCart(Detalhe_Venda detalheVenda, Dialog dialog) {

        //Processo para adicionar o serviço na lista de compras

        final ProgressDialog progressDialog = ProgressDialog.show(
                Vendendo.this,
                "Aguarde...",
                "Adicionando serviço na lista de compras...",
                false,
                true
        );
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();

        //Salvar o serviço na lista de compras do cliente, para depois ser apresentado...
        Runnable addService = new Runnable() {
            @Override
            public void run() {

                // setValue creates the node for a new uid and replaces it for an existing one, so
                // this one method serves both adding and editing services.
                databaseRef.child("Det_Venda")
                        .child(currentUser.getUid())
                        .child(saleUid)
                        .child(detalheVenda.getUid())
                        .setValue(detalheVenda)
                        .addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(@NonNull Task task) {
                                if(task.isSuccessful()) {
                                    dialog.dismiss();
                                    progressDialog.dismiss();
                                } else {
                                    progressDialog.dismiss();
                                    showMessage("Ops, um erro aqui!",
                                            "Ocorreu o seguinte erro ao tentar adicionar o serviço na lista de compras de seu cliente!\n\n" + task.getException().getMessage(),
                                            "Ok, vou verificar!");
                                }
                            }
                        });

            }
        };

        Thread processar = new Thread(addService);
        processar.start();

    }//FIM do MÉTODO addServiceToCart

    /**
     * Registers a persistent listener on this sale's Det_Venda lines, ordered by produto. Every
     * change clears cartItems, saves the cart scroll state, refills the list from the snapshot and
     * calls loadCart, so no local list edit is needed after a write. The query and listener are
     * kept in fields for removal on exit.
     */
    private void loadCartItems(final String uidCabVenda) {

        //Processo para obter a lista de produtos no carrinho
        final ProgressDialog progressDialog = ProgressDialog.show(
                Vendendo.this,
                "Aguarde...",
                "Obtendo lista do carrinho...",
                false,
                true
        );
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();

        //Obter os itens do carrinho da venda atual...
        Runnable runProduct = new Runnable() {
            @Override
            public void run() {

                //Chamando a lista de produtos da venda atual...
                cartQuery = databaseRef.getRoot()
                        .child("Det_Venda")
                        .child(currentUser.getUid())
                        .child(uidCabVenda)
                        .orderByChild("produto");
                // addValueEventListener fires once with the current data and again on every later
                // change, until it is removed.
                cartListener = cartQuery.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        showMessage("Ops, um erro :(",
                                "Ocorreu um erro ao tentar procurar seus produtos no carrinho: \n\n" + error.getMessage(),
                                "Ok, vou tentar novamente!");
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        //Dados foram carregados...
                        cartItems.clear();
                        // Saved before the data changes, so the position can be restored after
                        // showCartItems sets a new adapter.
                        saveCartListState(cartListView);

                        // With no lines the list stays empty, and loadCart still runs so an empty
                        // cart is shown.
                        if(snapshot.exists()) {
                            //Dados foram encontrados...
                            for(DataSnapshot dados : snapshot.getChildren()) {
                                cartItems.add(dados.getValue(Detalhe_Venda.class));
                            }
                        }

                        //Chamar o MÉTODO que carrega o carrinho...
                        loadCart("");

                        // Runs on every change; after the first one, dismiss is called on a dialog
                        // that is already closed.
                        if(progressDialog != null) {
                            progressDialog.dismiss();
                        }

                    }
                });

            }
        };

        Thread processar = new Thread(runProduct);
        processar.start();

    }//FIM do MÉTODO loadCartItems

    /**
     * Starts the first brand download through LoadBrandsTask on a new thread, with the brand
     * dialog, the search dialog and the progress dialog.
     */
    private void downloadBrands(Dialog listaMarcas, Dialog parentDialog) {

        //Processo para obter a lista de marcas
        final ProgressDialog progressDialog = ProgressDialog.show(
                Vendendo.this,
                "Aguarde...",
                "Baixando lista das marcas...",
                false,
                true
        );
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();

        LoadBrandsTask brandsDownloadTask = new LoadBrandsTask(
                Vendendo.this,
                listaMarcas,
                parentDialog,
                progressDialog
        );

        Thread processo = new Thread(brandsDownloadTask);
        processo.start();

    }//FIM do MÉTODO downloadBrands

    /**
     * Starts the first observation download through LoadObservacoesTask on a new thread, with the
     * list dialog, the observation dialog and the progress dialog.
     */
    private void downloadObservations(Dialog listaObs, Dialog parentDialog) {

        //Processo para obter a lista de observações
        final ProgressDialog progressDialog = ProgressDialog.show(
                Vendendo.this,
                "Aguarde...",
                "Baixando lista das observações...",
                false,
                true
        );
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();

        LoadObservacoesTask observacoesTask = new LoadObservacoesTask(
                Vendendo.this,
                listaObs,
                parentDialog,
                progressDialog
        );
        Thread processo = new Thread(observacoesTask);
        processo.start();

    }////FIM do MÉTODO downloadObservations

    /**
     * Persistent listener on the user's Produtos, ordered by produto. Each change rebuilds
     * productsList and runs searchProducts again with the current search text, against the fresh
     * list.
     */
    private void loadProductList() {

        //Processo para obter a lista de produtos
        final ProgressDialog progressDialog = ProgressDialog.show(
                Vendendo.this,
                "Aguarde...",
                "Otendo sua lista de Produtos...",
                false,
                true
        );
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();

        //Obter a lista de produtos do usuário...
        Runnable runProduct = new Runnable() {
            @Override
            public void run() {

                //Chamando a lista de produtos do usuário...
                productsQuery =  databaseRef.getRoot().child("Produtos").child(currentUser.getUid()).orderByChild("produto");
                productsListener = productsQuery.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        showMessage("Ops, um erro :(",
                                "Ocorreu um erro ao tentar procurar seus produtos: \n\n" + error.getMessage(),
                                "Ok, vou tentar novamente!");
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        //Dados foram carregados...
                        productsList.clear();
                        // Saves productListView's scroll state into obsListState, which
                        // restoreProductListStateView reads after showProducts sets its adapter.
                        saveProductListStateView(productListView);

                        if(snapshot.exists()) {
                            //Dados foram encontrados...
                            for(DataSnapshot dados : snapshot.getChildren()) {
                                productsList.add(dados.getValue(Produtos.class));
                            }
                        }

                        // The text is passed as typed here, while the UI listeners uppercase it.
                        searchProducts(productSearchField.getText().toString());

                        if(progressDialog != null) {
                            progressDialog.dismiss();
                        }

                    }
                });

            }
        };

        Thread processar = new Thread(runProduct);
        processar.start();

    }//FIM do MÉTODO loadProductList

    /**
     * Starts the first size download through LoadSizesTask on a new thread, with the size dialog,
     * the search dialog and the progress dialog.
     */
    private void downloadSizes(Dialog listarTamanhos, Dialog parentDialog) {

        //Processo para obter a lista de tamanhos
        final ProgressDialog progressDialog = ProgressDialog.show(
                Vendendo.this,
                "Aguarde...",
                "Baixando lista dos tamanhos...",
                false,
                true
        );
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();

        LoadSizesTask loadSizesTask = new LoadSizesTask(
                Vendendo.this,
                listarTamanhos,
                parentDialog,
                progressDialog
        );

        Thread processar = new Thread(loadSizesTask);
        processar.start();

    }//Fim do MÉTODO downloadSizes

    /**
     * Persistent listener on the sale's Cab_Venda node. Each change replaces saleHeader and
     * refreshes the client name, the sale number (ordenacao), the total and the observation icon.
     * The parameter hides the saleUid field but carries the value initSale just stored in it.
     */
    private void loadSaleHeader(final String saleUid) {

        final ProgressDialog progressDialog = ProgressDialog.show(
                Vendendo.this,
                "Aguarde...",
                "Procurando dados do início da venda",
                false,
                true
        );
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();

        //Obter o cabeçalho da venda
        Runnable sale_header = new Runnable() {
            @Override
            public void run() {

                //Localizar o cabeçalho da venda
                saleHeaderQuery = databaseRef.child("Cab_Venda")
                        .child(currentUser.getUid())
                        .child(saleUid);

                saleHeaderListener = saleHeaderQuery.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        showMessage("Ops, um erro :(",
                                "Ocorreu um erro ao tentar obser o cabeçalho da venda:\n\n" + error.getMessage(),
                                "Ok!");
                        if(progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {

                        //Cabeçalho da Compra (resgatando todas as informações dele)
                        Cabecalho_Venda cabecalho = snapshot.getValue(Cabecalho_Venda.class);
                        // An absent or deleted header leaves saleHeader and the views as they
                        // were, and only closes the dialog.
                        if(cabecalho == null) {
                            if(progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            return;
                        }
                        saleHeader = cabecalho;

                        clientNameText.setText(saleHeader.getCliente());
                        // The sale number shown is the header's ordenacao value.
                        saleNumberText.setText(String.valueOf(saleHeader.getOrdenacao()));
                        saleTotalText.setText(formatCurrency(saleHeader.getTotal()));

                        //Verificar se existe observações dentro do cabeçalho da venda
                        if(saleHeader.getObs() != null && ! saleHeader.getObs().equals("")) {

                            //Colocar o ícone de observado pois o mesmo possui
                            obsIconView.setImageResource(R.mipmap.obs_sim);

                        } else {
                            //Colocar o ícone para informar que ele não possui observações
                            obsIconView.setImageResource(R.mipmap.obs_nao);
                        }

                        //Fechar o Progress Dialog
                        if(progressDialog != null) {
                            progressDialog.dismiss();
                        }

                    }
                });

            }
        };

        Thread processar = new Thread(sale_header);
        processar.start();

    }//Fim do MÉTODO loadSaleHeader

    /**
     * Hands the employee uid to VendendoLoadFuncionarioTask on a new thread, with the progress
     * dialog; this method does not set employee itself.
     */
    private void loadEmployee(String uidFunc) {

        final ProgressDialog progressDialog = ProgressDialog.show(
                Vendendo.this,
                "Aguarde...",
                "Obtendo dados do funcionário...",
                false,
                true
        );
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();

        VendendoLoadFuncionarioTask loadFuncionarioTask = new VendendoLoadFuncionarioTask(
                Vendendo.this,
                uidFunc,
                progressDialog
        );

        Thread processar = new Thread(loadFuncionarioTask);
        processar.start();

    }//Fim do MÉTODO loadEmployee

    /**
     * Fetches the product behind a cart line through LoadProdutoTask, which receives the line, the
     * options dialog and the progress dialog.
     */
    private void loadProductInfo(Detalhe_Venda detalheVenda, Dialog dialogEvent) {

        //Processo para obter os dados do produto
        final ProgressDialog progressDialog = ProgressDialog.show(
                Vendendo.this,
                "Aguarde...",
                "Obtendo informações do produto...",
                false,
                true
        );
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();

        LoadProdutoTask loadProdutoTask = new LoadProdutoTask(
                    Vendendo.this,
                    detalheVenda,
                    dialogEvent,
                    progressDialog
        );

        Thread processar = new Thread(loadProdutoTask);
        processar.start();

    }////FIM do MÉTODO loadProductInfo

    /**
     * Returns true only when the description is non-empty, at most 120 characters long, and the
     * price parses. Any value Double.parseDouble accepts passes, including zero and negatives, and
     * a description made only of spaces counts as non-empty.
     */
    boolean validateService(EditText editText, EditText editText2) {

        boolean valido = false;

        if(editText.getText().toString().equals("")) {
            showMessage("Ops, favor corrigir!",
                    "Não podemos continuar, você deve informar a descrição do serviço prestado!",
                    "ok, vou verificar!");
        } else {

            if(editText.length() >= 121) {
                showMessage("Ops, favor corrigir!",
                        "Não podemos continuar, pois o limite de caracteres para a decrição do serviço prestado é de 120.\n\nDica: Você pode dividir a descrição, adicionando um novo serviço",
                        "ok, vou verificar!");
            } else {

                //Verificar se o valor do serviço está correto...
                if(!isNumeric(editText2.getText().toString())) {
                    showMessage("Ops, favor corrigir!",
                            "Favor verificar valor do serviço, ele é inválido!",
                            "Ok, vou verificar!");
                } else {
                    return true;
                }

            }

        }

        return false;

    }//Fim do MÉTODO validateService

    /**
     * Device-local date as a two-digit day, a two-digit month and a four-digit year, joined by
     * dashes; the format stored in history entries.
     */
    public String currentDate() {

        long date = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        String dateString = sdf.format(date);

        return dateString;

    }

    /**
     * Local time in 24-hour HH:mm:ss, for example 14:07:09. The Calendar step yields the same
     * instant as the Date it was set from.
     */
    public String currentTime() {

        DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date();

        Calendar c = Calendar.getInstance();
        c.setTime(date);

        return dateFormat.format(c.getTime());

    }

    /**
     * Binds the cart list and routes a tapped line by tipo_item: PRODUTO opens the product
     * options, DESCONTO the discount options and SERVICO the service options; any other type does
     * nothing. selectedCartItem is set first, because the EDITAR paths read it.
     */
    public void showCartItems(List lista) {

        DetalheVendaAdapter adapter = new DetalheVendaAdapter(Vendendo.this, lista);
        cartListView.setAdapter(adapter);

        //Ouvinte da activity.
        cartListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long idLinha) {

                Detalhe_Venda detalheVenda = new Detalhe_Venda();
                detalheVenda = (Detalhe_Venda) parent.getItemAtPosition(position);
                selectedCartItem = detalheVenda;

                //Discriminar o tipo de item que foi selecionado e abrir as opções do mesmo...
                if(detalheVenda.getTipo_item().equals("PRODUTO")) {

                    //Abrir as opções do produto (editar ou excluir da lista)
                    showCartProductOptions(detalheVenda);

                }

                if(detalheVenda.getTipo_item().equals("DESCONTO")) {

                    //Abrir as opções do desconto
                    showDiscountOptions(detalheVenda);

                }

                if(detalheVenda.getTipo_item().equals("SERVICO")) {

                    //Editar o item do serviço...
                    showServiceOptions(detalheVenda);

                }

            }
        });

        // Restores the scroll state that the cart listener saved before the rebuild.
        restoreCartListState(cartListView);

    }//Fim do MÉTODO showCartItems

    /**
     * Shows the brand count and list. A pick stores selectedBrand, writes its name into the search
     * dialog, closes the picker and runs filterProducts on the search dialog.
     */
    public void showBrands(List marcas, Dialog dialogEvent, Dialog parentDialog) {
        //Mostrar a quantidade de marcas listadas...
        TextView cpListMarc_Qtd = (TextView) dialogEvent.findViewById(R.id.cpListMarc_Qtd);
        cpListMarc_Qtd.setText(String.valueOf(marcas.size()));

        MarcaAdapter adapter = new MarcaAdapter(Vendendo.this, marcas);
        ListView listView = (ListView) dialogEvent.findViewById(R.id.listListMarc_Lista);
        listView.setAdapter(adapter);

        //Ouvinte da activity.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long idLinha) {

                Marcas objeto = new Marcas();
                objeto = (Marcas) parent.getItemAtPosition(position);

                //Atualizar a marca do produto...
                selectedBrand = objeto;

                //Atualizar os dados da Dialog pai...
                TextView cpPesProdVend_Marca = (TextView) parentDialog.findViewById(R.id.cpPesProdVend_Marca);
                cpPesProdVend_Marca.setText(selectedBrand.getMarca());

                //Fechar a janela das marcas
                dialogEvent.dismiss();

                //Agora é hora de filtrar...
                filterProducts(parentDialog);

            }
        });

        restoreProductListState((ListView) dialogEvent.findViewById(R.id.listListMarc_Lista));

    }//Fim do MÉTODO showBrands

    /**
     * The list's state is saved before the new adapter replaces its contents and restored right
     * after, so the scroll position survives a new search. A pick copies the observation text into
     * the observation dialog and closes the list.
     */
    public void showObservations(List obsList, Dialog eventDialog, Dialog parentDialog) {

        ObservacoesAdapter adapter = new ObservacoesAdapter(Vendendo.this, obsList);
        ListView listListObs_Lista = (ListView) eventDialog.findViewById(R.id.listListObs_Lista);

        //Salvar o estado atual da ListView
        saveProductListState(listListObs_Lista);

        listListObs_Lista.setAdapter(adapter);

        //Ouvinte da activity.
        listListObs_Lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long idLinha) {

                Observacoes observacoes = new Observacoes();
                //Colocar a observação no campo aonde está o EditText...
                observacoes = (Observacoes) parent.getItemAtPosition(position);

                EditText cpAddObsVend_Obs = (EditText) parentDialog.findViewById(R.id.cpAddObsVend_Obs);
                cpAddObsVend_Obs.setText(observacoes.getObs());

                //Fechar a janela das observações
                eventDialog.dismiss();

            }
        });

        restoreProductListState((ListView) eventDialog.findViewById(R.id.listListObs_Lista));

    }////FIM do MÉTODO showObservations

    /**
     * The main product list. A tap makes the product selectedProduct and opens the add dialog in
     * NOVO mode.
     */
    public void showProducts(List produtos) {
        ProdutoVendaAdapter adapter = new ProdutoVendaAdapter(Vendendo.this, produtos);
        productListView.setAdapter(adapter);

        //Ouvinte da activity.
        productListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long idLinha) {

                //Preparando objeto da seleção do produto...
                selectedProduct = new Produtos();

                //Colocar o objeto selecionado no produto atual...
                selectedProduct = (Produtos) parent.getItemAtPosition(position);

                //Mostrar o Layout para poder calcularmos o produto de acordo com o valor do desconto e acréscimos...
                showAddProductDialog(selectedProduct, "NOVO");

            }
        });

        // Reads obsListState, which the product listener saved from productListView.
        restoreProductListStateView(productListView);

    }//Fim do MÉTODO showProducts

    //Listar lista de produtos com base no filtro avançado...
    public void showFilteredProducts(List filteredList, Dialog eventDialog) {
        // Used both for the first unfiltered list and for filterProducts results. A tap opens the
        // add dialog in NOVO mode and closes the search dialog.
        Log.i("AVISOS", "Montar lista avançado: " + filteredList.size());
        //Mostrar a quantidade de produtos atualizado na listagem...
        TextView cpPesProdVend_QtdList = (TextView) eventDialog.findViewById(R.id.cpPesProdVend_QtdList);
        cpPesProdVend_QtdList.setText(String.valueOf(filteredList.size()));

        ProdutoVendaAdapter adapter = new ProdutoVendaAdapter(Vendendo.this, filteredList);
        ListView listPesProdVend_Lista = (ListView) eventDialog.findViewById(R.id.listPesProdVend_Lista);
        listPesProdVend_Lista.setAdapter(adapter);

        //Ouvinte da activity.
        listPesProdVend_Lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long idLinha) {

                //Preparando objeto da seleção do produto...
                selectedProduct = new Produtos();

                //Colocar o objeto selecionado no produto atual...
                selectedProduct = (Produtos) parent.getItemAtPosition(position);

                //Mostrar o Layout para poder calcularmos o produto de acordo com o valor do desconto e acréscimos...
                showAddProductDialog(selectedProduct, "NOVO");

                //Fechar a janela de pesquisa
                eventDialog.dismiss();

            }
        });

        restoreProductListState((ListView) eventDialog.findViewById(R.id.listPesProdVend_Lista));

    }//Fim do MÉTODO showFilteredProducts

    /**
     * Shows the size count and list. A pick stores selectedSize, writes its tam into the search
     * dialog, closes the picker and runs filterProducts on the search dialog.
     */
    public void showSizes(List listaTamanhos, Dialog eventDialog, Dialog parentDialog) {
        //Mostrar a quantidade de tamanhos atualizado na listagem...
        TextView cpListgrad_Qtd = (TextView) eventDialog.findViewById(R.id.cpListgrad_Qtd);
        cpListgrad_Qtd.setText(String.valueOf(listaTamanhos.size()));

        TamanhoAdapter adapter = new TamanhoAdapter(Vendendo.this, listaTamanhos);
        ListView listView = (ListView) eventDialog.findViewById(R.id.listListgrad_Lista);
        listView.setAdapter(adapter);

        //Ouvinte da activity.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long idLinha) {

                Tamanhos objeto = new Tamanhos();
                objeto = (Tamanhos) parent.getItemAtPosition(position);

                //Atualizar a grade de tamanho do produto...
                selectedSize = objeto;

                //Atualizar os dados da Dialog pai...
                TextView cpPesProdVend_Tam = (TextView) parentDialog.findViewById(R.id.cpPesProdVend_Tam);
                cpPesProdVend_Tam.setText(selectedSize.getTam());

                //Fechar a janela dos tamanhos
                eventDialog.dismiss();

                //Agora é hora de filtrar...
                filterProducts(parentDialog);

            }
        });

        restoreProductListState((ListView) eventDialog.findViewById(R.id.listListgrad_Lista));

    }//Fim do MÉTODO showSizes

    /**
     * Writes productListState, the value restoreProductListState reapplies to the dialog lists.
     */
    final void saveProductListState(ListView listView) {
        productListState = listView.onSaveInstanceState();
    }

    /**
     * Writes obsListState, the value restoreProductListStateView reapplies to productListView.
     */
    public void saveProductListStateView(ListView listView) {
        obsListState = listView.onSaveInstanceState();
    }

    /**
     * Skips the restore when nothing was saved yet, as on the first cart load.
     */
    public void restoreCartListState(ListView listView) {
        if (cartListState != null) {
            listView.onRestoreInstanceState(cartListState);
        }
    }

    public void restoreProductListStateView(ListView listView) {
        if (obsListState != null) {
            listView.onRestoreInstanceState(obsListState);
        }
    }

    /**
     * parseActivityResult returns null for results that did not come from the ZXing scanner, and
     * those go to super. A scan puts the code in productSearchField, whose TextWatcher then runs
     * searchProducts. A cancelled scan only shows a message.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        if(scanResult != null) {

            if(scanResult.getContents() == null) {
                showMessage("Leitura Cancelada!",
                        "Você cancelou a leitura do código.",
                        "Ok");
            } else {
                //Colocar a resposta do código de barras na busca do produto...
                String codBarra = scanResult.getContents();
                productSearchField.setText(codBarra);
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }//FIM do MÉTODO onActivityResult

    /**
     * super.onBackPressed runs first and finishes the screen. The persistent listeners are then
     * detached, so their callbacks stop writing into this activity's lists and views. Only queries
     * that were created are detached.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        //Destruir os listeners...
        if(saleHeaderQuery != null) {
            saleHeaderQuery.removeEventListener(saleHeaderListener);
            Log.i("AVISOS","Destruiu o listener Cab_Venda");
        }

        if(productsQuery != null) {
            productsQuery.removeEventListener(productsListener);
            Log.i("AVISOS","Destruiu o listener Produtos");
        }

        if(cartQuery != null) {
            cartQuery.removeEventListener(cartListener);
            Log.i("AVISOS","Destruiu o listener Carrinho");
        }

        if(sizesQuery != null) {
            sizesQuery.removeEventListener(sizesListener);
            Log.i("AVISOS","Destruiu o listener Tamanhos");
        }

        if(brandsQuery != null) {
            brandsQuery.removeEventListener(brandsListener);
            Log.i("AVISOS","Destruiu o listener marcas");
        }

        if(obsQuery != null) {
            obsQuery.removeEventListener(obsListener);
            Log.i("AVISOS","Destruiu o listener Observações");
        }

    }//FIm do MÉTODO onBackPressed

    /**
     * Views are bound before initSale, because the listeners it starts write into them. The click
     * and text listeners are attached afterwards.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //Ocultar a barra de ação
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vendendo);

        //Manter o teclado oculto ao abrir a tela
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //Amarar os elementos da tela na classe
        clientNameText = (TextView) findViewById(R.id.campoVender_Cli);
        saleNumberText = (TextView) findViewById(R.id.cpVender_NumVenda);
        saleTotalText = (TextView) findViewById(R.id.campoVender_Total);

        //EditText e ImageView
        productSearchField = (EditText) findViewById(R.id.campoVender_PesProd);
        productSearchButton = (ImageView) findViewById(R.id.imgVender_PesProd);
        expandCartButton = (ImageView) findViewById(R.id.btnExpandirListCarrinho);
        barcodeButton = (ImageView) findViewById(R.id.imgVender_PesCodBar);
        obsIconView = (ImageView) findViewById(R.id.imgListAddObs);

        //ListView
        productListView = (ListView) findViewById(R.id.listVender_Produtos);
        cartListView = (ListView) findViewById(R.id.listVender_Carrinho);

        //LinearLayout
        cartWarningLayout = (LinearLayout) findViewById(R.id.layAvisoAddProdCarrinho);
        finishButton = (Button) findViewById(R.id.btnVender_Finalizar);
        productListLayout = (LinearLayout) findViewById(R.id.layoutListProd);
        cartLayout = (LinearLayout) findViewById(R.id.layoutListCarrinho);
        addServiceLayout = (LinearLayout) findViewById(R.id.layoutListAddService);
        advancedFilterLayout = (LinearLayout) findViewById(R.id.layVender_FiltAvan);
        addObsLayout = (LinearLayout) findViewById(R.id.layoutListAddObs);

        //Iniciar a venda
        initSale();

        // The search button and live typing both uppercase the text before calling searchProducts.
        productSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Pesquisar os produtos...
                searchProducts(productSearchField.getText().toString().toUpperCase());

            }
        });

        //Pesquisar os produtos...
        productSearchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                //Pesquisar os produtos conforme o texto digitado...
                searchProducts(productSearchField.getText().toString().toUpperCase());

            }
        });

        //Ouvinte
        finishButton.setOnClickListener(new View.OnClickListener() {
            // Finalizing always asks first; processSale runs only from the confirmation's yes
            // button.
            @Override
            public void onClick(View v) {
                //Confirmar a finalização da venda
                showConfirmFinalize(
                        "Confirma isto?",
                        "Você confirma a finalização desta venda?",
                        "Sim, vamos finalizar",
                        "Não, espere!"
                );
            }
        });

        //Ouvinte para expandir somente a lista do carrinho de compras...
        expandCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The weights 0.5 and 1.5 are shared out against the sibling layouts of the same
                // LinearLayout, and setMargins takes pixels, not dp.
                LinearLayout.LayoutParams param = null;

                //Maximizar o tamanho do carrinho vs tamanho da lista de produtos
                if(cartExpanded == false) {
                    param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.5f);
                    cartLayout.setLayoutParams(param);
                    cartExpanded = true;
                } else {
                    param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.5f);
                    param.setMargins(50,30,50,30);
                    cartLayout.setLayoutParams(param);
                    cartExpanded = false;
                }

            }
        });

        //Ouvintes do código de barras...
        barcodeButton.setOnClickListener(new View.OnClickListener() {
            // Without the camera permission the explanation dialog comes first; with it, the
            // scanner opens at once.
            @Override
            public void onClick(View v) {

                //Abrir a câmera e retornar o valor para a TextView do campo pesquisa da ListView do produto
                if(ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                    //Mostrar os termos e condições abaixo...
                    showCameraPermissionDialog();

                } else { openBarcodeScanner();}

            }
        });

        //Ouvinte do adicionar serviço
        addServiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddServiceDialog();
            }
        });

        //Ouvinte do filtro avançado
        advancedFilterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProductSearchDialog();
            }
        });

        //Ouvinte para adicionar observações
        addObsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Mostrar a janela de observações da venda
                showObservationDialog();
            }
        });

    }//FIm do MÉTODO onCreate

    /**
     * The same detaching as in onBackPressed, so the listeners are also removed when the activity
     * ends some other way.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        //Destruir os listeners...
        if(saleHeaderQuery != null) {
            saleHeaderQuery.removeEventListener(saleHeaderListener);
            Log.i("AVISOS","Destruiu o listener Cab_Venda");
        }

        if(productsQuery != null) {
            productsQuery.removeEventListener(productsListener);
            Log.i("AVISOS","Destruiu o listener Produtos");
        }

        if(cartQuery != null) {
            cartQuery.removeEventListener(cartListener);
            Log.i("AVISOS","Destruiu o listener Carrinho");
        }

        if(sizesQuery != null) {
            sizesQuery.removeEventListener(sizesListener);
            Log.i("AVISOS","Destruiu o listener Tamanhos");

        }

        if(brandsQuery != null) {
            brandsQuery.removeEventListener(brandsListener);
            Log.i("AVISOS","Destruiu o listener marcas");
        }

        if(obsQuery != null) {
            obsQuery.removeEventListener(obsListener);
            Log.i("AVISOS","Destruiu o listener Observações");
        }

    }//Fim do Método onDestroy

    /**
     * Only code 129 is handled, the code used by both permission requests in this class. The
     * scanner opens when CAMERA appears among the granted results; a denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if(requestCode == 129) {

            for(int x = 0; x < permissions.length; x++) {
                if(permissions[x].equalsIgnoreCase(Manifest.permission.CAMERA) && grantResults[x] == PackageManager.PERMISSION_GRANTED) {

                    //Abrir o leitor de código de barras
                    openBarcodeScanner();

                }
            }

        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

}
