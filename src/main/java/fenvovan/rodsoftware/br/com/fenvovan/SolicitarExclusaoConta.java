/*
 * Runs the account-deletion request screen. It checks that a user is signed in, then watches two
 * Realtime Database paths: the user's profile data, to show how long ago the last backup ran, and
 * the user's node under Limpeza_Conta, to detect a request that is already open. The user must
 * answer four yes questions and type EXCLUIR; validateForm gates the reauthentication dialog, and
 * a successful reauthenticate triggers sendDeletionRequest, which writes a new request record.
 * Each Firebase call is started from a plain background thread, with a progress dialog shown
 * before it and dismissed in the callback, and the two shared query/listener pairs are detached by
 * onBackPressed and onDestroy.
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

import androidx.appcompat.app.AppCompatActivity;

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

public class SolicitarExclusaoConta extends AppCompatActivity {
    /**
     * Overwritten with the deserialized profile on every snapshot received in checkLastBackup.
     */
    Usuario usuario = new Usuario();
    TextView emailText;
    TextView lastBackupText;
    TextView backupMsgText;
    TextView backupItemText;
    TextView consentText;
    TextView cancelPlanText;
    TextView deleteAccountText;
    /**
     * Holds the typed confirmation word; validateForm accepts it only when its upper-cased text
     * equals EXCLUIR.
     */
    EditText confirmEditText;
    TextView confirmWordText;
    /**
     * Made visible only when the last backup was taken today, and hidden by checkLastBackup
     * otherwise.
     */
    LinearLayout confirmLayout;
    LinearLayout backupLayout;
    LinearLayout requestLayout;
    /**
     * The four yes options; each must be checked for validateForm to pass, and each has a matching
     * label that turns red while it is unchecked.
     */
    RadioButton backupYesRadio;
    RadioButton dataDeleteRadio;
    RadioButton cancelPlanRadio;
    RadioButton deleteAccountRadio;
    // Firebase
    FirebaseDatabase database;
    DatabaseReference rootRef;
    private FirebaseAuth auth;
    private FirebaseUser currentUser;
    /**
     * Raw list rebuilt from scratch on every existing-request snapshot; only its size is read, so
     * any child under the user's request node counts as an open request.
     */
    List pedidoList = new ArrayList();
    /**
     * Kept together with its listener so the persistent profile listener can be removed when the
     * screen is left; both are assigned from the background thread in checkLastBackup.
     */
    Query backupQuery;
    ValueEventListener backupListener;
    /**
     * Same pairing for the existing-request listener started in checkExistingRequest.
     */
    Query deleteQuery;
    ValueEventListener deleteListener;

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first; the listeners are then detached so
        // later database changes no longer reach this screen's dialogs and views. Nulling each
        // query makes the matching checks in onDestroy skip a second removal.
        super.onBackPressed();

        if(backupQuery != null){
            backupQuery.removeEventListener(backupListener);
            backupQuery = null;
        }

        if(deleteQuery != null){
            deleteQuery.removeEventListener(deleteListener);
            deleteQuery = null;
        }
    }

    /**
     * Converts an epoch-millisecond backup time into a dd-MM-yyyy string for the device's local
     * calendar day. It shifts the instant by the default zone's offset and then formats in UTC,
     * which yields the local wall-clock date; at UTC-3, an instant of 01:00 UTC formats as the
     * previous day. Any exception, including unboxing a null timestamp, returns an empty string.
     */
    private String formatDate(Long backup_timestamp){
        try {
            Calendar cal = Calendar.getInstance();
            TimeZone tz = TimeZone.getDefault();
            cal.setTimeInMillis(backup_timestamp);
            cal.add(Calendar.MILLISECOND, tz.getOffset(cal.getTimeInMillis()));
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            return sdf.format(cal.getTime());
        }
        catch (Exception e){
            return "";
        }
    }

    /**
     * Returns the whole days from d1 to d2, both in dd-MM-yyyy, by subtracting the two parsed
     * midnights; the result is negative when d2 is earlier. With d1 as today and d2 two days
     * earlier, diff is minus two days in milliseconds and the method returns -2. TimeUnit.convert
     * truncates toward zero, so partial days are dropped.
     */
    private int daysBetween(String d1, String d2){
        Date date1 = parseDate(d1);
        Date date2 = parseDate(d2);

        long diff = date2.getTime() - date1.getTime();

        return (int) TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
    }

    /**
     * Parses a dd-MM-yyyy string as midnight in the default time zone; on a parse failure it
     * prints the stack trace and returns null.
     */
    public Date parseDate(String date) {

        SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy");
        Date parsed = null;

        try {
            parsed = inputFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parsed;
    }

    /**
     * Formats the current time as dd-MM-yyyy in the default time zone, the same pattern parseDate
     * reads, so the result can go straight into daysBetween.
     */
    public String getTodayDate(){
        Date currentDate = new Date(System.currentTimeMillis());
        SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy");
        return inputFormat.format(currentDate);
    }

    /**
     * Sets up Firebase and App Check with the Play Integrity provider, then reads the signed-in
     * user. It must run after the views are bound, because the signed-in branch writes to
     * emailText.
     */
    private void initUser(){
        FirebaseApp.initializeApp(SolicitarExclusaoConta.this);
        com.google.firebase.appcheck.FirebaseAppCheck.getInstance().installAppCheckProviderFactory(com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory.getInstance());
        database = FirebaseDatabase.getInstance();
        rootRef = database.getReference();
        auth = FirebaseAuth.getInstance();
        currentUser = auth.getCurrentUser();
        // Without a user the person is sent to Login and this screen finishes, so neither database
        // check starts and both query fields stay null.
        if(currentUser == null){
            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();
        }
        else{
            // Both checks attach persistent listeners whose handles are stored in fields for later
            // removal; each shows its own progress dialog, so two can be open at once.
            emailText.setText(currentUser.getEmail());

            //Verificar último backup:
            checkLastBackup();

            //Verificar se já possui uma solicitação de exclusão de conta:
            checkExistingRequest();
        }
    }

    /**
     * Builds and saves a new deletion request under Limpeza_Conta, keyed first by the user's uid
     * and then by a random UUID, so repeated requests add siblings rather than overwrite each
     * other. It is reached only from a successful reauthenticate, which follows validateForm, so
     * the four acknowledgment flags below are set to true to match the answered questions.
     */
    private void sendDeletionRequest(){
        ProgressDialog dialogEnvia = ProgressDialog.show(SolicitarExclusaoConta.this, "Aguarde...", "Enviando solicitação de Exclusão de conta...",false, true);
        dialogEnvia.setIcon(R.mipmap.ic_launcher);
        // Not cancelable, so the user cannot close the progress dialog while the write is in
        // flight; only the completion callback closes it.
        dialogEnvia.setCancelable(false);
        dialogEnvia.show();
        // Created on the calling UI thread, so the dismiss runnables posted to it run there.
        final Handler handler = new Handler();
        Runnable r = new Runnable()
        {
            public void run()
            {
                PedidoLimpezaExclusaoConta pedido = new PedidoLimpezaExclusaoConta();
                // A fresh UUID per request becomes both the record's uid and its child key in the
                // database.
                pedido.setUid(UUID.randomUUID().toString());
                pedido.setEmail(currentUser.getEmail());
                pedido.setUid_user(currentUser.getUid());
                pedido.setDisp(Build.MODEL);
                // A fixed version string, the initial AGUARDANDO status and the type EXCLUSAO are
                // stored with every request.
                pedido.setVersao("193" + "." + "0");
                pedido.setStatus("AGUARDANDO");
                pedido.setTp("EXCLUSAO");
                pedido.setSave(true);
                pedido.setCiente(true);
                pedido.setConfirm(true);
                pedido.setCancel_plano(true);

                // The write completes asynchronously. Because checkExistingRequest keeps its
                // listener on this same user node, the new record also fires that listener, which
                // then shows the pending-request dialog.
                rootRef.getRoot().child("Limpeza_Conta").child(currentUser.getUid()).child(pedido.getUid()).setValue(pedido).addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {
                        if (task.isSuccessful()) {
                            showMessageDialog("Sucesso!", "O pedido de Exclusão de conta foi enviado para nossa equipe. Após a exclusão da sua conta você será desconectado do app.", "Ok!");
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if(dialogEnvia.isShowing()){
                                        dialogEnvia.dismiss();
                                    }
                                }
                            });
                        } else {
                            // On failure the exception message from the task is appended to the
                            // error text shown to the user.
                            showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao tentar registrar o pedido de exclusão de conta:\n" + task.getException().getMessage(), "Ok!");
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if(dialogEnvia.isShowing()){
                                        dialogEnvia.dismiss();
                                    }
                                }
                            });
                        }
                    }
                });

            }
        };

        // The thread only registers the asynchronous Firebase call and then ends; the Tasks API
        // delivers the completion callback on the main thread by default.
        Thread mythread = new Thread(r);
        mythread.start();
    }

    /**
     * Confirms the user's identity with the typed email and password before the request is sent.
     * On success it starts sendDeletionRequest and closes the credentials dialog passed in; on
     * failure it shows the Firebase error and leaves that dialog open so the user can try again.
     */
    private void reauthenticate(String email, String senha, Dialog dialog){
        ProgressDialog dialogEnvia = ProgressDialog.show(SolicitarExclusaoConta.this, "Aguarde...", "Verificando sua identidade...",false, true);
        dialogEnvia.setIcon(R.mipmap.ic_launcher);
        dialogEnvia.setCancelable(false);
        dialogEnvia.show();
        final Handler handler = new Handler();
        Runnable r = new Runnable()
        {
            public void run()
            {
                // EmailAuthProvider only builds a password credential; the identity check happens
                // when reauthenticate runs against the current user.
                AuthCredential credential = EmailAuthProvider.getCredential(email, senha);
                currentUser.reauthenticate(credential).addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {
                        if(task.isSuccessful()){
                            //Salvar solicitação!
                            sendDeletionRequest();
                            dialog.dismiss();
                        }
                        else{
                            showMessageDialog("Identidade não confirmada!", "Não foi possível confirmar sua identidade:\n" + task.getException().getMessage(), "Ok!");
                        }
                        // The progress dialog is closed after either outcome, and on success this
                        // happens after sendDeletionRequest has already opened its own progress
                        // dialog.
                        if (dialogEnvia != null) {
                            dialogEnvia.dismiss();
                        }
                    }
                });

            }
        };

        Thread mythread = new Thread(r);
        mythread.start();
    }

    /**
     * Attaches a persistent value listener to the user's node under Limpeza_Conta. Every snapshot
     * rebuilds pedidoList from its children, and any child at all, whatever its status, opens the
     * pending-request dialog, which only lets the user open support chat or leave the screen. An
     * empty node leaves the form usable.
     */
    private void checkExistingRequest(){
        ProgressDialog dialogEnvia = ProgressDialog.show(SolicitarExclusaoConta.this, "Aguarde...", "Verificando se já possui solicitação...",false, true);
        dialogEnvia.setIcon(R.mipmap.ic_launcher);
        dialogEnvia.setCancelable(false);
        dialogEnvia.show();
        final Handler handler = new Handler();
        Runnable r = new Runnable()
        {
            Clientes clientes = new Clientes();
            public void run()
            {
                deleteQuery = rootRef.getRoot().child("Limpeza_Conta").child(currentUser.getUid());
                deleteListener = deleteQuery.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError error) {
                        // A cancelled listener, such as one refused by database rules, reports the
                        // error and still closes the progress dialog.
                        showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao tentar verificar se já foi feito um pedido de limpeza de conta: " + error.getMessage(), "Ok!");
                        if(dialogEnvia.isShowing()) {
                            dialogEnvia.dismiss();
                        }
                    }

                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        pedidoList.clear();
                        for (DataSnapshot ds : snapshot.getChildren()) {
                            pedidoList.add(ds.getValue(PedidoLimpezaExclusaoConta.class));
                        }
                        if(pedidoList.size() > 0){//Já possui solicitação em aberto
                            showPendingRequestDialog();
                        }
                        if(dialogEnvia.isShowing()) {
                            dialogEnvia.dismiss();
                        }
                    }
                });
            }
        };

        // The Realtime Database delivers listener callbacks on the main thread, so the dialog and
        // view changes in the callbacks run there even though the listener is registered from this
        // thread.
        Thread mythread = new Thread(r);
        mythread.start();
    }

    /**
     * Listens to the user's Dados_usuario node and, on each snapshot, turns the stored backup
     * timestamp into the number of days since that backup. Only a backup taken today reveals
     * confirmLayout and hides the backup warning; a backup one or more days old shows the warning
     * and hides confirmLayout, so the user is steered to run a new backup first.
     */
    private void checkLastBackup(){
        ProgressDialog dialogEnvia = ProgressDialog.show(SolicitarExclusaoConta.this, "Aguarde...", "Verificando seu último backup realizado...",false, true);
        dialogEnvia.setIcon(R.mipmap.ic_launcher);
        dialogEnvia.setCancelable(false);
        dialogEnvia.show();
        final Handler handler = new Handler();
        Runnable r = new Runnable()
        {
            Clientes clientes = new Clientes();
            public void run()
            {
                backupQuery = rootRef.getRoot().child("Usuarios").child(currentUser.getUid()).child("Dados_usuario");
                backupListener = backupQuery.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError error) {
                        showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter os dados do perfil do usuário: " + error.getMessage(), "Ok!");
                        if(dialogEnvia.isShowing()) {
                            dialogEnvia.dismiss();
                        }
                    }

                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // getValue builds a Usuario from the snapshot fields; the field is
                        // replaced on every change to the node.
                        usuario = snapshot.getValue(Usuario.class);
                        // daysBetween(today, backupDay) is negative for past backups, so
                        // multiplying by -1 gives the days elapsed: a backup made three days ago
                        // yields -3, then 3. A backup date later than today gives a negative
                        // value, matches no branch below and leaves the views as they were.
                        int daysFromLastBackup = daysBetween(getTodayDate(), formatDate(usuario.getts_backupLong())) * -1;
                        if(daysFromLastBackup == 0){
                            lastBackupText.setText("Realizado hoje");
                            backupMsgText.setVisibility(View.GONE);
                            confirmLayout.setVisibility(View.VISIBLE);
                        }
                        else if(daysFromLastBackup == 1){
                            lastBackupText.setText("Realizado ontem");
                            backupMsgText.setVisibility(View.VISIBLE);
                            confirmLayout.setVisibility(View.GONE);
                        }
                        else if(daysFromLastBackup > 1) {
                            lastBackupText.setText("Realizado há " + daysFromLastBackup + " dias");
                            backupMsgText.setVisibility(View.VISIBLE);
                            confirmLayout.setVisibility(View.GONE);
                        }
                        if(dialogEnvia.isShowing()) {
                            dialogEnvia.dismiss();
                        }
                    }
                });
            }
        };

        Thread mythread = new Thread(r);
        // As in the other checks, the progress dialog closes only in a listener callback, never
        // here.
        mythread.start();
        
    }

    /**
     * Runs two passes over the same five conditions. The first pass recolors every label, red when
     * its answer is missing and dark grey otherwise, so all problems are marked at once. The
     * second pass stops at the first failure, in the order backup, data deletion, plan
     * cancellation, account deletion, confirmation word, and shows a single message for it.
     * Returns true only when all five pass.
     */
    private boolean validateForm(){
        if(!backupYesRadio.isChecked()){
            backupItemText.setTextColor(Color.parseColor("red"));
        }
        else{
            backupItemText.setTextColor(Color.parseColor("#333333"));
        }

        if(!dataDeleteRadio.isChecked()){
            consentText.setTextColor(Color.parseColor("red"));
        }
        else{
            consentText.setTextColor(Color.parseColor("#333333"));
        }

        if(!cancelPlanRadio.isChecked()){
            cancelPlanText.setTextColor(Color.parseColor("red"));
        }
        else{
            cancelPlanText.setTextColor(Color.parseColor("#333333"));
        }

        if(!deleteAccountRadio.isChecked()){
            deleteAccountText.setTextColor(Color.parseColor("red"));
        }
        else{
            deleteAccountText.setTextColor(Color.parseColor("#333333"));
        }

        // The comparison upper-cases the input, so excluir or Excluir also pass, but any leading
        // or trailing spaces make it fail.
        if(!confirmEditText.getText().toString().toUpperCase().equals("EXCLUIR")){
            confirmWordText.setTextColor(Color.parseColor("red"));
        }
        else{
            confirmWordText.setTextColor(Color.parseColor("#333333"));
        }

        // Each failure returns immediately, so only the first missing answer produces a dialog,
        // even though the first pass has already colored all of them.
        if(!backupYesRadio.isChecked()){
            showMessageDialog("Primeiro Faça o Backup", "Você deve fazer o backup e salvar em um local seguro primeiro. Se você já fez o backup você deve responder SIM na questão correspondente.", "Ok");
            backupItemText.setTextColor(Color.parseColor("red"));
            return false;
        }
        else{
            backupItemText.setTextColor(Color.parseColor("#333333"));
        }

        if(!dataDeleteRadio.isChecked()){
            showMessageDialog("A Exclusão é Permanente!", "Você deve estar ciente de que a limpeza dos seus dados serão permanentes, se você está ciente disto marque sim na sua resposta!", "Ok");
            consentText.setTextColor(Color.parseColor("red"));
            return false;
        }
        else{
            consentText.setTextColor(Color.parseColor("#333333"));
        }

        if(!cancelPlanRadio.isChecked()){
            showMessageDialog("Cancele Planos Ativo!", "Você deve cancelar seu plano (caso possua algum). Se já cancelou seu plano marque a opção correspondente.", "Ok");
            cancelPlanText.setTextColor(Color.parseColor("red"));
            return false;
        }
        else{
            cancelPlanText.setTextColor(Color.parseColor("#333333"));
        }

        if(!deleteAccountRadio.isChecked()){
            showMessageDialog("Limpar os Dados e Conta!", "Você deve estar ciente de que a limpeza dos seus dados serão permanentes, e que sua conta será excluída permanentemente! Se você está ciente disto você deve declarar sim na sua resposta.", "Ok");
            deleteAccountText.setTextColor(Color.parseColor("red"));
            return false;
        }
        else{
            deleteAccountText.setTextColor(Color.parseColor("#333333"));
        }

        if(!confirmEditText.getText().toString().toUpperCase().equals("EXCLUIR")){
            showMessageDialog("Digite a palavra EXCLUIR", "Para confirmar você deve digitar a palavra EXCLUIR no respectivo campo indicado.", "Ok");
            confirmWordText.setTextColor(Color.parseColor("red"));
            return false;
        }
        else{
            confirmWordText.setTextColor(Color.parseColor("#333333"));

            // Reaching this point means all five checks passed; the click handler in onCreate then
            // opens the reauthentication dialog.
            return true;
        }
    }

    /**
     * Shows a non-cancelable notice that a request is already open. Both buttons close this
     * screen: the chat button first opens ChatSuport, and the OK button simply finishes, so the
     * form cannot be submitted again from here.
     */
    private void showPendingRequestDialog(){
        final Dialog dialogReaut = new Dialog(SolicitarExclusaoConta.this);
        dialogReaut.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogReaut.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogReaut.setContentView(R.layout.custom_msg_aguarde_pedido_limpeza);
        dialogReaut.setCancelable(false);
        dialogReaut.show();

        final LinearLayout chatClick = (LinearLayout) dialogReaut.findViewById(R.id.layCustMSGAguard_Chat);
        final LinearLayout okClick = (LinearLayout) dialogReaut.findViewById(R.id.layCustMSGAguard_Ok);

        chatClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getApplicationContext(), ChatSuport.class);
                startActivity(it);
                dialogReaut.dismiss();
                finish();
            }
        });

        okClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogReaut.dismiss();
                finish();
            }
        });
    }

    /**
     * Generic notice whose title, message and button label are filled into custom_msg_aviso. It
     * cannot be dismissed by back or outside taps, only by its OK area, and each call creates a
     * new dialog, so repeated calls stack them.
     */
    private void showMessageDialog(String title, String msg, String button){
        final Dialog dialog = new Dialog(SolicitarExclusaoConta.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);
        final LinearLayout okClick = (LinearLayout) dialog.findViewById(R.id.layoutMsgAviso_OK);
        final TextView titulo = (TextView) dialog.findViewById(R.id.campoMsgAviso_Titulo);
        final TextView msgText = (TextView) dialog.findViewById(R.id.campoMsgAviso_Msg);
        final TextView okBtnText = (TextView) dialog.findViewById(R.id.campoMsgAviso_MsgButton);
        titulo.setText(title);
        msgText.setText(msg);
        okBtnText.setText(button);

        okClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Asks for email and password before the request is sent. The email is checked for emptiness
     * before the password, so with both fields empty only the email message appears; with both
     * filled the dialog is handed to reauthenticate, which dismisses it on success. Cancel just
     * closes it, and nothing is sent.
     */
    private void showReauthDialog(){
        final Dialog dialog = new Dialog(SolicitarExclusaoConta.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_reautenticar_usuario);
        dialog.setCancelable(false);
        dialog.show();

        final EditText emailCampo = (EditText) dialog.findViewById(R.id.cpReaut_Email);
        final EditText senhaCampo = (EditText) dialog.findViewById(R.id.cpReaut_Senha);

        final LinearLayout reauthClick = (LinearLayout) dialog.findViewById(R.id.layReaut_Reaut);
        final LinearLayout cancelarClick = (LinearLayout) dialog.findViewById(R.id.layReaut_Cancelar);

        reauthClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(emailCampo.getText().toString().length() > 0){
                    if(senhaCampo.getText().toString().length() > 0){
                        reauthenticate(emailCampo.getText().toString(), senhaCampo.getText().toString(), dialog);
                    }
                    else{
                        showMessageDialog("Informe a senha!", "Precisamos que você informe qual é a senha de login!", "Ok!");
                    }
                }
                else{
                    showMessageDialog("Informe o e-mail!", "Precisamos que você informe qual é o seu e-mail de login!", "Ok!");
                }
            }
        });

        cancelarClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The action bar is hidden for this screen before the layout is set.
        this.getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solicitar_exclusao_conta);

        confirmEditText = (EditText) findViewById(R.id.cpSolExcCont_TextEXCLUIR);
        emailText = (TextView) findViewById(R.id.cpSolExcCont_Email);
        lastBackupText = (TextView) findViewById(R.id.cpSolExcCont_UltBckp);
        backupMsgText = (TextView) findViewById(R.id.cpSolExcCont_MSGBckp);
        backupItemText = (TextView) findViewById(R.id.cpSolExcCont_SaveBkp);
        consentText = (TextView) findViewById(R.id.cpSolExcCont_CienteLimp);
        cancelPlanText = (TextView) findViewById(R.id.cpSolExcCont_CancelPlano);
        deleteAccountText = (TextView) findViewById(R.id.cpSolExcCont_ExclConta);
        confirmWordText = (TextView) findViewById(R.id.cpSolExcCont_DigEXCLUIR);
        confirmLayout = (LinearLayout) findViewById(R.id.laySolExcCont_LayoutConf);
        backupLayout = (LinearLayout) findViewById(R.id.laySolExcCont_FazerBackup);
        requestLayout = (LinearLayout) findViewById(R.id.laySolExcCont_SolicExcConta);
        backupYesRadio = (RadioButton) findViewById(R.id.radSolExcCont_BackupSIM);
        dataDeleteRadio = (RadioButton) findViewById(R.id.radSolExcCont_ExcDadosSIM);
        cancelPlanRadio = (RadioButton) findViewById(R.id.radSolExcCont_CancelPlanSIM);
        deleteAccountRadio = (RadioButton) findViewById(R.id.radSolExcCont_ExcContaSIM);

        // Called only after every view above is bound, since initUser and the listeners it starts
        // write to these views.
        initUser();

        // After returning from BackupJsonNovo, if the stored backup timestamp has changed, the
        // still-attached profile listener refreshes the backup age and the visibility of
        // confirmLayout.
        backupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getApplicationContext(), BackupJsonNovo.class);
                startActivity(it);
            }
        });

        // Submitting is a chain: validateForm, then the reauthentication dialog, then
        // reauthenticate, then sendDeletionRequest.
        requestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validateForm()) {
                    showReauthDialog();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removes both persistent listeners if onBackPressed has not already done so. The null
        // checks also cover a screen that finished early in initUser, where neither query was ever
        // created.
        super.onDestroy();
        if(backupQuery != null){
            backupQuery.removeEventListener(backupListener);
            backupQuery = null;
        }

        if(deleteQuery != null){
            deleteQuery.removeEventListener(deleteListener);
            deleteQuery = null;
        }
    }
}
