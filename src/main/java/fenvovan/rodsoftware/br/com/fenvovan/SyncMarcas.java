package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Marcas;

import app.backup.MarcaBackup;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Copies the user's brands from Marcas/<user id> into the local store one page at a time, then
 * posts backup.fetchPaymentMethods. run() blocks in Thread.sleep loops until each page answers, and every
 * dialog it raises goes through h.
 */
class SyncMarcas implements Runnable {

        final GerarArquivoBackup backup;
        MarcaBackup marcaBackup;
        List<Marcas> marcas;
        /**
         * Set to true by either listener callback. It is the only thing that ends the polling loop
         * after a query.
         */
        volatile boolean firebaseLoaded;
        volatile boolean errorOccurred;
        /**
         * Key of the last child of the latest page. The first query ignores it, and each later
         * page query starts from it.
         */
        String lastKey;
        /**
         * Number of children in the latest page. It is compared with numberOfChildren to decide
         * whether another page may exist.
         */
        long count;
        boolean hasMore;
        /**
         * Counts pages received so far. It is used only in the progress text.
         */
        int pageNumber;

        Handler h;
        ProgressDialog dialog;

        SyncMarcas(GerarArquivoBackup backup, Handler h, ProgressDialog dialog) {
            this.backup = backup;
            this.h = h;
            this.dialog = dialog;
            firebaseLoaded = false;
            errorOccurred = false;
            marcaBackup = new MarcaBackup(backup);
            marcas = new ArrayList<>();
            lastKey = "";
            count = 0;
            // Starts true, but it only means something once the first page has answered. A failed
            // first query leaves it true, which is why the page loop also checks errorOccurred.
            hasMore = true;
            pageNumber = 0;
        }

        @Override
        public void run() {

            // The local list is cleared first so the download does not add to brands from an
            // earlier backup. If clearing fails, no query is made and the next step is never posted.
            if(marcaBackup.clearMarcas(h) == false) {
                // TODO gerenciar erro de limpeza da tabela
                h.post(new Runnable() {
                    @Override
                    public void run() {

                        backup.showWarningDialog("Erro!", "Ocorreu um erro ao tentar limpar a lista antiga das marcas.", "Ok!");

                    }
                });
            } else {

                // (mDatabaseReference/Marcas/<idUser>)
                backup.databaseReference
                        .getRoot()
                        .child("Marcas")
                        .child(backup.user.getUid())
                        .orderByKey()
                        .limitToFirst(backup.numberOfChildren)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            // Error callback. It must set firebaseLoaded as well as errorOccurred,
                            // or the polling loop below never ends.
                            @Override
                            public void onCancelled(DatabaseError error) {
                                // TODO Tratar a falha na conexão aqui

                                // em caso de erro transforma a flag "firebaseLoaded" em "true";
                                // e a flag "errorOccurred" também em "true";
                                errorOccurred = true;
                                firebaseLoaded = true;

                                backup.showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista das marcas:\n" + error.getMessage(), "Ok");
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }

                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {

                                // lastKey ends as the key of the last child, so the next page
                                // continues from there. firebaseLoaded is set only after marcas,
                                // count and hasMore are written, so the waiting loop resumes on a
                                // complete page.
                                for (DataSnapshot data : dataSnapshot.getChildren()) {
                                    lastKey = data.getKey();
                                    marcas.add(data.getValue(Marcas.class));
                                }
                                count = dataSnapshot.getChildrenCount();

                                // Example with numberOfChildren 50: a page of 50 keeps hasMore
                                // true and pageNumber becomes 1, while a page of 12 sets hasMore
                                // false. A count above numberOfChildren matches neither branch, so
                                // hasMore and pageNumber keep their old values.
                                if (count == backup.numberOfChildren) {

                                    hasMore = true;
                                    pageNumber++;

                                } else if (count < backup.numberOfChildren) {

                                    hasMore = false;
                                    pageNumber++;

                                }

                                // quando a consulta da nuvem terminar, a thread que aguarda pode prosseguir,
                                // por isso, troca a flag firebaseLoaded para true
                                firebaseLoaded = true;

                            }
                        });

                // enquanto aguarda o término da tarefa do listener faça:
                while (!firebaseLoaded) {
                    // Polls every 300 ms. An interrupt only posts a warning; the loop keeps
                    // waiting until a callback sets firebaseLoaded.
                    try {
                        Thread.sleep(300);
                    } catch (final InterruptedException e) {
                        h.post(new Runnable() {
                            @Override
                            public void run() {
                                backup.showWarningDialog("Erro ao Aguardar", "Ocorreu um erro ao tentar aguardar baixar a listagem:\n" + e.getMessage(), "Ok!");
                            }
                        });

                    }
                }

                // esse bloco if só será executado se houver dados retornados por essa query, para verificar esses dados
                // basta verificar se a flag errorOccurred está setada como false, por que ela que indica
                // se foi tudo ok com a consulta
                if(!errorOccurred) {

                    // The total is taken before saving so the progress text shows a fixed count,
                    // e.g. 3 brands give "1 de 3" up to "3 de 3".
                    int marcasSize = marcas.size();
                    for (int i = 0; i < marcas.size(); i++)
                    {
                        // enviar para o aplicativo as marcas aqui
                        backup.updateProgressMessage(dialog, "Salvando as marcas da página " + pageNumber + ": " + (i + 1) + " de " + marcasSize, (i + 1), marcasSize, h);
                        // The first brand that fails to save stops the whole run. The dialog is
                        // dismissed and the next step is not posted, and brands already saved stay in the
                        // local store.
                        if (!marcaBackup.saveMarca(marcas.get(i), h)) {

                            errorOccurred = true;
                            h.post(new Runnable() {
                                @Override
                                public void run() {
                                    backup.showWarningDialog("Backup incompleto!", "Não foi possível completar o seu backup, entre em contato com a equipe de suporte.", "Ok!");
                                }
                            });

                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            return; // caso alguma marca não possa ser inserida como nova no aplicativo encerre o backup
                                    // de marcas imediatamente

                        }
                    }

                    // esvazia a lista de marcas para a inserção do bloco de marcas na próxima página que
                    // será obtida do firebase
                    if(!errorOccurred) { // se não houve nenhum erro inserindo o item no aplicativo, então esvazie o array
                        marcas.clear();
                    }

                }


                // caso exista mais dados para serem obtidos do firebase, então execute este bloco para enviar as
                // marcas para o aplicativo de acordo com a páginação, caso contrário, siga para o finish
                if(hasMore) {

                    // Each pass fetches one more page from lastKey, saves it and empties the list.
                    // It stops when a short page sets hasMore false, or when any query or save
                    // fails.
                    while (hasMore && !errorOccurred) {

                        // Shows the page about to be fetched, so after the first page (pageNumber
                        // 1) it reads "Página 2". The values 0, 0 are passed instead of a save
                        // count.
                        backup.updateProgressMessage(dialog, "Obtendo a nova página de marcas: Página " + (pageNumber + 1), 0, 0, h);
                        // obtem mais marcas de acordo com a páginação e "espera por elas"
                        firebaseLoaded = false;
                        // firebaseLoaded was reset just before this query. Resetting it after
                        // starting the query could overwrite a fast answer and leave the loop
                        // waiting forever.
                        backup.databaseReference
                                .getRoot()
                                .child("Marcas")
                                .child(backup.user.getUid())
                                .orderByKey()
                                .startAfter(lastKey)
                                .limitToFirst(backup.numberOfChildren)
                                .addListenerForSingleValueEvent(new ValueEventListener() {
                                         // Same rule as the first query: both flags must be set,
                                         // or the wait never ends.
                                         @Override
                                         public void onCancelled(DatabaseError error) {
                                             // TODO Tratar a falha na conexão aqui

                                             // em caso de erro transforma a flag "firebaseLoaded" em "true";
                                             // e a flag "errorOccurred" também em "true";
                                             errorOccurred = true;
                                             firebaseLoaded = true;

                                             backup.showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista de Marcas:\n" + error.getMessage(), "Ok");
                                             if (dialog.isShowing()) {
                                                 dialog.dismiss();
                                             }
                                         }

                                         @Override
                                         public void onDataChange(DataSnapshot dataSnapshot) {

                                             // Appends to the same marcas list, which was emptied
                                             // after the previous page, so it holds only this
                                             // page.
                                             for (DataSnapshot data : dataSnapshot.getChildren()) {
                                                 lastKey = data.getKey();
                                                 marcas.add(data.getValue(Marcas.class));
                                             }
                                             count = dataSnapshot.getChildrenCount();

                                             // Same page rule as the first query. A full page asks
                                             // for another; a short page ends the loop.
                                             if (count == backup.numberOfChildren) {

                                                 // se o número de marcas obtidas da base for igual ao número configurado em
                                                 // "numberOfChildren", deve apontar a flag "hasMore" para TRUE dessa forma,
                                                 // siginifica que ainda há items para carregar.
                                                 hasMore = true;
                                                 pageNumber++;

                                             } else if (count < backup.numberOfChildren) {
                                                 // entretanto, caso o número de items obtidos na carga, seja MENOR que o
                                                 // número configurado em "numberOfChildren", então apontar o "hasMore"
                                                 // para FALSE, isso significa que essa foi a última página a ser carregada

                                                 hasMore = false;
                                                 pageNumber++;

                                             }


                                             // quando a consulta da nuvem terminar, a thread que aguarda pode prosseguir,
                                             // por isso, troca a flag firebaseLoaded para true
                                             firebaseLoaded = true;

                                         }
                                     });

                            // enquanto aguarda o término da tarefa do listener faça:
                            while (!firebaseLoaded) {
                                // Same 300 ms polling; an interrupt does not end the wait.
                                try {
                                    Thread.sleep(300);
                                } catch (final InterruptedException e) {
                                    h.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            backup.showWarningDialog("Erro ao Aguardar", "Ocorreu um erro ao tentar aguardar baixar a listagem:\n" + e.getMessage(), "Ok!");
                                        }
                                    });
                                }
                            }

                            // esse bloco if só será executado se houver dados retornados por essa query, para verificar esses dados
                            // basta verificar se a flag errorOccurred está setada como false, por que ela que indica
                            // se foi tudo ok com a consulta
                            if(!errorOccurred) {

                                // The total is fixed per page, and pageNumber already counts this
                                // page in the text.
                                int marcasSize = marcas.size();
                                for (int i = 0; i < marcas.size(); i++)
                                {
                                    // enviar para o aplicativo as marcas aqui
                                    backup.updateProgressMessage(dialog, "Salvando as marcas da página " + pageNumber + ": " + (i + 1) + " de " + marcasSize, (i + 1), marcasSize, h);
                                    // A failed save ends the run here and skips the next step.
                                    if (!marcaBackup.saveMarca(marcas.get(i), h)) {

                                        errorOccurred = true;
                                        h.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                backup.showWarningDialog("Backup incompleto!", "Não foi possível completar o seu backup, entre em contato com a equipe de suporte.", "Ok!");
                                            }
                                        });

                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                        return; // caso alguma marca não possa ser inserida como nova no aplicativo encerre o backup
                                                // de marcas imediatamente

                                    }
                                }

                                // esvazia a lista de marcas para a inserção do bloco de marcas na próxima página que
                                // será obtida do firebase
                                if(!errorOccurred) { // se não houve nenhum erro inserindo o item no aplicativo, então esvazie o array
                                    marcas.clear();
                                }

                            }

                        }

                }

                // caso haja um erro durante o backup de marcas, então o processamento deverá encerrar aqui.
                if(errorOccurred) {
                    // Reached when a query failed. Its error callback has already warned and
                    // dismissed the dialog, so this only skips the next step.
                    return;
                }

                marcas.clear();

                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                // Posted only after every page saved without error and the dialog was dismissed.
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        backup.fetchPaymentMethods();
                    }
                });

        }


    }
}
