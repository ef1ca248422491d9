package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.FormaPagamento;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.database.DataSnapshot;

/**
 * Callback for each later payment methods page. It follows the same rules as the first-page
 * listener and appends to the same items list.
 */
class FormasPageQueryListener implements ValueEventListener {
            final PaymentFormBackupTask sync;

            FormasPageQueryListener(PaymentFormBackupTask sync) {
                this.sync = sync;
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // TODO Tratar a falha na conexão aqui

                // em caso de erro transforma a flag "formasLoaded" em "true";
                // e a flag "errorOccurred" também em "true";
                // Both flags are needed here: formasLoaded ends the wait and errorOccurred stops
                // the page loop, so errorOccurred is set first.
                sync.failed = true;
                sync.loaded = true;

                sync.backup.showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista de formas de pagamento:\n" + error.getMessage(), "Ok");
                if (sync.dialog.isShowing()) {
                    sync.dialog.dismiss();
                }
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    // nextPageKey moves to this page's last key, so the following query starts
                    // from where this one ended.
                    sync.nextPageKey = data.getKey();
                    // adicione este forma de pagamento a lista de forma de pagamento
                    sync.items.add(data.getValue(FormaPagamento.class));
                }
                sync.count = dataSnapshot.getChildrenCount();

                // A count above numberOfChildren matches neither branch, leaving hasMore and
                // pageNumber unchanged. A full page asks for another.
                if (sync.count == sync.backup.numberOfChildren) {

                    // se o número de formas de pagamento obtidos da base for igual ao número configurado em
                    // "numberOfChildren", deve apontar a flag "hasMore" para TRUE dessa forma,
                    // siginifica que ainda há items para carregar.
                    sync.hasMore = true;
                    sync.pageNumber++;

                } else if (sync.count < sync.backup.numberOfChildren) {
                    // entretanto, caso o número de items obtidos na carga, seja MENOR que o
                    // número configurado em "numberOfChildren", então apontar o "hasMore"
                    // para FALSE, isso significa que essa foi a última página a ser carregada

                    sync.hasMore = false;
                    sync.pageNumber++;

                }

                // quando a consulta da nuvem terminar, a thread que aguarda pode prosseguir,
                // por isso, troca a flag formasLoaded para true
                sync.loaded = true;

            }
        }
