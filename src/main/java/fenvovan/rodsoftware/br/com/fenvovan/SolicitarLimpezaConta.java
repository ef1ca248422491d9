/*
 * Lets a signed-in user ask for their stored data to be cleared while the account itself stays
 * active. onCreate binds the views and calls initUser, which sends users without a session to
 * Login and otherwise starts two realtime listeners. The first listener reads the profile's backup
 * time and shows the confirmation block only for a same-day backup; the second lists the user's
 * existing clearance requests and blocks the screen with a dialog if there are any. The request
 * button runs validateAnswers, then showReauthDialog, reauthenticate and finally sendClearRequest.
 * Both listeners are detached in onBackPressed and onDestroy.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.PedidoLimpezaExclusaoConta;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Usuario;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import com.google.firebase.FirebaseApp;
import rodsoftware.br.com.fenvovan.R;
import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

import androidx.appcompat.app.AppCompatActivity;

public class SolicitarLimpezaConta extends AppCompatActivity {

    /**
     * layoutConfirm starts as the layout defines it and is switched by checkLastBackup: visible
     * only when the last backup happened today, hidden from one day on.
     */
    LinearLayout layoutBackup, layoutRequest, layoutConfirm;
    TextView lastBackupText, backupMessageText, emailText;
    TextView saveBackupText;
    TextView awarenessText;
    TextView confirmText;
    private FirebaseAuth auth;
    private FirebaseUser currentUser;
    FirebaseDatabase database;
    DatabaseReference rootRef;
    /**
     * Replaced by the mapped value on every profile snapshot, so it can become null when the node
     * is absent.
     */
    Usuario user = new Usuario();
    RadioButton saveBackupYes, saveBackupNo;
    RadioButton awarenessYes, awarenessNo;
    RadioButton confirmYes, confirmNo;
    /**
     * Cleared and refilled on each change of the user's request node, so its size is the current
     * number of stored requests.
     */
    List requestList = new ArrayList();

    // Query References
    Query requestRef;
    /**
     * Each query is kept together with its listener so both can be removed when the screen closes;
     * the queries stay null until the worker threads started by initUser have registered them.
     */
    ValueEventListener requestListener;
    Query backupRef;
    ValueEventListener backupListener;

    /**
     * Turns an epoch-millisecond backup time into a dd-MM-yyyy string of the local calendar day. A
     * null argument fails on unboxing inside the try and, like any other exception, yields an
     * empty string.
     */
    private String formatMillis(Long l) {
        String data = "";
        try {
            Calendar calendar = Calendar.getInstance();
            TimeZone tz = TimeZone.getDefault();
            calendar.setTimeInMillis(l);
            // Moving the instant forward by the default zone's offset and then formatting in UTC
            // prints the local wall-clock date. With a -3 h offset, 10800000 ms are subtracted, so
            // an instant at 01:00 UTC is printed as the previous day, as a local clock would show
            // it.
            calendar.add(Calendar.MILLISECOND, tz.getOffset(calendar.getTimeInMillis()));
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date currentTimeZone = (Date) calendar.getTime();
            data =sdf.format(currentTimeZone);
        } catch (Exception e) {
        }
        return data;
    }

    /**
     * Returns d2 minus d1 in whole days, truncated toward zero, after parsing both with parseDate.
     * checkLastBackup passes today first and the backup date second, so a past backup gives a
     * negative count.
     */
    private int daysBetween(String d1, String d2){
        Date date1 = parseDate(d1);
        Date date2 = parseDate(d2);
        // Both dates parse to local midnight, so for a backup two days before today the difference
        // is minus two days, which converts to -2.
        long diff = date2.getTime() - date1.getTime();
        return (int)TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
    }

    /**
     * Must run after the views are bound, because it writes emailText and starts listeners that
     * update the layout.
     */
    private void initUser(){
        FirebaseApp.initializeApp(this);

        // Firebase and the App Check provider are set up before the database and auth instances
        // are fetched, so that later requests go through App Check.
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        database = FirebaseDatabase.getInstance();
        rootRef = database.getReference();

        auth = FirebaseAuth.getInstance(); // Instancia do FirebaseAuth
        currentUser = auth.getCurrentUser();

        // Without a signed-in user, nothing else on this screen can work, since every path and
        // request record uses the user's uid and email. The screen is therefore replaced by Login
        // and the listeners are never started.
        if(currentUser == null){
            Toast.makeText(getApplicationContext(),"Faça seu Login",Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(),Login.class));
            finish();
        }else{
            emailText.setText(currentUser.getEmail());
            checkLastBackup();
            checkExistingRequest();
        }
    }

    /**
     * Writes one new clearance request and reports the outcome. It is called only after
     * reauthenticate succeeds. The record is built on a worker thread, and the completion callback
     * shows a message and dismisses the progress dialog through mainHandler.
     */
    private void sendClearRequest(){
        final ProgressDialog progressDialog = ProgressDialog.show(SolicitarLimpezaConta.this,
                "Aguarde...", "Enviando solicitação de limpeza de conta...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Created on the calling UI thread, so the posted dismissals run on the main looper.
        final Handler mainHandler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final PedidoLimpezaExclusaoConta pedidoLimpeza = new PedidoLimpezaExclusaoConta();
                // The random id serves as both the record's uid and its key under the user's node.
                // Each call therefore adds a new request rather than overwriting an earlier one.
                pedidoLimpeza.setUid(UUID.randomUUID().toString());
                pedidoLimpeza.setEmail(currentUser.getEmail());
                pedidoLimpeza.setUid_user(currentUser.getUid());
                pedidoLimpeza.setDisp(Build.MODEL);
                // Besides the device model and this fixed version string, the record holds the
                // waiting status, the clearance type and the three acknowledgements as true,
                // because validateAnswers only lets the flow reach here when all three answers are
                // yes. Plan cancellation is set to false.
                pedidoLimpeza.setVersao("193.0");
                pedidoLimpeza.setStatus("AGUARDANDO");
                pedidoLimpeza.setTp("LIMPEZA");
                pedidoLimpeza.setSave(true);
                pedidoLimpeza.setCiente(true);
                pedidoLimpeza.setConfirm(true);
                pedidoLimpeza.setCancel_plano(false);

                DatabaseReference limpezaRef = rootRef.getRoot();
                // The record is written to Limpeza_Conta/<user uid>/<request uid>, the same node
                // that checkExistingRequest listens to. While that listener is attached, a
                // successful write also makes it show the pending dialog.
                limpezaRef.child("Limpeza_Conta").child(currentUser.getUid()).child(pedidoLimpeza.getUid())
                .setValue(pedidoLimpeza).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if(task.isSuccessful()){
                            showMessage("Sucesso!","O pedido de limpeza foi enviado para nossa equipe. Agora é só aguardar!",
                                    "Ok!");
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressDialog.isShowing()){
                                        progressDialog.dismiss();
                                    }
                                }
                            });
                        }else{
                            // Reports the exception text from the failed task; the progress dialog
                            // is closed either way.
                            showMessage("Ops, um erro :(","Ocorreu um erro ao tentar registrar o " +
                                    "pedido de lipeza de conta:\n"+task.getException().getMessage(),
                                    "Ok!");
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressDialog.isShowing()){
                                        progressDialog.dismiss();
                                    }
                                }
                            });
                        }
                    }
                });

            }
        }).start();
    }

    /**
     * Checks the typed e-mail and password against the current user before a request may be sent.
     * On success, it sends the request and closes the reauthentication dialog. On failure, that
     * dialog stays open so the user can correct the fields and try again. The progress dialog is
     * dismissed in both cases.
     */
    private void reauthenticate(String email, String senha,final Dialog dialog){
        final ProgressDialog progressDialog = ProgressDialog.show(SolicitarLimpezaConta.this,
                "Aguarde...", "Verificando sua identidade...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();
        final Handler mainHandler = new Handler();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Builds a password credential from exactly what was typed; showReauthDialog has
                // already rejected empty fields.
                AuthCredential credential = EmailAuthProvider.getCredential(email,senha);

                currentUser.reauthenticate(credential)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                if(task.isSuccessful()){
                                    sendClearRequest();
                                    dialog.dismiss();
                                }else{
                                    // The error text comes from the task's exception and is shown
                                    // in a message dialog.
                                    showMessage("Identidade não confirmada!","Não foi possível" +
                                            " confirmar sua identidade:\n"+task.getException().getMessage(),
                                            "Ok!");
                                }
                                if(progressDialog != null){
                                    progressDialog.dismiss();
                                }
                            }
                        });
            }
        }).start();
    }

    /**
     * Attaches a persistent listener to the user's node under Limpeza_Conta. The progress dialog
     * covers only the first answer, and later changes are handled silently unless requests exist.
     */
    private void checkExistingRequest() {

        final ProgressDialog progressDialog = ProgressDialog.show(SolicitarLimpezaConta.this,
                "Aguarde...", "Verificando se já possui solicitação...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();
        final Handler mainHandler = new Handler();

        new Thread(new Runnable() {

            Clientes clientes = new Clientes();

            @Override
            public void run() {
                // The query reference is stored in the field so that onBackPressed and onDestroy
                // can detach the listener.
                requestRef = rootRef.getRoot().child("Limpeza_Conta").child(currentUser.getUid());
                requestListener = requestRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        // Clearing the list first keeps it equal to the stored children. Without
                        // it, every later callback would append the same requests again.
                        requestList.clear();

                        // Recupera todos os pedidos de limpeza do usuário
                        for(DataSnapshot ds : dataSnapshot.getChildren()){
                            requestList.add(ds.getValue(PedidoLimpezaExclusaoConta.class));
                        }
                        // Each callback that finds at least one stored request opens another
                        // non-cancelable pending dialog; both of its buttons finish the activity.
                        if(requestList.size() > 0){
                            showPendingDialog();
                        }

                        // Later callbacks arrive after the progress dialog has been dismissed, so
                        // the isShowing check keeps dismiss from being repeated.
                        if(progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        showMessage("Ops, um erro :(","Ocorreu um erro ao tentar verificar se já foi feito um " +
                                "pedido de limpeza de conta: "+databaseError.getMessage(),
                                "Ok!");
                        if(progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Listens to Usuarios/<uid>/Dados_usuario and, after each change, recomputes how many days
     * have passed since the last backup. It updates the backup label, the warning text and the
     * confirmation block to match.
     */
    private void checkLastBackup() {

        final ProgressDialog progressDialog = ProgressDialog.show(SolicitarLimpezaConta.this,
                "Aguarde...", "Verificando seu último backup realizado...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();
        final Handler mainHandler = new Handler();

        new Thread(new Runnable() {

            Clientes clientes = new Clientes();

            @Override
            public void run() {
                backupRef = rootRef.getRoot().child("Usuarios").child(currentUser.getUid())
                        .child("Dados_usuario");
                backupListener = backupRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // The mapped profile replaces the field's previous value, and a missing
                        // node maps to null.
                        user = dataSnapshot.getValue(Usuario.class);

                        // Both strings use the dd-MM-yyyy pattern, so parseDate can read either
                        // one inside daysBetween.
                        String dataAtual = getTodayString();
                        // A null profile or an unusable backup time makes formatMillis return an
                        // empty string, which the next line turns into the no-backup case.
                        String dataBackup = formatMillis(user != null ? user.getts_backupLong() : null);
                        int diasBackup = dataBackup.isEmpty() ? 1 : daysBetween(dataAtual, dataBackup);
                        // Negating the count turns it into days elapsed. A backup made yesterday
                        // gives daysBetween = -1, which becomes 1, so the label shows "Realizado
                        // ontem".
                        diasBackup = diasBackup * -1;
                        // Only a backup made today reveals the confirmation block. From one day
                        // on, the warning is shown and the block stays hidden. A negative count,
                        // meaning a backup dated after today or no backup date at all, matches no
                        // branch and leaves the views as they were.
                        if(diasBackup == 0){
                            lastBackupText.setText("Realizado hoje");
                            backupMessageText.setVisibility(View.GONE);
                            layoutConfirm.setVisibility(View.VISIBLE);
                        }else if(diasBackup == 1){
                            lastBackupText.setText("Realizado ontem");
                            backupMessageText.setVisibility(View.VISIBLE);
                            layoutConfirm.setVisibility(View.GONE);
                        }else if(diasBackup > 1){
                            lastBackupText.setText("Realizado há "+diasBackup+" dias");
                            backupMessageText.setVisibility(View.VISIBLE);
                            layoutConfirm.setVisibility(View.GONE);
                        }


                        if(progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        showMessage("Ops, um erro :(","Ocorreu um erro ao tentar obter os dados " +
                                "do perfil do usuário: "+databaseError.getMessage(),
                                "Ok!");
                        if(progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Returns true only when all three yes buttons are checked. It first colours each question
     * label: dark when answered yes, red otherwise. It then tests the questions in order (backup
     * saved, awareness, confirmation) and shows a message only for the first one not answered yes.
     */
    private boolean validateAnswers() {

        // Because of this first pass, every unanswered label is already red, even those after the
        // first failing question, which gets the only message.
        if(saveBackupYes.isChecked()){
            saveBackupText.setTextColor(Color.parseColor("#333333"));
        }else{
            saveBackupText.setTextColor(Color.parseColor("red"));
        }

        if(awarenessYes.isChecked()){
            awarenessText.setTextColor(Color.parseColor("#333333"));
        }else{
            awarenessText.setTextColor(Color.parseColor("red"));
        }

        if(confirmYes.isChecked()){
            confirmText.setTextColor(Color.parseColor("#333333"));
        }else{
            confirmText.setTextColor(Color.parseColor("red"));
        }

        // Example: with backup yes and awareness no, the awareness message is shown and false is
        // returned, and the confirmation answer is not checked for a message.
        if(!saveBackupYes.isChecked()){
           showMessage("Primeiro Faça o Backup","Você deve fazer o backup e " +
                   "salvar em um local seguro primeiro. Se você já fez o backup você " +
                   "deve responder SIM na questão correspondente.","Ok");
            saveBackupText.setTextColor(Color.parseColor("red"));
        }else{
            saveBackupText.setTextColor(Color.parseColor("#333333"));
            if(!awarenessYes.isChecked()){
                showMessage("A Exclusão é Permanente!","Você deve estar ciente de que " +
                        "a limpeza dos seus dados serão permanentes, se você está ciente disto " +
                        "marque sim na sua resposta!","Ok");
                awarenessText.setTextColor(Color.parseColor("red"));
            }else{
                awarenessText.setTextColor(Color.parseColor("#333333"));
                if(confirmYes.isChecked()){
                    confirmText.setTextColor(Color.parseColor("#333333"));
                    return true;
                }else{
                    showMessage("Limpar os Dados e Deixar a Conta Ativa!","Você deve estar ciente de que " +
                            "a limpeza dos seus dados serão permanentes, e que sua conta ainda permanecerá " +
                            "ativa para ser utilizada! Se você está ciente disto você deve declarar sim" +
                            " na sua resposta.","Ok");
                    confirmText.setTextColor(Color.parseColor("red"));
                }
            }
        }
        return false;
    }

    /**
     * Shown when clearance requests already exist. It is non-cancelable, and both of its buttons
     * close this activity, so the user cannot go on to send another request.
     */
    private void showPendingDialog(){
        // Instância do diálogo personalizado
        final Dialog dialog = new Dialog(SolicitarLimpezaConta.this);

        // Removendo o título padrão
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //Vinculando a interface personalizada ao diálogo
        dialog.setContentView(R.layout.custom_msg_aguarde_pedido_limpeza);

        dialog.setCancelable(false);
        // Apresentando o Diálogo
        dialog.show();

        // Instanciando os componentes
        final LinearLayout layoutChat = (LinearLayout) dialog.findViewById(R.id.layCustMSGAguard_Chat);
        final LinearLayout layoutOk = (LinearLayout) dialog.findViewById(R.id.layCustMSGAguard_Ok);

        // Configurando a ação do controle
        layoutChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the support chat and finishes this screen together with the dialog.
                Intent intent = new Intent(getApplicationContext(), ChatSuport.class);
                startActivity(intent);
                dialog.dismiss();
                finish();
            }
        });

        layoutOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * t is the title, msg the body and m the button label. The dialog can't be cancelled by back
     * or an outside tap, so the button is its only way to close.
     */
    private void showMessage(String t, String msg, String m) {
        // Instância do diálogo personalizado
        final Dialog dialog = new Dialog(SolicitarLimpezaConta.this);

        // Removendo o título padrão
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //Vinculando a interface personalizada ao diálogo
        dialog.setContentView(R.layout.custom_msg_aviso);

        // Without this, back or an outside tap could close the message without the button.
        dialog.setCancelable(false);

        // Instanciando os componentes
        final LinearLayout layoutCancel = (LinearLayout) dialog.findViewById(R.id.layoutMsgAviso_OK);
        final TextView txtTitulo = (TextView) dialog.findViewById(R.id.campoMsgAviso_Titulo);
        final TextView txtMsg = (TextView) dialog.findViewById(R.id.campoMsgAviso_Msg);
        final TextView txtBtnMsg = (TextView) dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        txtTitulo.setText(t);
        txtMsg.setText(msg);
        txtBtnMsg.setText(m);

        // Configurando a ação do controle
        layoutCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Apresentando o Diálogo
        dialog.show();
    }

    /**
     * Asks for the login e-mail and password before any request is sent. The dialog stays open
     * while reauthenticate runs and is closed by that method on success or by the cancel button.
     */
    private void showReauthDialog() {
        // Instância do diálogo personalizado
        final Dialog dialog = new Dialog(SolicitarLimpezaConta.this);

        // Removendo o título padrão
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //Vinculando a interface personalizada ao diálogo
        dialog.setContentView(R.layout.custom_reautenticar_usuario);

        dialog.setCancelable(false);

        // Apresentando o Diálogo
        dialog.show();

        // Instanciando os componentes
        final EditText edMail = (EditText) dialog.findViewById(R.id.cpReaut_Email);
        final EditText edSenha = (EditText) dialog.findViewById(R.id.cpReaut_Senha);
        final LinearLayout layoutReauth = (LinearLayout) dialog.findViewById(R.id.layReaut_Reaut);
        final LinearLayout layoutCancel = (LinearLayout) dialog.findViewById(R.id.layReaut_Cancelar);

        // Configurando a ação do controle
        layoutReauth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The e-mail is checked before the password, so when both are empty only the
                // e-mail message appears.
                if(edMail.getText().toString().length() > 0){
                    if(edSenha.getText().toString().length() > 0){
                        reauthenticate(edMail.getText().toString(),edSenha.getText().toString(),dialog);
                    }else{
                        showMessage("Informe a senha!","Precisamos que você informe " +
                                "qual é a senha de login!","Ok!");
                    }
                }else{
                    showMessage("Informe o e-mail!","Precisamos que você informe " +
                            "qual é o seu e-mail de login!","Ok!");
                }
            }
        });

        layoutCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Parses dd-MM-yyyy in the default time zone. When the text does not match, it prints the
     * stack trace and returns null. daysBetween only passes it strings made by getTodayString and
     * formatMillis, which use this same pattern.
     */
    public Date parseDate(String date) {

        SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy");
        Date parsed = null;
        try {
            // A string like 05-03-2024 parses to local midnight of that day, so two parsed dates
            // differ by whole days of local time.
            parsed = inputFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parsed;
    }

    /**
     * Today's local date in the same pattern that formatMillis produces, so the two strings can be
     * parsed and compared.
     */
    public String getTodayString() {

        Date dt = new Date(System.currentTimeMillis());

        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        return formatter.format(dt);
    }

    /**
     * The super call finishes the activity, and the listeners are then detached so that their
     * callbacks no longer touch this screen's views.
     */
    @Override
    public void onBackPressed() {
        // Chamada ao voltar que finaliza a Activity
        super.onBackPressed();

        // Removendo Listeners
        if(backupRef != null) {
            // Nulling the reference makes the later onDestroy skip this listener.
            backupRef.removeEventListener(backupListener);
            backupRef = null;
        }
        if(requestRef != null) {
            requestRef.removeEventListener(requestListener);
            requestRef = null;
        }
    }

    /**
     * The views are bound before initUser, which immediately writes the e-mail field and starts
     * listeners that update these views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solicitar_limpeza_conta);

        layoutConfirm = (LinearLayout) findViewById(R.id.laySolcLimpConta_LayoutConf);
        layoutBackup = (LinearLayout) findViewById(R.id.laySolcLimpConta_FazerBackup);
        layoutRequest = (LinearLayout) findViewById(R.id.laySolcLimpConta_Solicitar);
        lastBackupText = (TextView) findViewById(R.id.cpSolcLimpConta_UltBckp);
        backupMessageText = (TextView) findViewById(R.id.cpSolcLimpConta_MSGBckp);
        saveBackupYes = (RadioButton) findViewById(R.id.radSolcLimpConta_SaveBkp_SIM);
        saveBackupNo = (RadioButton) findViewById(R.id.radSolcLimpConta_SaveBkp_NAO);
        awarenessYes = (RadioButton) findViewById(R.id.radSolcLimpConta_CientLimp_SIM);
        awarenessNo = (RadioButton) findViewById(R.id.radSolcLimpConta_CientLimp_NAO);
        confirmYes = (RadioButton) findViewById(R.id.radSolcLimpConta_Confirma_SIM);
        confirmNo = (RadioButton) findViewById(R.id.radSolcLimpConta_Confirma_NAO);
        saveBackupText = (TextView) findViewById(R.id.cpSolcLimpConta_SaveBkp);
        awarenessText = (TextView) findViewById(R.id.cpSolcLimpConta_CientLimp);
        confirmText = (TextView) findViewById(R.id.cpSolcLimpConta_Confirma);
        emailText = (TextView) findViewById(R.id.cpSolcLimpConta_EmailConta);

        // If no user is signed in, this call has already finished the activity before the click
        // handlers below are attached.
        initUser();

        layoutBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is not finished here, and the profile listener stays attached. A
                // change to the stored backup time therefore refreshes the backup days and the
                // confirmation block.
                Intent intent = new Intent(getApplicationContext(), BackupJsonNovo.class);
                startActivity(intent);
            }
        });

        layoutRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reauthentication dialog opens only after all three answers pass.
                if(validateAnswers()){
                    showReauthDialog();
                }
            }
        });

    }

    /**
     * Covers every other way the screen closes, such as finish() from the pending dialog or the
     * Login redirect; the null checks skip listeners that were already removed or never
     * registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removendo Listeners
        if(backupRef != null) {
            // Detaching here stops the realtime callbacks that would otherwise keep firing and
            // open dialogs on a destroyed activity.
            backupRef.removeEventListener(backupListener);
            backupRef = null;
        }
        if(requestRef != null) {
            requestRef.removeEventListener(requestListener);
            requestRef = null;
        }
    }

}
