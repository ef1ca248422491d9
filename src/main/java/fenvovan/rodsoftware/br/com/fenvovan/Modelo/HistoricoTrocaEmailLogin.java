package fenvovan.rodsoftware.br.com.fenvovan.Modelo;

import h3.Excluir;
import h3.ValoresServidor;

import java.util.Map;

public class HistoricoTrocaEmailLogin {
    String last, novo, uid;
    Long ts;

    @Excluir
    public Long gettsLong() {
        return ts;
    }


    /**
     * getts always returns ValoresServidor.TIMESTAMP; the value given to setts comes back only
     * through gettsLong.
     */
    public Map<String, String> getts() {
        return ValoresServidor.TIMESTAMP;
    }

    public void setts(Long ts) {
        this.ts = ts;
    }

    public String getLast() {
        return last;
    }

    public void setLast(String last) {
        this.last = last;
    }

    public String getNovo() {
        return novo;
    }

    public void setNovo(String novo) {
        this.novo = novo;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
