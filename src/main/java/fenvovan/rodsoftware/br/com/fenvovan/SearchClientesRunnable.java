/*
 * Lists the user's clients ordered by nome and passes them to SearchClientesListener. That
 * listener keeps those whose name contains texto, or every client when texto is empty, and shows
 * them with showClienteList.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

//programação de fundo, para procurar e mostrar os clientes que possuem o nome pesquisado
class SearchClientesRunnable implements Runnable {
    final ParcelasDeUmaVenda activity;
    final ListView lista;
    /**
     * Compared case-sensitively with each name; showClienteSearch passes it uppercased and
     * trimmed.
     */
    final String texto;
    final Dialog dialog;
    final TextView qtd;
    final ProgressDialog progress;

    List resultados;

    /**
     * The listener is persistent, so ref and listener are stored for SearchClientesListener to
     * remove it after the first result or a cancellation.
     */
    Query ref;
    ValueEventListener listener;

    SearchClientesRunnable(ParcelasDeUmaVenda activity, final ListView list, final String text, final Dialog dialog, final TextView vTextQtd, final ProgressDialog progress) {
        this.activity = activity;
        this.lista = list;
        this.texto = text;
        this.dialog = dialog;
        this.qtd = vTextQtd;
        this.progress = progress;

        resultados = new ArrayList<>();
    }

    @Override
    public void run() {

        ref = activity.dbReference.child("Clientes").child(activity.user.getUid()).orderByChild("nome");
        listener = ref.addValueEventListener(new SearchClientesListener(this));

    }
}
