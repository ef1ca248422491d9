/*
 * Bean for one entry with a uid, a status string, Long bytes, ts_ini, ts_fim and tempo values, and
 * an int versao. Unlike the classes with getts, its timestamps are plain Longs set by the caller.
 * tempo is stored as given, not computed from ts_ini and ts_fim.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Modelo;

public class Historico_Backup {

    String uid, status;
    /**
     * Boxed Long, so any of these four left unset stays null rather than 0.
     */
    Long bytes, ts_ini, ts_fim, tempo;
    int versao;

    public Long getBytes() {
        return bytes;
    }

    public void setBytes(Long bytes) {
        this.bytes = bytes;
    }

    public Long getTs_ini() {
        return ts_ini;
    }

    public void setTs_ini(Long ts_ini) {
        this.ts_ini = ts_ini;
    }

    public Long getTs_fim() {
        return ts_fim;
    }

    public void setTs_fim(Long ts_fim) {
        this.ts_fim = ts_fim;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Long getTempo() {
        return tempo;
    }

    public void setTempo(Long tempo) {
        this.tempo = tempo;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getVersao() {
        return versao;
    }

    public void setVersao(int versao) {
        this.versao = versao;
    }
}
