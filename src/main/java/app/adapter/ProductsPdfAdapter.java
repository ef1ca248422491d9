/*
 * Produces a detailed stock row for each Produtos: identity fields, current and minimum stock,
 * unit, cost and sale price, plus two derived totals, stock at cost and stock at sale price. Those
 * totals are rounded to cents by roundToCents before currency formatting. A product whose current
 * stock is below its minimum gets a visible restock marker and a red name; otherwise the marker is
 * hidden and the name is dark gray.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.List;

import rodsoftware.br.com.fenvovan.R;

public class ProductsPdfAdapter extends ArrayAdapter {
    private final Context context;
    private final List items;

    public ProductsPdfAdapter(Context ctxt, List items) {
        super(ctxt, R.layout.item_lista_produtos_simples, items);
        this.context = ctxt;
        this.items = items;
    }
    /**
     * new BigDecimal(double) keeps the exact binary value, which setScale then rounds to two
     * places with HALF_EVEN, so exact halves go to the even cent: 0.125 becomes 0.12 and 0.375
     * becomes 0.38. The result is turned back into a Double through its string form, and a null
     * argument throws on unboxing.
     */
    public Double roundToCents(Double value) {
        return Double.valueOf(String.valueOf(new BigDecimal(value).setScale(2, RoundingMode.HALF_EVEN)));
    }

    /**
     * Uses the default locale's currency format, with a new formatter on each call.
     */
    public String formatCurrency(Double valor) {
        NumberFormat formatador = NumberFormat.getCurrencyInstance();
        return formatador.format(valor);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This row layout is inflated directly in getView, and convertView is not reused, so each
        // call builds a new row.
        View rowView = inflater.inflate(R.layout.item_list_produto_pdf_completo , parent , false);

        TextView cpItProdPdfComp_Prod = (TextView) rowView.findViewById(R.id.cpItProdPdfComp_Prod);
        TextView cpItProdPdfComp_CodBar = (TextView) rowView.findViewById(R.id.cpItProdPdfComp_CodBar);
        TextView cpItProdPdfComp_Forn = (TextView) rowView.findViewById(R.id.cpItProdPdfComp_Forn);
        TextView cpItProdPdfComp_Marca = (TextView) rowView.findViewById(R.id.cpItProdPdfComp_Marca);
        TextView cpItProdPdfComp_Tam = (TextView) rowView.findViewById(R.id.cpItProdPdfComp_Tam);
        TextView cpItProdPdfComp_EstAtual = (TextView) rowView.findViewById(R.id.cpItProdPdfComp_EstAtual);
        TextView cpItProdPdfComp_EstMin= (TextView) rowView.findViewById(R.id.cpItProdPdfComp_EstMin);
        TextView cpItProdPdfComp_Unid = (TextView) rowView.findViewById(R.id.cpItProdPdfComp_Unid);
        TextView cpItProdPdfComp_ValCust = (TextView) rowView.findViewById(R.id.cpItProdPdfComp_ValCust);
        TextView cpItProdPdfComp_ValVend = (TextView) rowView.findViewById(R.id.cpItProdPdfComp_ValVend);
        TextView cpItProdPdfComp_CustoEst = (TextView) rowView.findViewById(R.id.cpItProdPdfComp_CustoEst);
        TextView cpItProdPdfComp_TotVenda= (TextView) rowView.findViewById(R.id.cpItProdPdfComp_TotVenda);
        LinearLayout layItProdPdfComp_Rep = (LinearLayout) rowView.findViewById(R.id.layItProdPdfComp_Rep);

        cpItProdPdfComp_Prod.setText(((Produtos) items.get(position)).getProduto());
        cpItProdPdfComp_CodBar.setText(((Produtos) items.get(position)).getCod_barra());
        cpItProdPdfComp_Forn.setText(((Produtos) items.get(position)).getFornecedor());
        cpItProdPdfComp_Marca.setText(((Produtos) items.get(position)).getMarca());
        cpItProdPdfComp_Tam.setText(((Produtos) items.get(position)).getTam());
        // Stock values are printed with String.valueOf, so whole numbers keep their decimal, e.g.
        // "5.0".
        cpItProdPdfComp_EstAtual.setText(String.valueOf(((Produtos) items.get(position)).getEstoque_atual()));
        cpItProdPdfComp_EstMin.setText(String.valueOf(((Produtos) items.get(position)).getEstoque_minimo()));
        cpItProdPdfComp_Unid.setText(((Produtos) items.get(position)).getUnidade());
        cpItProdPdfComp_ValCust.setText(formatCurrency(((Produtos) items.get(position)).getValor_custo()));
        cpItProdPdfComp_ValVend.setText(formatCurrency(((Produtos) items.get(position)).getValor_venda()));

        // Stock at cost is current stock times unit cost, e.g. 4 × 2.5 gives 10.0, rounded to
        // cents. The sale total on the next line does the same with the sale price.
        Double CustoEstoque = roundToCents( ((Produtos) items.get(position)).getEstoque_atual() * ((Produtos) items.get(position)).getValor_custo() );
        Double PrecoVendaEstoque = roundToCents( ((Produtos) items.get(position)).getEstoque_atual() * ((Produtos) items.get(position)).getValor_venda() );
        cpItProdPdfComp_CustoEst.setText(formatCurrency(CustoEstoque));
        cpItProdPdfComp_TotVenda.setText(formatCurrency(PrecoVendaEstoque));
        int cor = 0;
        // The comparison is strict, so stock equal to its minimum, e.g. 5 against 5, is not
        // flagged and the marker stays hidden.
        if(((Produtos) items.get(position)).getEstoque_atual()  < ((Produtos) items.get(position)).getEstoque_minimo() ) {
            //Está abaixo do estoque minimo
            layItProdPdfComp_Rep.setVisibility(View.VISIBLE);
            cor = Color.RED;
        } else {
            //Não está abaixo do min
            layItProdPdfComp_Rep.setVisibility(View.GONE);
            cor = Color.parseColor("#333333");
        }
        // Both branches set cor, so the name's color always reflects the stock check above.
        cpItProdPdfComp_Prod.setTextColor(cor);
        return rowView;
    }
}
