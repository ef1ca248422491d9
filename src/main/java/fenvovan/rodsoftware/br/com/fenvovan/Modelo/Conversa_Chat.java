/*
 * Message record whose ts is written as a database server-timestamp placeholder but read back as a
 * Long. The mapper sees getts returning ServerValue.TIMESTAMP, which the server replaces with its
 * own time on write. Meanwhile, setts fills the field, and @Exclude keeps gettsLong out of
 * serialization.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Modelo;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.ServerValue;

import java.util.Map;

public class Conversa_Chat {

    Boolean lido;
    String msg;
    String rem;
    /**
     * Filled only through setts. It is null until then and never holds the placeholder map.
     */
    Long ts;
    Long ts_ler;
    String uid;

    public Boolean getLido() {
        return lido;
    }

    public String getMsg() {
        return msg;
    }

    public String getRem() {
        return rem;
    }

    public Long getTs_ler() {
        return ts_ler;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Returns ServerValue.a, not the ts field; the stored ts is read only through gettsLong.
     */
    public Map<String, String> getts() {
        return ServerValue.TIMESTAMP;
    }

    public void setLido(Boolean lido) {
        this.lido = lido;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRem(String rem) {
        this.rem = rem;
    }

    public void setTs_ler(Long ts_ler) {
        this.ts_ler = ts_ler;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Exclude
    public Long gettsLong() {
        return ts;
    }

    public void setts(Long ts) {
        this.ts = ts;
    }
}
