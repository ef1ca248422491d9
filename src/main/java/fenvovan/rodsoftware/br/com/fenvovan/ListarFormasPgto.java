/*
 * Screen that lists the signed-in user's payment methods and lets them be searched, edited, added
 * or deleted. onCreate binds the views and calls initialize, which sets up Firebase and then
 * either sends a user without a session to Login or calls loadForms. loadForms shows a progress
 * dialog and starts LoadPaymentFormsTask on a new thread, whose listener hands the results back to
 * showList. Tapping an item opens the options dialog; its delete path goes through the
 * confirmation dialog and reloads the list on success.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

import app.adapter.FormaPagamentoAdapter;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.FormaPagamento;

import com.google.firebase.FirebaseApp;

import com.google.firebase.appcheck.FirebaseAppCheck;

import java.util.List;

import rodsoftware.br.com.fenvovan.R;

public class ListarFormasPgto extends AppCompatActivity {

    LinearLayout addNewLayout;
    EditText searchField;
    ImageView searchButton;
    TextView countText;
    ListView listView;
    /**
     * Scroll state captured by saveListState and reapplied by restoreListState: the adapter index
     * of the first visible row and its top edge in pixels.
     */
    private int firstVisiblePosition = 0;
    private int firstVisibleTop = 0;

    //Firebase
    FirebaseDatabase database;
    /**
     * databaseRef and user are read directly by LoadPaymentFormsTask, so initialize must set both
     * before loadForms runs.
     */
    DatabaseReference databaseRef;
    private FirebaseAuth auth;
    FirebaseUser user;

    /**
     * Must run after searchField is bound in onCreate, since the logged-in path reads its text.
     */
    private void initialize()
    {
        // The default Firebase app and the App Check provider are set up before any database or
        // auth instance is obtained.
        FirebaseApp.initializeApp(this);

        //Configurando o SDK
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        //Configurando o Firebase
        database = FirebaseDatabase.getInstance();
        databaseRef = database.getReference();
        auth = FirebaseAuth.getInstance();
        user = auth.getCurrentUser();

        // Without a signed-in user the screen closes and opens Login, and no load is started.
        if (user == null)
        {
            Toast.makeText(getApplicationContext(),"Faça login primeiro", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();
        } else loadForms(searchField.getText().toString().trim());
    }

    private void loadForms(String text)
    {
        //Spinner
        final ProgressDialog dialog = ProgressDialog.show(this, "Aguarde...", "Procurando suas formas de pagamento...",false,true);
        dialog.setIcon(R.mipmap.ic_launcher);
        // The dialog is created cancelable and then locked, so the back key cannot close it; only
        // LoadPaymentFormsListener dismisses it.
        dialog.setCancelable(false);
        dialog.show();
        new Handler();

        //Inicia o processo de pesquisa
        new Thread(new LoadPaymentFormsTask(this,text,dialog)).start();
    }

    /**
     * No only closes this dialog. Yes removes the method at FormaPgto, user uid, method uid, and
     * closes this dialog at once without waiting; the options dialog passed in stays open until
     * the removal succeeds.
     */
    private void showConfirmDialog(final FormaPagamento pagamento, String titulo, String texto, String textoBtnSim, String textoBtnNao, final Dialog opcoesDialog)
    {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_sim_nao);
        dialog.setCancelable(false);
        LinearLayout layoutBtnNao = (LinearLayout) dialog.findViewById(R.id.layoutMsgSimNao_Nao);
        LinearLayout layoutBtnSim = (LinearLayout) dialog.findViewById(R.id.layoutMsgSimNao_Sim);
        //Campos
        TextView campoTitulo = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Titulo);
        TextView campoTexto = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Msg);
        TextView campoBtnSim = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Sim);
        TextView campoBtnNao= (TextView) dialog.findViewById(R.id.campoMsgSimNao_Nao);
        //Define os valores
        campoTitulo.setText(titulo);
        campoTexto.setText(texto);
        campoBtnSim.setText(textoBtnSim);
        campoBtnNao.setText(textoBtnNao);

        //Botão NAO
        layoutBtnNao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        //Botão SIM
        layoutBtnSim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                databaseRef
                        .child("FormaPgto")
                        .child(user.getUid())
                        .child(pagamento.getUid())
                        .removeValue()
                        .addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(@NonNull Task task) {
                                // On success the list is reloaded with the search text upper-cased
                                // and the options dialog is closed. A failed removal shows nothing
                                // and leaves the options dialog open.
                                if (task.isSuccessful())
                                {
                                    //Mostra uma mensagem
                                    Toast.makeText(getApplicationContext(),"Forma de pagamento removida!",Toast.LENGTH_LONG).show();
                                    //Recarrega a lista de formas de pagamento
                                    loadForms(searchField.getText().toString().toUpperCase());
                                    //Fecha o diálogo de opções
                                    opcoesDialog.dismiss();
                                }
                            }
                        });
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Options dialog for one payment method, cancelable with the back key. It is passed to
     * showConfirmDialog so that a successful delete can close it too.
     */
    private void showOptionsDialog (final FormaPagamento pagamento)
    {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_op_formapgto);
        dialog.setCancelable(true);
        LinearLayout layoutEditarFormaPgto = (LinearLayout) dialog.findViewById(R.id.layoutOpFormPgto_Editar);
        LinearLayout layoutDeleteFormaPgto = (LinearLayout) dialog.findViewById(R.id.layoutFormPgto_Delete);

        //Abre o formulário de cadastro de forma de pagamento
        layoutEditarFormaPgto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit opens CadastrarFormaPagamento with the method's uid under the key
                // UID_FormaPgto, while the add button in onCreate opens it with no extras.
                Intent intent = new Intent(getApplicationContext(),CadastrarFormaPagamento.class);
                Bundle bundle = new Bundle();
                bundle.putString("UID_FormaPgto",pagamento.getUid());
                intent.putExtras(bundle);
                startActivity(intent);
                dialog.dismiss();
            }
        });

        //Exclui a forma de pagamento
        layoutDeleteFormaPgto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog(pagamento,"Confirma a exclusão?", "Você realmente deseja excluir esta forma de pagamento?","Sim, pode excluir", "Não, espere!", dialog);
            }
        });

        dialog.show();
    }

    /**
     * Called by LoadPaymentFormsListener with the filtered methods. Replacing the adapter resets
     * the scroll position, so the position is saved first and restored after, keeping the user's
     * place across reloads.
     */
    public void showList (final List<FormaPagamento> formasPgto){
        //Salva o estado da ListView
        saveListState();
        FormaPagamentoAdapter adapter = new FormaPagamentoAdapter(this, formasPgto);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                FormaPagamento selectedPgto = new FormaPagamento();
                // Each tap looks up the item by its position in the adapter and opens its options.
                selectedPgto = (FormaPagamento) parent.getItemAtPosition(position);
                //Mostras as opções
                showOptionsDialog(selectedPgto);
            }
        });
        // The count shows the size of the filtered list; for example, 3 matches gives "Itens
        // listados: 3".
        countText.setText("Itens listados: " + formasPgto.size());
        //Restaura o estado da ListView
        restoreListState();
    }

    public void saveListState() {
        // Salva a posição atual
        firstVisiblePosition = listView.getFirstVisiblePosition();
        // The top of child 0 is the first visible row's offset, negative when the row is partly
        // scrolled off; for example, row 5 pushed up 30 px saves 5 and -30. An empty list saves 0.
        View view = listView.getChildAt(0);
        firstVisibleTop = (view == null) ? 0 : view.getTop();
    }

    public void restoreListState() {
        // Scrolls so that the saved row sits at the saved offset again.
        listView.setSelectionFromTop(firstVisiblePosition, firstVisibleTop);
    }

    /**
     * Views are bound before initialize because loadForms reads searchField, and the click
     * listeners are attached after the first load has already been started.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listar_formas_pgto);

        //Mantém o teclado oculto ao abrir a tela
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //Obtendo valor dos componentes
        searchField = (EditText) findViewById(R.id.campoPesFormaPgto_Edit);
        searchButton = (ImageView) findViewById(R.id.imgPesFormaPgto_Lupa);
        listView = (ListView) findViewById(R.id.listPesFormaPgto_Lista);
        countText = (TextView) findViewById(R.id.campoPesFormaPgto_Qtd);
        addNewLayout = (LinearLayout) findViewById(R.id.layoutPesFormaPgto_AddNew);

        //Inicializando tudo o que é preciso
        initialize();

        //Ações de componentes da tela
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search button passes the text untrimmed, while initialize trims it. A field
                // holding only spaces therefore filters by a space here instead of listing
                // everything, since the listener lists all methods only for an exactly empty
                // string.
                loadForms(searchField.getText().toString());
            }
        });
        addNewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),CadastrarFormaPagamento.class);
                startActivity(intent);
            }
        });
    }
}
