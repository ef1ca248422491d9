/*
 * Posted by SyncClientes through h once every page was saved and the dialog was closed; it hands
 * the backup on to backup.fetchSales, the step after clients.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ClientesFinishRunnable implements Runnable
            {
                final SyncClientes sync;

                ClientesFinishRunnable(SyncClientes sync)
                {
                    this.sync = sync;
                }

                @Override
                public void run()
                {
                    // chama o método de controle do backup para prosseguir
                    sync.backup.fetchSales();
                }
            }
