package fenvovan.rodsoftware.br.com.fenvovan;

import c.a.a.b.i.e_2;
import c.a.a.b.i.k;

/**
 * Runs once per write. Every completion, failed or not, is counted. The dialog is dismissed when
 * the count reaches the list size, e.g. at the 5th of 5.
 */
class SaveCallback implements e_2<Void> {
    final ContactSaver saver;

    SaveCallback(ContactSaver contactSaver) {
        saver = contactSaver;
    }

    @Override
    public void a(k<Void> task) {
        //Mensagem de Erro:
        if (!task.r())
        {
            saver.importer.showMessageDialog(
                    "Ops, um erro :(",
                    "Ocorreu um erro ao tentar salvar o cliente:\n\n"
                            + task.m().getMessage(), "Ok!");
        }

        // Incremented before the progress post, so the message counts this write.
        saver.savedCount = saver.savedCount + 1;
        saver.handler.post(new SaveProgressUpdate(this));

        if (saver.savedCount == saver.contacts.size()) {
            if(saver.dialog != null){saver.dialog.dismiss();}
        }
    }
}
