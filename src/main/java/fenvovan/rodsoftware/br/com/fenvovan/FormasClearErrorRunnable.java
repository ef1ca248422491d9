/*
 * Closes the progress dialog held by the PaymentFormBackupTask if it is still showing, then shows
 * a warning that the old payment-form list could not be cleared; no flag changes.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class FormasClearErrorRunnable implements Runnable
            {
                final PaymentFormBackupTask sync;

                FormasClearErrorRunnable(PaymentFormBackupTask sync)
                {
                    this.sync = sync;
                }

                @Override
                public void run()
                {
                    if (sync.dialog.isShowing()) {
                        sync.dialog.dismiss();
                    }

                    sync.backup.showWarningDialog("Erro!", "Ocorreu um erro ao tentar limpar a lista antiga das formas de pagamento.", "Ok!");
                }
            }
