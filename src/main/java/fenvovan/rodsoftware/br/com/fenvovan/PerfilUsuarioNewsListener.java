/*
 * Reads the config snapshot into fields on PerfilUsuarioNewsLoader, puts the news text in the
 * marquee, shows or hides the chat summary and may offer an update dialog. Values are kept on the
 * loader rather than in locals. As a result, the version check after the exists() block compares
 * versaoAtual with whatever ultimaVersao the loader already holds, even when the snapshot is
 * empty. A read error only shows a message dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.view.View;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Applies the Config node: marquee text, latest version, news text and chat flag.
 */
class PerfilUsuarioNewsListener implements ValueEventListener {
    final PerfilUsuarioNewsLoader loader;

    PerfilUsuarioNewsListener(final PerfilUsuarioNewsLoader newsLoader) {
        super();
        this.loader = newsLoader;
    }

    @Override
    public void onCancelled(final DatabaseError databaseError) {
        // The error text from databaseError is appended below the fixed message.
        this.loader.perfilUsuario.showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao tentar ler a frase do jornal:\n\n" + databaseError.getMessage().toString(), "Ok!");
    }

    @Override
    public void onDataChange(final DataSnapshot dataSnapshot) {
        if (dataSnapshot.exists()) {
            // Each child must be present, because getValue() returns null for a missing child and
            // toString() would then throw.
            this.loader.jornal = dataSnapshot.child("jornal").getValue().toString();
            // A value that is not numeric throws NumberFormatException.
            this.loader.ultimaVersao = Integer.valueOf(dataSnapshot.child("ultima_versao").getValue().toString());
            this.loader.novidade = dataSnapshot.child("novidade").getValue().toString();
            // The value must be a Boolean. Null or another type throws.
            this.loader.chatHabilitado = (boolean)dataSnapshot.child("chat").getValue();
            this.loader.perfilUsuario.menuMarqueeText.setText(this.loader.jornal);
            // The marquee only scrolls while the view is selected.
            this.loader.perfilUsuario.menuMarqueeText.setSelected(true);
            // The chat summary defaults to GONE, so a false flag always hides it.
            int visibility = View.GONE;
            if (this.loader.chatHabilitado) {
                visibility = View.VISIBLE;
            }
            this.loader.perfilUsuario.chatSuporteResumo.setVisibility(visibility);
        }
        // Installed version is older than the latest published one
        if (this.loader.versaoAtual < this.loader.ultimaVersao) {
            // Example: versaoAtual 5 and ultimaVersao 7 open the dialog with the novidade text,
            // while equal values skip it.
            this.loader.perfilUsuario.showUpdateDialog(this.loader.versaoAtual, this.loader.ultimaVersao, this.loader.novidade);
        }
    }
}
