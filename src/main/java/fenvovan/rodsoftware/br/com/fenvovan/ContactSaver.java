/*
 * Copies the selected contacts into new client records under Clientes/<user uid> in Firebase, on a
 * worker thread started by saveContacts. Each write is started without waiting and reports to its
 * own SaveCallback. That callback counts completions in savedCount and closes the dialog once all
 * of them have finished.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;
import android.util.Log;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;

import java.util.List;
import java.util.UUID;

class ContactSaver implements Runnable {
    final ImportarContatoAgenda importer;
    final List contacts;
    final Handler handler;
    final ProgressDialog dialog;
    /**
     * Incremented by each SaveCallback, whether or not its write succeeded, and compared with
     * contacts.size() to tell when every write has completed.
     */
    int savedCount;

    ContactSaver(ImportarContatoAgenda activity, List list, Handler hnd, ProgressDialog progressDialog) {
        importer = activity;
        contacts = list;
        handler = hnd;
        dialog = progressDialog;
        savedCount = 0;
    }

    @Override
    public void run() {
        for (int i = 0; i < contacts.size(); i++) {
            ImportarContatoAgenda.Contact contact = (ImportarContatoAgenda.Contact)contacts.get(i);
            Clientes c = new Clientes();
            // A fresh random UUID per contact serves as both the record's uid and its database
            // key, so importing the same contact twice creates two records.
            c.setUid(UUID.randomUUID().toString());
            c.setNome(contact.getName().toUpperCase());
            // Contacts built by loadPhoneContacts set only id, name, phone and selected. E-mail,
            // street, city and zip therefore arrive null from there and are stored as empty
            // strings.
            if(contact.getEmail() != null){ c.setEmail(contact.getEmail()); } else { c.setEmail(""); }
            if(contact.getStreet() != null){ c.setRua(contact.getStreet().toUpperCase()); } else { c.setRua(""); }
            if(contact.getCity() != null){ c.setCidade(contact.getCity().toUpperCase()); } else { c.setCidade(""); }
            if(contact.getPhone() != null){ c.setCelular(contact.getPhone()); } else { c.setCelular(""); }
            if(contact.getZip() != null){ c.setCep(contact.getZip()); } else { c.setCep(""); }
            c.setApelido("");
            c.setBairro("");
            c.setUf("SELECIONE UMA UF");
            c.setNumero("");
            c.setComplemento("");
            c.setTelefone("");
            c.setObservacoes("");
            c.setUid_reg("");
            c.setReg("");

            Log.i("AVISOS", "E-mail: "+c.getEmail());

            //Salvar a Cliente Model:
            importer.refDatabase.getRoot().child("Clientes")
                    .child(importer.usuarioAtual.getUid())
                    .child(c.getUid())
                    .setValue(c)
                    .addOnCompleteListener(new SaveCallback(this));

        }

    }
}
