/*
 * Plain bean for one entry with marca, obs and uid strings; the setters accept any value,
 * including null, with no checks.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Modelo;

public class Marcas {
    String marca, obs, uid;

    public String getMarca() {
        return marca;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }

    public String getObs() {
        return obs;
    }

    public void setObs(String obs) {
        this.obs = obs;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
