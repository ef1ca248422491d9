/*
 * Shows a signed-in user's support chat as a live list, sends the user's messages and marks the
 * support team's replies as read. On create, checkLogin sets up Firebase and either sends a user
 * who is not signed in to the login screen or starts listenMessages. The listener keeps the last
 * 100 entries under Chat/<user uid>, ordered by "ts", in the shared messages list that the adapter
 * displays. Each snapshot marks unread "S" messages read through markAsRead while the screen is
 * active, refills the list on the main thread, plays a sound for a new trailing support message
 * and scrolls down. Lifecycle callbacks toggle isActive and remove the listener on back press or
 * destroy.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Conversa_Chat;

import app.adapter.ChatConversaAdapter;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

import com.google.firebase.appcheck.FirebaseAppCheck;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.google.firebase.FirebaseApp;

import rodsoftware.br.com.fenvovan.R;

public class ChatSuport extends AppCompatActivity {

    // Firebase
    FirebaseDatabase database;
    DatabaseReference databaseRef;
    private FirebaseAuth auth;
    private FirebaseUser user;
    /**
     * Kept so onBackPressed and onDestroy can detach the same listener that listenMessages
     * registered; both stay null until then, so a user sent to login has none to remove.
     */
    Query chatQuery;
    ValueEventListener chatListener;

    // Interface
    ImageView sendButton;
    EditText messageInput;
    ListView listView;

    ArrayAdapter adapter;
    List messages = new ArrayList();
    /**
     * False until the first snapshot has attached the adapter through setupList; it decides
     * whether a snapshot sets up the list or only refreshes it and may play the alert.
     */
    boolean listReady = false;
    /**
     * Set false by onPause and onStop and true by onResume; snapshots call markAsRead only while
     * it is true, so replies that arrive in the background stay unread until the onResume sweep.
     */
    boolean isActive = true;
    /**
     * Uid of the last support message that played the alert, starting empty, so a later snapshot
     * whose last entry is that same message does not play it again.
     */
    String lastAlertUid ="";


    private void checkLogin() {
        // App Check with the Play Integrity provider is installed here, before the database and
        // auth instances are taken, so this activity's later requests go out under it.
        FirebaseApp.initializeApp(this);
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        database = FirebaseDatabase.getInstance();
        databaseRef = database.getReference();

        auth = FirebaseAuth.getInstance();

        // Null when no session is stored; every later path uses user.getUid(), so listenMessages
        // is started only in the non-null branch.
        user = auth.getCurrentUser();

        // Verifica se existe um login previamente efetuado
        if (user == null){

            Toast.makeText(getApplicationContext(),
                    "Faça seu Login",
                    Toast.LENGTH_LONG
            ).show();

            // Vai para a tela de Login
            Intent intent = new Intent(getApplicationContext(), Login.class);
            startActivity(intent);
            // Finishing removes the chat screen, so going back from login does not return to it
            // without a user.
            finish();

        }else {
                // Se o login já foi feito, inicializa o escutador
                listenMessages();
        }
    }

    private void playAlert(){

        // A new player is created for each alert and released in its own completion callback, so
        // overlapping alerts each own and free their instance.
        MediaPlayer alerta = MediaPlayer.create(this, R.raw.alert);
        alerta.start();
        alerta.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                alerta.release();
            }
        });

    }

    // Leitura da conversa em tempo real
    private void listenMessages(){

        // Built on the thread that calls listenMessages, the main thread via onCreate, so the
        // runnable posted from onDataChange runs where the list view and adapter may be touched.
        final Handler handler = new Handler();
        Runnable chatRunnable = new Runnable() {
            @Override
            public void run() {

                // Only the newest 100 entries by "ts" are read; older ones drop out of messages
                // and so also out of the onResume sweep.
                chatQuery = databaseRef.getRoot()
                        .child("Chat")
                        .child(user.getUid())
                        .orderByChild("ts")
                        .limitToLast(100);

                // The worker thread only registers the listener; Firebase delivers the snapshot
                // callbacks on the main thread.
                chatListener = chatQuery
                        .addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {

                                // The list is cleared and refilled in place on every snapshot, not
                                // replaced, because the adapter was built over this same list
                                // object in onCreate and would otherwise keep showing the old one.
                                // The refill happens in the posted runnable, right before notify.
                                final List snapshotMessages = new ArrayList();
                                for(DataSnapshot data : dataSnapshot.getChildren()){

                                    snapshotMessages.add(data.getValue(Conversa_Chat.class));

                                }
                                // Verificando mensagens que precisam ser marcadas como lidas
                                for (int cont = 0; cont < snapshotMessages.size(); cont++ ){
                                    // A message needs marking when lido is false and rem is "S";
                                    // messages sent by sendMessage carry "U" and are not marked.
                                    // Marking writes to the same path, which triggers another
                                    // snapshot where that message reads as lido true.
                                    if ( (!((Conversa_Chat) snapshotMessages.get(cont)).getLido()) && (((Conversa_Chat) snapshotMessages.get(cont)).getRem().equals("S")) ) {
                                        // Verifica se o aplicativo está no backgroud
                                        if (isActive) {
                                            markAsRead(((Conversa_Chat) snapshotMessages.get(cont)).getUid());
                                        }
                                    }
                                }
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        messages.clear();
                                        messages.addAll(snapshotMessages);
                                        // Configura a lista a exibir as mensagens
                                        if (!listReady){
                                            // On the first snapshot the adapter is attached and no
                                            // alert is played for the messages already present.
                                            setupList(messages);
                                        }else{
                                            // Verifica se a última mensagem chegou do suporte para emitir alerta...
                                            if ( ( !((Conversa_Chat) messages.get(messages.size() - 1 )).getUid().equals(lastAlertUid) ) && (((Conversa_Chat) messages.get(messages.size() - 1)).getRem().equals("S")) ) {
                                                // Obtém o UID do último alerta emitido
                                                lastAlertUid = ((Conversa_Chat) messages.get(messages.size() - 1)).getUid();
                                                // Reached only when the last message came from "S"
                                                // and its uid differs from lastAlertUid; e.g. with
                                                // lastAlertUid "a" and a new trailing support
                                                // message "b", the sound plays once and lastAlertUid
                                                // becomes "b", so the re-snapshot caused by marking
                                                // "b" read does not replay it.
                                                playAlert();
                                            }
                                            // Notifying after the clear and addAll makes the
                                            // adapter, which holds this same list, redraw from the
                                            // new contents.
                                            adapter.notifyDataSetChanged();
                                        }
                                        // Move a lista para o final (à última mensagem...)
                                        scrollToBottom(listView);
                                    }
                                });

                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                                // The error is only shown in the modal dialog; nothing here
                                // registers the listener again.
                                showDialog("Ops, um erro :(", "Ocorreu um erro ao tentar atualizar a conversa:\n\n" + databaseError.getMessage().toString(), "Ok!");

                            }
                        });

            }
        };
        Thread chatThread = new Thread(chatRunnable);
        chatThread.start();
    }

    private void sendMessage(String message){

        // Rotina para enviar mensagem!
        final Handler handler = new Handler();
        Runnable sendMessageRunnable = new Runnable() {

            @Override
            public void run() {

                // Criando uma nova mensagem
                Conversa_Chat newMsg = new Conversa_Chat();
                // The random UUID is both the message's uid field and its child key under
                // Chat/<user uid>, so markAsRead and the alert check can address the message by
                // uid alone.
                newMsg.setUid( UUID.randomUUID().toString() );
                // Trimmed here, after the send button checked the untrimmed length; e.g. "oi"
                // followed by 199 spaces is 201 characters and rejected, while "  oi  " is
                // accepted and stored as "oi".
                newMsg.setMsg( message.trim() );
                newMsg.setLido( false );
                // "U" marks the user as sender, which keeps the message out of the read-marking
                // and alert checks that look for "S".
                newMsg.setRem("U");
                // ts_ler stays 0 until markAsRead replaces it with the server time.
                newMsg.setTs_ler( 0L );

                // Envia  a mensagem
                databaseRef.getRoot()
                        .child("Chat")
                        .child(user.getUid())
                        .child(newMsg.getUid())
                        .setValue( newMsg )
                        .addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(Task task) {
                                if (task.isSuccessful()){

                                    // On success only focus and scroll are restored; the list
                                    // itself is updated by the snapshot listener, not here.
                                    messageInput.requestFocus();
                                    scrollToBottom(listView);

                                }else{
                                    // The input was already cleared by the send button, so after a
                                    // failure the text must be typed again.
                                    showDialog("Ops, um erro :(", "Ocorreu um erro ao tentar enviar a mensagem a equipe de suporte:\n\n" + task.getException().getMessage(), "Vou tentar mais tarde!");
                                }

                            }
                        });

            }
        };
        Thread sendMessageThread = new Thread(sendMessageRunnable);
        sendMessageThread.start();

    }
    private void markAsRead(final String uid ){

        // Rotina para marcar a mensagem como lida!
        final Handler handler = new Handler();
        Runnable lerMensagemRunnable = new Runnable() {
            @Override
            public void run() {

                Map map = new HashMap();
                map.put( "lido", true );
                // ServerValue.TIMESTAMP is a placeholder the database replaces with its own clock,
                // so ts_ler does not depend on the device time.
                map.put( "ts_ler", ServerValue.TIMESTAMP  );


                // Atualiza a mensagem
                databaseRef.getRoot()
                        .child("Chat")
                        .child(user.getUid())
                        .child(uid)
                        .updateChildren(map)
                        .addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(Task task) {
                                if (!task.isSuccessful()){

                                    showDialog("Ops, um erro :(", "Ocorreu um erro ao tentar marcar a mensagem como lido:\n\n" + task.getException().getMessage().toString(), "Ok!");

                                }

                            }
                        });
            }
        };
        Thread lerMensagemThread = new Thread(lerMensagemRunnable);
        lerMensagemThread.start();

    }

    /**
     * Builds a modal from custom_msg_aviso with the given title, body and button text; the OK
     * layout's click is what dismisses it.
     */
    private void showDialog(String txtTitulo, String txtMsg, String txtButton) {

        // Classe para representar caixa de texto em janela modal...
        final Dialog msgBox = new Dialog(this);
        msgBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
        msgBox.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        msgBox.setContentView(R.layout.custom_msg_aviso);
        // With setCancelable false, back presses and outside taps do not close the dialog.
        msgBox.setCancelable(false);
        // Obtendo o Layout
        LinearLayout OK = (LinearLayout) msgBox.findViewById(R.id.layoutMsgAviso_OK);
        // Obtendo os textos
        TextView titulo = (TextView) msgBox.findViewById(R.id.campoMsgAviso_Titulo);
        TextView msg = (TextView) msgBox.findViewById(R.id.campoMsgAviso_Msg);
        TextView OKtxt = (TextView) msgBox.findViewById(R.id.campoMsgAviso_MsgButton);
        titulo.setText(txtTitulo);
        msg.setText(txtMsg);
        OKtxt.setText(txtButton);

        // Clique no Botão: fecha a janela...
        OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgBox.dismiss();
            }
        });
        // exibindo a janela
        msgBox.show();

    }

    /**
     * Attaches the adapter built in onCreate, which already wraps the messages field, and sets
     * listReady so later snapshots only notify it.
     */
    public void setupList(List lista) {

        // Configurando adapter
        listView.setAdapter(adapter);
        // Listener para identificar uma mensagem selecionada
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                Conversa_Chat msgSelecionada = new Conversa_Chat();
                msgSelecionada = (Conversa_Chat) parent.getItemAtPosition(position);

            }
        });
        listReady = true;
    }

    /**
     * Posting to the list view defers the selection until pending layout is done, so getCount
     * reflects the rows just notified; selecting index count minus one brings the last row into
     * view.
     */
    public void scrollToBottom(final ListView listView) {
        listView.post(new Runnable() {
            @Override
            public void run() {
                // Select the last row so it will scroll into view...
                // Fazendo o list view ir para o final
                listView.setSelection(listView.getCount() - 1);
                Log.i("AVISOS", "Moveu para o final...");
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Detaches the chat listener when the screen is left with back; onDestroy repeats the
        // removal when chatQuery is set.
        if (chatQuery != null) {
            chatQuery.removeEventListener(chatListener);
            Log.i("AVISOS", "Destruiu o listener Chat");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide(); // Removendo a ActionBar
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_suport);

        // Adapter
        adapter = new ChatConversaAdapter(this,messages);

        // Mantendo o teclado oculto ao abrir a tela
        getWindow().setSoftInputMode ( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );
        // The views are looked up before checkLogin starts the listener, since snapshot callbacks
        // attach the adapter to listView and scroll it.
        messageInput = findViewById(R.id.cpChat_MsgSend);
        sendButton = findViewById(R.id.imgChat_Send);
        listView = findViewById(R.id.listChat_ListaConversa);

        // Verifica se esta logado previamente
        checkLogin();

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                 String msg = messageInput.getText().toString();
                 // Empty input is ignored without a message; the 1 to 200 limit counts characters
                 // before trimming.
                 if (msg.length() > 0){
                    // É necessário fazer controle da conexão e erros...
                    if ( msg.length() <= 200 ) {
                        // Enviar a mensagem
                        sendMessage(messageInput.getText().toString());
                        // Cleared right away, before the write has completed.
                        messageInput.setText("");
                    }else{
                        showDialog("Não é possível...", "Sua mensagem pode ter até 200 caracteres. Esta mensagem possui " + msg.length() + " caracteres.", "Ok!");
                    }
                 }
            }
        });

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        if (chatQuery != null) {
            chatQuery.removeEventListener(chatListener);
            Log.i("AVISOS", "Destruiu o listener Chat");
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
        // Snapshots arriving while paused skip markAsRead, leaving the messages for the onResume
        // sweep.
        isActive = false;

    }

    @Override
    protected void onResume() {

        super.onResume();
        isActive = true;
        // Verificar se restaram mensagens a serem marcadas como lidas...
        for (int cont = 0; cont < messages.size(); cont++ ){
            if ( (!((Conversa_Chat) messages.get(cont)).getLido()) && (((Conversa_Chat) messages.get(cont)).getRem().equals("S")) ) {
                markAsRead(((Conversa_Chat) messages.get(cont)).getUid());
            }
        }

    }

    @Override
    protected void onStop() {

        super.onStop();
        // isActive was already cleared by onPause; it is set again here as the screen leaves view.
        isActive = false;

    }
}
