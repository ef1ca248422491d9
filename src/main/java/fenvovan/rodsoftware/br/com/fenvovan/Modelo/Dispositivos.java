/*
 * Mutable holder for a name, a token string, a Long value and an id, each with a plain getter and
 * setter. Nothing is validated, and unset fields read as null.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Modelo;

public class Dispositivos {

    String nome;
    String token;
    Long ts_cad;
    String uid;

    public String getNome() {
        return nome;
    }

    public String getToken() {
        return token;
    }

    public Long getTs_cad() {
        return ts_cad;
    }

    public String getUid() {
        return uid;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTs_cad(Long ts_cad) {
        this.ts_cad = ts_cad;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
