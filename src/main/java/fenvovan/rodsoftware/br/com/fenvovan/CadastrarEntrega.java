/*
 * Runs the screen for registering a delivery for a sale. onCreate binds the views, fills the three
 * spinners and wires the buttons, and initServices checks that a Firebase user is signed in. If
 * the intent carries "UID_Cab_Venda", initServices starts a chain of loads. The sale header loads
 * first, then the sale items, then any existing delivery. If no delivery exists, the client loads
 * last. Each step's callback starts the next one and writes into this activity's fields
 * (saleHeader, saleItems, delivery, client, mode, the item counters). The form logic later reads
 * those fields. Saving runs validateForm first and only then buildDelivery.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Entregas;

import rodsoftware.br.com.fenvovan.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class CadastrarEntrega extends AppCompatActivity {

    /**
     * Form inputs. Their text is read by validateForm and copied, mostly upper-cased, into the
     * Entregas built by buildDelivery.
     */
    EditText clientName,landlinePhone, cellPhone, email, street, number, complement, neighborhood, city, zipCode,
             recipient, value, observations, referencePoint, remainingValue;
    /**
     * productCount and serviceCount are written by SaleDetailsCallback. deliveryDate and
     * deliveryTime start at the current date and time and are replaced by the date and time
     * pickers.
     */
    TextView productCount, serviceCount, deliveryDate, deliveryTime;
    CheckBox recipientIsClientCheck, deductProfitCheck;
    Spinner stateSpinner, courierSpinner, statusSpinner;
    LinearLayout copyLayout, saveLayout, cancelLayout, dateLayout, timeLayout, remainingLayout;
    ImageView statusImage;
    /**
     * Starts as an empty Clientes and is replaced by ClientCallback. The copy-address button and
     * the recipient checkbox read it, so before that callback runs they see the empty object.
     */
    Clientes client = new Clientes();
    /**
     * Replaced by DeliveryCallback when a delivery already exists for the sale.
     */
    Entregas delivery = new Entregas();
    Cabecalho_Venda saleHeader = new Cabecalho_Venda();
    /**
     * Raw list replaced by SaleDetailsCallback with the Detalhe_Venda items of the sale.
     */
    List saleItems = new ArrayList();

    /**
     * saleUid comes from the intent extras. mode is "NOVO" or "EDITAR"; DeliveryCallback sets it,
     * and it decides how the remaining value is filled and saved. The selected* strings mirror the
     * spinner choices, because each spinner listener writes its own field.
     */
    String saleUid = "", mode = "NOVO", selectedState = "", selectedCourier = "", selectedStatus = "";

    //Objetos do Firebase
    private FirebaseAuth auth;
    /**
     * Must be non-null before any loader runs, because each loader builds its query path from
     * currentUser.getUid().
     */
    FirebaseUser currentUser;
    FirebaseDatabase database;
    DatabaseReference databaseRef;

    //--------------------
    // PREENCHER SPINNERS
    //--------------------

    private void setupStatusSpinner(){

        // Detaches the old adapter so the list can be rebuilt from scratch.
        statusSpinner.setAdapter(null);

        List<String> statusType = new ArrayList<>();

        // The insertion order sets the spinner positions, so "AGUARDANDO" at position 0 is the
        // initial choice.
        statusType.add("AGUARDANDO");
        statusType.add("PROCESSANDO");
        statusType.add("ENTREGUE");
        statusType.add("CANCELADO");

        ArrayAdapter statusAdapter = new ArrayAdapter<String>(CadastrarEntrega.this, R.layout.spiner_item, statusType);

        statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        // Each setDropDownViewResource call replaces the previous one, so only spiner_item is used
        // for the drop-down rows.
        statusAdapter.setDropDownViewResource(R.layout.spiner_item);

        statusSpinner.setAdapter(statusAdapter);

        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Stores the chosen text; buildDelivery upper-cases it into the delivery status.
                selectedStatus = parent.getItemAtPosition(position).toString();

                // Keeps the status icon in step with the selection.
                setStatusImage(selectedStatus);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void setupCourierSpinner(){

        courierSpinner.setAdapter(null);

        List<String> couriers = new ArrayList<>();

        couriers.add("MOTOBOY");
        couriers.add("CORREIOS");
        couriers.add("TRANSPORTADORAS");
        couriers.add("PESSOALMENTE");
        couriers.add("CARRO");
        couriers.add("VAN");
        couriers.add("UBER");

        //Ordenando a lista de forma Alfabética
        Collections.sort(couriers, new Comparator<String>() {
            public int compare(String a, String b) {
                return a.compareTo(b);
            }
        });

        // Added after the sort so "OUTROS" always stays the last option.
        couriers.add("OUTROS");

        ArrayAdapter courierAdapter = new ArrayAdapter<String>(CadastrarEntrega.this, R.layout.spiner_item, couriers);

        courierAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        courierAdapter.setDropDownViewResource(R.layout.spiner_item);

        courierSpinner.setAdapter(courierAdapter);

        courierSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {

                selectedCourier = parent.getItemAtPosition(position).toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Builds the UF list with defaultState inserted at position 0, so it is the preselected item.
     * onCreate passes the placeholder "Selecione uma UF"; fillAddressFields passes the client's
     * stored UF.
     */
    private void setupStateSpinner(String editMode, String defaultState){

        stateSpinner.setAdapter(null);

        List<String> uf = new ArrayList<>();

        // Because defaultState is added in front, a real UF such as "SP - São Paulo" passed here
        // appears twice: once at the top and once in its normal place.
        uf.add(defaultState);//Adicionado um item extra para utilizar como padrão
        // Set right away so validateForm and buildDelivery see the default even before the spinner
        // listener fires.
        selectedState = defaultState;
        uf.add("AC - Acre");
        uf.add("AL - Alagoas");
        uf.add("AP - Amapá");
        uf.add("AM - Amazonas");
        uf.add("BA - Bahia");
        uf.add("CE - Ceará");
        uf.add("DF - Distrito Federal");
        uf.add("ES - Espírito Santo");
        uf.add("GO - Goiás");
        uf.add("MA - Maranhão");
        uf.add("MT - Mato Grosso");
        uf.add("MS - Mato Grosso do Sul");
        uf.add("MG - Minas Gerais");
        uf.add("PA - Pará");
        uf.add("PB - Paraíba");
        uf.add("PR - Paraná");
        uf.add("PE - Pernambuco");
        uf.add("PI - Piauí");
        uf.add("RJ - Rio de Janeiro");
        uf.add("RN - Rio Grande do Norte");
        uf.add("RS - Rio Grande do Sul");
        uf.add("RO - Rondônia");
        uf.add("RR - Roraima");
        uf.add("SC - Santa Catarina");
        uf.add("SP - São Paulo");
        uf.add("SE - Sergipe");
        uf.add("TO - Tocantins");

        ArrayAdapter ufAdapter = new ArrayAdapter<String>(CadastrarEntrega.this, R.layout.spiner_item, uf);

        ufAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        ufAdapter.setDropDownViewResource(R.layout.spiner_item);

        stateSpinner.setAdapter(ufAdapter);

        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                selectedState = parent.getItemAtPosition(position).toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    //------------------
    // FUNÇÕES GERAIS
    //------------------

    private void fillAddressFields(Clientes client){

        street.setText(client.getRua());
        number.setText(client.getNumero());
        complement.setText(client.getComplemento());
        neighborhood.setText(client.getBairro());
        city.setText(client.getCidade());
        zipCode.setText(client.getCep());

        setupStateSpinner(mode, client.getUf());
    }

    /**
     * Creates a fresh Entregas from the current form and selections. Callers must run validateForm
     * first, because value and remainingValue are parsed here without any checks.
     */
    private Entregas buildDelivery(){

        Entregas delivery = new Entregas();

        // Generates a new random UUID on every call, so each build is a distinct record identity.
        delivery.setUid(java.util.UUID.randomUUID().toString());
        delivery.setUid_cab_venda(saleUid);
        delivery.setUid_cliente(client.getUid());
        delivery.setCliente(client.getNome());
        delivery.setTelefone(landlinePhone.getText().toString());
        delivery.setCelular(cellPhone.getText().toString());
        // The registration date and time come from the clock at build time. The delivery date and
        // time come from the picker labels.
        delivery.setData_cadastro(currentDate());
        delivery.setHora_cadastro(currentTime());
        delivery.setData_entrega(deliveryDate.getText().toString());
        delivery.setHora_entrega(deliveryTime.getText().toString());
        delivery.setDestinatario(recipient.getText().toString().toUpperCase());
        delivery.setEndereco(street.getText().toString().toUpperCase());
        delivery.setNumero(number.getText().toString().toUpperCase());
        delivery.setBairro(neighborhood.getText().toString().toUpperCase());
        delivery.setComplemento(complement.getText().toString().toUpperCase());
        delivery.setCidade(city.getText().toString().toUpperCase());
        delivery.setCep(zipCode.getText().toString().toUpperCase());
        delivery.setUf(selectedState.toUpperCase());
        delivery.setPonto_ref(referencePoint.getText().toString().toUpperCase());
        delivery.setEmail(email.getText().toString());
        delivery.setStatus(selectedStatus.toUpperCase());
        delivery.setEntregador(selectedCourier.toUpperCase());
        delivery.setObservacoes(observations.getText().toString());
        // Double.valueOf throws NumberFormatException on text like "" or "12,5"; validateForm
        // rules those out first.
        delivery.setValor(Double.valueOf(value.getText().toString()));

        // The remaining amount depends on mode. In NOVO with deduct checked it is 0.0; in NOVO
        // unchecked it equals value, so "15.5" gives 15.5. In EDITAR it is taken from the
        // remainingValue field. Any other mode leaves it unset.
        if(mode.equals("NOVO")){
            if(deductProfitCheck.isChecked()) {
                delivery.setRestante(0.0);

            }else if(!deductProfitCheck.isChecked()) {

                delivery.setRestante(Double.valueOf(value.getText().toString()));
            }

        }else if(mode.equals("EDITAR")){
            delivery.setRestante(Double.valueOf(remainingValue.getText().toString()));
        }

        delivery.setAbater_lucro(deductProfitCheck.isChecked() ? true : false);

        return delivery;

    }

    /**
     * Sets up Firebase App Check and the database and auth handles, then either sends the user to
     * Login or starts loading the sale named in the intent.
     */
    private void initServices() {

        // The app is initialised and the Play Integrity App Check provider installed before the
        // database and auth instances are fetched.
        FirebaseApp.initializeApp(CadastrarEntrega.this);
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        //-----------------------
        // INICIALIZAR FIREBASE
        //-----------------------

        database = FirebaseDatabase.getInstance();
        databaseRef = database.getReference();

        auth = FirebaseAuth.getInstance();

        currentUser = auth.getCurrentUser();

        // With no signed-in user, no load starts. finish() only schedules the close, so the rest
        // of onCreate still runs.
        if (currentUser == null) {

            Toast.makeText(getApplicationContext(), "Faça login primeiro", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();

        } else {

            // Without extras, saleUid stays "" and nothing is loaded.
            Bundle extra = getIntent().getExtras();
            if (extra != null) {
                //Obter UID da venda
                saleUid = extra.getString("UID_Cab_Venda");

                // First step of the chain: header, then items, then delivery, then client only
                // when no delivery exists.
                loadSaleHeader(saleUid);

            }

        }
    }

    /**
     * Shows a blocking progress dialog and runs a ClientLoader on a new thread. ClientCallback
     * dismisses the dialog when the result or an error arrives.
     */
    final void loadClient(String uid){

        ProgressDialog progress;

        progress = ProgressDialog.show(this, "Aguarde...", "Obtendo dados do cliente...", false, true);
        progress.setIcon(R.mipmap.ic_launcher);
        // Overrides the cancelable=true argument given to show(), so the user cannot dismiss the
        // dialog while waiting.
        progress.setCancelable(false);
        progress.show();

        android.os.Handler handler = new android.os.Handler();

        ClientLoader loader = new ClientLoader(this, uid, progress);
        // The thread only registers the Firebase listener. Firebase delivers the callbacks on the
        // main thread, which is why they can touch views and the dialog.
        new Thread(loader).start();
    }

    /**
     * Prefills the contact fields, and also sets the recipient to the client's name, matching the
     * recipient field's default disabled state.
     */
    final void fillClientFields(Clientes client){

        clientName.setText(client.getNome());
        landlinePhone.setText(client.getTelefone());
        cellPhone.setText(client.getCelular());
        email.setText(client.getEmail());
        recipient.setText(client.getNome());

    }

    /**
     * Maps each of the four status texts to its icon. Any other text leaves the current image
     * unchanged.
     */
    private void setStatusImage(String status){

        if(status.equals("AGUARDANDO")) { statusImage.setImageResource(R.mipmap.relogio); }

        if(status.equals("PROCESSANDO")) { statusImage.setImageResource(R.mipmap.maleta); }

        if(status.equals("ENTREGUE")) { statusImage.setImageResource(R.mipmap.ok); }

        if(status.equals("CANCELADO")) { statusImage.setImageResource(R.mipmap.cancelar); }

    }

    /**
     * Starts the first step of the load chain; SaleHeaderCallback dismisses the dialog and calls
     * loadSaleItems.
     */
    private void loadSaleHeader(String uid){

        ProgressDialog progress;

        progress = ProgressDialog.show(this, "Aguarde...", "Procurando dados principais da venda...", false, true);
        progress.setIcon(R.mipmap.ic_launcher);
        progress.setCancelable(false);
        progress.show();

        android.os.Handler handler = new android.os.Handler();

        SaleHeaderLoader loader = new SaleHeaderLoader(this, uid, progress);
        new Thread(loader).start();
    }

    /**
     * Third step; DeliveryCallback decides between EDITAR and NOVO.
     */
    final void loadDelivery(String uid){

        ProgressDialog progress;

        progress = ProgressDialog.show(this, "Aguarde...", "Procurando dados de entrega...", false, true);
        progress.setIcon(R.mipmap.ic_launcher);
        progress.setCancelable(false);
        progress.show();

        android.os.Handler handler = new android.os.Handler();

        DeliveryLoader loader = new DeliveryLoader(this, uid, progress);
        new Thread(loader).start();
    }

    /**
     * Second step; SaleDetailsCallback fills the counters and calls loadDelivery.
     */
    final void loadSaleItems(String uid){

        ProgressDialog progress;

        progress = ProgressDialog.show(this, "Aguarde...", "Procurando os dados da venda...", false, true);
        progress.setIcon(R.mipmap.ic_launcher);
        progress.setCancelable(false);
        progress.show();

        android.os.Handler handler = new android.os.Handler();

        SaleDetailsLoader loader = new SaleDetailsLoader(this, uid, progress);
        new Thread(loader).start();
    }

    /**
     * Checks the fields in a fixed order. The first failure shows one message and focuses that
     * field, and the method returns true only if every check passes. For example, value "10" with
     * remaining "12" passes the empty and number checks but fails the comparison.
     */
    private boolean validateForm(){

        // Never set to true; it is what the method returns on any failure.
        boolean validado = false;
        View viewFocus;

        if(clientName.getText().toString().equals("")){

            showMessageDialog("Ops, faltando dados!", "É obrigatório informar o campo 'Nome do Cliente'.", "Ok, vou verificar!");
            viewFocus = clientName;

        }else if(value.getText().toString().equals("")){//Valor frete

            showMessageDialog("Ops, faltando dados!", "É obrigatório informar o campo 'Qual o custo desta entrega?'.", "Ok, vou verificar!");
            viewFocus = value;

        }else if(remainingValue.getText().toString().equals("")){//Valor Restante

            showMessageDialog("Ops, faltando dados!", "É obrigatório informar o campo 'Restante a Pagar?'.", "Ok, vou verificar!");
            viewFocus = remainingValue;

        }else if(!isValidNumber(value.getText().toString())){//Valor inválido

            showMessageDialog("Ops, dados inválido!", "O valor informado no campo 'Qual o custo desta entrega?' é inválido.", "Ok, vou verificar!");
            viewFocus = value;

        }else if(!isValidNumber(remainingValue.getText().toString())){//Valor restante inválido

            showMessageDialog("Ops, dados inválido!", "O valor informado no campo 'Restante a Pagar?' é inválido.", "Ok, vou verificar!");
            viewFocus = remainingValue;

        }else if(Double.valueOf(value.getText().toString()) < Double.valueOf(remainingValue.getText().toString())){

            showMessageDialog("Ops, dados inválido!", "O Valor restante a pagar do frete não pode ser maior que o valor total do frete.", "Ok, vou verificar!");
            viewFocus = remainingValue;

        }else if(street.getText().toString().equals("")){

            showMessageDialog("Ops, faltando dados!", "É obrigatório informar o campo 'Rua'.", "Ok, vou verificar!");
            viewFocus = street;

        }else if(number.getText().toString().equals("")){

            showMessageDialog("Ops, faltando dados!", "É obrigatório informar o campo 'Nº' do endereço.", "Ok, vou verificar!");
            viewFocus = number;

        }else if(neighborhood.getText().toString().equals("")){

            showMessageDialog("Ops, faltando dados!", "É obrigatório informar o campo 'Bairro'.", "Ok, vou verificar!");
            viewFocus = neighborhood;

        }else if(city.getText().toString().equals("")){

            showMessageDialog("Ops, faltando dados!", "É obrigatório informar o campo 'Cidade'", "Ok, vou verificar!");
            viewFocus = city;

        }else if (selectedState.equals("Selecione uma UF")) {

            showMessageDialog("Ops, faltando dados!", "É obrigatório informar o campo 'Estado(UF)'", "Ok, vou verificar!");
            viewFocus = stateSpinner;

        }else if(zipCode.getText().toString().equals("")){

            showMessageDialog("Ops, faltando dados!", "É obrigatório informar o campo 'CEP'", "Ok, vou verificar!");
            viewFocus = zipCode;

        }else if(recipient.getText().toString().equals("")){

            showMessageDialog("Ops, faltando dados!", "É obrigatório informar o campo 'Destinatário'", "Ok, vou verificar!");
            viewFocus = recipient;

        }else if(city.getText().toString().equals("")){

            showMessageDialog("Ops, faltando dados!", "É obrigatório informar o campo 'Cidade'", "Ok, vou verificar!");
            viewFocus = city;

        }else {

            return true;

        }

        // Reached only after a failed check, so viewFocus is always assigned here.
        viewFocus.requestFocus();

        return validado;
    }

    /**
     * Uses Double.parseDouble as the test. "12.5" and "1e3" count as numbers; "", "abc" and the
     * comma form "12,5" do not.
     */
    private boolean isValidNumber(String valor){

        boolean valido = false;

        try {

            Double.parseDouble(valor);
            valido = true;

        } catch (Exception erro){

        }

        return valido;
    }

    /**
     * Opens a date dialog starting at the date in viewData's text, then writes the chosen date
     * back in dd-MM-yyyy format.
     */
    private void showDatePicker(String date, final TextView viewData){

        final Dialog dialog = new Dialog(CadastrarEntrega.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_alterar_data);

        final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.dateSelecionarData);
        LinearLayout buttonDefine = (LinearLayout) dialog.findViewById(R.id.layoutSelecionarData_Definir);

        // The text must be in dd-MM-yyyy, as produced by currentDate and by this picker. Otherwise
        // parseDate returns null and setTime cannot use it.
        Date data_convertida = parseDate(date);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(data_convertida);

        final int ano = calendar.get(Calendar.YEAR);
        int mes = calendar.get(Calendar.MONTH);//Mês no formato inteiro(0 até 11). Ex: 3 = Abril
        final int dia = calendar.get(Calendar.DAY_OF_MONTH);

        datePicker.init(ano, mes, dia, null);

        //------------------------------------
        //DEFINIR DATA DE NOVA PROGRAMAÇÃO
        //------------------------------------

        buttonDefine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Captura a data no componente
                int dd = datePicker.getDayOfMonth();
                int mm = datePicker.getMonth() + 1;//MM 1 = Janeiro
                int yyyy = datePicker.getYear();

                //Converter para o tipo Date
                Date data_convertida = parseDate(dd+"-"+mm+"-"+yyyy);

                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                String data = sdf.format(data_convertida);

                viewData.setText(data);

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Shows a one-button notice that can only be closed with its button. The validation and every
     * loader callback use it to report problems.
     */
    final void showMessageDialog(String titulo, String msg, String btnMsg){

        final Dialog dialog = new Dialog(CadastrarEntrega.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);

        LinearLayout buttonOK = (LinearLayout) dialog.findViewById(R.id.layoutMsgAviso_OK);

        TextView tvTitulo = (TextView) dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView tvMsg= (TextView) dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView tvBtnMsg = (TextView) dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        tvTitulo.setText(titulo);
        tvMsg.setText(msg);
        tvBtnMsg.setText(btnMsg);

        //FECHAR
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Shows a two-button dialog. Confirming closes it and finishes the activity without saving;
     * cancelling only closes the dialog.
     */
    private void showConfirmDialog(String titulo, String msg, String btnMsgOk, String btnMsgCancel){

        final Dialog dialog = new Dialog(CadastrarEntrega.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_sair);
        dialog.setCancelable(true);

        dialog.show();

        LinearLayout buttonOK = (LinearLayout) dialog.findViewById(R.id.layoutMsgSair_OK);
        LinearLayout buttonCancel = (LinearLayout) dialog.findViewById(R.id.layoutMsgSair_Cancelar);

        TextView tvTitulo = (TextView) dialog.findViewById(R.id.campoMsgSair_Titulo);
        TextView tvMsg= (TextView) dialog.findViewById(R.id.campoMsgSair_Msg);
        TextView tvBtnMsg = (TextView) dialog.findViewById(R.id.campoMsgSair_MsgButton);
        TextView tvBtnMsgCancel = (TextView) dialog.findViewById(R.id.campoMsgSair_MsgCancelar);

        tvTitulo.setText(titulo);
        tvMsg.setText(msg);
        tvBtnMsg.setText(btnMsgOk);
        tvBtnMsgCancel.setText(btnMsgCancel);

        //SAIR SEM SALVAR
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                CadastrarEntrega.this.finish();

            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });
    }

    /**
     * Opens a 24-hour time picker seeded from the label text, and on save writes the chosen time
     * back in the same "H:m AM|PM" style as currentTime.
     */
    private void showTimePicker(String hora, TextView labelTime){
        final Dialog dialog = new Dialog(CadastrarEntrega.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_selecionar_hora);
        dialog.setCancelable(true);
        dialog.show();

        final TimePicker time = (TimePicker) dialog.findViewById(R.id.timeSelecionar_Hora);
        time.setIs24HourView(true);

        Button buttonOk = (Button) dialog.findViewById(R.id.btnSelecionarHora_Salvar);

        //Convertendo o horário recebido por parâmetro
        try {

            // parse(String) may stop before the end of the text, so the trailing " AM"/" PM" in
            // labels such as "14:7 PM" is ignored.
            SimpleDateFormat formatador = new SimpleDateFormat("hh:mm");

            Date data_convertida = formatador.parse(hora);

            time.setCurrentHour(data_convertida.getHours());
            time.setCurrentMinute(data_convertida.getMinutes());

        }catch (Exception erro){

            // If the text cannot be parsed, the error is shown and the picker keeps its own
            // starting time.
            showMessageDialog("Ops, um erro :(", "Erro ao converter a hora da entrega:\n"+erro, "Ok, vou conferir!");

        }

        //Salvar
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int hora = time.getCurrentHour();
                int minuto = time.getCurrentMinute();

                String meridiano = "";
                // AM/PM rule: up to 12:00 is AM and anything later is PM. So 0:30 and 12:00 are
                // AM, while 12:01 and 13:05 are PM. The hour itself stays in 24-hour form.
                if (hora > 12 || ((hora == 12) && (minuto > 0))) {

                    meridiano = "PM";
                } else {

                    meridiano = "AM";
                }

                // Neither field is zero-padded, so 9 h 5 min is written as "9:5 AM".
                labelTime.setText(time.getCurrentHour() + ":" + time.getCurrentMinute() + " " + meridiano);

                dialog.dismiss();

            }
        });
    }

    //-------------------
    // EVENTOS DA TELA
    //-------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastrar_entrega);

        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //-----------------------
        // PROCURAR COMPONENTES
        //-----------------------

        //Campos EDITTEXT
        clientName = findViewById(R.id.campoEntrega_Cliente);
        landlinePhone = findViewById(R.id.campoEntrega_TelFixo);
        cellPhone = findViewById(R.id.campoEntrega_Celular);
        email = findViewById(R.id.campoEntrega_Email);
        street = findViewById(R.id.campoEntrega_Rua);
        number = findViewById(R.id.campoEntrega_Num);
        complement = findViewById(R.id.campoEntrega_Comp);
        neighborhood = findViewById(R.id.campoEntrega_Bairro);
        city = findViewById(R.id.campoEntrega_Cidade);
        zipCode = findViewById(R.id.campoEntrega_CEP);
        recipient = findViewById(R.id.campoEntrega_Dest);
        // Disabled by default; fillClientFields and the recipient checkbox set its text, and the
        // checkbox toggles whether it can be edited.
        recipient.setEnabled(false);
        value = findViewById(R.id.campoEntrega_Valor);
        observations = findViewById(R.id.campoEntrega_Obs);
        referencePoint = findViewById(R.id.campoEntrega_PontoRef);
        remainingValue = findViewById(R.id.campoEntrega_ValorRest);

        statusImage = findViewById(R.id.imgEntrega_Status);

        //TextView
        productCount = findViewById(R.id.campoEntrega_QtdProd);
        serviceCount = findViewById(R.id.campoEntrega_QtdServ);
        deliveryDate = findViewById(R.id.campoEntrega_Data);
        // Delivery date and time default to now until the pickers change them.
        deliveryDate.setText(currentDate());
        deliveryTime = findViewById(R.id.campoEntrega_Hora);
        deliveryTime.setText(currentTime());

        //Checkbox
        recipientIsClientCheck = findViewById(R.id.checkEntrega_CliDest);
        deductProfitCheck = findViewById(R.id.checkEntrega_Abater);

        //Spinner
        stateSpinner = findViewById(R.id.spinerEntrega_UF);
        courierSpinner = findViewById(R.id.spinerEntrega_Entregador);
        statusSpinner = findViewById(R.id.spinerEntrega_Status);

        //Botões e ícones
        copyLayout = findViewById(R.id.layoutEntrega_Copiar);
        saveLayout = findViewById(R.id.layoutEntrega_Salvar);
        cancelLayout = findViewById(R.id.layoutEntrega_Cancelar);
        dateLayout = findViewById(R.id.layoutEntrega_Data);
        timeLayout = findViewById(R.id.layoutEntrega_Hora);
        remainingLayout = findViewById(R.id.layoutEntrega_Restante);


        //---------
        // SERVIÇOS
        //---------
        initServices();

        //---------------
        // PREENCHER UF
        //---------------

        setupStateSpinner(mode,"Selecione uma UF");

        //--------------------------
        // PREENCHER CARREGADORAS
        //--------------------------

        setupCourierSpinner();

        //-----------------
        // PREENCHER STATUS
        //-----------------

        setupStatusSpinner();

        //----------------------------
        // PREENCHER ENDEREÇO CLIENTE
        //----------------------------

        copyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Copies from whatever client is loaded so far, which is the empty Clientes until
                // ClientCallback has run.
                fillAddressFields(client);

            }
        });

        //------------------
        // PREENCHER VALOR
        //------------------
        value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //Deixar vazio
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //Deixar vazio
            }

            @Override
            public void afterTextChanged(Editable editable) {

                if(mode.equals("NOVO")){//Somente no modo novo será utilizado essa função de incluir o valor na coluna restante

                    // Example: typing "25" in value sets remaining to "25" while in NOVO.
                    remainingValue.setText(value.getText().toString());
                }
            }
        });

        //----------------------
        // ABATER VALOR DO LUCRO
        //----------------------
        deductProfitCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checked means the remaining amount is set to "0" and locked. buildDelivery in
                // NOVO also saves 0.0 in that case.
                if(deductProfitCheck.isChecked()){

                    remainingValue.setText("0");
                    remainingValue.setEnabled(false);

                }else if (!deductProfitCheck.isChecked()) {

                    // In NOVO, unchecking restores remaining to the full value. In EDITAR it keeps
                    // the current text and only becomes editable again.
                    if(mode.equals("NOVO")){
                        remainingValue.setText(value.getText().toString());
                        remainingValue.setEnabled(true);
                    }

                    if(mode.equals("EDITAR")){
                        remainingValue.setEnabled(true);
                    }

                }
            }
        });

        //---------------------------------
        // RECEBEDOR CLIENTE É O DESTINO?
        //---------------------------------
        recipientIsClientCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checked copies the client's name and locks the field. Unchecked clears it for
                // manual entry, which validateForm then requires to be non-empty.
                if(recipientIsClientCheck.isChecked()){

                    recipient.setText(client.getNome());
                    recipient.setEnabled(false);

                }else{

                    recipient.setText("");
                    recipient.setEnabled(true);

                }
            }
        });

        //-----------------------------------
        // CAPTURAR DATA DE PROGRAMAÇÃO
        //-----------------------------------
        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the current label text as the picker's starting date and the label itself
                // as the target for the result.
                showDatePicker(deliveryDate.getText().toString(), deliveryDate);
            }
        });

        //-----------------------------------
        // CAPTURAR HORA DE PROGRAMAÇÃO
        //-----------------------------------
        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showTimePicker(deliveryTime.getText().toString(), deliveryTime);
            }
        });

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String titulo = "Confirma isto?";
                String msg = "Você realmente deseja cancelar o cadastro desta entrega?";
                String btnSim = "Sim, pode cancelar!";
                String btnNao = "Não, espere!";

                // Confirming "Sim" finishes the activity without saving anything.
                showConfirmDialog(titulo, msg, btnSim, btnNao);


            }
        });

        //--------------------------------
        // MÉTODO PARA SALVAR ENTREGA
        //--------------------------------

        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The Entregas is built and the toast shown only when validation passes; otherwise
                // validateForm has already shown a message.
                if(validateForm()){

                    Entregas entrega = buildDelivery();

                    Toast.makeText(getApplicationContext(), "Dados da Entrega gerados com sucesso!", Toast.LENGTH_LONG).show();

                }
            }
        });

    }

    //-----------------------
    // MOSTRAR DATA ATUAL
    //-----------------------

    public String currentDate(){

        Date data_atual = new Date(System.currentTimeMillis());
        SimpleDateFormat formato = new SimpleDateFormat("dd-MM-yyyy");
        String data = formato.format(data_atual);

        return data;
    }

    /**
     * Returns the current time as the 24-hour hour and minute, without padding, plus an AM/PM
     * suffix. For example, 14 h 7 min gives "14:7 PM".
     */
    public String currentTime(){

        String meridiano = "";

        Date data_atual = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(data_atual);

        Date data_hora_atual = cal.getTime();

        int hora = data_hora_atual.getHours();
        int minuto = data_hora_atual.getMinutes();

        // Same AM/PM rule as the time picker, so labels from both sources match.
        if (hora > 12 || ((hora == 12) && (minuto > 0))) {

            meridiano = "PM";
        } else {

            meridiano = "AM";
        }

        String horario = hora + ":" + minuto + " " + meridiano;

        return horario;
    }

    /**
     * Parses dd-MM-yyyy text. On ParseException it prints the stack trace and returns null, so
     * callers must pass text in that pattern.
     */
    public Date parseDate(String dateString) {

        SimpleDateFormat fmt = new SimpleDateFormat("dd-MM-yyyy");

        Date date = null;

        try {
            // SimpleDateFormat is lenient by default, so an out-of-range day such as 31 in a
            // 30-day month rolls over into the next month instead of failing.
            date = fmt.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
}
