/*
 * Screen for creating or editing one expense record under the signed-in user's node in the
 * Firebase Realtime Database. On start it requires a logged-in user. If the launching intent
 * carries extras, it switches to edit mode and loads the stored expense into the form through
 * DespesaLoader. Saving runs as a fixed chain: validarCampos checks the form, then obterOrdenacao
 * has OrdemLoader read the user's expenses to pick the next ordering number, and that loader's
 * listener calls salvarDespesa, which writes the record and offers to start another. The category
 * comes from a searchable dialog, and exibirCategorias records the picked item's name and uid in
 * this activity's fields.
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.adapter.ExpenseCategoryAdapter;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.CategoriasDespesas;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Despesas;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import com.google.firebase.FirebaseApp;

import rodsoftware.br.com.fenvovan.R;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

import com.google.firebase.appcheck.FirebaseAppCheck;

public class CadastrarDespesas extends AppCompatActivity {

    private FirebaseAuth auth;
    FirebaseUser usuario;
    FirebaseDatabase database;
    /**
     * Root reference set in verificarUsuarioLogado; DespesaLoader, OrdemLoader and salvarDespesa
     * all build their paths from it and from usuario, so that method must run before any load or
     * save.
     */
    DatabaseReference databaseRef;
    EditText descricaoInput, valorInput;
    TextView categoriaView, dataView;
    LinearLayout salvarLayout, cancelarLayout, pesquisaCategoriaLayout;
    /**
     * modo holds either "NOVO" or "EDITAR"; salvarDespesa and its success message branch on it,
     * and answering "Sim" after a save resets it to "NOVO".
     */
    String modo = "NOVO", uidDespesa, uidCategoria, categoriaNome;
    /**
     * Expense read from the database in edit mode; salvarDespesa copies its uid, ordering and
     * time, so an edit overwrites the same node and keeps its position.
     */
    Despesas despesaAtual;
    int ordenacao;

    /**
     * Without a signed-in user it shows a toast, opens Login and finishes. Otherwise any extras at
     * all put the screen into edit mode, with the expense uid read from the key "UID_Despesa".
     */
    private void verificarUsuarioLogado(){
        FirebaseApp.initializeApp(this);

        //Objeto utilitario para ajudar a configurar a app
        FirebaseAppCheck config = FirebaseAppCheck.getInstance();
        // Registers Play Integrity as the App Check provider before the database instance is
        // fetched below.
        config.installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());
        //Recupera o firebase database
        database = FirebaseDatabase.getInstance();
        databaseRef = database.getReference();

        //Recupera a autenticacao
        auth = FirebaseAuth.getInstance();

        //Verifica se usuario esta logado
        usuario = auth.getCurrentUser();
        if(usuario == null){
            Toast.makeText(getApplicationContext(),"Faça login primeiro", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getApplicationContext(),Login.class));
            finish();
        }else{
            //Verificar se veio algum extra
            Bundle extra = getIntent().getExtras();
            if(extra != null){
                uidDespesa = extra.getString("UID_Despesa");//Captura o uid da despesa
                modo = "EDITAR";//Altera o modo da activity para editar
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//Oculta o teclado da tela
                carregarDespesa(uidDespesa);//Carrega a despesa
            }
        }
    }

    /**
     * Resets the form for another entry. The category text must stay equal to the placeholder that
     * validarCampos compares against, or an empty category would pass validation.
     */
    private void limparCampos(){
        descricaoInput.setText("");
        dataView.setText(dataAtual());
        categoriaView.setText("SELECIONE A CATEGORIA");
        valorInput.setText("");
        descricaoInput.requestFocus();
    }

    /**
     * Builds the record from the form and writes it to Despesas/<user uid>/<expense uid>. ordem is
     * used only in "NOVO" mode; "EDITAR" reuses the loaded expense's uid, ordering and time, so
     * setValue replaces the existing node. The completion listener dismisses the progress dialog,
     * then either asks whether to register another expense or shows the error message in a toast.
     */
    final void salvarDespesa(final int ordem){
        final ProgressDialog dialog = ProgressDialog.show(this,"Aguarde...","Cadastrando suas despesas...",false,true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Runnable r = new Runnable() {
            @Override
            public void run() {
                Despesas novaDespesa = new Despesas();
                if(modo.equals("NOVO")){
                    // A random UUID string becomes the node key, so each save in this mode creates
                    // a separate child.
                    novaDespesa.setUid(UUID.randomUUID().toString());
                    novaDespesa.setOrdenacao(ordem);
                    novaDespesa.setDespesa(descricaoInput.getText().toString().toUpperCase().trim());
                    novaDespesa.setCategoria(categoriaNome);
                    novaDespesa.setUid_categ(uidCategoria);
                    novaDespesa.setData(dataView.getText().toString().toUpperCase().trim());
                    novaDespesa.setHora(horaAtual());
                    // The text was checked by isValorValido in validarCampos; the amount is stored
                    // rounded to two decimals, e.g. 7.129 becomes 7.13.
                    novaDespesa.setValor(arredondarValor(Double.valueOf(valorInput.getText().toString())));

                }else if(modo.equals("EDITAR")){
                    novaDespesa.setUid(despesaAtual.getUid());
                    novaDespesa.setOrdenacao(despesaAtual.getOrdenacao());
                    novaDespesa.setDespesa(descricaoInput.getText().toString().toUpperCase().trim());
                    novaDespesa.setCategoria(categoriaNome);
                    novaDespesa.setUid_categ(uidCategoria);
                    novaDespesa.setData(dataView.getText().toString().toUpperCase().trim());
                    // Keeps the original creation time; only the date is taken from the form.
                    novaDespesa.setHora(despesaAtual.getHora());
                    novaDespesa.setValor(arredondarValor(Double.valueOf(valorInput.getText().toString())));
                }



                DatabaseReference ref = databaseRef.getRoot().child("Despesas").child(usuario.getUid()).child(novaDespesa.getUid());
                ref.setValue(novaDespesa).addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {
                        if(task.isSuccessful()){
                            dialog.dismiss();
                            if(modo.equals("NOVO")){
                                mostrarConfirmacao("Salvo com sucesso!","Sua nova despesa foi cadastrada com sucesso!\n\nDeseja cadastrar uma nova?","Sim","Não");
                            }else if(modo.equals("EDITAR")){
                                mostrarConfirmacao("Editado com sucesso!","Os dados da sua despesa foram editados com sucesso!\n\nDeseja cadastrar uma nova?","Sim","Não");
                            }
                        }else{
                            dialog.dismiss();
                            Toast.makeText(getApplicationContext(),"Erro ao salvar a nova despesa:\n\n"+task.getException().getMessage(),Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        };
        Thread t = new Thread(r);
        t.start();

    }

    /**
     * The dialog cannot be cancelled by the user. DespesaLoader's listener dismisses it once the
     * read returns or is cancelled.
     */
    private void carregarDespesa(String uid){
        ProgressDialog dialog = ProgressDialog.show(this,"Aguarde...","Procurando dados da sua despesa...",false,true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Handler h = new Handler();
        DespesaLoader loader = new DespesaLoader(this,uid,dialog);
        Thread t = new Thread(loader);
        t.start();
    }

    /**
     * Second step of saving, after validation. OrdemLoader's listener dismisses this dialog and
     * then calls salvarDespesa with the next ordering number, so the write starts only from there.
     */
    private void obterOrdenacao(){
        ProgressDialog dialog = ProgressDialog.show(this,"Aguarde...","Obtendo ordenação da sua despesa...",false,true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();
        OrdemLoader loader = new OrdemLoader(this,dialog);
        Thread t = new Thread(loader);
        t.start();
    }

    /**
     * Runs CadastrarDespesasCategoryLoader on a new thread with the filter text, the category
     * dialog, its list and count views, and this progress dialog.
     */
    private void carregarCategorias(String filtro, ListView listView, Dialog dialog, TextView textView){
        ProgressDialog dialog2 = ProgressDialog.show(this,"Aguarde...","Procurando suas categorias de despesas...",false,true);
        dialog2.setIcon(R.mipmap.ic_launcher);
        dialog2.setCancelable(false);
        dialog2.show();

        Handler h = new Handler();
        CadastrarDespesasCategoryLoader loader = new CadastrarDespesasCategoryLoader(this,filtro,listView,dialog,textView,dialog2);
        Thread t = new Thread(loader);
        t.start();
    }

    /**
     * Checks, in this order: description present, description at most 300 characters, value
     * numeric, category chosen. It stops at the first failure, shows one warning for it and
     * returns false. A category counts as chosen once the text no longer equals the "SELECIONE A
     * CATEGORIA" placeholder.
     */
    private boolean validarCampos(){
        boolean resp = false;
        String msg = "";

        //Verificar se a descricao foi informada
        if(descricaoInput.getText().toString().equals("")){
            msg = "Você precisa de informar a descrição da despesa!";
            mostrarAviso("Ops!",msg,"Ok, vou informar!");
        }else{
            //Verificar se o tamanho da descricao ultrapassa o limite
            if(descricaoInput.getText().toString().length() > 300){
                msg = "O tamanho máximo da descrição da despesa pode ser de até 300 caracteres!";
                mostrarAviso("Ops!",msg,"Ok, vou verificar!");
            }else{
                //Verificar se o valor da despesa eh valido
                if(isValorValido(valorInput.getText().toString())){
                    //Verificar se a categoria da despesa eh valida
                    if(!categoriaView.getText().toString().equals("SELECIONE A CATEGORIA")){
                        resp = true;
                    }else{
                        msg = "Informe a categoria desta despesa!";
                        mostrarAviso("Ops!",msg,"Ok, vou verificar!");
                    }
                }else{
                    msg = "Informe um valor da despesa válido!";
                    mostrarAviso("Ops!",msg,"Ok, vou verificar!");
                }
            }
        }

        return resp;
    }

    /**
     * Accepts any text Double.parseDouble can read, such as "12.5" or "1e3". Empty text, or a
     * comma decimal like "12,5", throws and yields false.
     */
    private boolean isValorValido(String stringValor){
        boolean resp = false;

        try{
            Double valor = Double.parseDouble(stringValor);
            resp = true;
        }catch (Exception e){

        }

        return resp;
    }

    /**
     * Opens a date picker set to the date in dataAtual, which must be dd-MM-yyyy text. Tapping
     * Definir writes the chosen date back to campoData in the same format.
     */
    private void abrirSeletorData(String dataAtual, TextView campoData){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_alterar_data);

        final DatePicker dateSelecionarData = (DatePicker) dialog.findViewById(R.id.dateSelecionarData);
        LinearLayout definirData = (LinearLayout) dialog.findViewById(R.id.layoutSelecionarData_Definir);

        Date data = parseData(dataAtual);
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(data);
        // Passing null registers no change listener; the picker's value is read only when Definir
        // is tapped.
        dateSelecionarData.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);

        //Verificar quando for clicado em definir
        definirData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int dia = dateSelecionarData.getDayOfMonth();
                // DatePicker months are zero-based, hence the +1. Day 5 and month index 2 give
                // "5-3-" plus the year, which parseData and format turn into "05-03-" plus the
                // year.
                int mes = dateSelecionarData.getMonth()+1;
                int ano = dateSelecionarData.getYear();
                Date newDate = parseData(dia+"-"+mes+"-"+ano);
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                String newDateString = sdf.format(newDate);

                campoData.setText(newDateString);
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Modal warning with a single button that only closes it; setCancelable(false) keeps back
     * presses and outside taps from dismissing it.
     */
    private void mostrarAviso(String titulo, String mensagem, String botao){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);

        LinearLayout layoutOk = (LinearLayout) dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView campoTitulo = (TextView) dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView campoMsg = (TextView) dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView campoBtn = (TextView) dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        campoTitulo.setText(titulo);
        campoMsg.setText(mensagem);
        campoBtn.setText(botao);

        layoutOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Yes/No dialog shown after a successful save; op1 labels the Sim button and op2 the Não
     * button. Não closes the activity. Sim switches to new-entry mode and clears the form, so the
     * next save creates a fresh node instead of overwriting the edited one.
     */
    private void mostrarConfirmacao(String titulo, String mensagem, String op1, String op2){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_sim_nao);
        dialog.setCancelable(false);

        LinearLayout layoutNao = (LinearLayout) dialog.findViewById(R.id.layoutMsgSimNao_Nao);
        LinearLayout layoutSim = (LinearLayout) dialog.findViewById(R.id.layoutMsgSimNao_Sim);
        TextView textViewTitulo = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Titulo);
        TextView textViewMsg = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Msg);
        TextView textViewOp1 = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Sim);
        TextView textViewOp2 = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Nao);

        textViewTitulo.setText(titulo);
        textViewMsg.setText(mensagem);
        textViewOp1.setText(op1);
        textViewOp2.setText(op2);

        layoutNao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        layoutSim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modo = "NOVO";
                limparCampos();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Cancelable dialog listing the user's expense categories. It loads once on opening with the
     * search field's text, upper-cased and trimmed, and reloads with the current text each time
     * the magnifier is tapped.
     */
    private void abrirPesquisaCategorias(){
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.activity_listar_categorias_despesas);
        dialog.setCancelable(true);
        dialog.show();

        EditText textViewPesq = (EditText) dialog.findViewById(R.id.campoPesCategDesp_Edit);
        ImageView imgPesq = (ImageView) dialog.findViewById(R.id.imgPesCategDesp_Lupa);
        ListView listView = (ListView) dialog.findViewById(R.id.listPesCategDesp_Lista);
        TextView textViewQtd = (TextView) dialog.findViewById(R.id.campoPesCategDesp_Qtd);
        LinearLayout layoutAdd = (LinearLayout) dialog.findViewById(R.id.layoutPesCategDesp_Add);

        //Carregar as categorias cadastradas
        carregarCategorias(textViewPesq.getText().toString().toUpperCase().trim(),listView,dialog,textViewQtd);

        //Verificar quando for clicado no botao pesquisar
        imgPesq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Carregar novamente as categorias de despesa
                carregarCategorias(textViewPesq.getText().toString().toUpperCase().trim(),listView,dialog,textViewQtd);
            }
        });
        //Verificar quando for clicado em add
        layoutAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Abrir activity para cadastrar nova categoria de despesa
                Intent i = new Intent(getApplicationContext(),CadastrarCategoriaDespesa.class);
                // Opens the category registration screen over this one; the list here reloads only
                // when the magnifier is tapped.
                startActivity(i);
            }
        });

    }

    /**
     * Rounds half-up to two decimal places and converts back to double, e.g. 3.14159 becomes 3.14
     * and 7.129 becomes 7.13.
     */
    public Double arredondarValor(double valor){
        BigDecimal bigDecimal = new BigDecimal(valor);
        bigDecimal = bigDecimal.setScale(2,BigDecimal.ROUND_HALF_UP);
        return bigDecimal.doubleValue();
    }

    /**
     * list must hold only CategoriasDespesas, because the comparator casts to that type. It is
     * sorted in place by name with String.compareTo, which puts uppercase before lowercase, shown
     * through ExpenseCategoryAdapter, and its size is written to textViewQtd. Tapping an item
     * stores its name and uid for salvarDespesa, shows the name in the form and closes dialog1.
     */
    public void exibirCategorias(List list,ListView listView, Dialog dialog1, TextView textViewQtd){
        //Ordenar por A-Z
        Collections.sort(list, new Comparator<CategoriasDespesas>() {
            @Override
            public int compare(CategoriasDespesas o1, CategoriasDespesas o2) {
                return o1.getCategoria().compareTo(o2.getCategoria());
            }
        });
        //Exibir na listview
        ExpenseCategoryAdapter adapter = new ExpenseCategoryAdapter(this,list);
        listView.setAdapter(adapter);
        //Verificar quando for clicado no item da lista
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //Recuperar o item clicado
                CategoriasDespesas categoriasDespesas = new CategoriasDespesas();
                categoriasDespesas = (CategoriasDespesas) parent.getItemAtPosition(position);
                categoriaNome = categoriasDespesas.getCategoria();
                uidCategoria = categoriasDespesas.getUid();
                categoriaView.setText(categoriaNome);
                dialog1.dismiss();
            }
        });
        //Mostrar qtd de categorias listadas
        textViewQtd.setText("Itens listados: "+list.size());
    }

    /**
     * Parses dd-MM-yyyy text; on a parse failure it prints the stack trace and returns null.
     */
    public Date parseData(String data){
        Date date = null;
        DateFormat df = new SimpleDateFormat("dd-MM-yyyy");

        try {
            date = df.parse(data);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        return date;
    }

    /**
     * Today's date as dd-MM-yyyy, the format that parseData and the date picker expect and that
     * the saved record stores.
     */
    public String dataAtual(){
        long data = System.currentTimeMillis();
        Date d = new Date(data);
        SimpleDateFormat SDF2 = new SimpleDateFormat("dd-MM-yyyy");
        return SDF2.format(d);
    }

    /**
     * Current time as 24-hour HH:mm:ss; salvarDespesa stores it only for new expenses.
     */
    public String horaAtual(){
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        Date d = new Date();
        Calendar calendar =  Calendar.getInstance();
        calendar.setTime(d);//Seta o tempo para a data atual no Calendar
        String data = format.format(calendar.getTime());
        return data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastrar_despesas);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //Verificar se usuario logado
        verificarUsuarioLogado();

        //Recupera os componentes do layout
        salvarLayout = (LinearLayout) findViewById(R.id.layoutCadDesp_Salvar);
        cancelarLayout = (LinearLayout) findViewById(R.id.layoutCadDesp_Cancelar);
        descricaoInput = (EditText) findViewById(R.id.campoCadDesp_Desc);
        valorInput = (EditText) findViewById(R.id.campoCadDesp_Valor);
        categoriaView = (TextView) findViewById(R.id.campoCadDesp_Categ);
        dataView = (TextView) findViewById(R.id.campoCadDesp_Data);
        // Defaults the date to today; in edit mode the loaded expense's date replaces it when the
        // read returns.
        dataView.setText(dataAtual());
        pesquisaCategoriaLayout = (LinearLayout) findViewById(R.id.layCadDesp_PesCateg);

        //Verificar quando for clicado em pesquisar categoria
        pesquisaCategoriaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Abrir dialog com a de pesquisa de categorias
                abrirPesquisaCategorias();
            }
        });

        // Only validation happens here; obterOrdenacao's listener performs the actual write.
        salvarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Verificar se os dados informados sao validos
                if(validarCampos()){
                    //Obter a ordenacao da nova despesa
                    obterOrdenacao();
                }
            }
        });
        //Verificar quando for clicado no dateview para alterar a data
        dataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Abrir dialog com a ferramenta para editar a data
                abrirSeletorData(dataView.getText().toString(),dataView);
            }
        });

    }
}
