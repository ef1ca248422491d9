/*
 * Attaches a value listener to the Config node under perfilUsuario.database2.
 * PerfilUsuarioNewsListener gets this object and reads and fills its fields: the latest and
 * current version numbers, the news text and the chat flag.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

/**
 * Holds the Config values between the load and the listener.
 */
class PerfilUsuarioNewsLoader implements Runnable {
    int ultimaVersao;
    final PerfilUsuario perfilUsuario;
    String jornal;
    String novidade;
    int versaoAtual;
    boolean chatHabilitado;

    PerfilUsuarioNewsLoader(final PerfilUsuario perfilUsuario) {
        super();
        this.perfilUsuario = perfilUsuario;
        this.jornal = "";
        // Used as the update dialog text until the Config node provides one.
        this.novidade = "- Confira as novidades!";
        // Read once at construction. It is compared against ultimaVersao.
        this.versaoAtual = perfilUsuario.getVersionCode();
        this.chatHabilitado = false;
    }

    @Override
    public void run() {
        this.perfilUsuario.jornalRef = this.perfilUsuario.database2.child("Config");
        // The handle goes on perfilUsuario as jornalListener, next to jornalRef, so any code
        // holding perfilUsuario can reach both.
        this.perfilUsuario.jornalListener = this.perfilUsuario.jornalRef.addValueEventListener(new PerfilUsuarioNewsListener(this));
    }
}
