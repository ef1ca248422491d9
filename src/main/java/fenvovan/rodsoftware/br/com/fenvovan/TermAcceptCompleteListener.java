package fenvovan.rodsoftware.br.com.fenvovan;

import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Handles the result of writing the accepted-terms flag.
 */
class TermAcceptCompleteListener implements OnCompleteListener<Void> {
    final TermAcceptListener listener;

    TermAcceptCompleteListener(final TermAcceptListener termAcceptListener) {
        super();
        this.listener = termAcceptListener;
    }

    @Override
    public void onComplete(final Task<Void> task) {
        // Shows a toast for the outcome and always closes the progress dialog. The terms dialog
        // closes only on success, so a failed write can be retried.
        if (task.isSuccessful()) {
            // 1 is Toast.LENGTH_LONG.
            Toast.makeText(this.listener.task.perfilUsuario.getApplicationContext(), "Termo aceitado com sucesso!", 1).show();
            this.listener.task.dialog.dismiss();
        } else {
            Toast.makeText(this.listener.task.perfilUsuario.getApplicationContext(), "Erro ao aceitar o termo. Tente novamente.", 1).show();
        }
        this.listener.ref.removeEventListener(this.listener.task.listener);
        this.listener.task.progressDialog.dismiss();
    }
}
