/*
 * Renders a product row for an administration list. The row shows name, barcode, category, unit,
 * cost and sale price, current and minimum stock, and optional size and brand. Rows alternate
 * background shade by position, and the size and brand blocks are hidden when empty. A restock
 * warning appears under a flag-and-threshold rule, and the current-stock text is colored by
 * comparing it with the minimum. Items are read by position and cast to Produtos.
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

import java.text.NumberFormat;
import java.util.List;

import rodsoftware.br.com.fenvovan.R;

public class ProdutoAdapter extends ArrayAdapter {

    private final Context context;
    private final List items;


    public String formatCurrency( Double d){
        return NumberFormat.getCurrencyInstance().format(d);
    }


    public ProdutoAdapter(Context context, List items) {
        super(context, R.layout.item_lista_produtos_adm, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View  view_linha_lista_prod = layoutInflater.inflate(R.layout.item_lista_produtos_adm, parent, false);

        TextView txtProduto = (TextView) view_linha_lista_prod.findViewById(R.id.itemListProd_Produto);
        TextView txtCod = (TextView) view_linha_lista_prod.findViewById(R.id.itemListProd_Cod);
        TextView txtCateg = (TextView) view_linha_lista_prod.findViewById(R.id.itemListProd_Categ);
        TextView txtUni = (TextView) view_linha_lista_prod.findViewById(R.id.itemListProd_Uni);
        TextView txtValCusto = (TextView) view_linha_lista_prod.findViewById(R.id.itemListProd_ValCusto);
        TextView txtValVenda = (TextView) view_linha_lista_prod.findViewById(R.id.itemListProd_ValVenda);
        TextView txtEstAtual = (TextView) view_linha_lista_prod.findViewById(R.id.itemListProd_EstAtual);
        TextView txtEstMin = (TextView) view_linha_lista_prod.findViewById(R.id.itemListProd_EstMin);
        TextView txtTam = (TextView) view_linha_lista_prod.findViewById(R.id.itemListProd_Tam);
        TextView txtMarca = (TextView) view_linha_lista_prod.findViewById(R.id.itemListProd_Marc);
        LinearLayout layLinha_List = (LinearLayout) view_linha_lista_prod.findViewById(R.id.layListProd_Linha);
        View layAviso = (LinearLayout) view_linha_lista_prod.findViewById(R.id.itemListProd_Aviso);
        View layTam = (LinearLayout) view_linha_lista_prod.findViewById(R.id.layDadoProd_Tam);
        View layMarca = (LinearLayout) view_linha_lista_prod.findViewById(R.id.layItListProd_Marc);

        // Even positions (0, 2, 4, …) get the first shade and odd positions get the second, which
        // gives a striped list.
        if (position % 2 == 0) {
            layLinha_List.setBackgroundColor(Color.parseColor("#E7E7E7"));
        }else{
            layLinha_List.setBackgroundColor(Color.parseColor("#F0F0F0"));
        }

        txtProduto.setText(((Produtos) items.get(position)).getProduto());
        txtCod.setText(((Produtos) items.get(position)).getCod_barra());
        txtCateg.setText(((Produtos) items.get(position)).getCategoria());
        txtUni.setText(((Produtos) items.get(position)).getUnidade());
        txtValCusto.setText(formatCurrency(((Produtos) items.get(position)).getValor_custo()));
        txtValVenda.setText(formatCurrency(((Produtos) items.get(position)).getValor_venda()));
        // Stock values are printed through toString, with no rounding or currency formatting.
        txtEstAtual.setText(((Produtos) items.get(position)).getEstoque_atual().toString());
        txtEstMin.setText(((Produtos) items.get(position)).getEstoque_minimo().toString());
        // Size is shown only when it is non-null and non-empty. The null test comes first so
        // equals is never called on null; otherwise the whole size block is hidden.
        if((((Produtos) items.get(position)).getTam() != null) && !(((Produtos) items.get(position)).getTam().equals(""))){
            txtTam.setText(((Produtos) items.get(position)).getTam());
        }else{
            layTam.setVisibility(LinearLayout.GONE);
        }
        // Brand follows the same rule as size: the null test comes first, and the block is hidden
        // when the brand is null or empty.
        if(((((Produtos) items.get(position)).getMarca() != null) && !(((Produtos) items.get(position)).getMarca().equals("")))){
            txtMarca.setText(((Produtos) items.get(position)).getMarca());
        }else{
            layMarca.setVisibility(LinearLayout.GONE);
        }

        //linha abaixo faz a visualizacao do aviso
        if(((Produtos) items.get(position)).getAviso_rep_est() && ((Produtos) items.get(position)).getEstoque_atual() < ((Produtos) items.get(position)).getEstoque_minimo()){
            // The warning shows only when the aviso_rep_est flag is on and current stock is
            // strictly below the minimum. So 3 against 5 shows it, and 5 against 5 does not. The
            // text color that follows uses the same below-minimum test without the flag: the first
            // color when current stock is below the minimum, the second otherwise.
            layAviso.setVisibility(LinearLayout.VISIBLE);
        }else{
            layAviso.setVisibility(LinearLayout.GONE);
        }
        //linha abaixo muda a cor da string de estoque atual
        txtEstAtual.setTextColor(Color.parseColor(((((Produtos) items.get(position)).getEstoque_atual() < ((Produtos) items.get(position)).getEstoque_minimo()) ? "#FF0000" : "#669900")));

        return view_linha_lista_prod;
    }
}
