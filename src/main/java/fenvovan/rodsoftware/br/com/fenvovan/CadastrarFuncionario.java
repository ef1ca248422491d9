/*
 * Registers a new employee or edits an existing one under the logged-in user's node in Firebase
 * Realtime Database. The value of mode ("NOVO" or "EDITAR") is chosen in setup from the intent
 * extras, and it drives validation, the save path and the dialog text. In edit mode, loadEmployee
 * fills the form, hides the password section and locks the username fields. On save, validateForm
 * runs first. A new employee then goes through checkDuplicate, whose DuplicateChecker callback
 * calls saveEmployee only when the username is unused; an edited one is saved directly. The shared
 * progressDialog is replaced by each step and dismissed when its result arrives.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Funcionarios;

import security.PasswordHasher;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

import androidx.appcompat.app.AppCompatActivity;

import rodsoftware.br.com.fenvovan.R;

import java.util.UUID;

public class CadastrarFuncionario extends AppCompatActivity {

	EditText nameField, userField, confirmUserField, passwordField, confirmPasswordField;
	/**
	 * Each switch maps one-to-one onto a boolean permission flag of Funcionarios, both when saving
	 * and when loading.
	 */
	Switch cadProdSwitch, repEstoqueSwitch, venderSwitch, statusSwitch,
			cadCliSwitch, receberSwitch, catalogSwitch, confEstSwitch, cadFornSwitch, orcamentoSwitch;
	LinearLayout saveLayout, cancelLayout, passwordsLayout;
	/**
	 * Holds only "NOVO" or "EDITAR"; showSaveDialog's Yes button sets it back to "NOVO" after an
	 * edit.
	 */
	String mode = "NOVO";
	/**
	 * Shared by saveEmployee, loadEmployee and checkDuplicate, each of which overwrites it;
	 * DuplicateCheckCallback dismisses it directly through the activity.
	 */
	ProgressDialog progressDialog;

	private FirebaseAuth auth;
	FirebaseUser currentUser;
	FirebaseDatabase database;
	DatabaseReference databaseReference;

	/**
	 * Must run after the views are bound in onCreate, because the edit branch touches
	 * passwordsLayout and the user fields. With no signed-in user it opens Login and finishes this
	 * screen.
	 */
	private void setup(){

		FirebaseApp.initializeApp(this);

		FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

		database = FirebaseDatabase.getInstance();
		databaseReference = database.getReference();

		//VERIFICA SE JA EXISTE USUARIO LOGADO
		auth = FirebaseAuth.getInstance();
		currentUser = auth.getCurrentUser();

		if (currentUser == null){

			Toast.makeText(getApplicationContext(), "Faça login primeiro", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(getApplicationContext(), Login.class));
			this.finish();

		} else {

			Bundle bundle = getIntent().getExtras();

			if (bundle != null){

				// Any non-null extras bundle puts the screen in edit mode, and the record key is
				// read from "UID_Funcionario".
				employeeUid = bundle.getString("UID_Funcionario");
				mode = "EDITAR";

				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

				// The form is filled asynchronously by loadEmployee; the visibility changes below
				// apply immediately, before the data arrives.
				loadEmployee(employeeUid);

			}

			if (mode.equals("NOVO")){

				passwordsLayout.setVisibility(View.VISIBLE);

			} else if (mode.equals("EDITAR")){

				passwordsLayout.setVisibility(View.GONE);
				userField.setEnabled(false);
				confirmUserField.setEnabled(false);


			}

		}

	}

	/**
	 * Set only in edit mode; saveEmployee uses it as the record key instead of a fresh UUID.
	 */
	String employeeUid;

	/**
	 * Resets the text fields and three switches (vender on, cadProd and repEstoque off); the other
	 * switches keep their current state.
	 */
	private void clearFields(){

		nameField.setText("");
		userField.setText("");
		confirmUserField.setText("");
		passwordField.setText("");
		confirmPasswordField.setText("");

		venderSwitch.setChecked(true);
		cadProdSwitch.setChecked(false);
		repEstoqueSwitch.setChecked(false);

		nameField.requestFocus();

	}

	/**
	 * Reached from the save button in edit mode, or from DuplicateCheckCallback once the username
	 * is known to be free; it is package-private for that callback.
	 */
	final void saveEmployee(){

		progressDialog = ProgressDialog.show(this,
				"Aguarde...", "Cadastrando seu funcionário...", false, true);

		progressDialog.setIcon(R.mipmap.ic_launcher);
		progressDialog.setCancelable(false);
		progressDialog.show();

		Handler handler = new Handler();

		Runnable runnable = new Runnable() {
			@Override
			public void run() {

				Funcionarios funcionarios = new Funcionarios();

				if (mode.equals("NOVO")) {

					// A random UUID becomes the record key, so each new save creates a separate
					// record and never overwrites an existing one.
					funcionarios.setUid(UUID.randomUUID().toString());
					// Only new employees get a password hash; the plain text from passwordField
					// goes through PasswordHasher.hash.
					funcionarios.setSenha(PasswordHasher.hash(passwordField.getText().toString()));

				} else if (mode.equals("EDITAR")){

					funcionarios.setUid(employeeUid);
					// In edit mode the field holds the value loaded from the stored record, so it
					// is written back as-is rather than passed through PasswordHasher.hash a second time.
					funcionarios.setSenha(passwordField.getText().toString());

				}

				funcionarios.setUid_adm(currentUser.getUid());
				// The name is upper-cased and then trimmed; for example " ana " is stored as
				// "ANA". The username is only trimmed, so its case is kept.
				funcionarios.setNome(nameField.getText().toString().toUpperCase().trim());
				funcionarios.setUsuario(userField.getText().toString().trim());

				if (statusSwitch.isChecked()) {
					funcionarios.setAtivo(true);
				} else {
					funcionarios.setAtivo(false);
				}

				if (cadProdSwitch.isChecked()) {
					funcionarios.setCad_prod(true);
				} else {
					funcionarios.setCad_prod(false);
				}

				if (repEstoqueSwitch.isChecked()){
					funcionarios.setRep_estoque(true);
				} else {
					funcionarios.setRep_estoque(false);
				}

				if (venderSwitch.isChecked()){
					funcionarios.setVender(true);
				} else {
					funcionarios.setVender(false);
				}

				if (cadCliSwitch.isChecked()){
					funcionarios.setCad_cli(true);
				} else {
					funcionarios.setCad_cli(false);
				}

				if (receberSwitch.isChecked()){
					funcionarios.setReceber(true);
				} else {
					funcionarios.setReceber(false);
				}

				if (catalogSwitch.isChecked()){
					funcionarios.setCatal(true);
				} else {
					funcionarios.setCatal(false);
				}

				if (confEstSwitch.isChecked()){
					funcionarios.setConf_est(true);
				} else {
					funcionarios.setConf_est(false);
				}

				if (cadFornSwitch.isChecked()){
					funcionarios.setCad_forn(true);
				} else {
					funcionarios.setCad_forn(false);
				}

				if (orcamentoSwitch.isChecked()){
					funcionarios.setCad_orc(true);
				} else {
					funcionarios.setCad_orc(false);
				}

				// The record path is "Funcionarios", then currentUser.getUid(), then the employee uid.
				// loadEmployee reads the same path.
				databaseReference.getRoot().child("Funcionarios").child(currentUser.getUid()).child(funcionarios.getUid())
						.setValue(funcionarios).addOnCompleteListener(new OnCompleteListener() {
					@Override
					public void onComplete(Task task) {

						// Mode selects only the wording of the dialog; both outcomes offer to
						// start a new registration.
						if (task.isSuccessful()) {

							if (mode.equals("NOVO")){

								showSaveDialog("Salvo com sucesso!",
										"Seu funcionário foi cadastrado com sucesso!\n\nDeseja cadastrar um novo?",
										"Sim", "Não");

							} else if (mode.equals("EDITAR")){

								showSaveDialog("Editado com sucesso!",
										"Os dados de seu funcionário foram editados com sucesso!" +
												"\n\nDeseja cadastrar um novo?", "Sim", "Não");

							}

							if (progressDialog != null) {
								progressDialog.dismiss();
							}

						} else {

							// The failure text appends the exception message from the write task.
							showMessage("Ops, um erro :(",
									"Ocorreu um erro ao tentar salvar o seu funcionário:\n\n" +
											task.getException().getMessage(), "Ok!");

							if (progressDialog != null) {
								progressDialog.dismiss();
							}

						}

					}
				});

			}
		};

		// Only the building of the record and the call to setValue run on this thread; the write
		// result comes back through the completion listener above.
		new Thread(runnable).start();

	}

	/**
	 * Reads the record once, from the same path saveEmployee writes, and copies every field and
	 * flag into the form.
	 */
	private void loadEmployee(String uid){

		progressDialog = ProgressDialog.show(this,
				"Aguarde...", "Procurando dados de seu funcionário", false, true);

		progressDialog.setIcon(R.mipmap.ic_launcher);
		progressDialog.setCancelable(false);
		progressDialog.show();

		Handler handler = new Handler();

		Runnable runnable = new Runnable() {
			@Override
			public void run() {

				databaseReference.getRoot().child("Funcionarios").child(currentUser.getUid())
						.child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
					@Override
					public void onCancelled(DatabaseError databaseError) {

						showMessage("Ops, um erro :(",
								"Ocorreu um erro ao tentar obter os dados do funcionário selecionado:" +
										"\n\n" + databaseError.getMessage(), "Ok!");

						if (progressDialog != null){
							progressDialog.dismiss();
						}

					}

					@Override
					public void onDataChange(DataSnapshot dataSnapshot) {

						Funcionarios funcionarios = new Funcionarios();
						// getValue returns null when nothing is stored at the path, which is
						// handled just below.
						funcionarios = dataSnapshot.getValue(Funcionarios.class);

						if (funcionarios == null){

							showMessage("Ops, um erro :(",
									"Não foi possível encontrar os dados do funcionário selecionado.", "Ok!");

							if (progressDialog != null){
								progressDialog.dismiss();
							}
							// Returning here leaves the form empty while the screen stays in edit
							// mode.
							return;

						}

						nameField.setText(funcionarios.getNome());
						userField.setText(funcionarios.getUsuario());
						confirmUserField.setText(funcionarios.getUsuario());
						// Filled even though the password section is hidden, so that an edit save
						// writes the stored value back.
						passwordField.setText(funcionarios.getSenha());
						passwordsLayout.setVisibility(View.GONE);

						statusSwitch.setChecked(funcionarios.isAtivo());
						venderSwitch.setChecked(funcionarios.isVender());
						cadProdSwitch.setChecked(funcionarios.isCad_prod());
						repEstoqueSwitch.setChecked(funcionarios.isRep_estoque());
						cadCliSwitch.setChecked(funcionarios.isCad_cli());
						receberSwitch.setChecked(funcionarios.isReceber());
						catalogSwitch.setChecked(funcionarios.isCatal());
						confEstSwitch.setChecked(funcionarios.isConf_est());
						cadFornSwitch.setChecked(funcionarios.isCad_forn());
						orcamentoSwitch.setChecked(funcionarios.isCad_orc());

						if (progressDialog != null){
							progressDialog.dismiss();
						}

					}
				});

			}
		};

		new Thread(runnable).start();

	}

	/**
	 * Only shows the progress dialog and starts a DuplicateChecker on a new thread. The outcome
	 * (save or warning) and the dismissal of the dialog are handled in DuplicateCheckCallback.
	 */
	private void checkDuplicate(String username){

		progressDialog = ProgressDialog.show(this,
				"Aguarde...", "Verificando duplicidade...", false, true);

		progressDialog.setIcon(R.mipmap.ic_launcher);
		progressDialog.setCancelable(false);
		progressDialog.show();

		Handler handler = new Handler();

		DuplicateChecker checker = new DuplicateChecker(this, username);

		new Thread(checker).start();

	}

	/**
	 * Checks run in order and stop at the first failure, whose message is shown before returning
	 * false. A name made only of spaces is not equal to "" and passes the first check.
	 * "Administrador" is matched after trimming and ignoring case, so "administrador " is
	 * rejected. Username and confirmation must match exactly, with case and spaces.
	 */
	private boolean validateForm(){

		String errorModel = "";

		if(nameField.getText().toString().equals("")){

			errorModel = "Verifique o nome do funcionário";

		} else if (nameField.getText().length() > 50) {

			errorModel = "O nome do funcionário não pode ter mais que 50 caracteres";

		} else if(userField.getText().toString().equals("")){

			errorModel = "Informe o usuário para este funcionário";

		} else if(userField.getText().toString().trim().equalsIgnoreCase("Administrador") || nameField.getText().toString().trim().equalsIgnoreCase("Administrador")){

			errorModel = "Você não pode cadastrar um funcionário com o nome ou usuário de Administrador";

		} else if(confirmUserField.getText().toString().equals("")){

			errorModel = "Repita o usuário para comparação";

		} else if (!userField.getText().toString().equals(confirmUserField.getText().toString())){

			errorModel = "O nome de usuário não confere, favor verificar.";

		} else if(mode.equals("NOVO")){

			// Password rules apply only to new employees, because edit mode hides those fields. A
			// 7-character password such as "1234567" fails the length check.
			if (passwordField.getText().toString().equals("")){

				errorModel = "Informe uma senha";

			} else if (passwordField.getText().toString().length() < 8) {

				errorModel = "A senha não pode ter menos que 8 dígitos";

			} else if (!passwordField.getText().toString().equals(confirmPasswordField.getText().toString())){

				errorModel = "As senhas não conferem";

			} else {
				return true;
			}


		} else {
			return true;
		}

		showMessage("Ops!", errorModel, "Ok, vou verificar!");
		return false;

	}

	/**
	 * The dialog is not cancelable, so only its OK button closes it; DuplicateCheckCallback also
	 * uses it, which is why it is not private.
	 */
	final void showMessage(String title, String mensagem, String buttonText){

		final Dialog dialog = new Dialog(this);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.custom_msg_aviso);
		dialog.setCancelable(false);

		LinearLayout buttonOk = dialog.findViewById(R.id.layoutMsgAviso_OK);
		TextView txtTitulo = dialog.findViewById(R.id.campoMsgAviso_Titulo);
		TextView txtMsg = dialog.findViewById(R.id.campoMsgAviso_Msg);
		TextView txtButton = dialog.findViewById(R.id.campoMsgAviso_MsgButton);

		txtTitulo.setText(title);
		txtMsg.setText(mensagem);
		txtButton.setText(buttonText);

		buttonOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				dialog.dismiss();

			}
		});

		dialog.show();

	}

	/**
	 * Confirming finishes the activity and discards the form; the other button only closes the
	 * dialog.
	 */
	private void showCancelDialog(String title, String mensagem, String buttonTextOK, String buttonTextCancel) {

		final Dialog dialog = new Dialog(this);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.custom_msg_sair);
		dialog.setCancelable(false);

		LinearLayout buttonOk = dialog.findViewById(R.id.layoutMsgSair_OK);
		LinearLayout buttonCancel = dialog.findViewById(R.id.layoutMsgSair_Cancelar);

		TextView txtTitulo = dialog.findViewById(R.id.campoMsgSair_Titulo);
		TextView txtMsg = dialog.findViewById(R.id.campoMsgSair_Msg);
		TextView txtButtonOK = dialog.findViewById(R.id.campoMsgSair_MsgButton);
		TextView txtButtonCancel = dialog.findViewById(R.id.campoMsgSair_MsgCancelar);

		txtTitulo.setText(title);
		txtMsg.setText(mensagem);
		txtButtonOK.setText(buttonTextOK);
		txtButtonCancel.setText(buttonTextCancel);

		buttonOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				dialog.dismiss();
				finish();

			}
		});

		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				dialog.dismiss();

			}
		});

		dialog.show();

	}

	/**
	 * No closes the screen. Yes switches to new-employee mode and restores the password section
	 * and username fields that edit mode had hidden or disabled.
	 */
	private void showSaveDialog(String title, String mensagem, String buttonTextYes, String buttonTextNo) {

		final Dialog dialog = new Dialog(this);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.custom_msg_sim_nao);
		dialog.setCancelable(false);

		LinearLayout buttonNo = dialog.findViewById(R.id.layoutMsgSimNao_Nao);
		LinearLayout buttonYes = dialog.findViewById(R.id.layoutMsgSimNao_Sim);

		TextView txtTitulo = dialog.findViewById(R.id.campoMsgSimNao_Titulo);
		TextView txtMsg = dialog.findViewById(R.id.campoMsgSimNao_Msg);
		TextView txtButtonYes = dialog.findViewById(R.id.campoMsgSimNao_Sim);
		TextView txtButtonNo = dialog.findViewById(R.id.campoMsgSimNao_Nao);

		txtTitulo.setText(title);
		txtMsg.setText(mensagem);
		txtButtonYes.setText(buttonTextYes);
		txtButtonNo.setText(buttonTextNo);

		buttonNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				dialog.dismiss();
				finish();

			}
		});

		buttonYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// employeeUid keeps its old value, but saveEmployee ignores it in this mode and
				// generates a new UUID.
				mode = "NOVO";

				// a new registration needs the password fields and editable user fields
				passwordsLayout.setVisibility(View.VISIBLE);
				userField.setEnabled(true);
				confirmUserField.setEnabled(true);

				clearFields();

				dialog.dismiss();

			}
		});

		dialog.show();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		getSupportActionBar().hide();

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cadastrar_fucionario);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		nameField = findViewById(R.id.campoCadFun_Nome);
		userField = findViewById(R.id.campoCadFun_User);
		confirmUserField = findViewById(R.id.campoCadFun_ConfUser);
		passwordField = findViewById(R.id.campoCadFun_Senha);
		confirmPasswordField = findViewById(R.id.campoCadFun_ConfSenha);
		cadProdSwitch = findViewById(R.id.selectCadFun_CadProd);
		repEstoqueSwitch = findViewById(R.id.selectCadFun_RepEst);
		venderSwitch = findViewById(R.id.selectCadFun_Vender);
		statusSwitch = findViewById(R.id.selectCadFun_Status);
		cadCliSwitch = findViewById(R.id.selectCadFun_CadCli);
		receberSwitch = findViewById(R.id.selectCadFun_Receber);
		catalogSwitch = findViewById(R.id.selectCadFun_Catalog);
		confEstSwitch = findViewById(R.id.selectCadFun_ConfEst);
		cadFornSwitch = findViewById(R.id.selectCadFun_CadForn);
		orcamentoSwitch = findViewById(R.id.selectCadFun_Orcamen);
		saveLayout = findViewById(R.id.layoutCadFun_Salvar);
		cancelLayout = findViewById(R.id.layoutCadFun_Cancelar);
		passwordsLayout = findViewById(R.id.layoutCadFun_Senhas);

		// Runs after every findViewById above, because setup changes passwordsLayout and the user
		// fields.
		setup();

		saveLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// New employees must pass the duplicate check, which saves from its callback.
				// Edits skip it because the username fields are disabled.
				if (validateForm()) {

					if (mode.equals("NOVO")) {

						checkDuplicate(userField.getText().toString());

					} else if (mode.equals("EDITAR")) {

						saveEmployee();

					}

				}

			}
		});

		cancelLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				showCancelDialog("Confirma isto?",
						"Você realmente deseja cancelar o cadastro deste funcionário?",
						"Sim, vamos cancelar!", "Não!");

			}
		});

	}

}
