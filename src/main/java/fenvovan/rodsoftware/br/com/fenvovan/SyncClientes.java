package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;

import app.backup.ClientDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Same paging flow as SyncMarcas for Clientes/<user id>, except the listeners and UI runnables are
 * separate classes that read and write these fields directly.
 */
class SyncClientes implements Runnable {

        final GerarArquivoBackup backup;
        /**
         * Set true by a listener to release the polling wait. It is reset to false before each
         * later page query.
         */
        volatile boolean clientesLoaded;
        volatile boolean errorOccurred;
        ClientDao local;

        List<Clientes> clientes;
        /**
         * Key of the last child of the latest page. The page queries continue from it.
         */
        String lastKey;
        long count;
        boolean hasMore;
        int pageNumber;
        Handler h;
        ProgressDialog dialog;

        SyncClientes(GerarArquivoBackup backup, Handler h, ProgressDialog dialog) {

            this.backup = backup;

            // flags de controle do processamento
            clientesLoaded = false;
            errorOccurred = false;
            local = new ClientDao(backup);

            // auxiliares para recuperar os dados do firebase por uso de páginação
            clientes = new ArrayList<>();
            lastKey = "";
            count = 0;
            // Starts true, but the page loop also checks errorOccurred, so a failed first query
            // never leads to a second one.
            hasMore = true;
            pageNumber = 0;

            // handler que gerencia as alterações na tela, e instancia da tela de load do backup
            this.h = h;
            this.dialog = dialog;

        }

        @Override
        public void run() {

            // limpa a tabela de clientes, para evitar duplicações da carga anterior
            if(local.clearClients(h) == false) {
                // TODO gerenciar erro de limpeza da tabela
                h.post(new ClientesClearErrorRunnable(this));
            } else { // senão ocorreu nenhum erro ao limpar a tabela de clientes, então prossiga

                // (mDatabaseReference/Clientes/<idUser>)
                backup.databaseReference
                        .getRoot()
                        .child("Clientes")
                        .child(backup.user.getUid())
                        .orderByKey()
                        .limitToFirst(backup.numberOfChildren)
                        .addListenerForSingleValueEvent(new ClientesQueryListener(this));

                // enquanto aguarda o término da tarefa do listener faça:
                while (!clientesLoaded) {
                    // Polls every 300 ms. An interrupt only posts a warning and waiting continues.
                    try {
                        Thread.sleep(300);
                    } catch (final InterruptedException e) {
                        h.post(new ClientesWaitErrorRunnable(this, e));
                    }
                }

                // esse bloco if só será executado se houver dados retornados por essa query, para verificar esses dados
                // basta verificar se a flag errorOccurred está setada como false, por que ela que indica
                // se foi tudo ok com a consulta
                if(!errorOccurred) {

                    // The total is fixed before saving, e.g. 4 clients show "1 de 4" through "4 de
                    // 4".
                    int clientesSize = clientes.size();
                    for (int i = 0; i < clientes.size(); i++)
                    {
                        // enviar para o aplicativo os clientes aqui
                        backup.updateProgressMessage(dialog, "Salvando os clientes da página " + pageNumber + ": " + (i + 1) + " de " + clientesSize, (i + 1), clientesSize, h);
                        // The first failed save ends the run. The dialog is dismissed, clients
                        // already saved remain, and the finish runnable is not posted.
                        if (!local.saveClient(clientes.get(i), h)) {

                            errorOccurred = true;
                            h.post(new ClientesIncompleteRunnable(this));

                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }

                            return; // caso algum cliente não possa ser inserido como novo no aplicativo encerre o backup
                                    // de clientes imediatamente

                        }
                    }

                    // esvazia a lista de clientes para a inserção do bloco de clientes na próxima página que
                    // será obtida do firebase
                    if(!errorOccurred) { // se não houve nenhum erro inserindo o item no aplicativo, então esvazie o array
                        clientes.clear();
                    }

                }


                // caso exista mais dados para serem obtidos do firebase, então execute este bloco para enviar os
                // clientes para o aplicativo de acordo com a páginação, caso contrário, siga para o finish
                if(hasMore) {

                    // One pass per page. It ends when a short page sets hasMore false or a query
                    // or save sets errorOccurred.
                    while (hasMore && !errorOccurred) {

                        // obtem mais clientes de acordo com a páginação e "espera por eles"
                        backup.updateProgressMessage(dialog, "Obtendo a nova página de clientes: Página " + (pageNumber + 1), 0, 0, h);
                        // Reset before starting the query, so an answer that arrives quickly is
                        // not overwritten.
                        clientesLoaded = false;
                        backup.databaseReference
                                .getRoot()
                                .child("Clientes")
                                .child(backup.user.getUid())
                                .orderByKey()
                                .startAfter(lastKey)
                                .limitToFirst(backup.numberOfChildren)
                                .addListenerForSingleValueEvent(new ClientesPageQueryListener(this));

                        // enquanto aguarda o término da tarefa do listener faça:
                        while (!clientesLoaded) {
                            // Same polling as the first page.
                            try {
                                Thread.sleep(300);
                            } catch (final InterruptedException e) {
                                h.post(new ClientesPageWaitErrorRunnable(this, e));
                            }
                        }

                        // esse bloco if só será executado se houver dados retornados por essa query, para verificar esses dados
                        // basta verificar se a flag errorOccurred está setada como false, por que ela que indica
                        // se foi tudo ok com a consulta
                        if(!errorOccurred) {

                            int clientesSize = clientes.size();
                            for (int i = 0; i < clientes.size(); i++)
                            {
                                // enviar para o aplicativo os clientes aqui
                                backup.updateProgressMessage(dialog, "Salvando os Clientes da página " + pageNumber + ": " + (i + 1) + " de " + clientesSize, (i + 1), clientesSize, h);
                                if (!local.saveClient(clientes.get(i), h)) {

                                    errorOccurred = true;
                                    h.post(new ClientesPageIncompleteRunnable(this));

                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }

                                    return; // caso algum cliente não possa ser inserido como novo no aplicativo encerre o backup
                                            // imediatamente
                                }
                            }

                            // esvazia a lista de clientes para a inserção do bloco de clientes na próxima página que
                            // será obtida do firebase
                            if(!errorOccurred) { // se não houve nenhum erro inserindo o item no aplicativo, então esvazie o array
                                clientes.clear();
                            }

                        }

                    }

                }

                // caso haja um erro durante o backup de clientes, então o processamento deverá encerrar aqui.
                if(errorOccurred) {
                    // A failed query already showed its warning and dismissed the dialog, so only
                    // the finish step is skipped here.
                    return;
                }

                clientes.clear();

                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                // Reached only when every page was saved. The dialog is closed before the chain
                // continues.
                h.post(new ClientesFinishRunnable(this));

            }

        }


}
