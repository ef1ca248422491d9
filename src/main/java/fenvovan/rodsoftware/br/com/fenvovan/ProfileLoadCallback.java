/*
 * Single-value listener for the profile read, recording its outcome in the task's flags so the
 * polling worker can continue.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Usuario;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.database.DataSnapshot;

class ProfileLoadCallback implements ValueEventListener {
	final ProfileBackupTask task;

	ProfileLoadCallback(ProfileBackupTask task) {
		this.task = task;
	}

	@Override
	public void onCancelled(DatabaseError error) {
		// failed is written before finished, so the worker sees failed once it sees finished.
		task.failed = true;
		task.finished = true;
		task.backup.showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter os dados do Perfil:\n" + error.getMessage(), "Ok");
		if (task.dialog.isShowing()) {
			task.dialog.dismiss();
		}
	}

	@Override
	public void onDataChange(DataSnapshot dataSnapshot) {
		if (dataSnapshot.exists()) {
			// The profile sits under the Dados_usuario child; with no stored data the task keeps
			// its empty Usuario.
			task.profile = (Usuario) dataSnapshot.child("Dados_usuario").getValue(Usuario.class);
		}

		task.finished = true;
	}
}
