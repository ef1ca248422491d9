/*
 * Lets the signed-in user create or edit one company record in Firebase Realtime Database at
 * Empresa/<auth uid>, and manage a logo image kept as LOGO/LOGO.png in the app's external files
 * directory. onCreate binds the views and calls setupFirebase. When a user is signed in,
 * setupFirebase calls loadCompany and loadLogo; the database callback fills the form, sets mode to
 * EDITAR or NOVO, then rebuilds the state spinner through loadStates. The save button runs
 * validateForm and, only if it returns true, saveCompany, which reads the shared mode, state and
 * company fields. Picking a logo goes through pickLogo and onActivityResult into copyLogoModern or
 * copyLogoLegacy, each of which calls loadLogo on success to show the file again. The copy and
 * logo-loading threads post their UI changes through a Handler created on the main thread.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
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

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Empresa;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;
import validation.DocumentValidator;

import rodsoftware.br.com.fenvovan.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CadastrarMinhaEmpresa extends AppCompatActivity {

    FirebaseDatabase database;
    DatabaseReference databaseRef;
    private FirebaseAuth auth;
    private FirebaseUser user;
    /**
     * Last record read from the database; it is set only when that record exists, and saveCompany
     * reads its uid in EDITAR mode.
     */
    Empresa company;
    /**
     * Both companyRef and companyListener stay null when setupFirebase finds no user, because
     * loadCompany never runs; that is why onBackPressed and onDestroy test companyRef before
     * detaching.
     */
    Query companyRef;
    ValueEventListener companyListener;
    /**
     * Only NOVO or EDITAR. It starts as NOVO and is reset by loadCompany's callback. It decides
     * the spinner's first entry, whether saveCompany makes a fresh uid, and which success toast is
     * shown.
     */
    String mode = "NOVO";
    /**
     * Text of the spinner's selected item, written by the spinner listener and by loadCompany and
     * read by validateForm and saveCompany; it is null until one of those writes it.
     */
    String state;

    EditText companyName;
    EditText street;
    EditText number;
    EditText neighborhood;
    EditText city;
    Spinner stateSpinner;
    EditText areaCode;
    EditText phone;
    EditText email;
    EditText receiptPhrase;
    CheckBox contactConsent;
    EditText cnpj;
    EditText cpf;
    EditText stateRegistration;
    ImageView logoView;
    LinearLayout logoButton;
    LinearLayout removeLogoButton;
    LinearLayout saveLayout;
    LinearLayout cancelLayout;
    /**
     * Request code for the image picker; onActivityResult compares its own parameter of the same
     * name against this field.
     */
    int requestCode = 1;
    LinearLayout cnpjLayout;
    LinearLayout cpfLayout;
    RadioButton cnpjRadio;
    RadioButton cpfRadio;

    /**
     * Rebuilds the spinner on each call, so the item listener is replaced too. Because the spinner
     * selects position 0 once it is filled, onItemSelected then copies the first entry into state.
     */
    private void loadStates() {

        //Esvazia o spinner
        stateSpinner.setAdapter(null);

        //Cria o Array de possibilidades
        List<String> lstEst = new ArrayList<String>();
        // In NOVO the first entry is a placeholder that validateForm rejects. In EDITAR it is the
        // saved value, so the stored UF shows first. Example: a record saved as SP - SÃO PAULO
        // yields that string at position 0, followed by the 27 entries below, which include SP -
        // São Paulo again.
        if (mode.equals("NOVO"))
            lstEst.add("Selecione uma UF");
        else if (mode.equals("EDITAR"))
            lstEst.add(state);
        lstEst.add("AC - Acre");
        lstEst.add("AL - Alagoas");
        lstEst.add("AP - Amapá");
        lstEst.add("AM - Amazonas");
        lstEst.add("BA - Bahia");
        lstEst.add("CE - Ceará");
        lstEst.add("DF - Distrito Federal");
        lstEst.add("ES - Espírito Santo");
        lstEst.add("GO - Goiás");
        lstEst.add("MA - Maranhão");
        lstEst.add("MT - Mato Grosso");
        lstEst.add("MS - Mato Grosso do Sul");
        lstEst.add("MG - Minas Gerais");
        lstEst.add("PA - Pará");
        lstEst.add("PB - Paraíba");
        lstEst.add("PR - Paraná");
        lstEst.add("PE - Pernambuco");
        lstEst.add("PI - Piauí");
        lstEst.add("RJ - Rio de Janeiro");
        lstEst.add("RN - Rio Grande do Norte");
        lstEst.add("RS - Rio Grande do Sul");
        lstEst.add("RO - Rondônia");
        lstEst.add("RR - Roraima");
        lstEst.add("SC - Santa Catarina");
        lstEst.add("SP - São Paulo");
        lstEst.add("SE - Sergipe");
        lstEst.add("TO - Tocantins");

        //Define o Layout do item
        ArrayAdapter<String> adaptador = new ArrayAdapter<String>(this, R.layout.spiner_item, lstEst);
        adaptador.setDropDownViewResource(android.R.layout.simple_spinner_item);
        adaptador.setDropDownViewResource(R.layout.spiner_item);

        //Define o Adapter ao spinner
        stateSpinner.setAdapter(adaptador);

        //Define o evento de clique no spinner
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the displayed text, not the index, so state holds strings such as AC -
                // Acre, or the placeholder until the user picks a UF.
                state = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Must run after the views are bound, since loadCompany's callback writes into them.
     */
    private void setupFirebase(){

        // The Play Integrity App Check provider is installed before any database reference is
        // obtained.
        FirebaseApp.initializeApp(CadastrarMinhaEmpresa.this);

        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        //configura o Database
        database = FirebaseDatabase.getInstance();
        databaseRef = database.getReference();

        //Verifica o Login
        auth = FirebaseAuth.getInstance();
        user = auth.getCurrentUser();

        // Without a signed-in user the screen hands over to Login and neither loader runs, so
        // companyRef stays null.
        if (user == null){
            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
            Intent iLogin = new Intent(getApplicationContext(), Login.class);
            startActivity(iLogin);
            CadastrarMinhaEmpresa.this.finish();
        }
        else {
            loadCompany();
            loadLogo();
        }

    }

    /**
     * Opens a chooser limited to openable images; the picked item comes back to onActivityResult
     * under requestCode.
     */
    private void pickLogo(){
        String[] mimetypes = {"image/*"};
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimetypes[0]);

        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);

        startActivityForResult(Intent.createChooser(intent, "Selecione sua Logo Marca"),
                requestCode);

    }

    /**
     * Builds an Empresa from the form and writes it under the "Empresa" node, keyed by user.getUid().
     * Call it only after validateForm returns true. The progress dialog stays up until the write
     * completes.
     */
    private void saveCompany(){
        // setCancelable(false) below overrides the cancelable true passed here, so the dialog
        // stays up until onComplete dismisses it.
        final ProgressDialog showProgress = ProgressDialog.show(CadastrarMinhaEmpresa.this,
                "Aguarde...",
                "Salvando dados da sua empresa...", false, true);
        showProgress.setIcon(R.mipmap.ic_launcher);
        showProgress.setCancelable(false);
        showProgress.show();
        final Handler h = new Handler();
        final Runnable saveRun = new Runnable(){
            @Override
            public void run() {
                // Built fresh from the form, so any Empresa field not set below keeps the default
                // of a new Empresa when the node is overwritten.
                Empresa current = new Empresa();
                // The record's own uid is separate from its database key. A new record gets a
                // random UUID, and an edit keeps the uid that loadCompany read.
                if (mode.equals("NOVO")) {
                    //Grava o uid como identificador da empresa
                    //caso o modo seja NOVO
                    String empUid = UUID.randomUUID().toString();
                    current.setUid(empUid);
                }
                else if (mode.equals("EDITAR")) {
                    //Grava o uid atual da empresa
                    //caso o modo seja EDIÇÃO
                    String empUid = company.getUid();
                    current.setUid(empUid);
                }

                // Most text fields are trimmed and uppercased. Email and the phrase are only
                // trimmed, and the document numbers are stored exactly as typed.
                current.setEmpresa(companyName.getText().toString().toUpperCase().trim());
                current.setEndereco(street.getText().toString().toUpperCase().trim());
                current.setNumero(number.getText().toString().toUpperCase().trim());
                current.setBairro(neighborhood.getText().toString().toUpperCase().trim());
                current.setCidade(city.getText().toString().toUpperCase().trim());
                // Example: RJ - Rio de Janeiro from the spinner is stored as RJ - RIO DE JANEIRO.
                current.setEstado(state.toUpperCase().trim());
                current.setDdd(areaCode.getText().toString().toUpperCase().trim());
                current.setTelefone(phone.getText().toString().toUpperCase().trim());
                current.setEmail(email.getText().toString().trim());
                current.setFrase(receiptPhrase.getText().toString().trim());
                // CNPJ is set from its field first. The radio checks below then keep one of CNPJ
                // and CPF and blank the other. With neither radio checked, this CNPJ stays and CPF
                // keeps the new object's default.
                current.setCnpj(cnpj.getText().toString());
                current.setInsc_est(stateRegistration.getText().toString());
                if (cpfRadio.isChecked()){
                    //Documento Selecionado é CPF
                    current.setCpf(cpf.getText().toString());
                    current.setCnpj(""); //Grava o dado em branco caso o usário tenha mudado de CNPJ para CPF
                }
                if (cnpjRadio.isChecked()){
                    //Documento Selecionado é CNPJ
                    current.setCnpj(cnpj.getText().toString());
                    current.setCpf(""); //Grava o dado em branco caso o usário tenha mudado de CPF para CNPJ
                }

                // Stored as a Boolean object to match getAut_contato, which loadCompany treats as
                // possibly null.
                Boolean consent;
                if (contactConsent.isChecked())
                    consent = true;
                else consent = false;
                current.setAut_contato(consent);

                //Grava os dados da empresa
                databaseRef.child("Empresa")
                        .child(user.getUid())
                        .setValue(current)
                        .addOnCompleteListener(new OnCompleteListener() {
                            // Delivered on the main thread after setValue, which replaces the
                            // whole node at Empresa/<auth uid>. The listener from loadCompany is
                            // still attached, so a successful write also re-runs its onDataChange.
                            // On success the activity finishes; on failure it stays open with the
                            // form as typed so the user can retry.
                            @Override
                            public void onComplete(Task task) {
                                if (task.isSuccessful()){
                                    showProgress.dismiss();
                                    if (mode.equals("NOVO"))
                                        Toast.makeText(getApplicationContext(),
                                                "Empresa cadastrada com sucesso!",
                                                Toast.LENGTH_LONG).show();
                                    else if (mode.equals("EDITAR"))
                                        Toast.makeText(getApplicationContext(),
                                                "Editado com sucesso!",
                                                Toast.LENGTH_LONG).show();
                                    else return;
                                    CadastrarMinhaEmpresa.this.finish();
                                }
                                else {
                                    showProgress.dismiss();
                                    showMessage("Ops, um erro!",
                                            "Não foi possível cadastrar dados da sua empresa devido ao seguinte problema:\n\n" + task.getException().getMessage(),
                                            "Ok, vou tentar novamente!");
                                }
                            }
                        });

            }
        };

        // The thread only builds the object and starts the write; the result arrives later through
        // the completion listener.
        Thread thSaveRun = new Thread(saveRun);
        thSaveRun.start();

    }

    /**
     * Reads and shows the saved logo file. It runs at start-up and after each successful copy.
     */
    private void loadLogo(){
        ProgressDialog showProgress = ProgressDialog.show(CadastrarMinhaEmpresa.this,
                "Aguarde...",
                "Carregando imagem de Logo", false, true);
        showProgress.setIcon(R.mipmap.ic_launcher);
        showProgress.setCancelable(false);
        showProgress.show();
        final Handler h = new Handler();
        // LogoLoader receives the activity, the Handler and the dialog, and dismisses the dialog
        // itself once it has looked for the file.
        LogoLoader loadLogoRun = new LogoLoader(CadastrarMinhaEmpresa.this,
                h, showProgress);

        Thread thrLoadLogoRun = new Thread(loadLogoRun);
        thrLoadLogoRun.start();

    }

    /**
     * Used from Android 10 on. It reads the picked content through a file descriptor from the
     * ContentResolver, so no file path is needed. Bytes are copied unchanged, so LOGO.png holds
     * the source's own format whatever its extension.
     */
    private void copyLogoModern(final Intent data){
        ProgressDialog showProgress = ProgressDialog.show(CadastrarMinhaEmpresa.this,
                "Aguarde...",
                "Copiando sua logo para o diretório...", false, true);
        showProgress.setIcon(R.mipmap.ic_launcher);
        showProgress.setCancelable(false);
        showProgress.show();

        final Handler h = new Handler();

        //Started here

        Runnable startRun = new Runnable() {
            @Override
            public void run() {

                // A final local alias lets the posted Runnables below dismiss the dialog.
                final ProgressDialog progresso = showProgress;

                try {
                    // Obtem o URI
                    Uri uri = data.getData();

                    // Consegue a file descriptor
                    ParcelFileDescriptor pfd = getApplicationContext()
                            .getContentResolver()
                            .openFileDescriptor(uri, "r", null);

                    //Inicia o input stream
                    FileInputStream inputStream = new FileInputStream(pfd.getFileDescriptor());

                    //Define o diretorio de destino
                    String pathOut = getExternalFilesDir("LOGO").getAbsolutePath() + "/LOGO.png";
                    // Opening the output stream below creates or truncates LOGO.png, so each new
                    // pick replaces the previous logo.
                    File fileOut = new File(pathOut);

                    //Grava o arquivo no diretorio
                    FileOutputStream outputStream = new FileOutputStream(fileOut);

                    //Copia o input stream para o output
                    FileChannel inputChannel = inputStream.getChannel();
                    FileChannel outputChannel = outputStream.getChannel();

                    inputChannel.transferTo(0, inputChannel.size(), outputChannel);

                    inputStream.close();
                    outputStream.close();

                    // Posted to the main thread through h, because loadLogo and showMessage create
                    // dialogs.
                    Runnable runUpdateLogo = new Runnable() {
                        @Override
                        public void run() {
                            loadLogo();
                            showMessage("Sucesso!", "Sua logo foi alterada com sucesso.", "Ok!");
                            if (progresso != null)
                            progresso.dismiss();
                        }
                    };

                    h.post(runUpdateLogo);

                } catch (final Exception e) {

                    // Any exception from the steps above ends here and is shown to the user with
                    // its message, after which the progress dialog is dismissed.
                    e.printStackTrace();

                    Runnable runError = new Runnable() {
                        @Override
                        public void run() {
                            //Ocorreu um erro ao copiar a logo
                            showMessage("Não foi possível...", "Ocorreu um erro ao tentar copiar " +
                                    "sua logo para o diretório correspondente:\n\n" + e.getMessage(), "Ok!");
                            if (progresso != null)
                            progresso.dismiss();
                        }
                    };

                    h.post(runError);

                }

            }
        };
        //Ended there

        Thread thr = new Thread(startRun);
        thr.start();

    }

    /**
     * Used below Android 10. It resolves a file path from the URI, decodes the image to a Bitmap,
     * and writes it back as a JPEG at quality 30 under the name LOGO.png.
     */
    private void copyLogoLegacy(final Intent data){

        ProgressDialog showProgress = ProgressDialog.show(CadastrarMinhaEmpresa.this,
                "Aguarde...",
                "Copiando sua logo para o diretório correto...", false, true);
        showProgress.setIcon(R.mipmap.ic_launcher);
        showProgress.setCancelable(false);
        showProgress.show();

        final Handler h = new Handler();

        //Início
        final Runnable copyRun = new Runnable() {
            @Override
            public void run() {

                final ProgressDialog showProgress2 = showProgress;

                try {

                    //Consegue o diretorio selecionado
                    String pathIn = getFilePathFromUri(getApplicationContext(), data.getData());
                    String pathOut = getExternalFilesDir("LOGO").getAbsolutePath() + "/LOGO.png";
                    Bitmap image = BitmapFactory.decodeFile(pathIn);
                    // A null path from getFilePathFromUri or an undecodable file leaves image
                    // null; that case is turned into FileNotFoundException, so the first catch
                    // reports it.
                    if (image == null)
                        throw new FileNotFoundException("Imagem não encontrada");

                    File fileOut = new File(pathOut);
                    OutputStream output = new BufferedOutputStream(new FileOutputStream(fileOut));
                    image.compress(Bitmap.CompressFormat.JPEG, 30, output);

                    // The stream is closed before ExifInterface opens LOGO.png, because
                    // saveAttributes rewrites that file.
                    output.close();

                    // Bitmap.compress writes no EXIF data, so the source's orientation tag, when
                    // present, is copied onto the new JPEG to keep it.
                    ExifInterface exif = new ExifInterface(pathIn);
                    String exifOr = exif.getAttribute(ExifInterface.TAG_ORIENTATION);

                    if (exifOr != null) {
                        ExifInterface exifNew = new ExifInterface(pathOut);
                        exifNew.setAttribute(ExifInterface.TAG_ORIENTATION, exifOr);
                        exifNew.saveAttributes();
                    }

                    // No success message here; loadLogo shows its own progress dialog while it
                    // reads the file back.
                    Runnable runUpdateLogo = new Runnable() {
                        @Override
                        public void run() {
                            if (showProgress2 != null)
                                showProgress2.dismiss();
                            loadLogo();
                        }
                    };

                    h.post(runUpdateLogo);

                }
                catch (final FileNotFoundException e){
                    // Caught before IOException because it is a subclass of it; Java rejects a
                    // subclass catch placed after its superclass. Other I/O failures, from the
                    // stream or from ExifInterface, go to the next catch.
                    e.printStackTrace();
                    Runnable runError = new Runnable() {
                        @Override
                        public void run() {
                            //Ocorreu um erro ao copiar a logo
                            showMessage("Ops, um erro :(", "Ocorreu um erro na linha FileOutputStream(): " + e.getMessage(), "Ok!");
                            if (showProgress2 != null)
                                showProgress2.dismiss();
                        }
                    };

                    h.post(runError);
                }
                catch (final IOException e){
                    e.printStackTrace();
                    Runnable runError = new Runnable() {
                        @Override
                        public void run() {
                            //Ocorreu um erro ao copiar a logo
                            showMessage("Ops, um erro :(", "Ocorreu um erro no outputStream.close():\n" + e.getMessage(), "Ok!");
                            if (showProgress2 != null)
                                showProgress2.dismiss();
                        }
                    };

                    h.post(runError);
                }

            }
        };
        //Fim
        Thread thr = new Thread(copyRun);
        thr.start();

    }

    /**
     * Requests the Empresa record keyed by user.getUid(). The callback fills the form and sets mode.
     * The callback object is kept in companyListener so onBackPressed and onDestroy can pass it to
     * companyRef.removeEventListener.
     */
    private void loadCompany(){
        // Every callback path (found, not found, cancelled) dismisses this dialog.
        ProgressDialog showProgress = ProgressDialog.show(CadastrarMinhaEmpresa.this,
                "Aguarde...",
                "Procurando dados da sua empresa...", false, true);
        showProgress.setIcon(R.mipmap.ic_launcher);
        showProgress.setCancelable(false);
        showProgress.show();

        final Handler h = new Handler();

        Runnable runB = new Runnable(){
            @Override
            public void run() {
                final ProgressDialog progresso = showProgress;

                // Only attaching the listener happens on this thread. Firebase delivers
                // onDataChange and onCancelled on the main thread, so they update views directly.
                companyRef = databaseRef.child("Empresa").child(user.getUid());
                companyListener = companyRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError error) {
                        if (progresso != null)
                            progresso.dismiss();
                        showMessage("Erro", "Temos um erro aqui:\n\n" + error.getMessage(),
                                "Ok, vou verificar!");
                    }

                    @Override
                    public void onDataChange(DataSnapshot ds) {
                        // An existing record switches the form to editing.
                        if (ds.exists()){
                            mode = "EDITAR";
                            // The new Empresa is replaced right away by the object from ds.getValue.
                            Empresa current = new Empresa();
                            //Transforma os dados obtidos em objeto da classe Empresa
                            current = ds.getValue(Empresa.class);
                            company = current;
                            state = current.getEstado();
                            companyName.setText(current.getEmpresa());
                            street.setText(current.getEndereco());
                            number.setText(current.getNumero());
                            neighborhood.setText(current.getBairro());
                            city.setText(current.getCidade());
                            areaCode.setText(current.getDdd());
                            phone.setText(current.getTelefone());
                            email.setText(current.getEmail());
                            receiptPhrase.setText(current.getFrase());
                            cnpj.setText(current.getCnpj());
                            stateRegistration.setText(current.getInsc_est());

                            // If both CNPJ and CPF are stored, the CPF branch runs last, so its
                            // radio and block win.
                            if (current.getCnpj() != null && !current.getCnpj().equals("")){
                                cnpjRadio.setChecked(true);
                                cnpj.setText(current.getCnpj());
                                cnpjLayout.setVisibility(View.VISIBLE);
                                cpfLayout.setVisibility(View.GONE);
                            }
                            if (current.getCpf() != null && !current.getCpf().equals("")){
                                cpfRadio.setChecked(true);
                                cpf.setText(current.getCpf());
                                cpfLayout.setVisibility(View.VISIBLE);
                                cnpjLayout.setVisibility(View.GONE);
                            }
                            // A missing aut_contato value leaves the box unchecked, the same as
                            // false.
                            if (current.getAut_contato() != null)
                                if (current.getAut_contato())
                                    contactConsent.setChecked(true);
                                else contactConsent.setChecked(false);
                            else contactConsent.setChecked(false);
                            // loadStates runs after state is set, so the saved UF becomes the
                            // spinner's first entry.
                            loadStates();
                            if (progresso != null)
                                progresso.dismiss();
                        }
                        else {
                            if (progresso != null)
                                progresso.dismiss();
                            showMessage("Cadastre sua empresa",
                                    "Você deve cadastrar os dados da sua empresa, para que os comprovantes emitidos saiam corretamente!",
                                    "Ok, vou cadastrar");
                            // With no record, mode returns to NOVO and the spinner starts on the
                            // placeholder.
                            mode = "NOVO";
                            loadStates();
                        }
                    }
                });
            }
        };

        Thread thB = new Thread(runB);
        thB.start();

    }

    /**
     * Checks fields in order and stops at the first failure, showing a message for it. Lengths are
     * measured on the raw text before saveCompany trims it, so spaces count: a 49-character name
     * with two trailing spaces has length 51 and is rejected. Neither document number is required.
     */
    private boolean validateForm() {

        if (companyName.getText().toString().equals("") || companyName.getText().length() > 50) {
            showMessage("Ops, verifique o preenchimento...", "Você deve informar o nome da sua empresa.\nPode conter até 50 caracteres.",
                    "Ok, vou verificar!");
            return false;
        }

        //Verifica e valida o CNPJ
        if (!cnpj.getText().toString().equals("")) {
            // With CNPJ filled, CPF is blanked here, so when both were filled the CNPJ is the one
            // validated and kept. The blanking stays even if a later check fails.
            cpf.setText("");
            DocumentValidator dv = new DocumentValidator();
            if (!dv.isValidCnpj(cnpj.getText().toString())){
                showMessage("Ops, CNPJ inválido!", "O CNPJ informado é inválido.\n\nFavor verificar o número correto.",
                        "Ok, vou verificar!");
                return false;
            }
        }

        //Verifica e valida o CPF
        if (!cpf.getText().toString().equals("")) {
            // This branch only sees text when CNPJ was empty, because a filled CNPJ has already
            // blanked CPF above. A filled CPF likewise blanks CNPJ.
            cnpj.setText("");
            DocumentValidator dv = new DocumentValidator();
            if (!dv.isValidCpf(cpf.getText().toString())) {
                showMessage("Ops, CPF inválido!", "O CPF informado é inválido.\n\nFavor verificar o número correto.",
                        "Ok, vou verificar!");
                return false;
            }
        }

        if (street.getText().toString().equals("") || street.getText().length() > 50) {
            showMessage("Ops, verifique o preenchimento...", "Você deve informar o endereço da sua empresa.\nPode conter até 50 caracteres.",
                    "Ok, vou verificar!");
            return false;
        }

        if (number.getText().toString().equals("") || number.getText().length() > 10) {
            showMessage("Ops, verifique o preenchimento...", "Você deve informar o Nº do endereço da sua empresa.\nPode conter até 10 caracteres.",
                    "Ok, vou verificar!");
            return false;
        }

        if (neighborhood.getText().toString().equals("") || neighborhood.getText().length() > 30) {
            showMessage("Ops, verifique o preenchimento...", "Você deve informar o bairro da sua empresa.\nPode conter até 30 caracteres.",
                    "Ok, vou verificar!");
            return false;
        }

        if (city.getText().toString().equals("") || city.getText().length() > 30) {
            showMessage("Ops, verifique o preenchimento...", "Você deve informar a cidade da sua empresa.\nPode conter até 30 caracteres.",
                    "Ok, vou verificar!");
            return false;
        }

        // Rejects the placeholder in its original or uppercase form.
        if (state.equals("Selecione uma UF") || state.equals("Selecione uma UF".toUpperCase()) || state.length() > 30) {
            showMessage("Ops, verifique o preenchimento...", "Você deve informar o estado (UF) da sua empresa.\nPode conter até 30 caracteres.",
                    "Ok, vou verificar!");
            return false;
        }

        // The area code may have 1 to 3 characters.
        if (areaCode.getText().toString().equals("") || areaCode.getText().length() > 3) {
            showMessage("Ops, verifique o preenchimento...", "Você deve informar o DDD do telefone.\nPode conter até 3 caracteres.",
                    "Ok, vou verificar!");
            return false;
        }

        if (phone.getText().toString().equals("") || phone.getText().length() > 30) {
            showMessage("Ops, verifique o preenchimento...", "Você deve informar o telefone da sua empresa.\nPode conter até 30 caracteres.",
                    "Ok, vou verificar!");
            return false;
        }

        if (email.getText().toString().equals("") || email.getText().length() > 120) {
            showMessage("Ops, verifique o preenchimento...", "Você deve informar o e-mail da sua empresa.\nPode conter até 120 caracteres.",
                    "Ok, vou verificar!");
            return false;
        }

        if (receiptPhrase.getText().toString().equals("") || receiptPhrase.getText().length() > 300) {
            showMessage("Ops, verifique o preenchimento...", "Você deve informar uma frase para seu cliente, que será exibida no recibo de compra " +
                    "que será enviado para seu cliente.\nPode conter até 300 caracteres.",
                    "Ok, vou verificar!");
            return false;
        }

        return true;

    }

    /**
     * Maps a content, document or file URI to a file-system path, or returns null when none is
     * found. A document URI is first rewritten to a plain path, a downloads content URI, or a
     * MediaStore table plus an _id filter, and the result then goes through the scheme checks
     * below.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        String selection = null;
        String[] selectionArgs = null;
        if (DocumentsContract.isDocumentUri(context.getApplicationContext(), uri)) {
            if (isExternalStorageDocument(uri)) {
                // Example: the document id primary:Pictures/a.jpg splits into primary and
                // Pictures/a.jpg, giving <external storage>/Pictures/a.jpg. The volume part before
                // the colon is not used.
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
            else if (isDownloadsDocument(uri)) {
                final String id = DocumentsContract.getDocumentId(uri);
                try {
                    uri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            else if (isMediaDocument(uri)) {
                // Example: image:42 selects the image table and filters on _id = 42. For a type
                // other than image, video or audio, uri stays the document URI, but the _id filter
                // is still set.
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String type = split[0];
                if ("image".equals(type)) {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                selection = "_id=?";
                selectionArgs = new String[] { split[1] };
            }
        }
        // Queries only the DATA column and returns its value from the first row. No row, a missing
        // column or any exception during the query yields null.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {
                    MediaStore.Images.Media.DATA
            };
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver()
                        .query(uri, projection, selection, selectionArgs, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
                // Caminho indisponível: retorna null
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // A file URI already carries the path.
            return uri.getPath();
        }
        return null;
    }

    /**
     * These three helpers tell document URIs apart by their authority string, the only part of the
     * URI they inspect.
     */
    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Shows a one-button notice built from custom_msg_aviso. Back presses and outside touches do
     * not close it; only the OK area does. It has package access, so the nested LogoLoader
     * runnables can call it.
     */
    final void showMessage (String titulo, String mensagem, String msgBotao) {
        Dialog popAddPedido;
        popAddPedido=new Dialog(this);
        popAddPedido.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popAddPedido.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popAddPedido.setContentView(R.layout.custom_msg_aviso);
        popAddPedido.setCancelable(false);

        LinearLayout btnOK;
        final TextView txtTitulo;
        TextView txtMensagem;
        TextView txtBtOk;

        btnOK = popAddPedido.findViewById(R.id.layoutMsgAviso_OK);
        txtTitulo = popAddPedido.findViewById(R.id.campoMsgAviso_Titulo);
        txtMensagem = popAddPedido.findViewById(R.id.campoMsgAviso_Msg);
        txtBtOk = popAddPedido.findViewById(R.id.campoMsgAviso_MsgButton);

        txtTitulo.setText(titulo);
        txtMensagem.setText(mensagem);
        txtBtOk.setText(msgBotao);

        btnOK.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                popAddPedido.dismiss();
            }
        });

        popAddPedido.show();
    }


    /**
     * Confirms leaving. The yes area closes the dialog and finishes the activity without saving;
     * the no area only closes the dialog. Because setCancelable is false, these two areas are the
     * only way out.
     */
    private void showExitDialog (String titulo, String mensagem, String txtBtOk, String txtBtNOk) {
        Dialog popAddPedido;
        popAddPedido=new Dialog(this);
        popAddPedido.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popAddPedido.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popAddPedido.setContentView(R.layout.custom_msg_sim_nao);
        popAddPedido.setCancelable(false);

        LinearLayout btnNao;
        LinearLayout btnSim;
        TextView txtTitulo;
        TextView txtMensagem;
        TextView txtSim;
        TextView txtNao;

        btnNao = popAddPedido.findViewById(R.id.layoutMsgSimNao_Nao);
        btnSim = popAddPedido.findViewById(R.id.layoutMsgSimNao_Sim);
        txtTitulo = popAddPedido.findViewById(R.id.campoMsgSimNao_Titulo);
        txtMensagem = popAddPedido.findViewById(R.id.campoMsgSimNao_Msg);
        txtSim = popAddPedido.findViewById(R.id.campoMsgSimNao_Sim);
        txtNao = popAddPedido.findViewById(R.id.campoMsgSimNao_Nao);

        txtTitulo.setText(titulo);
        txtMensagem.setText(mensagem);
        txtSim.setText(txtBtOk);
        txtNao.setText(txtBtNOk);



        btnNao.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                popAddPedido.dismiss();
            }
        });

        btnSim.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                popAddPedido.dismiss();
                CadastrarMinhaEmpresa.this.finish();
            }
        });

        popAddPedido.show();
    }

    /**
     * Confirms removal of the logo file. Unlike the exit dialog it can be cancelled, and it is
     * shown before its texts are filled; setContentView has already inflated those views, so
     * findViewById still finds them.
     */
    private void showRemoveLogoDialog (String titulo, String mensagem, String txtBtOk, String txtBtNOk) {
        Dialog popAddPedido;
        popAddPedido=new Dialog(this);
        popAddPedido.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popAddPedido.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popAddPedido.setContentView(R.layout.custom_msg_sim_nao);
        popAddPedido.setCancelable(true);

        popAddPedido.show();

        LinearLayout btnNao;
        LinearLayout btnSim;
        TextView txtTitulo;
        TextView txtMensagem;
        TextView txtSim;
        TextView txtNao;

        btnNao = popAddPedido.findViewById(R.id.layoutMsgSimNao_Nao);
        btnSim = popAddPedido.findViewById(R.id.layoutMsgSimNao_Sim);
        txtTitulo = popAddPedido.findViewById(R.id.campoMsgSimNao_Titulo);
        txtMensagem = popAddPedido.findViewById(R.id.campoMsgSimNao_Msg);
        txtSim = popAddPedido.findViewById(R.id.campoMsgSimNao_Sim);
        txtNao = popAddPedido.findViewById(R.id.campoMsgSimNao_Nao);

        txtTitulo.setText(titulo);
        txtMensagem.setText(mensagem);
        txtSim.setText(txtBtOk);
        txtNao.setText(txtBtNOk);

        btnNao.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                popAddPedido.dismiss();
            }
        });

        btnSim.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                popAddPedido.dismiss();
                String pathLogo = getExternalFilesDir("LOGO").getAbsolutePath() + "/LOGO.png";
                File fileLogo = new File(pathLogo);

                // If delete returns false, the dialog just closes with no message and the view
                // keeps its current image.
                if (fileLogo.delete()){
                    Toast.makeText(getApplicationContext(), "Logo Removido!", Toast.LENGTH_LONG).show();
                    logoView.setImageResource(R.mipmap.logo);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The this. prefix separates the field from the parameter of the same name. A cancelled
        // pick returns a result other than RESULT_OK and is ignored.
        if (requestCode == this.requestCode && resultCode == RESULT_OK){

            // Q is API 29; from that level on, the copy reads through the ContentResolver instead
            // of resolving a file path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Log.i("AVISOS", "Novo modo de copiar, Android 10 ou superior.");
                copyLogoModern(data);
            }
            else {
                Log.i("AVISOS", "Modo antigo de copiar arquivos!");
                copyLogoLegacy(data);
            }

        }

    }

    @Override
    public void onBackPressed() {
        // By default super.onBackPressed finishes the activity, and the listener is detached right
        // after; onDestroy performs the same removal again.
        super.onBackPressed();
        if (companyRef != null){
            companyRef.removeEventListener(companyListener);
            Log.i("AVISOS", "Destruiu o listener Empresa");
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastrar_minha_empresa);

        // Keeps the soft keyboard closed when the form opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        companyName = findViewById(R.id.campoCadEmp_Estab);
        street = findViewById(R.id.campoCadEmp_End);
        number = findViewById(R.id.campoCadEmp_Num);
        neighborhood = findViewById(R.id.campoCadEmp_Bairro);
        city = findViewById(R.id.campoCadEmp_Cidade);
        stateSpinner = findViewById(R.id.campoCadEmp_Estado);
        areaCode = findViewById(R.id.campoCadEmp_DDD);
        phone = findViewById(R.id.campoCadEmp_Tel);
        email = findViewById(R.id.campoCadEmp_Email);
        receiptPhrase = findViewById(R.id.campoCadEmp_Frase);
        contactConsent = findViewById(R.id.checkCadEmp_AutCont);
        cnpj = findViewById(R.id.campoCadEmp_CNPJ);
        cpf = findViewById(R.id.campoCadEmp_CPF);
        stateRegistration = findViewById(R.id.campoCadEmp_IE);
        logoView = findViewById(R.id.imgCadEmp_Logo);
        removeLogoButton = findViewById(R.id.btnCadEmp_DeletLogo);
        logoButton = findViewById(R.id.btnCadEmp_Logo);
        saveLayout = findViewById(R.id.layoutCadEmp_Salvar);
        cancelLayout = findViewById(R.id.layoutCadEmp_Cancelar);
        cnpjLayout = findViewById(R.id.layoutCadEmp_CNPJ);
        cpfLayout = findViewById(R.id.layoutCadEmp_CPF);
        cnpjRadio = findViewById(R.id.radioCadEmp_CNPJ);
        cpfRadio = findViewById(R.id.radioCadEmp_CPF);
        // The form starts in CNPJ mode: only the CNPJ block is visible until loadCompany finds a
        // stored CPF.
        cpfLayout.setVisibility(View.GONE);
        cpfRadio.setChecked(false);

        // Runs after every view is bound, because the loaders it starts write into those views.
        setupFirebase();

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExitDialog("Deseja sair?", "Você realmente deseja sair sem salvar as " +
                        "alterações?", "Sim, quero sair!", "Não, espere!");
            }
        });

        // saveCompany runs only when validateForm returns true; each failed check has already
        // shown its own message.
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateForm())
                    saveCompany();
            }
        });

        // Each document radio shows its own block and blanks the other field, so normally only one
        // of CNPJ and CPF is filled when validateForm and saveCompany run.
        cnpjRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cnpjLayout.setVisibility(View.VISIBLE);
                cpfLayout.setVisibility(View.GONE);
                cpf.setText("");
            }
        });

        cpfRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cpfLayout.setVisibility(View.VISIBLE);
                cnpjLayout.setVisibility(View.GONE);
                cnpj.setText("");
            }
        });

        logoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickLogo();
            }
        });

        // The file is checked first, so the confirmation only appears when a logo exists;
        // otherwise a notice says there is none to remove.
        removeLogoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pathLogo = getExternalFilesDir("LOGO").getAbsolutePath() + "/LOGO.png";
                File fileLogo = new File(pathLogo);
                if (fileLogo.exists())
                    showRemoveLogoDialog("Confirma?", "Você realmente deseja excluir o Logo selecionado?",
                        "SIM", "NÃO");
                else showMessage("Não é possível!", "Você ainda não selecionou nenhum logo para poder ser removido.",
                            "Ok!");
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Detaches the database listener so its callbacks stop touching this activity's views.
        super.onDestroy();
        if (companyRef != null){
            companyRef.removeEventListener(companyListener);
            Log.i("AVISOS", "Destruiu o listener Empresa");
        }
    }

    /**
     * Background task that reads LOGO.png and hands the decoded Bitmap to the main thread. As a
     * static nested class it reaches the activity only through its company field, and its two
     * inner runnables reach it only through the loader.
     */
    static class LogoLoader implements Runnable {
        final CadastrarMinhaEmpresa company;
        final Handler handler;
        final ProgressDialog dialog;
        /**
         * Written on the worker thread before LogoShowRunnable is posted, and read by that
         * runnable on the main thread.
         */
        Bitmap logoBitmap;

        LogoLoader(CadastrarMinhaEmpresa company, Handler handler, ProgressDialog dialog) {
            this.company = company;
            this.handler = handler;
            this.dialog = dialog;
        }

        @Override
        public void run() {
            try {
                String pathLogo = company.getExternalFilesDir("LOGO").getAbsolutePath() + "/LOGO.png";
                File fileLogo = new File(pathLogo);
                // When no file exists nothing is posted, so logoView keeps whatever image it
                // already shows.
                if (fileLogo.exists()) {
                    // decodeFile returns null for a file it cannot decode; the view is then
                    // cleared when the null is set.
                    logoBitmap = BitmapFactory.decodeFile(pathLogo);
                    handler.post(
                            new LogoShowRunnable(this));
                }

                // Reached after the file check whether or not a logo was found. On an exception
                // this line is skipped, and LogoErrorRunnable dismisses the dialog instead.
                if (dialog != null)
                    dialog.dismiss();
            }
            catch (final Exception e){
                handler.post(
                        new LogoErrorRunnable(this, e));
            }
        }

        /**
         * Shows the exception message followed by its stack frames, then dismisses the loader's
         * dialog on the main thread.
         */
        static class LogoErrorRunnable implements Runnable {
            final Exception exception;
            final LogoLoader loader;
            LogoErrorRunnable(LogoLoader loader, Exception exception) {
                this.loader = loader;
                this.exception = exception;
            }

            @Override
            public void run() {
                // Builds one entry per stack frame. Example: a three-frame trace gives entries for
                // Index 0, 1 and 2, placed after the exception message.
                String showErro = "";
                for (int i = 0; i< exception.getStackTrace().length; i++){
                    showErro = showErro + "Index " + i + " of stack trace array conatins = " + exception.getStackTrace()[i].toString();
                }

                loader.company.showMessage("Erro ao carregar a logo", "Ocorreu um erro ao tentar carregar a logo " +
                        "marca da empresa. Certifique-se de conceder a permissão para armazenamento interno:\n\n" + exception.getMessage() + "\n" + showErro, "Ok!");

                if (loader.dialog != null)
                    loader.dialog.dismiss();
            }
        }

        static class LogoShowRunnable implements Runnable {
            final LogoLoader loader;
            LogoShowRunnable(LogoLoader loader) {
                this.loader = loader;
            }

            @Override
            public void run() {
                // Runs on the main thread through the Handler, which is what allows it to touch
                // logoView.
                loader.company.logoView.setImageBitmap(loader.logoBitmap);
            }
        }
    }
}
