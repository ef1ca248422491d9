/*
 * Lists the signed-in user's clients from the Firebase Realtime Database, filters them by the
 * search text and offers edit, delete and add-to-contacts actions per client. Without a user,
 * initFirebaseAndCheckLogin sends the user to Login. Otherwise it attaches a live listener, and
 * each update rebuilds clientes and reruns filterClientes, which filters a copy on a worker thread
 * and posts the result to showClientes. Deleting first runs ClienteMovimentosLoader and reaches
 * confirmDeleteCliente only when no movements exist. Adding a contact needs WRITE_CONTACTS and
 * writes one batch through the contacts provider. Worker threads return to the UI through Handlers
 * created on the main thread.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.adapter.ClienteAdapter;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import com.google.firebase.FirebaseApp;

import rodsoftware.br.com.fenvovan.R;

import com.google.firebase.appcheck.FirebaseAppCheck;

public class ListarClientes extends AppCompatActivity {
    ImageView             searchIcon;
    EditText              searchField;
    TextView              countText;
    ListView              resultList;
    FirebaseDatabase      database;
    /**
     * Root reference, also read by ClienteMovimentosLoader, which builds its three queries from it
     * and from user.
     */
    DatabaseReference     databaseRef;
    FirebaseUser          user;
    private FirebaseAuth  auth;
    /**
     * Scroll state of resultList, saved before an adapter is replaced and restored after, so
     * updates and refilters keep the position.
     */
    Parcelable            listState;
    /**
     * Kept together with valueListener so the live client listener can be detached in
     * onBackPressed and in onDestroy.
     */
    Query                 activeQuery;
    ValueEventListener                   valueListener;
    /**
     * Full client list in nome order as last received; filterClientes reads a copy of it and never
     * changes it.
     */
    List                  clientes       = new ArrayList();
    /**
     * Held in a field so the button listeners built in the same chain can dismiss it.
     */
    private MaterialDialog permissionDialog;
    /**
     * Inicializa o Firebase e o Login do Firebase
     */
    private void initFirebaseAndCheckLogin() {
        // Firebase is initialised and App Check gets the Play Integrity provider before the
        // database and auth instances below are taken.
        FirebaseApp.initializeApp(ListarClientes.this);
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());
        // inicia o banco de dados
        database = FirebaseDatabase.getInstance();
        databaseRef = database.getReference();
        // Inicia autenticador do Firebase-Google para obter o usuário atual logado se houver
        auth = FirebaseAuth.getInstance();
        // Null when no one is signed in; the branch below depends on it, and loadClientes needs a
        // user for its path.
        user = auth.getCurrentUser();
        // Without a user the screen sends the user to Login and finishes. loadClientes is skipped
        // because its query needs user.getUid(). onCreate still carries on wiring the views after
        // finish().
        if (user == null) {
            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();
        } else {
            // carrega os clientes
            loadClientes();
        }
    }
    /**
     * Salva a posição da lista.
     *
     * @param list ListView
     */
    final void saveListState(ListView list) {
        listState = list.onSaveInstanceState();
    }
    /**
     * Restaura a posição da lista.
     *
     * @param list ListView
     */
    private void restoreListState(ListView list) {
        // Null until the first save, so the first display keeps the default position.
        if (listState != null) {
            list.onRestoreInstanceState(listState);
        }
    }
    /**
     * Compara se a string com nome do cliente existe ou começa com texto de pesquisa.
     * São permitidas mais de uma palavra separadas por espaço.
     *
     * @param str    String nome do cliente
     * @param search String texto de procura
     * @return true = achou correspondência
     */
    final boolean matchesSearch(String str, String search) {
        // Each space-separated token must appear in str either as typed or fully upper-cased, and
        // the first token that fails ends the loop with false. Example: str "MARIA SOUZA Mari",
        // search "maria so": "maria" is absent but "MARIA" is present, "so" is absent but "SO" is
        // present, so the result is true. With "maria x" the second token fails, so it is false.
        String[] arr     = search.split(" ");
        // Edge cases of split: an empty search gives one empty token, which every str contains, so
        // it returns true. A search of only spaces gives zero tokens, the loop never runs and
        // false is returned. Doubled inner spaces add empty tokens that always match.
        boolean  matches = false;
        for (int x = 0; x < arr.length; x++) {
            // Only the typed form and the upper-case form are tried, so lower- or mixed-case text
            // in str needs the same case in the token. "Maria" matches "Ma", but not "ma", since
            // neither "ma" nor "MA" appears in it.
            if (str.contains(arr[x]) || str.contains(arr[x].toUpperCase())) {
                matches = true;
            } else {
                matches = false;
                break;
            }
        }
        return matches;
    }
    /**
     * Adiciona o contato na agenda de contatos do telefone
     *
     * @param cliente Clientes
     * @param dialog  Dialog que chamou
     */
    private void addContactToPhone(Clientes cliente, Dialog dialog) {
        // Shown on the main thread before the worker starts. setCancelable(false) overrides the
        // cancelable flag given to show, so the user can't back out while the batch runs.
        ProgressDialog progress = ProgressDialog.show(this, "Aguarde...", "Adicionando contato na agenda do telefone...",
                                                      false, true);
        progress.setIcon(R.mipmap.ic_launcher);
        progress.setCancelable(false);
        progress.show();
        // Created on the main thread, so the toast or warning posted from the worker below runs
        // there.
        final Handler      handler  = new Handler();
        Runnable task = new Runnable() {
            @Override
            public void run() {
                String nome     = cliente.getNome();
                String celular  = cliente.getCelular();
                String telefone = cliente.getTelefone();
                String email    = cliente.getEmail();
                // All inserts go into one applyBatch call, so the raw contact and its data rows
                // are written in a single request to the contacts provider.
                ArrayList<ContentProviderOperation> contentProviderOperations = new ArrayList<>();
                // Operation 0 creates the raw contact with no account type or name. Every later
                // insert takes RAW_CONTACT_ID from index 0 by back reference, so this operation
                // must stay first.
                contentProviderOperations
                        .add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                                                     .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                                                     .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                                                     .build());
                // Null or empty fields are skipped. A client with only a name gives a
                // two-operation batch: the raw contact and its display name.
                if (!(nome == null || nome.equals(""))) {
                    // Aqui adiciona o nome do contato
                    contentProviderOperations.add(
                            ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                                    .withValueBackReference(
                                                            ContactsContract.Data.RAW_CONTACT_ID, 0)
                                                    .withValue(ContactsContract.Data.MIMETYPE,
                                                               ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
                                                              )
                                                    .withValue(
                                                            ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                                                            nome
                                                              )
                                                    .build());
                }
                // The celular is stored as a mobile number; below, telefone is stored as a home
                // number and the e-mail as a work address.
                if (!(celular == null || celular.equals(""))) {
                    // Aqui adiciona o celular do contato
                    contentProviderOperations.add(
                            ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                                    .withValueBackReference(
                                                            ContactsContract.Data.RAW_CONTACT_ID, 0)
                                                    .withValue(ContactsContract.Data.MIMETYPE,
                                                               ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                                                              )
                                                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER,
                                                               celular
                                                              )
                                                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
                                                               ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE
                                                              )
                                                    .build());
                }
                if (!(telefone == null || telefone.equals(""))) {
                    // Aqui adiciona o telefone do contato
                    contentProviderOperations.add(
                            ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                                    .withValueBackReference(
                                                            ContactsContract.Data.RAW_CONTACT_ID, 0)
                                                    .withValue(ContactsContract.Data.MIMETYPE,
                                                               ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                                                              )
                                                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER,
                                                               telefone
                                                              )
                                                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
                                                               ContactsContract.CommonDataKinds.Phone.TYPE_HOME
                                                              )
                                                    .build());
                }
                if (!(email == null || email.equals(""))) {
                    // Aqui adiciona o email do contato
                    contentProviderOperations.add(
                            ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                                    .withValueBackReference(
                                                            ContactsContract.Data.RAW_CONTACT_ID, 0)
                                                    .withValue(ContactsContract.Data.MIMETYPE,
                                                               ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
                                                              )
                                                    .withValue(ContactsContract.CommonDataKinds.Email.DATA,
                                                               email
                                                              )
                                                    .withValue(ContactsContract.CommonDataKinds.Email.TYPE,
                                                               ContactsContract.CommonDataKinds.Email.TYPE_WORK
                                                              )
                                                    .build());
                }
                // Any exception from applyBatch, checked or unchecked, goes to the catch, which
                // prints it and posts its message to the warning dialog.
                try {
                    getContentResolver().applyBatch(ContactsContract.AUTHORITY, contentProviderOperations);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Adicionado na sua agenda de contatos!",
                                           Toast.LENGTH_LONG).show();
                            // Closes the client options dialog passed in, and only after a
                            // successful insert; on failure it stays open behind the warning.
                            dialog.dismiss();
                        }
                    });
                } catch (final Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showWarningDialog("Ops, um erro :(",
                                              "Ocorreu um erro ao tentar adicionar o contato na agenda de contatos:\n\n" +
                                              e.getMessage(), "Ok!"
                                             );
                        }
                    });
                }
                // Reached on both paths, so the progress always closes; the posted toast or
                // warning can appear after it.
                if (progress != null) progress.dismiss();
            }
        };
        Thread t = new Thread(task);
        t.start();
    }
    /**
     * Carrega a lista de clientes em background
     */
    private void loadClientes() {
        // Blocks the screen until the first result or error arrives; both listener callbacks
        // dismiss it.
        ProgressDialog progress = ProgressDialog.show(this, "Aguarde...", "Procurando seus clientes", false, true);
        progress.setIcon(R.mipmap.ic_launcher);
        progress.setCancelable(false);
        progress.show();
        final Handler handler = new Handler();
        Runnable      task    = new Runnable() {
            @Override
            public void run() {
                // Reads Clientes under the user's uid ordered by the nome child, so clientes is
                // filled in name order and filtering keeps that order. The worker thread only
                // attaches the listener; Firebase delivers the callbacks on the main thread.
                activeQuery = databaseRef.child("Clientes").child(user.getUid()).orderByChild("nome");
                // addValueEventListener keeps listening, so onDataChange runs again on every
                // change under this node until the listener is removed in onBackPressed or
                // onDestroy.
                valueListener = (activeQuery.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // The error text is lower-cased before it is shown; the progress is
                        // dismissed here too, so a failed load doesn't leave the screen blocked.
                        showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao tentar baixar a lista de " +
                                                             "clientes:\n" + databaseError.getMessage()
                                                                                          .toLowerCase(), "Ok"
                                         );
                        // se estiver rodando a animação, pare
                        if (progress != null) progress.dismiss();
                    }
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        saveListState(resultList);
                        // Each snapshot rebuilds the whole list instead of merging, so removed
                        // clients disappear and nobody is listed twice.
                        clientes.clear();
                        for (DataSnapshot snap : dataSnapshot.getChildren()) {
                            clientes.add(snap.getValue(Clientes.class));
                        }
                        // Refilters with the text currently in the field, so a live update keeps
                        // the user's filter instead of showing everyone.
                        filterClientes(searchField.getText()
                                                  .toString());
                        // se estiver rodando a animação, pare
                        if (progress != null) progress.dismiss();
                    }
                }));
            }
        };
        Thread t = new Thread(task);
        t.start();
    }
    /**
     * Filtra a lista de clientes conforme o texto informado no campo de pesquisa
     *
     * @param search Texto a ser pesquisado
     */
    private void filterClientes(String search) {
        final Handler       handler = new Handler();
        // Copied on the calling thread, so clearing or refilling clientes in a later onDataChange
        // doesn't affect this pass.
        final List<Clientes> list    = new ArrayList<Clientes>(clientes);
        final String        s       = search;
        Runnable            filters = new Runnable() {
            List results;
            @Override
            public void run() {
                results = new ArrayList();
                saveListState(resultList);
                for (int i = 0; i < list.size(); i++) {
                    // An empty search keeps every client. Otherwise the text matched is nome, a
                    // space and apelido, so each token may match either; for example "ana zeca"
                    // matches nome "ANA LIMA" with apelido "ZECA".
                    if (s.equals("")) {
                        results.add(list.get(i));
                    } else if (matchesSearch(list.get(i)
                                                 .getNome() + " " + list.get(i)
                                                                        .getApelido(), s)) {
                        results.add(list.get(i));
                    }
                }
                // Results go back through the Handler made on the calling thread, so showClientes
                // updates the views on the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showClientes(results);
                    }
                });
            }
        };
        Thread t = new Thread(filters);
        t.start();
    }
    /**
     * Verifica se o cliente possui operações para bloquear ou não sua exclusão
     *
     * @param cliente Clientes
     * @param dialog  Dialog
     */
    private void checkClientOperations(Clientes cliente, Dialog dialog) {
        // Blocks the options dialog while the three queries run; the loader changes its message
        // per step and dismisses it at the end.
        ProgressDialog progress = ProgressDialog.show(this, "Aguarde...",
                                                      "Verificando operações em nome do cliente selecionado...", false,
                                                      true
                                                     );
        progress.setIcon(R.mipmap.ic_launcher);
        progress.setCancelable(false);
        progress.show();
        final Handler handler = new Handler();
        // The loader waits on its own thread between queries, so it gets a new Thread. It receives
        // the options dialog so a successful delete can close it later.
        Runnable      task    = new ClienteMovimentosLoader(this, handler, progress, cliente, dialog);
        Thread        t       = new Thread(task);
        t.start();
    }
    private void showPermissionRationale(String message, final String[] permissions) {
        permissionDialog = new MaterialDialog(this).setTitle("Permission").setMessage(message)
                                                       .setPositiveButton("OK", new View.OnClickListener() {
                                                           @Override
                                                           public void onClick(View view) {
                                                               // Request code 128 is the one
                                                               // onRequestPermissionsResult handles.
                                                               ActivityCompat.requestPermissions(ListarClientes.this,
                                                                                                         permissions,
                                                                                                         128
                                                                                                        );
                                                               permissionDialog.dismiss();
                                                           }
                                                       })
                                                       .setNegativeButton("Cancel", new View.OnClickListener() {
                                                           @Override
                                                           public void onClick(View view) {
                                                               permissionDialog.dismiss();
                                                           }
                                                       });
        permissionDialog.show();
    }
    /**
     * @param cliente Clientes
     * @param p2 String
     * @param p3 String
     * @param p4 String
     * @param p5 String
     * @param parentDialog Dialog
     */
    final void confirmDeleteCliente(final Clientes cliente, final String p2, final String p3, final String p4,
            final String p5, final Dialog parentDialog) {
        // p2 is the title, p3 the message, p4 the yes label and p5 the no label, as set below;
        // parentDialog is the client options dialog.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(1);
        dialog.getWindow()
              .setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.custom_msg_sim_nao);
        dialog.setCancelable(true);
        LinearLayout layoutNao      = (LinearLayout) dialog.findViewById(R.id.layoutMsgSimNao_Nao);
        LinearLayout layoutSim      = (LinearLayout) dialog.findViewById(R.id.layoutMsgSimNao_Sim);
        TextView     campoTitulo    = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Titulo);
        TextView     campoMsg       = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Msg);
        TextView     campoMsgButSim = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Sim);
        TextView     campoMsgButNao = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Nao);
        campoTitulo.setText(p2);
        campoMsg.setText(p3);
        campoMsgButSim.setText(p4);
        campoMsgButNao.setText(p5);
        layoutNao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p1) {
                dialog.dismiss();
            }
        });
        // Only the yes area deletes: it removes the node at Clientes, then the user's uid, then
        // the client's uid. The confirmation closes at once without waiting. On success a toast
        // shows and parentDialog closes; an unsuccessful task shows nothing and leaves
        // parentDialog open.
        layoutSim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p1) {
                // Remove o cliente do Firebase
                databaseRef.child("Clientes")
                           .child(user.getUid())
                           .child(cliente.getUid())
                           .removeValue()
                           .addOnCompleteListener(new OnCompleteListener() {
                               @Override
                               public void onComplete(Task p1) {
                                   if (p1.isSuccessful()) {
                                       Toast.makeText(getApplicationContext(), "Cliente removido!",
                                                      Toast.LENGTH_LONG
                                                     )
                                            .show();
                                       parentDialog.dismiss();
                                   }
                               }
                           });
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * @param p1 String
     * @param p2 String
     * @param p3 String
     */
    final void showWarningDialog(final String p1, final String p2, final String p3) {
        // p1 is the title, p2 the message and p3 the button label. It is reached from the load
        // error, the contact insert failure and the loader's error and blocked runnables, all on
        // the main thread.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(1);
        dialog.getWindow()
              .setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.custom_msg_aviso);
        // Not cancelable, so back and outside touches don't close it; only the OK area does.
        dialog.setCancelable(false);
        LinearLayout layoutOK      = (LinearLayout) dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView     campoTitulo   = (TextView) dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView     campoMsg      = (TextView) dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView     campoMsgButOk = (TextView) dialog.findViewById(R.id.campoMsgAviso_MsgButton);
        campoTitulo.setText(p1);
        campoMsg.setText(p2);
        campoMsgButOk.setText(p3);
        layoutOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p1) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Mensagem pedindo a permissão de acesso aos contatos do aparelho
     */
    private void showContactsPermissionDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(1);
        dialog.getWindow()
              .setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.custom_concentimento_acesso_contatos);
        // Shown before its click listeners are set, which still works because no click is handled
        // until this method returns on the main thread.
        dialog.show();
        dialog.setCancelable(true);
        LinearLayout layoutLater = (LinearLayout) dialog.findViewById(R.id.layMsgConcetimento_Depois);
        LinearLayout layoutOk    = (LinearLayout) dialog.findViewById(R.id.layMsgConcetimento_Sim);
        layoutLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p1) {
                dialog.dismiss();
            }
        });
        layoutOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p1) {
                // Either branch ends in a request with code 128. The rationale path first asks
                // through showPermissionRationale, where Cancel drops the request.
                dialog.dismiss();
                // Uso a solicitação de permissão mais atualizada que são solicitações em tempo de
                // execução
                // se o usuário tiver negado essa permissão uma vez apenas
                if (ActivityCompat.shouldShowRequestPermissionRationale(ListarClientes.this,
                                                                            Manifest.permission.WRITE_CONTACTS
                                                                          )) {
                    String msg = "É necessário ter permissão para acesso a sua agenda de contatos para continuar!";
                    // exibe janela de permissão
                    showPermissionRationale(msg,
                                            new String[]{Manifest.permission.WRITE_CONTACTS}
                                           );
                } else {
                    // Finalmente solicitar a permissão
                    // chama callback onRequestPermissionsResult
                    ActivityCompat.requestPermissions(ListarClientes.this,
                                                                      new String[]{Manifest.permission.WRITE_CONTACTS},
                                                                      128
                                                                     );
                }
            }
        });
    }
    /**
     * Mostra janela com as opções do cliente
     */
    private void showClientOptions(final Clientes cliente) {
        // Options for one client; this dialog is handed to the delete and add-contact flows, and
        // they close it only when their action succeeds.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(1);
        dialog.getWindow()
              .setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.custom_op_clientes);
        dialog.setCancelable(true);
        LinearLayout layoutEditar    = (LinearLayout) dialog.findViewById(R.id.layoutOpCli_Editar);
        LinearLayout layoutApagar    = (LinearLayout) dialog.findViewById(R.id.layoutOpCli_Delete);
        LinearLayout layoutAddAgenda = (LinearLayout) dialog.findViewById(R.id.layoutOpCli_AddAgenda);
        layoutEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p1) {
                // Opens CadastrarClientes with the client's uid under the UID_Cliente key, then
                // closes the options.
                Intent intent = new Intent(getApplicationContext(), CadastrarClientes.class);
                Bundle bundle = new Bundle();
                // Grava o uid do cliente para cadastro
                bundle.putString("UID_Cliente", cliente.getUid());
                intent.putExtras(bundle);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        layoutApagar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p1) {
                // The options stay open while the movement check runs; the check then shows either
                // the delete confirmation or the blocked warning.
                checkClientOperations(cliente, dialog);
            }
        });
        layoutAddAgenda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p1) {
                // Without WRITE_CONTACTS the consent dialog is shown instead. After a grant the
                // user has to tap again, as the toast in onRequestPermissionsResult asks.
                if (ContextCompat.checkSelfPermission(getApplicationContext(),
                                                                                     android.Manifest.permission.WRITE_CONTACTS
                                                                    ) != PackageManager.PERMISSION_GRANTED) {
                    showContactsPermissionDialog();
                } else {
                    showAddContactConfirm(cliente, dialog, "Adicionar na agenda?",
                                          "Você confirma o comando de adicionar este cliente na sua agenda pessoal de contato?",
                                          "Sim", "Não"
                                         );
                }
            }
        });
        dialog.show();
    }
    /**
     * Mostra janela para confirmara adição do cliente na agenda de contato
     *
     * @param p2 String
     * @param p3 String
     * @param p4 String
     * @param p5 String
     * @param parentDialog Dialog
     */
    private void showAddContactConfirm(final Clientes cliente, final Dialog parentDialog, final String p2,
            final String p3, final String p4, final String p5) {
        // Same layout and the same p2 to p5 mapping as confirmDeleteCliente, but here parentDialog
        // goes to addContactToPhone, which closes it after a successful insert.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(1);
        dialog.getWindow()
              .setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.custom_msg_sim_nao);
        dialog.setCancelable(true);
        dialog.show();
        LinearLayout layoutNao      = (LinearLayout) dialog.findViewById(R.id.layoutMsgSimNao_Nao);
        LinearLayout layoutSim      = (LinearLayout) dialog.findViewById(R.id.layoutMsgSimNao_Sim);
        TextView     campoTitulo    = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Titulo);
        TextView     campoMsg       = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Msg);
        TextView     campoMsgButSim = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Sim);
        TextView     campoMsgButNao = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Nao);
        campoTitulo.setText(p2);
        campoMsg.setText(p3);
        campoMsgButSim.setText(p4);
        campoMsgButNao.setText(p5);
        layoutNao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p1) {
                dialog.dismiss();
            }
        });
        layoutSim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p1) {
                // The confirmation closes before the insert starts, and addContactToPhone's
                // progress dialog takes its place.
                dialog.dismiss();
                addContactToPhone(cliente, parentDialog);
            }
        });
    }
    /**
     * Mostra a lista de cliebtes já organizada aTela
     *
     * @param list List
     */
    public void showClientes(List list) {
        // Saves the position right before the adapter is replaced and restores it at the end, so
        // live updates and refilters keep the scroll position.
        saveListState(resultList);
        ClienteAdapter listaClienteAdapter = new ClienteAdapter(this, list);
        resultList.setAdapter(listaClienteAdapter);
        // A new adapter is built from list on each call and the click listener is set again. The
        // clicked item, cast to Clientes, opens that client's options.
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView p1, View view, int p3, long p4) {
                Clientes cliente = new Clientes();
                cliente = (Clientes) p1.getItemAtPosition(p3);
                showClientOptions(cliente);
            }
        });
        // Counts the filtered list, not every client; an empty search counts them all.
        countText.setText("Itens listados: " + list.size());
        restoreListState(resultList);
    }
    @Override
    public void onBackPressed() {
        // super finishes the activity, then the live client listener is removed; onDestroy runs
        // the same removal.
        super.onBackPressed();
        // Destroi o listener
        if (activeQuery != null) {
            activeQuery.removeEventListener(valueListener);
            Log.i("AVISOS", "Destruiu o listener Produtos");
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The action bar is hidden and the soft keyboard stays closed when the screen opens.
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        // The views are looked up after initFirebaseAndCheckLogin starts loading. They are still
        // set in time, because the first data callback runs on the main thread only after onCreate
        // returns.
        setContentView(R.layout.activity_listar_clientes);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        //  Inicializa FIREBASE e o usuário atual
        initFirebaseAndCheckLogin();
        // procura a view de pesquisa de clientes
        searchField = (EditText) findViewById(R.id.campoPesCli_Edit);
        // procura a view de ícone de lupa
        searchIcon = (ImageView) findViewById(R.id.imgPesCli_Lupa);
        // procura a view de resultados da lista
        resultList = (ListView) findViewById(R.id.listPesCli_Lista);
        // procura a view de contador de itens listados
        countText = (TextView) findViewById(R.id.campoPesCli_Qtd);
        // Adiciona ação do clique no ícone
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon reruns the filter with the current text, the same as typing does.
                String search = searchField.getText()
                                           .toString();
                filterClientes(search);
            }
        });
        // Adiciona ação na alteração do texto do campo
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit calls filterClientes, which starts a new worker thread for that text.
                String search = searchField.getText()
                                           .toString();
                filterClientes(search);
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroi o listener
        if (activeQuery != null) {
            // Removes the same listener as onBackPressed when the activity is destroyed by other
            // means.
            activeQuery.removeEventListener(valueListener);
            Log.i("AVISOS", "Destruiu o listener Produtos");
        }
    
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 128: {
                // Only a granted WRITE_CONTACTS gives feedback: a toast asking to repeat the
                // action. A denial shows nothing, and other request codes reach super unchanged.
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equalsIgnoreCase(Manifest.permission.WRITE_CONTACTS) &&
                        grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(getApplicationContext(), "Favor repetir a operação.", Toast.LENGTH_LONG)
                             .show();
                    }
                }
                break;
            }
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
