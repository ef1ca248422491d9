/*
 * Holds a region record of nome, cid, bai and obs text plus its uid, each behind a plain getter
 * and setter with no validation.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Modelo;

public class Regioes {

    /**
     * All five are Strings that stay null until set.
     */
    String uid, nome,cid,bai,obs;

    public String getBai() {
        return bai;
    }

    public String getCid() {
        return cid;
    }

    public String getNome() {
        return nome;
    }

    public String getObs() {
        return obs;
    }

    public String getUid() {
        return uid;
    }

    public void setBai(String bai) {
        this.bai = bai;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setObs(String obs) {
        this.obs = obs;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
