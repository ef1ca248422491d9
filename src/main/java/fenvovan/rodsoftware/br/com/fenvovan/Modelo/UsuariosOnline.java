/*
 * Holds one online-session entry: the user, login type, device text, an emulator flag and a
 * time_stamp that follows the same split as the other timestamp classes here. gettime_stamp hands
 * the server placeholder to the mapper on write, settime_stamp stores the number read back, and
 * gettime_stampLong, excluded from mapping, returns that number.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Modelo;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.ServerValue;

public class UsuariosOnline {

    String uid_user, nome, email, tipo_login, id_android, modelo_disp,versao;
    Long time_stamp;
    boolean emulador;


    public String getEmail() {
        return email;
    }

    public String getId_android() {
        return id_android;
    }

    public String getModelo_disp() {
        return modelo_disp;
    }

    public String getNome() {
        return nome;
    }

    public String getTipo_login() {
        return tipo_login;
    }

    public String getUid_user() {
        return uid_user;
    }

    public String getVersao() {
        return versao;
    }

    /**
     * This returns the static ServerValue.a, not time_stamp, and every instance gives the same map here.
     */
    public java.util.Map<java.lang.String, java.lang.String> gettime_stamp() {
        // On write, the server puts its own current time in milliseconds into time_stamp, so each
        // save refreshes it whatever settime_stamp stored.
        return ServerValue.TIMESTAMP;
    }

    /**
     * Because time_stamp is a boxed Long, this returns null, not 0, until settime_stamp has run.
     */
    @Exclude
    public Long gettime_stampLong() {
        return time_stamp;
    }

    public boolean isEmulador() {
        return emulador;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmulador(boolean emulador) {
        this.emulador = emulador;
    }

    public void setId_android(String id_android) {
        this.id_android = id_android;
    }

    public void setModelo_disp(String modelo_disp) {
        this.modelo_disp = modelo_disp;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setTipo_login(String tipo_login) {
        this.tipo_login = tipo_login;
    }

    public void setUid_user(String uid_user) {
        this.uid_user = uid_user;
    }

    public void setVersao(String versao) {
        this.versao = versao;
    }

    public void settime_stamp(java.lang.Long time_stamp) {
        this.time_stamp = time_stamp;
    }
}
