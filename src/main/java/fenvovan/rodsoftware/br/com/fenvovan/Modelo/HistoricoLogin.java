/*
 * Records one login entry: uid_usuario, data and hora strings, an int versao and a ts that getts
 * sends to Firebase Realtime Database as the server-time placeholder. The caller sets data and
 * hora independently of ts, so nothing keeps them in step with the server time.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Modelo;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.ServerValue;

import java.util.Map;

public class HistoricoLogin {

    String uid_usuario, data, hora;
    Long ts;
    int versao;

    /**
     * Excluded from mapping, so the stored ts is not written a second time under a tsLong key.
     */
    @Exclude
    public Long gettsLong() {
        return ts;
    }


    /**
     * getts always returns ServerValue.TIMESTAMP whatever setts stored; only gettsLong returns
     * the stored ts.
     */
    public Map<String, String> getts() {
        return ServerValue.TIMESTAMP;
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
