/*
 * Shows the signed-in user's product brands from Firebase Realtime Database, with search, add/edit
 * and delete. onCreate binds the views and checks the login. For a signed-in user it attaches a
 * live listener on Marcas/<uid>; each update refills listItens and reruns the current filter,
 * whose result BrandSearchTask posts back through a Handler. Tapping a brand stores it in the
 * shared field item, which the edit, delete and view-products actions read. Deletion first counts
 * linked products through CheckBrandLinksTask and LinkCheckListener, and only then offers the
 * confirmation that calls excluirMarca.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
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

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import app.adapter.MarcaAdapter;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Marcas;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import rodsoftware.br.com.fenvovan.R;

public class ListarMarcas extends AppCompatActivity {

    EditText cpPes;
    ImageView img_pes;
    LinearLayout layout_add;
    TextView cpQtd;
    /**
     * List whose position saveListState and restoreListState carry across each adapter
     * replacement.
     */
    ListView listLista;
    FirebaseDatabase refFirebaseDatabase;
    /**
     * Database root; package-visible so CheckBrandLinksTask can build its product query from it.
     */
    DatabaseReference refDbDirFirebase;
    private FirebaseAuth refFirebaseAuth;
    /**
     * Signed-in user set by verificarUsuarioLogado; its uid scopes every Marcas and Produtos path
     * read or written here.
     */
    FirebaseUser refFirebaseUser;
    /**
     * Query and listener are kept so onBackPressed and onDestroy can detach the same live
     * listener; both stay null when no user is signed in.
     */
    Query refQueryMarcas;
    ValueEventListener refEventMarcas;
    /**
     * Brand last tapped in the list, set only by the item click handler; the edit form, the delete
     * confirmation and the view-products action all read this field rather than a parameter.
     */
    Marcas item;
    /**
     * Unfiltered brands from the latest snapshot, cleared and refilled on each update;
     * BrandSearchTask reads it to filter.
     */
    List<Marcas> listItens;
    /**
     * Saved list state; null until the first save, and in that case restoring does nothing.
     */
    Parcelable state;

    //Método para verificar se o usuário fez o login
    private void verificarUsuarioLogado(){

        //Inicializar o helper
        FirebaseApp.initializeApp( this );

        //Obter a instância do gerenciador
        FirebaseAppCheck manager = FirebaseAppCheck.getInstance();
        // The App Check provider is installed before the database instance is fetched, so it is in
        // place before any database call below.
        manager.installAppCheckProviderFactory( PlayIntegrityAppCheckProviderFactory.getInstance() );

        //Inicializar a classe para acessar o Database do Firebase
        refFirebaseDatabase = FirebaseDatabase.getInstance();
        refDbDirFirebase = refFirebaseDatabase.getReference();

        //Obter a autenticacao instanciada
        refFirebaseAuth = FirebaseAuth.getInstance();
        // getCurrentUser returns null when nobody is signed in.
        refFirebaseUser = refFirebaseAuth.getCurrentUser();

        // Without a user, the screen opens Login and finishes. carregarDadosMarcas is skipped, so
        // refQueryMarcas stays null for the lifecycle checks.
        if( refFirebaseUser == null ) {
            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(), Login.class));

            //Fecha a activity Atual
            finish();

        } else {

            /*================================================
            Listar as marcas existentes
            =================================================
             */
            carregarDadosMarcas();

        }

    }

    /**
     * Stores the ListView's own instance state before its adapter is replaced, so showBrands can
     * put the position back; called by the snapshot callback and by BrandSearchTask.
     */
    final void saveListState(ListView list) {
        state = list.onSaveInstanceState();
    }

    private void restoreListState(ListView list) {
        if (state != null) {
            list.onRestoreInstanceState(state);
        }
    }

    /**
     * Attaches a live listener to Marcas/<uid> ordered by tam. Each snapshot replaces listItens
     * and reruns the search with the text currently typed, so the shown list follows both the data
     * and the filter.
     */
    private void carregarDadosMarcas(){

        //Aguarde
        ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Baixando lista das Marcas...", false, true );
        progressDialog.setIcon( R.mipmap.ic_launcher );
        // Turns off the back-button cancel that show(..., true) enabled, so only the callbacks
        // below close the dialog.
        progressDialog.setCancelable( false );
        progressDialog.show();

        Handler refHandler = new Handler();
        Runnable refRunnable = new Runnable() {
            @Override
            public void run() {

                //Montar a query para listar as marcas cadastradas
                refQueryMarcas = refDbDirFirebase.getRoot().child("Marcas").child(refFirebaseUser.getUid()).orderByChild( "tam" );

                //Escuta do retorno
                refEventMarcas = new ValueEventListener() {
                    // Runs for the first snapshot and again on every change under the node; this
                    // is how saves and deletes made on this screen reach the list without an
                    // explicit reload.
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        // The position is saved before the list is emptied and rebuilt.
                        saveListState(listLista); //salva o estado da lista

                        //Limpar a listlist
                        listItens.clear();

                        Iterable<DataSnapshot> snapshots = dataSnapshot.getChildren();
                        for( DataSnapshot data : snapshots ){

                            // Each child becomes a Marcas; the tam order from the query is later
                            // replaced by the name sort in showBrands.
                            listItens.add( (Marcas) data.getValue( Marcas.class ) );

                        }

                        //Filtrar e exibir as marcas listadas
                        filtrarDadosDigitados( cpPes.getText().toString() );

                        // Only the loading dialog is closed here; filtrarDadosDigitados has
                        // already opened its own dialog.
                        if( progressDialog != null  ){
                            progressDialog.dismiss();
                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                        showMessage("Ops, um erro :(", "Ocorreu um erro ao obter a lista das marcas:\n\n" + databaseError.getMessage(), "Ok, vou verificar!");

                        if( progressDialog != null  ){
                            progressDialog.dismiss();
                        }

                    }
                };
                // addValueEventListener returns the listener it was given, so the field still
                // holds the exact object that removeEventListener needs.
                refEventMarcas = refQueryMarcas.addValueEventListener( refEventMarcas );

            }
        };
        // The thread only builds the query and registers the listener; the Firebase callbacks
        // themselves run on the main thread.
        Thread refThread = new Thread( refRunnable );
        refThread.start();

    }

    /**
     * Writes the whole brand to Marcas/<uid>/<brand uid>, creating the node for a new uid or
     * overwriting it for an existing one. Success closes only the form dialog, because the live
     * listener refreshes the list. Failure shows the error and leaves the form open with its text.
     */
    private void salvarMarca( final Marcas item, final Dialog dialog ){

        //Aguarde
        final ProgressDialog progressDialog =
                ProgressDialog.show(this,
                        "Aguarde...",
                        "Adicionando nova marca de produto.",
                        false, true );
        progressDialog.setIcon( R.mipmap.ic_launcher );
        progressDialog.setCancelable( false );
        progressDialog.show();

        Handler refHandler = new Handler();
        Runnable refRunnable = new Runnable() {
            @Override
            public void run() {

                DatabaseReference refDB = refDbDirFirebase.getRoot().child("Marcas").child( refFirebaseUser.getUid() );
                refDB.child( item.getUid() )
                        .setValue( item ).addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {
                        if (task.isSuccessful()) {

                            dialog.dismiss();

                            if( progressDialog != null ){
                                progressDialog.dismiss();
                            }


                        } else {

                            showMessage("Ops, um erro :(",
                                    "Ocorreu um erro ao tentar salvar os dados da sua marca:\n\n" + task.getException().getMessage(),
                                    "Ok!");

                            if( progressDialog != null ){
                                progressDialog.dismiss();
                            }

                        }


                    }
                });

            }
        };
        Thread refThread = new Thread( refRunnable );
        refThread.start();

    }

    /**
     * Removes Marcas/<uid>/<brand uid>. Success reports it and closes the options dialog passed
     * down the delete chain; the list itself updates through the live listener. On failure the
     * options dialog stays open, and the progress dialog closes in both cases.
     */
    private void excluirMarca( final Marcas item, final Dialog dialog ){

        //Aguarde
        final ProgressDialog progressDialog =
                ProgressDialog.show(this,
                        "Aguarde...",
                        "Excluindo a marca...",
                        false, true );
        progressDialog.setIcon( R.mipmap.ic_launcher );
        progressDialog.setCancelable( false );
        progressDialog.show();

        Handler refHandler = new Handler();
        Runnable refRunnable = new Runnable() {
            @Override
            public void run() {

                DatabaseReference refDB = refDbDirFirebase.getRoot().child("Marcas").child( refFirebaseUser.getUid() );
                refDB.child( item.getUid() )
                        .removeValue().addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {

                        if (task.isSuccessful()) {
                            showMessage("Sucesso!", "Marca excluída com sucesso!", "Ok");
                            dialog.dismiss();
                        } else {

                            showMessage("Ops, um erro :(", "Ocorreu um erro ao tentar excluir a marca selecionada:\n\n" + task.getException().getMessage().toString(), "Ok");
                        }

                        if( progressDialog != null ){
                            progressDialog.dismiss();
                        }

                    }
                });

            }
        };
        Thread refThread = new Thread( refRunnable );
        refThread.start();

    }

    /**
     * Opens a progress dialog and runs BrandSearchTask on a new thread with the given text; both
     * the dialog and the handler are given to the task.
     */
    private void filtrarDadosDigitados( final String txtDigitado ){

        //Aguarde
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Procurando as marcas...", false, true );
        progressDialog.setIcon( R.mipmap.ic_launcher );
        progressDialog.setCancelable( false );
        progressDialog.show();

        //Filtra em segundo plano e exibe o resultado pela thread do handler
        Handler refHandler = new Handler();
        // The Handler above is bound to the Looper of the calling thread. Both callers run on the
        // main thread, so the task's posted result comes back there.
        BrandSearchTask refRunnable = new BrandSearchTask( this, txtDigitado, refHandler, progressDialog );
        Thread refThread = new Thread( refRunnable );
        refThread.start();
    }

    /**
     * Returns true as soon as one space-separated word of searchText appears in instructionText in
     * all-upper or all-lower form; the name itself is not case-folded. Example: for the name "NIKE
     * AIR" and the search "adidas nike", "adidas" fails, then "NIKE" is found and the loop stops
     * with true. A leading or doubled space yields an empty word, which every name contains.
     */
    final boolean matchesAnyWord(String instructionText, String searchText) {
        String[] words = searchText.split(" ");
        boolean isMatch = false;
        for (String word : words) {
            // testa a palavra em maiúsculas e em minúsculas
            if (!instructionText.contains(word.toUpperCase()) && !instructionText.contains(word.toLowerCase())) {
                isMatch = false;
            }
            else {
                isMatch = true;
                break;
            }
        }
        return isMatch;
    }

    /**
     * Starts the linked-products check before any delete; the options dialog is carried through so
     * that a completed delete can close it.
     */
    private void verificarSeExisteVinculosComProdutosCadastrados( final Marcas item, final Dialog dialog ){

        //Aguarde
        final ProgressDialog progressDialog =
                ProgressDialog.show(this, "Aguarde...", "Procurando produtos vinculados", false, true );
        progressDialog.setIcon( R.mipmap.ic_launcher );
        progressDialog.setCancelable( false );
        progressDialog.show();

        Handler refHandler = new Handler();
        CheckBrandLinksTask refRunnable = new CheckBrandLinksTask( this, item, dialog, progressDialog );
        Thread refThread = new Thread( refRunnable );
        refThread.start();

    }

    /**
     * Only the brand name is required, and any non-empty text passes, even spaces. On failure a
     * warning dialog opens and false keeps the form unsaved.
     */
    private boolean validarCamposMarcas( Dialog dialog ){

        EditText cpCadMarcas_MarcaProd = (EditText) dialog.findViewById( R.id.cpCadMarc_Marca );

        if( cpCadMarcas_MarcaProd.getText().toString().length() > 0 ){
            return true;
        } else {

            //Avisa ao usuário os campos não preenchidos
            showMessage("Informe a marca!",
                    "Você deve informar a marca.",
                    "Ok!");

        }

        return false;
    }

    /**
     * Opens the brand form, blank for "NOVO" or prefilled from item for "EDITAR". On save the form
     * is validated, and a new Marcas is built and sent to salvarMarca.
     */
    private void showDialog( String tipoOperacao ){

        final Dialog refDialog = new Dialog( this );
        refDialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        refDialog.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
        refDialog.setContentView( R.layout.custom_cadastrar_marca );
        refDialog.setCancelable( true );
        refDialog.show();

        final EditText cpCadMarcas_MarcaProd = ( EditText ) refDialog.findViewById( R.id.cpCadMarc_Marca );
        final EditText cpCadMarcas_Obs = ( EditText  ) refDialog.findViewById( R.id.cpCadMarc_Obs );
        final LinearLayout layout_save = ( LinearLayout ) refDialog.findViewById( R.id.layCadMarc_Save );

        //Carregar os dados
        if( tipoOperacao.equals("EDITAR") ){

            cpCadMarcas_MarcaProd.setText( item.getMarca() );
            cpCadMarcas_Obs.setText( item.getObs() );

        }

        layout_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Validar os dados
                if( validarCamposMarcas( refDialog ) ){

                    // This local item shadows the field; ListarMarcas.this.item below is the
                    // tapped brand.
                    Marcas item = new Marcas();
                    if( tipoOperacao.equals("NOVO") ){
                        // A new brand gets a random UUID as its key. An edit reuses the tapped
                        // brand's uid, so salvarMarca overwrites the same node instead of adding
                        // one.
                        item.setUid( UUID.randomUUID().toString() );
                    } else if( tipoOperacao.equals("EDITAR") ){
                        item.setUid( ListarMarcas.this.item.getUid() );
                    }

                    // Name and notes are stored upper-cased, which is one of the two forms
                    // matchesAnyWord looks for.
                    item.setMarca( cpCadMarcas_MarcaProd.getText().toString().toUpperCase() );
                    item.setObs( cpCadMarcas_Obs.getText().toString().toUpperCase() );
                    // The form is handed over so that it closes only after a successful write.
                    salvarMarca( item, refDialog );

                }
            }
        });

    }

    /**
     * Shows a non-cancelable message whose single button is its only way out; package-visible so
     * LinkCheckListener can report through it.
     */
    final void showMessage(String titulo, String msg, String txtOK ){

        final Dialog refDialog = new Dialog( this );
        refDialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        refDialog.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
        refDialog.setContentView( R.layout.custom_msg_aviso );
        refDialog.setCancelable( false );

        LinearLayout layoutMsgAviso_OK = ( LinearLayout ) refDialog.findViewById( R.id.layoutMsgAviso_OK );
        TextView campoMsgAviso_Titulo = ( TextView ) refDialog.findViewById( R.id.campoMsgAviso_Titulo );
        TextView campoMsgAviso_Msg = ( TextView ) refDialog.findViewById( R.id.campoMsgAviso_Msg );
        TextView campoMsgAviso_MsgButton = ( TextView ) refDialog.findViewById( R.id.campoMsgAviso_MsgButton );
        campoMsgAviso_Titulo.setText( titulo );
        campoMsgAviso_Msg.setText( msg );
        campoMsgAviso_MsgButton.setText( txtOK );
        layoutMsgAviso_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refDialog.dismiss();
            }
        });

        refDialog.show();

    }

    /**
     * Yes/no dialog for the delete confirmation. No just closes it. Yes deletes the brand held in
     * the field item, not one given as an argument, and forwards dialog (the options dialog) to
     * excluirMarca. The confirmation closes right away while the delete runs.
     */
    final void showConfirmDialog(String titulo, String msg, String txtButton_Top, String txtButton_Down, final Dialog dialog ){

        final Dialog refDialog = new Dialog( this );
        refDialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        refDialog.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
        refDialog.setContentView( R.layout.custom_msg_sim_nao );
        refDialog.setCancelable( false );


        LinearLayout layoutMsgSimNao_Nao = ( LinearLayout ) refDialog.findViewById( R.id.layoutMsgSimNao_Nao );
        LinearLayout layoutMsgSimNao_Sim = ( LinearLayout ) refDialog.findViewById( R.id.layoutMsgSimNao_Sim );
        TextView campoMsgSimNao_Titulo = ( TextView ) refDialog.findViewById( R.id.campoMsgSimNao_Titulo );
        TextView campoMsgSimNao_Msg = ( TextView ) refDialog.findViewById( R.id.campoMsgSimNao_Msg );
        TextView campoMsgSimNao_Sim = ( TextView ) refDialog.findViewById( R.id.campoMsgSimNao_Sim );
        TextView campoMsgSimNao_Nao = ( TextView ) refDialog.findViewById( R.id.campoMsgSimNao_Nao );
        campoMsgSimNao_Titulo.setText( titulo );
        campoMsgSimNao_Msg.setText( msg );
        campoMsgSimNao_Sim.setText( txtButton_Top );
        campoMsgSimNao_Nao.setText( txtButton_Down );
        layoutMsgSimNao_Nao.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refDialog.dismiss();
            }
        });

        layoutMsgSimNao_Sim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Excluir a marca selecionada
                excluirMarca( item, dialog );

                refDialog.dismiss();
            }
        });

        refDialog.show();

    }

    /**
     * Opens the edit/delete/view-products menu for a tapped brand; every action reads the field
     * item, which the list click handler sets just before this call.
     */
    private void showDialogItem( Marcas marcas ){

        final Dialog refDialog = new Dialog( this );
        refDialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        refDialog.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
        refDialog.setContentView( R.layout.custom_op_marcas );
        refDialog.setCancelable( true );
        refDialog.show();

        final LinearLayout layout_Edit = ( LinearLayout ) refDialog.findViewById( R.id.latOpMarc_Edit );
        final LinearLayout layout_Delet = ( LinearLayout ) refDialog.findViewById( R.id.latOpMarc_Delet );
        final LinearLayout layout_VerItens = ( LinearLayout ) refDialog.findViewById( R.id.latOpMarc_VerItens );

        layout_Edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Chamar a modal para cadastrar ou editar
                refDialog.dismiss();
                // The menu closes before the form opens; the form reads item for its prefill.
                showDialog("EDITAR" );

            }
        });

        layout_Delet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Verificar se existe produtos vinculados a esta marca
                verificarSeExisteVinculosComProdutosCadastrados( item, refDialog );
            }
        });

        layout_VerItens.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Ir até a lista de produtos vinculados com a marca selecionada
                Intent i = new Intent( getApplicationContext(), ProdutosPorMarcas.class );
                Bundle bundle = new Bundle();
                // ProdutosPorMarcas receives the brand uid under the key UID_Marca; the menu stays
                // open behind it.
                bundle.putString("UID_Marca", item.getUid() );
                i.putExtras( bundle );
                startActivity( i );

            }
        });

    }

    /**
     * Sorts the given list in place by name with case-sensitive String order, shows its size as
     * the count, binds a new MarcaAdapter and then restores the saved position. Example: [NIKE,
     * ADIDAS] becomes [ADIDAS, NIKE], and the count reads 2.
     */
    public void showBrands(List<Marcas> itens ){

        //Ordenar a lista
        Collections.sort(itens, new Comparator<Marcas>() {
            public int compare(Marcas o1, Marcas o2) {
                return o1.getMarca().compareTo( o2.getMarca() );
            }
        });

        //Exibir a quantidade de marcas
        cpQtd.setText( String.valueOf( itens.size() ) );

        //Exibir a lista de marcas
        final MarcaAdapter adapter = new MarcaAdapter(this, itens );
        listLista.setAdapter( adapter );

        //Abrir as opções da marca selecionada
        listLista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Marcas item = new Marcas();
                // The clicked row's Marcas comes from the adapter, so it is the sorted, filtered
                // entry that was shown.
                item = (Marcas) adapterView.getItemAtPosition( i );

                // Kept in the field because the menu actions read it later.
                ListarMarcas.this.item = item;
                showDialogItem( item );

            }
        });

        // Restoring comes after setAdapter so that the saved position applies to the new rows.
        restoreListState( listLista );
    }

    /*=================================================================
        MÉTODOS CICLO DE VIDA
     =================================================================*/
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        //Destruir o listener
        if (refQueryMarcas != null) {
            // Detaches the live listener so it stops refilling this screen; the null check covers
            // the signed-out path, where no query was built.
            refQueryMarcas.removeEventListener(refEventMarcas);
            Log.i("AVISOS", "Destruiu o listener Marcas");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_listar_marcas );
        // Keeps the soft keyboard hidden when the screen opens, even though a search field is
        // present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //Inicializar a lista
        listItens = new ArrayList<>();

        /*=============================================
            Configurar os componentes
         =============================================*/
        cpPes = ( EditText ) findViewById( R.id.cpListMarc_Pes );
        img_pes = ( ImageView ) findViewById( R.id.imgListMarc_Pes );
        listLista = ( ListView ) findViewById( R.id.listListMarc_Lista );
        cpQtd = ( TextView ) findViewById( R.id.cpListMarc_Qtd );
        // Views and listItens are ready before verificarUsuarioLogado runs, because the snapshot
        // callback it starts reads cpPes and listLista and fills listItens.
        layout_add = ( LinearLayout ) findViewById( R.id.layListMarc_Add );

        //Verificar se o usuário está logado no sistema
        verificarUsuarioLogado();

        //Cadastrar nova marca
        layout_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens an empty form; salvarMarca stores it under a new random key.
                showDialog( "NOVO" );
            }
        });

        //Pesquisar ao clicar na lupa
        img_pes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Searching filters only the brands already loaded; it sends no database query.
                filtrarDadosDigitados( cpPes.getText().toString() );
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //Destruir o listener
        if (refQueryMarcas != null) {
            // Same detach as in onBackPressed, for when the activity is destroyed in any other
            // way.
            refQueryMarcas.removeEventListener(refEventMarcas);
            Log.i("AVISOS", "Destruiu o listener Marcas");
        }

    }
    /*===============================================================
        FIM MÉTODOS CICLO DE VIDA
     ===============================================================*/

}
