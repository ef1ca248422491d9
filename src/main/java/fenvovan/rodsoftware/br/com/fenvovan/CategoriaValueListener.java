/*
 * Stores each delivered snapshot of the category node on the loader. When the node exists, it
 * posts a CategoriaFieldsUpdater to the UI thread. A cancelled listen is ignored.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Categorias;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class CategoriaValueListener implements ValueEventListener {
	final CategoriaLoader loader;

	CategoriaValueListener(CategoriaLoader loader) {
		this.loader = loader;
	}

	@Override
	public void onCancelled(DatabaseError error) {
	}

	@Override
	public void onDataChange(DataSnapshot snapshot) {
		// getValue returns null when the node does not exist, and in that case the input fields
		// are left unchanged.
		loader.categoria = snapshot.getValue(Categorias.class);
		if (loader.categoria != null) {
			loader.handler.post(new CategoriaFieldsUpdater(this));
		}
	}

}
