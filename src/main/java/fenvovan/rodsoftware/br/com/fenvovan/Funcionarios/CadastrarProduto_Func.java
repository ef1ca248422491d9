/*
 * Screen where a signed-in employee creates a product, or edits one stored under
 * Produtos/<uid_adm>/<product uid> in Firebase Realtime Database. onCreate binds the form and
 * calls initialize. initialize sends users without a session to Login; otherwise it picks NOVO or
 * EDITAR mode from the intent extras and starts a chain: profile load, then product load (EDITAR
 * only), then employee functions. Supplier, category and unit come from picker dialogs that cache
 * each list in a field kept current by a live listener, filtered on worker threads by this
 * package's task and poster classes. Save validates the form and then inserts or overwrites; the
 * cancel paths detach the live listeners.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Funcionarios;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;

import app.adapter.CategoryAdapter;
import app.adapter.FornecedorAdapter;
import app.adapter.UnidadeAdapter;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Login;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Categorias;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Fornecedores;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.FuncionariosNovo;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.PerfilFuncionariosNovo;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.UnidadeMedida;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import rodsoftware.br.com.fenvovan.R;

/**
 * Fields are left package-private because EmployeeProfileLoader, EmployeeProfileCallback and the
 * filter tasks and posters read them directly, and EmployeeProfileCallback assigns
 * perfilFuncionario from outside this class.
 */
public class CadastrarProduto_Func extends AppCompatActivity {

    // VARIÁVEIS GLOBAIS
    EditText barcodeField, productNameField, costField, saleValueField,
            currentStockField, minStockField;
    /**
     * These labels are not typed into: each shows the name picked in a dialog, or loaded in EDITAR
     * mode. validateForm rejects the placeholder text 'Selecione algum...' that clearForm puts
     * back.
     */
    TextView supplierLabel, categoryLabel, unitLabel;
    ImageView scanIcon, supplierPickerIcon, categoryPickerIcon, unitPickerIcon;
    LinearLayout saveLayout, cancelLayout, stockWarningLayout;
    /**
     * Paired choice for the restock warning flag. Saving stores true only when yesRadio is
     * checked, and validateForm blocks a save when neither is checked.
     */
    RadioButton yesRadio, noRadio;

    // INFORMAÇÕES DO USUÁRIO
    FirebaseDatabase database;
    DatabaseReference databaseReference;
    /**
     * Profile of the signed-in employee. Its uid_adm is the key in every Categorias, Fornecedores,
     * Unidades, Produtos and Func_Vinc path used here. loadProduct and loadEmployeeFunctions are
     * started only after EmployeeProfileCallback has replaced this default object.
     */
    PerfilFuncionariosNovo perfilFuncionario = new PerfilFuncionariosNovo();
    private FirebaseAuth auth;
    /**
     * Set once in initialize, which finishes the screen when it is null. Its uid keys the profile
     * read in EmployeeProfileLoader and the functions path in loadEmployeeFunctions.
     */
    FirebaseUser objFirebaseUser;

    // FUNÇÕES HABILITADAS DO FUNCIONÁRIO
    FuncionariosNovo objFuncionarios = new FuncionariosNovo();

    // TIPO DE TELA
    String tipoTela = "NOVO";
    /**
     * tipoTela is 'NOVO' or 'EDITAR' and decides whether Save inserts or overwrites. tmpObjProduto
     * holds the product as loaded in EDITAR mode, so updateProduct can reuse its uid and keep any
     * supplier, category or unit that was not re-picked.
     */
    Produtos tmpObjProduto = new Produtos();

    // CRITÉRIOS DE PESQUISA
    Fornecedores objFornecedores = new Fornecedores();
    /**
     * Last item picked in each dialog. A null name (getNome, getCategoria, getUnidade) means
     * nothing has been picked yet; updateProduct tests for this to fall back to tmpObjProduto.
     */
    Categorias objCategorias = new Categorias();
    UnidadeMedida objUnidadeMedida = new UnidadeMedida();

    // LISTAS
    List listFornecedores = new ArrayList();
    /**
     * Caches of every supplier, category and unit for the admin, filled by the live listeners and
     * read by the filter tasks. An empty cache is what makes a picker start a database load
     * instead of filtering.
     */
    List listCategorias = new ArrayList();
    List listUnidades = new ArrayList();
    /**
     * One scroll state shared by all three pickers. It is saved from a list just before that
     * list's contents are replaced, and restored by the populate methods, so a refresh does not
     * jump back to the top.
     */
    Parcelable listScrollState;

    // LISTENERS
    Query queryFornecedores, queryCategorias, queryUnidades, queryFuncionarios;
    /**
     * Each query is kept next to its listener so removeListeners can detach from the exact Query
     * the listener was registered on. Both stay null until the matching load method runs.
     */
    ValueEventListener eventListenerFornecedores, eventListenerCategorias,
                    eventListenerUnidades, eventListenerFuncionarios;

    // VERIFICAR SE É NUMÉRICO
    private boolean isNumeric(String str) {
        // Accepts whatever Double.parseDouble accepts. '12.5', ' 3 ' (surrounding whitespace is
        // trimmed) and '1e3' pass; '12,5' with a comma and the empty string fail.
        boolean vv = false;
        try {
            Double.parseDouble(str);
            vv = true;
        }
        catch (Exception ee) {
            vv = false;
        }
        return vv;
    }





    /**
     * Modal one-button notice built on the custom_msg_aviso layout. It reports load, save and
     * validation errors here and is also called from EmployeeProfileCallback, so it is not
     * private.
     */
    final void showMessageDialog(String titulo, String mensagem, String textoBotao) {
        // INSTANCIAR DIALOG
        final Dialog msgDialog = new Dialog(CadastrarProduto_Func.this);

        // REMOVER TÍTULO
        msgDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Both window settings come before setContentView, as Android requires for
        // requestWindowFeature. ColorDrawable(0) is fully transparent, which removes the default
        // dialog background behind the custom layout.
        msgDialog.getWindow().setBackgroundDrawable(new ColorDrawable( 0 ));

        // LINK INTERFACE XML
        msgDialog.setContentView(R.layout.custom_msg_aviso);
        // Not cancelable: back and outside taps do nothing, so the OK layout is the only way to
        // close it.
        msgDialog.setCancelable(false);

        // INSTANCIAR WIDGETS
        final LinearLayout layoutBotao = (LinearLayout) msgDialog.findViewById(R.id.layoutMsgAviso_OK);
        final TextView campoTitulo = (TextView) msgDialog.findViewById(R.id.campoMsgAviso_Titulo);
        final TextView campoMsg = (TextView) msgDialog.findViewById(R.id.campoMsgAviso_Msg);
        final TextView campoTexto = (TextView) msgDialog.findViewById(R.id.campoMsgAviso_MsgButton);

        // DEFINIR TEXTOS
        campoTitulo.setText(titulo);
        campoMsg.setText(mensagem);
        campoTexto.setText(textoBotao);

        // EVENTO BOTÃO
        layoutBotao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // ENCERRAR DIALOG
                msgDialog.dismiss();
            }
        });

        // EXIBIR DIALOG
        msgDialog.show();
    }





    /**
     * Shown only after a successful insert. The 'sim' layout resets the form for another product;
     * the 'nao' layout detaches the live listeners and closes the screen. It is not cancelable, so
     * one of the two must be chosen.
     */
    private void showConfirmDialog(String titulo, String mensagem, String sim, String nao) {
        // INSTANCIAR DIALOG
        final Dialog msgDialog = new Dialog(CadastrarProduto_Func.this);

        // REMOVER TÍTULO
        msgDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        msgDialog.getWindow().setBackgroundDrawable(new ColorDrawable( 0 ));

        // LINK INTERFACE XML
        msgDialog.setContentView(R.layout.custom_msg_sim_nao);
        msgDialog.setCancelable(false);

        // INSTANCIAR WIDGETS
        final LinearLayout layoutBotaoNao = (LinearLayout) msgDialog.findViewById(R.id.layoutMsgSimNao_Nao);
        final LinearLayout layoutBotaoSim = (LinearLayout) msgDialog.findViewById(R.id.layoutMsgSimNao_Sim);
        final TextView campoTitulo = (TextView) msgDialog.findViewById(R.id.campoMsgSimNao_Titulo);
        final TextView campoMsg = (TextView) msgDialog.findViewById(R.id.campoMsgSimNao_Msg);
        final TextView campoSim = (TextView) msgDialog.findViewById(R.id.campoMsgSimNao_Sim);
        final TextView campoNao = (TextView) msgDialog.findViewById(R.id.campoMsgSimNao_Nao);

        // DEFINIR TEXTOS
        campoTitulo.setText(titulo);
        campoMsg.setText(mensagem);
        campoSim.setText(sim);
        campoNao.setText(nao);

        // EVENTO BOTÃO NÃO
        layoutBotaoNao.setOnClickListener(new OnClickListener() {
            // No: the listeners are removed before finish() so the Firebase queries stop
            // delivering into a closing activity.
            @Override
            public void onClick(View v) {
                // ENCERRAR DIALOG
                msgDialog.dismiss();

                // CHAMAR MÉTODO DESTRUIR OBJETOS
                removeListeners();

                // ENCERRAR ACTIVITY
                finish();
            }
        });

        // EVENTO BOTÃO SIM
        layoutBotaoSim.setOnClickListener(new OnClickListener() {
            // Yes: the mode is forced back to NOVO and the form is cleared. The screen, its cached
            // lists and its listeners stay alive for the next product.
            @Override
            public void onClick(View v) {
                // VARIÁVEL TIPO TELA
                tipoTela = "NOVO";

                // CHAMAR MÉTODO LIMPAR FORMULÁRIO
                clearForm();

                // ENCERRAR DIALOG
                msgDialog.dismiss();
            }
        });

        // EXIBIR CAIXA DE MENSAGEM
        msgDialog.show();
    }





    /**
     * Opens the category search dialog. The add button is shown only when the loaded employee
     * functions grant aut_cad_categ, read when the dialog opens. With an empty cache, the first
     * open starts the live load, whose callback does the filtering; later opens filter the cached
     * list directly.
     */
    private void openCategoryPicker() {
        // INSTANCIAR OBJETO DIALOG
        final Dialog dialog = new Dialog(CadastrarProduto_Func.this);

        // REMOVER TÍTULO DA CAIXA DIALOG
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable( 0 ));

        // DEFINIR LAYOUT
        dialog.setContentView(R.layout.activity_listar_categorias);
        // Cancelable: leaving without a pick keeps the previous selection and label.
        dialog.setCancelable(true);

        // EXIBIR DIALOG
        dialog.show();

        // INSTANCIAR WIDGETS
        final LinearLayout layoutAdicionar = (LinearLayout) dialog.findViewById(R.id.layoutPesCateg_Add);
        // These widgets are looked up in the dialog's own layout, not the activity's.
        final ImageView iconeLupa = (ImageView) dialog.findViewById(R.id.imgPesCateg_Lupa);
        final EditText campoPesquisa = (EditText) dialog.findViewById(R.id.campoPesCateg_Edit);

        // VERIFICAR SE FUNCIONÁRIO TEM FUNÇÃO ADICIONAR NOVA CATEGORIA
        if (objFuncionarios.isAut_cad_categ() == true) {
            // MOSTRAR BOTÃO ADICIONAR
            layoutAdicionar.setVisibility(View.VISIBLE);
        } else {
            // OCULTAR BOTÃO ADICIONAR
            layoutAdicionar.setVisibility(View.GONE);
        }

        // CARREGAR LISTA DE CATEGORIAS
        if (listCategorias.size() <= 0) {
            // LOAD CATEGORY LIST
            loadCategories(dialog);
        }
        else {
            // Cached list: filter with the search box text. That text is empty in a new dialog, so
            // the whole list is shown.
            String textoPesquisa = campoPesquisa.getText().toString();
            filterCategories(textoPesquisa, dialog);
        }

        // EVENTO ICONE LUPA
        iconeLupa.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The magnifier re-runs the filter on the cached list only; it makes no new
                // database read.
                String textoPesquisa = campoPesquisa.getText().toString();
                filterCategories(textoPesquisa, dialog);
            }
        });
    }





    /**
     * Same flow as openCategoryPicker, but for suppliers, with the add button tied to
     * aut_cad_forn.
     */
    private void openSupplierPicker() {
        // INSTANCIAR OBJETO DIALOG
        final Dialog dialog = new Dialog(CadastrarProduto_Func.this);

        // REMOVER TÍTULO DA CAIXA DIALOG
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable( 0 ));

        // DEFINIR LAYOUT
        dialog.setContentView(R.layout.activity_listar_fornecedores);
        dialog.setCancelable(true);

        // EXIBIR DIALOG
        dialog.show();

        // INSTANCIAR WIDGETS
        final LinearLayout layoutAdicionar = (LinearLayout) dialog.findViewById(R.id.layoutPesForn_Add);
        final ImageView iconeLupa = (ImageView) dialog.findViewById(R.id.imgPesForn_Lupa);
        final EditText campoPesquisa = (EditText) dialog.findViewById(R.id.campoPesForn_Edit);

        // Logs the supplier permission flag as it stands when the dialog opens.
        Log.i("AVISOS", "MODELO_FUNCIONARIO : " + objFuncionarios.isAut_cad_forn());

        // VERIFICAR SE FUNCIONÁRIO TEM FUNÇÃO CADASTRAR NOVO FORNECEDOR
        if (objFuncionarios.isAut_cad_forn() == true) {
            // MOSTRAR BOTÃO
            layoutAdicionar.setVisibility(View.VISIBLE);
        } else {
            // OCULTAR BOTÃO
            layoutAdicionar.setVisibility(View.GONE);
        }

        // LOAD SUPPLIER LIST
        if (listFornecedores.size() <= 0) {
            // CHAMAR MÉTODO LOAD SUPPLIERS
            loadSuppliers(dialog);
        }
        else {
            // Non-empty cache: filter at once, without a database read.
            String textoPesquisa = campoPesquisa.getText().toString();

            // CHAMAR MÉTODO FILTER SUPPLIERS
            filterSuppliers(textoPesquisa, dialog);
        }

        // EVENTO ICONE LUPA
        iconeLupa.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-filters the cached supplier list with the current search text.
                String textoPesquisa = campoPesquisa.getText().toString();

                // CHAMAR MÉTODO FILTER SUPPLIERS
                filterSuppliers(textoPesquisa, dialog);
            }
        });
    }





    /**
     * Same flow for units of measure, except the add button is hidden whatever the employee's
     * functions are.
     */
    private void openUnitPicker() {
        // INSTANCIAR OBJETO DIALOG
        final Dialog dialog = new Dialog(CadastrarProduto_Func.this);

        // REMOVER TÍTULO DA CAIXA DIALOG
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable( 0 ));

        // DEFINIR LAYOUT
        dialog.setContentView(R.layout.activity_listar_unidade_medida);
        dialog.setCancelable(true);

        // EXIBIR DIALOG
        dialog.show();

        // INSTANCIAR WIDGETS
        final LinearLayout layoutAdicionar = (LinearLayout) dialog.findViewById(R.id.layoutPesUnid_Add);
        final ImageView iconeLupa = (ImageView) dialog.findViewById(R.id.imgPesUnid_Lupa);
        final EditText campoPesquisa = (EditText) dialog.findViewById(R.id.campoPesUnid_Edit);

        // OCULTAR BOTÃO ADICIONAR
        layoutAdicionar.setVisibility(View.GONE);

        // LOAD UNITS LIST
        if (listUnidades.size() <= 0) {
            // LOAD UNITS
            loadUnits(dialog);
        }
        else {
            // Non-empty cache: filter with the current search text, which starts empty.
            String textoPesquisa = campoPesquisa.getText().toString();
            filterUnits(textoPesquisa, dialog);
        }

        // EVENTO ICONE LUPA
        iconeLupa.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search click filters only the cached units.
                String textoPesquisa = campoPesquisa.getText().toString();

                // CHAMAR MÉTODO FILTER UNITS
                filterUnits(textoPesquisa, dialog);
            }
        });
    }





    /**
     * Detaches each live listener that was actually registered; the null checks cover pickers that
     * were never opened and a functions load that never started. It is reached from Cancel, from
     * the confirm dialog's No button and from onDestroy, so it can run more than once for the same
     * screen.
     */
    private void removeListeners () {
        // REMOVER LISTENER FORNECEDORES
        if (eventListenerFornecedores != null) {
            queryFornecedores.removeEventListener(eventListenerFornecedores);
        }

        // REMOVER LISTENER CATEGORIAS
        if (eventListenerCategorias != null) {
            queryCategorias.removeEventListener(eventListenerCategorias);
        }

        // REMOVER LISTENER UNIDADES
        if (eventListenerUnidades != null) {
            queryUnidades.removeEventListener(eventListenerUnidades);
        }

        // REMOVER LISTENER MODELO FUNCIONÁRIO
        if (eventListenerFuncionarios != null) {
            queryFuncionarios.removeEventListener(eventListenerFuncionarios);
        }
    }





    /**
     * Startup step run from onCreate after the widgets are bound. It installs App Check and
     * resolves the database root and current user. Without a user it redirects to Login; otherwise
     * it sets the screen mode and begins the profile load that drives the rest of the loading.
     */
    private void initialize() {
        // CONFIGURAÇÃO INICIAL
        FirebaseApp.initializeApp(this);
        // App Check is installed before the database instance is obtained, so it is in place for
        // every read and write that follows.
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        // INSTANCIAR OBJETO FIREBASE DATABASE
        database    = FirebaseDatabase.getInstance();
        // Root reference shared by all reads and writes. The loaders call getRoot() on it, which
        // returns this same root.
        databaseReference = database.getReference();

        // LINK FIREBASE AUTH
        auth = FirebaseAuth.getInstance();

        // pegar usuário atual
        objFirebaseUser = auth.getCurrentUser();

        // No signed-in user: nothing is loaded. The screen shows a toast, opens Login and
        // finishes.
        if (objFirebaseUser == null) {
            // EXIBIR MENSAGEM
            Toast.makeText(getApplicationContext(), "Faça login primeiro", Toast.LENGTH_SHORT).show();

            // ABRIR TELA LOGIN
            startActivity(new Intent(getApplicationContext(), Login.class));

            // ENCERRAR TELA ATUAL
            finish();
        }
        else {
            //Recuperar Bundles
            Bundle extra = getIntent().getExtras();
            // Stays empty in NOVO mode; only loadProduct uses it, and that runs only in EDITAR
            // mode.
            String uidProduto = "";

            // Any non-null extras bundle switches to EDITAR. If 'UID_Produto' is absent, getString
            // returns null, and that null is what reaches loadProduct.
            if (extra != null) {
                uidProduto = extra.getString("UID_Produto");
                tipoTela = "EDITAR";
                Log.i("AVISOS", "MODO EXIBIÇÃO = " + tipoTela);
            }
            else {
                Log.i("AVISOS", "MODO EXIBIÇÃO = " + tipoTela);
            }

            // CHAMAR MÉTODO LOAD EMPLOYEE PROFILE
            loadEmployeeProfile(uidProduto);
        }
    }





    /**
     * Resets every field for a new entry. The label text must stay identical to the placeholder
     * validateForm compares against, or empty selections would pass validation. The picked objects
     * are not reset, but the reset labels still force a new pick before validation passes.
     */
    private void clearForm() {
        // LIMPAR FORMULÁRIO
        productNameField.setText("");
        barcodeField.setText("");
        supplierLabel.setText("Selecione algum...");
        categoryLabel.setText("Selecione algum...");
        unitLabel.setText("Selecione algum...");
        costField.setText("");
        saleValueField.setText("");
        currentStockField.setText("");
        minStockField.setText("");
        // Yes is the default for the restock warning, so a cleared form passes the radio check in
        // validateForm.
        yesRadio.setChecked(true);
        noRadio.setChecked(false);

        // POSICIONAR CURSOR NO CAMPO NOME PRODUTO
        productNameField.requestFocus();
    }




    /**
     * AlertDialog whose buttons depend on acao. With 1 there is one button that finishes the
     * screen. With 2 there is a close-only button plus one that opens a web page via ACTION_VIEW.
     * Any other value shows the message with no buttons.
     */
    private void showErrorAlert(String titulo, String mensagem, int acao, String nomeBotao1, String nomeBotao2) {
        // INSTANCIAR CAIXA DE DIÁLOGO
        AlertDialog.Builder builder = new AlertDialog.Builder(CadastrarProduto_Func.this);

        // EXIBIR CAIXA DE DIÁLOGO
        builder.setTitle(titulo);
        builder.setMessage(mensagem);

        // acao 1: the positive button closes the whole screen, not just the alert.
        if (acao == 1) {
            // BOTÃO POSITIVO
            builder.setPositiveButton(nomeBotao1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // ENCERRAR TELA ATUAL
                    finish();
                }
            });
        }

        // acao 2: the variant the scan click handler uses when no app answers the scan intent.
        if (acao == 2) {
            // BOTÃO POSITIVO
            builder.setPositiveButton(nomeBotao1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // NÃO HÁ AÇÃO ENTÃO A CAIXA DE DIÁLOGO É FECHADA
                }
            });

            // BOTÃO NEGATIVO
            builder.setNegativeButton(nomeBotao2, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // CRIAR INTENT PARA ABRIR PAGINA APP
                    Intent intentPlayStore = new Intent(Intent.ACTION_VIEW);
                    intentPlayStore.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.srowen.bs.android.simple"));

                    // CHAMAR INTENT
                    startActivity(intentPlayStore);
                }
            });
        }

        // DEFINIR ICONE
        builder.setIcon(R.mipmap.ic_launcher);

        // CRIAR E EXIBIR CAIXA DE DIÁLOGO
        AlertDialog alerta = builder.create();
        alerta.show();
    }





    /**
     * Captures the ListView's scroll position into the shared listScrollState. The loaders and
     * filter tasks call it just before the list contents are replaced.
     */
    final void saveListState(ListView listView) {
        listScrollState = listView.onSaveInstanceState();
    }





    /**
     * Returns true when any space-separated term of query occurs in target in all-upper or
     * all-lower case. Example: with target 'ARROZ INTEGRAL' and query 'feijão arroz', 'FEIJÃO' is
     * absent but 'ARROZ' is found, so the result is true. A mixed-case target such as 'Arroz'
     * matches neither 'arroz' nor 'ARROZ'. Two adjacent spaces produce an empty term, which every
     * string contains, so everything matches. target must be non-null.
     */
    final boolean matchesSearch(String target, String query) {
        boolean accept = false;

        String[] arrayString = query.split(" ");

        for (String term : arrayString) {
            // Stops at the first matching term, so the terms are combined with OR, not AND.
            if (target.contains(term.toUpperCase()) || target.contains(term.toLowerCase())) {
                accept = true;
                break;
            }
        }
        return accept;
    }





    /**
     * Before any save, listScrollState is null and the list keeps its default position.
     */
    private void restoreListState(ListView listView) {
        if (listScrollState != null) {
            listView.onRestoreInstanceState(listScrollState);
        }
    }





    /**
     * Registers a live listener on the admin's categories. Each data change replaces
     * listCategorias and re-filters it into the open dialog, so the list follows database edits
     * while the listener stays attached. The progress dialog is dismissed on the first result or
     * error; later callbacks only repeat the dismiss.
     */
    private void loadCategories(final Dialog dialog) {
        // EXIBIR CAIXA DE DIALOGO
        final ProgressDialog progressDialog = ProgressDialog.show(CadastrarProduto_Func.this, "Aguarde...",
                "Baixando lista das categorias...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        // show() was asked for a cancelable dialog, but this line overrides that, so only the
        // Firebase callbacks close it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();
        Runnable tarefa = new Runnable() {
            @Override
            public void run() {
                // Categorias/<uid_adm> ordered by the 'categoria' child, so the snapshot's
                // children come in category-name order and the cache keeps that order.
                queryCategorias = databaseReference.getRoot().child("Categorias").child(perfilFuncionario.getUid_adm()).orderByChild("categoria");

                // addValueEventListener keeps firing after the first result. The returned listener
                // is stored so removeListeners can detach it.
                eventListenerCategorias = queryCategorias.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError erro) {
                        showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao obter a lista das categorias:\n\n"
                                + erro.getMessage(), "Ok, vou verificar!");

                        // ENCERRAR CAIXA DE DIALOGO
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // LIMPAR LISTA ATUAL E CARREGAR ATUALIZADA
                        listCategorias.clear();
                        // The clear above makes each snapshot fully replace the cache instead of
                        // appending duplicates.
                        for (DataSnapshot dados : dataSnapshot.getChildren()) {
                            Categorias objProdutos = dados.getValue(Categorias.class);
                            listCategorias.add(objProdutos);
                        }

                        // The search box is read from the dialog passed in, so a later database
                        // change re-filters with whatever text is there at that moment.
                        final EditText campoPesquisa = (EditText) dialog.findViewById(R.id.campoPesCateg_Edit);
                        String textoPesquisa = campoPesquisa.getText().toString();
                        // CHAMAR MÉTODO FILTRAR CATEGORIAS
                        filterCategories(textoPesquisa, dialog);

                        // ENCERRAR CAIXA DE DIALOGO
                        progressDialog.dismiss();
                    }
                });
            }
        };
        // The thread only registers the listener; Firebase delivers the callbacks themselves on
        // the main thread.
        new Thread(tarefa).start();
    }





    /**
     * Supplier counterpart of loadCategories, refreshing listFornecedores on every change.
     */
    private void loadSuppliers(final Dialog dialog) {
        // EXIBIR CAIXA DE DIALOGO
        final ProgressDialog progressDialog = ProgressDialog.show(CadastrarProduto_Func.this, "Aguarde...",
                "Baixando lista dos fornecedores...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();
        Runnable tarefa = new Runnable() {
            @Override
            public void run() {
                // Fornecedores/<uid_adm> ordered by 'nome', so the cached suppliers follow name
                // order.
                queryFornecedores = databaseReference.getRoot().child("Fornecedores").child(perfilFuncionario.getUid_adm()).orderByChild("nome");

                eventListenerFornecedores = queryFornecedores.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError erro) {
                        showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao obter a lista dos fornecedores:\n\n"
                                + erro.getMessage(), "Ok, vou verificar!");

                        // ENCERRAR CAIXA DE DIALOGO
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // SALVAR POSIÇÃO DA LISTVIEW
                        final ListView listPesquisa = (ListView) dialog.findViewById(R.id.listPesForn_Lista);
                        // The scroll position is saved before the cache is rebuilt, so a live
                        // update does not lose the user's place in the list.
                        saveListState(listPesquisa);

                        // LIMPAR LISTA ATUAL E CARREGAR ATUALIZADA
                        listFornecedores.clear();
                        for (DataSnapshot dados : dataSnapshot.getChildren()) {
                            Fornecedores objFornecedores = dados.getValue(Fornecedores.class);
                            listFornecedores.add(objFornecedores);
                        }

                        final EditText campoPesquisa = (EditText) dialog.findViewById(R.id.campoPesForn_Edit);
                        String textoPesquisa = campoPesquisa.getText().toString();

                        // CHAMAR MÉTODO FILTER SUPPLIERS
                        filterSuppliers(textoPesquisa, dialog);

                        // ENCERRAR CAIXA DE DIALOGO
                        progressDialog.dismiss();
                    }
                });
            }
        };
        new Thread(tarefa).start();
    }




    /**
     * Unit counterpart of loadCategories, refreshing listUnidades on every change.
     */
    private void loadUnits(final Dialog dialog) {
        // EXIBIR CAIXA DE DIALOGO
        final ProgressDialog progressDialog = ProgressDialog.show(CadastrarProduto_Func.this, "Aguarde...",
                "Baixando lista das unidades...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();
        Runnable tarefa = new Runnable() {
            @Override
            public void run() {
                // Unidades/<uid_adm> ordered by 'unidade', so the cached units follow unit-name
                // order.
                queryUnidades = databaseReference.getRoot().child("Unidades").child(perfilFuncionario.getUid_adm()).orderByChild("unidade");

                eventListenerUnidades = queryUnidades.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError erro) {
                        showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao obter a lista das unidades de medidas:\n\n"
                                + erro.getMessage(), "Ok, vou verificar!");

                        // ENCERRAR CAIXA DE DIALOGO
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // SALVAR POSIÇÃO DA LISTVIEW
                        final ListView listPesquisa = (ListView) dialog.findViewById(R.id.listPesUnid_Lista);
                        // Same scroll save before the unit cache is rebuilt.
                        saveListState(listPesquisa);

                        // LIMPAR LISTA ATUAL E CARREGAR ATUALIZADA
                        listUnidades.clear();
                        // Rebuilt from scratch on every snapshot, after the clear above.
                        for (DataSnapshot dados : dataSnapshot.getChildren()) {
                            UnidadeMedida objUnidadeMedida = dados.getValue(UnidadeMedida.class);
                            listUnidades.add(objUnidadeMedida);
                        }

                        final EditText campoPesquisa = (EditText) dialog.findViewById(R.id.campoPesUnid_Edit);
                        String textoPesquisa = campoPesquisa.getText().toString();

                        // CHAMAR MÉTODO FILTRAR UNIDADES
                        filterUnits(textoPesquisa, dialog);

                        // ENCERRAR CAIXA DE DIALOGO
                        progressDialog.dismiss();
                    }
                });
            }
        };
        new Thread(tarefa).start();
    }





    /**
     * Reads the product once from Produtos/<uid_adm>/<uidProduto>, with a single-value listener
     * that gets no later updates, and fills the form. EmployeeProfileCallback calls it only in
     * EDITAR mode and only after setting perfilFuncionario, so uid_adm is already known.
     */
    final void loadProduct(final String uidProduto) {

        // EXIBIR CAIXA DE DIALOGO
        final ProgressDialog progressDialog = ProgressDialog.show(CadastrarProduto_Func.this, "Aguarde...",
                "Obtendo dados do produto selecionado...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();
        Runnable tarefa = new Runnable() {
            @Override
            public void run() {
                // LOAD PRODUCT DATA
                databaseReference
                        .getRoot()
                        .child("Produtos")
                        .child(perfilFuncionario.getUid_adm())
                        .child(uidProduto)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onCancelled(DatabaseError erro) {
                                showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao obter os dados do produto selecionado: "
                                        + erro.getMessage().toString(), "Ok!");

                                // ENCERRAR CAIXA DE DIALOGO
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                Produtos produtos = new Produtos();
                                // The decoded product also becomes tmpObjProduto. updateProduct
                                // takes the uid from it, plus any supplier, category or unit that
                                // is not re-picked.
                                produtos = dataSnapshot.getValue(Produtos.class);

                                // DEFINIR DADOS PARA CONTROLE DE MODIFICAÇÃO
                                tmpObjProduto = produtos;

                                // ATUALIZAR CAMPOS COM A SELEÇÃO
                                productNameField.setText(produtos.getProduto());
                                barcodeField.setText(produtos.getCod_barra());
                                supplierLabel.setText(produtos.getFornecedor());
                                categoryLabel.setText(produtos.getCategoria());
                                unitLabel.setText(produtos.getUnidade());
                                // Numbers are shown through toString(), and validateForm later
                                // parses this same text back.
                                costField.setText(produtos.getValor_custo().toString());
                                saleValueField.setText(produtos.getValor_venda().toString());
                                currentStockField.setText(produtos.getEstoque_atual().toString());
                                // Current stock is locked in EDITAR mode. updateProduct still
                                // reads the field, so the loaded value is written back unchanged.
                                currentStockField.setEnabled(false);
                                minStockField.setText(produtos.getEstoque_minimo().toString());

                                // OPÇÕES DE AVISOS
                                if (produtos.getAviso_rep_est() == true ) {
                                    // A stored aviso_rep_est of true checks Yes; any other value
                                    // checks No.
                                    yesRadio.setChecked(true);
                                }
                                else {
                                    noRadio.setChecked(true);
                                }

                                // ENCERRAR CAIXA DE DIALOGO
                                progressDialog.dismiss();
                            }
                        });
            }
        };
        new Thread(tarefa).start();
    }






    /**
     * Loads the employee's enabled functions with a live listener, so permission changes reach
     * objFuncionarios while the screen is open. The pickers read these flags each time they open.
     * EmployeeProfileCallback starts this after the profile read.
     */
    final void loadEmployeeFunctions() {
        // EXIBIR CAIXA DE DIALOGO
        final ProgressDialog progressDialog = ProgressDialog.show(CadastrarProduto_Func.this, "Aguarde...",
                "Obtendo funções do funcionário...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();
        Runnable tarefa = new Runnable() {
            @Override
            public void run() {
                // Path keyed by admin, then by the signed-in user's uid; the Query is kept for
                // removeListeners.
                queryFuncionarios = databaseReference
                        .getRoot()
                        .child("Func_Vinc")
                        .child(perfilFuncionario.getUid_adm())
                        .child(objFirebaseUser.getUid()) ;
                eventListenerFuncionarios = queryFuncionarios.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError erro) {
                        showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao obter as funções " +
                                "habilitadas pelo funcionário:\n\n" + erro.getMessage(), "Ok, vou tentar novamente!");

                        // ENCERRAR CAIXA DE DIALOGO
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // CARREGAR MODELO ATUALIZADO, SE EXISTIR
                        if (dataSnapshot.exists() == true) {
                            // If the node is missing, objFuncionarios keeps its previous value,
                            // which starts as a default FuncionariosNovo.
                            objFuncionarios = dataSnapshot.getValue(FuncionariosNovo.class);
                        }

                        // ENCERRAR CAIXA DE DIALOGO
                        progressDialog.dismiss();
                    }
                });
            }
        };
        new Thread(tarefa).start();
    }





    /**
     * Starts the profile read through EmployeeProfileLoader, whose callback continues the startup
     * chain with loadProduct and loadEmployeeFunctions. uidProduto is carried along for the EDITAR
     * case.
     */
    private void loadEmployeeProfile (final String uidProduto) {
        // EXIBIR CAIXA DE DIALOGO
        final ProgressDialog progressDialog = ProgressDialog.show(CadastrarProduto_Func.this, "Aguarde...",
                "Obtendo seu perfil de funcionário...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();
        EmployeeProfileLoader tarefa = new EmployeeProfileLoader(CadastrarProduto_Func.this, uidProduto,
                progressDialog);
        new Thread(tarefa).start();
    }



    /**
     * Filters listCategorias against query on a worker thread via CategoryFilterTask. The result
     * is posted back through the handler and drawn by populateCategoryList, and
     * CategoryResultPoster then dismisses this progress dialog.
     */
    private void filterCategories(final String query, final Dialog dialog) {
        // EXIBIR CAIXA DE DIALOGO
        final ProgressDialog progressDialog = ProgressDialog.show(CadastrarProduto_Func.this, "Aguarde...",
                "Procurando suas categorias...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // CHAMAR THREAD
        Handler handler = new Handler();
        // The Handler binds to the calling thread, which is the main thread for every caller here,
        // so the posted list update runs on the UI thread.
        Thread thread = new Thread(new CategoryFilterTask(CadastrarProduto_Func.this,
                dialog, query, handler, progressDialog));
        thread.start();
    }





    /**
     * Supplier version of filterCategories. SupplierFilterTask dismisses this progress dialog
     * itself, right after posting its result.
     */
    private void filterSuppliers(final String query, final Dialog dialog) {
        // EXIBIR CAIXA DE DIALOGO
        final ProgressDialog progressDialog = ProgressDialog.show(CadastrarProduto_Func.this,
                "Aguarde...", "Procurando seus fornecedores...", false,
                true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // CHAMAR THREAD
        Handler handler = new Handler();
        Thread thread = new Thread(new SupplierFilterTask(CadastrarProduto_Func.this,
                dialog, query, handler, progressDialog));
        thread.start();
    }





    /**
     * Unit version of filterCategories. UnitResultPoster dismisses the progress dialog once the
     * list is drawn.
     */
    private void filterUnits(final String query, final Dialog dialog) {
        // EXIBIR CAIXA DE DIALOGO
        final ProgressDialog progressDialog = ProgressDialog.show(CadastrarProduto_Func.this, "Aguarde...",
                "Procurando suas unidades de medidas...", false,
                true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // CHAMAR THREAD
        Handler handler = new Handler();
        Thread thread = new Thread(new UnitFilterTask(CadastrarProduto_Func.this,
                dialog, query, handler, progressDialog));
        thread.start();
    }





    /**
     * Builds a full Produtos from the form and writes it over the node keyed by the loaded
     * product's uid, replacing the whole stored record. Supplier, category and unit come from this
     * session's dialog picks when made, and from tmpObjProduto otherwise. Success shows a toast
     * and closes the screen; failure shows the error and keeps the form for another try.
     */
    private void updateProduct() {
        // EXIBIR CAIXA DE DIÁLOGO
        final ProgressDialog progressDialog = ProgressDialog.show(CadastrarProduto_Func.this,
                "Aguarde...", "Editando dados do produto...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();
        Runnable tarefa = new Runnable() {
            @Override
            public void run() {
                String tmpFornecedor;
                String tmpCategoria;
                String tmpUnidade;

                Produtos produtos = new Produtos();

                // PASSAR VALORES PARA O OBJETO
                produtos.setUid(tmpObjProduto.getUid());
                // Product names are stored upper-cased; for example 'Arroz integral' is saved as
                // 'ARROZ INTEGRAL'.
                produtos.setProduto(productNameField.getText().toString().toUpperCase());
                produtos.setCod_barra(barcodeField.getText().toString());

                // VERIFICA SE UM NOVO FORNECEDOR FOI SELECIONADA
                if (objFornecedores.getNome() == null) {
                    // No supplier picked since the screen opened: the loaded product's supplier
                    // uid and name are kept unchanged. A pick instead stores its own uid and its
                    // upper-cased name.
                    produtos.setUid_fornecedor(tmpObjProduto.getUid_fornecedor());
                    tmpFornecedor = tmpObjProduto.getFornecedor();
                } else {
                    produtos.setUid_fornecedor(objFornecedores.getUid());
                    tmpFornecedor = objFornecedores.getNome().toUpperCase();
                }
                produtos.setFornecedor(tmpFornecedor);

                // VERIFICA SE A CATEGORIA FOI ALTERADA
                if (objCategorias.getCategoria() == null) {
                    // Same fallback for the category.
                    produtos.setUid_categoria(tmpObjProduto.getUid_categoria());
                    tmpCategoria = tmpObjProduto.getCategoria();
                } else {
                    produtos.setUid_categoria(objCategorias.getUid());
                    tmpCategoria = objCategorias.getCategoria().toUpperCase();
                }
                produtos.setCategoria(tmpCategoria);

                // VERIFICA SE UMA NOVA UNIDADE FOI SELECIONADA
                if (objUnidadeMedida.getUnidade() == null) {
                    // Same fallback for the unit.
                    produtos.setUid_unidade(tmpObjProduto.getUid_unidade());
                    tmpUnidade = tmpObjProduto.getUnidade();
                } else {
                    produtos.setUid_unidade(objUnidadeMedida.getUid());
                    tmpUnidade = objUnidadeMedida.getUnidade().toUpperCase();
                }
                produtos.setUnidade(tmpUnidade);

                // STATUS AVISO REPOSIÇÃO ESTOQUE
                produtos.setAviso_rep_est(yesRadio.isChecked() == true ? true : false);

                // VALORES CUSTO/VENDA E ESTOQUE
                produtos.setValor_custo(Double.valueOf(costField.getText().toString()));
                // Double.valueOf parses these the same way isNumeric checked them in validateForm;
                // for example '7.50' becomes 7.5.
                produtos.setValor_venda(Double.valueOf(saleValueField.getText().toString()));
                produtos.setEstoque_atual(Double.valueOf(currentStockField.getText().toString()));
                produtos.setEstoque_minimo(Double.valueOf(minStockField.getText().toString()));

                // SALVAR PRODUTO
                databaseReference
                        .child("Produtos")
                        .child(perfilFuncionario.getUid_adm())
                        .child(produtos.getUid())
                        .setValue(produtos)
                        .addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(@NonNull Task task) {
                                // On success the activity finishes, and removeListeners then runs
                                // from onDestroy.
                                if (task.isSuccessful()){
                                    Toast.makeText(getApplicationContext(), "Editado com sucesso!",
                                            Toast.LENGTH_LONG).show();

                                    // FECHAR CAIXA DIALOGO
                                    progressDialog.dismiss();

                                    // ENCERRAR TELA ATUAL
                                    finish();
                                } else {
                                    // Failure leaves the form filled so the user can retry; the
                                    // progress dialog closes in both branches.
                                    showMessageDialog("Ops, um erro :(", "Não foi possível cadastrar o produto devido a um erro :\n\n" +
                                            task.getException().getMessage().toString(), "Ok, vou tentar novamente!");

                                    // FECHAR CAIXA DIALOGO
                                    progressDialog.dismiss();
                                }
                            }
                        });
            }
        };
        new Thread(tarefa).start();
    }





    /**
     * Inserts a new product built from the form and the three current picks, relying on
     * validateForm having passed first. In NOVO mode the labels change only through a pick, so a
     * label that is not the placeholder means the matching pick field holds a chosen item. Success
     * offers the confirm dialog for another product; failure shows the error.
     */
    private void saveNewProduct() {
        // EXIBIR CAIXA DE DIÁLOGO
        final ProgressDialog progressDialog = ProgressDialog.show(CadastrarProduto_Func.this,
                "Aguarde...", "Salvando dados do seu novo produto...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();
        Runnable tarefa = new Runnable() {
            @Override
            public void run() {
                // The uid is a random UUID, so every successful save adds a separate product node,
                // even when the data is identical.
                Produtos produtos = new Produtos();

                // PASSAR VALORES PARA O OBJETO
                produtos.setUid(UUID.randomUUID().toString());
                produtos.setCod_barra(barcodeField.getText().toString());
                produtos.setUid_fornecedor(objFornecedores.getUid());
                // Names are upper-cased before saving, as in updateProduct.
                produtos.setFornecedor(objFornecedores.getNome().toUpperCase());
                produtos.setUid_categoria(objCategorias.getUid());
                produtos.setCategoria(objCategorias.getCategoria().toUpperCase());
                produtos.setUid_unidade(objUnidadeMedida.getUid());
                produtos.setUnidade(objUnidadeMedida.getUnidade().toUpperCase());
                // The flag is true only when Yes is checked.
                produtos.setAviso_rep_est(yesRadio.isChecked() == true ? true : false);
                produtos.setProduto(productNameField.getText().toString().toUpperCase());
                produtos.setValor_custo(Double.valueOf(costField.getText().toString()));
                produtos.setValor_venda(Double.valueOf(saleValueField.getText().toString()));
                produtos.setEstoque_atual(Double.valueOf(currentStockField.getText().toString()));
                produtos.setEstoque_minimo(Double.valueOf(minStockField.getText().toString()));

                // REGISTRAR PRODUTO
                databaseReference
                        .child("Produtos")
                        .child(perfilFuncionario.getUid_adm())
                        .child(produtos.getUid())
                        .setValue(produtos)
                        .addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(@NonNull Task task) {
                                // Success asks whether to register another product; the progress
                                // dialog is dismissed after either branch.
                                if (task.isSuccessful()){
                                    // PERGUNTAR SE QUER CADASTRAR OUTRO
                                    showConfirmDialog("Sucesso!", "O produto foi cadastrado com sucesso!\n\n" +
                                            "Deseja cadastrar um novo?", "Sim", "Não");
                                } else {
                                    showMessageDialog("Ops, um erro :(", "Não foi possível cadastrar o produto devido a um erro :\n\n" +
                                            task.getException().getMessage().toString(), "Ok, vou tentar novamente!");
                                }

                                // FECHAR CAIXA DIALOGO
                                progressDialog.dismiss();
                            }
                        });
            }
        };
        new Thread(tarefa).start();
    }





    /**
     * Runs the checks in order, stops at the first failure and shows its message. It returns true
     * only when every field check passes and one radio is checked; an empty message marks success.
     * Example: name 'Arroz' with an empty barcode stops at the barcode check, whatever the other
     * fields hold.
     */
    private boolean validateForm() {
        boolean vv = false;
        String mensagem;

        // Length limits checked below, in characters: name 120, barcode 30, supplier 120, category
        // 50, unit 50.
        if (productNameField.getText().toString().equals("")) {
            mensagem = "Por favor, você deve informar o nome para este produto";
        } else if (productNameField.getText().toString().length() > 120) {
            mensagem = "O campo 'Nome do Produto' pode ter até no máximo 50 caracteres";
        } else if (barcodeField.getText().toString().equals("")) {
            mensagem = "Por favor, você deve informar um código/código de barras para este produto";
        } else if (barcodeField.getText().toString().length() > 30) {
            mensagem = "O código/código de barras pode ter até no máximo 30 caracteres";
        } else if (supplierLabel.getText().toString().equals("Selecione algum...")) {
            // The label checks compare against the exact placeholder text that clearForm sets.
            mensagem = "Por favor, você deve informar um fornecedor para este produto";
        } else if (supplierLabel.getText().toString().length() > 120) {
            mensagem = "O campo 'Nome do Fornecedor' pode ter até no máximo 120 caracteres";
        } else if (categoryLabel.getText().toString().equals("Selecione algum...")) {
            mensagem = "Por favor, você deve informar a qual categoria pertence este produto";
        } else if (categoryLabel.getText().toString().length() > 50) {
            mensagem = "O campo 'Categoria' pode ter até no máximo 30 caracteres";
        } else if (unitLabel.getText().toString().equals("Selecione algum...")) {
            mensagem = "Por favor, você deve informar qual unidade de medida deste produto";
        } else if (unitLabel.getText().toString().length() > 50) {
            mensagem = "O campo 'Unidade' pode ter até no máximo 30 caracteres";
        } else if (costField.getText().toString().equals("")) {
            // Each numeric field needs a non-empty value that isNumeric accepts; '12,5' fails with
            // the invalid-value message.
            mensagem = "Por favor, você deve informar qual o valor de custo para este produto";
        } else if (isNumeric(costField.getText().toString()) == false) {
            mensagem = "O valor de custo informado é inválido";
        } else if (saleValueField.getText().toString().equals("")) {
            mensagem = "Por favor, você deve informar qual o valor de venda para este produto";
        } else if (isNumeric(saleValueField.getText().toString()) == false) {
            mensagem = "O valor de venda informado é inválido";
        } else if (currentStockField.getText().toString().equals("")) {
            mensagem = "Por favor, você deve informar o estoque atual deste produto";
        } else if (isNumeric(currentStockField.getText().toString()) == false) {
            mensagem = "O valor de estoque atual informado é inválido";
        } else if (minStockField.getText().toString().equals("")) {
            mensagem = "Por favor, você deve informar o estoque mínimo para este produto";
        } else if (isNumeric(minStockField.getText().toString()) == false) {
            mensagem = "O estoque mínimo informado é inválido";
        } else if (yesRadio.isChecked() || noRadio.isChecked()) {
            // vv becomes true only here, after every field check above has passed.
            vv = true;
            mensagem = "";
        } else {
            mensagem = "Por favor, marque se você deseja receber avisos de reposições deste produto (Sim ou Não)";
        }

        // EXIBIR CAIXA DE MENSAGEM
        if (!mensagem.equals("")) {
            // A non-empty message means a check failed, so the notice is shown and false is
            // returned.
            showMessageDialog("Ops, temos um erro aqui!", mensagem, "Ok, vou verificar!");
        }

        return vv;
    }




    /**
     * Binds the filtered categories to the dialog's list, shows how many there are and restores
     * the saved scroll position. A tap stores the item in objCategorias, which updateProduct and
     * saveNewProduct read, shows its name on the form and closes the dialog. It runs on the main
     * thread through CategoryResultPoster.
     */
    public void populateCategoryList(List lista, final Dialog dialog) {
        ListView listaWidget;
        final TextView totalEncontrados = (TextView) dialog.findViewById(R.id.campoPesCateg_Qtd);

        // INICIALIZAR OBJETOS
        listaWidget = (ListView) dialog.findViewById(R.id.listPesCateg_Lista);

        // CRIAR ADAPTER
        CategoryAdapter adapter = new CategoryAdapter(CadastrarProduto_Func.this, lista);

        // DEFINIR ADAPTER
        listaWidget.setAdapter(adapter);

        // EVENTO ITEM LISTA
        listaWidget.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Categorias objCategorias = new Categorias();
                // The whole picked item is kept, so its uid is saved with the product, not just
                // the name shown.
                objCategorias = (Categorias) parent.getItemAtPosition(position);

                // PERSISTIR DADOS PESQUISA SELECIONADA
                CadastrarProduto_Func.this.objCategorias = objCategorias;

                // PASSAR VALORES VARIÁVEIS
                categoryLabel.setText(objCategorias.getCategoria());

                // ENCERRAR CAIXA DE PESQUISA
                dialog.dismiss();
            }
        });

        // AVISOS
        totalEncontrados.setText("Itens listados: " + lista.size());

        // RESTAURAR POSICAO NA LISTAVIEW
        restoreListState(listaWidget);
    }





    /**
     * Supplier counterpart of populateCategoryList: a tap stores the item in objFornecedores and
     * shows getNome() on supplierLabel.
     */
    public void populateSupplierList(List lista, final Dialog dialog) {
        ListView listaWidget;
        final TextView totalEncontrados = (TextView) dialog.findViewById(R.id.campoPesForn_Qtd);

        // INICIALIZAR OBJETOS
        listaWidget = (ListView) dialog.findViewById(R.id.listPesForn_Lista);

        // CRIAR ADAPTER
        FornecedorAdapter adapter = new FornecedorAdapter(CadastrarProduto_Func.this, lista);

        // DEFINIR ADAPTER
        listaWidget.setAdapter(adapter);

        // EVENTO ITEM LISTA
        listaWidget.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Fornecedores objFornecedores = new Fornecedores();
                objFornecedores = (Fornecedores) parent.getItemAtPosition(position);

                // ATUALIZAR VARIÁVEL
                CadastrarProduto_Func.this.objFornecedores = objFornecedores;

                // PASSAR VALORES VARIÁVEIS
                supplierLabel.setText(objFornecedores.getNome());

                // ENCERRAR CAIXA DE PESQUISA
                dialog.dismiss();
            }
        });

        // AVISOS
        totalEncontrados.setText("Itens listados: " + lista.size());

        // RESTAURAR POSICAO NA LISTVIEW
        restoreListState(listaWidget);
    }





    /**
     * Unit counterpart of populateCategoryList: a tap stores the item in objUnidadeMedida and
     * shows getUnidade() on unitLabel.
     */
    public void populateUnitList(List lista, final Dialog dialog) {
        ListView listaWidget;
        final TextView totalEncontrados = (TextView) dialog.findViewById(R.id.campoPesUnid_Qtd);

        // INICIALIZAR OBJETOS
        listaWidget = (ListView) dialog.findViewById(R.id.listPesUnid_Lista);

        // CRIAR ADAPTER
        UnidadeAdapter adapter = new UnidadeAdapter(CadastrarProduto_Func.this, lista);

        // DEFINIR ADAPTER
        listaWidget.setAdapter(adapter);

        // EVENTO ITEM LISTA
        listaWidget.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UnidadeMedida objUnidadeMedida = new UnidadeMedida();
                objUnidadeMedida = (UnidadeMedida) parent.getItemAtPosition(position);

                // PERSISTIR DADOS PESQUISA SELECIONADA
                CadastrarProduto_Func.this.objUnidadeMedida = objUnidadeMedida;

                // ATUALIZAR VARIAVEIS E WIDGETS
                unitLabel.setText(objUnidadeMedida.getUnidade());

                // ENCERRAR CAIXA DE PESQUISA
                dialog.dismiss();
            }
        });

        // AVISOS
        totalEncontrados.setText("Itens listados: " + lista.size());

        // RESTAURAR POSICAO NA LISTAVIEW
        restoreListState(listaWidget);
    }





    // LEITOR DE CÓDIGO DE BARRAS
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the one the scan click passes to startActivityForResult.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                // The scanner returns the read code in the 'SCAN_RESULT' extra, which replaces
                // whatever the barcode field held.
                String contents = data.getStringExtra("SCAN_RESULT");
                barcodeField.setText(contents);
            }
        }
    }





    /**
     * Binds every widget before calling initialize, because initialize can lead to loadProduct
     * writing into these fields. It then wires the scan, picker, save and cancel actions.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // DESABILITAR BARRA DE TÍTULO NATIVA
        getSupportActionBar().hide();

        super.onCreate(savedInstanceState);

        // DEFINIR INTERFACE
        setContentView(R.layout.activity_cadastrar_produtos);

        // MODO SOFTINPUT
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // INSTANCIAR WIDGETS
        barcodeField =				(EditText) findViewById(R.id.campoCadProd_CodBar);
        productNameField =			(EditText) findViewById(R.id.campoCadProd_Produto);
        costField =					(EditText) findViewById(R.id.campoCadProd_ValCusto);
        saleValueField = 			(EditText) findViewById(R.id.campoCadProd_ValVenda);
        currentStockField =			(EditText) findViewById(R.id.campoCadProd_EstAtual);
        minStockField =				(EditText) findViewById(R.id.campoCadProd_EstMin);
        yesRadio = 					(RadioButton) findViewById(R.id.checkCadProd_Sim);
        noRadio =					(RadioButton) findViewById(R.id.checkCadProd_Nao);
        supplierLabel =				(TextView) findViewById(R.id.campoCadProd_Fornecedor);
        categoryLabel =				(TextView) findViewById(R.id.campoCadProd_Categoria);
        unitLabel =					(TextView) findViewById(R.id.campoCadProd_Unidade);
        scanIcon =					(ImageView) findViewById(R.id.imgCadProd_Leitor);
        supplierPickerIcon =		(ImageView) findViewById(R.id.imgCadProd_PesFor);
        categoryPickerIcon =		(ImageView) findViewById(R.id.imgCadProd_PesCat);
        unitPickerIcon =			(ImageView) findViewById(R.id.imgCadProd_PesUni);
        saveLayout =				(LinearLayout) findViewById(R.id.layoutCadProd_Salvar);
        cancelLayout =				(LinearLayout) findViewById(R.id.layoutCadProd_Cancelar);
        stockWarningLayout = 		(LinearLayout) findViewById(R.id.layoutCadProd_AvisoEstAtual);

        // CHAMAR MÉTODO STARTUP
        initialize();

        // EVENTOS ***********************************************************

        // ABRIR LEITOR CÓDIGO DE BARRAS
        scanIcon.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try	{
                    // Implicit intent for an external barcode scanner app. startActivityForResult
                    // throws ActivityNotFoundException when no app handles it, and the catch turns
                    // that into the install prompt (acao 2).
                    Intent iittent = new Intent("com.google.zxing.client.android.SCAN" );
                    startActivityForResult(iittent, 0);
                }
                catch(Exception ee) {
                    showErrorAlert("Ops!",
                            "Precisamos de um leitor de código de barras, instale o App leitor para usar esta funcionalidade!",
                            2,
                            "Agora não",
                            "Instalar");
                }
            }
        });

        // SELETOR FORNECEDOR
        supplierPickerIcon.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // ABRIR DIALOG PESQUISA FORNECEDORES
                openSupplierPicker();
            }
        });



        // SELETOR CATEGORIA
        categoryPickerIcon.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // ABRIR PESQUISA CATEGORIAS
                openCategoryPicker();
            }
        });




        // SELETOR UNIDADE DE MEDIDA
        unitPickerIcon.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // ABRIR DIALOG PESQUISA UNIDADES DE MEDIDAS
                openUnitPicker();
            }
        });




        // BOTÃO SALVAR
        saveLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Nothing is written unless validateForm passes; tipoTela then chooses between
                // insert and overwrite.
                if (validateForm()) {
                    // VERIFICAR QUAL A OPERAÇÃO A SER REALIZADA
                    if (tipoTela.equals("NOVO")) {
                        // CHAMAR MÉTODO SALVAR NOVO PRODUTO
                        saveNewProduct();
                    } else if (tipoTela.equals("EDITAR")) {
                        // CHAMAR MÉTODO ATUALIZAR PRODUTO
                        updateProduct();
                    }
                }
            }
        });





        // BOTÃO CANCELAR
        cancelLayout.setOnClickListener(new OnClickListener() {
            // Detaches the live listeners and leaves without saving anything.
            public void onClick(View v) {
                // DESTRUIR OBJETOS
                removeListeners();

                // ENCERRAR TELA
                finish();
            }
        });
    }




    /**
     * Detaches the listeners whenever the activity is destroyed, including routes that skip
     * Cancel, such as the back button. removeListeners tolerates running a second time.
     */
    @Override
    protected void onDestroy() {
        // HEREDAR DESTRUTOR PAI
        super.onDestroy();

        // CHAMAR MÉTODO DESTRUIR OBJETOS
        removeListeners();
    }


}
