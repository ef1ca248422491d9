/*
 * Plain bean for one entry with forma_pagamento, observacoes and uid strings, each with a getter
 * and setter that store the value unchecked, so any of them may be null.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Modelo;

public class FormaPagamento {

    String forma_pagamento, observacoes, uid;

    public String getForma_pagamento() {
        return forma_pagamento;
    }

    public void setForma_pagamento(String forma_pagamento) {
        this.forma_pagamento = forma_pagamento;
    }

    public String getObservacoes() {
        return observacoes;
    }

    public void setObservacoes(String observacoes) {
        this.observacoes = observacoes;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
