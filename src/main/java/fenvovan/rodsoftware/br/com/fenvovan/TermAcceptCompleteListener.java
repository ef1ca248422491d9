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
        // Only success shows the toast and closes the dialogs.
        if (task.isSuccessful()) {
            // 1 is Toast.LENGTH_LONG.
            Toast.makeText(this.listener.task.perfilUsuario.getApplicationContext(), "Termo aceitado com sucesso!", 1).show();
            this.listener.ref.removeEventListener(this.listener.task.listener);
            this.listener.task.dialog.dismiss();
            this.listener.task.progressDialog.dismiss();
        }
    }
}
