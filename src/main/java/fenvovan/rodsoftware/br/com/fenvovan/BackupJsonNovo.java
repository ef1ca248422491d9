/*
 * Backs up the signed-in user's data from Firebase Realtime Database into JSON files, packs them
 * into one zip, records the run in the database and lets the user share the zip. A click on the
 * backup button validates the two page sizes, resets the shared paging state and calls
 * startBackup. startBackup writes a started history record and then triggers a fixed chain: each
 * loader reads one node under the user's uid, page by page, saves it as a key-sorted JSON file
 * and, only on success, calls the next loader. The loaders share lastKey, page, fileNames and one
 * accumulator map per node, so they must run strictly one after another. After the last node,
 * finishBackup zips and deletes the listed files, finalizeBackup and registerBackup update the
 * database, and showShareDialog lets the user send the zip.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Orcamento;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Categorias;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.CategoriasDespesas;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.ContasPagar;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Contratar_GooglePlay;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Contratar_Plano;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Conversa_Chat;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Despesas;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Orcamento;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.FormaPagamento;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Fornecedores;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Funcionarios;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.HistoricoReposicao;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.HistoricoTrocaEmailLogin;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Historico_Backup;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Historico_Baixa;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Marcas;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Observacoes;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Regioes;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Tamanhos;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.UnidadeMedida;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Usuario;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.google.firebase.FirebaseApp;
import rodsoftware.br.com.fenvovan.R;

/**
 * Activity that owns the backup screen and all state of a run; the load methods, their callbacks
 * and the dialogs all read and reset its fields. While the non-cancelable progress window is
 * showing it covers the screen, so the backup button cannot be tapped again during a chain.
 */
public class BackupJsonNovo extends AppCompatActivity {

    // Declaração dos objetos:
    LinearLayout backupButton;
    /**
     * At each click the minimum field becomes historyPageSize and the maximum field becomes
     * pageSize, after validateInputs has held them to 10–500 and 200–1000.
     */
    EditText minValueField, maxValueField;
    /**
     * Assigned by createZip to the zip it writes. finalizeBackup reads its length and the share
     * dialog sends its path, so both depend on createZip having run earlier in the same run.
     */
    File backupFile;
    /**
     * Status line inside progressDialog, written only through setProgress; paged loaders call
     * setProgress on entry with the page they are about to request.
     */
    TextView progressMessage;
    /**
     * Progress window built once in onCreate, holding progressMessage and every step check box.
     * showProgressAndLoadProfile shows it and only the success path of finishBackup dismisses it,
     * so after any error it stays open behind the error message.
     */
    Dialog progressDialog;
    /**
     * Database instance kept so the two history loaders can call goOnline on it when the
     * connection flag reads false.
     */
    FirebaseDatabase database;
    /**
     * Root reference of the database; every read and write below starts from getRef() on it and
     * descends by node name and then the user's uid.
     */
    DatabaseReference databaseReference;
    /**
     * Kept together with the listener so onDestroy can unregister the connection listener that
     * listenConnection adds.
     */
    Query connectedQuery;
    ValueEventListener connectedListener;

    // Firebase
    private FirebaseAuth auth;
    /**
     * Signed-in user captured once in initFirebase; its uid is the second path segment of every
     * node this activity reads or writes.
     */
    private FirebaseUser currentUser;
    /**
     * Flag kept up to date by the .info/connected listener; only loadPaymentHistory and
     * loadRepositoryHistory read it, to bring the database online before their reads.
     */
    private Boolean connected = false;

    // Controle de paginação:
    private String lastKey = null;
    /**
     * Page size for flat nodes, default 1000 but replaced at each click by the maximum field;
     * loaders request pageSize + 1 children so the extra child reveals another page. lastKey,
     * declared just above, holds the last key of the previous page and is null at the start of
     * every node.
     */
    private int pageSize = 1000;
    /**
     * Page size for the grouped nodes Det_Venda, Det_Orc, Historico_Baixa and Historico_Rep,
     * default 100 and replaced at each click by the minimum field. It counts top-level groups, not
     * the child records inside each group.
     */
    private int historyPageSize = 100;
    /**
     * 1-based request counter within the current node. Pages after the first start with a key
     * already stored, and this counter decides when that key may be dropped. Each loader sets it
     * back to 1, together with lastKey, after saving its file.
     */
    private int page = 1;

    // Lista com os nomes de todos os arquivos que devem ser criados
    private List fileNames = new ArrayList();

    // Controle:
    private Long startTime;
    /**
     * False at the start of each run and set true by the send area of the share dialog; until then
     * the dialog's close area refuses to close it.
     */
    private boolean shared = false;
    /**
     * History entry for one run, replaced at each click. startBackup and finalizeBackup write this
     * same object to the same path, so its uid must stay unchanged between the two writes.
     */
    private Historico_Backup backupRecord = new Historico_Backup();
    // Mapas dos arquivos
    private Map productsMap = new HashMap<String, Produtos>();
    /**
     * One accumulator per flat node, keyed by record key and filled across all pages of that node.
     * The loader copies it into a TreeMap to save it, then replaces it with a fresh HashMap so the
     * next run starts empty.
     */
    private Map clientsMap = new HashMap<String, Clientes>();
    private Map googlePlayOrdersMap = new HashMap<String, Contratar_GooglePlay>();
    private Map planOrdersMap = new HashMap<String, Contratar_Plano>();
    private Map emailHistoryMap = new HashMap<String, HistoricoTrocaEmailLogin>();
    private Map unusedMap = new HashMap();
    private Map chatMap = new HashMap<String, Conversa_Chat>();
    private Map notesMap = new HashMap<String, Observacoes>();
    private Map regionsMap = new HashMap<String, Regioes>();
    private Map paymentMethodsMap = new HashMap<String, FormaPagamento>();
    private Map accountsPayableMap = new HashMap<String, ContasPagar>();
    private Map sizesMap = new HashMap<String, Tamanhos>();
    private Map brandsMap = new HashMap<String, Marcas>();
    private Map employeesMap = new HashMap<String, Funcionarios>();
    private Map expenseCategoriesMap = new HashMap<String, CategoriasDespesas>();
    private Map productCategoriesMap = new HashMap<String, Categorias>();
    private Map budgetsMap = new HashMap<String, Cabecalho_Orcamento>();
    private Map suppliersMap = new HashMap<String, Fornecedores>();
    private Map installmentsMap = new HashMap<String, Parcelas>();
    private Map expensesMap = new HashMap<String, Despesas>();
    private Map paymentsMap = new HashMap<String, Pagamentos>();
    private Map unitsMap = new HashMap<String, UnidadeMedida>();
    private Map salesMap = new HashMap<String, Cabecalho_Venda>();

    // Os mapas com os itens serão carregados dentro desse objeto
    private Map salesDetailsMap = new HashMap<String, Map<String, Detalhe_Venda>>();
    /**
     * Grouped accumulators: the outer key is a group key under the user's node and the value is a
     * TreeMap from child key to record. For example Det_Orc/<uid>/o1 holding children p2 and p1
     * ends up as o1 → {p1, p2} in Det_Orc.json.
     */
    private Map budgetDetailsMap = new HashMap<String, Map<String, Detalhe_Orcamento>>();
    private Map paymentHistoryMap = new HashMap<String, Map<String, Historico_Baixa>>();
    private Map repositoryHistoryMap = new HashMap<String, Map<String, HistoricoReposicao>>();

    // Controle de campos
    CheckBox profileCheck, clientsCheck, productsCheck, salesCheck, paymentsCheck, installmentsCheck, expensesCheck, suppliersCheck,
            budgetsCheck, productCategoriesCheck, expenseCategoriesCheck, employeesCheck, brandsCheck, accountsPayableCheck, sizesCheck,
            paymentMethodsCheck, regionsCheck, notesCheck, chatCheck, conversationsCheck, companyCheck, emailChangeCheck, boletoOrdersCheck,
            gpOrdersCheck, salesDetailsCheck, budgetDetailsCheck, paymentHistoryCheck, repositoryHistoryCheck, unitsCheck;

    /**
     * Step after loadBrands in the chain: reads Tamanhos/<uid> in key order one page per call,
     * calls itself again through the handler while pages are full, then writes Tamanhos.json and
     * moves on to loadAccountsPayable. It starts from the page and lastKey values the previous
     * step reset after saving.
     */
    private void loadSizes(){

        // Runs on the caller's thread before the worker starts, so the label names the page about
        // to be requested.
        setProgress("Baixando lista dos Tamanhos (Página " + page + ")");
        sizesCheck.setText("Tamanhos (Página " + page + ")");

        // Bound to the looper of the thread that calls loadSizes; every post below sends the
        // retry, the next step or the error dialog back to that thread.
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

                DatabaseReference ref = databaseReference.getRef();

                // With no lastKey the read starts at the node's first child. Otherwise it starts
                // at the previous page's last key, which that page already stored, so every later
                // page begins with one repeated key.
                Query query;
                if (lastKey == null) {
                    query = ref.child("Tamanhos")
                            .child(currentUser.getUid());
                } else {
                    query = ref.child("Tamanhos")
                            .child(currentUser.getUid())
                            .startAt(lastKey);
                }

                // Requesting one child beyond pageSize tells whether more remain: with pageSize
                // 1000, a reply of 1001 children means another page, and 1000 or fewer means this
                // page is the last.
                query.orderByKey()
                        .limitToFirst(pageSize + 1)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                // A cancelled read stops the chain here. page, lastKey and
                                // sizesMap keep their values until the next click resets them, and
                                // progressDialog stays open behind this message.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showMessage("Ops, um erro :(",
                                                "Ocorreu um erro ao tentar obter a lista dos Tamanhos:\n" + databaseError.getMessage(),
                                                "Ok!");
                                        setProgress("Erro ao obter a lista dos Tamanhos - Backup Cancelado.");
                                    }
                                });
                            }

                            @Override
                            public void onDataChange(DataSnapshot snapshot) {

                                // Obtenho a lista das chaves que vieram na página:
                                ArrayList keys = new ArrayList();
                                // Children arrive ordered by key, so the list keeps that order and
                                // its last element is the highest key of this page.
                                for (DataSnapshot ds : snapshot.getChildren()) {
                                    keys.add(ds.getKey());
                                }

                                // Verifico se tem mais páginas:
                                boolean moreItems = (keys.size() > pageSize);

                                // Se tem mais páginas:
                                if (moreItems) {
                                    // Traced with pageSize 1000 and 2500 records: page 1 returns
                                    // k1..k1001, keeps all and sets lastKey to k1001. Page 2
                                    // returns k1001..k2001, drops the repeated k1001 and sets
                                    // lastKey to k2001. Page 3 returns k2001..k2500 and, not being
                                    // full, drops nothing.
                                    if (page > 1) {
                                        keys.remove(0);
                                    }
                                    // The last key is stored with this page and also becomes the
                                    // start point of the next one, which is why the next full page
                                    // removes its first key.
                                    lastKey = (String) keys.get(keys.size() - 1);
                                }

                                // Each child is converted into the model class by the database SDK
                                // and stored under its key. A key met twice, such as k2001 on the
                                // final page above, only replaces the same entry, so the map ends
                                // with 2500 entries.
                                for (Object item : keys) {
                                    Tamanhos tamanhos = snapshot.child(item.toString()).getValue(Tamanhos.class);
                                    sizesMap.put(item.toString(), tamanhos);
                                }

                                // Incremented on every page, the last one included; it returns to
                                // 1 only after the file is saved.
                                page++;

                                // The next page is requested by posting loadSizes again, so it
                                // runs in a new handler message after this callback returns and
                                // starts a fresh worker thread.
                                if (moreItems) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadSizes();
                                        }
                                    });
                                } else {

                                    // Ordenação por Key
                                    Map orderedMap = new TreeMap(sizesMap);
                                    // Finalizo a lista:
                                    String arquivo = "Tamanhos.json";

                                    // The name is listed before saving; createZip and
                                    // deleteJsonFiles later walk this list. If the save fails the
                                    // chain ends, and the next click clears the list.
                                    fileNames.add(arquivo);

                                    // page and lastKey must be reset before the next loader runs.
                                    // That loader reads another node and would otherwise start at
                                    // this node's last key and skip its first-page rule.
                                    if (saveJson(orderedMap, arquivo)) {
                                        page = 1;
                                        lastKey = null;
                                        sizesMap = new HashMap();
                                        orderedMap = new HashMap();
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                sizesCheck.setChecked(true);
                                                sizesCheck.setText("Tamanhos (Concluído)");
                                                // Next step of the chain; it sees page 1 and a null
                                                // lastKey because they were reset above.
                                                loadAccountsPayable();
                                            }
                                        });

                                    } else {

                                        // No next step is called on a write failure, so the run
                                        // ends here and the JSON files written by earlier steps
                                        // stay in the BACKUP folder.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                showMessage("Não podemos continuar!",
                                                        "Não foi possível gravar o arquivo (" + arquivo + ") de backup no SDCARD, por favor entre em contao com o suporte.",
                                                        "Ok!");
                                            }
                                        });
                                    }
                                }
                            }
                        });
            }
        };

        // The worker only builds the query and registers a one-shot listener. The read completes
        // asynchronously, and its result arrives later in onDataChange or onCancelled.
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Final loader of the chain, run after loadRepositoryHistory. It pages through Unidades/<uid>
     * with pageSize like the other flat loaders and writes Unidades.json, then calls finishBackup
     * to zip the files instead of calling another loader.
     */
    private void loadUnits() {
        setProgress("Baixando lista das Unidades de Medidas (Página " + page + ")");
        unitsCheck.setText("Unidade de Medida (Página " + page + ")");

        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

                DatabaseReference ref = databaseReference.getRef();

                // First page when lastKey is null; later pages restart at the previous page's last
                // key and read that key a second time.
                Query query;
                if (lastKey == null) {
                    query = ref.child("Unidades")
                            .child(currentUser.getUid());
                } else {
                    query = ref.child("Unidades")
                            .child(currentUser.getUid())
                            .startAt(lastKey);
                }

                // pageSize + 1 children per request. With pageSize 200, a node of 450 units takes
                // three reads of 201, 201 and 50 children, and the map ends with 450 entries.
                query.orderByKey()
                        .limitToFirst(pageSize + 1)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                // An error here stops the run before finishBackup, so no zip is
                                // built and the JSON files written so far stay on disk.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showMessage("Ops, um erro :(",
                                                "Ocorreu um erro ao tentar obter a lista das Unidades de Medidas:\n" + databaseError.getMessage(),
                                                "Ok!");
                                        setProgress("Erro ao obter as Unidades de Medidas - Backup Cancelado");
                                    }
                                });
                            }

                            @Override
                            public void onDataChange(DataSnapshot snapshot) {

                                // Obtenho a lista das chaves que vieram na página:
                                ArrayList keys = new ArrayList();
                                // For an empty node there are no children: keys stays empty,
                                // moreItems is false, and the step still writes Unidades.json
                                // holding the empty JSON object {}.
                                for (DataSnapshot ds : snapshot.getChildren()) {
                                    keys.add(ds.getKey());
                                }

                                // Verifico se tem mais páginas:
                                boolean moreItems = (keys.size() > pageSize);

                                // Se tem mais páginas:
                                if (moreItems) {
                                    // Only pages after the first begin with a key that was stored
                                    // earlier, so the first page never drops anything.
                                    if (page > 1) {
                                        keys.remove(0);
                                    }
                                    // Remembered for the next request's startAt. It is set only
                                    // when more pages follow, so on the last page it keeps its
                                    // previous value until the reset after saving.
                                    lastKey = (String) keys.get(keys.size() - 1);
                                }

                                // Each unit is converted through UnidadeMedida, so the file holds
                                // the fields that class maps rather than the raw database JSON.
                                for (Object item : keys) {
                                    UnidadeMedida unidade = snapshot.child(item.toString()).getValue(UnidadeMedida.class);
                                    unitsMap.put(item.toString(), unidade);
                                }

                                // The counter advances even after the final page; the reset after
                                // saving brings it back to 1 before anything shows it again.
                                page++;

                                // While pages are full, loadUnits is posted again and repeats the
                                // request from lastKey.
                                if (moreItems) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadUnits();
                                        }
                                    });
                                } else {

                                    // Ordenação por Key
                                    Map orderedMap = new TreeMap(unitsMap);
                                    // Finalizo a lista:
                                    String arquivo = "Unidades.json";

                                    // This is the last name added to fileNames in a run, so it
                                    // becomes the last entry of Backup.zip.
                                    fileNames.add(arquivo);

                                    // After this save the paging state is reset, which leaves page
                                    // and lastKey clean for the next click as well.
                                    if (saveJson(orderedMap, arquivo)) {
                                        page = 1;
                                        lastKey = null;
                                        unitsMap = new HashMap();
                                        orderedMap = new HashMap();
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                unitsCheck.setChecked(true);
                                                unitsCheck.setText("Unidade de Medida (Concluído)");
                                                // Starts zipping, cleanup and the closing database
                                                // writes; this is the only place in the chain that
                                                // calls finishBackup.
                                                finishBackup();
                                            }
                                        });

                                    } else {

                                        // A failed write here ends the run without calling
                                        // finishBackup, so no zip is built.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                showMessage("Não podemos continuar!",
                                                        "Não foi possível gravar o arquivo (" + arquivo + ") de backup no SDCARD, por favor entre em contao com o suporte.",
                                                        "Ok!");
                                            }
                                        });
                                    }
                                }
                            }
                        });
            }
        };

        // The background thread only builds the query; the SDK performs the read itself and calls
        // back later.
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Closing phase after loadUnits. On a worker thread it packs every name in fileNames into
     * Backup.zip in the BACKUP folder, deletes those JSON files and clears the list. Then, on the
     * handler's thread, it starts finalizeBackup and closes both progress windows. A zip or
     * cleanup failure only shows a message, and finalizeBackup is not called.
     */
    private void finishBackup() {

        // ProgressDialog.show already displays the dialog. setCancelable(false) right after
        // overrides the cancelable=true passed to show, and the extra show call on a visible
        // dialog has no further effect.
        final ProgressDialog finallyProgress = ProgressDialog.show(BackupJsonNovo.this, "Finalizando Aguarde...", "Estamos finalizando o Backup....", false, true);
        finallyProgress.setIcon(R.mipmap.ic_launcher);
        finallyProgress.setCancelable(false);
        finallyProgress.show();

        // Written to progressDialog's status line, which stays visible under this spinner until
        // the success path below dismisses it.
        setProgress("Finalizando o Backup....");

        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

                // Compacta a pasta e remove os arquivos .json do SDCARD
                // Removo todos os arquivos com exceção do arquivo .zip que será enviado por e-mail

                if (createZip("Backup.zip", fileNames)) {

                    // Log only; at this point the zip holds one entry per listed file and
                    // backupFile points to it.
                    Log.i("AVISOS", "Arquivo .zip criado com sucesso!");

                    // JSON files are removed only after the zip is complete, so a zip failure
                    // leaves every source file in place.
                    if (deleteJsonFiles(fileNames)) {

                        // Limpo a lista
                        fileNames.clear();

                        // The list is cleared before posting, so a later zip cannot include names
                        // from this run; the click handler also clears it at the start of each
                        // run.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                setProgress("Backup Concluído com Sucesso!");
                                // finalizeBackup starts before the windows are dismissed. It reads
                                // backupFile's length, which is final now that the zip stream is
                                // closed.
                                finalizeBackup();
                                // progressDialog is dismissed only on this path, after both the
                                // zip and the cleanup succeeded.
                                progressDialog.dismiss();
                                if (finallyProgress.isShowing()) {
                                    finallyProgress.dismiss();
                                }

                            }
                        });
                    } else {

                        // Reached only if deleting threw. The zip exists, but finalizeBackup and
                        // the share dialog do not run, and fileNames still lists the files.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showMessage("Não foi possível fazer a Limpeza!",
                                        "Não foi possível efetuar a limpeza dos registros no sdcard",
                                        "Ok");
                            }
                        });
                    }
                } else {

                    // createZip returned false: there is no cleanup and no history update, and
                    // progressDialog stays open behind this message.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showMessage("Erro ao tentar gerar arquivo .zip",
                                    "Ocorreu um erro ao tentar gerar o arquivo .zip",
                                    "Ok!");
                        }
                    });
                }
            }
        };

        // Zipping runs off the UI thread because it reads every backup file and writes the whole
        // archive.
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * First step of a run, called after the click resets state. It stores a history record with
     * status INICIADO under Hist_Bkp/<uid>/<random UUID>, and only when that write succeeds does
     * it show progressDialog and start the chain at loadProfile.
     */
    private void startBackup() {

        // Spinner shown during the write; the same show-then-setCancelable(false) sequence makes
        // it non-cancelable despite the true argument.
        final ProgressDialog startTimeProgress = ProgressDialog.show(BackupJsonNovo.this, "Aguarde...", "Iniciando o backup...", false, true);
        startTimeProgress.setIcon(R.mipmap.ic_launcher);
        startTimeProgress.setCancelable(false);
        startTimeProgress.show();

        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

                // Grava um registro no Firebase
                backupRecord.setUid(UUID.randomUUID().toString());
                // Byte count, duration and end time start at zero and are filled in by
                // finalizeBackup. ts_ini takes startTime captured at the click, and version 2 is
                // stored with the record.
                backupRecord.setBytes(0L);
                backupRecord.setTempo(0L);
                backupRecord.setTs_ini(startTime);
                backupRecord.setTs_fim(0L);
                backupRecord.setTempo(0L);
                backupRecord.setStatus("INICIADO");
                backupRecord.setVersao(2);

                // The record's own uid is the last path segment, so finalizeBackup's later
                // setValue on the same path replaces this INICIADO record with the FINALIZADO one.
                databaseReference.getRef()
                        .child("Hist_Bkp")
                        .child(currentUser.getUid())
                        .child(backupRecord.getUid())
                        .setValue(backupRecord)
                        .addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(Task task) {
                                // Task completion listeners added without an executor run on the
                                // main thread, so the dialogs are handled here directly, without
                                // the handler.
                                if (task.isSuccessful()) {
                                    if (startTimeProgress.isShowing()) {
                                        startTimeProgress.dismiss();
                                    }

                                    // The chain starts only after the INICIADO record is stored,
                                    // and every later step is triggered by the previous step's
                                    // success.
                                    showProgressAndLoadProfile();

                                } else {
                                    if (startTimeProgress.isShowing()) {
                                        startTimeProgress.dismiss();
                                    }

                                    // On failure nothing has been downloaded and progressDialog
                                    // was never shown; a new click builds a new record with a new
                                    // uid.
                                    showMessage("Ops, um erro :(",
                                            "Ocorreu um erro ao tentar iniciar o backup:\n" + task.getException().getMessage(),
                                            "Ok!");
                                }
                            }
                        });
            }
        };

        // The thread only issues the write; the listener above receives the outcome.
        Thread thread = new Thread(runnable);
        thread.start();

    }

    /**
     * Called by finalizeBackup after the FINALIZADO record is stored. It writes the backup
     * timestamp into the user's profile and, on success, opens the share dialog. On failure the
     * zip stays on disk and the share dialog is not shown.
     */
    private void registerBackup() {

        final ProgressDialog registerTimeProgress = ProgressDialog.show(BackupJsonNovo.this, "Aguarde...", "Registrando o Backup...", false, true);
        registerTimeProgress.setIcon(R.mipmap.ic_launcher);
        registerTimeProgress.setCancelable(false);
        registerTimeProgress.show();

        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

                // Atualiza a data de Backup:
                Usuario usuario = new Usuario();
                DatabaseReference ref = databaseReference.getRef();
                // Writes a single value at Usuarios/<uid>/Dados_usuario/ts_backup: whatever
                // getts_backup returns on a newly constructed Usuario, since no field of that
                // object is set here.
                ref.child("Usuarios")
                        .child(currentUser.getUid())
                        .child("Dados_usuario")
                        .child("ts_backup")
                        .setValue(usuario.getts_backup())
                        .addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(Task task) {
                                // The share dialog appears only after both history writes and this
                                // profile write have succeeded.
                                if (task.isSuccessful()) {
                                    if (registerTimeProgress.isShowing()) {
                                        registerTimeProgress.dismiss();
                                    }

                                    showShareDialog();

                                } else {
                                    if (registerTimeProgress.isShowing()) {
                                        registerTimeProgress.dismiss();
                                    }

                                    // The message text is the same one finalizeBackup shows, so a
                                    // failure here and a failure there look identical to the user.
                                    showMessage("Ops, um erro :(",
                                            "Ocorreu um erro ao tentar finalizar o backup:\n" + task.getException().getMessage(),
                                            "Ok!");
                                }
                            }
                        });
            }
        };

        // Thread used only to issue the write; the outcome arrives in the listener.
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Run from finishBackup once the zip exists. It completes backupRecord with end time, duration
     * in seconds, zip size and status FINALIZADO, writes it over the INICIADO record at the same
     * path, then calls registerBackup.
     */
    private void finalizeBackup() {

        final ProgressDialog timeProgress = ProgressDialog.show(BackupJsonNovo.this, "Aguarde...", "Finalizando o backup...", false, true);
        timeProgress.setIcon(R.mipmap.ic_launcher);
        timeProgress.setCancelable(false);
        timeProgress.show();

        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

                // Grava um registro no Firebase
                Long ts_fim = Calendar.getInstance().getTime().getTime();
                // End time in epoch milliseconds, the same unit as ts_ini taken at the click.
                backupRecord.setTs_fim(ts_fim);

                // Duration by integer division: a start of 1,000,000 ms and an end of 1,125,750 ms
                // give 125,750 ms and a stored tempo of 125 seconds, with the fraction dropped.
                Long diferenca = backupRecord.getTs_fim() - backupRecord.getTs_ini();
                Long diferencaSegundo = diferenca / 1000;
                backupRecord.setTempo(diferencaSegundo);
                // Size in bytes of the zip just written; File.length returns 0 for a file that
                // does not exist.
                backupRecord.setBytes(backupFile.length());
                backupRecord.setStatus("FINALIZADO");

                // Same Hist_Bkp/<uid>/<record uid> path as startBackup; this relies on
                // backupRecord still carrying the uid set there.
                databaseReference.getRef()
                        .child("Hist_Bkp")
                        .child(currentUser.getUid())
                        .child(backupRecord.getUid())
                        .setValue(backupRecord)
                        .addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(Task task) {
                                // Success hands over to registerBackup, which opens its own
                                // spinner once this one is dismissed.
                                if (task.isSuccessful()) {
                                    if (timeProgress.isShowing()) {
                                        timeProgress.dismiss();
                                    }

                                    // Registra o Backup:
                                    registerBackup();

                                } else {
                                    // On failure the run stops before the profile timestamp and
                                    // the share dialog, even though the zip is complete.
                                    if (timeProgress.isShowing()) {
                                        timeProgress.dismiss();
                                    }

                                    showMessage("Ops, um erro :(",
                                            "Ocorreu um erro ao tentar finalizar o backup:\n" + task.getException().getMessage(),
                                            "Ok!");
                                }
                            }
                        });
            }
        };

        // Background thread only for issuing the write.
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Checks the two page-size fields, shows a message for the first rule broken, and returns true
     * only when both are integers, the minimum lies in 10–500 and the maximum in 200–1000. Each
     * bound is tested on its own. Examples: 5 and 800 fail on the minimum, 50 and 150 fail on the
     * maximum, 50 and 800 pass.
     */
    private boolean validateInputs() {

        // Returno
        boolean validData = false;

        // Variáveis
        int minimoInt = 0;
        int maximoInt = 0;

        // Verifica se os valores são numéricos:
        if (!isNumeric(minValueField.getText().toString()) || !isNumeric(maxValueField.getText().toString())) {

            // Integer.parseInt refuses empty text, surrounding spaces and decimals, so '', ' 100'
            // and '100.5' all land here; the trim in the click handler therefore only ever sees
            // text that already parsed.
            showMessage("Valores inválidos",
                    "O valor máximo e mínimo deve ser um número válido",
                    "Ok");
        } else {

            // Valor mínimo:
            // Verifica se o mínimo não é menor que 10:
            minimoInt = Integer.parseInt(minValueField.getText().toString());

            // Bounds are inclusive. 10 and 500 are accepted for the minimum while 9 and 501 are
            // rejected; the maximum accepts 200 through 1000 the same way.
            if (minimoInt < 10) {

                showMessage("Valor mínimo inválido",
                        "O valor mínimo não pode ser menor que 10.",
                        "Ok");

            } else if (Integer.parseInt(minValueField.getText().toString()) > 500) {

                showMessage("Valor mínimo inválido",
                        "O valor mínimo não pode ser maior que 500.",
                        "Ok");

            } else if (Integer.parseInt(maxValueField.getText().toString()) < 200) {

                showMessage("Valor máximo inválido",
                        "O valor máximo não pode ser menor que 200.",
                        "Ok");

            } else if (Integer.parseInt(maxValueField.getText().toString()) > 1000) {

                showMessage("Valor máximo inválido",
                        "O valor máximo não pode ser maior que 1000.",
                        "Ok");

            } else {

                // Reached only when all four bound checks pass.
                validData = true;
            }
        }

        return validData;
    }

    /**
     * Writes BACKUP/<nomeArquivo> as a zip with one entry per name in listaDia, copying each file
     * from the same BACKUP folder, and keeps the zip in backupFile. Returns false on any I/O
     * error, in which case finishBackup skips cleanup and reports the failure.
     */
    private boolean createZip(String nomeArquivo, List listaDia) {
        try {

            // Pasta de origem onde estão os arquivos:
            backupFile = new File(getExternalFilesDir("BACKUP"), nomeArquivo);

            // Opening the stream truncates an existing file, so each run replaces the previous
            // Backup.zip.
            FileOutputStream dest = new FileOutputStream(backupFile);

            ZipOutputStream out =
                    new ZipOutputStream(new BufferedOutputStream(dest));

            // Entries follow list order, which is chain order: from Usuarios.json first to
            // Unidades.json last. Each entry name is the bare file name, with no folder part.
            for (Object nome : listaDia) {
                File caminhoPacote = new File(getExternalFilesDir("BACKUP"), (String) nome);
                // A listed file that is missing throws FileNotFoundException here, and the method
                // returns false before any deletion happens.
                FileInputStream fi = new FileInputStream(caminhoPacote);
                out.putNextEntry(new ZipEntry((String) nome));
                // Transfer bytes from the file to the ZIP file
                int len = 0;
                // Copies in 1024-byte chunks until read returns -1; a 2500-byte file is normally
                // written as 1024, 1024 and 452 bytes.
                byte[] buffer = new byte[1024];
                while ((len = fi.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                // Complete the entry
                fi.close();
                // Each entry is closed before the next putNextEntry so its compressed data and
                // sizes are completed in the stream.
                out.closeEntry();
            }
            // Complete the ZIP file
            out.close();
            // Closing the zip stream already closed dest through the buffered stream, so this
            // second close has nothing left to do.
            dest.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        // Reached only when every entry was copied and the zip stream closed without error.
        return true;
    }

    /**
     * Sets the status line of progressDialog. Callers reach it at method entry or inside handler
     * posts, both on the thread the handlers are bound to.
     */
    private void setProgress(String message) {
        progressMessage.setText(message);
    }

    /**
     * Unticks every step box before a new run; each step ticks its own box when it succeeds.
     * Labels are not touched here, and most loaders rewrite their own label when they start.
     */
    private void clearChecks() {
        // Limpa as checagens do progress:
        profileCheck.setChecked(false);
        clientsCheck.setChecked(false);
        productsCheck.setChecked(false);
        salesCheck.setChecked(false);
        paymentsCheck.setChecked(false);
        installmentsCheck.setChecked(false);
        expensesCheck.setChecked(false);
        suppliersCheck.setChecked(false);
        budgetsCheck.setChecked(false);
        productCategoriesCheck.setChecked(false);
        expenseCategoriesCheck.setChecked(false);
        employeesCheck.setChecked(false);
        brandsCheck.setChecked(false);
        sizesCheck.setChecked(false);
        accountsPayableCheck.setChecked(false);
        paymentMethodsCheck.setChecked(false);
        regionsCheck.setChecked(false);
        notesCheck.setChecked(false);
        chatCheck.setChecked(false);
        conversationsCheck.setChecked(false);
        companyCheck.setChecked(false);
        emailChangeCheck.setChecked(false);
        boletoOrdersCheck.setChecked(false);
        gpOrdersCheck.setChecked(false);
        salesDetailsCheck.setChecked(false);
        budgetDetailsCheck.setChecked(false);
        paymentHistoryCheck.setChecked(false);
        repositoryHistoryCheck.setChecked(false);
        unitsCheck.setChecked(false);
    }

    /**
     * Accepts any text Integer.parseInt accepts. Empty or null text makes parseInt throw, and
     * that is caught here and returns false.
     */
    private boolean isNumeric(String strNum) {
        try {
            // Values outside int range, such as 3000000000, also fail here, so overlarge entries
            // never reach the bound checks.
            int d = Integer.parseInt(strNum);
        } catch (Exception nfe) {
            return false;
        }
        return true;
    }

    /**
     * Prepares Firebase for this activity: initializes the app, installs Play Integrity App Check,
     * and takes the database root and the signed-in user. Without a user it sends the user to
     * Login and finishes; with one it starts the connection listener that keeps connected up to
     * date.
     */
    private void initFirebase() {

        FirebaseApp.initializeApp(this);

        // The App Check provider is installed here, before the database instance is obtained
        // below.
        com.google.firebase.appcheck.FirebaseAppCheck.getInstance().installAppCheckProviderFactory(com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory.getInstance());

        // Instância Database:
        database = FirebaseDatabase.getInstance();
        // Root reference shared by every loader and by both history writes.
        databaseReference = database.getReference();

        // Instância do Auth
        auth = FirebaseAuth.getInstance();
        // Obtém dados do usuário logado:
        currentUser = auth.getCurrentUser();

        // Verifica se o usuário está logado:
        // Se ele não conseguiu obter o usuário atual, precisa autenticar novamente:
        if (currentUser == null) {
            // Mensagem amigável para o usuário:
            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
            // Direciona para o login:
            startActivity(new Intent(getApplicationContext(), Login.class));
            // finish does not end onCreate; after initFirebase returns, onCreate still sets the
            // click listener, while currentUser stays null and listenConnection is not started.
            finish();
        } else {
            // Listener Conexão:
            listenConnection();
        }
    }

    /**
     * Reports whether the package manager returns info for the given name; a NameNotFoundException
     * means false.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // Métodos Firebase:
    private void listenConnection() {

        // Listener Conexão
        connectedQuery = FirebaseDatabase.getInstance().getReference(".info/connected");
        // Persistent listener on the SDK's special .info/connected location, which reports true
        // while the client is connected to the database server. It keeps firing until onDestroy
        // removes it.
        connectedListener = connectedQuery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                String connectedMessage = "Desconectado";

                // Only the connected field matters to other code; the message is logged and not
                // shown to the user.
                if (dataSnapshot.getValue(Boolean.class)) {
                    connected = true;
                    connectedMessage = "Conectado";
                } else {
                    connected = false;
                }

                Log.i("AVISOS", connectedMessage);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled connection listener leaves connected at its last value.
                Log.i("AVISOS", "Database O listener foi cancelado");
            }
        });
    }

    /**
     * Deletes each listed file from the BACKUP folder after the zip has been built. The boolean
     * from File.delete is not examined, so a file left in place still yields true; only a thrown
     * exception returns false.
     */
    private boolean deleteJsonFiles(List listaDia) {
        try {
            for (Object key : listaDia) {
                File file = new File(getExternalFilesDir("BACKUP"), (String) key);
                file.delete();
            }

            Log.i("AVISOS", "Arquivos JSON removidos com sucesso.");
            return true;
        } catch (Exception e) {
            Log.e("AVISOS", "Erro ao remover os arquivos JSON do SD card", e);
            return false;
        }
    }

    /**
     * Called from startBackup's completion listener once the INICIADO record is stored: shows the
     * progress window with all step boxes and starts the chain with loadProfile.
     */
    private void showProgressAndLoadProfile() {
        progressDialog.show();

        // Carrega a lista com os dados:
        loadProfile();
    }

    /**
     * Serializes the given object with a default Gson into BACKUP/<fileName> as UTF-8, replacing
     * any earlier file, and returns false if opening or writing fails. A TreeMap is written in key
     * order, which for String keys is plain character order: keys 9, 10 and a come back from
     * orderByKey as 9, 10, a but are written as 10, 9, a. A null object, such as an absent node,
     * is written as null.
     */
    private boolean saveJson(Object object, String fileName) {

        // Declared outside the try so the finally block can close whichever stream was opened.
        FileOutputStream fos = null;
        Writer writer = null;
        try {

            // Serializador JSON:
            com.google.gson.Gson jsonSerializer = new com.google.gson.Gson();

            // Recebe a entrada e cria um objeto writer para escrever o arquivo:
            fos = new FileOutputStream(new File(getExternalFilesDir("BACKUP"), fileName));

            // Converte o FileOutputStream para UTF-8:
            writer = new OutputStreamWriter(fos, StandardCharsets.UTF_8);

            // Grava o JSON no SDCARD:
            jsonSerializer.toJson(object, writer);

            // Descarrega o buffer:
            writer.flush();

        } catch (FileNotFoundException e) {
            // FileNotFoundException is caught before the general IOException because it is a
            // subclass; both make the caller stop the chain.
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closing the writer also closes fos, so the second close has nothing left to do; a
            // failure while closing is only printed.
            try {
                if (writer != null)
                    writer.close();
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Also reached when closing failed, since that exception is only printed; the data was
        // flushed before the finally block ran.
        return true;
    }

    /**
     * Runs after loadSuppliers: pages through Cab_Orc/<uid> with pageSize, collecting budget
     * headers in budgetsMap, writes Cab_Orc.json and continues with loadProductCategories. The
     * budget items are read later by loadBudgetDetails from a separate node.
     */
    private void loadBudgets() {

        // Label and check box show the page about to be read; on the first call after
        // loadSuppliers this is page 1.
        setProgress("Baixando lista dos Orçamentos (Página " + page + ")");
        budgetsCheck.setText("Orçamentos (Página " + page + ")");

        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

                DatabaseReference ref = databaseReference.getRef();

                // Start point chosen from lastKey: null means the first page, otherwise the last
                // key already stored.
                Query query;
                if (lastKey == null) {
                    query = ref.child("Cab_Orc")
                            .child(currentUser.getUid());
                } else {
                    query = ref.child("Cab_Orc")
                            .child(currentUser.getUid())
                            .startAt(lastKey);
                }

                // With the lowest allowed maximum, 200, each request asks for 201 headers.
                query.orderByKey()
                        .limitToFirst(pageSize + 1)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showMessage("Ops, um erro :(",
                                                "Ocorreu um erro ao tentar obter a lista dos Orçamentos:\n" + databaseError.getMessage(),
                                                "Ok!");
                                        setProgress("Erro ao tentar obter os Orçamentos - Backup Cancelado");
                                    }
                                });
                            }

                            @Override
                            public void onDataChange(DataSnapshot snapshot) {

                                // Obtenho a lista das chaves que vieram na página:
                                ArrayList<String> keys = new ArrayList();
                                for (DataSnapshot ds : snapshot.getChildren()) {
                                    keys.add(ds.getKey());
                                }

                                // Verifico se tem mais páginas:
                                boolean moreItems = (keys.size() > pageSize);

                                // Se tem mais páginas:
                                if (moreItems) {
                                    // On later full pages, index 0 is the key repeated from the
                                    // previous page; it is dropped before lastKey is taken from
                                    // the end.
                                    if (page > 1) {
                                        keys.remove(0);
                                    }
                                    // This list is typed as String, so no cast is needed here,
                                    // unlike most other flat loaders.
                                    lastKey = keys.get(keys.size() - 1);
                                }

                                // Each header is converted through Cabecalho_Orcamento and stored
                                // by key, so only the fields that class maps reach the file.
                                for (String name : keys) {
                                    Cabecalho_Orcamento budget = snapshot.child(name).getValue(Cabecalho_Orcamento.class);
                                    budgetsMap.put(name, budget);
                                }

                                // page counts requests, the final partial one included.
                                page++;

                                // A full page means more headers may follow; the next request
                                // starts at lastKey.
                                if (moreItems) {
                                    // Repetimos a leitura:
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadBudgets();
                                        }
                                    });
                                } else {

                                    // Ordenação por Key
                                    Map orderedMap = new TreeMap(budgetsMap);
                                    // Finalizo a lista:
                                    String arquivo = "Cab_Orc.json";

                                    // Listed for the zip before the write is attempted.
                                    fileNames.add(arquivo);

                                    // Only a successful write resets page, lastKey and the map,
                                    // and moves the chain on.
                                    if (saveJson(orderedMap, arquivo)) {
                                        page = 1;
                                        lastKey = null;
                                        budgetsMap = new HashMap();
                                        orderedMap = new HashMap();
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                budgetsCheck.setChecked(true);
                                                budgetsCheck.setText("Orçamentos (Concluído)");
                                                // Next loader; it starts from page 1 and a null
                                                // lastKey.
                                                loadProductCategories();
                                            }
                                        });

                                    } else {

                                        // A write failure ends the chain here without zipping.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                showMessage("Não podemos continuar!",
                                                        "Não foi possível gravar o arquivo (" + arquivo + ") de backup no SDCARD, por favor entre em contao com o suporte.",
                                                        "Ok!");
                                            }
                                        });
                                    }
                                }
                            }
                        });
            }
        };

        // Thread used only to issue the query.
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Final screen of a successful run, opened by registerBackup: a non-cancelable dialog with
     * close, open-folder and send areas. Close dismisses it only after send has been tapped,
     * because send is what sets shared.
     */
    private void showShareDialog() {

        // Dialog personalizado:
        final Dialog dialog = new Dialog(BackupJsonNovo.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_backup_gerado_compartilhar);
        // The back key cannot dismiss it, so closing goes only through the close area.
        dialog.setCancelable(false);
        dialog.show();

        // Objetos
        LinearLayout layClose = dialog.findViewById(R.id.layMsgBackup_Close);
        LinearLayout layEnviar = dialog.findViewById(R.id.layMsgBackup_Enviar);
        LinearLayout layOpenFolder =  dialog.findViewById(R.id.layMsgBackup_OpenFolder);

        // Listener
        layClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // shared was reset to false at the click, so a tap on close before any send shows
                // this reminder instead of closing.
                if (!shared){
                    showMessage("Compartilhe o Backup",
                            "Você precisa de compartilhar o arquivo de backup gerado antes de fechar esta tela.",
                            "Ok!");
                } else {
                    dialog.dismiss();
                }
            }
        });

        layOpenFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Verificar se o celular tem o app para vizualizar o diretório:
                PackageManager packageManager = getApplicationContext().getPackageManager();
                // Opening the folder is offered only when one specific file-manager package is
                // installed; otherwise a dialog links to that package's store page.
                if (isPackageInstalled("com.alphainventor.filemanager", packageManager)) {
                    // Abre a pasta
                    openBackupFolder();
                } else {
                    // Exibe uma tela informando que o aplicativo deve ser baixado.
                    showFileManagerInstall();
                }

            }
        });

        layEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the chooser opens, so even choosing no target unlocks the close area.
                // The subject and text both carry todayDate's day-month-year string.
                shared = true;
                // Vou pro compartilhar:
                shareFile(backupFile.getAbsolutePath(), "Backup " + todayDate() + ".zip", "Esta é uma cópia do backup do dia: " + todayDate());
            }
        });
    }

    /**
     * Runs after loadProducts: pages through Cab_Venda/<uid> with pageSize into salesMap, writes
     * Cab_Venda.json and continues with loadPayments. The sale items are read later by
     * loadSalesDetails from Det_Venda.
     */
    private void loadSales() {
        setProgress("Baixando lista das Vendas Realizadas (Página " + page + ")");
        salesCheck.setText("Vendas (Página " + page + ")");

        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

                DatabaseReference ref = databaseReference.getRef();

                // Edge case: with pageSize 1000 and exactly 1000 sales, one request returns 1000
                // children and the node is done in one page. With 1001 sales, the first page
                // returns all 1001, and a second request returns only the repeated last key.
                Query query;
                if (lastKey == null) {
                    query = ref.child("Cab_Venda")
                            .child(currentUser.getUid());
                } else {
                    query = ref.child("Cab_Venda")
                            .child(currentUser.getUid())
                            .startAt(lastKey);
                }

                // The query is ordered by key and limited to pageSize + 1 children counted from
                // the start point.
                query.orderByKey()
                        .limitToFirst(pageSize + 1)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                // The error dialog and status text are posted to the handler; the
                                // chain stops with salesMap holding the pages read so far.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showMessage("Ops, um erro :(",
                                                "Ocorreu um erro ao tentar obter a lista dos Produtos:\n" + databaseError.getMessage(),
                                                "Ok!");
                                        setProgress("Erro ao obter a lista de Produtos - Backup Cancelado...");
                                    }
                                });
                            }

                            @Override
                            public void onDataChange(DataSnapshot snapshot) {

                                // Obtenho a lista das chaves que vieram na página:
                                ArrayList keys = new ArrayList();
                                for (DataSnapshot ds : snapshot.getChildren()) {
                                    keys.add(ds.getKey());
                                }

                                // Verifico se tem mais páginas:
                                boolean moreItems = (keys.size() > pageSize);

                                // Se tem mais páginas:
                                if (moreItems) {
                                    // In the 1001-sale case the second reply has one child and is
                                    // not full, so this removal is skipped and that key is put
                                    // again over its own entry.
                                    if (page > 1) {
                                        keys.remove(0);
                                    }
                                    // Highest key of the full page, used as startAt for the next
                                    // request.
                                    lastKey = (String) keys.get(keys.size() - 1);
                                }

                                for (Object item : keys) {

                                    // Sale headers are read from the same snapshot by key; no
                                    // further database request is made here.
                                    Cabecalho_Venda venda = snapshot.child(item.toString()).getValue(Cabecalho_Venda.class);

                                    salesMap.put(item.toString(), venda);

                                }

                                // Advanced once per reply; the label of the next call shows the
                                // new value.
                                page++;

                                // Full page: loadSales is posted again to fetch from lastKey.
                                if (moreItems) {

                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadSales();
                                        }
                                    });
                                } else {

                                    // Ordenação por Key
                                    Map orderedMap = new TreeMap(salesMap);
                                    // Finalizo a lista:
                                    String arquivo = "Cab_Venda.json";

                                    // Added to fileNames ahead of the write, as every step does.
                                    fileNames.add(arquivo);

                                    // Success resets page, lastKey and salesMap so loadPayments
                                    // starts its own node from the first key.
                                    if (saveJson(orderedMap, arquivo)) {
                                        page = 1;
                                        lastKey = null;
                                        salesMap = new HashMap();
                                        orderedMap = new HashMap();
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                salesCheck.setChecked(true);
                                                salesCheck.setText("Vendas (Concluído)");
                                                // Payments follow sales in the chain.
                                                loadPayments();
                                            }
                                        });

                                    } else {

                                        // The run stops on a failed write; the click handler
                                        // clears the partial state before the next attempt.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                showMessage("Não podemos continuar!",
                                                        "Não foi possível gravar o arquivo de backup no SDCARD (" + arquivo + "), por favor entre em contao com o suporte.",
                                                        "Ok!");
                                            }
                                        });
                                    }
                                }
                            }
                        });
            }
        };

        // Thread used only to build and register the query.
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * One-button notice built on the custom_msg_aviso layout with the given title, text and button
     * label. It cannot be cancelled with back, so it closes only through its button. Error paths
     * in the chain end with it, while progressDialog stays open underneath.
     */
    private void showMessage(String titulo, String msg, String textoBotao) {

        // Dialog personalizado:
        final Dialog dialog = new Dialog(BackupJsonNovo.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        // Not cancelable, so the user must press the button; touching outside does nothing.
        dialog.setCancelable(false);

        // Objetos
        LinearLayout layoutOk = (LinearLayout) dialog.findViewById(R.id.layoutMsgAviso_OK);

        TextView campoTitulo = (TextView) dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView campoMsg = (TextView) dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView campoBotao = (TextView) dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        campoTitulo.setText(titulo);
        campoMsg.setText(msg);
        campoBotao.setText(textoBotao);

        // Eventos Click
        layoutOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this notice; it neither dismisses progressDialog nor resumes the
                // chain.
                dialog.dismiss();
            }
        });

        // Shown after its texts are filled and the click listener is set.
        dialog.show();
    }

    /**
     * Runs after loadProductCategories: pages through Categoria_Desp/<uid> with pageSize into
     * expenseCategoriesMap, writes Categoria_Desp.json and continues with loadEmployees.
     */
    private void loadExpenseCategories() {
        setProgress("Baixando lista das Categorias de Despesas (Página " + page + ")");
        expenseCategoriesCheck.setText("Categoria de Despesas (Página " + page + ")");

        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

                DatabaseReference ref = databaseReference.getRef();

                // null lastKey means the first page of Categoria_Desp; otherwise the read resumes
                // at the last stored category key.
                Query query;
                if (lastKey == null) {
                    query = ref.child("Categoria_Desp")
                            .child(currentUser.getUid());
                } else {
                    query = ref.child("Categoria_Desp")
                            .child(currentUser.getUid())
                            .startAt(lastKey);
                }

                // pageSize + 1 children per request, the extra one deciding whether another page
                // follows.
                query.orderByKey()
                        .limitToFirst(pageSize + 1)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showMessage("Ops, um erro :(",
                                                "Ocorreu um erro ao tentar obter a lista das Categorias de Despesas:\n" + databaseError.getMessage(),
                                                "Ok!");
                                        setProgress("Erro ao obter a lista de funcionário - Backup Cancelado.");
                                    }
                                });
                            }

                            @Override
                            public void onDataChange(DataSnapshot snapshot) {

                                // Obtenho a lista das chaves que vieram na página:
                                ArrayList keys = new ArrayList();
                                for (DataSnapshot ds : snapshot.getChildren()) {
                                    keys.add(ds.getKey());
                                }

                                // Verifico se tem mais páginas:
                                boolean moreItems = (keys.size() > pageSize);

                                // Se tem mais páginas:
                                if (moreItems) {
                                    // The first page has no overlap; later full pages remove their
                                    // first key, already stored by the previous page.
                                    if (page > 1) {
                                        keys.remove(0);
                                    }
                                    // Taken after the removal, so it is always this page's highest
                                    // key.
                                    lastKey = (String) keys.get(keys.size() - 1);
                                }

                                // Categories are converted through CategoriasDespesas and stored
                                // by key; a repeated key replaces its own entry.
                                for (Object item : keys) {
                                    CategoriasDespesas categoria = snapshot.child(item.toString()).getValue(CategoriasDespesas.class);
                                    expenseCategoriesMap.put(item.toString(), categoria);
                                }

                                // Incremented per reply, final page included.
                                page++;

                                // Full page: the step repeats through the handler from lastKey.
                                if (moreItems) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadExpenseCategories();
                                        }
                                    });

                                } else {
                                    // Ordenação por Key
                                    Map orderedMap = new TreeMap(expenseCategoriesMap);
                                    // Finalizo a lista:
                                    String arquivo = "Categoria_Desp.json";

                                    // Listed before writing so the zip and cleanup cover it.
                                    fileNames.add(arquivo);

                                    // On success the shared paging state is reset, ready for
                                    // loadEmployees.
                                    if (saveJson(orderedMap, arquivo)) {
                                        page = 1;
                                        lastKey = null;
                                        expenseCategoriesMap = new HashMap();
                                        orderedMap = new HashMap();
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                expenseCategoriesCheck.setChecked(true);
                                                expenseCategoriesCheck.setText("Categoria de Despesas (Concluído)");
                                                // Employees come next in the chain.
                                                loadEmployees();
                                            }
                                        });

                                    } else {

                                        // The chain stops on a failed write; no later step runs.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                showMessage("Não podemos continuar!",
                                                        "Não foi possível gravar o arquivo (" + arquivo + ") de backup no SDCARD, por favor entre em contao com o suporte.",
                                                        "Ok!");
                                            }
                                        });
                                    }
                                }
                            }
                        });
            }
        };

        // Worker thread used only to issue the query.
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Cancelable dialog shown when the file-manager package checked in showShareDialog is missing.
     * Its button opens that package's store page through an ACTION_VIEW intent and then closes the
     * dialog.
     */
    private void showFileManagerInstall() {

        // Dialog personalizado:
        final Dialog dialog = new Dialog(BackupJsonNovo.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_install_gerenciador_files);
        dialog.setCancelable(true);
        dialog.show();

        // Objetos
        LinearLayout layoutOk = (LinearLayout) dialog.findViewById(R.id.layInstallGernFile);

        // Eventos Click
        layoutOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.alphainventor.filemanager&hl=pt");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                // Closed right after the store page is launched, so the share dialog is back in
                // front when the user returns.
                dialog.dismiss();
            }
        });

    }

    /**
     * Runs after loadBudgets: pages through Categorias/<uid> with pageSize into
     * productCategoriesMap, writes Categorias.json and continues with loadExpenseCategories.
     */
    private void loadProductCategories() {

        setProgress("Baixando lista das Categorias de Produtos (Página " + page + ")");
        productCategoriesCheck.setText("Categorias de Produtos (Página " + page + ")");

        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

                DatabaseReference ref = databaseReference.getRef();

                // Start point comes from lastKey, which loadBudgets reset to null after saving.
                Query query;
                if (lastKey == null) {
                    query = ref.child("Categorias")
                            .child(currentUser.getUid());
                } else {
                    query = ref.child("Categorias")
                            .child(currentUser.getUid())
                            .startAt(lastKey);
                }

                // Ordered by key and limited to pageSize + 1, so a reply of exactly pageSize + 1
                // children marks a full page.
                query.orderByKey()
                        .limitToFirst(pageSize + 1)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showMessage("Ops, um erro :(",
                                                "Ocorreu um erro ao tentar obter a lista das Categorias de Produtos:\n" + databaseError.getMessage(),
                                                "Ok!");
                                        setProgress("Erro ao obter a lista com as Categorias dos Produtos - Backup Cancelado");
                                    }
                                });
                            }

                            @Override
                            public void onDataChange(DataSnapshot snapshot) {

                                // Obtenho a lista das chaves que vieram na página:
                                ArrayList keys = new ArrayList();
                                for (DataSnapshot ds : snapshot.getChildren()) {
                                    keys.add(ds.getKey());
                                }

                                // Verifico se tem mais páginas:
                                boolean moreItems = (keys.size() > pageSize);

                                // Se tem mais páginas:
                                if (moreItems) {
                                    // Later full pages start with the previous page's last key; it
                                    // is removed here so the map does not receive it twice on this
                                    // page.
                                    if (page > 1) {
                                        keys.remove(0);
                                    }
                                    // Start key of the next request.
                                    lastKey = (String) keys.get(keys.size() - 1);
                                }

                                // Each category is converted through Categorias and stored under
                                // its key.
                                for (Object item : keys) {
                                    Categorias categorias = snapshot.child(item.toString()).getValue(Categorias.class);
                                    productCategoriesMap.put(item.toString(), categorias);
                                }

                                // Counter used in the label and in the page > 1 check of the next
                                // reply.
                                page++;

                                // Another full page follows: post loadProductCategories again.
                                if (moreItems) {

                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadProductCategories();
                                        }
                                    });
                                } else {

                                    // Ordenação por Key
                                    Map orderedMap = new TreeMap(productCategoriesMap);
                                    // Finalizo a lista:
                                    String arquivo = "Categorias.json";

                                    // Name recorded for the zip before saving.
                                    fileNames.add(arquivo);

                                    // Only a successful save resets the paging state and advances
                                    // the chain.
                                    if (saveJson(orderedMap, arquivo)) {
                                        page = 1;
                                        lastKey = null;
                                        productCategoriesMap = new HashMap();
                                        orderedMap = new HashMap();
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                productCategoriesCheck.setChecked(true);
                                                productCategoriesCheck.setText("Categorias de Produtos (Concluído)");
                                                // Expense categories are read next.
                                                loadExpenseCategories();
                                            }
                                        });

                                    } else {

                                        // A write failure stops the run here.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                showMessage("Não podemos continuar!",
                                                        "Não foi possível gravar o arquivo (" + arquivo + ") de backup no SDCARD, por favor entre em contao com o suporte.",
                                                        "Ok!");
                                            }
                                        });
                                    }
                                }
                            }
                        });
            }
        };

        // Thread used only to build the query.
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * First paged loader, called after loadProfile: reads Clientes/<uid> with pageSize into
     * clientsMap, writes Clientes.json and continues with loadProducts. loadProfile does not touch
     * page or lastKey, so this step relies on the click handler having set them to 1 and null.
     */
    private void loadClients() {
        setProgress("Baixando lista dos Clientes (Página " + page + ")");
        clientsCheck.setText("Clientes (Página " + page + ")");

        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

                DatabaseReference ref = databaseReference.getRef();

                // First call of a run always takes the null-lastKey branch because of the reset at
                // the click.
                Query query;
                if (lastKey == null) {
                    query = ref.child("Clientes")
                            .child(currentUser.getUid());
                } else {
                    query = ref.child("Clientes")
                            .child(currentUser.getUid())
                            .startAt(lastKey);
                }

                // Ordered by key and limited to pageSize + 1 children; with the default 1000 that
                // is 1001 per request.
                query.orderByKey()
                        .limitToFirst(pageSize + 1)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                                // The chain stops on a read error, and the clients read so far
                                // stay in clientsMap until the next click.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showMessage("Ops, um erro :(",
                                                "Ocorreu um erro ao tentar obter a lista dos Clientes:\n" + databaseError.getMessage(),
                                                "Ok!");
                                        setProgress("Erro ao obter a lista de clientes - Backup Cancelado");
                                    }
                                });
                            }

                            @Override
                            public void onDataChange(DataSnapshot snapshot) {

                                // Obtenho a lista das chaves que vieram na página:
                                ArrayList keys = new ArrayList();
                                for (DataSnapshot ds : snapshot.getChildren()) {
                                    keys.add(ds.getKey());
                                }

                                // Verifico se tem mais páginas:
                                boolean moreItems = (keys.size() > pageSize);

                                // Se tem mais páginas:
                                if (moreItems) {
                                    // Drops the overlapping first key on later full pages only.
                                    if (page > 1) {
                                        keys.remove(0);
                                    }
                                    // Highest key of this page, the start point of the next
                                    // request.
                                    lastKey = (String) keys.get(keys.size() - 1);
                                }

                                // Each client goes through the Clientes class and is stored by
                                // key, so the saved JSON holds the fields that class maps.
                                for (Object item : keys) {
                                    Clientes client = snapshot.child(item.toString()).getValue(Clientes.class);

                                    clientsMap.put(item.toString(), client);
                                }

                                // Request counter for the label and the overlap rule.
                                page++;

                                // Full page: fetch the next one through the handler.
                                if (moreItems) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadClients();
                                        }
                                    });
                                } else {

                                    // Ordenação por Key
                                    Map orderedMap = new TreeMap(clientsMap);
                                    // Finalizo a lista:
                                    String arquivo = "Clientes.json";
                                    // Recorded before the write so createZip includes it.
                                    fileNames.add(arquivo);

                                    // After a successful write the paging state is reset for
                                    // loadProducts.
                                    if (saveJson(orderedMap, arquivo)) {

                                        page = 1;
                                        lastKey = null;
                                        clientsMap = new HashMap();
                                        orderedMap = new HashMap();

                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                clientsCheck.setChecked(true);
                                                clientsCheck.setText("Clientes (Concluído)");
                                                // Products are read next.
                                                loadProducts();
                                            }
                                        });

                                    } else {

                                        // Write failure: the run stops and the zip is never built.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                showMessage("Não podemos continuar!",
                                                        "Não foi possível gravar o arquivo (" + arquivo + ") de backup no SDCARD, por favor entre em contao com o suporte.",
                                                        "Ok!");
                                            }
                                        });
                                    }
                                }
                            }
                        });
            }
        };

        // Thread only issues the query.
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Runs after loadSizes: pages through ContasPagar/<uid> with pageSize into accountsPayableMap,
     * writes ContasPagar.json and continues with loadPaymentMethods.
     */
    private void loadAccountsPayable() {

        setProgress("Baixando lista das Contas a Pagar (Página " + page + ")");
        accountsPayableCheck.setText("Contas a Pagar (Página " + page + ")");

        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

                DatabaseReference ref = databaseReference.getRef();

                // lastKey is null at the start, since loadSizes reset it after saving.
                Query query;
                if (lastKey == null) {
                    query = ref.child("ContasPagar")
                            .child(currentUser.getUid());
                } else {
                    query = ref.child("ContasPagar")
                            .child(currentUser.getUid())
                            .startAt(lastKey);
                }

                // pageSize + 1 children per request; with pageSize 500, 1200 payables take three
                // reads of 501, 501 and 200 children.
                query.orderByKey()
                        .limitToFirst(pageSize + 1)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showMessage("Ops, um erro :(",
                                                "Ocorreu um erro ao tentar obter a lista das Contas a Pagar:\n" + databaseError.getMessage(),
                                                "Ok!");
                                        setProgress("Erro ao obter a lista de Contas a Pagar - Backup Cancelado.");
                                    }
                                });
                            }

                            @Override
                            public void onDataChange(DataSnapshot snapshot) {

                                // Obtenho a lista das chaves que vieram na página:
                                ArrayList keys = new ArrayList();
                                for (DataSnapshot ds : snapshot.getChildren()) {
                                    keys.add(ds.getKey());
                                }

                                // Verifico se tem mais páginas:
                                boolean moreItems = (keys.size() > pageSize);

                                // Se tem mais páginas:
                                if (moreItems) {
                                    // On the second and later full pages the repeated first key is
                                    // removed.
                                    if (page > 1) {
                                        keys.remove(0);
                                    }
                                    // Next request resumes here.
                                    lastKey = (String) keys.get(keys.size() - 1);
                                }

                                // Each payable is converted through ContasPagar and stored by key.
                                for (Object item : keys) {
                                    ContasPagar contasPagar = snapshot.child(item.toString()).getValue(ContasPagar.class);
                                    accountsPayableMap.put(item.toString(), contasPagar);
                                }

                                // Incremented after every reply.
                                page++;

                                // A full page triggers another request from lastKey.
                                if (moreItems) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadAccountsPayable();
                                        }
                                    });
                                } else {

                                    // Ordenação por Key
                                    Map orderedMap = new TreeMap(accountsPayableMap);
                                    // Finalizo a lista:
                                    String arquivo = "ContasPagar.json";

                                    // Listed for the zip before the write.
                                    fileNames.add(arquivo);

                                    // Success resets page, lastKey and the map for the next node.
                                    if (saveJson(orderedMap, arquivo)) {
                                        page = 1;
                                        lastKey = null;
                                        accountsPayableMap = new HashMap();
                                        orderedMap = new HashMap();
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                accountsPayableCheck.setChecked(true);
                                                accountsPayableCheck.setText("Contas a Pagar (Concluído)");
                                                // Payment methods are read next.
                                                loadPaymentMethods();
                                            }
                                        });

                                    } else {

                                        // A failed write ends the chain here.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                showMessage("Não podemos continuar!",
                                                        "Não foi possível gravar o arquivo (" + arquivo + ") de backup no SDCARD, por favor entre em contao com o suporte.",
                                                        "Ok!");
                                            }
                                        });
                                    }
                                }
                            }
                        });
            }
        };

        // Worker thread used only to issue the query.
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Runs after loadChat: writes Conversas.json as an empty JSON object {} without reading the
     * database, so that entry is always in the zip, then calls loadCompany. page is 1 here after
     * loadChat's reset, so the label shows page 1.
     */
    private void saveConversations() {
        setProgress("Gerando arquivo Conversa...");
        conversationsCheck.setText("Conversas (Página " + page + ")");

        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

                // Conversas é gravado como um mapa vazio:
                Map map = new HashMap();
                String arquivo = "Conversas.json";

                // Listed for the zip like every file.
                fileNames.add(arquivo);

                // Only the write can fail in this step; there is no read and no paging state to
                // reset.
                if (saveJson(map, arquivo)) {

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            conversationsCheck.setChecked(true);
                            conversationsCheck.setText("Conversas (Concluído)");
                            // Company data is read next.
                            loadCompany();
                        }
                    });

                } else {

                    // A write failure stops the run, with the status line and a message both
                    // reporting it.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setProgress("Erro ao gerar arquivo conversa - Backup Cancelado.");
                            showMessage("Erro ao Salvar Arquivo",
                                    "Ocorreu um erro ao tentar salvar o arquivo (" + arquivo + "). Não podemos continuar, entre em contato com o suporte!",
                                    "Ok!");
                        }
                    });
                }
            }
        };

        // File writing happens on this worker thread.
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Runs after saveConversations: reads the whole Empresa/<uid> node in one request, with no
     * paging, and writes the value exactly as the SDK returns it (nested maps, lists and
     * primitives) to Empresa.json, then calls loadEmailHistory.
     */
    private void loadCompany() {
        setProgress("Baixando dados da Empresa...");
        companyCheck.setText("Dados da Empresa (Página " + page + ")");

        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

                DatabaseReference ref = databaseReference.getRef();

                // No orderByKey and no limit here, so the entire node is loaded into one snapshot.
                ref.child("Empresa")
                        .child(currentUser.getUid())
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A read error stops the chain before the e-mail history
                                        // step.
                                        showMessage("Ops, um erro :(",
                                                "Ocorreu um erro ao tentar obter os dados da empresa:\n" + databaseError.getMessage(),
                                                "Ok!");
                                        setProgress("Erro ao obter os dados da Empresa - Backup Cancelado");
                                    }
                                });
                            }

                            @Override
                            public void onDataChange(DataSnapshot snapshot) {

                                String arquivo = "Empresa.json";

                                fileNames.add(arquivo);

                                // getValue() without a class gives the SDK's generic structure,
                                // unlike the paged loaders that map records to model classes; an
                                // absent node gives null, which is written as null.
                                if (saveJson(snapshot.getValue(), arquivo)) {

                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            companyCheck.setChecked(true);
                                            companyCheck.setText("Dados da Empresa (Concluído)");
                                            // The e-mail change history is read next.
                                            loadEmailHistory();
                                        }
                                    });

                                } else {

                                    // A write failure ends the run here.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            showMessage("Erro ao Salvar Arquivo",
                                                    "Ocorreu um erro ao tentar salvar o arquivo (" + arquivo + "). Não podemos continuar, entre em contato com o suporte!",
                                                    "Ok!");
                                        }
                                    });
                                }
                            }
                        });
            }
        };

        // Worker thread used only to register the listener.
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Runs after loadInstallments: pages through Despesas/<uid> with pageSize into expensesMap,
     * writes Despesas.json and continues with loadSuppliers.
     */
    private void loadExpenses() {

        setProgress("Baixando lista das Despesas (Página " + page + ")");
        expensesCheck.setText("Despesas (Página " + page + ")");

        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

                DatabaseReference ref = databaseReference.getRef();

                // First page when lastKey is null, otherwise the read resumes at the last stored
                // expense key.
                Query query;
                if (lastKey == null) {
                    query = ref.child("Despesas")
                            .child(currentUser.getUid());
                } else {
                    query = ref.child("Despesas")
                            .child(currentUser.getUid())
                            .startAt(lastKey);
                }

                // The reply holds at most pageSize + 1 expenses.
                query.orderByKey()
                        .limitToFirst(pageSize + 1)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showMessage("Ops, um erro :(",
                                                "Ocorreu um erro ao tentar obter a lista dos Despesas:\n" + databaseError.getMessage(),
                                                "Ok!");
                                        setProgress("Erro ao tentar obter a lista das despesas - Backup Cancelado");
                                    }
                                });
                            }

                            @Override
                            public void onDataChange(DataSnapshot snapshot) {

                                // Obtenho a lista das chaves que vieram na página:
                                ArrayList keys = new ArrayList();
                                for (DataSnapshot ds : snapshot.getChildren()) {
                                    keys.add(ds.getKey());
                                }

                                // Verifico se tem mais páginas:
                                boolean maisRegistros = (keys.size() > pageSize);

                                // Se tem mais páginas:
                                if (maisRegistros) {
                                    // maisRegistros plays the same role as moreItems elsewhere;
                                    // the repeated first key is dropped only on later full pages.
                                    if (page > 1) {
                                        keys.remove(0);
                                    }
                                    // Start point of the next request.
                                    lastKey = (String) keys.get(keys.size() - 1);
                                }

                                // Each expense is converted through Despesas and stored by key.
                                for (Object item : keys) {
                                    Despesas despesas = snapshot.child(item.toString()).getValue(Despesas.class);

                                    expensesMap.put(item.toString(), despesas);
                                }

                                // Advanced per reply.
                                page++;

                                // Full page: request the next one from lastKey.
                                if (maisRegistros) {

                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadExpenses();
                                        }
                                    });
                                } else {

                                    // Ordenação por Key
                                    Map orderedMap = new TreeMap(expensesMap);
                                    // Finalizo a lista:
                                    String arquivo = "Despesas.json";

                                    // Listed before writing.
                                    fileNames.add(arquivo);

                                    // A successful write resets the paging state for
                                    // loadSuppliers.
                                    if (saveJson(orderedMap, arquivo)) {
                                        page = 1;
                                        lastKey = null;
                                        expensesMap = new HashMap();
                                        orderedMap = new HashMap();
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                expensesCheck.setChecked(true);
                                                expensesCheck.setText("Despesas (Concluído)");
                                                // Suppliers are read next.
                                                loadSuppliers();
                                            }
                                        });
                                    } else {

                                        // Write failure: the run ends here.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                showMessage("Não podemos continuar!",
                                                        "Não foi possível gravar o arquivo (" + arquivo + ") de backup no SDCARD, por favor entre em contao com o suporte.",
                                                        "Ok!");
                                            }
                                        });
                                    }
                                }
                            }
                        });
            }
        };

        // Thread used only to issue the query.
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Runs after loadSalesDetails: reads Det_Orc/<uid>, whose children are budget keys each
     * holding item records, in pages of historyPageSize budgets. It builds a map from budget key
     * to a sorted item map, writes Det_Orc.json and continues with loadPaymentHistory.
     */
    private void loadBudgetDetails() {
        setProgress("Baixando lista dos Detalhes dos Orçamentos (Página " + page + ")");
        budgetDetailsCheck.setText("Detalhes dos Orçamentos (Página " + page + ")");

        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

                DatabaseReference ref = databaseReference.getRef();

                // Determina a query que deve ser feita
                Query query;
                // Paging is by budget key; lastKey holds the last budget of the previous page.
                if (lastKey == null) {
                    query = ref.child("Det_Orc")
                            .child(currentUser.getUid());
                } else {
                    query = ref.child("Det_Orc")
                            .child(currentUser.getUid())
                            .startAt(lastKey);
                }

                // Page size here is historyPageSize, counting budgets: with the default 100 each
                // request asks for 101 budgets with all of their items, however many items each
                // holds.
                query.orderByKey()
                        .limitToFirst(historyPageSize + 1)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showMessage("Ops, um erro :(",
                                                "Ocorreu um erro ao tentar obter a lista dos Detalhes dos Orçamentos:\n" + databaseError.getMessage(),
                                                "Ok!");
                                        setProgress("Erro ao obter a lista dos Detalhes dos Orçamentos - Backup Cancelado.");
                                    }
                                });
                            }

                            @Override
                            public void onDataChange(DataSnapshot snapshot) {

                                // Obtenho a lista das chaves que vieram na página:
                                ArrayList keys = new ArrayList();
                                for (DataSnapshot ds : snapshot.getChildren()) {
                                    keys.add(ds.getKey());
                                }

                                // Verifico se tem mais páginas:
                                boolean moreItems = (keys.size() > historyPageSize);

                                // Se tem mais páginas:
                                if (moreItems) {
                                    // The overlap rule applies at budget level: a later full page
                                    // starts with a budget already stored, and it is dropped here.
                                    if (page > 1) {
                                        keys.remove(0);
                                    }
                                    // Last budget of the page, the start point of the next
                                    // request.
                                    lastKey = (String) keys.get(keys.size() - 1);
                                }

                                // Esta lista vai receber o nome das keys dos produtos vinculados ao orçamento
                                ArrayList keysProducts = new ArrayList();

                                // Item = chave do orçamento
                                for (Object budgetKey : keys) {

                                    // Item keys of one budget, taken from the same snapshot; the
                                    // page query already returned everything beneath each budget.
                                    for (DataSnapshot products : snapshot.child(budgetKey.toString()).getChildren()) {
                                        keysProducts.add(products.getKey());
                                    }

                                    // Local map for this budget's items only; it shadows the
                                    // productsMap field used for products.
                                    Map productsMap = new HashMap<String, Detalhe_Orcamento>();
                                    // Each item is read by budget key and item key from the
                                    // snapshot already in hand.
                                    for (Object productKey : keysProducts) {

                                        // Obtem o detalhe
                                        Detalhe_Orcamento det = snapshot
                                                .child(budgetKey.toString())
                                                .child(productKey.toString())
                                                .getValue(Detalhe_Orcamento.class);

                                        // Salva o detalhe no map orçamento
                                        productsMap.put(productKey.toString(), det);
                                    }

                                    // Ordenação por Key
                                    Map orderedMap = new TreeMap<String, Detalhe_Orcamento>(productsMap);

                                    // Salvo os detalhes do orçamento
                                    budgetDetailsMap.put(budgetKey.toString(), orderedMap);

                                    // Fresh objects for the next budget; the TreeMap already
                                    // stored stays in budgetDetailsMap.
                                    productsMap = new HashMap();
                                    // Clearing is required: without it the next budget would also
                                    // look up earlier budgets' item keys and store null entries
                                    // under them.
                                    keysProducts.clear();
                                    orderedMap = new HashMap();
                                }

                                // Counts requests for the label and the overlap check.
                                page++;

                                // A full page of budgets means another request from lastKey.
                                if (moreItems) {

                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadBudgetDetails();
                                        }
                                    });
                                } else {

                                    // Ordenação por Key
                                    Map orderedMap = new TreeMap(budgetDetailsMap);
                                    // Finalizo a lista:
                                    String arquivo = "Det_Orc.json";

                                    // Recorded for the zip before the write.
                                    fileNames.add(arquivo);

                                    // Gson writes the outer TreeMap in budget-key order and each
                                    // inner map in item-key order.
                                    if (saveJson(orderedMap, arquivo)) {
                                        page = 1;
                                        lastKey = null;
                                        budgetDetailsMap = new HashMap();
                                        orderedMap = new HashMap();
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                budgetDetailsCheck.setChecked(true);
                                                budgetDetailsCheck.setText("Detalhes dos Orçamentos (Concluído)");
                                                // Payment history is read next.
                                                loadPaymentHistory();
                                            }
                                        });

                                    } else {

                                        // A failed write ends the chain here.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                showMessage("Não podemos continuar!",
                                                        "Não foi possível gravar o arquivo (" + arquivo + ") de backup no SDCARD, por favor entre em contao com o suporte.",
                                                        "Ok!");
                                            }
                                        });
                                    }
                                }
                            }
                        });
            }
        };
        // Thread only registers the query.
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Runs after loadGpOrders: reads Det_Venda/<uid>, whose children are sale keys each holding
     * item records, in pages of historyPageSize sales. It builds a map from sale key to a sorted
     * item map, writes Det_Venda.json and continues with loadBudgetDetails.
     */
    private void loadSalesDetails() {

        setProgress("Baixando lista dos Detalhes das Vendas (Página " + page + ")");
        salesDetailsCheck.setText("Detalhes das Vendas (Página " + page + ")");

        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

                DatabaseReference ref = databaseReference.getRef();

                // Resumes at the last sale key of the previous page, or starts at the first when
                // lastKey is null.
                Query query;
                if (lastKey == null) {
                    query = ref.child("Det_Venda")
                            .child(currentUser.getUid());
                } else {
                    query = ref.child("Det_Venda")
                            .child(currentUser.getUid())
                            .startAt(lastKey);
                }

                // historyPageSize + 1 sales per request; with a minimum of 10, each request asks
                // for 11 sales.
                query.orderByKey()
                        .limitToFirst(historyPageSize + 1)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showMessage("Ops, um erro :(",
                                                "Ocorreu um erro ao tentar obter a lista dos Detalhes das Vendas:\n" + databaseError.getMessage(),
                                                "Ok!");
                                        setProgress("Erro ao obter os Detalhes das Vendas - Backup Canceldo.");
                                    }
                                });
                            }

                            @Override
                            public void onDataChange(DataSnapshot snapshot) {

                                // Obtenho a lista das chaves que vieram na página:
                                ArrayList keys = new ArrayList();
                                for (DataSnapshot ds : snapshot.getChildren()) {
                                    keys.add(ds.getKey());
                                }

                                // Verifico se tem mais páginas:
                                boolean maisRegistros = (keys.size() > historyPageSize);

                                // Se tem mais páginas:
                                if (maisRegistros) {
                                    // Later full pages drop the sale already stored by the
                                    // previous page.
                                    if (page > 1) {
                                        keys.remove(0);
                                    }
                                    // Next request starts at this sale key.
                                    lastKey = (String) keys.get(keys.size() - 1);
                                }

                                // Esta lista vai receber o nome das keys dos produtos vinculados à venda
                                ArrayList keysProducts = new ArrayList();

                                // Item = chave da venda
                                for (Object budgetKey : keys) {

                                    // The loop variable named budgetKey holds a sale key here; its
                                    // children are the items of that sale.
                                    for (DataSnapshot products : snapshot.child(budgetKey.toString()).getChildren()) {
                                        keysProducts.add(products.getKey());
                                    }

                                    // Per-sale map; its key order is fixed by the TreeMap copy
                                    // below.
                                    Map productsMap = new HashMap<String, Detalhe_Venda>();
                                    // Each item is read from the snapshot by sale key and item
                                    // key.
                                    for (Object productKey : keysProducts) {

                                        // Obtem o detalhe
                                        Detalhe_Venda det = snapshot
                                                .child(budgetKey.toString())
                                                .child(productKey.toString())
                                                .getValue(Detalhe_Venda.class);

                                        // Salva o detalhe no map da venda
                                        productsMap.put(productKey.toString(), det);
                                    }

                                    // Ordenação por Key
                                    Map orderedMap = new TreeMap<String, Detalhe_Venda>(productsMap);

                                    // Salvo os detalhes da venda
                                    salesDetailsMap.put(budgetKey.toString(), orderedMap);

                                    // New objects for the next sale; the stored TreeMap is not
                                    // affected.
                                    productsMap = new HashMap();
                                    // Reset so each sale's map holds only its own items.
                                    keysProducts.clear();
                                    orderedMap = new HashMap();
                                }

                                // Request counter for label and overlap check.
                                page++;

                                // A full page of sales triggers another request.
                                if (maisRegistros) {

                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadSalesDetails();
                                        }
                                    });
                                } else {

                                    // Ordenação por Key
                                    Map orderedMap = new TreeMap(salesDetailsMap);
                                    // Finalizo a lista:
                                    String arquivo = "Det_Venda.json";

                                    // Listed for the zip before writing.
                                    fileNames.add(arquivo);

                                    // On success paging resets so loadBudgetDetails starts at its
                                    // first budget.
                                    if (saveJson(orderedMap, arquivo)) {
                                        page = 1;
                                        lastKey = null;
                                        salesDetailsMap = new HashMap();
                                        orderedMap = new HashMap();
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                salesDetailsCheck.setChecked(true);
                                                salesDetailsCheck.setText("Detalhes das Vendas (Concluído)");
                                                // Budget details are read next.
                                                loadBudgetDetails();
                                            }
                                        });

                                    } else {

                                        // A write failure stops the run.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                showMessage("Não podemos continuar!",
                                                        "Não foi possível gravar o arquivo (" + arquivo + ") de backup no SDCARD, por favor entre em contao com o suporte.",
                                                        "Ok!");
                                            }
                                        });
                                    }
                                }
                            }
                        });
            }
        };
        // Thread used only to register the query.
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Runs after loadAccountsPayable: pages through FormaPgto/<uid> with pageSize into
     * paymentMethodsMap, writes FormaPgto.json and continues with loadRegions.
     */
    private void loadPaymentMethods() {

        setProgress("Baixando lista das Formas de Pagamentos (Página " + page + ")");
        paymentMethodsCheck.setText("Forma de Pagamento (Página " + page + ")");

        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

                DatabaseReference ref = databaseReference.getRef();

                // lastKey is null at the first page because the previous step reset it.
                Query query;
                if (lastKey == null) {
                    query = ref.child("FormaPgto")
                            .child(currentUser.getUid());
                } else {
                    query = ref.child("FormaPgto")
                            .child(currentUser.getUid())
                            .startAt(lastKey);
                }

                // pageSize + 1 children per request; the extra one signals another page.
                query.orderByKey()
                        .limitToFirst(pageSize + 1)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showMessage("Ops, um erro :(",
                                                "Ocorreu um erro ao tentar obter a lista dos Formas de Pagamento:\n" + databaseError.getMessage(),
                                                "Ok!");
                                        setProgress("Erro ao obter as formas de pagamentos - Backup Cancelado.");
                                    }
                                });
                            }

                            @Override
                            public void onDataChange(DataSnapshot snapshot) {

                                // Obtenho a lista das chaves que vieram na página:
                                ArrayList keys = new ArrayList();
                                for (DataSnapshot ds : snapshot.getChildren()) {
                                    keys.add(ds.getKey());
                                }

                                // Verifico se tem mais páginas:
                                boolean moreItems = (keys.size() > pageSize);

                                // Se tem mais páginas:
                                if (moreItems) {
                                    // Removes the repeated first key on later full pages.
                                    if (page > 1) {
                                        keys.remove(0);
                                    }
                                    // Highest key of the page, kept for startAt.
                                    lastKey = (String) keys.get(keys.size() - 1);
                                }

                                // Each method is converted through FormaPagamento and stored by
                                // key.
                                for (Object item : keys) {
                                    FormaPagamento formaPagamento = snapshot.child(item.toString()).getValue(FormaPagamento.class);
                                    paymentMethodsMap.put(item.toString(), formaPagamento);
                                }

                                // Incremented after every reply.
                                page++;

                                // Full page: post loadPaymentMethods again.
                                if (moreItems) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadPaymentMethods();
                                        }
                                    });
                                } else {

                                    // Ordenação por Key
                                    Map orderedMap = new TreeMap(paymentMethodsMap);
                                    // Finalizo a lista:
                                    String arquivo = "FormaPgto.json";
                                    // Listed for the zip before the write.
                                    fileNames.add(arquivo);

                                    // Success resets the paging state for loadRegions.
                                    if (saveJson(orderedMap, arquivo)) {
                                        page = 1;
                                        lastKey = null;
                                        paymentMethodsMap = new HashMap();
                                        orderedMap = new HashMap();
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                paymentMethodsCheck.setChecked(true);
                                                paymentMethodsCheck.setText("Forma de Pagamento (Concluído)");
                                                // Regions are read next.
                                                loadRegions();
                                            }
                                        });

                                    } else {

                                        // A write failure stops the run here.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                showMessage("Não podemos continuar!",
                                                        "Não foi possível gravar o arquivo (" + arquivo + ") de backup no SDCARD, por favor entre em contao com o suporte.",
                                                        "Ok!");
                                            }
                                        });
                                    }
                                }
                            }
                        });

            }
        };
        // Thread only issues the query.
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Runs after loadExpenses: pages through Fornecedores/<uid> with pageSize into suppliersMap,
     * writes Fornecedores.json and continues with loadBudgets.
     */
    private void loadSuppliers() {
        setProgress("Baixando lista dos Fornecedores (Página " + page + ")");
        suppliersCheck.setText("Fornecedores (Página " + page + ")");

        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

                DatabaseReference ref = databaseReference.getRef();

                // First page with no start key; later pages resume at lastKey.
                Query query;
                if (lastKey == null) {
                    query = ref.child("Fornecedores")
                            .child(currentUser.getUid());
                } else {
                    query = ref.child("Fornecedores")
                            .child(currentUser.getUid())
                            .startAt(lastKey);
                }

                // pageSize + 1 children per request.
                query.orderByKey()
                        .limitToFirst(pageSize + 1)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showMessage("Ops, um erro :(",
                                                "Ocorreu um erro ao tentar obter a lista dos Fornecedores:\n" + databaseError.getMessage(),
                                                "Ok!");
                                        setProgress("Erro ao obter a lista dos Fornecedores - Backup Cancelado");
                                    }
                                });
                            }

                            @Override
                            public void onDataChange(DataSnapshot snapshot) {

                                // Obtenho a lista das chaves que vieram na página:
                                ArrayList keys = new ArrayList();
                                for (DataSnapshot ds : snapshot.getChildren()) {
                                    keys.add(ds.getKey());
                                }

                                // Verifico se tem mais páginas:
                                boolean moreItems = (keys.size() > pageSize);

                                // Se tem mais páginas:
                                if (moreItems) {
                                    // The overlapping first key is removed only when page is above
                                    // 1 and the page is full.
                                    if (page > 1) {
                                        keys.remove(0);
                                    }
                                    // Start key of the next request.
                                    lastKey = (String) keys.get(keys.size() - 1);
                                }

                                // Each supplier is converted through Fornecedores and stored by
                                // key.
                                for (Object item : keys) {
                                    Fornecedores fornecedores = snapshot.child(item.toString()).getValue(Fornecedores.class);
                                    suppliersMap.put(item.toString(), fornecedores);
                                }

                                // Request counter, incremented for every reply.
                                page++;

                                // Another full page: repeat from lastKey.
                                if (moreItems) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadSuppliers();
                                        }
                                    });

                                } else {

                                    // Ordenação por Key
                                    Map orderedMap = new TreeMap(suppliersMap);
                                    // Finalizo a lista:
                                    String arquivo = "Fornecedores.json";

                                    // Name listed for the zip before saving.
                                    fileNames.add(arquivo);

                                    // On success the paging state resets for loadBudgets.
                                    if (saveJson(orderedMap, arquivo)) {
                                        page = 1;
                                        lastKey = null;
                                        suppliersMap = new HashMap();
                                        orderedMap = new HashMap();
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                suppliersCheck.setChecked(true);
                                                suppliersCheck.setText("Fornecedores (Concluído)");
                                                // Budget headers are read next.
                                                loadBudgets();
                                            }
                                        });

                                    } else {

                                        // A write failure ends the run.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                showMessage("Não podemos continuar!",
                                                        "Não foi possível gravar o arquivo (" + arquivo + ") de backup no SDCARD, por favor entre em contao com o suporte.",
                                                        "Ok!");
                                            }
                                        });
                                    }
                                }
                            }
                        });
            }
        };
        // Thread only builds the query.
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Runs after loadExpenseCategories: pages through Funcionarios/<uid> with pageSize into
     * employeesMap, writes Funcionarios.json and continues with loadBrands.
     */
    private void loadEmployees() {

        setProgress("Baixando lista dos Funcionários (Página " + page + ")");
        employeesCheck.setText("Funcionários (Página " + page + ")");

        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

                DatabaseReference ref = databaseReference.getRef();

                // lastKey decides between the first page and a resumed read.
                Query query;
                if (lastKey == null) {
                    query = ref.child("Funcionarios")
                            .child(currentUser.getUid());
                } else {
                    query = ref.child("Funcionarios")
                            .child(currentUser.getUid())
                            .startAt(lastKey);
                }

                // pageSize + 1 children, so one full page can hold pageSize new records plus the
                // look-ahead key.
                query.orderByKey()
                        .limitToFirst(pageSize + 1)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showMessage("Ops, um erro :(",
                                                "Ocorreu um erro ao tentar obter a lista dos Funcionários:\n" + databaseError.getMessage(),
                                                "Ok!");
                                        setProgress("Erro ao obter a lista dos Funcionários - Backup Cancelado.");
                                    }
                                });
                            }

                            @Override
                            public void onDataChange(DataSnapshot snapshot) {

                                // Obtenho a lista das chaves que vieram na página:
                                ArrayList keys = new ArrayList();
                                for (DataSnapshot ds : snapshot.getChildren()) {
                                    keys.add(ds.getKey());
                                }

                                // Verifico se tem mais páginas:
                                boolean moreItems = (keys.size() > pageSize);

                                // Se tem mais páginas:
                                if (moreItems) {
                                    // Drops the key repeated from the previous full page.
                                    if (page > 1) {
                                        keys.remove(0);
                                    }
                                    // Kept for the next startAt.
                                    lastKey = (String) keys.get(keys.size() - 1);
                                }

                                // Each employee is converted through Funcionarios and stored by
                                // key.
                                for (Object item : keys) {
                                    Funcionarios funcionarios = snapshot.child(item.toString()).getValue(Funcionarios.class);
                                    employeesMap.put(item.toString(), funcionarios);
                                }

                                // Advanced per reply.
                                page++;

                                // Full page: request again from lastKey.
                                if (moreItems) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadEmployees();
                                        }
                                    });


                                } else {

                                    // Ordenação por Key
                                    Map orderedMap = new TreeMap(employeesMap);
                                    // Finalizo a lista:
                                    String arquivo = "Funcionarios.json";

                                    // Listed before writing.
                                    fileNames.add(arquivo);

                                    // Success resets paging for loadBrands.
                                    if (saveJson(orderedMap, arquivo)) {
                                        page = 1;
                                        lastKey = null;
                                        employeesMap = new HashMap();
                                        orderedMap = new HashMap();
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                employeesCheck.setChecked(true);
                                                employeesCheck.setText("Funcionários (Concluído)");
                                                // Brands are read next.
                                                loadBrands();
                                            }
                                        });

                                    } else {

                                        // A write failure stops the chain.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                showMessage("Não podemos continuar!",
                                                        "Não foi possível gravar o arquivo (" + arquivo + ") de backup no SDCARD, por favor entre em contao com o suporte.",
                                                        "Ok!");
                                            }
                                        });
                                    }
                                }
                            }
                        });
            }
        };
        // Thread used only to issue the query.
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Runs after loadBudgetDetails: reads Historico_Baixa/<uid> in pages of historyPageSize
     * top-level groups, collects each group's child records into a sorted map, writes
     * Historico_Baixa.json and continues with loadRepositoryHistory. Before querying, it asks the
     * database to go online if the listener last reported a disconnect.
     */
    private void loadPaymentHistory() {

        setProgress("Baixando lista dos Históricos de Baixas (Página " + page + ")");
        paymentHistoryCheck.setText("Histórico de Baixas (Página " + page + ")");

        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

                // Governa o status da conexão:
                if (!connected) {
                    // goOnline resumes a connection closed by goOffline; the query below is
                    // registered whether or not connected was false.
                    database.goOnline();
                }

                DatabaseReference ref = databaseReference.getRef();
                // Paging is by group key, with lastKey holding the last group of the previous
                // page.
                Query query;
                if (lastKey == null) {
                    query = ref.child("Historico_Baixa")
                            .child(currentUser.getUid());
                } else {
                    query = ref.child("Historico_Baixa")
                            .child(currentUser.getUid())
                            .startAt(lastKey);
                }

                // historyPageSize + 1 groups per request; each group arrives with all of its
                // records.
                query.orderByKey()
                        .limitToFirst(historyPageSize + 1)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showMessage("Ops, um erro :(",
                                                "Ocorreu um erro ao tentar obter a lista dos Históricos de Baixas:\n" + databaseError.getMessage(),
                                                "Ok!");
                                        setProgress("Erro ao obter os Históricos de Baixas - Backup Cancelado.");
                                    }
                                });
                            }

                            @Override
                            public void onDataChange(DataSnapshot snapshot) {

                                // Obtenho a lista das chaves que vieram na página:
                                ArrayList keys = new ArrayList();
                                for (DataSnapshot ds : snapshot.getChildren()) {
                                    keys.add(ds.getKey());
                                }

                                // Verifico se tem mais páginas:
                                boolean moreItems = (keys.size() > historyPageSize);

                                // Se tem mais páginas:
                                if (moreItems) {
                                    // A later full page starts with a group already stored, which
                                    // is dropped.
                                    if (page > 1) {
                                        keys.remove(0);
                                    }
                                    // Last group key of the page, the start of the next request.
                                    lastKey = (String) keys.get(keys.size() - 1);
                                }

                                // Esta lista vai receber as chaves dos registros filhos de cada chave
                                ArrayList keysProducts = new ArrayList();

                                // Item = chave do agrupamento
                                for (Object budgetKey : keys) {

                                    // Child record keys of one group, taken from the snapshot
                                    // already received.
                                    for (DataSnapshot products : snapshot.child(budgetKey.toString()).getChildren()) {
                                        keysProducts.add(products.getKey());
                                    }

                                    // Map for one group's records; it shadows the productsMap
                                    // field.
                                    Map productsMap = new HashMap<String, Historico_Baixa>();
                                    // Each record is read by group key and record key.
                                    for (Object productKey : keysProducts) {

                                        // Obtem o registro
                                        Historico_Baixa det = snapshot
                                                .child(budgetKey.toString())
                                                .child(productKey.toString())
                                                .getValue(Historico_Baixa.class);

                                        // Salva o registro no map do agrupamento
                                        productsMap.put(productKey.toString(), det);
                                    }

                                    // Ordenação por Key
                                    Map orderedMap = new TreeMap<String, Historico_Baixa>(productsMap);

                                    // Salvo os registros do agrupamento
                                    paymentHistoryMap.put(budgetKey.toString(), orderedMap);

                                    // New map for the next group; the TreeMap already stored stays
                                    // in paymentHistoryMap.
                                    productsMap = new HashMap();
                                    // Reset per group so each group's map holds only its own
                                    // records.
                                    keysProducts.clear();
                                    orderedMap = new HashMap();
                                }

                                // Request counter for label and overlap rule.
                                page++;

                                // A full page of groups triggers another request.
                                if (moreItems) {

                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadPaymentHistory();
                                        }
                                    });
                                } else {

                                    // Ordenação por Key
                                    Map orderedMap = new TreeMap(paymentHistoryMap);
                                    // Finalizo a lista:
                                    String arquivo = "Historico_Baixa.json";

                                    // Listed for the zip before writing.
                                    fileNames.add(arquivo);

                                    // Outer and inner maps are both TreeMaps, so the file is
                                    // sorted at both levels.
                                    if (saveJson(orderedMap, arquivo)) {
                                        page = 1;
                                        lastKey = null;
                                        paymentHistoryMap = new HashMap();
                                        orderedMap = new HashMap();
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                paymentHistoryCheck.setChecked(true);
                                                paymentHistoryCheck.setText("Histórico de Baixas (Concluído)");
                                                // Repository history is read next.
                                                loadRepositoryHistory();
                                            }
                                        });

                                    } else {

                                        // A failed write ends the chain.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                showMessage("Não podemos continuar!",
                                                        "Não foi possível gravar o arquivo (" + arquivo + ") de backup no SDCARD, por favor entre em contao com o suporte.",
                                                        "Ok!");
                                            }
                                        });
                                    }
                                }
                            }
                        });

            }
        };
        // Thread issues the query only.
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Runs after loadPaymentHistory: reads Historico_Rep/<uid> in pages of historyPageSize groups,
     * builds group key → sorted record map, writes Historico_Rep.json and continues with
     * loadUnits. Like loadPaymentHistory, it calls goOnline first when connected is false.
     */
    private void loadRepositoryHistory() {

        setProgress("Baixando lista dos Históricos de Reposições (Página " + page + ")");
        repositoryHistoryCheck.setText("Histórico de Reposições (Página " + page + ")");

        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

                // Governa o status de conexão com o firebase
                if (!connected) {
                    Log.i("AVISOS", "Está offline colocar a base de dados online novamente...");
                    // Logged and then goOnline is called; the read is registered either way.
                    database.goOnline();
                }

                // Root reference for the Historico_Rep path below.
                DatabaseReference ref = databaseReference.getRef();
                Query query;
                if (lastKey == null) {
                    query = ref.child("Historico_Rep")
                            .child(currentUser.getUid());
                } else {
                    query = ref.child("Historico_Rep")
                            .child(currentUser.getUid())
                            .startAt(lastKey);
                }

                // historyPageSize + 1 groups per request, each with all of its records.
                query.orderByKey()
                        .limitToFirst(historyPageSize + 1)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showMessage("Ops, um erro :(",
                                                "Ocorreu um erro ao tentar obter a lista dos Históricos de Reposições:\n" + databaseError.getMessage(),
                                                "Ok!");
                                        setProgress("Erro ao obter os Históricos de Reposições - Backup Cancelado.");
                                    }
                                });
                            }

                            @Override
                            public void onDataChange(DataSnapshot snapshot) {

                                // Obtenho a lista das chaves que vieram na página:
                                ArrayList keys = new ArrayList();
                                for (DataSnapshot ds : snapshot.getChildren()) {
                                    keys.add(ds.getKey());
                                }

                                // Verifico se tem mais páginas:
                                boolean moreItems = (keys.size() > historyPageSize);

                                // Se tem mais páginas:
                                if (moreItems) {
                                    // Drops the group already stored by the previous full page.
                                    if (page > 1) {
                                        keys.remove(0);
                                    }
                                    // Start group of the next request.
                                    lastKey = (String) keys.get(keys.size() - 1);
                                }

                                // Esta lista vai receber as chaves dos registros filhos de cada chave
                                ArrayList keysProducts = new ArrayList();

                                // Item = chave do agrupamento
                                for (Object budgetKey : keys) {

                                    // Record keys of one group, read from the snapshot in hand.
                                    for (DataSnapshot products : snapshot.child(budgetKey.toString()).getChildren()) {
                                        keysProducts.add(products.getKey());
                                    }

                                    // Per-group map, later copied into a TreeMap for key order.
                                    Map productsMap = new HashMap<String, HistoricoReposicao>();
                                    for (Object productKey : keysProducts) {

                                        // Obtem o registro
                                        HistoricoReposicao det = snapshot
                                                .child(budgetKey.toString())
                                                .child(productKey.toString())
                                                .getValue(HistoricoReposicao.class);

                                        // Salva o registro no map do agrupamento
                                        productsMap.put(productKey.toString(), det);
                                    }

                                    // Ordenação por Key
                                    Map orderedMap = new TreeMap<String, HistoricoReposicao>(productsMap);

                                    // Salvo os registros do agrupamento
                                    repositoryHistoryMap.put(budgetKey.toString(), orderedMap);

                                    // Fresh map for the next group.
                                    productsMap = new HashMap();
                                    // Cleared so the next group does not inherit these record
                                    // keys.
                                    keysProducts.clear();
                                    orderedMap = new HashMap();
                                }

                                // Advanced per reply.
                                page++;

                                // Full page: request the next groups from lastKey.
                                if (moreItems) {

                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadRepositoryHistory();
                                        }
                                    });
                                } else {

                                    // Ordenação por Key
                                    Map orderedMap = new TreeMap(repositoryHistoryMap);
                                    // Finalizo a lista:
                                    String arquivo = "Historico_Rep.json";

                                    // Listed for the zip before writing.
                                    fileNames.add(arquivo);

                                    // On success paging resets for loadUnits.
                                    if (saveJson(orderedMap, arquivo)) {
                                        page = 1;
                                        lastKey = null;
                                        repositoryHistoryMap = new HashMap();
                                        orderedMap = new HashMap();
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                repositoryHistoryCheck.setChecked(true);
                                                repositoryHistoryCheck.setText("Histórico de Reposições (Concluído)");
                                                // loadUnits is the last loader; it ends the chain by
                                                // calling finishBackup.
                                                loadUnits();
                                            }
                                        });

                                    } else {

                                        // A write failure stops the run.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                showMessage("Não podemos continuar!",
                                                        "Não foi possível gravar o arquivo (" + arquivo + ") de backup no SDCARD, por favor entre em contao com o suporte.",
                                                        "Ok!");
                                            }
                                        });
                                    }
                                }
                            }
                        });

            }
        };
        // Thread only issues the query.
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Runs after loadCompany: pages through HistTrocEmail/<uid> with pageSize into
     * emailHistoryMap, writes HistTrocEmail.json and continues with loadPlanOrders. loadCompany
     * does not change page or lastKey, so this step uses the values loadChat reset.
     */
    private void loadEmailHistory() {

        setProgress("Baixando lista dos Histórico de Troca de E-mail (Página " + page + ")");
        emailChangeCheck.setText("Troca de e-mail (Página " + page + ")");

        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

                DatabaseReference ref = databaseReference.getRef();
                // First page without a start key, later pages from lastKey.
                Query query;
                if (lastKey == null) {
                    query = ref.child("HistTrocEmail")
                            .child(currentUser.getUid());
                } else {
                    query = ref.child("HistTrocEmail")
                            .child(currentUser.getUid())
                            .startAt(lastKey);
                }

                // pageSize + 1 records per request.
                query.orderByKey()
                        .limitToFirst(pageSize + 1)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showMessage("Ops, um erro :(",
                                                "Ocorreu um erro ao tentar obter a lista do histórico de troca de e-mail de login:\n" + databaseError.getMessage(),
                                                "Ok!");
                                        setProgress("Erro ao obter a lista de trocas de e-mail - Backup cancelado.");
                                    }
                                });
                            }

                            @Override
                            public void onDataChange(DataSnapshot snapshot) {

                                // Obtenho a lista das chaves que vieram na página:
                                ArrayList keys = new ArrayList();
                                for (DataSnapshot ds : snapshot.getChildren()) {
                                    keys.add(ds.getKey());
                                }

                                // Verifico se tem mais páginas:
                                boolean moreItems = (keys.size() > pageSize);

                                // Se tem mais páginas:
                                if (moreItems) {
                                    // Drops the repeated first key on later full pages.
                                    if (page > 1) {
                                        keys.remove(0);
                                    }
                                    // Highest key of the page, the next start point.
                                    lastKey = (String) keys.get(keys.size() - 1);
                                }

                                // Each entry is converted through HistoricoTrocaEmailLogin and
                                // stored by key.
                                for (Object item : keys) {
                                    HistoricoTrocaEmailLogin trocaEmailLogin = snapshot.child(item.toString()).getValue(HistoricoTrocaEmailLogin.class);
                                    emailHistoryMap.put(item.toString(), trocaEmailLogin);
                                }

                                // Incremented per reply.
                                page++;

                                // Full page: repeat from lastKey.
                                if (moreItems) {
                                    // Repetimos a leitura:
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadEmailHistory();
                                        }
                                    });


                                } else {

                                    // Ordenação por Key
                                    Map orderedMap = new TreeMap(emailHistoryMap);
                                    // Finalizo a lista:
                                    String arquivo = "HistTrocEmail.json";

                                    // Listed for the zip before the write.
                                    fileNames.add(arquivo);

                                    // Success resets the paging state for loadPlanOrders.
                                    if (saveJson(orderedMap, arquivo)) {
                                        page = 1;
                                        lastKey = null;
                                        emailHistoryMap = new HashMap();
                                        orderedMap = new HashMap();
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                emailChangeCheck.setChecked(true);
                                                emailChangeCheck.setText("Troca de e-mail (Concluído)");
                                                // Plan orders are read next.
                                                loadPlanOrders();
                                            }
                                        });

                                    } else {

                                        // A write failure stops the chain.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                showMessage("Não podemos continuar!",
                                                        "Não foi possível gravar o arquivo (" + arquivo + ") de backup no SDCARD, por favor entre em contao com o suporte.",
                                                        "Ok!");
                                            }
                                        });
                                    }
                                }
                            }
                        });

            }
        };
        // Thread used only to issue the query.
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Runs after loadNotes: pages through Chat/<uid> with pageSize into chatMap, writes Chat.json
     * and continues with saveConversations.
     */
    private void loadChat() {

        setProgress("Baixando conversas do Chat (Página " + page + ")");
        chatCheck.setText("Chat (Página " + page + ")");

        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

                DatabaseReference ref = databaseReference.getRef();
                // lastKey is null on the first page of Chat because loadNotes reset it.
                Query query;
                if (lastKey == null) {
                    query = ref.child("Chat")
                            .child(currentUser.getUid());
                } else {
                    query = ref.child("Chat")
                            .child(currentUser.getUid())
                            .startAt(lastKey);
                }

                // pageSize + 1 messages per request.
                query.orderByKey()
                        .limitToFirst(pageSize + 1)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showMessage("Ops, um erro :(",
                                                "Ocorreu um erro ao tentar obter a lista das Conversas do Chat:\n" + databaseError.getMessage(),
                                                "Ok!");
                                        setProgress("Erro ao obter as conversas do chat - Backup Cancelado.");
                                    }
                                });

                            }

                            @Override
                            public void onDataChange(DataSnapshot snapshot) {

                                // Obtenho a lista das chaves que vieram na página:
                                ArrayList keys = new ArrayList();
                                for (DataSnapshot ds : snapshot.getChildren()) {
                                    keys.add(ds.getKey());
                                }

                                // Verifico se tem mais páginas:
                                boolean moreItems = (keys.size() > pageSize);

                                // Se tem mais páginas:
                                if (moreItems) {
                                    // Later full pages drop the key repeated from the previous
                                    // page.
                                    if (page > 1) {
                                        keys.remove(0);
                                    }
                                    // Next request starts here.
                                    lastKey = (String) keys.get(keys.size() - 1);
                                }

                                // Each entry is converted through Conversa_Chat and stored by key.
                                for (Object item : keys) {
                                    Conversa_Chat chat = snapshot.child(item.toString()).getValue(Conversa_Chat.class);
                                    chatMap.put(item.toString(), chat);
                                }

                                // Request counter.
                                page++;

                                // Full page: post loadChat again.
                                if (moreItems) {
                                    // Repetimos a leitura:
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadChat();
                                        }
                                    });

                                } else {

                                    // Ordenação por Key
                                    Map orderedMap = new TreeMap(chatMap);
                                    // Finalizo a lista:
                                    String arquivo = "Chat.json";

                                    // Listed for the zip before writing.
                                    fileNames.add(arquivo);

                                    // After saving, the paging state is reset; saveConversations
                                    // reads nothing but shows page 1 in its label.
                                    if (saveJson(orderedMap, arquivo)) {
                                        page = 1;
                                        lastKey = null;
                                        chatMap = new HashMap();
                                        orderedMap = new HashMap();
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                chatCheck.setChecked(true);
                                                chatCheck.setText("Chat (Concluído)");
                                                // Conversas.json is written next.
                                                saveConversations();
                                            }
                                        });

                                    } else {

                                        // A failed write ends the chain.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                showMessage("Não podemos continuar!",
                                                        "Não foi possível gravar o arquivo (" + arquivo + ") de backup no SDCARD, por favor entre em contao com o suporte.",
                                                        "Ok!");
                                            }
                                        });
                                    }
                                }
                            }
                        });

            }
        };
        // Thread only issues the query.
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Runs after loadEmployees: pages through Marcas/<uid> with pageSize into brandsMap, writes
     * Marcas.json and continues with loadSizes.
     */
    private void loadBrands() {

        setProgress("Baixando lista das Marcas (Página " + page + ")");
        brandsCheck.setText("Marcas (Página " + page + ")");

        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

                DatabaseReference ref = databaseReference.getRef();
                // First page or resumed read, chosen by lastKey.
                Query query;
                if (lastKey == null) {
                    query = ref.child("Marcas")
                            .child(currentUser.getUid());
                } else {
                    query = ref.child("Marcas")
                            .child(currentUser.getUid())
                            .startAt(lastKey);
                }

                // pageSize + 1 children per request.
                query.orderByKey()
                        .limitToFirst(pageSize + 1)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showMessage("Ops, um erro :(",
                                                "Ocorreu um erro ao tentar obter a lista das Marcas:\n" + databaseError.getMessage(),
                                                "Ok!");
                                        setProgress("Erro ao obter a lista das Marcas - Backup Cancelado.");
                                    }
                                });
                            }

                            @Override
                            public void onDataChange(DataSnapshot snapshot) {

                                // Obtenho a lista das chaves que vieram na página:
                                ArrayList keys = new ArrayList();
                                for (DataSnapshot ds : snapshot.getChildren()) {
                                    keys.add(ds.getKey());
                                }

                                // Verifico se tem mais páginas:
                                boolean moreItems = (keys.size() > pageSize);

                                // Se tem mais páginas:
                                if (moreItems) {
                                    // Removes the key already stored by the previous full page.
                                    if (page > 1) {
                                        keys.remove(0);
                                    }
                                    // Start point for the next request.
                                    lastKey = (String) keys.get(keys.size() - 1);
                                }

                                // Each brand is converted through Marcas and stored by key.
                                for (Object item : keys) {
                                    Marcas marcas = snapshot.child(item.toString()).getValue(Marcas.class);

                                    brandsMap.put(item.toString(), marcas);
                                }

                                // Incremented per reply.
                                page++;

                                // Full page: repeat from lastKey.
                                if (moreItems) {
                                    // Repetimos a leitura:
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadBrands();
                                        }
                                    });

                                } else {

                                    // Ordenação por Key
                                    Map orderedMap = new TreeMap(brandsMap);
                                    // Finalizo a lista:
                                    String arquivo = "Marcas.json";

                                    // Listed for the zip before the write.
                                    fileNames.add(arquivo);

                                    // Success resets paging for loadSizes.
                                    if (saveJson(orderedMap, arquivo)) {
                                        page = 1;
                                        lastKey = null;
                                        brandsMap = new HashMap();
                                        orderedMap = new HashMap();
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                brandsCheck.setChecked(true);
                                                brandsCheck.setText("Marcas (Concluído)");
                                                // Sizes are read next.
                                                loadSizes();
                                            }
                                        });

                                    } else {

                                        // A write failure stops the chain here.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                showMessage("Não podemos continuar!",
                                                        "Não foi possível gravar o arquivo (" + arquivo + ") de backup no SDCARD, por favor entre em contao com o suporte.",
                                                        "Ok!");
                                            }
                                        });
                                    }
                                }
                            }
                        });

            }
        };
        // Thread used only to issue the query.
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Runs after loadRegions: pages through Obs/<uid> with pageSize into notesMap, writes Obs.json
     * and continues with loadChat.
     */
    private void loadNotes() {

        setProgress("Baixando lista das Observações (Página " + page + ")");
        notesCheck.setText("Observações (Página " + page + ")");

        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

                DatabaseReference ref = databaseReference.getRef();
                // lastKey chooses between the first page and a resumed read.
                Query query;
                if (lastKey == null) {
                    query = ref.child("Obs")
                            .child(currentUser.getUid());
                } else {
                    query = ref.child("Obs")
                            .child(currentUser.getUid())
                            .startAt(lastKey);
                }

                // pageSize + 1 notes per request.
                query.orderByKey()
                        .limitToFirst(pageSize + 1)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showMessage("Ops, um erro :(",
                                                "Ocorreu um erro ao tentar obter a lista das Observações:\n" + databaseError.getMessage(),
                                                "Ok!");
                                        setProgress("Erro ao obter a lista de Observações - Backup Cancelado");
                                    }
                                });
                            }

                            @Override
                            public void onDataChange(DataSnapshot snapshot) {

                                // Obtenho a lista das chaves que vieram na página:
                                ArrayList keys = new ArrayList();
                                for (DataSnapshot ds : snapshot.getChildren()) {
                                    keys.add(ds.getKey());
                                }

                                // Verifico se tem mais páginas:
                                boolean moreItems = (keys.size() > pageSize);

                                // Se tem mais páginas:
                                if (moreItems) {
                                    // Drops the repeated first key on later full pages.
                                    if (page > 1) {
                                        keys.remove(0);
                                    }
                                    // Highest key of the page, kept for startAt.
                                    lastKey = (String) keys.get(keys.size() - 1);
                                }

                                // Each note is converted through Observacoes and stored by key.
                                for (Object item : keys) {
                                    Observacoes observacoes = snapshot.child(item.toString()).getValue(Observacoes.class);

                                    notesMap.put(item.toString(), observacoes);
                                }

                                // Request counter.
                                page++;

                                // Full page: request again from lastKey.
                                if (moreItems) {

                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadNotes();
                                        }
                                    });

                                } else {

                                    // Ordenação por Key
                                    Map orderedMap = new TreeMap(notesMap);
                                    // Finalizo a lista:
                                    String arquivo = "Obs.json";

                                    // Listed for the zip before the write.
                                    fileNames.add(arquivo);

                                    // Success resets paging for loadChat.
                                    if (saveJson(orderedMap, arquivo)) {
                                        page = 1;
                                        lastKey = null;
                                        notesMap = new HashMap();
                                        orderedMap = new HashMap();
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                notesCheck.setChecked(true);
                                                notesCheck.setText("Observações (Concluído)");
                                                // Chat is read next.
                                                loadChat();
                                            }
                                        });

                                    } else {

                                        // A write failure ends the run.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                showMessage("Não podemos continuar!",
                                                        "Não foi possível gravar o arquivo (" + arquivo + ") de backup no SDCARD, por favor entre em contao com o suporte.",
                                                        "Ok!");
                                            }
                                        });
                                    }
                                }
                            }
                        });

            }
        };
        // Thread only issues the query.
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Runs after loadSales: pages through Pagamentos/<uid> with pageSize into paymentsMap, writes
     * Pagamentos.json and continues with loadInstallments.
     */
    private void loadPayments() {

        setProgress("Baixando lista dos Pagamentos (Página " + page + ")");
        paymentsCheck.setText("Pagamentos (Página " + page + ")");

        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

                DatabaseReference ref = databaseReference.getRef();
                // First page when lastKey is null, otherwise resumed at the last stored payment.
                Query query;
                if (lastKey == null) {
                    query = ref.child("Pagamentos")
                            .child(currentUser.getUid());
                } else {
                    query = ref.child("Pagamentos")
                            .child(currentUser.getUid())
                            .startAt(lastKey);
                }

                // pageSize + 1 payments per request; a reply with fewer ends the node.
                query.orderByKey()
                        .limitToFirst(pageSize + 1)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showMessage("Ops, um erro :(",
                                                "Ocorreu um erro ao tentar obter a lista dos Pagamentos:\n" + databaseError.getMessage(),
                                                "Ok!");
                                        setProgress("Erro ao obter a lista de Pagamento - Backup Cancelado.");
                                    }
                                });
                            }

                            @Override
                            public void onDataChange(DataSnapshot snapshot) {

                                // Obtenho a lista das chaves que vieram na página:
                                ArrayList keys = new ArrayList();
                                for (DataSnapshot ds : snapshot.getChildren()) {
                                    keys.add(ds.getKey());
                                }

                                // Verifico se tem mais páginas:
                                boolean moreItems = (keys.size() > pageSize);

                                // Se tem mais páginas:
                                if (moreItems) {
                                    // Later full pages drop their first key, already stored.
                                    if (page > 1) {
                                        keys.remove(0);
                                    }
                                    // Start key of the next request.
                                    lastKey = (String) keys.get(keys.size() - 1);
                                }

                                // Each payment is converted through Pagamentos and stored by key.
                                for (Object item : keys) {
                                    Pagamentos pagamentos = snapshot.child(item.toString()).getValue(Pagamentos.class);

                                    paymentsMap.put(item.toString(), pagamentos);
                                }

                                // Advanced per reply.
                                page++;

                                // Full page: post loadPayments again.
                                if (moreItems) {

                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadPayments();
                                        }
                                    });


                                } else {

                                    // Ordenação por Key
                                    Map orderedMap = new TreeMap(paymentsMap);
                                    // Finalizo a lista:
                                    String arquivo = "Pagamentos.json";

                                    // Listed for the zip before saving.
                                    fileNames.add(arquivo);

                                    // On success paging resets for loadInstallments.
                                    if (saveJson(orderedMap, arquivo)) {
                                        page = 1;
                                        lastKey = null;
                                        paymentsMap = new HashMap();
                                        orderedMap = new HashMap();
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                paymentsCheck.setChecked(true);
                                                paymentsCheck.setText("Pagamentos (Concluído)");
                                                // Installments are read next.
                                                loadInstallments();
                                            }
                                        });

                                    } else {

                                        // A write failure ends the chain.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                showMessage("Não podemos continuar!",
                                                        "Não foi possível gravar o arquivo (" + arquivo + ") de backup no SDCARD, por favor entre em contao com o suporte.",
                                                        "Ok!");
                                            }
                                        });
                                    }
                                }
                            }
                        });
            }
        };

        // Thread used only to issue the query.
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Runs after loadPayments: pages through Parcelas/<uid> with pageSize into installmentsMap,
     * writes Parcelas.json and continues with loadExpenses.
     */
    private void loadInstallments() {
        setProgress("Baixando lista das Parcelas (Página " + page + ")");
        installmentsCheck.setText("Parcelas (Página " + page + ")");

        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

                DatabaseReference ref = databaseReference.getRef();

                // lastKey decides where the read starts.
                Query query;
                if (lastKey == null) {
                    query = ref.child("Parcelas")
                            .child(currentUser.getUid());
                } else {
                    query = ref.child("Parcelas")
                            .child(currentUser.getUid())
                            .startAt(lastKey);
                }

                // pageSize + 1 installments per request.
                query.orderByKey()
                        .limitToFirst(pageSize + 1)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showMessage("Ops, um erro :(",
                                                "Ocorreu um erro ao tentar obter a lista das Parcelas:\n" + databaseError.getMessage(),
                                                "Ok!");
                                        setProgress("Erro ao obter a lista de parcelas - Backup Cancelado");
                                    }
                                });
                            }

                            @Override
                            public void onDataChange(DataSnapshot snapshot) {

                                // Obtenho a lista das chaves que vieram na página:
                                ArrayList keys = new ArrayList();
                                for (DataSnapshot ds : snapshot.getChildren()) {
                                    keys.add(ds.getKey());
                                }

                                // Verifico se tem mais páginas:
                                boolean moreItems = (keys.size() > pageSize);

                                // Se tem mais páginas:
                                if (moreItems) {
                                    // Removes the overlapping key on later full pages.
                                    if (page > 1) {
                                        keys.remove(0);
                                    }
                                    // Next start point.
                                    lastKey = (String) keys.get(keys.size() - 1);
                                }

                                // Each installment is converted through Parcelas and stored by
                                // key.
                                for (Object item : keys) {
                                    Parcelas parcelas = snapshot.child(item.toString()).getValue(Parcelas.class);

                                    installmentsMap.put(item.toString(), parcelas);
                                }

                                // Request counter.
                                page++;

                                // Full page: fetch again from lastKey.
                                if (moreItems) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadInstallments();
                                        }
                                    });

                                } else {
                                    // Ordenação por Key
                                    Map orderedMap = new TreeMap(installmentsMap);
                                    // Finalizo a lista:
                                    String arquivo = "Parcelas.json";

                                    // Listed before writing.
                                    fileNames.add(arquivo);

                                    // A successful save resets paging for loadExpenses.
                                    if (saveJson(orderedMap, arquivo)) {

                                        page = 1;
                                        lastKey = null;
                                        installmentsMap = new HashMap();
                                        orderedMap = new HashMap();

                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                installmentsCheck.setChecked(true);
                                                installmentsCheck.setText("Parcelas (Concluído)");
                                                // Expenses are read next.
                                                loadExpenses();
                                            }
                                        });

                                    } else {

                                        // A failed write stops the run.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                showMessage("Não podemos continuar!",
                                                        "Não foi possível gravar o arquivo (" + arquivo + ") de backup no SDCARD, por favor entre em contao com o suporte.",
                                                        "Ok!");
                                            }
                                        });
                                    }
                                }
                            }
                        });
            }
        };

        // Thread only issues the query.
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Runs after loadEmailHistory: pages through Contratar/<uid> with pageSize into planOrdersMap,
     * writes Contratar.json and continues with loadGpOrders. Progress for this node is shown on
     * boletoOrdersCheck.
     */
    private void loadPlanOrders() {
        setProgress("Baixando lista dos Pedidos (Página " + page + ")");
        boletoOrdersCheck.setText("Compra Mobo B (Página " + page + ")");

        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

                DatabaseReference ref = databaseReference.getRef();
                // First page or resumed read, chosen by lastKey.
                Query query;
                if (lastKey == null) {
                    query = ref.child("Contratar")
                            .child(currentUser.getUid());
                } else {
                    query = ref.child("Contratar")
                            .child(currentUser.getUid())
                            .startAt(lastKey);
                }

                // pageSize + 1 orders per request.
                query.orderByKey()
                        .limitToFirst(pageSize + 1)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showMessage("Ops, um erro :(",
                                                "Ocorreu um erro ao tentar obter a lista dos Pedidos via Boleto:\n" + databaseError.getMessage(),
                                                "Ok!");
                                        setProgress("Erro ao tentar obter os dados de Compras B - Backup Cancelado.");
                                    }
                                });
                            }

                            @Override
                            public void onDataChange(DataSnapshot snapshot) {

                                // Obtenho a lista das chaves que vieram na página:
                                ArrayList keys = new ArrayList();
                                for (DataSnapshot ds : snapshot.getChildren()) {
                                    keys.add(ds.getKey());
                                }

                                // Verifico se tem mais páginas:
                                boolean moreItems = (keys.size() > pageSize);

                                // Se tem mais páginas:
                                if (moreItems) {
                                    // Later full pages drop the repeated first key.
                                    if (page > 1) {
                                        keys.remove(0);
                                    }
                                    // Start key of the next request.
                                    lastKey = (String) keys.get(keys.size() - 1);
                                }

                                // Each order is converted through Contratar_Plano and stored by
                                // key.
                                for (Object item : keys) {
                                    Contratar_Plano plano = snapshot.child(item.toString()).getValue(Contratar_Plano.class);
                                    planOrdersMap.put(item.toString(), plano);
                                }

                                // Incremented per reply.
                                page++;

                                // Full page: post loadPlanOrders again.
                                if (moreItems) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadPlanOrders();
                                        }
                                    });

                                } else {

                                    // Ordenação por Key
                                    Map orderedMap = new TreeMap(planOrdersMap);
                                    // Finalizo a lista:
                                    String arquivo = "Contratar.json";

                                    // Listed for the zip before saving.
                                    fileNames.add(arquivo);

                                    // Success resets paging for loadGpOrders.
                                    if (saveJson(orderedMap, arquivo)) {

                                        page = 1;
                                        lastKey = null;
                                        planOrdersMap = new HashMap();
                                        orderedMap = new HashMap();
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                boletoOrdersCheck.setChecked(true);
                                                boletoOrdersCheck.setText("Compra Mobo B (Concluído)");
                                                // Contratar_GP orders are read next.
                                                loadGpOrders();
                                            }
                                        });

                                    } else {

                                        // A write failure ends the chain.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                showMessage("Não podemos continuar!",
                                                        "Não foi possível gravar o arquivo (" + arquivo + ") de backup no SDCARD, por favor entre em contao com o suporte.",
                                                        "Ok!");
                                            }
                                        });
                                    }
                                }
                            }
                        });
            }
        };
        // Thread only issues the query.
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Runs after loadPlanOrders: pages through Contratar_GP/<uid> with pageSize into
     * googlePlayOrdersMap, writes Contratar_GP.json and continues with loadSalesDetails, the first
     * of the grouped loaders.
     */
    private void loadGpOrders() {

        setProgress("Baixando lista dos Pedidos GP (Página " + page + ")");
        gpOrdersCheck.setText("Compra Modo GP (Página " + page + ")");

        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

                DatabaseReference ref = databaseReference.getRef();

                // lastKey chooses the start of the read.
                Query query;
                if (lastKey == null) {
                    query = ref.child("Contratar_GP")
                            .child(currentUser.getUid());
                } else {
                    query = ref.child("Contratar_GP")
                            .child(currentUser.getUid())
                            .startAt(lastKey);
                }

                // pageSize + 1 orders per request.
                query.orderByKey()
                        .limitToFirst(pageSize + 1)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showMessage("Ops, um erro :(",
                                                "Ocorreu um erro ao tentar obter a lista dos Pedidos via GP:\n" + databaseError.getMessage(),
                                                "Ok!");
                                        setProgress("Erro ao obter a lista de Pedido GP - Backup Cancelado.");
                                    }
                                });
                            }

                            @Override
                            public void onDataChange(DataSnapshot snapshot) {

                                // Obtenho a lista das chaves que vieram na página:
                                ArrayList keys = new ArrayList();
                                for (DataSnapshot ds : snapshot.getChildren()) {
                                    keys.add(ds.getKey());
                                }

                                // Verifico se tem mais páginas:
                                boolean moreItems = (keys.size() > pageSize);

                                // Se tem mais páginas:
                                if (moreItems) {
                                    // Removes the key already stored by the previous full page.
                                    if (page > 1) {
                                        keys.remove(0);
                                    }
                                    // Next start point.
                                    lastKey = (String) keys.get(keys.size() - 1);
                                }

                                // Each order is converted through Contratar_GooglePlay and stored
                                // by key.
                                for (Object item : keys) {
                                    Contratar_GooglePlay googlePlay = snapshot.child(item.toString()).getValue(Contratar_GooglePlay.class);

                                    googlePlayOrdersMap.put(item.toString(), googlePlay);
                                }

                                // Request counter.
                                page++;

                                // Full page: repeat from lastKey.
                                if (moreItems) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadGpOrders();
                                        }
                                    });


                                } else {

                                    // Ordenação por Key
                                    Map orderedMap = new TreeMap(googlePlayOrdersMap);
                                    // Finalizo a lista:
                                    String arquivo = "Contratar_GP.json";

                                    // Listed before the write.
                                    fileNames.add(arquivo);

                                    // After saving, paging resets so loadSalesDetails pages its
                                    // groups from the start.
                                    if (saveJson(orderedMap, arquivo)) {

                                        page = 1;
                                        lastKey = null;
                                        googlePlayOrdersMap = new HashMap();
                                        orderedMap = new HashMap();

                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                gpOrdersCheck.setChecked(true);
                                                gpOrdersCheck.setText("Compra Modo GP (Concluído)");
                                                // Grouped loaders follow, using historyPageSize
                                                // instead of pageSize.
                                                loadSalesDetails();
                                            }
                                        });

                                    } else {

                                        // A write failure ends the chain.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                showMessage("Não podemos continuar!",
                                                        "Não foi possível gravar o arquivo (" + arquivo + ") de backup no SDCARD, por favor entre em contao com o suporte.",
                                                        "Ok!");
                                            }
                                        });
                                    }
                                }
                            }
                        });
            }
        };
        // Thread only issues the query.
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * First loader of the chain, called by showProgressAndLoadProfile: reads the whole
     * Usuarios/<uid> node in one request, writes its raw value to Usuarios.json and continues with
     * loadClients. It does not use or change page and lastKey.
     */
    private void loadProfile() {

        // Unlike the paged loaders, this step does not change its check box label when it starts.
        setProgress("Obtendo dados do Perfil...");

        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

                // No ordering or limit: the full profile node comes back in one snapshot.
                databaseReference.getRef().child("Usuarios")
                        .child(currentUser.getUid())
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                // A read error stops the run before any file is written.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        setProgress("Erro ao obter dados do Perfil...");
                                        showMessage("Ops, um erro :(",
                                                "Ocorreu um erro ao tentar obter o perfil do usuário:\n" + databaseError.getMessage(),
                                                "Ok!");
                                    }
                                });
                            }

                            @Override
                            public void onDataChange(DataSnapshot snapshot) {

                                String arquivo = "Usuarios.json";

                                // First name added to fileNames in a run, so it becomes the first
                                // entry of the zip.
                                fileNames.add(arquivo);

                                // getValue() without a class keeps the profile exactly as stored;
                                // an absent node gives null, written as null.
                                if (saveJson(snapshot.getValue(), arquivo)) {

                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            profileCheck.setChecked(true);
                                            profileCheck.setText("Meu Perfil (Concluído)");
                                            // Clients are read next, the first paged node.
                                            loadClients();
                                        }
                                    });

                                } else {

                                    // A failed write ends the run at its very first file.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            setProgress("Ocorreu um erro ao tentar salvar o arquivo (" + arquivo + ")");
                                            showMessage("Erro ao Salvar Arquivo",
                                                    "Ocorreu um erro ao tentar salvar o arquivo (" + arquivo + "). Não podemos continuar, entre em contato com o suporte!",
                                                    "Ok!");
                                        }
                                    });
                                }
                            }
                        });
            }
        };

        // Thread only registers the listener.
        Thread thread = new Thread(runnable);
        thread.start();

    }

    /**
     * Runs after loadClients: pages through Produtos/<uid> with pageSize into productsMap, writes
     * Produtos.json and continues with loadSales.
     */
    private void loadProducts() {

        setProgress("Baixando lista dos Produtos (Página " + page + ")");
        productsCheck.setText("Produtos (Página " + page + ")");

        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

                DatabaseReference ref = databaseReference.getRef();

                // First page when lastKey is null, otherwise resumed at the last stored product.
                Query query;
                if (lastKey == null) {
                    query = ref.child("Produtos")
                            .child(currentUser.getUid());
                } else {
                    query = ref.child("Produtos")
                            .child(currentUser.getUid())
                            .startAt(lastKey);
                }

                // pageSize + 1 products per request.
                query.orderByKey()
                        .limitToFirst(pageSize + 1)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showMessage("Ops, um erro :(",
                                                "Ocorreu um erro ao tentar obter a lista dos Produtos:\n" + databaseError.getMessage(),
                                                "Ok!");
                                        setProgress("Erro ao tentar obter a lista de Protudos - Backup Cancelado");
                                    }
                                });
                            }

                            @Override
                            public void onDataChange(DataSnapshot snapshot) {

                                // Obtenho a lista das chaves que vieram na página:
                                ArrayList keys = new ArrayList();
                                for (DataSnapshot ds : snapshot.getChildren()) {
                                    keys.add(ds.getKey());
                                }

                                // Verifico se tem mais páginas:
                                boolean moreItems = (keys.size() > pageSize);

                                // Se tem mais páginas:
                                if (moreItems) {
                                    // Drops the repeated first key on later full pages.
                                    if (page > 1) {
                                        keys.remove(0);
                                    }
                                    // Kept for the next startAt.
                                    lastKey = (String) keys.get(keys.size() - 1);
                                }

                                // Each product is converted through Produtos and stored by key.
                                for (Object item : keys) {
                                    Produtos produtos = snapshot.child(item.toString()).getValue(Produtos.class);

                                    productsMap.put(item.toString(), produtos);
                                }

                                // Incremented per reply.
                                page++;

                                // Full page: post loadProducts again.
                                if (moreItems) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadProducts();
                                        }
                                    });

                                } else {

                                    // Ordenação por Key
                                    Map orderedMap = new TreeMap(productsMap);
                                    // Finalizo a lista:
                                    String arquivo = "Produtos.json";

                                    // Listed for the zip before saving.
                                    fileNames.add(arquivo);

                                    // Success resets paging for loadSales.
                                    if (saveJson(orderedMap, arquivo)) {

                                        page = 1;
                                        lastKey = null;
                                        productsMap = new HashMap();
                                        orderedMap = new HashMap();

                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                productsCheck.setChecked(true);
                                                productsCheck.setText("Produtos (Concluído)");
                                                // Sales headers are read next.
                                                loadSales();
                                            }
                                        });

                                    } else {

                                        // A write failure ends the run.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                showMessage("Não podemos continuar!",
                                                        "Não foi possível gravar o arquivo de backup no SDCARD (" + arquivo + "), por favor entre em contao com o suporte.",
                                                        "Ok!");
                                            }
                                        });
                                    }
                                }
                            }
                        });
            }
        };

        // Thread used only to issue the query.
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Runs after loadPaymentMethods: pages through Regiao/<uid> with pageSize into regionsMap,
     * writes Regiao.json and continues with loadNotes.
     */
    private void loadRegions() {
        setProgress("Baixando lista das Regiões (Página " + page + ")");
        regionsCheck.setText("Regiões (Página " + page + ")");

        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

                DatabaseReference ref = databaseReference.getRef();
                // lastKey chooses between the first page and a resumed read.
                Query query;
                if (lastKey == null) {
                    query = ref.child("Regiao")
                            .child(currentUser.getUid());
                } else {
                    query = ref.child("Regiao")
                            .child(currentUser.getUid())
                            .startAt(lastKey);
                }

                // pageSize + 1 regions per request.
                query.orderByKey()
                        .limitToFirst(pageSize + 1)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showMessage("Ops, um erro :(",
                                                "Ocorreu um erro ao tentar obter a lista das Regiões:\n" + databaseError.getMessage(),
                                                "Ok!");
                                        setProgress("Erro ao obter a lista das Regiões - Backup Cancelado.");
                                    }
                                });
                            }

                            @Override
                            public void onDataChange(DataSnapshot snapshot) {

                                // Obtenho a lista das chaves que vieram na página:
                                ArrayList keys = new ArrayList();
                                for (DataSnapshot ds : snapshot.getChildren()) {
                                    keys.add(ds.getKey());
                                }

                                // Verifico se tem mais páginas:
                                boolean moreItems = (keys.size() > pageSize);

                                // Se tem mais páginas:
                                if (moreItems) {
                                    // Removes the key repeated from the previous full page.
                                    if (page > 1) {
                                        keys.remove(0);
                                    }
                                    // Start key of the next request.
                                    lastKey = (String) keys.get(keys.size() - 1);
                                }

                                // Each region is converted through Regioes and stored by key.
                                for (Object item : keys) {
                                    Regioes regiao = snapshot.child(item.toString()).getValue(Regioes.class);

                                    regionsMap.put(item.toString(), regiao);
                                }

                                // Request counter.
                                page++;

                                // Full page: request again from lastKey.
                                if (moreItems) {

                                    // Repetimos a leitura:
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadRegions();
                                        }
                                    });
                                } else {

                                    // Ordenação por Key
                                    Map orderedMap = new TreeMap(regionsMap);
                                    // Finalizo a lista:
                                    String arquivo = "Regiao.json";

                                    // Listed for the zip before the write.
                                    fileNames.add(arquivo);

                                    // Success resets paging for loadNotes.
                                    if (saveJson(orderedMap, arquivo)) {

                                        page = 1;
                                        lastKey = null;
                                        regionsMap = new HashMap();
                                        orderedMap = new HashMap();

                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                regionsCheck.setChecked(true);
                                                regionsCheck.setText("Regiões (Concluído)");
                                                // Notes are read next.
                                                loadNotes();
                                            }
                                        });

                                    } else {

                                        // A write failure ends the chain.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                showMessage("Não podemos continuar!",
                                                        "Não foi possível gravar o arquivo (" + arquivo + ") de backup no SDCARD, por favor entre em contao com o suporte.",
                                                        "Ok!");
                                            }
                                        });
                                    }
                                }
                            }
                        });

            }
        };
        // Thread only issues the query.
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Asks the system to show the BACKUP folder through an ACTION_VIEW intent with the
     * resource/folder type and a URI parsed from the folder's absolute path. Any exception, such
     * as no app handling the intent, shows a message telling the user to browse there manually.
     */
    public void openBackupFolder() {
        try {
            Uri selectedUri = Uri.parse(getExternalFilesDir("BACKUP").getAbsolutePath());

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The MIME type resource/folder is what tells receivers the data is a directory rather
            // than a file.
            intent.setDataAndType(selectedUri, "resource/folder");

            startActivity(intent);
        } catch (Exception e) {
            showMessage("Ops, um erro!",
                    "Ocorreu um erro ao tentar abrir o diretório para você. Você deve ir até o diretório manualmente utilizando seu gerenciador de arquivos",
                    "Ok!");
        }
    }

    /**
     * Shares the file at path through the system chooser as an ACTION_SEND intent carrying
     * subject, text and the file as EXTRA_STREAM. The file is exposed through FileProvider with
     * authority <package name>.provider; that provider must be declared and must cover the BACKUP
     * folder, or getUriForFile throws.
     */
    public void shareFile(String path, String subject, String text) {

        File file = new File(path);
        Uri uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file);

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
        emailIntent.putExtra(Intent.EXTRA_TEXT, text);

        // The chooser lets the user pick any app that accepts this send intent.
        startActivity(Intent.createChooser(emailIntent, "Selecione o Provedor de Email..."));
    }

    /**
     * Formats the current moment as day-month-year, with a two-digit day and month and a
     * four-digit year separated by hyphens, in the device's default time zone; used in the share
     * subject and text.
     */
    public String todayDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        Date resultdate = new Date(System.currentTimeMillis());

        return sdf.format(resultdate);
    }

    /**
     * Builds the screen and the reusable progress window, finds every step check box inside that
     * window, initializes Firebase, and wires the backup button to validate, reset state and call
     * startBackup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);

        // Evita que a tela desligue enquanto que a tela de backup está aberta:
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Activity layout with the two page-size fields and the backup button.
        setContentView(R.layout.activity_backup_json_novo);

        // Dialog Progress:
        progressDialog = new Dialog(BackupJsonNovo.this);
        // Configured once here and reused by every run; because its content view is set now, the
        // status text and check boxes below can be found in it before it is ever shown.
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setContentView(R.layout.custom_progresso_backup_json);
        // Not cancelable, so the window stays up for the whole chain and after an error.
        progressDialog.setCancelable(false);

        // Objetos:
        backupButton = (LinearLayout) findViewById(R.id.layBackupJson_Backup);
        minValueField = (EditText) findViewById(R.id.cpBackupJson_Minimo);
        maxValueField = (EditText) findViewById(R.id.cpBackupJson_Maximo);
        // Looked up in progressDialog, not in the activity layout.
        progressMessage = (TextView) progressDialog.findViewById(R.id.cpProgBkp_Procedimento);

        // Controle de campos
        profileCheck = (CheckBox) progressDialog.findViewById(R.id.chkProgBkp_Perfil);
        // Every step box belongs to progressDialog, so the boxes are visible only while that
        // window is showing.
        clientsCheck = (CheckBox) progressDialog.findViewById(R.id.chkProgBkp_Clientes);
        productsCheck = (CheckBox) progressDialog.findViewById(R.id.chkProgBkp_Produtos);
        salesCheck = (CheckBox) progressDialog.findViewById(R.id.chkProgBkp_Vendas);
        paymentsCheck = (CheckBox) progressDialog.findViewById(R.id.chkProgBkp_Pagamentos);
        installmentsCheck = (CheckBox) progressDialog.findViewById(R.id.chkProgBkp_Parcelas);
        expensesCheck = (CheckBox) progressDialog.findViewById(R.id.chkProgBkp_Despesas);
        suppliersCheck = (CheckBox) progressDialog.findViewById(R.id.chkProgBkp_Forn);
        budgetsCheck = (CheckBox) progressDialog.findViewById(R.id.chkProgBkp_Orcamentos);
        productCategoriesCheck = (CheckBox) progressDialog.findViewById(R.id.chkProgBkp_CategProd);
        expenseCategoriesCheck = (CheckBox) progressDialog.findViewById(R.id.chkProgBkp_CategDesp);
        employeesCheck = (CheckBox) progressDialog.findViewById(R.id.chkProgBkp_Func);
        brandsCheck = (CheckBox) progressDialog.findViewById(R.id.chkProgBkp_Marcas);
        sizesCheck = (CheckBox) progressDialog.findViewById(R.id.chkProgBkp_Tam);
        accountsPayableCheck = (CheckBox) progressDialog.findViewById(R.id.chkProgBkp_ContasPagar);
        paymentMethodsCheck = (CheckBox) progressDialog.findViewById(R.id.chkProgBkp_FrmPgto);
        regionsCheck = (CheckBox) progressDialog.findViewById(R.id.chkProgBkp_Regiao);
        notesCheck = (CheckBox) progressDialog.findViewById(R.id.chkProgBkp_Obs);
        chatCheck = (CheckBox) progressDialog.findViewById(R.id.chkProgBkp_Chat);
        conversationsCheck = (CheckBox) progressDialog.findViewById(R.id.chkProgBkp_Conversas);
        companyCheck = (CheckBox) progressDialog.findViewById(R.id.chkProgBkp_DadosEmp);
        emailChangeCheck = (CheckBox) progressDialog.findViewById(R.id.chkProgBkp_TrocaEmail);
        boletoOrdersCheck = (CheckBox) progressDialog.findViewById(R.id.chkProgBkp_CompBoleto);
        gpOrdersCheck = (CheckBox) progressDialog.findViewById(R.id.chkProgBkp_CompGP);
        salesDetailsCheck = (CheckBox) progressDialog.findViewById(R.id.chkProgBkp_DetVenda);
        budgetDetailsCheck = (CheckBox) progressDialog.findViewById(R.id.chkProgBkp_DetOrc);
        paymentHistoryCheck = (CheckBox) progressDialog.findViewById(R.id.chkProgBkp_HistBaixa);
        repositoryHistoryCheck = (CheckBox) progressDialog.findViewById(R.id.chkProgBkp_HistRep);
        unitsCheck = (CheckBox) progressDialog.findViewById(R.id.chkProgBkp_Unidade);

        // Inicializa o Firebase:
        initFirebase();

        // Eventos Click
        backupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing is reset when validation fails; the message from validateInputs is the
                // only effect.
                if (validateInputs()) {

                    // Clears what an earlier run may have left behind, including a run that
                    // stopped on an error partway through the chain.
                    fileNames.clear();
                    lastKey = null;
                    page = 1;
                    shared = false;
                    backupRecord = new Historico_Backup();
                    // Define os valores do tamanho da página:
                    historyPageSize = Integer.valueOf(minValueField.getText().toString().trim());
                    // The maximum field becomes pageSize for flat nodes, and the line above turns
                    // the minimum into historyPageSize for grouped nodes; with 100 and 1000 the
                    // reads use limitToFirst(101) and limitToFirst(1001).
                    pageSize = Integer.valueOf(maxValueField.getText().toString().trim());
                    // Taken at the click, so the recorded duration also includes writing the
                    // INICIADO record and building the zip.
                    startTime = Calendar.getInstance().getTime().getTime();
                    // Limpa as checagens do Progress
                    clearChecks();
                    // All later steps follow from startBackup's successful write.
                    startBackup();
                }
            }
        });
    }

    /**
     * Unregisters the connection listener so it stops firing once the activity is gone.
     */
    @Override
    protected void onDestroy() {
        // connectedQuery stays null when initFirebase found no user, because listenConnection
        // never ran.
        if (connectedQuery != null) {
            connectedQuery.removeEventListener(connectedListener);
            Log.i("AVISOS", "Backup Json Novo - Destruiu o listener Conexao");
        }
        super.onDestroy();
    }
}
