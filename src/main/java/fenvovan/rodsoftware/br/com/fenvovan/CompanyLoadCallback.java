package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Empresa;

import h3.a_2;
import h3.i_2;

import com.google.firebase.database.DataSnapshot;

class CompanyLoadCallback implements i_2 {
	final CompanyBackupTask task;

	CompanyLoadCallback(CompanyBackupTask task) {
		this.task = task;
	}

	@Override
	public void a(a_2 error) {
		// Sets both flags so the polling loop in run exits and reports an incomplete backup.
		task.finished = true;
		task.failed = true;
		task.backup.showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter os dados da Empresa:\n" + error.g(), "Ok");
		if (task.dialog.isShowing()) {
			task.dialog.dismiss();
		}
	}

	@Override
	public void b(DataSnapshot dataSnapshot) {
		if (dataSnapshot.c()) {
			task.company = (Empresa) dataSnapshot.i(Empresa.class);
		}

		// Set after the assignment, so the wait ends only once company is in place. When the check
		// fails, the empty Empresa from the task constructor is saved.
		task.finished = true;
	}
}
