/*
 * Fills the client form on the main thread from the Clientes that ClienteSearchListener stored in
 * task.cliente, reaching every view and field through listener.task.activity. It sets the status
 * switch, the text inputs, the selected region and the UF, and rebuilds the UF spinner. It then
 * closes the progress dialog and detaches the query listener, so the form is filled only once.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.util.Log;

class ClienteSearchResult implements Runnable
{
    final ClienteSearchListener listener;

    ClienteSearchResult(ClienteSearchListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void run()
    {
        //Preencher a tela com os dados do cliente
        Log.i("AVISOS", "Modelo_Cliente.getStatus() = " + this.listener.task.cliente.getStatus());

        // A client saved without a status is shown as active.
        if (this.listener.task.cliente.getStatus() == null)
        {
            this.listener.task.activity.statusSwitch.setChecked(true);
            this.listener.task.activity.statusText.setText("Este cliente está ativo");
        }
        else
        {
            if (this.listener.task.cliente.getStatus() == true)
            {
                this.listener.task.activity.statusSwitch.setChecked(true);
                this.listener.task.activity.statusText.setText("Este cliente está ativo");
            }
            else
            {
                this.listener.task.activity.statusSwitch.setChecked(false);
                this.listener.task.activity.statusText.setText("Este cliente está inativo");
            }
        }

        this.listener.task.activity.nomeInput.setText(this.listener.task.cliente.getNome());
        this.listener.task.activity.apelidoInput.setText(this.listener.task.cliente.getApelido());
        this.listener.task.activity.ruaInput.setText(this.listener.task.cliente.getRua());
        this.listener.task.activity.numeroInput.setText(this.listener.task.cliente.getNumero());
        this.listener.task.activity.complementoInput.setText(this.listener.task.cliente.getComplemento());
        this.listener.task.activity.bairroInput.setText(this.listener.task.cliente.getBairro());
        this.listener.task.activity.cidadeInput.setText(this.listener.task.cliente.getCidade());
        this.listener.task.activity.telefoneInput.setText(this.listener.task.cliente.getTelefone());
        this.listener.task.activity.celularInput.setText(this.listener.task.cliente.getCelular());
        this.listener.task.activity.emailInput.setText(this.listener.task.cliente.getEmail());
        this.listener.task.activity.observacoesInput.setText(this.listener.task.cliente.getObservacoes());
        this.listener.task.activity.cepInput.setText(this.listener.task.cliente.getCep());

        // These setters change the existing regiaoSelecionada object, so a save keeps the client's
        // region unless the user picks or clears another.
        this.listener.task.activity.regiaoSelecionada.setUid(this.listener.task.cliente.getUid_reg());
        this.listener.task.activity.regiaoSelecionada.setNome(this.listener.task.cliente.getReg());

        if ((this.listener.task.cliente.getReg() != null) && (! this.listener.task.cliente.getReg().equals("")))
        {
            this.listener.task.activity.regiaoText.setText(this.listener.task.activity.regiaoSelecionada.getNome());
        }
        else
        {
            // A missing or empty region name shows this hint text, while regiaoSelecionada keeps
            // the stored values.
            this.listener.task.activity.regiaoText.setText("NOME DA REGIÃO ONDE O CLIENTE MORA");
        }

        // Set before loadUfs so that, with mode already EDITAR, the stored UF becomes entry 0 of
        // the rebuilt spinner.
        this.listener.task.activity.ufSelecionada = this.listener.task.cliente.getUf();

        //Carregar caixa de texto contendo lista de siglas de UFs e Estados
        this.listener.task.activity.loadUfs();

        this.listener.task.progress.dismiss();
        // Detaching after the first delivery makes the value listener act as a one-time read;
        // otherwise later database changes would overwrite edits in progress.
        this.listener.query.removeEventListener(this.listener.task.listener);
    }
}
