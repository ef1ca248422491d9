/*
 * Posted on the loader's handler when none of the three lists has rows. It opens the delete
 * confirmation for the loader's client and passes along the loader's dialog, so a successful
 * delete can close it.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ConfirmDeleteRunnable implements Runnable {
    final ClienteMovimentosLoader loader;
        ConfirmDeleteRunnable(ClienteMovimentosLoader loader) {
            this.loader = loader;
        }
        @Override
        public void run() {
                // NÃO ENCONTROU NENHUMA OPERACÃO EM NOME DO CLIENTE: CONFIRMA EXCLUSÃO
                loader.activity.confirmDeleteCliente(loader.cliente,
                                                              "Confirma a exclusão?",
                                                              "Você realmente deseja excluir este cliente?",
                                                              "Sim, pode excluir", "Não, espere!", loader.dialog
                                                             );
        }
    }
