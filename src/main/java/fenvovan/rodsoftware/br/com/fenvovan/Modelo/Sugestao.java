/*
 * Holds a user suggestion with title, text, sender email and uids, plus a send time, each with a
 * plain getter and setter.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Modelo;

public class Sugestao {
    String uid,uid_user,email,sugestao,titulo;
    /**
     * Unlike the timestamps in the other classes of this package, ts_envio is an ordinary Long
     * property. The getter returns exactly what was set, and no server time is filled in on write.
     */
    Long ts_envio;

    public String getEmail() {
        return email;
    }

    public String getSugestao() {
        return sugestao;
    }

    public String getTitulo() {
        return titulo;
    }

    public Long getTs_envio() {
        return ts_envio;
    }

    public String getUid() {
        return uid;
    }

    public String getUid_user() {
        return uid_user;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setSugestao(String sugestao) {
        this.sugestao = sugestao;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public void setTs_envio(java.lang.Long ts_envio) {
        this.ts_envio = ts_envio;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUid_user(String uid_user) {
        this.uid_user = uid_user;
    }
}
