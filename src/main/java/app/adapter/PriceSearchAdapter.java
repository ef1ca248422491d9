/*
 * Shows each Produtos as a price lookup row with name, barcode, unit, sale price as currency, and
 * current stock. Stock is printed without decimals when it is whole, using the isWhole and toInt
 * helpers. The list from the constructor is indexed by position, and each element is cast to
 * Produtos.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import java.text.NumberFormat;
import java.util.List;

import rodsoftware.br.com.fenvovan.R;

public class PriceSearchAdapter extends ArrayAdapter {
    private final Context context;
    private final List items;

    public PriceSearchAdapter(Context ctxt, List items) {
        super(ctxt, R.layout.item_pesquisa_preco, items);
        this.context = ctxt;
        this.items = items;
    }

    /**
     * Truncates toward zero; it is used only for whole values, so nothing is dropped within int
     * range.
     */
    private int toInt(Double value) {
        return value.intValue();
    }

    /**
     * Checks value % 1 == 0.0: 12.0 is whole and 0.75 is not. Negative whole values such as -2.0
     * also pass, since -0.0 equals 0.0.
     */
    private boolean isWhole(Double value) {
        Double rest = value % 1;
        if (rest == 0.0) {
            return true;
        } else {
            return false;
        }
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
        // convertView is ignored and a new row is inflated on every call.
        View rowView = inflater.inflate(R.layout.item_pesquisa_preco , parent , false);

        TextView cpItemPreco_Prod = (TextView) rowView.findViewById(R.id.cpItemPreco_Prod);
        TextView cpItemPreco_Est = (TextView) rowView.findViewById(R.id.cpItemPreco_Est);
        TextView cpItemPreco_Unid = (TextView) rowView.findViewById(R.id.cpItemPreco_Unid);
        TextView cpItemPreco_Val = (TextView) rowView.findViewById(R.id.cpItemPreco_Val);
        TextView cpItemPreco_Codigo = (TextView) rowView.findViewById(R.id.cpItemPreco_Codigo);
        LinearLayout layItemPreco_Linha = (LinearLayout) rowView.findViewById(R.id.layItemPreco_Linha);

        cpItemPreco_Prod.setText(((Produtos) items.get(position)).getProduto());
        cpItemPreco_Codigo.setText(((Produtos) items.get(position)).getCod_barra());
        cpItemPreco_Unid.setText(((Produtos) items.get(position)).getUnidade());
        cpItemPreco_Val.setText(formatCurrency(((Produtos) items.get(position)).getValor_venda()));
        // A stock of 12.0 shows as "12", while 0.75 shows as "0.75".
        if (isWhole(((Produtos) items.get(position)).getEstoque_atual() ) ) {
            //Nao possui números decimais
            cpItemPreco_Est.setText(String.valueOf(toInt(((Produtos) items.get(position)).getEstoque_atual()) ));
        } else {
            cpItemPreco_Est.setText(String.valueOf(((Produtos) items.get(position)).getEstoque_atual()));
        }

        return rowView;
    }
}
