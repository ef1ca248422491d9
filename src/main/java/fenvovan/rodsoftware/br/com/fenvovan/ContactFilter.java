/*
 * Filters the activity's contact list on a background thread and posts the result back through the
 * given Handler, wrapped in a FilterDone.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

class ContactFilter implements Runnable {
    final ImportarContatoAgenda importer;
    final Handler handler;
    final String query;
    List<ImportarContatoAgenda.Contact> matches;

    ContactFilter(ImportarContatoAgenda activity, String s, Handler hnd) {
        importer = activity;
        matches = new ArrayList<>();
        query = s;
        handler = hnd;
    }

    @Override
    public void run() {
        for (int i = 0; i < importer.contacts.size(); i++) {
            // Each contact is matched on its name, e-mail and phone joined by spaces. An empty
            // query keeps every contact without calling matchesFilter.
            if (query.equals("")
                    || (importer.matchesFilter(importer.contacts.get(i).getName()
                            + " " + importer.contacts.get(i).getEmail() + " " + importer.contacts.get(i).getPhone(), query)))
            {
                matches.add(importer.contacts.get(i));
            }
        }

        // Posting the whole filter object lets FilterDone read matches on the Handler's thread.
        handler.post(new FilterDone(this));
    }
}
