/*
 * Shows the plans whose Config/planos flags are true, after first checking that a user is signed
 * in and redirecting to Login if not. A background thread registers a live listener on that node.
 * Each snapshot stores the four flags in fields and posts the layout update through a Handler
 * created on the UI thread. A progress dialog blocks the screen until the first callback. Tapping
 * a plan layout opens ContratarPlanoMarcoDoisMilDezenove with the plan name in the TK_Plano extra,
 * and onDestroy removes the listener.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

import com.google.firebase.FirebaseApp;

import com.google.firebase.appcheck.FirebaseAppCheck;

import rodsoftware.br.com.fenvovan.R;

public class Planos_Marco_DoisMilDezenove extends AppCompatActivity {

    //Gerenciamento do Firebase
    FirebaseDatabase database;
    DatabaseReference databaseRoot;
    //Gerenciamento do usuário
    private FirebaseAuth auth;
    private FirebaseUser currentUser;

    LinearLayout layoutMensal, layoutTrimestral, layoutSemestral, layoutAnual;
    /**
     * Flags copied from the database, false until the first snapshot; atualizarVisibilidadePlanos
     * turns each into VISIBLE or GONE for the matching layout.
     */
    boolean mensalDisponivel = false, trimestralDisponivel = false, semestralDisponivel = false, anualDisponivel = false;

    //Referencias aos listeners
    Query planosRef;
    /**
     * Stored so onDestroy can pass the same instance back to removeEventListener; both this and
     * planosRef are set only once the background thread has run.
     */
    ValueEventListener planosListener;

    private void verificarLogin(){
        //Inicialização
        FirebaseApp.initializeApp(this);
        // The Play Integrity App Check provider is installed before the database and auth
        // instances are fetched, so later reads go through it.
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        //Conecta ao firebase
        database = FirebaseDatabase.getInstance();
        databaseRoot = database.getReference();
        auth = FirebaseAuth.getInstance();
        currentUser = auth.getCurrentUser();
        //Se o usuário não está logado vai para a tela de login, caso contrário carrega os planos
        if(currentUser == null){
            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(getApplicationContext(), Login.class);
            startActivity(intent);
            // finish drops this screen so that returning from Login does not show it without a
            // user; the rest of onCreate still runs after this.
            finish();
        }else{
            carregarPlanos();
        }
    }

    /**
     * Each layout follows its own flag; with only anual true, the annual layout is shown and the
     * other three are GONE.
     */
    private void atualizarVisibilidadePlanos(){
        if(mensalDisponivel == true){
            layoutMensal.setVisibility(View.VISIBLE);
        }else{
            layoutMensal.setVisibility(View.GONE);
        }
        if(trimestralDisponivel == true){
            layoutTrimestral.setVisibility(View.VISIBLE);
        }else{
            layoutTrimestral.setVisibility(View.GONE);
        }
        if(semestralDisponivel == true){
            layoutSemestral.setVisibility(View.VISIBLE);
        }else{
            layoutSemestral.setVisibility(View.GONE);
        }
        if(anualDisponivel == true){
            layoutAnual.setVisibility(View.VISIBLE);
        }else{
            layoutAnual.setVisibility(View.GONE);
        }
    }

    private void initEmpty(){

    }

    private void carregarPlanos(){
        // Bound to the UI thread because it is built while onCreate is running, so posting through
        // it is how the listener reaches the views.
        final Handler handler = new Handler();
        // cancelable is passed as true, then setCancelable(false) overrides it, so only the
        // listener callbacks can close this dialog.
        final ProgressDialog loading = ProgressDialog.show(this,"Aguarde...","Obtendo lista dos planos disponíveis...",false,true);
        loading.setIcon(R.mipmap.ic_launcher);
        loading.setCancelable(false);
        loading.show();

        //Inicia thread para carregar a lista de planos que estão abertos
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // planosRef is assigned on the background thread, which is why onDestroy checks it
                // for null before removing the listener.
                planosRef = databaseRoot.getRoot().child("Config").child("planos");
                // The listener remains registered, so each later change to Config/planos runs
                // onDataChange again and refreshes the visible plans.
                planosListener = planosRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(final DataSnapshot dataSnapshot) {
                        if(dataSnapshot.exists()){
                            // Keys mensal, tri, sem and anual map to the monthly, quarterly,
                            // semiannual and annual flags.
                            mensalDisponivel = (Boolean) dataSnapshot.child("mensal").getValue();
                            trimestralDisponivel = (Boolean) dataSnapshot.child("tri").getValue();
                            semestralDisponivel = (Boolean) dataSnapshot.child("sem").getValue();
                            anualDisponivel = (Boolean) dataSnapshot.child("anual").getValue();

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    atualizarVisibilidadePlanos();
                                }
                            });

                        }else{
                            // With no Config/planos node, the flags and layouts are left as they
                            // were; onCreate does not hide the layouts itself, so their first
                            // state comes from the layout file.
                            mostrarAviso("Ops, não foi possível!", "Não foi possível obter a lista de planos disponíveis. Saia do app e " +
                                    "entre novamente. Caso não seja listado entre em contato com o nosso chat de suporte.", "Ok!");

                        }
                        // Runs after both branches, so the progress dialog closes on the first
                        // callback whether or not the node exists.
                        if(loading != null){loading.dismiss();}
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // A failed read leaves the layouts as they are and only reports the error.
                        mostrarAviso("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista de planos disponíveis.", "Ok!");
                        if(loading != null){loading.dismiss();}
                    }
                });
            }
        };
        // The thread only attaches the listener; snapshots come back later through its callbacks.
        Thread carregarPlanos = new Thread(runnable);
        carregarPlanos.start();
    }

    /**
     * Método que exibe um alerta customizado para o usuário
     */
    private void mostrarAviso(String assunto, String msg, String labelButton){
        // The title feature is dropped before setContentView, which Android requires. The dialog
        // cannot be cancelled, so the OK layout is the only way to close it.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE); //Sem título
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT)); //Tirar do fundo o quadrado branco
        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);
        final LinearLayout btOk = dialog.findViewById(R.id.layoutMsgAviso_OK);
        final TextView campoAssunto = dialog.findViewById(R.id.campoMsgAviso_Titulo);
        final TextView campoMsg = dialog.findViewById(R.id.campoMsgAviso_Msg);
        final TextView campoBotao = dialog.findViewById(R.id.campoMsgAviso_MsgButton);
        campoAssunto.setText(assunto);
        campoMsg.setText(msg);
        campoBotao.setText(labelButton);
        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_planos_marco_doismildezenove);

        // Views are looked up before verificarLogin starts the load, since
        // atualizarVisibilidadePlanos writes to these fields.
        layoutMensal = findViewById(R.id.layoutPlanos_Mensal);
        layoutTrimestral = findViewById(R.id.layoutPlanos_Tri);
        layoutSemestral = findViewById(R.id.layoutPlanos_Sem);
        layoutAnual = findViewById(R.id.layoutPlanos_Anual);

        //Verifica se o usuário está logado, caso não esteje o encaminha para a tela de login
        verificarLogin();
        initEmpty();

        // Each of the four layouts starts ContratarPlanoMarcoDoisMilDezenove and differs only in
        // the TK_Plano value it sends: MENSAL, TRIMESTRAL, SEMESTRAL or ANUAL.
        layoutMensal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(getApplicationContext(), ContratarPlanoMarcoDoisMilDezenove.class);
                Bundle b = new Bundle();
                b.putString("TK_Plano", "MENSAL");
                it.putExtras(b);
                startActivity(it);
            }
        });
        layoutTrimestral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(getApplicationContext(), ContratarPlanoMarcoDoisMilDezenove.class);
                Bundle b = new Bundle();
                b.putString("TK_Plano", "TRIMESTRAL");
                it.putExtras(b);
                startActivity(it);
            }
        });
        layoutSemestral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(getApplicationContext(), ContratarPlanoMarcoDoisMilDezenove.class);
                Bundle b = new Bundle();
                b.putString("TK_Plano", "SEMESTRAL");
                it.putExtras(b);
                startActivity(it);
            }
        });
        layoutAnual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(getApplicationContext(), ContratarPlanoMarcoDoisMilDezenove.class);
                Bundle b = new Bundle();
                b.putString("TK_Plano", "ANUAL");
                it.putExtras(b);
                startActivity(it);
            }
        });
    }//Fim do OnCreate

    @Override
    protected void onDestroy() {
        // Both fields are null when no listener was registered, as after a Login redirect; in that
        // case there is nothing to remove.
        if(planosRef != null && planosListener != null){
            planosRef.removeEventListener(planosListener);
        }
        super.onDestroy();
    }
}//Fim da classe
