/*
 * Handles the answer to NewsLoader's Config read: it stores the headline, latest version and news
 * text in the loader, shows the headline on the panel's marquee and offers an update when the
 * installed version is behind.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class NewsListener implements ValueEventListener {
    final NewsLoader loader;

    NewsListener(NewsLoader loader) {
        this.loader = loader;
    }
    @Override
    public void onCancelled(DatabaseError databaseError) {
        Toast.makeText(loader.panel.getApplicationContext(),"Erro ao ler a frase do jornal...\n\n"+ databaseError.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if(dataSnapshot.exists()){
            loader.journal = dataSnapshot.child("jornal").getValue().toString();
            loader.remoteVersion = Integer.valueOf(dataSnapshot.child("ultima_versao").getValue().toString() );
            loader.news = dataSnapshot.child("novidade").getValue().toString();
            loader.panel.marqueeText.setText(loader.journal);
            loader.panel.marqueeText.setSelected(true);
        }
        //chama o método para mostrar atualização
        if( loader.localVersion >= 1 && loader.localVersion < loader.remoteVersion) {
            loader.panel.showUpdateDialog(loader.localVersion, loader.remoteVersion, loader.news);
        }

        // Detaching after the first answer makes this a one-shot read.
        loader.ref.removeEventListener(loader.listener);
    }
}
