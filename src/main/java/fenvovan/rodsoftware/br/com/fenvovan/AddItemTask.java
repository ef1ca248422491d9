/*
 * Turns the item dialog's inputs into a sale item and stores it. run() sets the item uid, builds
 * the display name, and reads quantity, discount and surcharge from the dialog. It then derives
 * the total and profit and writes the item under Det_Venda/<user uid>/<sale uid>/<item uid>. The
 * write's completion goes to AddItemListener, which reads this task's vendendo, type, product,
 * item and dialogs. Any invalid input shows a message, skips the write and dismisses the progress
 * dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.EditText;
import android.widget.RadioButton;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import java.util.UUID;

import rodsoftware.br.com.fenvovan.R;

class AddItemTask implements Runnable{

    final Vendendo vendendo;
    final String type;
    final Produtos product;
    final Dialog dialog;
    final ProgressDialog progressDialog;

    /**
     * Created fresh for each task, filled in run(), and read later by AddItemListener when it
     * changes stock.
     */
    Detalhe_Venda item;

    AddItemTask(Vendendo v, String t, Produtos p, Dialog d, ProgressDialog pg) {
        vendendo = v;
        type = t;
        product = p;
        dialog = d;
        progressDialog = pg;
        item = new Detalhe_Venda();
    }

    @Override
    public void run() {

        // The uid is new for NOVO and reused from the selected cart item for EDITAR. The same type
        // string also decides, in AddItemListener, whether stock changes.
        if(type.equals("NOVO")){
            item.setUid(UUID.randomUUID().toString());
        }else if(type.equals("EDITAR")){
            item.setUid(vendendo.selectedCartItem.getUid());
        }

        //Building product name
        String nome_prod = product.getProduto();

        // Size and brand are appended only when present: product "Camisa" with size "M" and a
        // blank brand gives "Camisa - M".
        if(product.getTam()!= null && !product.getTam().equals("")){
            nome_prod = nome_prod + " - " + product.getTam();
        }

        if(product.getMarca()!= null && !product.getMarca().equals("")){
            nome_prod = nome_prod + " - " + product.getMarca();
        }


        //Continue setting the item data
        item.setProduto(nome_prod);
        item.setUid_produto(product.getUid());
        item.setUid_cabecalho(vendendo.saleUid);
        item.setTipo_item("PRODUTO");

        //Gathering details to calculate total item value
        EditText
                quantity_cp = (EditText)dialog.findViewById(R.id.campo_QTD),
                descPercent = (EditText)dialog.findViewById(R.id.campo_DescPorc),
                descReal = (EditText)dialog.findViewById(R.id.campo_DescReal),
                acresPercent = (EditText)dialog.findViewById(R.id.campo_AcresPorc),
                acresReal = (EditText)dialog.findViewById(R.id.campo_AcresReal);
        RadioButton
                descPercApplied = (RadioButton) dialog.findViewById(R.id.radio_DescPerc),
                descRealApplied = (RadioButton) dialog.findViewById(R.id.radio_DescReal),
                noDesc = (RadioButton) dialog.findViewById(R.id.radio_SemDesc),
                acresPercApplied = (RadioButton) dialog.findViewById(R.id.radio_AcresPerc),
                acresRealApplied = (RadioButton) dialog.findViewById(R.id.radio_AcresReal),
                noAcres = (RadioButton) dialog.findViewById(R.id.radio_SemAcres);

        Double
                quantity = 0.0,
                descontoInput = 0.0,
                acrescimoInput = 0.0,
                descontoCalculado,
                acrescimoCalculado,
                profit,
                total;

        // Despite the name, true means every input parsed. Each failed check sets it false, and it
        // gates the database write below.
        boolean variosErros = true;//Used to do data validation

        // A failed quantity leaves quantity at 0.0, so the math below still runs, but its result
        // is never saved.
        if(vendendo.isNumeric(quantity_cp.getText().toString())){//Checking quantity field
            quantity = Double.valueOf(quantity_cp.getText().toString());
        }else {
            //Display warning
            vendendo.showMessage("Ops, e a quantidade?",
                    "Você deve informar a quantidade do produto!", "Ok!");
            variosErros = false;
            quantity_cp.requestFocus();
        }

        //Calculating value total considering sale value and quantity
        Double valorTotal = quantity * product.getValor_venda();

        valorTotal = vendendo.roundToCents(valorTotal);

        // Percentage inputs are divided by 100 and applied to the rounded gross total. For
        // example, quantity 2 at 10.00 gives 20.00, and 10% of that is a 2.00 discount.
        if(descPercApplied.isChecked()){//Checking percentage discount details

            Double desc_perc = 0.0;

            if(vendendo.isNumeric(descPercent.getText().toString())){
                desc_perc = Double.valueOf(descPercent.getText().toString())/100.0;
            }else {
                //Display warning
                vendendo.showMessage("Ops, e o desconto?",
                        "Você deve informar o desconto em %.", "Ok, vou informar!");
                variosErros = false;
            }
            // The fraction is applied unrounded, as in the dialog's preview; only the amount is
            // rounded to cents.
            descontoInput = valorTotal * desc_perc;
            descontoInput = vendendo.roundToCents(descontoInput);
        }

        // This is checked after the percentage branch, so if both were checked, the R$ amount
        // would replace the percentage amount.
        if(descRealApplied.isChecked()){//Checking real discount details
            if(vendendo.isNumeric(descReal.getText().toString())){
                descontoInput = Double.valueOf(descReal.getText().toString());
            }else {
                //Display warning
                vendendo.showMessage("Ops, e o desconto?",
                        "Você deve informar o desconto em R$.", "Ok, vou informar!");
                variosErros = false;
            }
        }

        // The surcharge follows the same pattern as the discount: either a percentage of the
        // rounded gross total or a fixed R$ amount.
        if(acresPercApplied.isChecked()){//Checking percentage increase charge

            Double acres_perc = 0.0;

            if(vendendo.isNumeric(acresPercent.getText().toString())){
                acres_perc = Double.valueOf(acresPercent.getText().toString())/100.0;
            }else {
                //Display warning
                vendendo.showMessage("Ops, e o acréscimo?",
                        "Você deve informar o acréscimo em %.", "Ok, vou informar!");
                variosErros = false;
            }
            acrescimoInput = valorTotal * acres_perc;
            acrescimoInput = vendendo.roundToCents(acrescimoInput);
        }

        if(acresRealApplied.isChecked()){//Checking real increase charge
            if(vendendo.isNumeric(acresReal.getText().toString())){
                acrescimoInput = Double.valueOf(acresReal.getText().toString());
            }else {
                //Display warning
                vendendo.showMessage("Ops, e o acréscimo?",
                        "Você deve informar o acréscimo em R$.", "Ok, vou informar!");
                variosErros = false;
            }
        }

        //Calculating profit
        profit = (product.getValor_venda() - product.getValor_custo()) * quantity + acrescimoInput - descontoInput;
        // Profit is the unit margin times quantity, plus surcharge, minus discount. With sale
        // 10.00, cost 6.00, quantity 2 and a 2.00 discount, that gives 4.00 × 2 − 2.00 = 6.00.
        profit = vendendo.roundToCents(profit);

        //Calculating total row value
        total = valorTotal + acrescimoInput - descontoInput;
        // In the same example, 20.00 + 0 − 2.00 = 18.00 is stored as the row total. Each
        // intermediate value is rounded to cents on its own.
        total = vendendo.roundToCents(total);

        //Setting the profit and total in the item
        item.setLucro(profit);
        item.setDesconto(descontoInput);
        item.setValor_uni(product.getValor_venda());
        item.setValor_total(total);
        item.setQuantidade(quantity);
        item.setAcrescimo(acrescimoInput);

        if(variosErros){//If there are no errors...

            // The path is keyed by the item uid, so an EDITAR write overwrites the existing row
            // while a NOVO write creates one. The listener receives the parsed quantity for its
            // stock checks.
            vendendo.databaseRef
                        .getRoot()
                            .child("Det_Venda")
                                .child(vendendo.currentUser.getUid())
                                    .child(vendendo.saleUid)
                                        .child(item.getUid())
                                            .setValue(item)
                                                .addOnCompleteListener(new AddItemListener(this, quantity));
        }else {

            vendendo.showMessage("Ops, não podemos continuar!",
                    "Você deve ajustar os parâmetros para depois " +
                            "adicionar no carrinho do cliente.", "Ok, vou ajustar!");
            // On this path the listener never runs, so the progress dialog has to be closed here.
            // The item dialog stays open for correction.
            progressDialog.dismiss();
        }

    }

}
