/*
 * Computes the stock panel summary from a product list and hands it to the UI. run() posts
 * HideViewTask to handler, walks every product once to accumulate totals and collect those below
 * minimum, sorts that list by name, then posts a SummaryViewUpdater that reads this object's
 * fields. The TextViews and layouts are looked up once in the constructor.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rodsoftware.br.com.fenvovan.R;

class StockSummaryTask implements Runnable {
    TextView custoRepText;
    Double custoReposicao;
    TextView custoText;
    LinearLayout excelProdRepLayout;
    final Handler handler;
    final PerfilUsuario perfilUsuario;
    int qtdBaixo;
    TextView qtdBaixoText;
    final ProgressDialog progressDialog;
    List produtosBaixos;
    final List produtos;
    Double somaCusto;
    Double somaEstoque;
    TextView somaItensText;
    Double somaVenda;
    TextView totalProdutosText;
    final View view;
    TextView vendaText;
    LinearLayout verProdRepLayout;

    StockSummaryTask(final PerfilUsuario perfilUsuario, final View view, final Handler handler, final List produtos, final ProgressDialog progressDialog) {
        super();
        this.perfilUsuario = perfilUsuario;
        this.view = view;
        this.handler = handler;
        this.produtos = produtos;
        this.progressDialog = progressDialog;
        this.totalProdutosText = (TextView)view.findViewById(R.id.cpPainEst_TotProd);
        this.somaItensText = (TextView)view.findViewById(R.id.cpPainEst_SomaItens);
        this.custoText = (TextView)view.findViewById(R.id.cpPainEst_Custo);
        this.vendaText = (TextView)view.findViewById(R.id.cpPainEst_Venda);
        this.qtdBaixoText = (TextView)view.findViewById(R.id.cpPainEst_QtdBaixo);
        this.custoRepText = (TextView)view.findViewById(R.id.cpPainEst_CustoRep);
        this.excelProdRepLayout = (LinearLayout)view.findViewById(R.id.layPainEst_ExcelProdRep);
        this.verProdRepLayout = (LinearLayout)view.findViewById(R.id.layPainEst_VerProdRep);
        // run() never resets these, so running the same instance twice adds onto the earlier
        // totals and appends duplicates to produtosBaixos.
        this.somaEstoque = 0.0;
        this.somaCusto = 0.0;
        this.somaVenda = 0.0;
        this.qtdBaixo = 0;
        this.custoReposicao = 0.0;
        this.produtosBaixos = new ArrayList();
    }

    @Override
    public void run() {
        this.handler.post(new HideViewTask(this));
        for (int i = 0; i < this.produtos.size(); ++i) {
            // Only positive stock feeds the totals; zero or negative stock is left out here but
            // can still count as low below.
            if (((Produtos)this.produtos.get(i)).getEstoque_atual() > 0.0) {
                this.somaEstoque = this.perfilUsuario.roundToTwoDecimals(this.somaEstoque + ((Produtos)this.produtos.get(i)).getEstoque_atual());
                // Each value is stock times unit price, and the running total goes through
                // roundToTwoDecimals after every addition, not once at the end.
                this.somaCusto = this.perfilUsuario.roundToTwoDecimals(this.somaCusto + ((Produtos)this.produtos.get(i)).getEstoque_atual() * ((Produtos)this.produtos.get(i)).getValor_custo());
                this.somaVenda = this.perfilUsuario.roundToTwoDecimals(this.somaVenda + ((Produtos)this.produtos.get(i)).getEstoque_atual() * ((Produtos)this.produtos.get(i)).getValor_venda());
            }
            // Below minimum stock: count it and add the cost to bring it back to the minimum
            if (((Produtos)this.produtos.get(i)).getEstoque_atual() < ((Produtos)this.produtos.get(i)).getEstoque_minimo()) {
                ++this.qtdBaixo;
                this.produtosBaixos.add((Produtos)this.produtos.get(i));
                // Example: minimum 10, current 4, unit cost 2.5 adds (10 - 4) * 2.5 = 15; a
                // current stock of -2 with minimum 0 adds 2 times the cost.
                this.custoReposicao = this.perfilUsuario.roundToTwoDecimals(this.custoReposicao + (((Produtos)this.produtos.get(i)).getEstoque_minimo() - ((Produtos)this.produtos.get(i)).getEstoque_atual()) * ((Produtos)this.produtos.get(i)).getValor_custo());
            }
        }
        // Sorting before the updater is posted means the UI and both click listeners see the
        // name-ordered list.
        Collections.sort(this.produtosBaixos, new ProdutoNameComparator(this));
        this.handler.post(new SummaryViewUpdater(this));
        // A null progressDialog is allowed; dismiss runs right after posting, not after the
        // updater has run.
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }
}
