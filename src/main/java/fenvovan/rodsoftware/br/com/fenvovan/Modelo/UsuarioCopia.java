/*
 * Holds one user's values in mutable fields, with a getter and setter for each; nothing is checked
 * or converted, so any value, including null, comes back unchanged.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Modelo;

public class UsuarioCopia {

    private String email,plano,uid_user;
    /**
     * Nothing links these two values, and either may be negative or smaller than the other.
     */
    private long ts_cadastro,ts_vencimento;
    private boolean status;

    /**
     * Until setters run, the strings stay null, both longs zero and status false.
     */
    public UsuarioCopia() {

    }

    public String getEmail() {
        return email;
    }

    public String getPlano() {
        return plano;
    }

    public long getTs_cadastro() {
        return ts_cadastro;
    }

    public long getTs_vencimento() {
        return ts_vencimento;
    }

    public String getUid_user() {
        return uid_user;
    }

    public boolean isStatus() {
        return status;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPlano(String plano) {
        this.plano = plano;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setTs_cadastro(long ts_cadastro) {
        this.ts_cadastro = ts_cadastro;
    }

    public void setTs_vencimento(long ts_vencimento) {
        this.ts_vencimento = ts_vencimento;
    }

    public void setUid_user(String uid_user) {
        this.uid_user = uid_user;
    }
}
