/*
 * Lists the user's units of measure from Firebase Realtime Database, filtered by a search box.
 * Startup is a chain: onCreate calls checkLogin, which loads the employee profile, then the
 * employee's permissions, then attaches a live listener on the units. Each step starts only when
 * the previous one succeeds, because it needs perfil or user. Every data change refills the shared
 * unidades list and reruns the search filter, whose worker task posts back to showUnidades. The
 * list's scroll state is saved before each reload and restored once the new adapter is set.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Funcionarios;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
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

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Login;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.FuncionariosNovo;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.PerfilFuncionariosNovo;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.UnidadeMedida;

import app.adapter.UnidadeAdapter;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;

import rodsoftware.br.com.fenvovan.R;

public class Listar_Unidade_Medida_Func extends AppCompatActivity {

    //===== CAMPOS
    TextView countText;
    EditText searchField;
    ImageView searchButton;
    ListView listView;
    LinearLayout addLayout;
    /**
     * Shared with FilterUnidadesTask, which copies it. onDataChange clears and refills it on every
     * change of the units node.
     */
    List unidades = new ArrayList();
    /**
     * Initializes Firebase and installs the Play Integrity App Check provider before this activity
     * touches the database or auth. Without a signed-in user it opens Login and finishes;
     * otherwise it starts the load chain with loadPerfil.
     */
    private void checkLogin() {
        FirebaseApp.initializeApp( Listar_Unidade_Medida_Func.this );
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory( PlayIntegrityAppCheckProviderFactory.getInstance() );

        database = com.google.firebase.database.FirebaseDatabase.getInstance();
        rootRef = database.getReference();
        auth = com.google.firebase.auth.FirebaseAuth.getInstance();
        user = auth.getCurrentUser();

        if( user==null ){
            Toast.makeText( getApplicationContext(), "Faça login primeiro", Toast.LENGTH_SHORT ).show();
            Intent it = new Intent( getApplicationContext(), Login.class );
            startActivity( it );
            finish();
        }else{
            loadPerfil();
        }
    }
    FirebaseDatabase database;
    DatabaseReference rootRef;
    private FirebaseAuth auth;
    private FirebaseUser user;
    Query query;
    ValueEventListener listener;
    /**
     * Scroll state of listView, saved before a reload or re-filter and restored by showUnidades;
     * null until the first save.
     */
    Parcelable listState;
    final void saveListState( ListView listView ){
        listState = listView.onSaveInstanceState();
    }
    private void restoreListState( ListView listView ){
        if( listState != null ) {
            listView.onRestoreInstanceState( listState );
        }
    }
    /**
     * Returns true when text contains any space-separated part of searchText in its all-upper or
     * all-lower form; case is not folded on text itself. Example: text "KG" with search "kg l"
     * matches on "KG", but text "Kg" with search "kg" does not. An empty part, as from two spaces
     * in a row, matches any text because contains("") is true.
     */
    final boolean matchesSearch(String text, String searchText){
        boolean ret = false;
        for( String parte : searchText.split(" ") ){
            if( text.contains( parte.toUpperCase() ) || text.contains( parte.toLowerCase() ) ){
                ret = true;
                break;
            }
        }
        return ret;
    }
    /**
     * Attaches a persistent listener on Unidades/<perfil uid_adm>, ordered by the unidade child,
     * so the list follows later edits too. It needs perfil to be loaded. The query and listener
     * are kept in fields so onDestroy can detach them.
     */
    private void loadUnidades(){
        // Shown as cancelable, then made non-cancelable, so back cannot close it; only the
        // listener callbacks dismiss it.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Listando suas Unidades de Medidas...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();
        new Handler();
        Thread t = new Thread( new Runnable() {
            @Override
            public void run() {
                query = rootRef.getRoot().child("Unidades").child(perfil.getUid_adm()).orderByChild("unidade");
                listener = query.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        showAlert( "Ops, um erro :(", "Ocorreu um erro ao tentar procurar suas unidades de medidas: \n\n"+databaseError.getMessage(), "Ok, vou tentar novamente!");
                        progressDialog.dismiss();
                    }
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Cleared before refilling so each snapshot replaces the list instead of
                        // appending to it. An absent node leaves the list empty, and the screen
                        // then shows zero items.
                        unidades.clear();
                        saveListState( listView );
                        if( dataSnapshot.exists() ) {
                            for (DataSnapshot ds : dataSnapshot.getChildren() ) {
                                unidades.add( ds.getValue(UnidadeMedida.class) );
                            }
                        }
                        // Reapplies the current search text, so a live update keeps the user's
                        // filter.
                        filterUnidades( searchField.getText().toString() );
                        if( progressDialog != null){
                            progressDialog.dismiss();
                        }
                    }
                });
            }
        });
        t.start();
    }
    FuncionariosNovo funcionario = new FuncionariosNovo();
    /**
     * Reads this employee's entry under Func_Vinc/<uid_adm>/<user uid> once, which needs both
     * perfil and user. isAut_cad_unid decides whether the add button is shown. The chain continues
     * to loadUnidades only when the entry exists.
     */
    private void loadFuncPermissions(){
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Obtendo suas funções...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();
        new Handler();
        Thread t = new Thread( new Runnable() {
            @Override
            public void run() {
                rootRef.getRoot().child("Func_Vinc").child( perfil.getUid_adm() ).child( user.getUid() ).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        showAlert("Ops, um erro :(", "Ocorreu um erro ao obter as funções do seu perfil de funcionário.", "Ok, vou tentar novamente.");
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            funcionario = dataSnapshot.getValue(FuncionariosNovo.class);
                            if( funcionario.isAut_cad_unid() ){
                                addLayout.setVisibility( View.VISIBLE );
                            }else{
                                addLayout.setVisibility( View.GONE );
                            }
                            loadUnidades();
                        } else {
                            showAlert("Sem perfil...", "Desculpe mais não foi possível encontrar as suas funções atribuídas. Não será possível continuar.", "Ok!");
                        }
                        // Dismissed on both branches; loadUnidades opens its own dialog.
                        progressDialog.dismiss();
                    }
                });
            }
        });
        t.start();
    }
    PerfilFuncionariosNovo perfil = new PerfilFuncionariosNovo();
    /**
     * Reads Perfil_Funcionario/<user uid> once into perfil, whose uid_adm keys the later
     * permission and unit paths. loadFuncPermissions runs only if the profile exists; otherwise an
     * alert ends the chain.
     */
    private void loadPerfil(){
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Obtendo seu perfil de funcionário...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();
        new Handler();
        Thread t = new Thread( new Runnable() {
            @Override
            public void run() {
                rootRef.getRoot().child("Perfil_Funcionario").child( user.getUid() ).addListenerForSingleValueEvent( new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        showAlert( "Ops, um erro :(", "Ocorreu um erro ao obter o meu perfil de funcionário.", "Ok, vou tentar novamente." );
                        progressDialog.dismiss();
                    }
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if( dataSnapshot.exists() ) {
                            perfil = dataSnapshot.getValue( PerfilFuncionariosNovo.class );
                            loadFuncPermissions();
                        }else{
                            showAlert( "Sem perfil...", "Desculpe mais não foi possível encontrar o seu perfil de funcionário. Não será possível continuar.", "Ok!" );
                        }
                        progressDialog.dismiss();
                    }
                });
            }
        });
        t.start();
    }
    /**
     * Shows a blocking progress dialog and runs the filter on a worker thread. The Handler binds
     * to the calling thread's looper, and both callers, the search button and onDataChange, run on
     * the main thread. As a result the task's ShowResultsRunnable shows the results and dismisses
     * this dialog back on that thread.
     */
    private void filterUnidades( String searchText ){
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Listando as Unidades de Medidas...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();
        Handler mHandler = new Handler();
        Thread t = new Thread( new FilterUnidadesTask(this, searchText, mHandler, progressDialog) );
        t.start();
    }
    /**
     * Shows a non-cancelable custom dialog from custom_msg_aviso with the given title, message and
     * button text; only tapping the OK layout closes it.
     */
    private void showAlert(String tituloPrincipal, String msgRetorno, String textoButton){

        final Dialog dialog = new Dialog( Listar_Unidade_Medida_Func.this );
        dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable( Color.TRANSPARENT ));

        dialog.setContentView( R.layout.custom_msg_aviso );
        dialog.setCancelable( false );

        //INICIO DOS GETS
        LinearLayout btnOK = (LinearLayout) dialog.findViewById( R.id.layoutMsgAviso_OK );

        TextView txtTitulo = (TextView) dialog.findViewById( R.id.campoMsgAviso_Titulo );
        TextView txtMensagem = (TextView) dialog.findViewById( R.id.campoMsgAviso_Msg );
        TextView txtMsgButton = (TextView) dialog.findViewById( R.id.campoMsgAviso_MsgButton );
        //FIM DOS GETS

        //INICIO DOS SETS
        txtTitulo.setText( tituloPrincipal );
        txtMensagem.setText( msgRetorno );
        txtMsgButton.setText( textoButton );
        //FIM DOS SETS

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
    /**
     * Builds a new adapter over the given list on every call, so each filter result replaces the
     * previous one. An item click only toasts the unit text.
     */
    public void showUnidades( List unidades ){
        //---- CRIA ADAPTER E ENVIA A LISTA
        //----------------------------------------------------------------------------------------------------
        UnidadeAdapter adapter = new UnidadeAdapter( Listar_Unidade_Medida_Func.this, unidades );
        //----------------------------------------------------------------------------------------------------
        //---- SETA O ADAPTER NA LISTVIEW
        listView.setAdapter( adapter );
        //----------------------------------------------------------------------------------------------------
        //---- AÇÃO DE CLICK EM UMA DAS LINHAS
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //---- MOSTRA A UNIDADE DO ITEM CLICADO
                UnidadeMedida u = new UnidadeMedida();
                u = (UnidadeMedida) parent.getItemAtPosition(position);
                Toast.makeText(getApplicationContext(), u.getUnidade(), Toast.LENGTH_LONG).show();
            }
        });
        //----------------------------------------------------------------------------------------------------
        countText.setText( "Itens listados: "+unidades.size() );
        // Restored after the new adapter is set, so the saved position applies to the new rows.
        restoreListState( listView );
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listar_unidade_medida);
        //----
        //esconde o teclado
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        //----
        //componentes da tela
        countText = (TextView) findViewById( R.id.campoPesUnid_Qtd );
        searchField = (EditText) findViewById( R.id.campoPesUnid_Edit );
        searchButton = (ImageView) findViewById( R.id.imgPesUnid_Lupa );
        listView = (ListView) findViewById( R.id.listPesUnid_Lista );
        //----
        addLayout = (LinearLayout) findViewById( R.id.layoutPesUnid_Add );
        // Hidden until loadFuncPermissions finds the registration permission.
        addLayout.setVisibility( View.GONE );
        // Starts the asynchronous load chain; the click listeners below are set before any of its
        // results arrive.
        checkLogin();
        //----
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getApplicationContext(), CadastrarUnidadeMedida_Func.class);
                startActivity( it );
            }
        });
        //----
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Filters the already loaded list again without querying Firebase.
                filterUnidades( searchField.getText().toString() );
            }
        });
        //----
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // query stays null if the chain never reached loadUnidades. The single-value listeners
        // need no removal, but this live listener would otherwise keep firing after the activity
        // is gone.
        if( query!=null ){
            query.removeEventListener(listener);
        }
    }
}
