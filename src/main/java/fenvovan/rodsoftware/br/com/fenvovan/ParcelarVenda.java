/*
 * Lets the user split the remaining balance of a stored sale into 1 to 24 installments, review and
 * edit them, and write them to Firebase Realtime Database. onCreate finds the views and calls
 * initialize, which sends a user who is not signed in to Login, or starts loading the sale named
 * by the UID_Cab_Venda extra into the shared sale field. The calculate button runs
 * generateInstallments, which fills the shared parcels list and shows Save. Editing an entry hides
 * Save until validateInstallments confirms that the entries add up to sale.getRestante(). Save
 * leads through a confirm dialog to saveInstallments. After the last installment write,
 * SaveCompleteListener calls saveSale to mark the sale as PARCELADO, and showCarnetDialog then
 * offers the next screen.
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import app.adapter.InstallmentAdapter;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import com.google.firebase.FirebaseApp;
import rodsoftware.br.com.fenvovan.R;
import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

/**
 * Fields are package-visible because ParcelsSaver, SaleUpdater, SaleUpdateListener,
 * SaveCompleteListener and SaleLoadCallback read and assign them directly, for example
 * rootReference, currentUser, sale, parcels and the views.
 */
public class ParcelarVenda extends AppCompatActivity {

    //Instanciando as variáveis
    TextView clientView;
    TextView totalView;
    TextView firstDueView;
    EditText countInput;
    EditText daysInput;
    ImageView minusButton;
    ImageView plusButton;
    LinearLayout calcLayout;
    LinearLayout saveLayout;
    LinearLayout cancelLayout;
    LinearLayout validateLayout;
    ListView parcelList;

    /**
     * Key of the sale under Cab_Venda, read from the UID_Cab_Venda extra; it stays null when the
     * activity starts without extras.
     */
    String saleUid;

    //Variávies de conexão ao banco de dados
    FirebaseDatabase firebaseDatabase;
    /**
     * Database root shared with the helper classes; installments are written under Parcelas/<user
     * uid>/<installment uid> and the sale under Cab_Venda/<user uid>/<sale uid>.
     */
    DatabaseReference rootReference;

    //Variáveis de autenticação e usuário
    private FirebaseAuth auth;
    /**
     * Set in initialize; its uid is the second path segment of every write made by ParcelsSaver
     * and SaleUpdater.
     */
    FirebaseUser currentUser;

    /**
     * Counter behind the plus and minus buttons, kept within 1..24 by changeInstallments. Typing
     * in countInput does not update it, and only the missing-data branch of the calculate button
     * resets it to 1.
     */
    int installments = 1;

    //Variávies referentes aos itens
    Cabecalho_Venda sale = new Cabecalho_Venda();
    /**
     * Raw list of Parcelas shared by generation, the list adapter, the edit dialog, validation and
     * saving. generateInstallments replaces it as a whole, while the edit dialog changes entries
     * in place by position.
     */
    List parcels = new ArrayList<>();

    /**
     * Scroll state captured by saveListPosition before the adapter is replaced and reapplied by
     * restoreListPosition, so refreshing after an edit keeps the list where it was.
     */
    private int listScrollIndex = 0;
    private int listScrollTop = 0;

    /**
     * Yes closes the dialog and finishes the activity without writing anything; No only closes the
     * dialog. Because it is not cancelable, the back key does not dismiss it.
     */
    private void showCancelDialog(String title, String message, String yesLabel, String noLabel) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_sair);
        dialog.setCancelable(false);

        LinearLayout layYes = (LinearLayout) dialog.findViewById(R.id.layoutMsgSair_OK);
        LinearLayout layNo = (LinearLayout) dialog.findViewById(R.id.layoutMsgSair_Cancelar);
        TextView textTitle = (TextView) dialog.findViewById(R.id.campoMsgSair_Titulo);
        TextView textMessage = (TextView) dialog.findViewById(R.id.campoMsgSair_Msg);
        TextView labelYes = (TextView) dialog.findViewById(R.id.campoMsgSair_MsgButton);
        TextView labelNo = (TextView) dialog.findViewById(R.id.campoMsgSair_MsgCancelar);

        textTitle.setText(title);
        textMessage.setText(message);
        labelYes.setText(yesLabel);
        labelNo.setText(noLabel);

        layYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        layNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //Função para aumentar e diminuir a quantidade de parcelas
    private void changeInstallments(int operation) {

        // operation is +1 or -1, and any other value does nothing. Example: at 24, +1 shows the
        // maximum alert and the counter stays at 24; at 1, -1 shows the minimum alert and it stays
        // at 1.
        if (operation == 1) {
            if ((installments + 1) <= 24) {
                ++installments;
                countInput.setText(String.valueOf(installments));
            } else {
                showAlert("Ops, limite máximo","Você não pode parcelar mais do que em 24 parcelas.","Ok, vou verificar");
            }
        }

        if (operation == -1) {
            if ((installments - 1) >= 1) {
                --installments;
                countInput.setText(String.valueOf(installments));
            } else {
                showAlert("Ops, limite mínimo","Você não pode parcelar em menos que 1 parcela.","Ok, vou verificar");
            }
        }

    }

    /**
     * Inicializar componentes do firebase
     */
    private void initialize() {

        // App Check is installed with the Play Integrity provider before the database and auth
        // instances are obtained, so the later database requests go through that provider.
        FirebaseApp.initializeApp(this);
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        //Objeto que inicializa o banco de dados
        firebaseDatabase = FirebaseDatabase.getInstance();
        rootReference = firebaseDatabase.getReference();

        //Objeto de Autenticação
        auth = FirebaseAuth.getInstance();
        currentUser = auth.getCurrentUser();

        //Objeto para validar a autenticação
        if (currentUser == null) {
            // Without a signed-in user the activity opens Login and finishes; onCreate still goes
            // on to attach its click listeners after initialize returns.
            Toast.makeText(getApplicationContext(), "Faça login primeiro", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();
        } else {
            //Buscar os dados da venda
            Bundle intentExtras = getIntent().getExtras();
            // Without extras nothing is loaded, so sale stays the empty Cabecalho_Venda created
            // with the field.
            if (intentExtras != null) {
                saleUid = intentExtras.getString("UID_Cab_Venda");
                loadSale(saleUid);
            }
        }
    }

    /**
     * Called by SaveCompleteListener after the last installment write completes. SaleUpdater sets
     * the sale's remaining balance to zero and its status to PARCELADO, and SaleUpdateListener
     * dismisses this dialog.
     */
    final void saveSale(Cabecalho_Venda sale) {

        // ProgressDialog.show already displays the dialog; setCancelable(false) overrides the
        // cancelable=true argument, so the back key cannot close it while the write runs.
        ProgressDialog dialog = ProgressDialog.show(this, "Aguarde...", "Alterando informações da venda...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();
        Handler handler = new Handler();

        SaleUpdater saleUpdater = new SaleUpdater(this, sale, dialog);
        new Thread(saleUpdater).start();

    }

    /**
     * The loader runs on a new thread; SaleLoadCallback then fills sale, clientView and totalView
     * and dismisses this dialog.
     */
    private void loadSale(String uidCabVendas) {

        ProgressDialog dialog = ProgressDialog.show(this, "Aguarde...", "Procurando informações da sua venda...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Handler handler = new Handler();
        ParcelarVendaSaleLoader saleLoader = new ParcelarVendaSaleLoader(this, uidCabVendas, dialog);
        new Thread(saleLoader).start();
    }

    /**
     * Shows a progress dialog and builds the installments on a worker thread; the Handler created
     * here posts the list and button updates back to the thread that called this method.
     */
    private void generateInstallments() {

        ProgressDialog dialog = ProgressDialog.show(this, "Aguarde...", "Gerando as parcelas...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Handler handler = new Handler();

        Runnable runnable = new Runnable() {
            int count = 0;
            int days = 0;
            Double saldo = 0.0;
            Double valorParcela = 0.0;
            Double centavos = 0.0;
            Double totalqueparcelou = 0.0;
            List parcelas = new ArrayList<>();
            String dateFirstVcto = "";
            String dateVcto = "";

            @Override
            public void run() {
                // Both fields were already checked as integers by the calculate button, which also
                // keeps the count within 1..24, so count is never zero in the division below.
                count = Integer.parseInt(countInput.getText().toString());
                days = Integer.parseInt(daysInput.getText().toString());
                dateFirstVcto = firstDueView.getText().toString();

                saldo = sale.getRestante();
                // Every installment is first set to the balance divided by count, rounded to
                // cents; centavos is what rounding left over. Example: 100.00 in 3 gives 33.33
                // each, 3 × 33.33 = 99.99, and centavos = 0.01.
                valorParcela = roundValue(saldo / count);
                centavos = saldo - roundValue(count * valorParcela);
                centavos = roundValue(centavos);

                for (int cont = 0; cont < count; cont++) {

                    // Only the last installment absorbs the remainder, which can be negative:
                    // 100.00 in 3 ends as 33.33, 33.33, 33.34, and 200.00 in 3 ends as 66.67,
                    // 66.67, 66.66, so the total always equals the balance.
                    if ((cont + 1) == count) {
                        valorParcela = roundValue(valorParcela + centavos);
                    }

                    // Installment n (counting from 1) falls (n-1) × days after the date shown in
                    // firstDueView; with days = 30, the third installment is 60 days after it.
                    dateVcto = calculateDueDate((cont * days), dateFirstVcto);

                    Parcelas parcela = new Parcelas();

                    // Each installment gets a random UUID, which becomes its key under Parcelas,
                    // so regenerating produces a fresh set of keys. It starts as PENDENTE, with
                    // valor and restante equal.
                    parcela.setUid(UUID.randomUUID().toString());
                    parcela.setCliente(sale.getCliente());
                    parcela.setNum_parcela((cont + 1));
                    parcela.setStatus("PENDENTE");
                    parcela.setUid_cab_venda(sale.getUid());
                    parcela.setUid_cliente(sale.getUid_cliente());
                    parcela.setValor(valorParcela);
                    parcela.setRestante(valorParcela);
                    parcela.setVencimento(dateVcto);

                    Log.i("AVISOS", "Criar a Parcela: " + (cont + 1) + " - " + valorParcela + " - Vcto: " + dateVcto);

                    // Running total is rounded to cents at each step; it only decides between
                    // showing the list and showing the zero-value alert.
                    totalqueparcelou = roundValue(totalqueparcelou + valorParcela);

                    parcelas.add(parcela);
                }

                // The shared list is swapped in after the whole set is built. It is replaced even
                // when the total is zero, but the list view and buttons are then left as they
                // were.
                parcels = parcelas;

                // A remaining balance of zero makes every installment zero, so the alert is shown
                // instead of the list.
                if (totalqueparcelou > 0) {
                    // The handler belongs to the thread that called generateInstallments (the UI
                    // thread, through the click listener), so these view updates run there.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshList(parcels);
                            saveLayout.setVisibility(View.VISIBLE);
                            cancelLayout.setVisibility(View.VISIBLE);
                            validateLayout.setVisibility(View.GONE);
                        }
                    });

                } else if (totalqueparcelou <= 0) {

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showAlert("Ops, cadê os valores", "Não podemos criar parcelas com valores zerados", "Ok, vou verificar");
                        }
                    });

                }

                Log.i("AVISOS", "Centavos = " + centavos);
                Log.i("AVISOS", "Somatória das parcelas = " + totalqueparcelou);

                dialog.dismiss();
            }
        };
        new Thread(runnable).start();
    }

    /**
     * Reached only from the Yes button of showConfirmDialog. ParcelsSaver writes the list one
     * installment at a time and posts progress updates through handler.
     */
    private void saveInstallments(List parcelas) {

        ProgressDialog dialog = ProgressDialog.show(this, "Aguarde...", "Salvando suas parcelas...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();
        Handler handler = new Handler();

        ParcelsSaver parcelsSaver = new ParcelsSaver(this, parcelas, handler, dialog);
        new Thread(parcelsSaver).start();

    }

    /**
     * Sums restante over every entry, rounding at each step, and compares it with the balance
     * rounded to cents. Example: a balance of 100.00 with entries edited to 33.33, 33.33 and 33.33
     * sums to 99.99, so the MENOR alert shows a difference of 0.01 and Save stays hidden.
     */
    private void validateInstallments(List parcels, Double saldo) {

        Double parcelado = roundValue(saldo);
        Double soma = 0.0;

        for (int cont = 0; cont < parcels.size(); cont++) {
            Parcelas parcela = (Parcelas) parcels.get(cont);
            soma = roundValue(soma + parcela.getRestante());
        }

        Log.i("AVISOS", "Total a parcelar = " + parcelado + " - Total Listagem = " + soma);

        // Both sides come from roundValue, so equal cent amounts give identical doubles and
        // Double.equals matches them.
        if (soma.equals(parcelado)) {
            Log.i("AVISOS", "Está correto");
            validateLayout.setVisibility(View.GONE);
            saveLayout.setVisibility(View.VISIBLE);
            Toast.makeText(getApplicationContext(), "Validado com sucesso!", Toast.LENGTH_LONG).show();
        } else {
            Log.i("AVISOS", "Possui erros");
            if (soma > parcelado) {
                showAlert("Ops, há algo errado", "O valor das parcelas está MAIOR que o saldo devedor a ser parcelado, favor verificar.\n" +
                                "\nTotal das parcelas: " + formatCurrency(soma) +
                                "\nValor a parcelar: " + formatCurrency(parcelado) +
                                "\nDiferença: " + formatCurrency(parcelado - soma),
                        "Ok, vou corrigir!");
            }
            if (soma < parcelado) {
                showAlert("Ops, há algo errado", "O valor das parcelas está MENOR que o saldo devedor a ser parcelado, favor verificar.\n" +
                                "\nTotal das parcelas: " + formatCurrency(soma) +
                                "\nValor a parcelar: " + formatCurrency(parcelado) +
                                "\nDiferença: " + formatCurrency(parcelado - soma),
                        "Ok, vou corrigir!");
            }
        }
    }

    /**
     * Accepts anything Double.parseDouble takes, including dot decimals, exponents and strings
     * such as NaN or Infinity; a decimal comma such as 33,34 fails.
     */
    private boolean isNumeric(String str) {
        boolean result = false;
        try {
            double d = Double.parseDouble(str);
            result = true;
        } catch (Exception ex) {
            result = false;
        }

        return result;
    }

    /**
     * Accepts only what Integer.parseInt accepts. An empty string or a decimal gives false.
     */
    private boolean isInteger(String str) {
        try {
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    /**
     * Opens a DatePicker at initialDate and, on Definir, writes the chosen date back into
     * textValor as dd-MM-yyyy. Every caller passes text in that format, because it was produced by
     * calculateDueDate or by this method.
     */
    private void showDatePicker(String initialDate, TextView textValor) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_alterar_data);

        DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.dateSelecionarData);
        LinearLayout layDefinir = (LinearLayout) dialog.findViewById(R.id.layoutSelecionarData_Definir);

        Date startDate = parseDate(initialDate);
        Calendar c = Calendar.getInstance();
        c.setTime(startDate);

        int calYear = c.get(Calendar.YEAR);
        int calMonth = c.get(Calendar.MONTH);
        int calDay = c.get(Calendar.DAY_OF_MONTH);

        // Calendar.MONTH is 0-based like the picker's month, so it is passed through unchanged
        // here.
        datePicker.init(calYear, calMonth, calDay, null);

        layDefinir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int day = datePicker.getDayOfMonth();
                // getMonth is 0-based, hence the +1 before the text is parsed as dd-MM-yyyy.
                int month = datePicker.getMonth() + 1;
                int year = datePicker.getYear();
                // Parsing and reformatting pads day and month to two digits, so 5-3 becomes 05-03,
                // matching the format of the other date fields.
                Date date = parseDate(day + "-" + month + "-" + year);
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                String resultado = sdf.format(date);
                textValor.setText(resultado);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shown from the Save button, which is visible only after generation or a successful
     * validation. Yes starts saveInstallments with the current parcels list; No only closes the
     * dialog.
     */
    private void showConfirmDialog(String title, String message, String yesLabel, String noLabel) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_sim_nao);
        dialog.setCancelable(false);

        LinearLayout layNo = (LinearLayout) dialog.findViewById(R.id.layoutMsgSimNao_Nao);
        LinearLayout layYes = (LinearLayout) dialog.findViewById(R.id.layoutMsgSimNao_Sim);
        TextView textTitle = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Titulo);
        TextView textMessage = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Msg);
        TextView labelYes = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Sim);
        TextView labelNo = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Nao);

        textTitle.setText(title);
        textMessage.setText(message);
        labelYes.setText(yesLabel);
        labelNo.setText(noLabel);

        layNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        layYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                saveInstallments(parcels);
            }
        });
        dialog.show();
    }

    /**
     * Shown by SaleUpdateListener once the sale is stored as PARCELADO. Yes opens
     * GerarCarneParcelas with the client and sale UIDs, No does not; both end this activity.
     */
    final void showCarnetDialog(final Cabecalho_Venda sale) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_confirmar_gerar_carne_parcela);
        dialog.setCancelable(false);
        dialog.show();

        LinearLayout layNo = (LinearLayout) dialog.findViewById(R.id.layMsgGerarCarne_Nao);
        LinearLayout laySim = (LinearLayout) dialog.findViewById(R.id.layMsgGerarCarne_Sim);

        layNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        laySim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), GerarCarneParcelas.class);
                Bundle bundle = new Bundle();
                bundle.putString("UID_Cliente", sale.getUid_cliente());
                bundle.putString("UID_Cab_Venda", sale.getUid());
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * Edits the entry at position in parcels: the due date through showDatePicker, and the value,
     * which is written to both valor and restante. A saved change hides Save and shows Validate,
     * so the set must pass validateInstallments again before it can be saved.
     */
    private void showEditInstallmentDialog(Parcelas parcela, int position) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_editar_parcela);
        dialog.setCancelable(false);
        dialog.show();


        LinearLayout layoutEditParc_Salvar = (LinearLayout) dialog.findViewById(R.id.layoutEditParc_Salvar);
        LinearLayout layoutEditParc_Cancelar = (LinearLayout) dialog.findViewById(R.id.layoutEditParc_Cancelar);

        TextView campoEditParc_Parcela = (TextView) dialog.findViewById(R.id.campoEditParc_Parcela);
        TextView campoEditParc_Vcto = (TextView) dialog.findViewById(R.id.campoEditParc_Vcto);
        EditText campoEditParc_Valor = (EditText) dialog.findViewById(R.id.campoEditParc_Valor);

        campoEditParc_Parcela.setText(String.valueOf(parcela.getNum_parcela()));
        campoEditParc_Vcto.setText(parcela.getVencimento());
        campoEditParc_Valor.setText(String.valueOf(parcela.getValor()));

        campoEditParc_Vcto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(campoEditParc_Vcto.getText().toString(), campoEditParc_Vcto);
            }
        });

        layoutEditParc_Cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        layoutEditParc_Salvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value must pass isNumeric: 33.34 is accepted, 33,34 shows the alert and the
                // dialog stays open.
                if (isNumeric(campoEditParc_Valor.getText().toString())) {
                    Parcelas parcela = (Parcelas) new Parcelas();
                    parcela = (Parcelas) parcels.get(position);
                    parcela.setVencimento(campoEditParc_Vcto.getText().toString());
                    parcela.setValor(Double.valueOf(campoEditParc_Valor.getText().toString()));
                    parcela.setRestante(Double.valueOf(campoEditParc_Valor.getText().toString()));
                    parcels.set(position, parcela);
                    refreshList(parcels);
                    saveLayout.setVisibility(View.GONE);
                    validateLayout.setVisibility(View.VISIBLE);
                    dialog.dismiss();
                } else {
                    showAlert("Ops, um número válido",
                            "Informe um número válido no campo do valor",
                            "Ok, vou corrigir");
                }
            }
        });
    }

    /**
     * Single-button notice used for all validation and error messages; it is not cancelable, so
     * only OK closes it.
     */
    final void showAlert(String title, String message, String button) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);

        LinearLayout layoutOK = (LinearLayout) dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView campoTitulo = (TextView) dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView campoMsg = (TextView) dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView campoMsgOK = (TextView) dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        campoTitulo.setText(title);
        campoMsg.setText(message);
        campoMsgOK.setText(button);

        layoutOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Utilizando o BigDecimal para fazer o arredondamento
     *
     * @param value Valor a ser arredondado
     * @return Retorna o valor arredondado
     */
    public Double roundValue(double value) {
        // new BigDecimal(double) keeps the exact binary value, so halves round by that value:
        // 2.675 is stored just below 2.675 and becomes 2.67.
        BigDecimal bigDecimal = new BigDecimal(value);
        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.doubleValue();
    }

    /**
     * Formata um valor no padrão de moeda do local padrão do aparelho
     *
     * @param value Valor a ser formatado
     * @return Retorna o dado formato no padrão de moeda corrente
     */
    public String formatCurrency(Double value) {
        String returnString;
        NumberFormat currencyFormatter;

        currencyFormatter = NumberFormat.getCurrencyInstance();

        returnString = currencyFormatter.format(value);

        return returnString;
    }

    /**
     * Installs a new adapter on every call instead of updating the old one, so the scroll position
     * is saved first and restored afterwards. The tapped position is passed to the edit dialog,
     * which uses it to index parcels.
     */
    public void refreshList(List parcels) {

        saveListPosition(parcelList);

        InstallmentAdapter adapter = new InstallmentAdapter(this, parcels);
        parcelList.setAdapter(adapter);

        parcelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Parcelas parcela = (Parcelas) new Parcelas();
                parcela = (Parcelas) parent.getItemAtPosition(position);
                showEditInstallmentDialog(parcela, position);
            }
        });
        restoreListPosition(parcelList);
    }

    //Salvar a posição da Lista
    public void saveListPosition(ListView listaResultados) {
        // Stores the index of the first visible row and its pixel offset from the top; with no
        // rows the offset is 0.
        listScrollIndex = listaResultados.getFirstVisiblePosition();
        View item = listaResultados.getChildAt(0);
        listScrollTop = ((item == null) ? 0 : item.getTop());
    }

    //Recuperar a posição da Lista
    public void restoreListPosition(ListView listaResultados) {
        listaResultados.setSelectionFromTop(listScrollIndex, listScrollTop);
    }

    /**
     * Returns null when the text is not dd-MM-yyyy. SimpleDateFormat is lenient by default, so day
     * 32 rolls into the next month instead of failing.
     */
    public Date parseDate(String date) {
        SimpleDateFormat fmt = new SimpleDateFormat("dd-MM-yyyy");
        try {
            return fmt.parse(date);
        } catch (ParseException pe) {
            pe.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parcelar_venda);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //Instanciando as variáveis
        clientView = (TextView) findViewById(R.id.campoParcelar_Cliente);
        totalView = (TextView) findViewById(R.id.campoParcelar_ValParcelar);
        firstDueView = (TextView) findViewById(R.id.campoParcelar_PrimVcto);
        // The first due date defaults to 30 days from today, and the interval between installments
        // to 30 days.
        firstDueView.setText(calculateDueDate(30, todayString()));
        countInput = (EditText) findViewById(R.id.campoParcelar_QtdParcela);
        daysInput = (EditText) findViewById(R.id.campoParcelar_QtdDias);
        daysInput.setText("30");
        minusButton = (ImageView) findViewById(R.id.imgParcelar_Menos);
        plusButton = (ImageView) findViewById(R.id.imgParcelar_Mais);
        calcLayout = (LinearLayout) findViewById(R.id.layoutParcelas_Calcular);
        saveLayout = (LinearLayout) findViewById(R.id.layoutParcelas_Salvar);
        // Save and Validate start hidden. Generation and successful validation are the only steps
        // that show Save, and an edit is the only step that shows Validate.
        saveLayout.setVisibility(View.GONE);
        cancelLayout = (LinearLayout) findViewById(R.id.layoutParcelas_Cancelar);
        validateLayout = (LinearLayout) findViewById(R.id.layoutParcelas_Validar);
        validateLayout.setVisibility(View.GONE);
        parcelList = (ListView) findViewById(R.id.listParcelar_Parcelas);

        // Runs after all views are found because the sale load writes into clientView and
        // totalView.
        initialize();

        firstDueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(firstDueView.getText().toString(), firstDueView);
            }
        });

        //Eventos de cliques
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeInstallments(-1);
            }
        });

        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeInstallments(1);
            }
        });

        calcLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both fields must parse as whole numbers. A count above 24 is reset to 24, and one
                // below 1 to 1, in the field and nothing is generated. Missing data resets the field
                // and the counter to 1.
                if (isInteger(countInput.getText().toString()) && isInteger(daysInput.getText().toString())) {
                    Integer numeroParcelas = Integer.valueOf(countInput.getText().toString());
                    if (numeroParcelas > 24) {
                        showAlert("Ops, Fora do limite!", "Você pode parcelar em até 24 parcelas!", "Ok, vou corrigir!");
                        countInput.setText("24");
                        countInput.requestFocus();
                    } else if (numeroParcelas < 1) {
                        showAlert("Ops, Fora do limite!", "Você não pode parcelar em menos que 1 parcela.", "Ok, vou corrigir!");
                        countInput.setText("1");
                        countInput.requestFocus();
                    } else {
                        generateInstallments();
                    }
                } else {
                    showAlert("Ops, dados faltando!", "Você deve informar a (quantidade de parcelas/e a cada dias) que deseja parcelar.", "Ok, vou corrigir!");
                    countInput.requestFocus();
                    countInput.setText("1");
                    installments = 1;
                }
            }
        });

        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConfirmDialog("Confirma o parcelamento?", "Realmente deseja concluir o parcelamento?", "Sim, vamos parcelar", "Cancelar");
            }
        });

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCancelDialog("Deseja cancelar?", "Você realmente deseja cancelar o parcelamento?", "Sim, pode cancelar!", "Não, espere!");
            }
        });

        validateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Compares against the balance loaded into sale, so edited values must add up to
                // it exactly, to the cent.
                validateInstallments(parcels, sale.getRestante());
            }
        });
    }

    /**
     * Today's date as dd-MM-yyyy, the format used by every date field and by parseDate.
     */
    public String todayString() {
        Date hoje = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        String hojeStr = sdf.format(hoje);
        return hojeStr;
    }

    /**
     * Adds dias calendar days to a dd-MM-yyyy date, rolling over months and years: 30 days after
     * day 15 of a 31-day month lands on day 14 of the next month.
     */
    public String calculateDueDate(int dias, String date) {

        Date data = new Date();

        data = parseDate(date);

        Calendar calendario = Calendar.getInstance();
        calendario.setTime(data);

        calendario.add(Calendar.DAY_OF_MONTH, dias);
        data = calendario.getTime();

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

        String result = sdf.format(data);

        return result;
    }
}
