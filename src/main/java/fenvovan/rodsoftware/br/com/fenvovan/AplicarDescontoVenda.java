/*
 * Screen where the signed-in user applies a discount to the remaining balance of one sale, either
 * as a percentage or as a fixed amount, and saves it to Firebase Realtime Database. On start it
 * checks the session and loads the sale header through HeaderLoader and HeaderListener, which fill
 * saleHeader and the total fields. Each edit or mode switch recalculates discountValue and
 * finalTotal from saleHeader's remaining value. Saving follows a fixed order. validateDiscount
 * runs first, then addDiscountItem writes a negative discount line under Det_Venda. Only after
 * that write succeeds does updateSaleTotals lower the header totals under Cab_Venda and close the
 * screen.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.UUID;

import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import rodsoftware.br.com.fenvovan.R;

public class AplicarDescontoVenda extends AppCompatActivity {

    FirebaseDatabase database;
    FirebaseUser currentUser;
    /**
     * Root reference for every read and write in this screen; each path below is built from here
     * under the signed-in user's uid.
     */
    DatabaseReference databaseRef;
    private FirebaseAuth auth;

    /**
     * Uid of the sale header, taken from the "UID_Cab_Venda" intent extra; it stays empty when the
     * screen is opened without extras.
     */
    String saleUid = "";
    /**
     * Starts as an empty object and is replaced by HeaderListener once the header is read. Every
     * calculation and the final Cab_Venda write use whichever object is held here at that moment.
     */
    Cabecalho_Venda saleHeader = new Cabecalho_Venda();
    /**
     * Shared results of the last applyPercentDiscount or applyAmountDiscount call, already rounded
     * to two places. validateDiscount, addDiscountItem and updateSaleTotals read them as they
     * stand and do not recalculate them.
     */
    Double discountValue = 0.0, finalTotal = 0.0;
    /**
     * Uid of the discount line written by this screen, reused when the save is tried again.
     */
    String discountItemUid = null;

    //Layout
    TextView totalSaleText;
    TextView discountText;
    TextView finalTotalText;
    RadioButton percentRadio;
    RadioButton amountRadio;
    LinearLayout percentLayout;
    LinearLayout amountLayout;
    LinearLayout saveLayout;
    LinearLayout cancelLayout;
    EditText percentInput;
    EditText amountInput;
    EditText descriptionInput;

    /**
     * Recomputes the discount from the percent field against the sale's remaining value and shows
     * both results. For example, a remaining value of 324.82 at 15% gives 48.723, rounded to
     * 48.72, and a final total of 276.097, rounded to 276.10. The final total is derived from the
     * unrounded discount and rounded on its own. A result below zero only raises a warning here;
     * validateDiscount is what blocks saving it. Text that does not parse resets the shown values
     * and clears the description.
     */
    private void applyPercentDiscount(){
        if(isNumeric(percentInput.getText().toString())){
            Double totalVenda = saleHeader.getRestante();
            Double desconto = Double.valueOf(percentInput.getText().toString());

            // Formulla para calcular 15% de 324,82
            // (324,82 * 15) / 100 = 48,7230

            discountValue = (totalVenda * (desconto / 100));
            finalTotal = totalVenda - discountValue;

            //Arredondamento dos valores
            discountValue = roundCurrency(discountValue);
            finalTotal = roundCurrency(finalTotal);

            discountText.setText(formatCurrency(discountValue));
            finalTotalText.setText(formatCurrency(finalTotal));

            if(finalTotal < 0){
                showWarningDialog(
                        "Ops, verificar o desconto",
                        "O desconto não pode ser maior que o valor total do produto selecionado, favor verificar",
                        "Ok, vou verificar!");
            }else{
                // The description is filled in only for a non-negative result, giving the user a
                // ready text that can still be edited before saving.
                descriptionInput.setText("Aplicado um desconto de " + percentInput.getText().toString() + "% sob o valor de " + formatCurrency(totalVenda) + ".");
            }
        }else{
            discountText.setText(formatCurrency(Double.valueOf(0)));
            finalTotalText.setText(formatCurrency(saleHeader.getRestante()));
            descriptionInput.setText("");
        }
    }

    /**
     * Same flow as applyPercentDiscount, except the typed amount is the discount itself. A
     * remaining value of 100.00 with an amount of 30 gives a final total of 70.00; an amount of
     * 120 gives -20.00 and a warning.
     */
    private void applyAmountDiscount(){
        if(isNumeric(amountInput.getText().toString())) {
            Double totalVenda = saleHeader.getRestante();

            discountValue = Double.valueOf(amountInput.getText().toString());
            finalTotal = totalVenda - discountValue;

            //Arredondamento dos valores
            discountValue = roundCurrency(discountValue);
            finalTotal = roundCurrency(finalTotal);

            discountText.setText(formatCurrency(discountValue));
            finalTotalText.setText(formatCurrency(finalTotal));

            if(finalTotal < 0){
                showWarningDialog(
                        "Ops, verificar o desconto",
                        "O desconto não pode ser maior que o valor total do produto selecionado, favor verificar",
                        "Ok, vou verificar!");
            }else{
                descriptionInput.setText("Aplicado um desconto de " + formatCurrency(Double.valueOf(amountInput.getText().toString())) + " sob o valor de " + formatCurrency(totalVenda) + ".");
            }
        }else{
            discountText.setText(formatCurrency(Double.valueOf(0)));
            finalTotalText.setText(formatCurrency(saleHeader.getRestante()));
            descriptionInput.setText("");
        }
    }

    /**
     * Initialises Firebase and installs the Play Integrity App Check provider before the database
     * and auth instances are taken. Without a signed-in user it opens Login and calls finish().
     * finish() does not return from onCreate, which still goes on to wire the views. With a user,
     * the sale uid from the extras starts the header load.
     */
    private void initSession() {

        FirebaseApp.initializeApp(this);

        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        //Instancia objetos do Firebase
        database = FirebaseDatabase.getInstance();
        databaseRef = database.getReference();
        auth = FirebaseAuth.getInstance();

        //Resgata o usuário atual
        currentUser = auth.getCurrentUser();
        if (currentUser == null) {
            Toast.makeText(getApplicationContext(), "Faça login primeiro", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();
        }else{
            //Identifica a venda atual aberta para pegar os dados do cabeçalho
            Bundle bundle = getIntent().getExtras();
            if(bundle != null) {
                saleUid = bundle.getString("UID_Cab_Venda");
                loadSaleHeader(saleUid);
            }
        }
    }

    /**
     * Requests focus on the input of whichever mode is checked. The two checks are independent, so
     * if both radios were checked the amount field would end up focused.
     */
    private void focusActiveInput(){
        //Foca o EditText ativo
        if(percentRadio.isChecked()){
            percentInput.requestFocus();
        }

        if(amountRadio.isChecked()){
            amountInput.requestFocus();
        }
    }

    /**
     * Stores the discount as a sale detail line whose money fields all hold the negated discount,
     * with quantity 1 and both type and product uid set to "DESCONTO". For a 48.72 discount,
     * valor_total, lucro, desconto and valor_uni are each -48.72. The product argument carries the
     * description text. The progress dialog cannot be cancelled and is dismissed in both outcomes,
     * and only a successful write goes on to updateSaleTotals.
     */
    private void addDiscountItem(final String product){
        final ProgressDialog progress = ProgressDialog.show(AplicarDescontoVenda.this, "Aguarde...", "Adicionando o desconto como um produto...",false, true);
        progress.setIcon(R.mipmap.ic_launcher);
        progress.setCancelable(false);
        progress.show();

        Handler h = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                Detalhe_Venda detVenda = new Detalhe_Venda();

                if (discountItemUid == null) {
                    discountItemUid = UUID.randomUUID().toString();
                }
                detVenda.setUid(discountItemUid);
                detVenda.setValor_total(discountValue * -1);    //total negativo pois é desconto e não pode ser positivo
                detVenda.setLucro(discountValue * -1);     //lucro negativo pois é desconto e não pode ser positivo
                detVenda.setDesconto(discountValue * -1);  //desconto negativo pois é desconto e não pode ser positivo
                detVenda.setTipo_item("DESCONTO");      //sinaliza que o registro dentro de Det_Venda é um desconto
                detVenda.setValor_uni(discountValue * -1);  //valor unitário negativo pois é desconto e não pode ser positivo
                detVenda.setQuantidade(1.0);
                detVenda.setProduto(product); //Na realidade está sendo atribuito a descrição/motivo do desconto
                detVenda.setUid_produto("DESCONTO");
                // Links the line to the loaded header's uid, so the header must have been read
                // before saving.
                detVenda.setUid_cabecalho(saleHeader.getUid());

                // The path is Det_Venda/<user uid>/<header uid>/<UUID>. Saving again from this
                // screen overwrites the same discount line.
                databaseRef.child("Det_Venda").child(currentUser.getUid()).child(saleHeader.getUid()).child(detVenda.getUid()).setValue(detVenda).addOnCompleteListener( new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task task) {
                        //Se o código for salvo corretamente:
                        if (task.isSuccessful()) {

                            //Mensagem de salvo com sucesso
                            Toast.makeText(getApplicationContext(), "Desconto adicionado na lista de compras, com sucesso!", Toast.LENGTH_LONG).show();

                            //Fecha a janela de progresso
                            progress.dismiss();

                            //Atualiza os custos da venda
                            updateSaleTotals(saleHeader.getUid());
                        } else {
                            progress.dismiss();
                            showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao salvar os dados do desconto:\n" + task.getException().getMessage(), "Ok, vou tentar novamente!");
                        }
                    }
                });
            }
        };
        // The thread only issues the write; its outcome is handled in the completion listener.
        Thread thread = new Thread(r);
        thread.start();
    }

    /**
     * Shows a non-cancellable progress dialog and hands it to HeaderLoader on a new thread. The
     * loader's listener dismisses the dialog once the read ends in data, no data or an error.
     */
    private void loadSaleHeader(String saleUid){
        ProgressDialog progress = ProgressDialog.show(AplicarDescontoVenda.this, "Aguarde...", "Procurando informações da sua venda...",false, true);
        progress.setIcon(R.mipmap.ic_launcher);
        progress.setCancelable(false);
        progress.show();

        Handler h = new Handler();
        Runnable r = new HeaderLoader(AplicarDescontoVenda.this, saleUid,progress);
        Thread t = new Thread(r);
        t.start();
    }

    /**
     * Subtracts the discount from the header's profit, remaining and total values, rounds each to
     * two places, and writes the whole header back to Cab_Venda/<user uid>/<sale uid>. For
     * example, profit 100.00, remaining 324.82 and total 324.82 with a 48.72 discount become
     * 51.28, 276.10 and 276.10. On success the screen closes.
     */
    private void updateSaleTotals(String saleUid){
        final ProgressDialog progress = ProgressDialog.show(AplicarDescontoVenda.this, "Aguarde...", "Alterando totais da venda...",false, true);
        progress.setIcon(R.mipmap.ic_launcher);
        progress.setCancelable(false);
        progress.show();

        final String finalSaleUid = saleUid;

        Handler h = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                // Altera e formata os novos totais de venda
                final Double lucro = saleHeader.getLucro();
                final Double restante = saleHeader.getRestante();
                final Double total = saleHeader.getTotal();

                Double newLucro = roundCurrency(lucro - discountValue);
                Double newRestante = roundCurrency(restante - discountValue);
                Double newTotal = roundCurrency(total - discountValue);

                saleHeader.setLucro(newLucro);
                saleHeader.setRestante(newRestante);
                saleHeader.setTotal(newTotal);

                databaseRef.child("Cab_Venda").child(currentUser.getUid()).child(finalSaleUid).setValue(saleHeader).addOnCompleteListener( new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task task) {
                        //Se o código for salvo corretamente:
                        if (task.isSuccessful()) {

                            //Mensagem de salvo com sucesso
                            Toast.makeText(getApplicationContext(), "Desconto aplicado com sucesso!", Toast.LENGTH_LONG).show();

                            //Fecha a janela de progresso
                            progress.dismiss();

                            //Fecha a Activity
                            finish();
                        } else {
                            progress.dismiss();
                            // Restoring the previous totals in memory means a repeated save
                            // subtracts the discount once from the pre-discount numbers, not a
                            // second time from already reduced ones.
                            saleHeader.setLucro(lucro);
                            saleHeader.setRestante(restante);
                            saleHeader.setTotal(total);
                            showWarningDialog("Ops, um erro", "Ocorreu um erro ao editar os totais da venda atual:\n" + task.getException().getMessage(), "Ok, vou tentar novamente!");
                        }
                    }
                });
            }
        };
        Thread t = new Thread(r);
        t.start();
    }

    /**
     * Checks, in this order, that the active mode's field parses as a number, that discountValue
     * is not above the remaining value, and that the description is not empty. The first failure
     * shows its own warning and returns false. Only the checked mode's field is tested. A discount
     * equal to the remaining value passes and leaves a total of zero, while a remaining value of
     * 100.00 with a 100.01 discount fails.
     */
    private boolean validateDiscount(){
        if(amountRadio.isChecked()) {
            if (! isNumeric(amountInput.getText().toString())) {
                showWarningDialog("Ops, valor inválido", "O valor do desconto em R$ está inválido.", "ok, vou ajustar!");
                return false;
            }
        }

        if(percentRadio.isChecked()) {
            if (! isNumeric(percentInput.getText().toString())) {
                showWarningDialog("Ops, valor inválido", "O valor do desconto em % está inválido.", "ok, vou ajustar!");
                return false;
            }
        }

        if(discountValue > saleHeader.getRestante()){
            showWarningDialog("Ops, valor a maior", "O valor do desconto não pode ser maior que o valor restante da venda", "Ok, vou verificar");
            return false;
        }

        if(descriptionInput.getText().toString().equals("")){
            showWarningDialog("Ops, falta a descrição", "O campo de descrição do desconto não pode ser vazio.\n\nFavor informar uma descrição par ao desconto.", "Ok, vou verificar");
            return false;
        }

        return true;
    }

    //---- UTILITÁRIOS ----
    private boolean isNumeric(String str) {
        // Accepts whatever Double.parseDouble accepts, so a dot is the decimal separator: "15.5"
        // passes, while "15,5" and an empty string fail.
        try {
            double d = Double.parseDouble(str);
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    /** Mensagem padrão **/
    final void showWarningDialog(String title, String msg, String button){
        // Janela de mensagem de ALERTA
        final Dialog d = new Dialog(this);
        // Builds a one-button alert from the custom_msg_aviso layout on a transparent window with
        // no title. The dialog is not cancellable, so only the OK area closes it. Package
        // visibility lets HeaderListener show its errors on this screen.
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.custom_msg_aviso);
        d.setCancelable(false);

        //Pega o textview do layout para o titulo
        LinearLayout msgOK = (LinearLayout) d
                .findViewById(R.id.layoutMsgAviso_OK);
        TextView msgTitulo = (TextView) d
                .findViewById(R.id.campoMsgAviso_Titulo);
        TextView msgAviso = (TextView) d
                .findViewById(R.id.campoMsgAviso_Msg);
        TextView msgButton = (TextView) d
                .findViewById(R.id.campoMsgAviso_MsgButton);
        msgTitulo.setText(title);
        msgAviso.setText(msg);
        msgButton.setText(button);

        msgOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });

        d.show();
    }

    /** Mensagem padrão **/
    private void showExitDialog(String title, String msg, String buttonYes, String buttonNo){
        // Janela de mensagem de ALERTA
        final Dialog d = new Dialog(this);
        // Two-choice dialog built from custom_msg_sair. The confirm area closes both the dialog
        // and the screen without saving anything, while the cancel area only closes the dialog.
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.custom_msg_sair);
        d.setCancelable(false);

        //Pega os campos do layout para o titulo
        LinearLayout msgOK = (LinearLayout) d.findViewById(R.id.layoutMsgSair_OK);
        LinearLayout msgCancelar = (LinearLayout) d.findViewById(R.id.layoutMsgSair_Cancelar);
        TextView msgTitulo = (TextView) d.findViewById(R.id.campoMsgSair_Titulo);
        TextView msgAviso = (TextView) d.findViewById(R.id.campoMsgSair_Msg);
        TextView msgButtonYes = (TextView) d.findViewById(R.id.campoMsgSair_MsgButton);
        TextView msgButtonNo = (TextView) d.findViewById(R.id.campoMsgSair_MsgCancelar);

        //Atribui as mensagens enviadas pelo método
        msgTitulo.setText(title);
        msgAviso.setText(msg);
        msgButtonYes.setText(buttonYes);
        msgButtonNo.setText(buttonNo);

        msgOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                finish();
            }
        });

        msgCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });

        d.show();
    }

    /** Arredondamento de valores **/
    public Double roundCurrency(double d){
        // Rounds half up to two decimal places, so 48.723 becomes 48.72 and 0.125 becomes 0.13.
        // The BigDecimal is built from the exact binary value of the double, so a value such as
        // 2.675, which is stored slightly below that, comes out as 2.67.
        return new BigDecimal(d).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /** Configuração para formatar a exibição de valores **/
    public String formatCurrency(Double d){
        // Currency symbol and separators follow the device's default locale.
        String valorMonetario = NumberFormat.getCurrencyInstance().format(d);
        return valorMonetario;
    }

    /**
     * Views are bound before initSession so the header callback can write into the total fields,
     * and the click and text listeners are attached last. The amount block starts hidden, so only
     * the percent block shows at first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //oculta a actionbar
        getSupportActionBar().hide();

        super.onCreate(savedInstanceState);

        //Conexão dos objetos de classe java com os objetos do layout
        setContentView(R.layout.activity_aplicar_desconto_venda);

        //Mantém o teclado oculto ao abrir a tela
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //Configura objetos
        totalSaleText = findViewById(R.id.campoDescVend_TotalVenda);
        discountText = findViewById(R.id.campoDescVend_TotDesc);
        finalTotalText = findViewById(R.id.campoDescVend_TotFim);
        percentRadio = findViewById(R.id.radioDescVend_Percent);
        amountRadio = findViewById(R.id.radioDescVend_Reais);
        percentLayout = findViewById(R.id.layoutDescVend_Percent);
        amountLayout = findViewById(R.id.layoutDescVend_Reais);
        amountLayout.setVisibility(View.GONE);
        saveLayout = findViewById(R.id.layoutDescVend_Salvar);
        cancelLayout = findViewById(R.id.layoutDescVend_Cancelar);
        percentInput = findViewById(R.id.campoDescVend_Percent);
        amountInput = findViewById(R.id.campoDescVend_Reais);
        descriptionInput = findViewById(R.id.campoDescVend_Obs);

        // - INICIA A SESSÃO -
        initSession();

        //-- Prepara os objetos e eventos --
        focusActiveInput();

        // Switching mode shows only that mode's block and recalculates at once, so discountValue
        // reflects the newly selected mode without waiting for a keystroke.
        percentRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                percentLayout.setVisibility(View.VISIBLE);
                amountLayout.setVisibility(View.GONE);
                applyPercentDiscount();
            }
        });

        amountRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                percentLayout.setVisibility(View.GONE);
                amountLayout.setVisibility(View.VISIBLE);
                applyAmountDiscount();
            }
        });

        // Recalculates after every edit, including deletions, so the shown totals follow the field
        // as it is typed.
        percentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //Recalcula o desconto cada vez que o texto muda
                applyPercentDiscount();
            }
        });

        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //Recalcula o desconto cada vez que o texto muda
                applyAmountDiscount();
            }
        });

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog("Deseja sair?", "Você realmente deseja sair sem salvar os dados do desconto para o cliente?", "Sim, vamos sair", "Não, espere!");
            }
        });

        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The description is upper-cased before it is stored as the discount line's
                // product text.
                if(validateDiscount() == true) {
                    addDiscountItem(descriptionInput.getText().toString().toUpperCase());
                }
            }
        });
    }
}
