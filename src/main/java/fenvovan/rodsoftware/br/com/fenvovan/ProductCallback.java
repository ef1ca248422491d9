package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

//CallBack quando recuperar os dados do produto...
class ProductCallback implements ValueEventListener {

    //Construtor...
    final ProductLoader loader;

    ProductCallback(ProductLoader loader) {

        this.loader = loader;

    }

    /**
     * On error the message is shown, the progress dialog closes and the listener is handed back,
     * so no further deliveries follow.
     */
    @Override
    public void onCancelled(DatabaseError databaseError) {

        //Informa ao usuário que ocorreu um erro ao acessar o banco de dados.
        loader.owner.showMessageDialog("Ops, um erro :(","Ocorreu o seguinte erro:\n" + databaseError.getMessage(), "Ok, vou atualizar");

        //Fecha a caixa de progresso.
        loader.progressDialog.dismiss();

        //Destruir o listener do produto
        loader.productQuery.removeEventListener(loader.productListener);

    }

    /**
     * This runs once: both branches hand back the listener, so later remote changes do not
     * overwrite the user's edits.
     */
    @Override
    public void onDataChange(final DataSnapshot dataSnapshot) {

        //Recupera os dados do produto selecionado pelo usuário e preenche os campos...
        if(dataSnapshot.exists()) {

            //Recupera os dados...
            loader.loadedProduct = dataSnapshot.getValue(Produtos.class);

            //Preenche os campos.
            loader.owner.nameField.setText(loader.loadedProduct.getProduto());
            // Name and barcode are shown exactly as stored.
            loader.owner.barcodeField.setText(loader.loadedProduct.getCod_barra());

            loader.owner.supplierLabel.setText(loader.loadedProduct.getFornecedor());
            // The uid and name fields are filled along with the labels, so saving without a new
            // pick keeps the stored supplier, category and unit.
            loader.owner.supplierUid = loader.loadedProduct.getUid_fornecedor();
            loader.owner.supplierName = loader.loadedProduct.getFornecedor();

            loader.owner.categoryLabel.setText(loader.loadedProduct.getCategoria());
            loader.owner.categoryUid = loader.loadedProduct.getUid_categoria();
            loader.owner.categoryName = loader.loadedProduct.getCategoria();

            loader.owner.unitLabel.setText(loader.loadedProduct.getUnidade());
            loader.owner.unitUid = loader.loadedProduct.getUid_unidade();
            loader.owner.unitName = loader.loadedProduct.getUnidade();

            loader.owner.sizeLabel.setText(loader.loadedProduct.getTam());
            // These set fields on the existing selectedSize and selectedBrand objects, which
            // therefore must not be null when this runs.
            loader.owner.selectedSize.setUid(loader.loadedProduct.getUid_tam());
            loader.owner.selectedSize.setTam(loader.loadedProduct.getTam());

            loader.owner.brandLabel.setText(loader.loadedProduct.getMarca());
            loader.owner.selectedBrand.setUid(loader.loadedProduct.getUid_marc());
            loader.owner.selectedBrand.setMarca(loader.loadedProduct.getMarca());

            loader.owner.categoryLabel.setText(loader.loadedProduct.getCategoria());

            //Valores inteiros são exibidos sem a parte decimal.
            if(loader.owner.isWholeNumber(loader.loadedProduct.getValor_custo())) {

                // Whole values are shown without decimals, such as 10.0 as "10". Other values keep
                // Double.toString, such as 10.5 as "10.5".
                loader.owner.costField.setText(String.valueOf(loader.owner.toInt(loader.loadedProduct.getValor_custo())));

            } else {

                loader.owner.costField.setText(loader.loadedProduct.getValor_custo().toString());

            }

            if(loader.owner.isWholeNumber(loader.loadedProduct.getValor_venda())) {

                loader.owner.saleField.setText(String.valueOf(loader.owner.toInt(loader.loadedProduct.getValor_venda())));

            } else {

                loader.owner.saleField.setText(loader.loadedProduct.getValor_venda().toString());

            }

            if(loader.owner.isWholeNumber(loader.loadedProduct.getEstoque_minimo())) {

                loader.owner.minStockField.setText(String.valueOf(loader.owner.toInt(loader.loadedProduct.getEstoque_minimo())));

            } else {

                loader.owner.minStockField.setText(loader.loadedProduct.getEstoque_minimo().toString());

            }

            if(loader.owner.isWholeNumber(loader.loadedProduct.getEstoque_atual())) {

                loader.owner.currentStockField.setText(String.valueOf(loader.owner.toInt(loader.loadedProduct.getEstoque_atual())));

            } else {

                loader.owner.currentStockField.setText(loader.loadedProduct.getEstoque_atual().toString());

            }

            // Current stock is read-only while editing. clearForm enables the field again.
            loader.owner.currentStockField.setEnabled(false);

            //Marca a opção de aviso de reposição conforme salvo no produto...
            if (loader.loadedProduct.getAviso_rep_est()) {

                loader.owner.alertYesRadio.setChecked(true);

            } else {

                loader.owner.alertNoRadio.setChecked(true);

            }

            //Monitoramento ativo fica marcado e bloqueado; sem a informação ou inativo, fica desmarcado e liberado.
            if (loader.loadedProduct.getMonitor_baixa() == null || loader.loadedProduct.getMonitor_baixa() == false) {

                //Desmarca e habilita a checkbox
                loader.owner.stockMonitorCheck.setChecked(false);
                // A null or false monitor flag leaves the box free to change.
                loader.owner.stockMonitorCheck.setEnabled(true);

            } else {

                //Marca e desabilita a checkbox
                loader.owner.stockMonitorCheck.setChecked(true);
                // An active monitor is shown checked and locked, so it cannot be switched off
                // here.
                loader.owner.stockMonitorCheck.setEnabled(false);

            }

            if (loader.loadedProduct.getMonitor_rep() == null || loader.loadedProduct.getMonitor_rep() == false) {

                //Desmarca e habilita a checkbox
                loader.owner.restockMonitorCheck.setChecked(false);
                loader.owner.restockMonitorCheck.setEnabled(true);

            } else {

                //Marca e desabilita a checkbox
                loader.owner.restockMonitorCheck.setChecked(true);
                loader.owner.restockMonitorCheck.setEnabled(false);

            }

            //Destruir o listener do produto
            loader.productQuery.removeEventListener(loader.productListener);

            //Após a conclusão, fecha a caixa de progresso.
            loader.progressDialog.dismiss();


        } else {

            //Informa ao usuário que o produto não foi encontrado.
            loader.owner.showMessageDialog("Ops, não encontramos os dados","Não foi possível encontrar os dados de seu produto.", "Ok, vou atualizar");

            //Após a conclusão, fecha a caixa de progresso.
            loader.progressDialog.dismiss();

            //Destruir o listener do produto
            loader.productQuery.removeEventListener(loader.productListener);

        }

    }

}
