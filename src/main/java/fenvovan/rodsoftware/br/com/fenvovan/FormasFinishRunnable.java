/*
 * Calls sync.backup.fetchSizes to move the backup on to its next step; it reads only that
 * reference and changes no state of the PaymentFormBackupTask.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class FormasFinishRunnable implements Runnable
            {
                final PaymentFormBackupTask sync;

                FormasFinishRunnable(PaymentFormBackupTask sync)
                {
                    this.sync = sync;
                }

                @Override
                public void run()
                {
                    // chama o método de controle do backup para prosseguir
                    sync.backup.fetchSizes();
                }
            }
