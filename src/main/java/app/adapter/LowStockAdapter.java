/*
 * Lists products below their minimum stock, with the quantity to restock and what it costs.
 * getView reads current stock, minimum stock and unit cost from each Produtos item. It takes the
 * shortfall as minimum minus current and multiplies it by the cost. It rounds the result to cents
 * with roundToCents and shows it through formatCurrency.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.List;

import rodsoftware.br.com.fenvovan.R;

public class LowStockAdapter extends ArrayAdapter {

    private final Context context;
    private final List items;

    public LowStockAdapter(Context context, List items) {
        super(context, R.layout.item_lista_prod_estq_inferior, items);
        this.context = context;
        this.items = items;
    }

    /**
     * Goes through BigDecimal with half-up rounding at two decimals; for example 2.125, which a
     * double holds exactly, becomes 2.13.
     */
    public Double roundToCents(double c) {
        BigDecimal bigDecimal = new BigDecimal(c);
        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.doubleValue();
    }

    public String formatCurrency(Double valor) {
        NumberFormat format = NumberFormat.getCurrencyInstance();
        // Uses the default locale's currency format; the Double is unboxed, so a null value
        // throws.
        return format.format(valor.doubleValue());
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        View viewGroup = itemView;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and replaces the view passed in.
        viewGroup = inflater.inflate(R.layout.item_lista_prod_estq_inferior, parent, false);

        TextView campoProduto = (TextView) viewGroup.findViewById(R.id.campoItemListProdRep_Nome);
        TextView campoUnidade = (TextView) viewGroup.findViewById(R.id.campoItemListProdRep_Unid);
        TextView campoAtual = (TextView) viewGroup.findViewById(R.id.campoItemListProdRep_Atual);
        TextView campoMin = (TextView) viewGroup.findViewById(R.id.campoItemListProdRep_Min);
        TextView campoEstqRep = (TextView) viewGroup.findViewById(R.id.campoItemListProdRep_Rep);
        TextView campoVlrNec = (TextView) viewGroup.findViewById(R.id.campoItemListProdRep_Custo);


        Double valAtual = ((Produtos) items.get(position)).getEstoque_atual();
        Double valMin = ((Produtos) items.get(position)).getEstoque_minimo();
        // Example: a minimum of 10.0 and a current stock of 4.0 give 6.0, and with a unit cost of
        // 2.5 the needed amount is 15.0; a product above its minimum yields a negative shortfall
        // and cost.
        Double diferenca = valMin - valAtual;
        Double custo = ((Produtos) items.get(position)).getValor_custo();
        Double necessidade = roundToCents(diferenca * custo);


        campoProduto.setText(((Produtos) items.get(position)).getProduto());
        campoUnidade.setText(((Produtos) items.get(position)).getUnidade());
        // Stock figures are printed with Double's own toString, so whole amounts keep a trailing
        // ".0", as in "6.0".
        campoAtual.setText(String.valueOf(valAtual));
        campoMin.setText(String.valueOf(valMin));
        campoEstqRep.setText(String.valueOf(diferenca));
        campoVlrNec.setText(formatCurrency(necessidade));
        return viewGroup;
    }

}
