/*
 * Shows one sale's shopping cart with client name, total and item list, and lets the user remove
 * an item. Loading runs as a chain: onCreate calls initData, which for a signed-in user with
 * intent extras calls loadSaleHeader; once the header arrives, loadCartTotal and loadCartItems
 * run. Each header, total and item load opens a non-cancelable progress dialog and starts a thread
 * that attaches a one-shot database listener, and that listener closes the dialog. Tapping a row
 * opens item options, then a confirmation; a successful delete reloads the screen and calls
 * updateProductStock. The listener classes read this activity's package-visible fields directly.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;

import app.adapter.CartItemAdapter;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

import java.text.NumberFormat;
import java.util.List;

import com.google.firebase.FirebaseApp;

import rodsoftware.br.com.fenvovan.R;

import com.google.firebase.appcheck.FirebaseAppCheck;

public class ConsultarCarrinho extends AppCompatActivity {

    /**
     * Root reference and signed-in user; the tasks build every Det_Venda and Cab_Venda path from
     * databaseRef plus currentUser's uid.
     */
    FirebaseDatabase database;
    DatabaseReference databaseRef;
    private FirebaseAuth auth;
    FirebaseUser currentUser;
    /**
     * Key of the sale being shown, read from the UID_Cab_Venda intent extra; it stays null when
     * the intent has no extras.
     */
    String saleUid;
    TextView clientView;
    TextView totalView;
    ListView itemsListView;
    Button backButton;

    /**
     * Scroll state saved before each list refresh: index of the first visible row and its top edge
     * in pixels, which is negative when that row is partly scrolled off.
     */
    private int firstVisiblePosition = 0;
    private int firstVisibleOffset = 0;

    private void initData() {
        // Firebase and its App Check provider are set up before the database and auth instances
        // are requested.
        FirebaseApp.initializeApp(this);
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        database = FirebaseDatabase.getInstance();
        databaseRef = database.getReference();

        auth = FirebaseAuth.getInstance();
        currentUser = auth.getCurrentUser();

        // Without a signed-in user there is no uid to build paths with, so the screen sends the
        // user to Login and closes itself.
        if (currentUser == null) {
            Toast.makeText(getApplicationContext(), "Faça login primeiro", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();
        } else {
            Bundle extras = getIntent().getExtras();

            // With no extras nothing is loaded and the views keep their layout defaults.
            if (extras != null) {
                saleUid = extras.getString("UID_Cab_Venda");
                loadSaleHeader(saleUid);
            }
        }
    }

    /**
     * quantity is handed unchanged to ConsultarCarrinhoStockUpdateTask; the delete flow passes the
     * removed item's quantity negated, so 3 units arrive as -3.
     */
    final void updateProductStock(String productUid,  Double quantity) {
        ProgressDialog progressDialog = ProgressDialog.show(
                this,
                "Aguarde...",
                "Procurando prodito para editar o estoque...",
                false,
                true);

        // ProgressDialog.show above already displays the dialog as cancelable;
        // setCancelable(false) then blocks the back key so only a completion callback can close
        // it.
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();
        new Thread(new ConsultarCarrinhoStockUpdateTask(this, productUid, quantity, progressDialog)).start();
    }

    /**
     * Entry point of the load chain; the header listener starts loadCartTotal and loadCartItems
     * only after it finds the header.
     */
    final void loadSaleHeader(String uidSale) {
        ProgressDialog progressDialog = ProgressDialog.show(
                this,
                "Aguarde...",
                "Procurando dados do início da venda",
                false,
                true);

        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();
        new Thread(new LoadSaleHeaderTask(this, uidSale, progressDialog)).start();
    }

    /**
     * filter is upper-cased and must appear inside an item's produto text as written; an empty
     * string shows every item.
     */
    final void loadCartItems(String filter) {
        ProgressDialog progressDialog = ProgressDialog.show(
                this,
                "Aguarde...",
                "Procurando produtos no carrinho de compras...",
                false,
                true);

        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();
        new Thread(new CartItemsTask(this, filter, progressDialog)).start();
    }

    /**
     * The total shown after this replaces the header's stored total with the sum of the items'
     * valor_total values.
     */
    final void loadCartTotal() {
        ProgressDialog progressDialog = ProgressDialog.show(
                this,
                "Aguarde...",
                "Verificando o total da compra...",
                false,
                true);

        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();
        new Thread(new CartTotalTask(this, progressDialog)).start();
    }

    /**
     * Builds the yes/no box for deleting item; the No button only closes this box, while Yes hands
     * item, itemOptionsDialog and this box to DeleteItemClickListener so it can delete and close
     * them.
     */
    private void showConfirmDialog(
            final Detalhe_Venda item,
            String titleMsg,
            String bodyMsg,
            String yesMsg,
            String noMsg,
            final Dialog itemOptionsDialog) {

        final Dialog msgConfirmationBox = new Dialog(this);
        msgConfirmationBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
        msgConfirmationBox.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        msgConfirmationBox.setContentView(R.layout.custom_msg_sim_nao);
        // Not cancelable, so the user must pick one of the two buttons.
        msgConfirmationBox.setCancelable(false);

        LinearLayout btnNoMsgConfirmation = msgConfirmationBox.findViewById(R.id.layoutMsgSimNao_Nao);
        LinearLayout btnYesMsgConfirmation = msgConfirmationBox.findViewById(R.id.layoutMsgSimNao_Sim);
        TextView tvTitleMsgConfirmation = msgConfirmationBox.findViewById(R.id.campoMsgSimNao_Titulo);
        TextView tvBodyMsgConfirmation = msgConfirmationBox.findViewById(R.id.campoMsgSimNao_Msg);
        TextView tvYesMsgConfirmation = msgConfirmationBox.findViewById(R.id.campoMsgSimNao_Sim);
        TextView tvNoMsgConfirmation = msgConfirmationBox.findViewById(R.id.campoMsgSimNao_Nao);

        tvTitleMsgConfirmation.setText(titleMsg);
        tvBodyMsgConfirmation.setText(bodyMsg);
        tvYesMsgConfirmation.setText(yesMsg);
        tvNoMsgConfirmation.setText(noMsg);

        btnNoMsgConfirmation.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        msgConfirmationBox.dismiss();
                    }
                }
        );

        btnYesMsgConfirmation.setOnClickListener(new DeleteItemClickListener(this, item, itemOptionsDialog, msgConfirmationBox));
        msgConfirmationBox.show();
    }

    /**
     * Single-button message box; it cannot be dismissed except by its button, which only closes
     * it.
     */
    final void showWarningDialog(String title, String message, String messageButton) {
        final Dialog msgBox = new Dialog(this);
        msgBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
        msgBox.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        msgBox.setContentView(R.layout.custom_msg_aviso);
        msgBox.setCancelable(false);

        LinearLayout btnOkMsg = msgBox.findViewById(R.id.layoutMsgAviso_OK);
        TextView tvTitleMsg = msgBox.findViewById(R.id.campoMsgAviso_Titulo);
        TextView tvBodyMsg = msgBox.findViewById(R.id.campoMsgAviso_Msg);
        TextView tvButtonMsg = msgBox.findViewById(R.id.campoMsgAviso_MsgButton);

        tvTitleMsg.setText(title);
        tvBodyMsg.setText(message);
        tvButtonMsg.setText(messageButton);

        btnOkMsg.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        msgBox.dismiss();
                    }
                }
        );

        msgBox.show();
    }

    /**
     * Pop-up for a tapped row showing product, unit value, quantity, line total and discount; it
     * can be closed with the back key, and its delete area opens the confirmation.
     */
    private void showItemOptions(final Detalhe_Venda item) {
        final Dialog itemOptionsBox = new Dialog(this);
        itemOptionsBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
        itemOptionsBox.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        itemOptionsBox.setContentView(R.layout.custom_op_produto_carrinho);
        itemOptionsBox.setCancelable(true);

        TextView tvPopUpProdCartItemProd = itemOptionsBox.findViewById(R.id.campoOpCarr_Prod);
        TextView tvPopUpProdCartItemUni = itemOptionsBox.findViewById(R.id.campoOpCarr_Unit);
        TextView tvPopUpProdCartItemQtd = itemOptionsBox.findViewById(R.id.campoOpCarr_Qtd);
        TextView tvPopUpProdCartItemTotal = itemOptionsBox.findViewById(R.id.campoOpCarr_Total);
        TextView tvPopUpProdCartItemDesc = itemOptionsBox.findViewById(R.id.campoOpCarr_Desc);
        LinearLayout layoutMsgConfirm = itemOptionsBox.findViewById(R.id.layoutOpCarr_Delet);

        tvPopUpProdCartItemProd.setText(item.getProduto());
        tvPopUpProdCartItemUni.setText(formatCurrency(item.getValor_uni()));
        tvPopUpProdCartItemQtd.setText(item.getQuantidade().toString());
        tvPopUpProdCartItemTotal.setText(formatCurrency(item.getValor_total()));
        tvPopUpProdCartItemDesc.setText(formatCurrency(item.getDesconto()));

        layoutMsgConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // itemOptionsBox is passed on so a successful delete can close it as well.
                showConfirmDialog(
                        item,
                        "Tem certeza?",
                        "Você realmente deseja excluir o item:\n\n" +
                                item.getProduto() +
                                "\n\nDo carrinho de compras do cliente?",
                        "Sim, pode remover",
                        "Não, espere!",
                        itemOptionsBox);
            }
        });

        itemOptionsBox.show();
    }

    /**
     * Formats with the device's default locale, so the currency symbol and separators follow the
     * phone settings.
     */
    public String formatCurrency(Double value) {
        return NumberFormat.getCurrencyInstance().format(value);
    }

    /**
     * Rebuilds the adapter on every call; the scroll position is saved before and restored after
     * so a refresh does not jump back to the top.
     */
    public void showItems(List cartItems){
        saveScrollPosition();
        CartItemAdapter cartItemAdapter = new CartItemAdapter(this, cartItems);
        itemsListView.setAdapter(cartItemAdapter);
        itemsListView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        Detalhe_Venda item = new Detalhe_Venda();
                        // The row's item comes from the adapter by position, so it matches the
                        // list passed in cartItems.
                        item = (Detalhe_Venda)adapterView.getItemAtPosition(i);
                        showItemOptions(item);
                    }
                }
        );
        restoreScrollPosition();
    }

    /**
     * On an empty or not yet laid out list getChildAt(0) is null and the offset falls back to 0.
     */
    public void saveScrollPosition(){
        this.firstVisiblePosition = itemsListView.getFirstVisiblePosition();
        View firstVisibleItem = itemsListView.getChildAt(0);
        this.firstVisibleOffset = (firstVisibleItem == null) ? 0 : firstVisibleItem.getTop();
    }

    public void restoreScrollPosition(){
        // Example: position 5 with offset -20 puts row 5 twenty pixels above the list's top edge,
        // as it was before the refresh.
        itemsListView.setSelectionFromTop(this.firstVisiblePosition, this.firstVisibleOffset);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultar_carrinho);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //Referência aos componentes da tela
        clientView = findViewById(R.id.campoDetCarrinho_Cli);
        totalView = findViewById(R.id.campoDetCarrinho_Total);
        itemsListView = findViewById(R.id.listDetCarrinho_Produtos);
        backButton = findViewById(R.id.btnDetCarrinho_Voltar);

        // Called after the view lookups because the loads it starts write into clientView,
        // totalView and itemsListView.
        initData();

        //Evento botão voltar
        backButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                }
        );
    }
}
