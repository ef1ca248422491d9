/*
 * Shows and saves a profile form (name, surname, sex, age, email) for the signed-in Firebase user
 * under Usuarios/<uid>/Dados_usuario in the Realtime Database. onCreate binds the views, then
 * verificarLogin sets up Firebase and App Check and either sends the user to Login or calls
 * carregarDados. carregarDados runs a ProfileLoader, whose listener fills the form and sets modo
 * to "NOVO" or "EDITAR". The button validates the form, then uses modo to choose
 * salvarNovoCadastro (writes initial plan fields) or atualizarCadastro (carries stored fields
 * over). Both show a non-cancelable progress dialog and close the screen only on a successful
 * write.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Usuario;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;

import rodsoftware.br.com.fenvovan.R;

public class DadosUsuario extends AppCompatActivity {

    /**
     * Set in verificarLogin; reference is the database root, which both save methods and
     * ProfileLoader extend with child paths.
     */
    FirebaseDatabase database;

    private FirebaseAuth auth;
    DatabaseReference reference;

    EditText nomeEdit, sobrenomeEdit, idadeEdit, emailEdit;
    RadioButton masculinoRadio, femininoRadio;
    Button cadastrarButton;

    /**
     * Signed-in account, set in verificarLogin; its uid keys every read and write, and its email
     * fills the form in new mode.
     */
    FirebaseUser user;

    /**
     * Written only by ProfileValueListener as "NOVO" or "EDITAR"; it stays null until the first
     * snapshot arrives.
     */
    String modo;
    /**
     * Replaced by the stored record when one exists, so atualizarCadastro can copy the fields the
     * form does not show.
     */
    Usuario usuario = new Usuario();

    /**
     * App Check is installed before the database and auth instances are obtained, so later
     * requests go out with it active.
     */
    private void verificarLogin() {

        FirebaseApp.initializeApp(this);

        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        database = FirebaseDatabase.getInstance();
        reference = database.getReference();

        auth = FirebaseAuth.getInstance();
        user = auth.getCurrentUser();

        // Without a signed-in user the screen opens Login and finishes; carregarDados runs only
        // when a uid is available.
        if (user == null){
            Toast.makeText(getApplicationContext(), "Faça login primeiro", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();
        } else {
            carregarDados();
        }
    }


    /**
     * setValue replaces the whole node, so every field the form lacks is copied from the loaded
     * record or it would be lost.
     */
    private void atualizarCadastro() {

        ProgressDialog progresso = ProgressDialog.show(this, "Aguarde...", "Atualizando seu cadastro...", false, true);
        progresso.setIcon(R.mipmap.ic_launcher);
        progresso.setCancelable(false);
        progresso.show();

        Handler handler  = new Handler();

        Runnable run = new Runnable() {

            // This local usuario shadows the activity field, which is why the loaded record is
            // reached through DadosUsuario.this.usuario.
            Usuario usuario = new Usuario();

            @Override
            public void run() {

                usuario.setUid(user.getUid());
                usuario.setNome(nomeEdit.getText().toString().toUpperCase().trim());
                usuario.setSobrenome(sobrenomeEdit.getText().toString().toUpperCase().trim());
                // validarCampos has already required one radio to be checked, so sexo is always
                // set here.
                if (masculinoRadio.isChecked()) usuario.setSexo("M"); else if (femininoRadio.isChecked()) usuario.setSexo("F");
                usuario.setEmail(emailEdit.getText().toString().trim());

                // Valores iniciais dos demais atributos
                usuario.setData_cadastro(DadosUsuario.this.usuario.getData_cadastro());
                usuario.setHora_cadastro(DadosUsuario.this.usuario.getHora_cadastro());
                usuario.setData_venc_plano(DadosUsuario.this.usuario.getData_venc_plano());
                usuario.setPlano(DadosUsuario.this.usuario.getPlano());
                usuario.setStatus(DadosUsuario.this.usuario.isStatus());
                usuario.setSenha_financeiro(DadosUsuario.this.usuario.getSenha_financeiro());

                // validarCampos already rejected an empty age and values above 110 before this
                // runs.
                usuario.setIdade(Integer.valueOf(idadeEdit.getText().toString().trim()));
                usuario.setTermo_avalicao(DadosUsuario.this.usuario.isTermo_avalicao());

                // Task listeners run on the main thread, so the toast, dismiss and finish are
                // valid even though the write starts on a worker thread; on failure the form stays
                // open with the exception message.
                reference.child("Usuarios").child(user.getUid()).child("Dados_usuario").setValue(usuario).addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(Task tarefa) {
                        if (tarefa.isSuccessful()){
                            Toast.makeText(getApplicationContext(), "Dados do perfil cadastrados com sucesso!", Toast.LENGTH_LONG).show();
                            progresso.dismiss();
                            finish();
                        } else {
                            progresso.dismiss();
                            Toast.makeText(getApplicationContext(), "Erro ao cadastrar seus dados, impossível continuar!: "+tarefa.getException().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });

            }
        };

        Thread thread = new Thread(run);
        thread.start();
    }


    /**
     * Used when no profile node exists; it builds the record from the form plus the values a new
     * account starts with.
     */
    private void salvarNovoCadastro() {

        ProgressDialog progresso = ProgressDialog.show(this, "Aguarde...", "Atualizando seu cadastro...", false, true);
        progresso.setIcon(R.mipmap.ic_launcher);
        progresso.setCancelable(false);
        progresso.show();

        Handler handler  = new Handler();

        Runnable run = new Runnable() {

            Usuario usuario = new Usuario();

            @Override
            public void run() {

                usuario.setUid(user.getUid());
                usuario.setNome(nomeEdit.getText().toString().toUpperCase().trim());
                usuario.setSobrenome(sobrenomeEdit.getText().toString().toUpperCase().trim());
                if (masculinoRadio.isChecked()) usuario.setSexo("M"); else if (femininoRadio.isChecked()) usuario.setSexo("F");
                usuario.setEmail(emailEdit.getText().toString().trim());

                // Valores iniciais ao se cadastrar
                usuario.setData_cadastro(dataAtual());
                usuario.setHora_cadastro(horaAtual());
                // Calendar rolls the month over, so a registration on day 28 of a 30-day month
                // gets day 5 of the next month.
                usuario.setData_venc_plano(dataVencimento(7));
                usuario.setPlano("VISITANTE");
                usuario.setStatus(true);
                usuario.setSenha_financeiro(md5("1234"));

                usuario.setIdade(Integer.valueOf(idadeEdit.getText().toString().trim()));

                reference.child("Usuarios").child(user.getUid()).child("Dados_usuario").setValue(usuario).addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(Task tarefa) {
                        if (tarefa.isSuccessful()){
                            Toast.makeText(getApplicationContext(), "Dados do perfil cadastrados com sucesso!", Toast.LENGTH_LONG).show();
                            progresso.dismiss();
                            finish();
                        } else {
                            progresso.dismiss();
                            Toast.makeText(getApplicationContext(), "Erro ao cadastrar seus dados, impossível continuar!", Toast.LENGTH_LONG).show();
                        }
                    }
                });

            }
        };

        Thread thread = new Thread(run);
        thread.start();
    }

    /**
     * The dialog is dismissed by ProfileValueListener once the data arrives or the read is
     * cancelled, not here.
     */
    private void carregarDados() {

        ProgressDialog dialog = ProgressDialog.show(this, "Aguarde...", "Procurando seus dados...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Handler handler  = new Handler();

        ProfileLoader profile = new ProfileLoader(this, dialog);
        Thread thread = new Thread(profile);
        thread.start();
    }

    /**
     * Checks run in form order and stop at the first failure, which shows a dialog and focuses
     * that field.
     */
    private boolean validarCampos() {

        Log.i("AVISOS", "Tamanho do nome: "+nomeEdit.getText().toString().length());

        if (nomeEdit.getText().toString().equals("")){
            exibirAviso("Ops! Qual o seu nome?", "Preciso saber qual o seu nome pra gente poder continuar!", "Irei informar");
            nomeEdit.requestFocus();
            return false;
        } else if (nomeEdit.getText().toString().length() > 15){
            exibirAviso("Ops! Que tamanho de nome?", "Informe apenas o seu primeiro nome, no máximo 15 caracteres.", "Irei informar");
            nomeEdit.requestFocus();
            return false;
        } else if (sobrenomeEdit.getText().toString().equals("")){
            exibirAviso("Ops! Qual o seu sobrenome?", "Qual o seu sobrenome mesmo?", "Irei informar");
            sobrenomeEdit.requestFocus();
            return false;
        } else if (!masculinoRadio.isChecked() && !femininoRadio.isChecked()){
            exibirAviso("Ops! Qual o seu sexo?", "Selecione seu sexo no check, basta tocar em cima para selecionar?", "Irei informar");
            return false;
        } else if (idadeEdit.getText().toString().equals("")){
            exibirAviso("Ops! Qual a sua idade?", "Desculpe perguntar isto, mais temos que saber para gerenciar e atender melhor nosos usuários?", "Irei informar");
            idadeEdit.requestFocus();
            return false;
        } else if (Integer.valueOf(idadeEdit.getText().toString().trim()) > 110){
            exibirAviso("Ops! Idade inválida", "Você realmente tem esta idade?", "Irei verificar");
            idadeEdit.requestFocus();
            return false;
        } else if (emailEdit.getText().toString().equals("")){
            exibirAviso("Ops! Qual o seu e-mail?", "Qual o seu e-mail para cadastro?", "Irei informar");
            emailEdit.requestFocus();
            return false;
        }

        return true;
    }


    /**
     * Builds a dialog from the custom_msg_aviso layout; the transparent window background lets the
     * layout draw its own shape, and since it is not cancelable only the OK area closes it.
     */
    private void exibirAviso(String titulo, String msg, String btn_msg){

        final Dialog dialog = new Dialog(DadosUsuario.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);

        LinearLayout botaoOK = (LinearLayout) dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView txt = (TextView) dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView mensagem = (TextView) dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView txt_msg = (TextView) dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        txt.setText(titulo);
        mensagem.setText(msg);
        txt_msg.setText(btn_msg);

        botaoOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Parses dd-MM-yyyy text; on a parse error it prints the stack trace and returns null.
     */
    public Date parseData(String textoData){
        DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        Date data = null;
        try {
            data = formatter.parse(textoData);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Today's date as dd-MM-yyyy in the device time zone.
     */
    public String dataAtual(){
        Date data = new Date(System.currentTimeMillis());
        SimpleDateFormat formatador = new SimpleDateFormat("dd-MM-yyyy");
        return formatador.format(data);
    }

    /**
     * Formatting today and parsing it back drops the time of day, so the days are added to
     * midnight before reformatting as dd-MM-yyyy.
     */
    public String dataVencimento(int dias){
        Date data1 = new Date();
        Date data2 = parseData(dataAtual());
        Calendar c = Calendar.getInstance();
        c.setTime(data2);
        c.add(Calendar.DATE, dias);
        data2 = c.getTime();
        SimpleDateFormat formatador = new SimpleDateFormat("dd-MM-yyyy");
        return formatador.format(data2);
    }

    /**
     * Current time as 24-hour HH:mm:ss; the Calendar pass leaves the instant unchanged.
     */
    public String horaAtual(){
        DateFormat formato = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date();
        Calendar calendario = Calendar.getInstance();
        calendario.setTime(date);
        date = calendario.getTime();
        return formato.format(date);
    }

    /**
     * Hashes the bytes of s in the platform default charset and appends each byte as lowercase
     * hex; returns an empty string if MD5 is unavailable.
     */
    public String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++)
                hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dados_usuario);

        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        nomeEdit = (EditText) findViewById(R.id.campoEditUSer_Nome);
        sobrenomeEdit = (EditText) findViewById(R.id.campoEditUSer_Sobrenome);
        idadeEdit = (EditText) findViewById(R.id.campoEditUSer_Idade);
        emailEdit = (EditText) findViewById(R.id.campoEditUSer_Email);
        masculinoRadio = (RadioButton) findViewById(R.id.checkEditUSer_Masculino);
        femininoRadio = (RadioButton) findViewById(R.id.checkEditUSer_Feminino);
        cadastrarButton = (Button) findViewById(R.id.btnEdiUSer_Cadastrar);

        // Called only after the views are bound, because the loaded profile is written straight
        // into them.
        verificarLogin();


        cadastrarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (validarCampos()){

                    // modo is decided by ProfileValueListener: "NOVO" when no stored profile
                    // exists, "EDITAR" otherwise.
                    if (modo.equals("NOVO")){
                        salvarNovoCadastro();
                    } else if (modo.equals("EDITAR")){
                        atualizarCadastro();
                    }
                }

            }
        });
    }
}
