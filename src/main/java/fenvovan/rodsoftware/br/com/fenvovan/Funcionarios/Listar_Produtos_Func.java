/*
 * Lists the products of the employee's administrator from Firebase Realtime Database, filters them
 * by typed or scanned text, and lets permitted employees edit or delete them. On creation the
 * activity checks the signed-in user, then loads the employee profile, whose administrator id keys
 * both the live product listener and the employee's permission record. Every product change
 * refills the shared products list and reruns the current search on a background
 * ProductSearchTask, whose ShowResultsTask then rebinds the ListView on the UI thread and restores
 * the saved scroll position. The permission flags on the loaded employee record decide whether the
 * add button, the item options dialog and the restock button appear.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Funcionarios;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.FirebaseApp;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import app.adapter.ProdutoSimplesAdapter;

import fenvovan.rodsoftware.br.com.fenvovan.Login;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.FuncionariosNovo;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.PerfilFuncionariosNovo;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import java.util.ArrayList;
import java.util.List;

import rodsoftware.br.com.fenvovan.R;

public class Listar_Produtos_Func extends AppCompatActivity {
    //Construção
    EditText searchField;
    /**
     * searchIcon reruns the search with the field's current text; barcodeIcon launches an external
     * scanner whose result comes back through onActivityResult.
     */
    ImageView searchIcon, barcodeIcon;
    ListView productList;
    TextView countText;
    /**
     * Shown or hidden by updateAddNewVisibility once the employee's permission record has loaded.
     */
    LinearLayout addNewLayout;

    //Banco de dados
    FirebaseDatabase database;
    DatabaseReference databaseRef;
    /**
     * Query and listener are kept together so onDestroy can detach the persistent product
     * listener; both stay null until loadProducts runs.
     */
    Query productsQuery;
    ValueEventListener productsListener;
    private FirebaseAuth auth;
    /**
     * Set in checkLogin; its uid keys both the profile read and the permission read, so those
     * reads depend on checkLogin having found a signed-in user.
     */
    private FirebaseUser currentUser;
    /**
     * Scroll state of the list, saved before each refill and each search and restored after
     * showProducts sets the new adapter, so refreshes keep the user's position.
     */
    Parcelable listState;

    //Dados
    PerfilFuncionariosNovo employeeProfile = new PerfilFuncionariosNovo();
    /**
     * Replaced by the permission record from Func_Vinc; until then this default instance answers
     * the isAut_cad_prod and isAut_rep_est checks.
     */
    FuncionariosNovo employee = new FuncionariosNovo();
    /**
     * Raw list of Produtos rebuilt from scratch on every onDataChange; ProductSearchTask copies it
     * before filtering on its own thread.
     */
    List products = new ArrayList();

    /**
     * When isAut_cad_prod is true, addNewLayout is shown. When it is false, addNewLayout is
     * hidden.
     */
    private void updateAddNewVisibility (FuncionariosNovo func) {
        if (func.isAut_cad_prod()) {addNewLayout.setVisibility(View.VISIBLE);}
        else {addNewLayout.setVisibility(View.GONE);}
    }

    /**
     * Initializes Firebase and installs the Play Integrity App Check provider before taking the
     * database reference, then either sends a user who is not signed in to Login and finishes, or
     * starts the profile, products and permissions chain through loadEmployeeProfile.
     */
    private void checkLogin () {
        //Conecta banco de dados
        FirebaseApp.initializeApp(this);
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());
        database = FirebaseDatabase.getInstance();
        databaseRef = database.getReference();

        //Verifica se tem usuário logado
        auth = FirebaseAuth.getInstance();
        currentUser = auth.getCurrentUser();

        if (currentUser == null) {
            Toast.makeText(getApplicationContext(), "Faça login primeiro", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getApplicationContext(), Login.class));
            // Finishing removes this activity from the back stack, so leaving Login does not
            // return to a list with no user.
            finish();
        }
        else {
            //Carrega dados do funcionário
            loadEmployeeProfile();
        }
    }

    /**
     * Builds a platform AlertDialog whose buttons depend on type: 1 gives one button that finishes
     * the activity, 2 gives one button that only closes the dialog plus one that opens the store
     * page for a scanner app; any other type shows no buttons.
     */
    private void showAlert (String title, String mensage, int type, String buttonText, String buttonText2) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(title);
        dialog.setMessage(mensage);

        if (type == 1) {
            dialog.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }

        if (type == 2) {
            dialog.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            dialog.setNegativeButton(buttonText2, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.srowen.bs.android.simple"));
                    startActivity(intent);
                }
            });
        }

        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.create().show();
    }

    /**
     * Called from onDataChange on the UI thread and from ProductSearchTask on its worker thread;
     * both write the same listState field.
     */
    final void saveScrollState (ListView listView) {listState = listView.onSaveInstanceState();}

    /**
     * Splits the search text on single spaces and returns true as soon as ref contains any word in
     * all upper or all lower case; otherwise the comparison is case-sensitive. Example: ref "ARROZ
     * TIPO 1" with search "Arroz feijao" tests "ARROZ", finds it and returns true, while ref
     * "Arroz" would match neither "ARROZ" nor "arroz".
     */
    final boolean matchesSearch (String ref, String searchText) {
        boolean isMatching = false;

        //Quebra o texto pesquisado..
        String[] value = searchText.split(" ");

        //Percorre o vetor
        for (int i = 0; i<value.length; i++) {
            //Compara a referência com o item pesquisado..
            if (ref.contains(value[i].toUpperCase())||ref.contains(value[i].toLowerCase())) {
                isMatching = true;
                break;
            }
        }

        //Retorna true ou false...
        return isMatching;
    }

    /**
     * Skips restoring when no state has been saved yet.
     */
    private void restoreScrollState (ListView listView) {if (listState!=null) listView.onRestoreInstanceState(listState);}

    /**
     * Attaches a persistent value listener to Produtos/<administrator uid>, ordered by the produto
     * child, from a worker thread; the listener fires once with current data and again after every
     * change, including this activity's own deletions. It reads employeeProfile.getUid_adm(), so
     * it must run after the profile has loaded.
     */
    private void loadProducts () {
        //Define janela de progresso
        final ProgressDialog dialog = ProgressDialog.show(this,"Aguarde...","Listando os Produtos...",false,true);
        dialog.setIcon(R.mipmap.ic_launcher);
        // The dialog can only be closed by code, so both callbacks below dismiss it.
        dialog.setCancelable(false);
        dialog.show();

        //Define thread
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                //Recuperar produtos do banco
                productsQuery = databaseRef.
                        getRoot().
                        child("Produtos").
                        child(employeeProfile.getUid_adm()).
                        orderByChild("produto");
                // The returned listener is stored beside the query for removal in onDestroy.
                productsListener = productsQuery
                        .addValueEventListener(new ValueEventListener() {
                               @Override
                               public void onCancelled(DatabaseError error) {
                                   showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao tentar procurar os produtos: \n\n" + error.getMessage(), "Ok, vou tentar novamente!");
                                   dialog.dismiss();
                               }

                               @Override
                               public void onDataChange(DataSnapshot snapshot) {
                                   //Limpa a lista de produtos
                                   products.clear();

                                   //Salva estado da lista (scroll)
                                   saveScrollState(productList);

                                   // Clearing happens before the existence check, so an empty or
                                   // removed node yields an empty list and the count shows zero.
                                   if (snapshot.exists()) {
                                       // Each child is mapped to Produtos, in the order set by
                                       // orderByChild on produto.
                                       for (DataSnapshot data : snapshot.getChildren()) {
                                           //Adiciona produtos a lista para exibir..
                                           products.add(data.getValue(Produtos.class));
                                       }
                                   }

                                   //Exibe produtos
                                   searchProducts(searchField.getText().toString());

                                   // The search rerun opens its own progress dialog, so this one
                                   // closes right away.
                                   if (dialog!=null) {
                                       dialog.dismiss();
                                   }
                               }

                           }
                        );
            }
        };
        new Thread(runnable).start();
    }

    /**
     * Removes the product's node under the administrator's Produtos entry; the live listener from
     * loadProducts then refreshes the list, so nothing here touches products or the adapter.
     * Success or failure is reported in a message dialog.
     */
    private void deleteProduct (Produtos product) {
        //Define janela de progresso
        final ProgressDialog dialog = ProgressDialog.show(this,"Aguarde...","Listando os Produtos...",false,true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        //Define thread
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                //Remove o produto do banco
                databaseRef.getRoot().
                        child("Produtos").
                        child(employeeProfile.getUid_adm()).
                        child(product.getUid()).
                        removeValue().
                        addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(Task task) {
                                if (task.isSuccessful()) {
                                    showMessageDialog("Sucesso!","O produto foi excluído com sucesso!","Ok, obrigado!");
                                    dialog.dismiss();
                                }
                                else {
                                    dialog.dismiss();
                                    // On failure the task exception's message is appended to the
                                    // error text.
                                    showMessageDialog("Ops, um erro :(",
                                                "Ocorreu um erro ao tentar excluir o produto selecionado:\n\n" + task.getException().getMessage().toString(),
                                                "Ok, vou tentar novamente");
                                }
                            }
                        });
            }
        };
        new Thread(runnable).start();
    }

    /**
     * Reads Func_Vinc/<administrator uid>/<user uid> once; when present the record replaces
     * employee and drives the add-new button, otherwise employee keeps its previous value and a
     * message says the permissions could not be obtained.
     */
    private void loadEmployeePermissions () {
        //Define janela de progresso
        final ProgressDialog dialog = ProgressDialog.show(this,"Aguarde...","Obtendo seu perfil de funcionário...",false,true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        //Define thread
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                //Recupera dados do funcionário (permissões)
                databaseRef.getRoot().
                        child("Func_Vinc").
                        child(employeeProfile.getUid_adm()).
                        child(currentUser.getUid()).
                        addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onCancelled(DatabaseError error) {
                                showMessageDialog("Ops, um erro :(","Ocorreu um erro ao obter o seu perfil de funcionário, vinculado ao seu Administrador:\n\n" + error.getMessage(),"Ok, vou tentar novamente.");
                                dialog.dismiss();
                            }

                            @Override
                            public void onDataChange(DataSnapshot snapshot) {
                                if (snapshot.exists()) {employee = snapshot.getValue(FuncionariosNovo.class);updateAddNewVisibility(employee);}
                                else {showMessageDialog("Sem perfil...","Não foi possível obter as suas funções disponíveis.","Ok!");}
                                dialog.dismiss();
                            }
                        });
            }
        };
        new Thread(runnable).start();
    }

    /**
     * Reads Perfil_Funcionario/<user uid> once. When found, the profile is stored and loadProducts
     * starts; found or not, the dialog closes and loadEmployeePermissions runs next, while a
     * cancelled read stops the chain. Both later loads take the administrator uid from this
     * profile.
     */
    private void loadEmployeeProfile () {
        //Define janela de progresso
        final ProgressDialog dialog = ProgressDialog.show(this,"Aguarde...","Obtendo seu perfil de funcionário...",false,true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        //Define thread
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                //Recupera dados do funcionário
                databaseRef.getRoot().
                        child("Perfil_Funcionario").
                        child(currentUser.getUid()).
                        addListenerForSingleValueEvent( new ValueEventListener( ) {
                            @Override
                            public void onCancelled(DatabaseError error) {
                                showMessageDialog("Ops, um erro :(",
                                            "Ocorreu um erro ao obter o meu perfil de funcionário.",
                                            "Ok, vou tentar novamente.");
                                dialog.dismiss();
                            }

                            @Override
                            public void onDataChange(DataSnapshot snapshot) {
                                if (snapshot.exists()) {
                                    //Obtem dados do perfil do funcionário
                                    employeeProfile = snapshot.getValue(PerfilFuncionariosNovo.class);

                                    //Carrea produtos (funcionário já está logado...)
                                    loadProducts();
                                }
                                else {
                                    showMessageDialog("Sem perfil...","Desculpe mais não foi possível encontrar o seu perfil de funcionário. Não será possível continuar.","Ok!");
                                }

                                //Fecha janela e carrega permissões do funcionário..
                                dialog.dismiss();
                                // Starts after loadProducts has been started, so the product and
                                // permission reads run side by side and either may finish first;
                                // taps made before permissions arrive use the default employee.
                                loadEmployeePermissions();
                            }
                        });
            }
        };
        new Thread(runnable).start();
    }

    /**
     * Shows a blocking progress dialog, hands the text, a Handler and that dialog to
     * ProductSearchTask and runs it on a new thread; ShowResultsTask later binds the results and
     * closes the dialog. The Handler is created on the calling thread, the UI thread here, so the
     * results are posted back to that thread's looper.
     */
    private void searchProducts (String searchBy) {
        //Define janela de progresso
        final ProgressDialog dialog = ProgressDialog.show(this,"Aguarde...","Listando os Produtos...",false,true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        //Define thread
        Handler handler = new Handler();

        //Define a tarefa
        ProductSearchTask task = new ProductSearchTask (this, searchBy, handler, dialog);

        //Executar..
        Thread thread = new Thread(task);
        thread.start();
    }

    /**
     * Custom yes/no dialog for deleting prod: No only closes it, while Yes closes it and the
     * options dialog passed as dialog before calling deleteProduct, so no stale options stay on
     * screen.
     */
    private void showConfirmDialog (String titleText, String msgText, String buttonText1, String buttonText2, Produtos prod, Dialog dialog) {
        //Janela
        Dialog md = new Dialog(this);
        md.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the custom layout draw the visible background
        // itself.
        md.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        md.setContentView(R.layout.custom_msg_sim_nao);
        // Not cancelable, so it closes only through its buttons.
        md.setCancelable(false);

        //Objetos
        LinearLayout botaoNao = (LinearLayout) md.findViewById(R.id.layoutMsgSimNao_Nao);
        LinearLayout botaoSim = (LinearLayout) md.findViewById(R.id.layoutMsgSimNao_Sim);
        TextView titulo = (TextView) md.findViewById(R.id.campoMsgSimNao_Titulo);
        TextView msg = (TextView) md.findViewById(R.id.campoMsgSimNao_Msg);
        TextView bSim = (TextView) md.findViewById(R.id.campoMsgSimNao_Sim);
        TextView bNao = (TextView) md.findViewById(R.id.campoMsgSimNao_Nao);

        //Seta configurações
        titulo.setText(titleText);
        msg.setText(msgText);
        bSim.setText(buttonText1);
        bNao.setText(buttonText2);

        //Ações do Click
        botaoNao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                md.dismiss();
            }
        });
        botaoSim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                md.dismiss();
                dialog.dismiss();
                deleteProduct(prod);
            }
        });

        //Exibe
        md.show();
    }

    /**
     * Single-button notice built from the custom_msg_aviso layout, used here for success, error
     * and permission messages; like the confirm dialog it closes only through its button.
     */
    private void showMessageDialog (String title, String text, String buttonText) {
        //Cria dialog
        Dialog md = new Dialog(this);
        md.requestWindowFeature(Window.FEATURE_NO_TITLE);
        md.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        md.setContentView(R.layout.custom_msg_aviso);
        md.setCancelable(false);

        //Objetos
        LinearLayout botaoOk = (LinearLayout) md.findViewById(R.id.layoutMsgAviso_OK);
        TextView msg = (TextView) md.findViewById(R.id.campoMsgAviso_Msg);
        TextView titulo = (TextView) md.findViewById(R.id.campoMsgAviso_Titulo);
        TextView ok = (TextView) md.findViewById(R.id.campoMsgAviso_MsgButton);

        titulo.setText(title);
        msg.setText(text);
        ok.setText(buttonText);

        //Ações do Click
        botaoOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                md.dismiss();
            }
        });

        md.show();
    }

    /**
     * Cancelable options dialog for one product: edit opens CadastrarProduto_Func with the product
     * uid as UID_Produto, delete goes through showConfirmDialog, and restock appears only when
     * employee allows it, its click showing a toast.
     */
    private void showProductOptions (final Produtos product) {
        //Cria dialog
        final Dialog md = new Dialog(this);
        md.requestWindowFeature(Window.FEATURE_NO_TITLE);
        md.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        md.setContentView(R.layout.custom_op_prod_func);
        md.setCancelable(true);

        //Objetos
        md.show();
        final LinearLayout layBtEdit = (LinearLayout) md.findViewById(R.id.layOpProd_Edit);
        final LinearLayout layBtDelet = (LinearLayout) md.findViewById(R.id.layOpProd_Delet);
        final LinearLayout layBtRepEst = (LinearLayout) md.findViewById(R.id.layOpProd_RepEst);

        // Checked against the employee record current when the dialog opens, so a permission
        // record that loads later takes effect on the next tap.
        if (employee.isAut_rep_est()) {layBtRepEst.setVisibility(View.VISIBLE);}
        else {layBtRepEst.setVisibility(View.GONE);}

        //Ações de click
        layBtEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Abrir tela de edição do produto..
                Intent abrirEdit = new Intent(getApplicationContext(), CadastrarProduto_Func.class);
                Bundle parametros = new Bundle();
                parametros.putString("UID_Produto", product.getUid());
                abrirEdit.putExtras(parametros);
                startActivity(abrirEdit);
                md.dismiss();
            }
        });

        layBtDelet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog("Confirma a exclusão?","Você realmente deseja excluir o produto selecionado?\n\n" + product.getProduto(),"Sim, pode excluir!","Não",product,md);
            }
        });

        layBtRepEst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "REPOR ESTOQUE", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Binds the given list through a new ProdutoSimplesAdapter, installs the tap handler, updates
     * the count and restores the scroll position saved before the search; ShowResultsTask calls it
     * with the filtered list, not the full products list.
     */
    public void showProducts (List products) {
        ProdutoSimplesAdapter adapter = new ProdutoSimplesAdapter(this, products);
        productList.setAdapter(adapter);

        //EDITAR PRODUTO
        productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Produtos produto = new Produtos();
                // The tapped item comes from the adapter; isAut_cad_prod on employee then chooses
                // between the options dialog and the view-only message.
                produto = (Produtos) parent.getItemAtPosition(position);

                //Verifica se o funcionário possui permissão para editar informações de produtos vinculados a seu administrador...
                if (employee.isAut_cad_prod()) {showProductOptions(produto);}
                else {
                    showMessageDialog("Sem permissão...","Você pode apenas visualizar os produtos, você não pode editar suas informações.\n\nPara mais opções entre em contato com seu administrador para habilitar esta função para você.","Ok!");
                }
            }
        });
        // Counts the filtered list: with the search "arroz" over ten products of which three
        // match, it shows "Itens listados: 3".
        countText.setText("Itens listados: " + products.size());
        restoreScrollState(productList);
    }

    /**
     * Request code 0 is the one the barcode icon uses; a successful scan's SCAN_RESULT text goes
     * into the search field and is searched at once, so later database refreshes also filter by
     * it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                String contents = intent.getStringExtra("SCAN_RESULT");
                searchField.setText(contents);
                searchProducts(contents);

            }
        }
    }

    /**
     * Binds the views, keeps the keyboard hidden on entry, starts the login check and loading
     * chain, then wires the search and barcode icons.
     */
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        //Esconder barra de tarefas
        getSupportActionBar().hide();

        //Configurações padrão
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listar_produtos);

        //Criar objetos da tela...
        searchField = (EditText) findViewById(R.id.campoPesProd_Edit);
        searchIcon = (ImageView) findViewById(R.id.imgPesProd_Lupa);
        barcodeIcon = (ImageView) findViewById(R.id.imgPesProd_CodBar);
        productList = (ListView) findViewById(R.id.listPesProd_Lista);
        countText = (TextView) findViewById(R.id.campoPesProd_Qtd);
        addNewLayout = (LinearLayout) findViewById(R.id.layoutPesProd_AddNew);

        //Mantém o teclado oculto ao abrir a tela...
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //Verifica se já está logado..
        checkLogin();

        //Ações de click
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchProducts(searchField.getText().toString());
            }
        });

        barcodeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Ler código...
                try {
                    // startActivityForResult throws when no installed app handles the scan action,
                    // and the catch turns that into the install prompt (showAlert type 2).
                    Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                    startActivityForResult(intent, 0);

                }
                catch (Exception e) {
                    //Abrir popup para instalar o app leitor zxing
                    showAlert("Ops!","Precisamos de um leitor de código de barras, instale o App leitor para usar esta funcionalidade!",2,"Agora não","Instalar");
                }
            }
        });
    }

    /**
     * Detaches the persistent product listener so database changes stop reaching a destroyed
     * activity; productsQuery is still null when loadProducts never ran, as when no user was
     * signed in.
     */
    @Override
    protected void onDestroy () {
        super.onDestroy();
        if (productsQuery!=null) {productsQuery.removeEventListener(productsListener);}
    }
}
