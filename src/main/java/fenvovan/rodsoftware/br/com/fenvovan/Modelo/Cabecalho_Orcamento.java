/*
 * Mutable holder for one record of thirteen values: text fields, two Double amounts and two Long
 * values, each with a matching getter and setter. Nothing is computed or checked, so each value is
 * exactly what the last setter stored, and any field that was never set reads as null. The fields
 * are package-private, so other classes in this package can also read and write them directly,
 * bypassing the accessors.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Modelo;

public class Cabecalho_Orcamento {

    String cli;
    String form_pgto;
    String obs_int;
    String obs_orc;
    String status;
    /**
     * Stored as given. Nothing here adds val_transp or any other amount into it, so a total of
     * 100.0 stays 100.0 after setVal_transp(15.0).
     */
    Double total;
    Long ts_orc;
    Long ts_val;
    String uid;
    String uid_cli;
    String user_vend;
    Double val_transp;
    String vend;

    public String getCli() {
        return cli;
    }

    public String getForm_pgto() {
        return form_pgto;
    }

    public String getObs_int() {
        return obs_int;
    }

    public String getObs_orc() {
        return obs_orc;
    }

    public String getStatus() {
        return status;
    }

    public Double getTotal() {
        return total;
    }

    public Long getTs_orc() {
        return ts_orc;
    }

    public Long getTs_val() {
        return ts_val;
    }

    public String getUid() {
        return uid;
    }

    public String getUid_cli() {
        return uid_cli;
    }

    public String getUser_vend() {
        return user_vend;
    }

    public Double getVal_transp() {
        return val_transp;
    }

    public String getVend() {
        return vend;
    }

    public void setCli(String cli) {
        this.cli = cli;
    }

    public void setForm_pgto(String form_pgto) {
        this.form_pgto = form_pgto;
    }

    public void setObs_int(String obs_int) {
        this.obs_int = obs_int;
    }

    public void setObs_orc(String obs_orc) {
        this.obs_orc = obs_orc;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public void setTs_orc(Long ts_orc) {
        this.ts_orc = ts_orc;
    }

    public void setTs_val(Long ts_val) {
        this.ts_val = ts_val;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUid_cli(String uid_cli) {
        this.uid_cli = uid_cli;
    }

    public void setUser_vend(String user_vend) {
        this.user_vend = user_vend;
    }

    public void setVal_transp(Double val_transp) {
        this.val_transp = val_transp;
    }

    public void setVend(String vend) {
        this.vend = vend;
    }
}
