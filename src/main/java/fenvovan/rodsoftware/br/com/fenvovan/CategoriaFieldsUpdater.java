/*
 * Runs on the UI thread through the loader's Handler and copies the loaded category's name and
 * notes into the edit screen's two input fields.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class CategoriaFieldsUpdater implements Runnable {
	final CategoriaValueListener valueListener;

	CategoriaFieldsUpdater(CategoriaValueListener valueListener) {
		this.valueListener = valueListener;
	}

	@Override
	public void run() {
		valueListener.loader.cadastro.nomeInput.setText(valueListener.loader.categoria.getCategoria());
		valueListener.loader.cadastro.observacaoInput.setText(valueListener.loader.categoria.getObservacoes());
	}

}
