/*
 * Holds the state for one news check. When run, it attaches a NewsListener to the Config node, and
 * that listener fills these fields and then detaches itself through ref and listener.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

class NewsLoader implements Runnable {
    final PainelFuncionario panel;
    String journal;
    String news;
    int localVersion;
    int remoteVersion;
    Query ref;
    ValueEventListener listener;

    NewsLoader(PainelFuncionario panel) {
        this.panel = panel;
        this.journal = "";
        this.news = "- Confira as novidades!";
        this.localVersion = panel.getAppVersionCode();
    }

    @Override
    public void run() {
        ref = panel.rootRef.child("Config");
        listener = ref.addValueEventListener(new NewsListener(this));

    }
}
