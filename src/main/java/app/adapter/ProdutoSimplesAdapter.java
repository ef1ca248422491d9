/*
 * Renders a compact product row for lists: name, barcode, category, unit, sale price and current
 * stock, with optional size and brand blocks. Stock prints as an integer when it is whole, and is
 * otherwise rounded to two decimals, using isWhole, toInt and roundTo2Decimals. Prices go through
 * formatCurrency. Items are read by position and cast to Produtos.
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

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.List;

import rodsoftware.br.com.fenvovan.R;

public class ProdutoSimplesAdapter extends ArrayAdapter {

    private final Context context;
    private final List items;

    private int toInt(Double d){
        return d.intValue();
    }

    private boolean isWhole(Double d){
        return  d % 1 == 0;
    }

    /**
     * Builds a BigDecimal from the exact binary value of the double, then rounds to two places,
     * with halves going up. For example, 1.256 becomes 1.26 and 4.1 stays 4.1. Because the result
     * is a double, it may print with fewer than two decimals.
     */
    public Double roundTo2Decimals(double val) {
        return new BigDecimal(val).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public String formatCurrency( Double d){
        return NumberFormat.getCurrencyInstance().format(d);
    }

    public ProdutoSimplesAdapter(Context context, List items) {
        super(context, R.layout.item_lista_produtos_simples, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call inflates a new row, so no state from a previously shown row carries over.
        View  view_linha_lista_prod = layoutInflater.inflate(R.layout.item_lista_produtos_simples, parent, false);

        TextView txtProduto = (TextView) view_linha_lista_prod.findViewById(R.id.itemListProdSimples_Produto);
        TextView txtCod = (TextView) view_linha_lista_prod.findViewById(R.id.itemListProdSimples_Cod);
        TextView txtCateg = (TextView) view_linha_lista_prod.findViewById(R.id.itemListProdSimples_Categ);
        TextView txtUni = (TextView) view_linha_lista_prod.findViewById(R.id.itemListProdSimples_Uni);
        TextView txtValVenda = (TextView) view_linha_lista_prod.findViewById(R.id.itemListProdSimples_ValVenda);
        TextView txtEstoque = (TextView) view_linha_lista_prod.findViewById(R.id.itemListProdSimples_Estoq);
        TextView txtTam = (TextView) view_linha_lista_prod.findViewById(R.id.itemListProdSimples_Tam);
        TextView txtMarca = (TextView) view_linha_lista_prod.findViewById(R.id.itemListProdSimples_Marc);
        LinearLayout layLinha_List = (LinearLayout) view_linha_lista_prod.findViewById(R.id.layListProdSimples_Linha);
        View layMarc = (LinearLayout) view_linha_lista_prod.findViewById(R.id.layListProdSimples_Marc);
        View layTam = (LinearLayout) view_linha_lista_prod.findViewById(R.id.layListProdSimples_Tam);


        txtProduto.setText(((Produtos) items.get(position)).getProduto());
        txtCod.setText(((Produtos) items.get(position)).getCod_barra());
        txtCateg.setText(((Produtos) items.get(position)).getCategoria());
        txtUni.setText(((Produtos) items.get(position)).getUnidade());
        txtValVenda.setText(formatCurrency(((Produtos) items.get(position)).getValor_venda()));

        // A whole stock such as 4.0 shows "4". A fractional one such as 1.256 shows "1.26",
        // through roundTo2Decimals and Double.toString.
        txtEstoque.setText(isWhole(((Produtos) items.get(position)).getEstoque_atual())?String.valueOf(toInt(((Produtos) items.get(position)).getEstoque_atual())):roundTo2Decimals((((Produtos) items.get(position)).getEstoque_atual())).toString());

        // Visibility is set in both branches, so the size block shows only for a non-null,
        // non-empty size. The null check runs first so that equals is never called on a null
        // reference.
        if((((Produtos) items.get(position)).getTam() != null) && !(((Produtos) items.get(position)).getTam().equals(""))){
            layTam.setVisibility(LinearLayout.VISIBLE);
            txtTam.setText(((Produtos) items.get(position)).getTam());
        }else{
            layTam.setVisibility(LinearLayout.GONE);
        }

        // Brand uses the same visible-or-gone rule as size, with the null check first.
        if((((Produtos) items.get(position)).getMarca() != null) && !(((Produtos) items.get(position)).getMarca().equals(""))){
            layMarc.setVisibility(LinearLayout.VISIBLE);
            txtMarca.setText(((Produtos) items.get(position)).getMarca());
        }else{
            layMarc.setVisibility(LinearLayout.GONE);
        }

        return view_linha_lista_prod;
    }
}
