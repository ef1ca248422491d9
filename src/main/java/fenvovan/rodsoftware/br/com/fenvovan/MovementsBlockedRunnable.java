/*
 * Posted when at least one sales, payments or installments row references the client. It blocks
 * deletion by showing a warning with the three counts from the loader's lists. For example 2
 * sales, 0 payments and 5 installments give the lines Vendas vinculadas = 2, Pagamentos vinculados
 * = 0 and Parcelas vinculadas = 5. No delete call is made on this path, and the loader's dialog is
 * left untouched.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class MovementsBlockedRunnable implements Runnable {
    final ClienteMovimentosLoader loader;
        MovementsBlockedRunnable(ClienteMovimentosLoader loader) {
            this.loader = loader;
        }
        @Override
        public void run() {
                loader.activity.showWarningDialog("Ops, não podemos continuar...", "O seu cliente possui " +
                                                                            "movimentações!\n\nVocê deve primeiro " +
                                                                            "excluir suas movimentações para depois " +
                                                                            "excluir o seu cliente:\n\n" + "Vendas " +
                                                                            "vinculadas = " + loader.salesList.size() +
                                                                            "\n" + "Pagamentos vinculados = " +
                                                                            loader.paymentsList.size() + "\n" +
                                                                            "Parcelas vinculadas = " +
                                                                            loader.installmentsList.size(),
                                                           "Ok, vou excluir " +
                                                                                               "as movimentações!"
                                                          );
        }
    }
