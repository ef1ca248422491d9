/*
 * Holds a size record: the tam text with its uid and an obs note, each behind a plain getter and
 * setter with no checks.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Modelo;

public class Tamanhos {
    String uid, obs;
    String tam;

    public String getObs() {
        return obs;
    }

    public String getTam() {
        return tam;
    }

    public String getUid() {
        return uid;
    }

    public void setObs(String obs) {
        this.obs = obs;
    }

    public void setTam(String tam) {
        this.tam = tam;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

}
