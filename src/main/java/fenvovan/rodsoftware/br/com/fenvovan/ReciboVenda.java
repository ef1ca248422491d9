/*
 * Shows one sale: its header with status, date, seller and totals, the customer, and the item
 * list. It also offers actions to share a text receipt, receive a payment, apply a discount, split
 * into installments, add notes and reopen the sale for editing. onCreate binds the views, then
 * initSession checks the signed-in user and reads the sale and employee uids from the intent. Each
 * load opens a progress dialog and starts a worker thread that only attaches a database listener.
 * Helper task and listener classes keep their own state and write back into this activity's
 * package-private views and fields. The header listener stays attached until back navigation or
 * destruction.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Funcionarios;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import app.adapter.DetalheVendaAdapter;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.FirebaseApp;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import rodsoftware.br.com.fenvovan.R;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReciboVenda extends AppCompatActivity {


    /**
     * Both are set from the intent extras in initSession. saleUid is the key of the sale under
     * Cab_Venda and Det_Venda for the signed-in user.
     */
    String saleUid, employeeUid;
    private FirebaseAuth auth;
    /**
     * Every database path used here is scoped under this user's uid.
     */
    FirebaseUser currentUser;
    FirebaseDatabase database;
    /**
     * Root reference that the helper tasks build their paths from.
     */
    DatabaseReference databaseRef;
    /**
     * Written by SaleLoadTask and kept here because the header listener stays attached. It is
     * removed in onBackPressed and onDestroy.
     */
    Query saleListenerRef;
    ValueEventListener saleListener;




    /**
     * Package-private so the listener classes can write into them directly.
     */
    TextView clientNameText, statusText, dateTimeText, sellerText, userSellerText, remainingText, totalText;
    LinearLayout shareLayout, receiveLayout, statusBarLayout, receiptLayout, discountLayout, installmentLayout,
        deliveryLayout, editLayout, thermalReceiptLayout, obsLayout;
    ImageView statusImage;
    ListView productList;

    /**
     * Replaced by the loaded profile in loadEmployeeProfile.
     */
    Funcionarios employee = new Funcionarios();
    /**
     * Starts as an empty header and is replaced by SaleLoadListener on each delivery. The action
     * buttons read restante and uid from it.
     */
    Cabecalho_Venda saleHeader = new Cabecalho_Venda();


    /**
     * List scroll state, captured before the adapter is replaced and applied again afterwards.
     */
    private int scrollPosition = 0, scrollOffset = 0;

    /**
     * Shows a yes/no prompt that only its buttons can close. Yes closes it and runs the database
     * checks in checkSaleEditable, and no just closes it.
     */
    private void showConfirmEditDialog(Cabecalho_Venda sale) {

        Dialog d = new Dialog(ReciboVenda.this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.custom_confirm_edit_venda);
        d.setCancelable(false);

        LinearLayout layoutSim, layoutNao;

        layoutSim = (LinearLayout) d.findViewById(R.id.layConfEditVend_Sim);
        layoutNao = (LinearLayout) d.findViewById(R.id.layConfEditVend_Nao);

        layoutNao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });

        layoutSim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                checkSaleEditable(sale);
            }
        });

        d.show();

    }

    /**
     * Shows a discount item's name and stored value. Its delete button asks for confirmation
     * through showYesNoDialog and passes this dialog along so both can be closed together.
     */
    private void showItemDiscountDialog(Detalhe_Venda detail) {

        Dialog d = new Dialog(ReciboVenda.this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.custom_op_desconto_carrinho);
        d.setCancelable(true);
        d.show();

        TextView nameText, valueText;
        LinearLayout deleteLayout;

        nameText = (TextView) d.findViewById(R.id.campoOpDescCar_Descricao);
        valueText = (TextView) d.findViewById(R.id.campoOpDescCar_Valor);
        deleteLayout = (LinearLayout) d.findViewById(R.id.layoutOpDescCar_Delet);

        nameText.setText(detail.getProduto());
        valueText.setText(formatCurrency(detail.getValor_total()));

        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showYesNoDialog(detail, "Remover o desconto?", "Você realmente confirma a remoção do desconto selecionado?", "Sim, pode remover!",
                        "Não, espere!", d);

            }
        });

    }

    /**
     * Generic confirmation dialog. type1 to type4 are the title, the message and the two button
     * labels. Yes closes this dialog and the parent dialog, then removes the given discount item.
     */
    private void showYesNoDialog(Detalhe_Venda detail, String type1, String type2, String type3, String type4, Dialog dial) {

        Dialog d = new Dialog(ReciboVenda.this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.custom_msg_sim_nao);
        d.setCancelable(true);
        d.show();

        LinearLayout layoutNao, layoutSim;
        TextView titulo, msg, msgBtnSim, msgBtnNao;

        layoutNao = (LinearLayout) d.findViewById(R.id.layoutMsgSimNao_Nao);
        layoutSim = (LinearLayout) d.findViewById(R.id.layoutMsgSimNao_Sim);

        titulo = (TextView) d.findViewById(R.id.campoMsgSimNao_Titulo);
        msg = (TextView) d.findViewById(R.id.campoMsgSimNao_Msg);
        msgBtnSim = (TextView) d.findViewById(R.id.campoMsgSimNao_Sim);
        msgBtnNao = (TextView) d.findViewById(R.id.campoMsgSimNao_Nao);

        titulo.setText(type1);
        msg.setText(type2);
        msgBtnSim.setText(type3);
        msgBtnNao.setText(type4);

        layoutNao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });

        layoutSim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                dial.dismiss();
                // Both dialogs are closed first, and removeDiscount then shows its own progress
                // dialog.
                removeDiscount(detail);
            }
        });

    }

    /**
     * Must run after the views are bound in onCreate, because it may hide receiveLayout. Without a
     * signed-in user it opens Login and finishes, and with no extras nothing is loaded.
     */
    private void initSession() {

        FirebaseApp.initializeApp(ReciboVenda.this);
        // The App Check provider is installed before the database instance is obtained and used
        // below.
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        database = FirebaseDatabase.getInstance();
        databaseRef = database.getReference();

        auth = FirebaseAuth.getInstance();
        currentUser = auth.getCurrentUser();

        if (currentUser == null) {
            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();
        } else {

            Bundle extra = getIntent().getExtras();

            if (extra != null) {

                saleUid = extra.getString("UID_Cab_Venda");
                employeeUid = extra.getString("UID_Funcionario");

                // Any employee uid other than the literal Administrador starts with the receive
                // button hidden, and loadEmployeeProfile shows it again only if the profile allows
                // receiving. UID_Funcionario must be in the extras, because it is dereferenced
                // here.
                if (!employeeUid.equalsIgnoreCase("Administrador")) {
                    receiveLayout.setVisibility(View.GONE);
                    loadEmployeeProfile(employeeUid);
                }

                // The header load runs for every user, and its listener in turn loads the customer
                // and the items.
                loadSale();

            }

        }

    }


    /**
     * Linear scan that stops at the first item whose tipo_item equals type exactly. An empty list
     * gives false, and every element must be a Detalhe_Venda.
     */
    final boolean containsItemType(List cartlist, String type) {
        boolean exist = false;
        for (int i = 0; i < cartlist.size(); i++) {
            if (((Detalhe_Venda)cartlist.get(i)).getTipo_item().equals(type)) {
                int r = cartlist.size();
                exist = true;
                break;
            }
        }

        return exist;

    }

    /**
     * Opens a progress dialog and starts SaleLoadTask on a new thread. The thread only attaches
     * the listener, and SaleLoadListener closes the dialog when data or an error arrives.
     */
    private void loadSale() {

        ProgressDialog loading = ProgressDialog.show(this, "Aguarde...", "Procurando informações sobre a venda...", false, true);
        loading.setIcon(R.mipmap.ic_launcher);
        // setCancelable(false) overrides the cancelable true passed to show, so the dialog stays
        // until a callback dismisses it. The other loaders below follow the same pattern.
        loading.setCancelable(false);
        loading.show();

        Handler handler = new Handler();

        Runnable task = new SaleLoadTask(this, loading);
        new Thread(task).start();

    }

    /**
     * Called from SaleLoadListener with the header's customer uid. CustomerLoadListener fills
     * clientNameText and closes this dialog.
     */
    final void loadCustomer(String uid) {

        ProgressDialog loading = ProgressDialog.show(this, "Aguarde...", "Procurando informações sobre seu cliente...", false, true);
        loading.setIcon(R.mipmap.ic_launcher);
        loading.setCancelable(false);
        loading.show();

        Handler handler = new Handler();

        Runnable task = new CustomerLoadTask(this, uid, loading);
        new Thread(task).start();

    }

    /**
     * Writes the whole header node at Cab_Venda/{user}/{sale uid} with setValue, so every stored
     * field is replaced by what sale holds. On success it reloads the header through loadSale.
     */
    final void saveSaleHeader(Cabecalho_Venda sale) {

        ProgressDialog loading = ProgressDialog.show(this, "Aguarde...", "Editando o cabecalho da venda...", false, true);
        loading.setIcon(R.mipmap.ic_launcher);
        loading.setCancelable(false);
        loading.show();

        Handler handler = new Handler();

        Runnable task = new Runnable() {
            @Override
            public void run() {

                databaseRef.child("Cab_Venda").child(currentUser.getUid()).child(sale.getUid())
                        .setValue(sale)
                        .addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(Task task) {

                                // Either way the progress dialog is closed first, then the result
                                // is shown.
                                if (task.isSuccessful()) {

                                    loading.dismiss();

                                    showWarningDialog("Sucesso!", "Os dados da venda foram editados com sucesso!",
                                            "Ok!");

                                    // The reload attaches a header listener through SaleLoadTask
                                    // and renders the screen again from the saved data.
                                    loadSale();

                                } else {

                                    loading.dismiss();

                                    showWarningDialog("Ops um erro :(", "Ocorreu um erro ao editar o cabeçalho da venda: \n" +
                                            task.getException().getMessage(), "Ok, vou tentar novamente");
                                }

                            }
                        });

            }
        };
        new Thread(task).start();

    }

    /**
     * Reads the latest header from the database rather than trusting saleHeader, then checks, in
     * order, the status, the linked payments and the linked installments. Each check starts only
     * if the previous one passed, and the header is reset and the sale opened in Vendendo only
     * when all three pass.
     */
    private void checkSaleEditable(Cabecalho_Venda sale) {

        ProgressDialog loading = ProgressDialog.show(this, "Aguarde...", "Verificando se a venda pode ser editadata...", false, true);
        loading.setIcon(R.mipmap.ic_launcher);
        loading.setCancelable(false);
        loading.show();

        Handler handler = new Handler();

        // The sale only goes back to editing when it is not paid or split and has no payments or installments
        Runnable task = new Runnable() {

            // Kept as fields of the anonymous Runnable because the nested callbacks reassign or
            // fill them, which captured local variables would not allow.
            Cabecalho_Venda saleInside = new Cabecalho_Venda();
            List paymentsList = new ArrayList();
            List installmentsList = new ArrayList();

            @Override
            public void run() {

                databaseRef.getRoot().child("Cab_Venda").child(currentUser.getUid()).child(sale.getUid())
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                                // The dialog is closed and the warning shown only if the progress
                                // dialog is still up.
                                if (loading.isShowing()) {
                                    loading.dismiss();
                                    showWarningDialog("Ops, um erro :(", "Não foi possível obter os dados atualizados da venda:\n" +
                                            databaseError.getMessage(), "Ok!");
                                }

                            }

                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {

                                saleInside = dataSnapshot.getValue(Cabecalho_Venda.class);

                                Log.i("AVISOS", "uid: " + saleInside.getUid() + " - Venda: " + saleInside.getOrdenacao() +
                                        " Cliente: " + saleInside.getCliente());


                                // Only PAGO and PARCELADO block editing at this step. Any other
                                // status, PENDENTE included, goes on to the payment check.
                                if (!saleInside.getStatus().equals("PAGO") && !saleInside.getStatus().equals("PARCELADO")) {


                                    // equalTo on uid_cab_venda selects this sale's payments under
                                    // the user's Pagamentos node. Single-value listeners fire
                                    // once, so nothing has to be detached.
                                    databaseRef.getRoot().child("Pagamentos").child(currentUser.getUid())
                                            .orderByChild("uid_cab_venda").equalTo(saleInside.getUid())
                                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onCancelled(DatabaseError databaseError) {

                                                    if (loading.isShowing()) {
                                                        loading.dismiss();
                                                        showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista de pagamentos:\n" +
                                                                databaseError.getMessage(), "Ok!");
                                                    }

                                                }

                                                @Override
                                                public void onDataChange(DataSnapshot dataSnapshot) {

                                                    for (DataSnapshot dados: dataSnapshot.getChildren()) {
                                                        paymentsList.add((Pagamentos)dados.getValue(Pagamentos.class));
                                                    }

                                                    // Any linked payment blocks editing, and the message
                                                    // shows how many there are.
                                                    if (paymentsList.size() > 0) {

                                                        if (loading.isShowing()) {
                                                            loading.dismiss();
                                                        }

                                                        showWarningDialog("Não podemos editar!", "A venda não pode ser editada, pois existem pagamentos vinculados a ela: " +
                                                                paymentsList.size() + "\n\nSe existir parcelas ou pagamentos vinculados a ela, você precisa primeiro fazer o estorno" +
                                                                " ou exclusão deles para depois editar a venda.", "Ok!");

                                                    } else {

                                                        // The same exact-match query is run against
                                                        // Parcelas, and it is only reached when no payment
                                                        // exists.
                                                        databaseRef.getRoot().child("Parcelas").child(currentUser.getUid())
                                                                .orderByChild("uid_cab_venda").equalTo(saleInside.getUid())
                                                                .addListenerForSingleValueEvent(new ValueEventListener() {
                                                                    @Override
                                                                    public void onCancelled(DatabaseError databaseError) {
                                                                        if (loading.isShowing()) {
                                                                            loading.dismiss();
                                                                        }

                                                                        showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista de parcelas da venda:\n" +
                                                                                databaseError.getMessage(), "Ok!");
                                                                    }

                                                                    @Override
                                                                    public void onDataChange(DataSnapshot dataSnapshot) {

                                                                        for (DataSnapshot dados: dataSnapshot.getChildren()) {
                                                                            installmentsList.add((Parcelas)dados.getValue(Parcelas.class));
                                                                        }

                                                                        // Any linked installment also blocks editing.
                                                                        if (installmentsList.size() > 0) {

                                                                            if (loading.isShowing()) {
                                                                                loading.dismiss();
                                                                            }

                                                                            showWarningDialog("Não podemos editar!", "Não podemos Editar a venda, pois " +
                                                                                    "existem parcelas vinculadas a ela: " + installmentsList.size() +
                                                                                    "\n\nSe existir parcelas ou pagamentos vinculados a ela, você precisa primeiro fazer o estorno" +
                                                                                    " ou exclusão deles para depois editar a venda.", "Ok!");

                                                                        } else {

                                                                            Log.i("AVISOS", "Passou em todas as verificações atualizadas, pode colocar a venda em modo de edição...");

                                                                            // Reopening sets status ABERTA and zeroes total,
                                                                            // restante and lucro through updateChildren, which
                                                                            // leaves the other header fields as stored.
                                                                            Map atualizaVenda = new HashMap();

                                                                            atualizaVenda.put("status", "ABERTA");
                                                                            atualizaVenda.put("total", 0.0);
                                                                            atualizaVenda.put("restante", 0.0);
                                                                            atualizaVenda.put("lucro", 0.0);

                                                                            databaseRef.getRoot().child("Cab_Venda").child(currentUser.getUid())
                                                                                    .child(saleInside.getUid())
                                                                                    .updateChildren(atualizaVenda)
                                                                                    .addOnCompleteListener(new OnCompleteListener() {
                                                                                        @Override
                                                                                        public void onComplete(Task task) {

                                                                                            if (task.isSuccessful()) {

                                                                                                Toast.makeText(getApplicationContext(), "Venda alterada para: ABERTA", Toast.LENGTH_LONG).show();

                                                                                                // The editing screen receives the same sale uid and
                                                                                                // employee uid that this screen was opened with.
                                                                                                Intent abrirTelaVendas = new Intent(getApplicationContext(), Vendendo.class);
                                                                                                Bundle extraDados = new Bundle();

                                                                                                extraDados.putString("UID_Cab_Venda", saleInside.getUid());
                                                                                                extraDados.putString("UID_Funcionario", employeeUid);
                                                                                                abrirTelaVendas.putExtras(extraDados);

                                                                                                if (loading.isShowing()) {
                                                                                                    loading.dismiss();
                                                                                                }

                                                                                                startActivity(abrirTelaVendas);

                                                                                            } else {

                                                                                                if (loading.isShowing()) {
                                                                                                    loading.dismiss();
                                                                                                }

                                                                                                showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao tentar alterar o status da venda para ABERTA:\n" +
                                                                                                        task.getException().getMessage(), "Ok!");
                                                                                            }

                                                                                        }
                                                                                    });

                                                                        }

                                                                    }
                                                                });

                                                    }

                                                }
                                            });


                                } else {

                                    // For a blocking status, both the dialog close and the refusal
                                    // happen only if the progress dialog is still showing.
                                    if (loading.isShowing()) {
                                        loading.dismiss();

                                        showWarningDialog("Não podemos Editar!", "A venda não pode ser editada, pois ela está com o status: " +
                                                saleInside.getStatus() + "\n\nSe existir parcelas ou pagamentos vinculados a ela, você precisa primeiro fazer o estorno" +
                                                " ou exclusão deles para depois editar a venda.", "Ok!");

                                    }

                                }

                            }
                        });


            }
        };
        new Thread(task).start();

    }

    /**
     * Starts the four-stage ReceiptTask chain. Its last stage, or any stage that fails or finds no
     * data, closes this dialog.
     */
    private void generateReceipt(String uid) {

        ProgressDialog loading = ProgressDialog.show(this, "Aguarde...", "Gerando recibo de compra...", false, true);
        loading.setIcon(R.mipmap.ic_launcher);
        loading.setCancelable(false);
        loading.show();

        Handler handler = new Handler();

        Runnable task = new ReceiptTask(this, uid, loading);
        new Thread(task).start();

    }

    /**
     * Reads Funcionarios/{user}/{uid} once. A missing profile keeps receiving hidden, otherwise
     * isReceber decides. SaleLoadListener also hides the button for a PAGO sale, so whichever of
     * the two callbacks runs last sets the final visibility.
     */
    private void loadEmployeeProfile(String uidFuncionario) {

        ProgressDialog loading = ProgressDialog.show(this, "Aguarde...", "Obtendo o perfil do funcionário...", false, true);
        loading.setIcon(R.mipmap.ic_launcher);
        loading.setCancelable(false);
        loading.show();

        Handler handler = new Handler();

        Runnable task = new Runnable() {
            @Override
            public void run() {

                databaseRef.getRoot().child("Funcionarios").child(currentUser.getUid()).child(uidFuncionario)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter o perfil do funcionário:\n\n" +
                                        databaseError.getMessage(), "Ok!");

                                // The dialog is closed on both the error path and the data path.
                                if (loading != null) {
                                    loading.dismiss();
                                }
                            }

                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {

                                if (dataSnapshot.exists()) {

                                    employee = dataSnapshot.getValue(Funcionarios.class);
                                    if (employee.isReceber()) {
                                        receiveLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        receiveLayout.setVisibility(View.GONE);
                                    }
                                } else {

                                    receiveLayout.setVisibility(View.GONE);
                                }

                                if (loading != null) {
                                    loading.dismiss();
                                }

                            }
                        });

            }
        };
        new Thread(task).start();

    }

    /**
     * Loads the sale's Det_Venda items, which SaleItemsLoadListener passes to showSaleItems.
     */
    final void loadSaleItems(String uidSale) {

        ProgressDialog loading = ProgressDialog.show(this, "Aguarde...", "Procurandos os produtos comprados...", false, true);
        loading.setIcon(R.mipmap.ic_launcher);
        loading.setCancelable(false);
        loading.show();

        Handler handler = new Handler();

        Runnable task = new SaleItemsLoadTask(this, uidSale, loading);
        new Thread(task).start();

    }

    /**
     * Hands the header to SaleTotalTask, which reads the sale's items under Det_Venda.
     */
    private void recalculateSaleTotal(Cabecalho_Venda sale) {

        ProgressDialog loading = ProgressDialog.show(this, "Aguarde...", "Obtendo a lista de produtos na venda...", false, true);
        loading.setIcon(R.mipmap.ic_launcher);
        loading.setCancelable(false);
        loading.show();

        Handler handler = new Handler();

        Runnable task = new SaleTotalTask(this, sale, loading);
        new Thread(task).start();

    }

    /**
     * Deletes the discount item at Det_Venda/{user}/{saleUid}/{item uid}. On success it
     * recalculates the totals from saleHeader, and on failure it shows the error. The progress
     * dialog is closed before either path.
     */
    private void removeDiscount(Detalhe_Venda detalheVenda) {

        ProgressDialog loading = ProgressDialog.show(this, "Aguarde...", "Removendo o desconto selecionado...", false, true);
        loading.setIcon(R.mipmap.ic_launcher);
        loading.setCancelable(false);
        loading.show();

        Handler handler = new Handler();

        Runnable task = new Runnable() {
            @Override
            public void run() {

                databaseRef.child("Det_Venda").child(currentUser.getUid()).child(saleUid).child(detalheVenda.getUid())
                        .removeValue()
                        .addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(Task task) {

                                if (task.isSuccessful()) {

                                    loading.dismiss();
                                    // Totals are recomputed only after the deletion is confirmed,
                                    // so the removed item is no longer among the sale's items.
                                    recalculateSaleTotal(saleHeader);

                                } else {
                                    loading.dismiss();
                                    showWarningDialog("Ops, um erro!", "Ocorreu um erro ao excluir o desconto selecionado:\n\n" +
                                            task.getException().getMessage(), "Ok, vou verificar!");
                                }

                            }
                        });
            }
        };
        new Thread(task).start();

    }

    /**
     * Shows a message dialog that only its button can close. type1, type2 and type3 are the title,
     * the message and the button label.
     */
    final void showWarningDialog(String type1, String type2, String type3) {

        Dialog d = new Dialog(ReciboVenda.this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.custom_msg_aviso);
        d.setCancelable(false);

        LinearLayout btnOk;
        TextView titulo, msg, msgBtnOk;

        btnOk = (LinearLayout) d.findViewById(R.id.layoutMsgAviso_OK);
        titulo = (TextView) d.findViewById(R.id.campoMsgAviso_Titulo);
        msg = (TextView) d.findViewById(R.id.campoMsgAviso_Msg);
        msgBtnOk = (TextView) d.findViewById(R.id.campoMsgAviso_MsgButton);

        titulo.setText(type1);
        msg.setText(type2);
        msgBtnOk.setText(type3);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });

        d.show();
    }

    /**
     * Uses the same layout as showWarningDialog, but the button opens CadastrarMinhaEmpresa before
     * closing, taking the user to company registration.
     */
    final void showRegisterCompanyDialog(String type1, String type2, String type3) {

        Dialog d = new Dialog(ReciboVenda.this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.custom_msg_aviso);
        d.setCancelable(false);

        LinearLayout btnOk;
        TextView titulo, msg, msgBtnOk;

        btnOk = (LinearLayout) d.findViewById(R.id.layoutMsgAviso_OK);
        titulo = (TextView) d.findViewById(R.id.campoMsgAviso_Titulo);
        msg = (TextView) d.findViewById(R.id.campoMsgAviso_Msg);
        msgBtnOk = (TextView) d.findViewById(R.id.campoMsgAviso_MsgButton);

        titulo.setText(type1);
        msg.setText(type2);
        msgBtnOk.setText(type3);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent redirecionar = new Intent(getApplicationContext(), CadastrarMinhaEmpresa.class);
                startActivity(redirecionar);
                d.dismiss();
            }
        });

        d.show();

    }

    /**
     * Rounds half up to two decimals from the exact binary value of the double. 0.1 + 0.2 gives
     * 0.3, but 2.675, which is stored just below itself, gives 2.67.
     */
    public Double round2(double valor) {
        return new BigDecimal(valor).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Sends plain text through the system chooser, with sub as the subject and title as the
     * chooser heading.
     */
    public void shareText(String sub, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        intent.putExtra(Intent.EXTRA_SUBJECT, sub);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(intent, title));
    }

    /**
     * Uses the device's default locale, so the currency symbol and separators follow the phone
     * settings. value must not be null, since it is unboxed.
     */
    public String formatCurrency(Double value) {
        Double d = value.doubleValue();
        NumberFormat nf = NumberFormat.getCurrencyInstance();
        String mask = nf.format(d);
        return mask;
    }

    /**
     * Sorts the list in place by its tipo_item string, so DESCONTO rows come before PRODUTO rows
     * and then SERVICO rows. It then installs a new adapter while keeping the scroll position.
     */
    public void showSaleItems(List sale, ListView list) {

        Collections.sort(sale, new Comparator<Detalhe_Venda>() {
            @Override
            public int compare(Detalhe_Venda o1, Detalhe_Venda o2) {
                return o1.getTipo_item().compareTo(o2.getTipo_item());
            }
        });

        // Captured before setAdapter, which would otherwise leave the list at its top.
        saveScrollPosition(list);

        list.setAdapter(new DetalheVendaAdapter(this, sale));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Detalhe_Venda detail = new Detalhe_Venda();

                detail = (Detalhe_Venda) parent.getItemAtPosition(position);

                // Of the three item types, only discount rows open a dialog on click.
                if (detail.getTipo_item().equals("PRODUTO")) {

                } else if (detail.getTipo_item().equals("SERVICO")) {

                } else if (detail.getTipo_item().equals("DESCONTO")) {
                    showItemDiscountDialog(detail);
                }

            }
        });

        restoreScrollPosition(list);

    }

    /**
     * Stores the first visible row and the top pixel offset of the first child. E.g. row 5
     * scrolled up by 30 px stores 5 and -30, and an empty list has no child, which gives offset 0.
     */
    public void saveScrollPosition(ListView list) {

        scrollPosition = list.getFirstVisiblePosition();

        View view = list.getChildAt(0);

        scrollOffset = (view == null) ? 0 : view.getTop();

    }

    public void restoreScrollPosition(ListView list) {

        // Puts the stored row back at the stored offset after the new adapter is set.
        list.setSelectionFromTop(scrollPosition, scrollOffset);

    }


    /**
     * The header listener is the one still attached after its first delivery, so it is removed
     * here and again in onDestroy.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (saleListenerRef != null) {
            saleListenerRef.removeEventListener(saleListener);

            Log.i("AVISOS", "Destruiu o listener Cab_Venda");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getSupportActionBar().hide();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recibo_venda);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        clientNameText = (TextView) findViewById(R.id.campoRecibo_Cli);
        statusText = (TextView) findViewById(R.id.campoRecibo_Status);
        dateTimeText = (TextView) findViewById(R.id.campoRecibo_DatHora);
        sellerText = (TextView) findViewById(R.id.campoRecibo_Vend);
        userSellerText = (TextView) findViewById(R.id.campoRecibo_UserVend);
        remainingText = (TextView) findViewById(R.id.campoRecibo_Rest);
        totalText = (TextView) findViewById(R.id.campoRecibo_Total);
        productList = (ListView) findViewById(R.id.listRecibo_ListaProd);
        statusImage = (ImageView) findViewById(R.id.imgRecibo_Status);
        shareLayout = (LinearLayout) findViewById(R.id.layoutRecibo_Share);
        receiveLayout = (LinearLayout) findViewById(R.id.layoutRecibo_Receber);
        statusBarLayout = (LinearLayout) findViewById(R.id.layoutItemVend_LatEsq);
        receiptLayout = (LinearLayout) findViewById(R.id.layoutRecibo_GerarRecibo);
        discountLayout = (LinearLayout) findViewById(R.id.layoutRecibo_Desconto);
        installmentLayout = (LinearLayout) findViewById(R.id.layoutRecibo_Parcelar);
        deliveryLayout = (LinearLayout) findViewById(R.id.layoutRecibo_Entrega);
        // The delivery option starts hidden.
        deliveryLayout.setVisibility(View.GONE);
        editLayout = (LinearLayout) findViewById(R.id.layoutRecibo_Editar);
        thermalReceiptLayout = (LinearLayout) findViewById(R.id.layoutRecibo_Termica);
        obsLayout = (LinearLayout) findViewById(R.id.layoutRecibo_Obs);

        // Called only after every view is bound, because it may change receiveLayout before any
        // click.
        initSession();

        thermalReceiptLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent redirecionar = new Intent(getApplicationContext(), GerarReciboVendaTermica.class);
                Bundle passarDados = new Bundle();
                passarDados.putString("UID_Cab_Venda", saleUid);

                redirecionar.putExtras(passarDados);
                startActivity(redirecionar);
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generateReceipt(saleUid);
            }
        });

        receiveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A sale with nothing left to pay cannot be received. Otherwise
                // CadastrarPagamentos gets the sale and employee uids.
                if (saleHeader.getRestante() == 0) {
                    showWarningDialog("Ops, não podemos!", "Não é possível receber uma compras com o saldo devedor igual a 0(Zero).",
                            "Ok, vou verificar");
                } else {
                    Intent redirecionar = new Intent(getApplicationContext(), CadastrarPagamentos.class);
                    Bundle passarDados = new Bundle();
                    passarDados.putString("UID_Cab_Venda", saleUid);
                    passarDados.putString("UID_Funcionario", employeeUid);

                    redirecionar.putExtras(passarDados);
                    startActivity(redirecionar);
                }

            }
        });

        receiptLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent redirecionar = new Intent(getApplicationContext(), GerarReciboVenda.class);
                Bundle passarDados = new Bundle();
                passarDados.putString("UID_Cab_Venda", saleUid);

                redirecionar.putExtras(passarDados);
                startActivity(redirecionar);

            }
        });

        discountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same zero-balance rule as receiving, but the uid comes from the loaded header
                // rather than the intent.
                if (saleHeader.getRestante() == 0) {
                    showWarningDialog("Ops, não podemos!", "Não é possível aplicar um desconto em compras com o saldo devedor igual a 0(Zero).",
                            "Ok, vou verificar");

                } else {
                    Intent redirecionar = new Intent(getApplicationContext(), AplicarDescontoVenda.class);
                    Bundle passarDados = new Bundle();
                    passarDados.putString("UID_Cab_Venda", saleHeader.getUid());

                    redirecionar.putExtras(passarDados);
                    startActivity(redirecionar);
                }
            }
        });

        installmentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Splitting into installments follows the same zero-balance rule.
                if (saleHeader.getRestante() == 0) {
                    showWarningDialog("Ops, não podemos!", "Não é possível parcelar uma compra com o saldo devedor igual a 0(Zero).",
                            "Ok, vou verificar");

                } else {

                    Intent redirecionar = new Intent(getApplicationContext(), ParcelarVenda.class);
                    Bundle passarDados = new Bundle();
                    passarDados.putString("UID_Cab_Venda", saleHeader.getUid());

                    redirecionar.putExtras(passarDados);
                    startActivity(redirecionar);
                }
            }
        });

        deliveryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(getApplicationContext(), "Aguarde...\nEstamos criando esta opção...", Toast.LENGTH_LONG).show();

            }
        });

        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Editing goes through the confirmation dialog and then the database checks in
                // checkSaleEditable.
                showConfirmEditDialog(saleHeader);

            }
        });

        obsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent redirecionar = new Intent(getApplicationContext(), ObservacoesVenda.class);
                Bundle passarDados = new Bundle();
                passarDados.putString("UID_Cab_Venda", saleUid);

                redirecionar.putExtras(passarDados);
                startActivity(redirecionar);

            }
        });

    }


    /**
     * Removes the long-lived header listener when the activity ends without back navigation as
     * well.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (saleListenerRef != null) {
            saleListenerRef.removeEventListener(saleListener);

            Log.i("AVISOS", "Destruiu o listener Cab_Venda");
        }

    }

}
