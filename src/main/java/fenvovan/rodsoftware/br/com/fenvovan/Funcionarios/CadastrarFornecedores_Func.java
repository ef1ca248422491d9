package fenvovan.rodsoftware.br.com.fenvovan.Funcionarios;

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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import fenvovan.rodsoftware.br.com.fenvovan.Login;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Fornecedores;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.PerfilFuncionariosNovo;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

import androidx.appcompat.app.AppCompatActivity;

import rodsoftware.br.com.fenvovan.R;

/**
 * Screen for creating or editing a supplier. It starts in "NOVO" mode and switches to "EDITAR"
 * when it is opened with intent extras.
 */
public class CadastrarFornecedores_Func extends AppCompatActivity {

    EditText nameField,cnpjField,phoneField,cellField,addressField,cepField,cityField, emailField, obsField;
    Spinner ufSpinner;
    /**
     * Holds the spinner item text as shown, e.g. "SP - São Paulo", and is saved as-is. In new mode
     * this includes the first placeholder entry if the user never picks another.
     */
    String selectedUf;
    FirebaseUser currentUser;
    FirebaseDatabase database;
    DatabaseReference databaseReference;
    /**
     * Set by ProfileCallback. Its getUid_adm() is the middle key of every supplier path, so it
     * must be loaded before saving or loading a supplier.
     */
    PerfilFuncionariosNovo employeeProfile;
    /**
     * Loaded record in edit mode. It stays null in new mode, and in edit mode until the record
     * arrives or when it is missing, so an edit is saved under the uid the screen was opened with,
     * as in CadastrarFornecedor.
     */
    Fornecedores supplier;
    LinearLayout saveLayout,cancelLayout;
    private FirebaseAuth auth;
    /**
     * Either "NOVO" or "EDITAR". It decides the uid on save, the first spinner entry, the success
     * text, and whether the profile callback goes on to load a supplier.
     */
    String mode;

    /**
     * Every instance starts in new mode until loadData finds intent extras.
     */
    public CadastrarFornecedores_Func(){
        mode="NOVO";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //........ejustar totulo
        getSupportActionBar().hide();

        //........chama a activity pai
        super.onCreate(savedInstanceState );
        //........chama o layout a qual pertence esta activity
        setContentView(R.layout.activity_cadastrar_fornecedor);
        //........Para que o teclado no exiba automaticamente, usaremos o método setSoftInputMode da activity
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //........conecta os campos com os objetos
        //........Os dados do fornecedor
        nameField  = findViewById(R.id.campoCAdForn_Nome);
        cnpjField  = findViewById(R.id.campoCAdForn_CNPJ);
        phoneField = findViewById(R.id.campoCAdForn_Tel);
        cellField  = findViewById(R.id.campoCAdForn_Cel);
        addressField = findViewById(R.id.campoCAdForn_End);
        cityField = findViewById(R.id.campoCAdForn_Cidade);
        cepField = findViewById(R.id.campoCAdForn_CEP);
        emailField = findViewById(R.id.campoCAdForn_Email);
        obsField = findViewById(R.id.campoCAdForn_Obs);
        ufSpinner = findViewById(R.id.spinerCAdForn_UF);
        saveLayout = findViewById(R.id.layoutCAdForn_Salvar);
        cancelLayout = findViewById(R.id.layoutCAdForn_Cancelar);

        //........carrega os dados da activity
        loadData();

        //........ao clicar no botão Gravar
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //........Eecuta uma crítica encima de todos os campos da tela
                if(validateForm()){
                    //........cria um objeto do tipo fornecedor
                    Fornecedores suppliers = new Fornecedores();
                    //........Preenche os campos
                    suppliers.setUid((mode.equals("NOVO")?
                            UUID.randomUUID().toString():getIntent().getStringExtra("UID_Fornecedor")));//........Gera um uid único
                    // Name, address, city and CEP are stored uppercase. CNPJ, phones, email and
                    // notes are kept as typed.
                    suppliers.setNome(nameField.getText().toString().toUpperCase());
                    suppliers.setCnpj(cnpjField.getText().toString());
                    suppliers.setTelefone(phoneField.getText().toString());
                    suppliers.setCelular(cellField.getText().toString());
                    suppliers.setEndereco(addressField.getText().toString().toUpperCase());
                    suppliers.setCidade(cityField.getText().toString().toUpperCase());
                    // The UF comes from the spinner listener's last value, not from a text field.
                    suppliers.setUf(selectedUf);
                    suppliers.setCep(cepField.getText().toString().toUpperCase());
                    suppliers.setEmail(emailField.getText().toString());
                    suppliers.setObs(obsField.getText().toString());

                    //........Grava os dados do fornecedor no Firebase
                    saveSupplier(suppliers);

                }
            }
        });

        //........ao clicar no botão cancelar
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //........Fecha a activity
                finish();

            }
        });

    }

    //........Carrega os dados da activity
    private void loadData() {

        //........Inicia o firebase
        FirebaseApp.initializeApp(CadastrarFornecedores_Func.this);
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        //........obter o banco de dados firebase
        database = FirebaseDatabase.getInstance();
        databaseReference = database.getReference();

        //........Instancia o autenticado do Firebase
        auth = FirebaseAuth.getInstance();

        //........Obtem o usuário atual
        currentUser = auth.getCurrentUser();

        //........se o usuário estiver vazio
        if(currentUser == null){

            Toast.makeText(getApplicationContext(),"Faça login primeiro",Toast.LENGTH_SHORT).show();

            //........Abrir activity de Login
            startActivity(new Intent(getApplicationContext(),Login.class));

            //........Fechar esta activity
            finish();

        }else{ //........Obteve o usuário com sucesco

            //........identifica se deve carregar os dados de um fornecedor
            Bundle intent = getIntent().getExtras();
            // Stays empty in new mode. loadProfile receives it, but it is only used when mode is
            // "EDITAR".
            String supplierUid = "";

            if(intent != null){
                // Any extras switch to edit mode, even if this key is absent and the uid comes
                // back null.
                supplierUid = intent.getString("UID_Fornecedor");
                mode = "EDITAR";
                //........Carrega o perfil do funcionário passando o uid do fornecedor
                loadProfile(supplierUid);

                //........sai da execução do loaddata para não executar a parte abaixo
                return;
            }

            //........Inicia um combo para listagem das UF
            populateUfSpinner();

            //........Carrega o perfil do funcionário
            loadProfile(supplierUid);

        }
    }

    //........Método que mostra uma caixa de mensagem de dados salvos com sucesso para Sim ou Não
    private void showYesNoDialog(String titulo, String sub, String msgSim, String msgNao ){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_sim_nao);
        dialog.setCancelable(false);

        //define os componentes dinâmicos do layout
        LinearLayout btnNao = (LinearLayout)dialog.findViewById(R.id.layoutMsgSimNao_Nao);
        LinearLayout btnSim = (LinearLayout)dialog.findViewById(R.id.layoutMsgSimNao_Sim);
        TextView tituloNaoSim = (TextView)dialog.findViewById(R.id.campoMsgSimNao_Titulo);
        TextView subNaoSim = (TextView)dialog.findViewById(R.id.campoMsgSimNao_Msg);
        TextView msgSimNaoSim = (TextView)dialog.findViewById(R.id.campoMsgSimNao_Sim);
        TextView msgNaoSimNao = (TextView)dialog.findViewById(R.id.campoMsgSimNao_Nao);
        tituloNaoSim.setText(titulo);
        subNaoSim.setText(sub);
        msgSimNaoSim.setText(msgSim);
        msgNaoSimNao.setText(msgNao);

        //clique no botão não
        btnNao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //fecha o dialog
                dialog.dismiss();
                //finaliza esta classe
                finish();
            }
        });

        //clique no botão sim
        btnSim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode must change before clearFields, because clearFields rebuilds the spinner
                // and its first entry depends on mode.
                mode = "NOVO";
                clearFields();
                //fecha o dialog
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    //........Método que mostra uma caixa de mensagem personalizada
    final void showMessage(String titulo, String sub, String msgButton){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);

        //define os componentes dinâmicos do layout
        LinearLayout btnOK = (LinearLayout)dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView tituloMsg = (TextView)dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView subMsg = (TextView)dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView msgButtonMsg = (TextView)dialog.findViewById(R.id.campoMsgAviso_MsgButton);
        tituloMsg.setText(titulo);
        subMsg.setText(sub);
        msgButtonMsg.setText(msgButton);

        //clique no botão OK
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //fecha o dialog
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    //........Limpar campos
    private void clearFields() {
        nameField.setText("");
        cnpjField.setText("");
        phoneField.setText("");
        cellField.setText("");
        addressField.setText("");
        cityField.setText("");
        cepField.setText("");
        emailField.setText("");
        obsField.setText("");
        //........seta o foco para o campo nome
        nameField.requestFocus();
        //........exibe um combo com as UF
        populateUfSpinner();
    }

    //........Carregar os dados do fornecedor
    final void loadSupplier(String supplierUid){

        //........Exibe progress
        final ProgressDialog progress = ProgressDialog.show(CadastrarFornecedores_Func.this,
                "Aguarde...","Procurando dados de seu fornecedor",false,true);
        progress.setIcon(R.mipmap.ic_launcher);
        progress.setCancelable(false);
        progress.show();

        Handler adHandler = new Handler();

        //........Busca executada em outra thread
        Runnable srunnable = new Runnable() {
            public void run() {
                //........Obter os dados do fonecedor
                DatabaseReference supplierQuery = databaseReference.child("Fornecedores")
                        .child(employeeProfile.getUid_adm())
                        .child(supplierUid);

                //........Obter os dados na classe
                supplierQuery.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                        //........mostra mensagem de aviso do firebase
                        showMessage(
                                "Ops, um erro aqui :(",
                                "Ocorreu um erro ao obter os dados do forecedor:\n\n"+
                                        databaseError.getMessage().toString(),
                                "Ok, vou verificar!");
                        //........Fecha o progress
                        progress.dismiss();
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        //........se existirem dados do fornecedor
                        if(dataSnapshot.exists()){
                            Fornecedores dados = new Fornecedores();
                            //........Atribui o objeto de dados ao snapshot do firebase
                            dados = dataSnapshot.getValue(Fornecedores.class);
                            // Its uid is the one in the intent, which saving the edit reuses.
                            supplier = dados;
                            //........Carrega os dados do fornecedor no Layout
                            nameField.setText(dados.getNome());
                            cnpjField.setText(dados.getCnpj());
                            phoneField.setText(dados.getTelefone());
                            cellField.setText(dados.getCelular());
                            addressField.setText(dados.getEndereco());
                            cityField.setText(dados.getCidade());
                            cepField.setText(dados.getCep());
                            emailField.setText(dados.getEmail());
                            obsField.setText(dados.getObs());
                            // Must be set before populateUfSpinner, which puts this value at the
                            // top of the list in edit mode.
                            selectedUf = dados.getUf();
                            populateUfSpinner();


                        }else{ //........sem dados
                            //........mostra mensagem de aviso do firebase
                            showMessage(
                                    "Ops, sem dados...",
                                    "O fornecedor selecionado não possui registros, ele pode ter sido removido, favor verificar!",
                                    "Ok, vou verificar");
                        }
                        //........Fecha o progress
                        progress.dismiss();

                    }
                });

                //........Fecha o progress
                progress.dismiss();

            }
        };
        Thread thread = new Thread(srunnable);
        thread.start();
    }

    //........Obter do firebase dados complementares do funcionário
    private void loadProfile(String supplierUid){
        //........Exibe progress
        final ProgressDialog progress = ProgressDialog.show(this,
                "Aguarde...","Obtendo seu perfil de funcionário...",false,true);
        progress.setIcon(R.mipmap.ic_launcher);
        progress.setCancelable(false);
        progress.show();

        Handler adHandler = new Handler();

        //........Busca executada em outra thread
        Runnable srunnable = new ProfileLoader(this, supplierUid, progress);
        Thread thread = new Thread(srunnable);
        thread.start();


    }

    //........exibir em um spinnes os estados do brasil para seleção
    private void populateUfSpinner(){
        //........limpar o adapter para recaregar os estados
        ufSpinner.setAdapter(null);

        //........cria um lista dinâmica de string
        List<String> arrayList = new ArrayList<String>();

        //........Adiciona o texto ao primeiro elemento do combo
        if(mode.equals("NOVO")){
            arrayList.add("Selecione uma UF");
        }else if(mode.equals("EDITAR")){
            arrayList.add(selectedUf);
        }

        arrayList.add("AC - Acre");
        arrayList.add("AL - Alagoas");
        arrayList.add("AP - Amapá");
        arrayList.add("AM - Amazonas");
        arrayList.add("BA - Bahia");
        arrayList.add("CE - Ceará");
        arrayList.add("DF - Distrito Federal");
        arrayList.add("ES - Espírito Santo");
        arrayList.add("GO - Goiás");
        arrayList.add("MA - Maranhão");
        arrayList.add("MT - Mato Grosso");
        arrayList.add("MS - Mato Grosso do Sul");
        arrayList.add("MG - Minas Gerais");
        arrayList.add("PA - Pará");
        arrayList.add("PB - Paraíba");
        arrayList.add("PR - Paraná");
        arrayList.add("PE - Pernambuco");
        arrayList.add("PI - Piauí");
        arrayList.add("RJ - Rio de Janeiro");
        arrayList.add("RN - Rio Grande do Norte");
        arrayList.add("RS - Rio Grande do Sul");
        arrayList.add("RO - Rondônia");
        arrayList.add("RR - Roraima");
        arrayList.add("SC - Santa Catarina");
        arrayList.add("SP - São Paulo");
        arrayList.add("SE - Sergipe");
        arrayList.add("TO - Tocantins");

        //........cria um adpter com o array list
        ArrayAdapter<String> adapterClientesStatus = new
            ArrayAdapter<String>(this,
                    R.layout.spiner_item, arrayList);
        //........define o layout dos itens da lista
        adapterClientesStatus.setDropDownViewResource(android.R.layout.simple_spinner_item);
        // This call replaces the resource set just above, so only spiner_item is used for the
        // drop-down.
        adapterClientesStatus.setDropDownViewResource(R.layout.spiner_item);
        //........Seta o adapter no spinner
        ufSpinner.setAdapter(adapterClientesStatus);
        ufSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long itemId) {
                //.......Obtem o texto do item selecionado  no Spinner
                selectedUf =
                        parent.getItemAtPosition(position).toString();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    //........Gravar os dados no Firebase
    private void saveSupplier(final Fornecedores supplier){
        //........Exibe progress
        final ProgressDialog progress = ProgressDialog.show(this,
                "Aguarde...","Salvando seu novo fornecedor...",false,true);
        progress.setIcon(R.mipmap.ic_launcher);
        progress.setCancelable(false);
        progress.show();

            Handler adHandler = new Handler();

            //........Gravação executada em outra thread
            Runnable srunnable = new Runnable() {
                public void run() {

                    databaseReference.getRoot().child("Fornecedores")
                                         .child(employeeProfile.getUid_adm())
                                         .child(supplier.getUid())
                                         .setValue(supplier)
                         .addOnCompleteListener(new OnCompleteListener() {
                             @Override
                             public void onComplete(Task task) {

                                 if (task.isSuccessful()) {

                                     //........Exibe a caixa de mensagem perguntando sobre a criação de outro fornecedor
                                     showYesNoDialog("Sucesso!",mode.equals("NOVO")?
                                             "Os dados do seu novo fornecedor foram salvos com sucesso!\n\nDeseja cadastrar um novo?":
                                             "Os dados do fornecedor foram editados com sucesso!\n\nDeseja cadastrar um novo?",
                                             "SIM","NÃO");

                                 } else {
                                     //........Exibe a mensagem de aviso do firebase
                                     showMessage(
                                             "Ops, um erro :(",
                                             "Ocorreu um erro ao tentar salvar o seu fornecedor:\n\n" +
                                                     task.getException().getMessage().toString(),
                                             "Ok, vou tentar novamente!");
                                 }
                                 //........fecha o progress
                                 progress.dismiss();
                             }
                         });

                }
            };
            Thread thread = new Thread(srunnable);
            thread.start();


    }

    //........validar os dados antes de enviá-los ao firebase
    private boolean validateForm() {

        //........VArifica se o nome não está vazio
        if(nameField.getText().toString().equals("")){

            //........Exibe a caixa de mensagem
            showMessage(
                    "Ops, temos um erro aqui!",
                    "Por favor, você deve informar o nome do seu fornecedor",
                    "Ok, vou verificar!");

            return false;

                //........Ajustar aqui o limite de caracteres dos campos
        }else if(nameField.getText().toString().length() > 120) {

            //........Exibe a caixa de mensagem
            showMessage(
                    "Ops, temos um erro aqui!",
                    "O nome do fornecedor pode ter até no máximo 120 caracteres",
                    "Ok, vou verificar!");

            return false;

        }else if(cnpjField.getText().toString().length() > 30){
            //........Exibe a caixa de mensagem
            showMessage(
                    "Ops, temos um erro aqui!",
                    "O CNPJ do fornecedor pode ter até no máximo 30 caracteres",
                    "Ok, vou verificar!");

            return false;

        }else if(phoneField.getText().toString().length() > 30){
            //........Exibe a caixa de mensagem
            showMessage(
                    "Ops, temos um erro aqui!",
                    "O telefone do fornecedor pode ter até no máximo 30 caracteres",
                    "Ok, vou verificar!");

            return false;

        }else if(cellField.getText().toString().length() > 30){
            //........Exibe a caixa de mensagem
            showMessage(
                    "Ops, temos um erro aqui!",
                    "O celular do fornecedor pode ter até no máximo 30 caracteres",
                    "Ok, vou verificar!");

            return false;

        }else if(addressField.getText().toString().length() > 120){
            //........Exibe a caixa de mensagem
            showMessage(
                    "Ops, temos um erro aqui!",
                    "O endereço do fornecedor pode ter até no máximo 120 caracteres",
                    "Ok, vou verificar!");

            return false;

        }else if(cityField.getText().toString().length() > 30){
            //........Exibe a caixa de mensagem
            showMessage(
                    "Ops, temos um erro aqui!",
                    "A cidade do fornecedor pode ter até no máximo 30 caracteres",
                    "Ok, vou verificar!");

            return false;

        }else if(cepField.getText().toString().length() > 30){
            //........Exibe a caixa de mensagem
            showMessage(
                    "Ops, temos um erro aqui!",
                    "O CEP do fornecedor pode ter até no máximo 30 caracteres",
                    "Ok, vou verificar!");

            return false;

        }else if(emailField.getText().toString().length() > 120){
            //........Exibe a caixa de mensagem
            showMessage(
                    "Ops, temos um erro aqui!",
                    "O e-mail do fornecedor pode ter até no máximo 120 caracteres",
                    "Ok, vou verificar!");

            return false;


        }else if(obsField.getText().toString().length() > 300){
            //........Exibe a caixa de mensagem
            showMessage(
                    "Ops, temos um erro aqui!",
                    "As observações sobre o fornecedor pode ter até no máximo 300 caracteres",
                    "Ok, vou verificar!");

            return false;

        }else{
            //........Retorna positivo a liberar o avanço
            return true;
        }
    }

}
