package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.FormaPagamento;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.database.DataSnapshot;

/**
 * Callback for the first page of payment methods. Results go into sync.items, and the continuation
 * key goes into sync.nextPageKey.
 */
class FormasQueryListener implements ValueEventListener {
            final PaymentFormBackupTask sync;

            FormasQueryListener(PaymentFormBackupTask sync) {
                this.sync = sync;
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // TODO Tratar a falha na conexão aqui

                // em caso de erro transforma a flag "formasLoaded" em "true";
                // e a flag "errorOccurred" também em "true";
                // formasLoaded is set after errorOccurred, or the waiting thread could leave its
                // polling loop before it sees the error.
                sync.failed = true;
                sync.loaded = true;

                sync.backup.showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista das formas de pagamento:\n" + error.getMessage(), "Ok");
                if (sync.dialog.isShowing()) {
                    sync.dialog.dismiss();
                }
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    // nextPageKey ends as the key of the last child in the page, and the next page
                    // query continues from it.
                    sync.nextPageKey = data.getKey();
                    // adicione este forma de pagamento a lista de forma de pagamentos
                    sync.items.add(data.getValue(FormaPagamento.class));
                }
                sync.count = dataSnapshot.getChildrenCount();

                // Example with numberOfChildren 50: 50 methods keep hasMore true, 3 set it false,
                // and pageNumber rises by one in both cases. formasLoaded is set last.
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
