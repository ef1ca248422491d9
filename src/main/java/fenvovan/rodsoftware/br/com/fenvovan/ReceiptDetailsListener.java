/*
 * Builds and shares the plain-text receipt as the last stage of the receipt chain. It collects the
 * sale's items, then writes a header from the company and sale, one section per item type with
 * running totals, a summary from the sale header, and the sorted installments from the previous
 * stage. It ends with the company's closing phrase, then opens the share chooser, detaches and
 * closes the progress dialog. All state is read from the one ReceiptTask, reached back through the
 * listeners that built this one.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class ReceiptDetailsListener implements ValueEventListener {


    final ReceiptInstallmentsListener installmentsListener;




    ReceiptDetailsListener(ReceiptInstallmentsListener receiptInstallmentsListener) {
        this.installmentsListener = receiptInstallmentsListener;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // A read failure ends the chain with a warning, and no receipt is shared.
        installmentsListener.saleListener.task.task.detailsRef.removeEventListener(installmentsListener.saleListener.task.task.detailsListener);
        installmentsListener.saleListener.task.task.activity.showWarningDialog("Ops, um erro :(",
                "Não foi possível obter os dados do detalhe da venda:\n" + databaseError.getMessage(), "Ok, vou tentar novamente!");
        installmentsListener.saleListener.task.task.dialog.dismiss();
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        // Short alias for the shared task, which holds company, sale, installments and details
        // filled by the earlier stages.
        ReceiptTask task = installmentsListener.saleListener.task.task;

        if (dataSnapshot.exists()) {
            // Items are appended to task.details, which starts empty in ReceiptTask, and the
            // listener detaches at the end so the list is filled once.
            for (DataSnapshot dados: dataSnapshot.getChildren()) {

                task.details.add((Detalhe_Venda)dados.getValue(Detalhe_Venda.class));

            }
        } else {

            // A sale with no items stops here, before any text is built, so nothing is shared.
            task.detailsRef.removeEventListener(task.detailsListener);
            task.dialog.dismiss();
            task.activity.showWarningDialog("Ops, sem produtos!", "Nesta venda não tem nenhum produto, não é possível " +
                    "gerar o seu comprovante.", "Ok, vou vrificar!");
            return;

        }

        // The header block uses company data from the first stage, then the customer name, date
        // and time from the sale header.
        String text = task.company.getEmpresa() +
                "\n\n" +
                task.company.getEndereco() + ", Nº " + task.company.getNumero() +
                "\n" + task.company.getBairro() +
                "\n" + task.company.getCidade() +
                "\n" + task.company.getEstado() +
                "\n\nTelefone: (" + task.company.getDdd() + ") " + task.company.getTelefone() +
                "\nE-mail: " + task.company.getEmail() +
                "\n\nCliente: " + task.sale.getCliente() +
                "\n\nRECIBO DE PRODUTOS/SERVIÇOS" +
                "\n" + task.sale.getData() + " / " +
                task.sale.getHora() + "\n";
        // There is one running sum per item type, and each addition goes through round2 so float
        // drift does not build up across items, e.g. 0.1 + 0.2 becomes 0.3 rather than
        // 0.30000000000000004.
        Double totalProduct = 0.0, totalService = 0.0, totalDiscount = 0.0;

        String productName;

        // A section is printed only if at least one item has that exact type string, and items are
        // matched by the literals PRODUTO, SERVICO and DESCONTO.
        if (task.activity.containsItemType(task.details, "PRODUTO")) {

            text += "\n----------------------------" +
                    "\nPRODUTOS" +
                    "\n----------------------------";

            for (int i = 0; i < task.details.size(); i++) {
                if (((Detalhe_Venda)task.details.get(i)).getTipo_item().equals("PRODUTO")) {

                    totalProduct = task.activity.round2(totalProduct + ((Detalhe_Venda) task.details.get(i)).getValor_total());

                    productName = ((Detalhe_Venda) task.details.get(i)).getProduto();

                    // The product line shows quantity times unit price and the product of the two
                    // computed here, e.g. QTD 2 x 10.00 = 20.00. The section total adds the stored
                    // valor_total instead.
                    text += "\n" + productName +
                            "\nQTD: " + String.valueOf(((Detalhe_Venda) task.details.get(i)).getQuantidade()) +
                            "  x  " + task.activity.formatCurrency(((Detalhe_Venda) task.details.get(i)).getValor_uni()) +
                            "  =  " + task.activity.formatCurrency((((Detalhe_Venda) task.details.get(i)).getValor_uni() *
                            ((Detalhe_Venda) task.details.get(i)).getQuantidade()));

                    // Only items with a positive desconto get the extra lines. The discount is
                    // negated for display, so 1.50 prints as -1.50, followed by the stored
                    // valor_total, e.g. 18.50.
                    if (((Detalhe_Venda)task.details.get(i)).getDesconto() > 0) {
                        text += "\nDesconto = " + task.activity.formatCurrency(((Detalhe_Venda)task.details.get(i)).getDesconto() * -1) +
                                "\nTotal = " + task.activity.formatCurrency(((Detalhe_Venda) task.details.get(i)).getValor_total());
                    }

                    text += "\n";
                }
            }

            text += "----------------------------" +
                    "\nTOTAL DOS" +
                    "\nPRODUTOS = " + task.activity.formatCurrency(totalProduct) +
                    "\n----------------------------\n";
        }

        if (task.activity.containsItemType(task.details, "SERVICO")) {

            text += "\n----------------------------" +
                    "\nSERVIÇOS" +
                    "\n----------------------------";

            for (int i = 0; i < task.details.size(); i++) {
                if (((Detalhe_Venda)task.details.get(i)).getTipo_item().equals("SERVICO")) {

                    totalService = task.activity.round2(totalService + ((Detalhe_Venda) task.details.get(i)).getValor_total());

                    productName = ((Detalhe_Venda) task.details.get(i)).getProduto();

                    // Services print only their stored valor_total, with no quantity breakdown.
                    text += "\n" + productName +
                            "\nValor: " + task.activity.formatCurrency(((Detalhe_Venda) task.details.get(i)).getValor_total()) + "\n";

                }
            }

            text += "----------------------------" +
                    "\nTOTAL DOS" +
                    "\nSERVIÇOS = " + task.activity.formatCurrency(totalService) +
                    "\n----------------------------\n";

        }

        if (task.activity.containsItemType(task.details, "DESCONTO")) {

            text += "\n----------------------------" +
                    "\nDESCONTOS" +
                    "\n----------------------------";

            for (int i = 0; i < task.details.size(); i++) {
                if (((Detalhe_Venda)task.details.get(i)).getTipo_item().equals("DESCONTO")) {

                    // Discount items are summed as stored, without the sign flip used for
                    // per-product discounts.
                    totalDiscount = task.activity.round2(totalDiscount + ((Detalhe_Venda) task.details.get(i)).getValor_total());

                    productName = ((Detalhe_Venda) task.details.get(i)).getProduto();

                    text += "\n" + productName +
                            "\nValor: " + task.activity.formatCurrency(((Detalhe_Venda) task.details.get(i)).getValor_total()) + "\n";

                }
            }

            text += "----------------------------" +
                    "\nTOTAL DOS" +
                    "\nDESCONTOS = " + task.activity.formatCurrency(totalDiscount) +
                    "\n----------------------------\n";

        }

        // The general total counts products and services only. The line that follows prints the
        // sale header's stored total, not totalGeral minus totalDiscount.
        Double totalGeral = totalProduct + totalService;
        Double total = task.sale.getTotal();
        Double rest = task.sale.getRestante();
        // Paid is derived from the header, e.g. total 100.00 and restante 40.00 give 60.00.
        Double paid = total - rest;

        text += "\n\n----------------------------" +
                "\nTOTAL GERAL = " + task.activity.formatCurrency(totalGeral) +
                "\nDESCONTOS = " + task.activity.formatCurrency(totalDiscount) +
                "\nTOTAL\n(GERAL - DESCONTOS) = " + task.activity.formatCurrency(total) +
                "\nVALOR PAGO = " + task.activity.formatCurrency(paid) +
                "\nRESTANTE A PAGAR = " + task.activity.formatCurrency(rest) +
                "\n";

        // The installment block appears only when the previous stage found installments, and they
        // arrive already sorted by number.
        if (task.installments.size() > 0) {

            Double sum = 0.0,
                    sumRest = 0.0,
                    sumPaid = 0.0;

            text += "\n----------------------------" +
                    "\nRELAÇÃO DAS PARCELAS" +
                    "\n----------------------------\n";

            for (int i = 0; i < task.installments.size(); i++) {

                String num = String.valueOf(((Parcelas)task.installments.get(i)).getNum_parcela());
                String venc = ((Parcelas)task.installments.get(i)).getVencimento();
                String val = task.activity.formatCurrency(((Parcelas)task.installments.get(i)).getValor());

                text += "\n----------------------------" +
                        "\nP - " + num +
                        "  -  Vcto: " + venc +
                        "\nVal. Inicial = " + val +
                        "\nVal. Restante = " + task.activity.formatCurrency(((Parcelas)task.installments.get(i)).getRestante()) +
                        "\nStatus: " + ((Parcelas)task.installments.get(i)).getStatus();

                // Val. Pago is printed and counted only when part of the installment was paid,
                // e.g. valor 50.00 and restante 20.00 print 30.00. A fully open installment adds
                // nothing to sumPaid.
                if (((Parcelas)task.installments.get(i)).getValor() > ((Parcelas)task.installments.get(i)).getRestante()) {
                    text += "\nVal. Pago = " + task.activity.formatCurrency(task.activity.round2(((Parcelas)task.installments.get(i)).getValor() -
                            ((Parcelas)task.installments.get(i)).getRestante()));

                    sumPaid += ((Parcelas)task.installments.get(i)).getValor() - ((Parcelas)task.installments.get(i)).getRestante();

                }

                // Initial and remaining values are summed for every installment, and all three
                // sums are rounded only when printed.
                sum += ((Parcelas)task.installments.get(i)).getValor();
                sumRest += ((Parcelas)task.installments.get(i)).getRestante();

            }

            text += "\n----------------------------" +
                    "\nTotal Parcelas = " + task.activity.formatCurrency(task.activity.round2(sum)) +
                    "\nTotal pago\ndas parcelas = " + task.activity.formatCurrency(task.activity.round2(sumPaid)) +
                    "\nRestante parcelado: " + task.activity.formatCurrency(task.activity.round2(sumRest)) +
                    "\n----------------------------\n";

        }

        // The company's closing phrase ends the receipt.
        text += "\n" + task.company.getFrase();

        // The chooser is opened with the finished text before the listener detaches and the dialog
        // closes.
        task.activity.shareText("Recibo de Venda", "Compartilhar...", text);

        // Detaching here makes this the last callback of the chain.
        task.detailsRef.removeEventListener(task.detailsListener);
        task.dialog.dismiss();

    }

}
