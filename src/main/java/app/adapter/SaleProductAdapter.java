/*
 * Renders each sale item of a receipt as one list row. The list given to the constructor is kept
 * here and also handed to ArrayAdapter. For each position, getView inflates the product row layout
 * and fills in the product name, unit price, quantity and total. It shows the surcharge and
 * discount sections only when their amounts are positive. Money values pass through
 * formatCurrency, so they follow the device's default locale.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;

import java.text.NumberFormat;
import java.util.List;

import rodsoftware.br.com.fenvovan.R;

public class SaleProductAdapter extends ArrayAdapter{

    private final Context context;
    /**
     * This is the same list given to the superclass, so the row count and the values read here
     * come from one source; entries are cast to Detalhe_Venda when read.
     */
    private final List details;

    public SaleProductAdapter(Context context, List details){
        super(context, R.layout.item_recibo_venda_produto, details);
        this.context = context;
        this.details = details;
    }

    /**
     * Uses the default locale's currency instance, so the symbol, grouping and decimal separator
     * follow the device settings, and a negative input comes out in that locale's negative form.
     */
    public String formatCurrency(Double currency){

        String moneyString = NumberFormat.getCurrencyInstance().format(currency);

        return moneyString;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView = inflater.inflate(R.layout.item_recibo_venda_produto, parent,false);

        TextView produto    = (TextView) rowView.findViewById(R.id.campoitRecVend_Produto);
        TextView vlUnit     = (TextView) rowView.findViewById(R.id.campoitRecVend_ValUnit);
        TextView qunatidade = (TextView) rowView.findViewById(R.id.campoitRecVend_Qtd);
        TextView desconto   = (TextView) rowView.findViewById(R.id.campoitRecVend_Desc);
        TextView total      = (TextView) rowView.findViewById(R.id.campoitRecVend_Total);
        TextView acrescimos = (TextView) rowView.findViewById(R.id.campoitRecVend_Acrescimos);
        LinearLayout layoutDesconto  = (LinearLayout) rowView.findViewById(R.id.layitRecVend_Desc);
        // Both optional sections start hidden and are shown below only when their amount is
        // positive, so a row never shows an empty surcharge or discount line.
        layoutDesconto.setVisibility(View.GONE);
        LinearLayout layoutAcrescimo = (LinearLayout) rowView.findViewById(R.id.layitRecVend_Acres);
        layoutAcrescimo.setVisibility(View.GONE);

        //Insere os textos formatados
        produto.setText( String.valueOf((position+1) + " - ") +  ((Detalhe_Venda)details.get(position)).getProduto());
        // The label just set numbers rows from one, so position 0 with product X reads "1 - X".
        vlUnit.setText(    formatCurrency(((Detalhe_Venda)details.get(position)).getValor_uni())    );
        qunatidade.setText(String.valueOf(((Detalhe_Venda)details.get(position)).getQuantidade()));
        total.setText(     formatCurrency(((Detalhe_Venda)details.get(position)).getValor_total())    );

        //Verifica se houve acrescimo no item
        if ((((Detalhe_Venda)details.get(position)).getAcrescimo() != null) && (((Detalhe_Venda)details.get(position)).getAcrescimo() > 0)) {

            //Exibe o layout Acrescimo
            layoutAcrescimo.setVisibility(View.VISIBLE);

            //Insere o valor do Acrescimo no campo formatado
            acrescimos.setText(   formatCurrency(  ((Detalhe_Venda) details.get(position)).getAcrescimo())    );

        }

        //Verifica se há desconto sobre o item
        if (((Detalhe_Venda)details.get(position)).getDesconto() > 0){

            //Exibe o layout Desconto
            layoutDesconto.setVisibility(View.VISIBLE);

            //Inseres desconto no campo formatado
            desconto.setText(   formatCurrency(-1 * ((Detalhe_Venda)details.get(position)).getDesconto())    );

        }

        // In the finished row, the discount was formatted after being negated, so 5.0 shows as the
        // locale's negative 5.00, while the surcharge keeps its sign. The surcharge's null test
        // runs before the comparison, so a null is never unboxed.
        return  rowView;
    }
}
