/*
 * Activity for entering or editing a bill to pay for the signed-in user and writing it to the
 * Realtime Database under ContasPagar/<user uid>/<bill uid>. When the bill is marked as paid, it
 * also writes an expense record under Despesas, numbered one past the highest existing ordenacao
 * through OrdenacaoFetcher and OrdenacaoListener. Category choice happens in a dialog:
 * CategoryLoader attaches a live listener, CategoryLoadListener fills the shared categorias list,
 * and CategoryFilter and FilterResultPoster narrow and show it. Every database call is started
 * from a new Thread, while the results and UI updates happen in the Firebase callbacks.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import app.adapter.ExpenseCategoryAdapter;

import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.CategoriasDespesas;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.ContasPagar;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Despesas;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import rodsoftware.br.com.fenvovan.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class CadastrarContasAPagar extends AppCompatActivity {

    /**
     * Either "NOVO" or "EDITAR"; it switches to "EDITAR" only when the starting intent carries
     * extras, and it decides both the uid reuse in saveConta and what happens after a successful
     * save.
     */
    String mode = "NOVO";
    FirebaseUser user;
    FirebaseDatabase database;
    DatabaseReference dbRef;
    EditText tituloField, descricaoField, valorField;
    CheckBox pagoCheck;
    TextView dataVctoView, dataPgtoView, categoriaView;
    ScrollView scrollView;
    LinearLayout layPesData, layPesCateg, laySalvar, layCancel, layDataPgto;
    /**
     * Read by validateForm and saveConta; clearForm sets it to null, so after a successful new
     * save a category must be picked again before validation passes.
     */
    CategoriasDespesas categoriaSelecionada = new CategoriasDespesas();

    private FirebaseAuth auth;
    /**
     * Full, unfiltered category list, shared with CategoryLoadListener (which rewrites it) and
     * CategoryFilter (which reads it on a worker thread).
     */
    List categorias = new ArrayList<>();
    Query categoryQuery;
    ContasPagar contaAtual;
    /**
     * Set by CategoryLoader and cleared on dialog dismiss; while it is non-null,
     * showCategoryPicker does not attach a second listener.
     */
    ValueEventListener categoryListener;

    /**
     * Non-cancelable custom dialog that can only be closed with its OK area; it is used for every
     * validation, success and error message in these classes.
     */
    final void showMessage(String titulo, String mensagem, String txtButton){
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);

        LinearLayout layOk = dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView tvTit = dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView tvMsg = dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView tvButton = dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        tvTit.setText(titulo);
        tvMsg.setText(mensagem);
        tvButton.setText(txtButton);

        layOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Resets the form for another new entry, restoring the "00-00-0000" placeholder that the
     * validation and picker code treat as no payment date.
     */
    private void clearForm(){
        tituloField.setText("");
        descricaoField.setText("");
        valorField.setText("0.0");
        dataVctoView.setText(todayDate());
        categoriaView.setText("Selecione uma categoria para esta despesa");
        pagoCheck.setChecked(false);
        dataPgtoView.setText("00-00-0000");
        layDataPgto.setVisibility(View.GONE);
        contaAtual = null;
        categoriaSelecionada = null;
    }

    /**
     * Opens a DatePicker starting at the dd-MM-yyyy text in data and writes the chosen day back
     * into tView in the same format.
     */
    private void showDatePicker(String data, final TextView tView){

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_alterar_data);

        final DatePicker dPUnitario = dialog.findViewById(R.id.dateSelecionarData);
        final LinearLayout layOk = dialog.findViewById(R.id.layoutSelecionarData_Definir);

        // Callers always pass either a view's text or todayDate(), so the value is expected to be
        // in dd-MM-yyyy form.
        Date date = parseDate(data);
        Calendar calendar  = Calendar.getInstance();
        calendar.setTime(date);
        dPUnitario.init(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                null
        );
        layOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int day = dPUnitario.getDayOfMonth();
                // DatePicker months are zero-based, so 1 is added to get the calendar month used
                // in the text.
                int month = dPUnitario.getMonth() + 1;
                int year = dPUnitario.getYear();

                String dia;

                // This builds an unpadded string, e.g. day 5 and month 3 give "5-3-" plus the
                // year; parsing it and formatting it again yields the padded "05-03-" form.
                dia = day + "-" + month + "-" + year;
                Date dateFinal = parseDate(dia);
                DateFormat df = new SimpleDateFormat("dd-MM-yyyy");
                dia = df.format(dateFinal);
                tView.setText(dia);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows the category search dialog. The list is filled asynchronously, and each change to the
     * search text filters it again.
     */
    private void showCategoryPicker(){

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.activity_listar_categorias);

        dialog.show();

        final EditText editText = dialog.findViewById(R.id.campoPesCateg_Edit);
        LinearLayout layAdd = dialog.findViewById(R.id.layoutPesCateg_Add);

        // Categories are downloaded only when no live listener is attached; removing the listener
        // when the dialog is dismissed makes the next opening download them again.
        if(categoryListener==null){
            loadCategories(dialog);
        }
        // Detaches the live value listener when the dialog closes so later database changes no
        // longer rebuild a list in a closed dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {

                if(categoryQuery!=null){
                    categoryQuery.removeEventListener(categoryListener);
                    categoryListener=null;
                }
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                filterCategories(dialog, editText.getText().toString());
            }
        });

        // While the dialog stays open the value listener remains attached, so a category created
        // in the opened screen arrives through onDataChange and is listed without reopening the
        // dialog.
        layAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), CadastrarCategoriaDespesa.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Shows a blocking progress dialog and starts CategoryLoader on a new thread;
     * CategoryLoadListener dismisses the dialog when the first result or an error arrives.
     */
    private void loadCategories(Dialog dialog){

        final ProgressDialog progressDialog = ProgressDialog.show(CadastrarContasAPagar.this,"Aguarde...","Baixando a lista de categorias...",false,true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();
        final Handler handler = new Handler();

        Runnable r = new CategoryLoader(CadastrarContasAPagar.this, dialog, progressDialog);
        new Thread(r).start();
    }

    final void filterCategories(Dialog dialog, String mSearch){

        final Handler handler = new Handler();
        // The Handler is created on the calling thread, which is the main thread for both callers,
        // so FilterResultPoster later updates the ListView there.
        Runnable r = new CategoryFilter(this,mSearch,handler,dialog);
        new Thread(r).start();
    }

    // Every word of the search must appear in the text, as typed or in upper case
    final boolean matchesSearch(String text, String search){

        // A search made only of spaces splits into no words and returns false, while an empty
        // search splits into one empty word, which every text contains, and returns true.
        String[] words = search.split(" ");
        boolean found = false;
        for (int i = 0; i < words.length; i++){
            if(!text.contains(words[i]) && !text.contains(words[i].toUpperCase())){
                return false;
            }
            found = true;
        }
        return found;
    }

    /**
     * Accepts anything Double.parseDouble accepts, so "12.5" and "1e3" pass, while a comma decimal
     * such as "1,50" or an empty string returns false.
     */
    private boolean isNumeric(String text){

        boolean b = false;
        try {
            Double.parseDouble(text);
            b = true;
        }catch (Exception e){
            //Não é nuemrio
            b = false;
        }
        return b;
    }

    /**
     * Reads one bill once and copies its fields into the form; it is used only in EDITAR mode.
     */
    private void loadContaPagar(final String uidConta){

        final ProgressDialog progressDialog = ProgressDialog.show(CadastrarContasAPagar.this,"Aguarde...","Baixando informações desta conta...",false,true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();
        final Handler handler = new Handler();

        Runnable r = new Runnable() {
            @Override
            public void run() {

                // Firebase delivers this callback on the main thread, so setting the views inside
                // it is allowed, and it cannot run before onCreate has returned and bound them.
                dbRef.getRoot().child("ContasPagar").child(user.getUid()).child(uidConta).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                        showMessage("Ops um erro :(", "Ocorreu um erro ao tentar obter as informações da conta selecionada.", "Ok");
                        if(progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        // Kept as contaAtual so saveConta can reuse its uid and launch date when
                        // editing.
                        contaAtual = dataSnapshot.getValue(ContasPagar.class);

                        // Due dates are stored in seconds, so they are multiplied by 1000 to get
                        // the milliseconds formatDateFromMillis expects.
                        dataVctoView.setText(formatDateFromMillis(contaAtual.getVcto()*1000L));
                        tituloField.setText(contaAtual.getTit());
                        descricaoField.setText(contaAtual.getDesc());

                        // A whole value such as 12.0 is shown as "12", while 12.5 keeps its
                        // decimal text.
                        if(isWholeNumber(contaAtual.getVal())){
                            valorField.setText(String.valueOf(doubleToInt(contaAtual.getVal())));
                        }else{
                            valorField.setText(contaAtual.getVal().toString());
                        }

                        // This fills the existing categoriaSelecionada object, so a category
                        // counts as chosen for validation without opening the picker.
                        categoriaSelecionada.setUid(contaAtual.getUidCateg());
                        categoriaSelecionada.setCategoria(contaAtual.getCateg());
                        categoriaView.setText(contaAtual.getCateg());

                        if(progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                    }
                });
            }
        };
        new Thread(r).start();
    }
    //Funções Adicionais
    private int doubleToInt(Double valor){

        // Truncates toward zero, e.g. 12.0 gives 12 and 12.9 would give 12; it is only called
        // after isWholeNumber returned true.
        int v = (int) (double) valor;
        return v;
    }

    /**
     * True when the value has no fractional part, e.g. 12.0 % 1 is 0 while 12.5 % 1 is 0.5.
     */
    private boolean isWholeNumber(Double value){

        boolean b = false;

        if((value % 1)==0){
            b = true;
        }
        return b;
    }

    /**
     * Converts a dd-MM-yyyy date plus time, read as UTC, into Unix seconds; with "00:00:00" every
     * day maps to a multiple of 86400.
     */
    private long parseToSeconds(String data, String hora){

        Date dataConvertida = parseDateTime(data, hora);
        long unixTime = (long) TimeUnit.MILLISECONDS.toSeconds(dataConvertida.getTime());
        return unixTime;
    }

    /**
     * Formats a millisecond timestamp as dd-MM-yyyy in UTC, matching how parseToSeconds stored it,
     * and returns "" if anything throws.
     */
    private String formatDateFromMillis(Long milis){

        String dateFinal;
        try {
            Calendar calendar = Calendar.getInstance();
            TimeZone tz = TimeZone.getTimeZone("UTC");
            calendar.setTimeInMillis(milis);
            calendar.add(Calendar.MILLISECOND, tz.getOffset(calendar.getTimeInMillis()));
            DateFormat df = new SimpleDateFormat("dd-MM-yyyy");
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            dateFinal = df.format(calendar.getTime());
        }catch (Exception e){
            dateFinal = "";
        }
        return dateFinal;
    }

    //Listas
    public void showCategoryList(final Dialog dialog, List lista){

        // Sorts the given list in place by category name, using String.compareTo, so uppercase
        // names sort before lowercase ones.
        Collections.sort(lista, new Comparator<CategoriasDespesas>() {
            @Override
            public int compare(CategoriasDespesas categ1, CategoriasDespesas categ2) {
                return categ1.getCategoria().toString().compareTo(categ2.getCategoria().toString());
            }
        });

        final ListView listView = dialog.findViewById(R.id.listPesCateg_Lista);
        // The scroll position is saved before the adapter is replaced and restored afterwards, so
        // filtering again does not jump the list back to the top.
        saveListState(listView);
        ExpenseCategoryAdapter adapter = new ExpenseCategoryAdapter(this, lista);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                CategoriasDespesas categoria_desp = new CategoriasDespesas();
                categoria_desp = (CategoriasDespesas) adapterView.getItemAtPosition(i);
                // Replaces the whole categoriaSelecionada object; saveConta then copies its uid
                // and name into the bill and the expense.
                categoriaSelecionada = categoria_desp;
                //Toda a devida ação aqui quando o cliente seleciona algum dos itens----
                categoriaView.setText(categoria_desp.getCategoria());
                dialog.dismiss();
            }
        });
        TextView txtQtd;
        txtQtd = dialog.findViewById(R.id.campoPesCateg_Qtd);
        txtQtd.setText("Itens listados: " + lista.size());
        restoreListState(listView);
    }

    /**
     * A single saved ListView state is shared by every category dialog this activity opens.
     */
    Parcelable state;
    private void saveListState(ListView listView){
        state = listView.onSaveInstanceState();
    }

    private void restoreListState(ListView listView){
        if(state!=null) {
            listView.onRestoreInstanceState(state);
        }
    }

    /**
     * Shows a progress dialog and starts OrdenacaoFetcher; OrdenacaoListener dismisses it, assigns
     * the number and hands the expense to saveDespesa.
     */
    private void assignOrdenacaoAndSave(Despesas despesa){

        final ProgressDialog progressDialog = ProgressDialog.show(CadastrarContasAPagar.this,"Aguarde...","Obtendo ordenação...",false,true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();
        final Handler handler = new Handler();

        Runnable r = new OrdenacaoFetcher(this,progressDialog,despesa);
        new Thread(r).start();
    }

    /**
     * Builds a ContasPagar from the form and writes it on a worker thread; callers run
     * validateForm first, so the value and dates are expected to parse.
     */
    private void saveConta(){

        final ProgressDialog progressDialog = ProgressDialog.show(CadastrarContasAPagar.this,"Aguarde...","Salvando dados da sua despesa...",false,true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();
        final Handler handler = new Handler();

        Runnable r = new Runnable() {
            @Override
            public void run() {
                //Salvar Conta
                final ContasPagar contasPagar = new ContasPagar();
                final Despesas despesas = new Despesas();

                // A new bill gets a random uid and today's date as its launch date, while an
                // edited bill keeps both from contaAtual, so the write replaces the same node.
                if(mode.equals("NOVO")){
                    contasPagar.setUid(UUID.randomUUID().toString());
                    contasPagar.setDatLcto(parseToSeconds(todayDate(), "00:00:00"));
                }else if(mode.equals("EDITAR")){
                    contasPagar.setUid(contaAtual.getUid());
                    contasPagar.setDatLcto(contaAtual.getDatLcto());
                }

                contasPagar.setUidCateg(categoriaSelecionada.getUid());
                contasPagar.setCateg(categoriaSelecionada.getCategoria());
                contasPagar.setDesc(descricaoField.getText().toString().trim());
                contasPagar.setTit(tituloField.getText().toString().toUpperCase().trim());
                // The amount is stored as a double, e.g. "12.5" becomes 12.5.
                contasPagar.setVal(Double.parseDouble(valorField.getText().toString()));
                contasPagar.setVcto(parseToSeconds(dataVctoView.getText().toString(), "00:00:00"));

                // A paid bill links to the expense uid created here, while an unpaid one stores an
                // empty link and a payment date of 0.
                if(pagoCheck.isChecked()){
                    contasPagar.setPago(true);

                    despesas.setUid(UUID.randomUUID().toString());
                    despesas.setUid_categ(categoriaSelecionada.getUid());
                    despesas.setCategoria(categoriaSelecionada.getCategoria());
                    despesas.setData(dataPgtoView.getText().toString());
                    despesas.setDespesa(tituloField.getText().toString().toUpperCase().trim());
                    despesas.setHora(currentTime());
                    // This 0 is only a placeholder; OrdenacaoListener replaces it before the
                    // expense is written.
                    despesas.setOrdenacao(0);
                    despesas.setValor(Double.valueOf(valorField.getText().toString()));

                    contasPagar.setDatpgto(parseToSeconds(dataPgtoView.getText().toString(),"00:00:00"));
                    contasPagar.setUidDesp(despesas.getUid());
                }else{
                    contasPagar.setPago(false);
                    contasPagar.setUidDesp("");
                    contasPagar.setDatpgto(0L);
                }

                // setValue writes the whole node, so any fields the form does not set are not kept
                // from an earlier version of the bill.
                dbRef.getRoot().child("ContasPagar").child(user.getUid()).child(contasPagar.getUid())
                        .setValue(contasPagar).addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(@NonNull Task task) {

                                if (task.isSuccessful()) {

                                    // When the bill is paid, saveDespesa shows the final message
                                    // and finishes or clears the form, so this branch only starts
                                    // that chain.
                                    if (pagoCheck.isChecked()) {
                                        Log.i("AVISOS","SALVAR O REIGISTRO DE DESPESA");
                                        //Essa função já salva o registro de despesa
                                        assignOrdenacaoAndSave(despesas);

                                    }else{
                                        if (mode.equals("EDITAR")) {
                                            Toast.makeText(getApplicationContext(), "Editado com sucesso!", Toast.LENGTH_SHORT).show();
                                            finish();
                                        }else if (mode.equals("NOVO")) {
                                            showMessage("Sucesso!", "Conta salva com sucesso!", "Ok!");
                                            clearForm();
                                        }
                                    }

                                    // Only the progress dialog opened here is dismissed; the
                                    // expense chain opens its own.
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }else {

                                    showMessage("Ops, um erro :(", "Ocorreu um erro ao tentar salvar o registro:\n" + task.getException().getMessage(), "Ok!");
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                            }
                        });
            }
        };
        new Thread(r).start();
    }
    //Salvar
    final void saveDespesa(final Despesas despesas){

        // Writes the expense under Despesas/<user uid>/<expense uid> and, on success, ends the
        // flow the same way an unpaid save does: EDITAR closes the screen and NOVO clears the
        // form.
        final ProgressDialog progressDialog = ProgressDialog.show(CadastrarContasAPagar.this,"Aguarde...","Salvando a despesa...",false,true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();
        final Handler handler = new Handler();

        Runnable r = new Runnable() {
            @Override
            public void run() {

                dbRef.getRoot().child("Despesas").child(user.getUid()).child(despesas.getUid()).setValue(despesas).addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(@NonNull Task task) {
                        if(task.isSuccessful()){

                            if (mode.equals("EDITAR")){
                                Toast.makeText(getApplicationContext(), "Despesa salva!", Toast.LENGTH_SHORT).show();
                                finish();
                            }else if (mode.equals("NOVO")) {
                                showMessage("Sucesso!", "A despesa foi salva com sucesso!", "Ok!");
                                clearForm();
                            }
                        }else{

                            showMessage("Ops, um erro :(", "Ocorreu um erro ao tentar salvar a despesa:\n" + task.getException().getMessage(), "Ok!");
                        }

                        if(progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                    }
                });
            }
        };
        new Thread(r).start();
    }

    /**
     * Checks run in a fixed order and only the first failing one shows a message; it returns true
     * only when every check passes.
     */
    private boolean validateForm(){

        boolean ok = false;
        String txtTitle, txtMsg, txtBtn;

        // "00-00-0000" is the placeholder for no date.
        if(!dataVctoView.getText().toString().equals("00-00-0000")){
            if(categoriaSelecionada!=null && categoriaSelecionada.getUid()!=null){
                if(tituloField.getText().toString().length()>0){

                    if(valorField.getText().toString().length()>0){

                        if(isNumeric(valorField.getText().toString())){

                            if(Double.parseDouble(valorField.getText().toString())>0){

                                // A paid bill needs a real payment date.
                                if(pagoCheck.isChecked() && dataPgtoView.getText().toString().equals("00-00-0000")){
                                    txtTitle ="Data do Pagamento!";
                                    txtMsg = "É necessário informar a data do pagamento, já que você marcou a despesa como paga.";
                                    txtBtn = "Ok!";
                                    showMessage(txtTitle,txtMsg,txtBtn);
                                }else{

                                    // A positive day difference means the payment date is after
                                    // today, e.g. tomorrow gives 1 and is rejected, while today
                                    // gives 0 and passes.
                                    if(daysBetween(todayDate(), dataPgtoView.getText().toString())>0){

                                        txtTitle ="Data do Pagamento Inválido!";
                                        txtMsg = "A data do pagamento não pode ser posterior a data de hoje. Se a conta já está paga e é apenas uma anotação com data futura vá até o painel de despesas e registre a despesa por lá!";
                                        txtBtn = "Ok!";
                                        showMessage(txtTitle,txtMsg,txtBtn);
                                    }else{

                                        //Está tudo ok
                                        ok = true;
                                    }
                                }
                            }else{
                                txtTitle ="Valor inválido!";
                                txtMsg = "Você deve informar o valor da despesa.";
                                txtBtn = "Ok!";
                                showMessage(txtTitle,txtMsg,txtBtn);
                            }
                         }else{
                            txtTitle ="Valor inválido!";
                            txtMsg = "O número que você informou é inválido.";
                            txtBtn = "Ok!";
                            showMessage(txtTitle,txtMsg,txtBtn);
                         }
                    }else{
                        txtTitle ="Informe o Valor";
                        txtMsg = "Você deve informar o valor da despesa.";
                        txtBtn = "Ok!";
                        showMessage(txtTitle,txtMsg,txtBtn);
                    }
                }else{
                    txtTitle ="Informe o Título";
                    txtMsg = "Você deve informar o título para a despesa.";
                    txtBtn = "Ok!";
                    showMessage(txtTitle,txtMsg,txtBtn);
                }
            }else{
                txtTitle ="Informe a Categoria";
                txtMsg = "Você deve informar a categoria de despesa.";
                txtBtn = "Ok!";
                showMessage(txtTitle,txtMsg,txtBtn);
            }
        }else{
            txtTitle ="Informe o Vencimento";
            txtMsg = "Você deve informar a data do vencimento da conta.";
            txtBtn = "Ok!";
            showMessage(txtTitle,txtMsg,txtBtn);
        }

        return ok;
    }

    /**
     * Today's date as dd-MM-yyyy in the device time zone.
     */
    public String todayDate(){

        Date data = new Date(System.currentTimeMillis());
        DateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String datafinal = df.format(data);
        return datafinal;
    }

    /**
     * Current time of day as HH:mm:ss in the device time zone, stored on the expense.
     */
    public String currentTime(){

        String horafinal;
        DateFormat hf = new SimpleDateFormat("HH:mm:ss");
        Date hora = new Date();
        Calendar tempo = Calendar.getInstance();
        tempo.setTime(hora);
        horafinal = hf.format(tempo.getTime());
        return horafinal;
    }

    public int daysBetween(String mdta, String mdtb){

        int difDias = 0;

        Date dataAtual = new Date();
        Date dataVenc = new Date();

        Date dta = parseDate(mdta);
        Date dtb = parseDate(mdtb);

        long diff = dtb.getTime() - dta.getTime();
        // Whole days from mdta to mdtb, truncated toward zero, so two dates one day apart give 1
        // and the reverse order gives -1.
        difDias = (int) (diff / (1000 * 60 * 60 * 24));
        return difDias;
    }

    /**
     * Parses dd-MM-yyyy in the device time zone and returns null when parsing fails, after
     * printing the stack trace.
     */
    public Date parseDate(String date) {

        DateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        Date dataFinal = null;
        try {
            dataFinal = df.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dataFinal;
    }

    /**
     * Parses the date and time as UTC and returns null when parsing fails.
     */
    public Date parseDateTime(String date, String time) {

        DateFormat df = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date dataFinal = null;
        try {
            dataFinal = df.parse(date+" "+time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dataFinal;
    }

    /**
     * Sets up Firebase, App Check and the current user; without a signed-in user it sends the user
     * to Login and finishes this activity.
     */
    private  final void initSessionAndLoad(){

        //Válidacao de sessão de usuário---
        FirebaseApp.initializeApp(this);
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());
        database = FirebaseDatabase.getInstance();
        dbRef = database.getReference();
        auth = FirebaseAuth.getInstance();
        user = auth.getCurrentUser();

        String FAÇA_SEU_LOGIN = "Faça seu Login";

        if(user==null){

            Toast.makeText(getApplicationContext(),FAÇA_SEU_LOGIN,Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(),Login.class));
            finish();
        }else{
            // Any extras at all switch the screen to EDITAR, and the bill uid is read from the
            // "UID_Conta" key.
            Bundle b = getIntent().getExtras();
            if(b!=null){

                mode="EDITAR";

                loadContaPagar(b.getString("UID_Conta"));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //ESCONDENDO A ACTIONBAR DO APP
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastrar_contas_a_pagar);
        //ESCONDENDO O SOFTKEYBOARD DO APP
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // This runs before the views are looked up, but loadContaPagar only fills them from a
        // later callback.
        initSessionAndLoad();
        tituloField = findViewById(R.id.cpCadCP_Titulo);
        descricaoField = findViewById(R.id.cpCadCP_Desc);
        valorField = findViewById(R.id.cpCadCP_Val);
        dataVctoView = findViewById(R.id.cpCadCP_Data);
        dataPgtoView = findViewById(R.id.cpCadCP_DataPgto);
        dataVctoView.setText(todayDate());
        categoriaView = findViewById(R.id.cpCadCP_Categ);
        pagoCheck = findViewById(R.id.chkCadCP_Pago);
        scrollView = findViewById(R.id.scrollCadContaPagar);
        layPesData = findViewById(R.id.layCadCP_PesData);
        layPesCateg = findViewById(R.id.layCadCP_PesCateg);
        layDataPgto = findViewById(R.id.layCadCP_PesDataPgto);
            // The payment date row stays hidden until the paid box is checked.
            layDataPgto.setVisibility(View.GONE);
        layCancel = findViewById(R.id.layCadCP_Cancel);
        laySalvar = findViewById(R.id.layCadCP_Salvar);

        layPesData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(dataVctoView.getText().toString(), dataVctoView);
            }
        });

        layDataPgto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With no payment date chosen yet, the picker opens on today.
                if(dataPgtoView.getText().toString().equals("00-00-0000")){
                    showDatePicker(todayDate(), dataPgtoView);
                }else{
                    showDatePicker(dataPgtoView.getText().toString(), dataPgtoView);
                }
            }
        });

        layPesCateg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCategoryPicker();
            }
        });

        // Saving starts only after validation passes.
        laySalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(validateForm()){

                    saveConta();
                }
            }
        });

        layCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                parseToSeconds(dataVctoView.getText().toString(),"00:00:00");
            }
        });

        pagoCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(pagoCheck.isChecked()) {
                    // Posting the scroll makes it run after the newly visible row has been laid
                    // out, so the scroll reaches the real bottom.
                    layDataPgto.setVisibility(View.VISIBLE);
                    //Pequeno truque para o scrollView descer até o ultimo item.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }else{
                    layDataPgto.setVisibility(View.GONE);
                }
            }
        });

        // When the field gains focus it is emptied unless it holds a positive number, so the
        // default "0.0" does not have to be deleted by hand.
        valorField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

                if(b){
                    if(isNumeric(valorField.getText().toString())){
                        //numero---
                        if(Double.parseDouble(valorField.getText().toString())>0){
                            //Não Zera o Campo..
                        }else{
                            valorField.setText("");
                        }
                    }else{
                        //Não é um número é uma string...
                        valorField.setText("");
                    }
                }
            }
        });
    }
}
