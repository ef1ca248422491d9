/*
 * A worker-thread task that attaches a CategoriaValueListener to Categorias/<user uid>/<uid> and
 * then dismisses the screen's progress dialog. The categoria field holds the latest snapshot
 * value, which the listener replaces and the updater reads.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Categorias;

class CategoriaLoader implements Runnable {
	final CadastrarCategoria cadastro;
	Categorias categoria;
	final String uid;
	final Handler handler;

	CategoriaLoader(CadastrarCategoria cadastro, String uid, Handler handler) {
		this.cadastro = cadastro;
		this.uid = uid;
		this.handler = handler;
		this.categoria = new Categorias();
	}

	@Override
	public void run() {
		cadastro.databaseRef.child("Categorias").child(cadastro.usuario.getUid()).child(uid).addValueEventListener(new CategoriaValueListener(this));
		cadastro.progressDialog.dismiss();
	}

}
