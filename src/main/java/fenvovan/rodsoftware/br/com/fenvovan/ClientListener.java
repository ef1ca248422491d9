/*
 * Firebase value listener that fills the client-contact section of the loader's dialog with one
 * client record and then starts the charge-message generation. When the snapshot exists, it maps
 * the data to the client model and stores it in the profile's shared cliente field. It then writes
 * name, phone, mobile and email into four TextViews and calls gerarMensagemCobranca with the
 * loader's parcelas. When the snapshot is absent, it swaps the client layout for the no-client
 * layout and resets cliente to an empty model. Every outcome, cancellation included, closes the
 * loader's progress dialog if there is one.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import rodsoftware.br.com.fenvovan.R;

class ClientListener implements ValueEventListener {
    final PerfilUsuarioClientLoader loader;

    ClientListener(PerfilUsuarioClientLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onCancelled(DatabaseError error) {
        // Cancellation shows an alert with the database error text and leaves cliente and both
        // layouts as they were.
        loader.perfil.showAlertDialog("Ops, um erro :)",
                "Ocorreu um erro ao tentar baixar os dados do cliente:\n\n"
                + error.getMessage().toString(), "Ok!");
        if (loader.progressDialog != null) {
            loader.progressDialog.dismiss();
        }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // exists() is false when nothing is stored at the queried location, which sends control to
        // the no-client branch.
        if (dataSnapshot.exists()) {
            //Transforma o objeto em um cliente usando
            // o Modelo de Cliente...
            loader.perfil.cliente = dataSnapshot.getValue(Clientes.class);

            // These lookups assume the dialog's layout holds these ids; a missing id gives null
            // and the setText calls below would throw.
            TextView nome = loader.dialog.findViewById(R.id.cpOpCobParc_Nome);
            TextView tel = loader.dialog.findViewById(R.id.cpOpCobParc_Tel);
            TextView cel = loader.dialog.findViewById(R.id.cpOpCobParc_Cel);
            TextView email = loader.dialog.findViewById(R.id.cpOpCobParc_Email);

            nome.setText(loader.perfil.cliente.getNome());
            tel.setText(loader.perfil.cliente.getTelefone());
            cel.setText(loader.perfil.cliente.getCelular());
            email.setText(loader.perfil.cliente.getEmail());

            // Chama a tarefa de gerar a mensagem
            loader.perfil.gerarMensagemCobranca(loader.dialog, loader.parcelas);

        } else {
            // Mostra o layout de Sem cliente ao invés do cliente!
            LinearLayout noCliLayout = loader.dialog.findViewById(R.id.layOpCobParc_SemCli);
            // Only visibility is switched here, so the client TextViews keep whatever text they
            // held before.
            LinearLayout cliLayout = loader.dialog.findViewById(R.id.layOpCobParc_DadosCli);
            noCliLayout.setVisibility(View.VISIBLE);
            cliLayout.setVisibility(View.GONE);

            // Esvazia variavel global
            loader.perfil.cliente = new Clientes();
        }

        //Fecha a mensagem de progresso
        if (loader.progressDialog != null) {
            loader.progressDialog.dismiss();
        }
    }
}
