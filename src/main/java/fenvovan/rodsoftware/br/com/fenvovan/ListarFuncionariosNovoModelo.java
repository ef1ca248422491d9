/*
 * Lists the signed-in owner's linked employees from Firebase Realtime Database under
 * Func_Vinc/<owner uid>, ordered by name, and lets the owner edit, activate or deactivate each
 * one. initFirebase checks the login and then calls loadEmployees, which attaches one live value
 * listener; every data change rebuilds the visible list through the search text, the status radio
 * buttons and showEmployees, keeping the scroll position. Tapping a row opens an options dialog
 * whose activate and deactivate actions rewrite the whole employee record with a new status, and
 * that write triggers the listener again. The listener is held in fields so it can be swapped on
 * each search and removed in onDestroy.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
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

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.FuncionariosNovo;

import app.adapter.FuncionarioNovoAdapter;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

import rodsoftware.br.com.fenvovan.R;

public class ListarFuncionariosNovoModelo extends AppCompatActivity {

    EditText searchInput;
    ImageView searchIcon;
    ListView employeeList;
    TextView totalText;
    RadioButton activeRadio, inactiveRadio, bothRadio;

    /**
     * The index of the first visible row and the pixel offset of its top edge, saved before each
     * redraw and restored after it so that a live update does not jump the list.
     */
    private int scrollPosition = 0;
    private int scrollTop = 0;

    FirebaseDatabase database;
    DatabaseReference databaseRef;
    /**
     * Together with employeeListener, this holds the single active subscription, so the
     * subscription can be detached before a new one is attached and when the screen is destroyed.
     */
    Query employeeQuery;
    ValueEventListener employeeListener;
    private FirebaseAuth auth;
    private FirebaseUser currentUser;

    /**
     * App Check is installed before the database is used. currentUser must be set before
     * loadEmployees runs, because every database path here starts at its uid.
     */
    private void initFirebase(){
        FirebaseApp.initializeApp(ListarFuncionariosNovoModelo.this);
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());
        database = FirebaseDatabase.getInstance();
        databaseRef = database.getReference();
        auth = FirebaseAuth.getInstance();
        currentUser = auth.getCurrentUser();

        // Without a user, this screen sends the user to Login and finishes, and the employee load
        // never starts.
        if(currentUser == null){
            Toast.makeText(getApplicationContext(), "Faça login primeiro", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();
        }else{
            loadEmployees();
        }
    }

    private void saveScrollPosition(ListView listView) {
        scrollPosition = listView.getFirstVisiblePosition();
        // getChildAt(0) is the first visible row view, not row 0 of the data. Its top is negative
        // when it is partly scrolled off, e.g. -20 for a row pushed 20 px up. It is null when the
        // list is empty, which gives 0.
        View view = listView.getChildAt(0);
        scrollTop = (view == null) ? 0 : view.getTop();
    }
    private void restoreScrollPosition(ListView listView) {
        listView.setSelectionFromTop(scrollPosition, scrollTop);
    }

    /**
     * Returns true as soon as any one space-separated word is found, so the words are alternatives
     * and not all required. Case is ignored on both sides, because the e-mail is saved as typed:
     * "maria" matches "MARIA", "maria" and "Maria". Two consecutive spaces give an empty word,
     * which every text contains, so every employee passes.
     */
    private boolean matchesSearch(String text, String searchQuery) {
        String[] searchWords = searchQuery.split(" ");
        boolean found = false;

        for (String searchWord : searchWords) {
            if (text.toLowerCase().contains(searchWord.toLowerCase())) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Sets status to true on the passed object and writes the whole object to Func_Vinc/<owner
     * uid>/<employee uid> with setValue, replacing every field at that node. With the
     * loadEmployees listener still attached, a successful write also fires onDataChange, which
     * redraws the list.
     */
    private void activateEmployee(FuncionariosNovo employee){
        ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Ativando o funcionário...",false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        // This overrides the cancelable flag passed to show, so the back key cannot close the
        // progress dialog. Only the completion callback dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        android.os.Handler handler = new android.os.Handler();
        Runnable runnableCode = new Runnable() {
            @Override
            public void run() {
                employee.setStatus(true);

                databaseRef
                        .getRoot()
                        .child("Func_Vinc")
                        .child(currentUser.getUid())
                        .child(employee.getUid_func())
                        .setValue(employee)
                        .addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(Task task) {
                                // Both outcomes dismiss the progress dialog and tell the user the
                                // result. The failure text includes the exception message from the
                                // task.
                                if(task.isSuccessful()) {
                                    showMessageDialog("Sucesso!", "O seu funcionário foi ativado com sucesso!", "Ok, obrigado!");
                                    progressDialog.dismiss();
                                }
                                else {
                                    progressDialog.dismiss();
                                    showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao tentar ativar o seu funcionário:\n\n"+task.getException().getMessage(), "Ok, vou tentar novamente!");
                                }
                            }
                        });
            }
        };
        Thread newThread = new Thread(runnableCode);
        newThread.start();
    }

    /**
     * The same flow as activateEmployee with status set to false. Deactivation has no permission
     * check, because showEmployeeOptions calls it directly.
     */
    private void deactivateEmployee(FuncionariosNovo employee){
        ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Desativando o funcionário...",false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();
        android.os.Handler handler = new android.os.Handler();
        Runnable runnableCode = new Runnable() {
            @Override
            public void run() {
                employee.setStatus(false);

                databaseRef
                        .getRoot()
                        .child("Func_Vinc")
                        .child(currentUser.getUid())
                        .child(employee.getUid_func())
                        .setValue(employee)
                        .addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(Task task) {
                                if(task.isSuccessful()) {
                                    showMessageDialog("Sucesso!", "O seu funcionário foi desativado com sucesso!", "Ok, obrigado!");
                                    progressDialog.dismiss();
                                }
                                else {
                                    progressDialog.dismiss();
                                    showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao tentar desativar o seu funcionário:\n\n"+task.getException().getMessage(), "Ok, vou tentar novamente!");
                                }
                            }
                        });
            }
        };
        Thread newThread = new Thread(runnableCode);
        newThread.start();
    }

    /**
     * Each call replaces the subscription. onDataChange fires once with the current data and again
     * on every change under the owner's node. Each time, it rebuilds the list from the search text
     * and the radio buttons as they are at that moment, so changing only a radio button shows no
     * effect until the next data change or search tap.
     */
    private void loadEmployees(){
        ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Procurando por funcionários...",false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();
        android.os.Handler handler = new android.os.Handler();
        Runnable runnableCode = new Runnable() {
            @Override
            public void run() {
                // Detaching the previous listener first keeps exactly one attached. With two, each
                // change would redraw the list twice.
                if (employeeQuery != null && employeeListener != null) {
                    employeeQuery.removeEventListener(employeeListener);
                }
                // orderByChild("nome") makes getChildren iterate in name order, so the list
                // appears sorted by name without a sort step.
                employeeQuery = databaseRef.getRoot().child("Func_Vinc").child(currentUser.getUid()).orderByChild("nome");
                employeeListener = employeeQuery.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError error) {
                        // Errors such as a denied read arrive here instead of in onDataChange, and
                        // the list is left as it was.
                        showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao listar os funcionários:\n\n"+error.getMessage().toString(), "Ok, vou tentar novamente!");
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        List<FuncionariosNovo> employees = new ArrayList<FuncionariosNovo>();
                        // The position is taken here, before showEmployees swaps the adapter.
                        saveScrollPosition(employeeList);
                        if (snapshot.exists()) {
                            // Keep employees matching the search text and the selected status filter
                            for (DataSnapshot data : snapshot.getChildren()) {
                                // Each child re-reads the text field. An empty string skips text
                                // matching, so only the status filter applies.
                                String searchQuery = searchInput.getText().toString();
                                if (!searchQuery.equals("")) {
                                    // An employee passes when any search word appears in the name,
                                    // the e-mail or the nickname. For example, "ana 9" keeps
                                    // anyone whose name contains "ana" or whose nickname contains
                                    // "9".
                                    if (matchesSearch(data.getValue(FuncionariosNovo.class).getNome(), searchQuery)
                                            || matchesSearch(data.getValue(FuncionariosNovo.class).getEmail(), searchQuery)
                                            || matchesSearch(data.getValue(FuncionariosNovo.class).getApelido(), searchQuery)) {
                                        // The status filter is the same in both branches: active
                                        // only, inactive only, or both. If no radio button is
                                        // checked, no employee is added.
                                        if (activeRadio.isChecked()) {
                                            if (data.getValue(FuncionariosNovo.class).isStatus()) {
                                                employees.add(data.getValue(FuncionariosNovo.class));
                                            }
                                        } else if (inactiveRadio.isChecked()) {
                                            if (!data.getValue(FuncionariosNovo.class).isStatus()) {
                                                employees.add(data.getValue(FuncionariosNovo.class));
                                            }
                                        } else if (bothRadio.isChecked()) {
                                            employees.add(data.getValue(FuncionariosNovo.class));
                                        }
                                    }
                                } else {
                                    if (activeRadio.isChecked()) {
                                        if (data.getValue(FuncionariosNovo.class).isStatus()) {
                                            employees.add(data.getValue(FuncionariosNovo.class));
                                        }
                                    } else if (inactiveRadio.isChecked()) {
                                        if (!data.getValue(FuncionariosNovo.class).isStatus()) {
                                            employees.add(data.getValue(FuncionariosNovo.class));
                                        }
                                    } else if (bothRadio.isChecked()) {
                                        employees.add(data.getValue(FuncionariosNovo.class));
                                    }
                                }
                            }
                        }else{
                            // A missing snapshot means the owner has no linked employees at all,
                            // as opposed to none passing the filters, which shows an empty list
                            // with no dialog.
                            showMessageDialog("Sem funcionários...", "Primeiro você precisa de cadastrar os funcionários para depois listar.", "Ok, vou cadastrar");
                        }
                        // This runs in both cases, so an empty result still replaces the adapter
                        // and sets the total to 0.
                        showEmployees(employees, employeeList);
                        progressDialog.dismiss();
                    }
                });
            }
        };
        Thread newThread = new Thread(runnableCode);
        newThread.start();
    }

    /**
     * Builds a borderless dialog with a transparent background from the custom warning layout.
     * Because it is not cancelable, only its single button closes it.
     */
    private void showMessageDialog(String title, String message, String buttonMsg){
        Dialog dialog = new Dialog(ListarFuncionariosNovoModelo.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);
        LinearLayout bt = (LinearLayout)dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView titleTextView = (TextView)dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView msgTextView = (TextView)dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView buttonTextView = (TextView)dialog.findViewById(R.id.campoMsgAviso_MsgButton);
        titleTextView.setText(title);
        msgTextView.setText(message);
        buttonTextView.setText(buttonMsg);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showEmployeeOptions(FuncionariosNovo funcionario){
        Dialog dialog = new Dialog(ListarFuncionariosNovoModelo.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_op_func_novo);
        dialog.setCancelable(true);
        dialog.show();

        LinearLayout btEditar = (LinearLayout)dialog.findViewById(R.id.opFuncNew_Edit);
        LinearLayout btAtivar = (LinearLayout)dialog.findViewById(R.id.opFuncNew_Ativar);
        LinearLayout btDesativar = (LinearLayout)dialog.findViewById(R.id.opFuncNew_Desativar);

        // Only the action opposite to the current status is offered. An active employee sees
        // Deactivate, and an inactive one sees Activate.
        if(funcionario.isStatus()){
            btAtivar.setVisibility(View.GONE);
            btDesativar.setVisibility(View.VISIBLE);
        }else{
            btAtivar.setVisibility(View.VISIBLE);
            btDesativar.setVisibility(View.GONE);
        }

        btEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), CadastrarFuncionarioNovoModelo.class);
                // The editing screen receives only the employee uid under the "UID_Func" key, not
                // the object.
                intent.putExtra("UID_Func", funcionario.getUid_func());
                startActivity(intent);
                dialog.dismiss();
            }
        });

        btAtivar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Activation requires at least one of the three permissions: register product,
                // restock or sell. Otherwise, a warning opens on top of the options dialog, which
                // stays open.
                if(funcionario.isAut_cad_prod() || funcionario.isAut_rep_est() || funcionario.isAut_vender()) {
                    activateEmployee(funcionario);
                    dialog.dismiss();
                }else{
                    showMessageDialog("Não é possível..", "Para ativar o acesso do seu funcionário é necessário ter pelo menos 1 das opções ativas em seu cadastro:\n\n- Cadastrar Produto;\n- Repor Estoque;\n- Efetuar Vendas;\n\nPelo menos 1 das opções acima deve estar autorizada para que o funcionário possa ser ativado", "Ok, vou ajustar!");
                }
            }
        });

        btDesativar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The options dialog closes before the progress dialog for deactivation appears.
                dialog.dismiss();
                deactivateEmployee(funcionario);
            }
        });
    }

    /**
     * A new adapter is built on every call, and the total shows the number of employees after
     * filtering, not the number stored.
     */
    public void showEmployees(List employees, ListView list){
        totalText.setText(String.valueOf(employees.size()));
        FuncionarioNovoAdapter adapter = new FuncionarioNovoAdapter(ListarFuncionariosNovoModelo.this, employees);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView arg0, View v, int position, long id) {
                FuncionariosNovo obj = new FuncionariosNovo();
                // The clicked item is the adapter's own object, so activating or deactivating it
                // changes that instance in place before it is written.
                obj = (FuncionariosNovo) arg0.getItemAtPosition(position);
                showEmployeeOptions(obj);
            }
        });

        // The list is restored after setAdapter, because the ListView shows a newly set adapter
        // from the top.
        restoreScrollPosition(list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listar_funcionarios_novo_modelo);
        // The soft keyboard stays hidden on entry, even though the search field is on screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        searchInput = (EditText)findViewById(R.id.cpListFun_Pesq);
        searchIcon = (ImageView)findViewById(R.id.imgListFun_Pes);
        employeeList = (ListView)findViewById(R.id.listListFun_Lista);
        totalText = (TextView)findViewById(R.id.cpListFun_Total);
        activeRadio = (RadioButton)findViewById(R.id.radioListFun_Ativo);
        inactiveRadio = (RadioButton)findViewById(R.id.radioListFun_Desativo);
        bothRadio = (RadioButton)findViewById(R.id.radioListFun_Ambos);

        // This runs after every view is found, because the listener callbacks from loadEmployees
        // read the search field, the radio buttons, the list and the total.
        initFirebase();

        // Tapping the search icon is the only way to rerun the filter on demand.
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap replaces the previous listener with a new one.
                loadEmployees();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching here stops database callbacks from reaching views and dialogs of a destroyed
        // activity.
        if (employeeQuery != null && employeeListener != null) {
            employeeQuery.removeEventListener(employeeListener);
        }
    }
}
