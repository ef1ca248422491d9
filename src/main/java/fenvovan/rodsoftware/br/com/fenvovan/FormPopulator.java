/*
 * Copies a loaded supplier into the edit form; FornecedorValueListener posts it through the
 * loader's main-thread handler, so these view updates run on the UI thread.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class FormPopulator implements Runnable{

    final FornecedorValueListener listener;

    FormPopulator(FornecedorValueListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.loader.activity.nomeField.setText(listener.loader.fornecedor.getNome());
        listener.loader.activity.cnpjField.setText(listener.loader.fornecedor.getCnpj());
        listener.loader.activity.telefoneField.setText(listener.loader.fornecedor.getTelefone());
        listener.loader.activity.celularField.setText(listener.loader.fornecedor.getCelular());
        listener.loader.activity.enderecoField.setText(listener.loader.fornecedor.getEndereco());
        listener.loader.activity.cidadeField.setText(listener.loader.fornecedor.getCidade());
        listener.loader.activity.cepField.setText(listener.loader.fornecedor.getCep());
        listener.loader.activity.emailField.setText(listener.loader.fornecedor.getEmail());
        listener.loader.activity.obsField.setText(listener.loader.fornecedor.getObs());
        // uf is set before the spinner is rebuilt, because in EDITAR mode loadUfSpinner puts uf at
        // position 0 so the stored state shows as selected.
        listener.loader.activity.uf = listener.loader.fornecedor.getUf();
        listener.loader.activity.loadUfSpinner();
    }
}
