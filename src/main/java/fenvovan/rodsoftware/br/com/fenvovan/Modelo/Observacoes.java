/*
 * Plain bean holding obs, tit and uid strings, each read and written through a getter and setter
 * that store the value unchanged.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Modelo;

public class Observacoes {

    String obs, tit, uid;

    public String getObs() {
        return obs;
    }

    public void setObs(String obs) {
        this.obs = obs;
    }

    public String getTit() {
        return tit;
    }

    public void setTit(String tit) {
        this.tit = tit;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
