/*
 * Records one entry with last and novo strings and the uid they belong to, plus a ts that getts
 * sends to Firebase Realtime Database as the server-time placeholder. When the entry is read back,
 * the timestamp arrives through setts as a Long.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Modelo;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.ServerValue;

import java.util.Map;

public class HistoricoTrocaEmailLogin {
    String last, novo, uid;
    Long ts;

    /**
     * Excluded from mapping, so no separate tsLong key is stored.
     */
    @Exclude
    public Long gettsLong() {
        return ts;
    }


    /**
     * getts always returns ServerValue.TIMESTAMP; the value given to setts comes back only
     * through gettsLong.
     */
    public Map<String, String> getts() {
        return ServerValue.TIMESTAMP;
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
