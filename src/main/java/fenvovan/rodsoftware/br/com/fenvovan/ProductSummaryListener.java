package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.List;

class ProductSummaryListener implements ValueEventListener {

    final ProductSummaryLoader loader;
    final List products;

    ProductSummaryListener(ProductSummaryLoader loader, List products) {
        this.loader = loader;
        this.products = products;
    }

    @Override
    public void onCancelled(DatabaseError databaseError)
    {
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot)
    {
        // The list and totals are cleared on every call, so a later snapshot replaces the figures
        // instead of adding to them.
        this.products.clear();

        this.loader.stockCostTotal = Double.valueOf(0.0D);
        this.loader.stockSaleTotal = Double.valueOf(0.0D);
        this.loader.lowStockCount = 0;
        this.loader.restockCost = Double.valueOf(0.0D);

        //CRIA UM LOOPING FOR PARA AUMENTAR O ARRAY DE PRODUTOS CADASTRADOS
        for (DataSnapshot pelement : dataSnapshot.getChildren()) {
            this.products.add((Produtos)pelement.getValue(Produtos.class));
        }
        //ADICIONA SIZE NO QUANTIDADE DE ITENS NO ESTOQUE
        this.loader.panel.stockCountView.setText(String.valueOf(this.products.size()));

        //CRIA UM NOVO LOOPING FOR PARA MONTAR O VALOR TOTAL DE CUSTO E DE VENDA DO ESTOQUE
        for (int j = 0; j < this.products.size(); j++) {
            // Each product adds current stock times unit price. For example, 5 units at 2.50 cost
            // add 12.50.
            this.loader.stockCostTotal = this.loader.stockCostTotal + ((Produtos)this.products.get(j)).getEstoque_atual() * ((Produtos)this.products.get(j)).getValor_custo();
            this.loader.stockSaleTotal = this.loader.stockSaleTotal + ((Produtos)this.products.get(j)).getEstoque_atual() * ((Produtos)this.products.get(j)).getValor_venda();

            //CALCULA DE PRODUTOS INFERIORES AO ESTOQUE MINIMO
            if (((Produtos)this.products.get(j)).getEstoque_atual() < ((Produtos)this.products.get(j)).getEstoque_minimo())
            {
                Double deficit = ((Produtos)this.products.get(j)).getEstoque_atual();
                //CALCULA DIFERENÇA DE DELTA
                deficit = ((Produtos)this.products.get(j)).getEstoque_minimo() - deficit;
                this.loader.lowStockCount++;
                // Prices only the units missing to reach the minimum. For example, minimum 10,
                // stock 4 and cost 3.00 add 18.00.
                this.loader.restockCost = this.loader.restockCost + ((Produtos)this.products.get(j)).getValor_custo() * deficit;
            }
        }
        //É USADO UM HANDLER PÓS UMA TAREFA EXECUTADA PARA ATUALIZAR A INTERFACE
        this.loader.handler.post(new ProductSummaryUiUpdater(this));
    }
}
