/*
 * Shows an employee's panel: after confirming a signed-in user it loads the employee's profile,
 * then reads the employee's record under the administrator's Func_Vinc node and shows only the
 * option layouts that record allows. Loading is chained: loadProfile starts a
 * PainelFuncionarioNovoProfileLoader on a worker thread, its ProfileListener fills the name fields
 * and calls loadAvailableFunctions, and that method's listener calls applyPermissions. The stored
 * query and listener pairs are detached on logout, on destroy, and on restart when no permissions
 * callback has arrived. Blocked or missing records open a non-cancelable dialog whose OK closes
 * the screen.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Funcionarios.CadastrarCategorias_Func;
import fenvovan.rodsoftware.br.com.fenvovan.Funcionarios.CadastrarFornecedores_Func;
import fenvovan.rodsoftware.br.com.fenvovan.Funcionarios.CadastrarProduto_Func;
import fenvovan.rodsoftware.br.com.fenvovan.Funcionarios.CadastrarUnidadeMedida_Func;
import fenvovan.rodsoftware.br.com.fenvovan.Funcionarios.Listar_Categoria_Func;
import fenvovan.rodsoftware.br.com.fenvovan.Funcionarios.Listar_Fornecedor_Func;
import fenvovan.rodsoftware.br.com.fenvovan.Funcionarios.Listar_Produtos_Func;
import fenvovan.rodsoftware.br.com.fenvovan.Funcionarios.Listar_Unidade_Medida_Func;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.FuncionariosNovo;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.PerfilFuncionariosNovo;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.FirebaseApp;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.appcheck.FirebaseAppCheck;

import rodsoftware.br.com.fenvovan.R;

public class PainelFuncionarioNovo extends AppCompatActivity {

    private FirebaseAuth auth;
    FirebaseDatabase database;
    DatabaseReference databaseRef;
    FirebaseUser user;
    TextView nameView;
    TextView nicknameView;
    TextView emailView;
    LinearLayout sellLayout;
    LinearLayout productsLayout;
    LinearLayout stockReportLayout;
    LinearLayout mySalesLayout;
    LinearLayout logoutLayout;
    LinearLayout listProductsLayout;
    LinearLayout supplierAddLayout;
    LinearLayout supplierListLayout;
    LinearLayout categoryAddLayout;
    LinearLayout categoryListLayout;
    LinearLayout unitAddLayout;
    LinearLayout unitListLayout;
    /**
     * Profile query and its listener; logout, onDestroy and onRestart detach them together,
     * checking only the listener for null before calling removeEventListener on the query.
     */
    Query profileRef;
    ValueEventListener profileListener;
    /**
     * Last profile handed over by ProfileListener, or an empty object when the profile node did
     * not exist.
     */
    PerfilFuncionariosNovo profile;
    /**
     * Set in loadAvailableFunctions to the path Func_Vinc/<admin uid>/<user uid>, together with
     * the listener attached to it.
     */
    Query permissionsQuery;
    ValueEventListener functionsListener;
    /**
     * Replaced with a new empty object at the start of each permissions data callback, so it stays
     * null only until the first one arrives; onRestart uses that to decide whether to reload.
     */
    FuncionariosNovo permissions;

    /**
     * Initializes Firebase and installs the Play Integrity App Check provider before the database
     * and auth instances are fetched, so the provider is in place before any database request is
     * made.
     */
    private void initFirebase() {
        FirebaseApp.initializeApp(PainelFuncionarioNovo.this);
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());
        database = FirebaseDatabase.getInstance();
        databaseRef = database.getReference();
        auth = FirebaseAuth.getInstance();
        user = auth.getCurrentUser();
        // Without a signed-in user no uid exists for the Func_Vinc path, so the user is sent to
        // Login and this activity finishes; otherwise the chained profile load starts.
        if (user == null) {
            Toast.makeText(getApplicationContext(), "Faça login primeiro", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(getApplicationContext(), Login.class);
            startActivity(intent);
            finish();
        } else {
            loadProfile();
        }
    }

    /**
     * Maps each flag of the employee record to VISIBLE or GONE on its option layouts, setting each
     * layout either way so a later change to the record can also hide options again. The product
     * list shows when any of selling, product registration or stock report is allowed; for example
     * a record with only aut_rep_est true shows the stock report and product list and hides all
     * the others.
     */
    private void applyPermissions(FuncionariosNovo permissions) {
        if (permissions.isAut_vender()) {
            sellLayout.setVisibility(View.VISIBLE);
            mySalesLayout.setVisibility(View.VISIBLE);
        } else {
            sellLayout.setVisibility(View.GONE);
            mySalesLayout.setVisibility(View.GONE);
        }
        if (permissions.isAut_cad_prod()) {
            productsLayout.setVisibility(View.VISIBLE);
        } else {
            productsLayout.setVisibility(View.GONE);
        }
        if (permissions.isAut_rep_est() || permissions.isAut_cad_prod() || permissions.isAut_vender()) {
            listProductsLayout.setVisibility(View.VISIBLE);
        } else {
            listProductsLayout.setVisibility(View.GONE);
        }
        if (permissions.isAut_rep_est()) {
            stockReportLayout.setVisibility(View.VISIBLE);
        } else {
            stockReportLayout.setVisibility(View.GONE);
        }
        if (permissions.isAut_cad_forn()) {
            supplierAddLayout.setVisibility(View.VISIBLE);
            supplierListLayout.setVisibility(View.VISIBLE);
        } else {
            supplierAddLayout.setVisibility(View.GONE);
            supplierListLayout.setVisibility(View.GONE);
        }
        if (permissions.isAut_cad_categ()) {
            categoryAddLayout.setVisibility(View.VISIBLE);
            categoryListLayout.setVisibility(View.VISIBLE);
        } else {
            categoryAddLayout.setVisibility(View.GONE);
            categoryListLayout.setVisibility(View.GONE);
        }
        if (permissions.isAut_cad_unid()) {
            unitAddLayout.setVisibility(View.VISIBLE);
            unitListLayout.setVisibility(View.VISIBLE);
        } else {
            unitAddLayout.setVisibility(View.GONE);
            unitListLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a progress dialog and hands it, together with this panel, to a
     * PainelFuncionarioNovoProfileLoader run on a new thread; ProfileListener dismisses that
     * dialog when the profile read ends.
     */
    private void loadProfile() {
        final ProgressDialog dialog = ProgressDialog.show(PainelFuncionarioNovo.this, "Aguarde...",
                "Carregando seu perfil inicial...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        // Overrides the cancelable flag passed to show, so the back key cannot close the dialog
        // while the profile loads.
        dialog.setCancelable(false);
        dialog.show();
        // bloqueando a tela
        final Handler showMessageloadPerfil = new Handler();
        // RODAR EM THREAD
        PainelFuncionarioNovoProfileLoader loader = new PainelFuncionarioNovoProfileLoader(PainelFuncionarioNovo.this, dialog);
        new Thread(loader).start();
    }

    /**
     * The work runs on a worker thread, and UI work is posted through a Handler created on the
     * calling thread, which is the main thread when ProfileListener calls this from its Firebase
     * callback.
     */
    final void loadAvailableFunctions(final PerfilFuncionariosNovo perfil) {
        final ProgressDialog dialog = ProgressDialog.show(PainelFuncionarioNovo.this, "Aguarde...",
                "Carregando funções disponíveis...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();
        // bloqueando a tela
        final Handler showMessageloadfunctions = new Handler();
        // RODAR EM THREAD
        Runnable run = new Runnable() {
            @Override
            public void run() {
                // Without an administrator id no Func_Vinc path can be built, so the blocked
                // dialog and a warning are posted to the UI thread and no listener is attached,
                // which leaves permissions null.
                if (perfil.getUid_adm() == null) {
                    showMessageloadfunctions.post(new Runnable() {
                        @Override
                        public void run() {
                            showBlockedDialog();
                            showMessage("Sem dados...", "Não foi possível localizar o seu perfil dentro do painel do seu administrador.", "Ok");
                            dialog.dismiss();
                        }
                    });
                    return;
                }
                // The employee's record sits under the administrator's id and then the employee's
                // own uid.
                permissionsQuery = databaseRef.getRoot().child("Func_Vinc").child(perfil.getUid_adm()).child(user.getUid());
                // montando a listagem de funções sobre os perfis obtidos
                functionsListener = permissionsQuery.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        showMessage("Ops, um erro :(", "Ocorreu um erro ao obter os dados de perfil:\n\n" + databaseError.getMessage(), "Ok!");
                        dialog.dismiss();
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Assigned before the existence check, so any data callback marks
                        // permissions as loaded for onRestart; the record itself goes straight to
                        // applyPermissions and is not stored in this field.
                        permissions = new FuncionariosNovo();
                        if (dataSnapshot.exists()) {
                            FuncionariosNovo funcionario = dataSnapshot.getValue(FuncionariosNovo.class);
                            // verificando se este perfil está bloqueado
                            if (!funcionario.isStatus()) {
                                // A false status marks the employee as blocked; the blocked dialog
                                // is posted, but the permissions are still applied behind it.
                                showMessageloadfunctions.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Algum método a ser executado na thread UI
                                        showBlockedDialog();
                                    }
                                });
                            }
                            applyPermissions(funcionario);
                        } else {
                            // No record for this employee under the administrator: nothing is
                            // applied, so every option layout stays hidden.
                            showMessageloadfunctions.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Algum método a ser executado na thread UI
                                    showBlockedDialog();
                                    showMessage("Sem dados...", "Não foi possível localizar o seu perfil dentro do painel do seu administrador.", "Ok");
                                }
                            });
                        }
                        // The progress dialog closes on each data callback, while any posted
                        // dialogs appear afterwards on the UI thread.
                        dialog.dismiss();
                    }
                });
            }
        };
        // Roda run de forma assíncrona com uma thread
        new Thread(run).start();
    }

    /**
     * The work runs on a separate thread, so the 3-second pause does not freeze the screen while
     * the progress dialog shows. The stored query and listener pairs are passed to removeEventListener before the
     * account call.
     */
    private void logout() {
        final ProgressDialog dialog = ProgressDialog.show(PainelFuncionarioNovo.this, "Aguarde...",
                "Desconectando sua conta, aguarde...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();
        final Handler handler = new Handler();
        // aguardar 3 segundos
        Runnable run = new Runnable() {
            @Override
            public void run() {
                if (profileListener != null) {
                    profileRef.removeEventListener(profileListener);
                }
                if (functionsListener != null) {
                    permissionsQuery.removeEventListener(functionsListener);
                }
                // desconectando o usuário
                try {
                    // The pause comes after the listeners are detached; if it is interrupted, the
                    // catch only logs, so sign-out, dismissal and finish are all skipped and the
                    // progress dialog stays open.
                    Thread.sleep(3000);
                    auth.signOut();
                    dialog.dismiss();
                    finish();
                } catch (Exception error) {
                    Log.i("AVISOS", "Erro ao aguardar a desconexão do usuário:\n" + error.getMessage().toString());
                }
            }
        };
        new Thread(run).start();
    }

    /**
     * Opens the non-cancelable blocked notice from custom_func_bloqueado; its OK layout finishes
     * the activity, so the only way past it is leaving the panel. It builds views, so callers on
     * worker threads post it through a Handler.
     */
    private void showBlockedDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_func_bloqueado);
        dialog.setCancelable(false);
        dialog.show();
        LinearLayout layoutOK = (LinearLayout) dialog.findViewById(R.id.layFuncBloq_Ok);
        layoutOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Generic notice dialog: fills the title, message and button text of custom_msg_aviso and
     * closes on OK without ending the activity; ProfileListener and the database callbacks use it
     * for errors and missing data.
     */
    final void showMessage(String titulo, String msg, String textButton) {
        final Dialog dialog = new Dialog(PainelFuncionarioNovo.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);
        dialog.show();
        LinearLayout layoutOk = (LinearLayout) dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView campoTitulo = (TextView) dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView campoMsg = (TextView) dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView campoButton = (TextView) dialog.findViewById(R.id.campoMsgAviso_MsgButton);
        campoTitulo.setText(titulo);
        campoMsg.setText(msg);
        campoButton.setText(textButton);
        layoutOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Binds the views and hides every option layout before initFirebase, so no option is usable
     * until permissions arrive and the chained callbacks find their views already assigned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_painel_funcionario_novo);
        nameView = (TextView) findViewById(R.id.cpPainFunc_Nome);
        nicknameView = (TextView) findViewById(R.id.cpPainFunc_Apelido);
        emailView = (TextView) findViewById(R.id.cpPainFunc_Email);
        sellLayout = (LinearLayout) findViewById(R.id.layOpFun_Vender);
        sellLayout.setVisibility(View.GONE);
        productsLayout = (LinearLayout) findViewById(R.id.layOpFun_Produtos);
        productsLayout.setVisibility(View.GONE);
        stockReportLayout = (LinearLayout) findViewById(R.id.layOpFun_RepEst);
        stockReportLayout.setVisibility(View.GONE);
        mySalesLayout = (LinearLayout) findViewById(R.id.layOpFun_MinhasVendas);
        mySalesLayout.setVisibility(View.GONE);
        listProductsLayout = (LinearLayout) findViewById(R.id.layOpFun_ListProd);
        listProductsLayout.setVisibility(View.GONE);
        supplierAddLayout = (LinearLayout) findViewById(R.id.layOpFun_CadForn);
        supplierAddLayout.setVisibility(View.GONE);
        supplierListLayout = (LinearLayout) findViewById(R.id.layOpFun_ListForn);
        supplierListLayout.setVisibility(View.GONE);
        categoryAddLayout = (LinearLayout) findViewById(R.id.layOpFun_CategProd);
        categoryAddLayout.setVisibility(View.GONE);
        categoryListLayout = (LinearLayout) findViewById(R.id.layOpFun_ListCateg);
        categoryListLayout.setVisibility(View.GONE);
        unitAddLayout = (LinearLayout) findViewById(R.id.layOpFun_UnidMed);
        unitAddLayout.setVisibility(View.GONE);
        unitListLayout = (LinearLayout) findViewById(R.id.layOpFun_ListUnidMed);
        unitListLayout.setVisibility(View.GONE);
        logoutLayout = (LinearLayout) findViewById(R.id.layOpFun_Sair);
        // Runs after the views are bound because the profile and permission callbacks write to the
        // name fields and option layouts; when there is no user it finishes the activity, but the
        // click listeners below are still attached.
        initFirebase();
        logoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
        // Each option opens its own screen, and it can only be tapped once applyPermissions has
        // made it visible.
        productsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), CadastrarProduto_Func.class);
                startActivity(intent);
            }
        });
        listProductsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Listar_Produtos_Func.class);
                startActivity(intent);
            }
        });
        supplierAddLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), CadastrarFornecedores_Func.class);
                startActivity(intent);
            }
        });
        supplierListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Listar_Fornecedor_Func.class);
                startActivity(intent);
            }
        });
        categoryAddLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), CadastrarCategorias_Func.class);
                startActivity(intent);
            }
        });
        categoryListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Listar_Categoria_Func.class);
                startActivity(intent);
            }
        });
        unitAddLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), CadastrarUnidadeMedida_Func.class);
                startActivity(intent);
            }
        });
        unitListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Listar_Unidade_Medida_Func.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Detaches the profile and permission listeners so later database changes no longer call into
     * this finished activity's views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (profileListener != null) {
            profileRef.removeEventListener(profileListener);
        }
        if (functionsListener != null) {
            permissionsQuery.removeEventListener(functionsListener);
        }
    }

    /**
     * Reloads only when no permissions callback ever arrived, such as after a cancelled read or a
     * missing administrator id; the old listeners are detached first so the reload does not leave
     * two attached.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (permissions == null) {
            if (functionsListener != null) {
                permissionsQuery.removeEventListener(functionsListener);
            }
            if (profileListener != null) {
                profileRef.removeEventListener(profileListener);
            }
            loadProfile();
        }
    }
}
