/*
 * Single-value listener for the company read, recording its outcome in the task's volatile flags
 * so the polling worker can continue.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Empresa;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.database.DataSnapshot;

class CompanyLoadCallback implements ValueEventListener {
	final CompanyBackupTask task;

	CompanyLoadCallback(CompanyBackupTask task) {
		this.task = task;
	}

	@Override
	public void onCancelled(DatabaseError error) {
		// failed is written before finished, so once the worker sees finished it also sees failed
		// as true.
		task.failed = true;
		task.finished = true;
		task.backup.showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter os dados da Empresa:\n" + error.getMessage(), "Ok");
		if (task.dialog.isShowing()) {
			task.dialog.dismiss();
		}
	}

	@Override
	public void onDataChange(DataSnapshot dataSnapshot) {
		// With no stored record, the task keeps the empty Empresa from its constructor, and that
		// is what gets saved.
		if (dataSnapshot.exists()) {
			task.company = (Empresa) dataSnapshot.getValue(Empresa.class);
		}

		task.finished = true;
	}
}
