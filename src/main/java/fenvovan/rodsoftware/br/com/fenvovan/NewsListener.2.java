package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;

import h3.a_2;
import h3.i_2;

/**
 * Applies the Config node: marquee text, latest version, news text and chat flag.
 */
class NewsListener implements i_2 {
    final NewsLoader loader;

    NewsListener(final NewsLoader newsLoader) {
        super();
        this.loader = newsLoader;
    }

    @Override
    public void a(final a_2 databaseError) {
        this.loader.perfilUsuario.showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao tentar ler a frase do jornal:\n\n" + databaseError.g().toString(), "Ok!");
    }

    @Override
    public void b(final DataSnapshot dataSnapshot) {
        if (dataSnapshot.c()) {
            this.loader.jornal = dataSnapshot.b("jornal").h().toString();
            // A value that is not numeric throws NumberFormatException.
            this.loader.ultimaVersao = Integer.valueOf(dataSnapshot.b("ultima_versao").h().toString());
            this.loader.novidade = dataSnapshot.b("novidade").h().toString();
            // The value must be a Boolean. Null or another type throws.
            this.loader.chatHabilitado = (boolean)dataSnapshot.b("chat").h();
            this.loader.perfilUsuario.menuMarqueeText.setText(this.loader.jornal);
            // The marquee only scrolls while the view is selected.
            this.loader.perfilUsuario.menuMarqueeText.setSelected(true);
            final NewsLoader loader = this.loader;
            final boolean chatHabilitado = loader.chatHabilitado;
            final PerfilUsuario perfilUsuario = loader.perfilUsuario;
            int visibility = 8;
            if (chatHabilitado) {
                visibility = 0;
            }
            perfilUsuario.chatSuporteResumo.setVisibility(visibility);
        }
        // Installed version is older than the latest published one
        if (this.loader.versaoAtual < this.loader.ultimaVersao) {
            final NewsLoader loader2 = this.loader;
            loader2.perfilUsuario.showUpdateDialog(loader2.versaoAtual, loader2.ultimaVersao, loader2.novidade);
        }
    }
}
