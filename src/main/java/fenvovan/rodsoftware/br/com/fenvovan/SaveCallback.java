/*
 * Handles completion of one client write. It shows an error dialog on failure, counts the
 * completion, posts a progress update, and dismisses the save dialog after the last one.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class SaveCallback implements OnCompleteListener<Void> {
    final ContactSaver saver;

    SaveCallback(ContactSaver contactSaver) {
        saver = contactSaver;
    }

    @Override
    public void onComplete(Task<Void> task) {
        //Mensagem de Erro:
        if (!task.isSuccessful())
        {
            saver.importer.showMessageDialog(
                    "Ops, um erro :(",
                    "Ocorreu um erro ao tentar salvar o cliente:\n\n"
                            + task.getException().getMessage(), "Ok!");
        }

        // Failures count too, so with 3 contacts the dialog closes on the third completion
        // whatever the outcomes.
        saver.savedCount = saver.savedCount + 1;
        saver.handler.post(new SaveProgressUpdate(this));

        if (saver.savedCount == saver.contacts.size()) {
            if(saver.dialog != null){saver.dialog.dismiss();}
        }
    }
}
