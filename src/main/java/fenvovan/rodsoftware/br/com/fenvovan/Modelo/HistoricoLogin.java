package fenvovan.rodsoftware.br.com.fenvovan.Modelo;

import h3.Excluir;
import h3.ValoresServidor;

import java.util.Map;

public class HistoricoLogin {

    String uid_usuario, data, hora;
    Long ts;
    /**
     * versao is a primitive int, so an unset value reads 0.
     */
    int versao;

    @Excluir
    public Long gettsLong() {
        return ts;
    }


    /**
     * getts always returns ValoresServidor.TIMESTAMP whatever setts stored; only gettsLong returns
     * the stored ts.
     */
    public Map<String, String> getts() {
        return ValoresServidor.TIMESTAMP;
    }

    public void setts(Long ts) {
        this.ts = ts;
    }

    public String getUid_usuario() {
        return uid_usuario;
    }

    public void setUid_usuario(String uid_usuario) {
        this.uid_usuario = uid_usuario;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHora() {
        return hora;
    }

    public void setHora(String hora) {
        this.hora = hora;
    }

    public int getVersao() {
        return versao;
    }

    public void setVersao(int versao) {
        this.versao = versao;
    }
}
