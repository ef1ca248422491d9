/*
 * Renders one line of a sale's detail, where each line is a product, a discount or a service
 * according to its tipo_item. getView first hides all four optional sections, then reveals and
 * fills only the one that matches the type; product lines also get discount and surcharge
 * sub-rows. toInt and isWhole let product quantities print without a trailing .0, and
 * formatCurrency turns every money value into locale currency text. A type that matches none of
 * the three strings leaves every section hidden.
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

public class DetalheVendaAdapter extends ArrayAdapter {

    private final Context context;
    private final List items;

    /**
     * Truncates toward zero. It is only called after isWhole has confirmed that there is no
     * fractional part.
     */
    private int toInt(Double d){
        return d.intValue();
    }

    /**
     * The remainder by 1 is zero only for whole values: 3.0 gives true and 2.5 gives false.
     */
    private boolean isWhole(Double d){
        return  d % 1 == 0;
    }

    public String formatCurrency( Double d){
        return NumberFormat.getCurrencyInstance().format(d);
    }

    public DetalheVendaAdapter(Context context, List items) {
        super(context, R.layout.item_lista_prod_carrinho, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View  view_linha_lista = layoutInflater.inflate(R.layout.item_lista_prod_carrinho, parent, false);

        TextView txtNome = (TextView) view_linha_lista.findViewById(R.id.campoItemListProdCar_Nome);
        TextView txtQtd = (TextView) view_linha_lista.findViewById(R.id.campoItemListProdCar_Qtd);
        TextView txtTotal = (TextView) view_linha_lista.findViewById(R.id.campoItemListProdCar_Total);
        TextView txtDesc = (TextView) view_linha_lista.findViewById(R.id.campoItemListProdCar_Desc);
        TextView txtValUni = (TextView) view_linha_lista.findViewById(R.id.campoItemListProdCar_ValUni);
        TextView txtDescServ = (TextView) view_linha_lista.findViewById(R.id.campoItemListSerCar_DescServ);
        TextView txtValorServ = (TextView) view_linha_lista.findViewById(R.id.campoItemListSerCar_ValorServ);
        TextView txtDescDesc = (TextView) view_linha_lista.findViewById(R.id.campoItemListDescCar_Desc);
        TextView txtValDesc = (TextView) view_linha_lista.findViewById(R.id.campoItemListDescCar_ValDesc);
        TextView txtSubTotal = (TextView) view_linha_lista.findViewById(R.id.campoItemListProdCar_SubTotal);
        TextView txtAcres = (TextView) view_linha_lista.findViewById(R.id.campoItemListProdCar_Acres);

        LinearLayout layDesc = (LinearLayout) view_linha_lista.findViewById(R.id.layoutItemListProdCar_Desc);
        LinearLayout layServico = (LinearLayout) view_linha_lista.findViewById(R.id.layoutItemListProdCar_Servico);
        // Hiding every section first lets each type branch below switch on just its own section.
        layServico.setVisibility(LinearLayout.GONE);

        LinearLayout layDesconto = (LinearLayout) view_linha_lista.findViewById(R.id.layoutItemListProdCar_Desconto);
        layDesconto.setVisibility(LinearLayout.GONE);

        LinearLayout layProduto = (LinearLayout) view_linha_lista.findViewById(R.id.layoutItemListProdCar_Produto);
        layProduto.setVisibility(LinearLayout.GONE);

        LinearLayout layAcresc = (LinearLayout) view_linha_lista.findViewById(R.id.layoutItemListProdCar_Acresc);
        layAcresc.setVisibility(LinearLayout.GONE);

        if (((Detalhe_Venda) items.get(position)).getTipo_item().equals("PRODUTO")) {
            layProduto.setVisibility(LinearLayout.VISIBLE);
            txtNome.setText(((Detalhe_Venda) items.get(position)).getProduto());
            // Whole quantities drop the decimal part: 3.0 shows "3", while 2.5 shows "2.5" through
            // Double.toString.
            txtQtd.setText(isWhole(((Detalhe_Venda) items.get(position)).getQuantidade())?String.valueOf(toInt(((Detalhe_Venda) items.get(position)).getQuantidade())):(((Detalhe_Venda) items.get(position)).getQuantidade().toString()));
            txtDesc.setText(formatCurrency(((Detalhe_Venda) items.get(position)).getDesconto()));

            txtTotal.setText(formatCurrency(((Detalhe_Venda) items.get(position)).getValor_total()));
            txtValUni.setText(formatCurrency(((Detalhe_Venda) items.get(position)).getValor_uni()));
            // The subtotal is unit price times quantity, before discount and surcharge. For
            // example, 10.0 × 2.5 = 25.0, which is then formatted as currency.
            txtSubTotal.setText(formatCurrency(((Detalhe_Venda) items.get(position)).getValor_uni()*((Detalhe_Venda) items.get(position)).getQuantidade()));
            // The discount sub-row appears only when the discount is strictly above zero.
            layDesc.setVisibility(((Detalhe_Venda) items.get(position)).getDesconto()>0? LinearLayout.VISIBLE:LinearLayout.GONE);
            // The null check must stay first, because comparing a null Double with 0 would throw
            // while unboxing.
            if(((Detalhe_Venda) items.get(position)).getAcrescimo() != null && ((Detalhe_Venda) items.get(position)).getAcrescimo()>0){
                layAcresc.setVisibility(LinearLayout.VISIBLE);
                txtAcres.setText(formatCurrency(((Detalhe_Venda) items.get(position)).getAcrescimo()));
            }else{
                layAcresc.setVisibility(LinearLayout.GONE);
            }

        }

        // Discount and service lines reuse the produto field as their description and valor_total
        // as their amount.
        if (((Detalhe_Venda) items.get(position)).getTipo_item().equals("DESCONTO")) {
            layDesconto.setVisibility(LinearLayout.VISIBLE);
            txtDescDesc.setText(((Detalhe_Venda) items.get(position)).getProduto());
            txtValDesc.setText(formatCurrency(((Detalhe_Venda) items.get(position)).getValor_total()));
        }

        if (((Detalhe_Venda) items.get(position)).getTipo_item().equals("SERVICO")) {
            layServico.setVisibility(LinearLayout.VISIBLE);
            txtDescServ.setText(((Detalhe_Venda) items.get(position)).getProduto());
            txtValorServ.setText(formatCurrency(((Detalhe_Venda) items.get(position)).getValor_total()));
        }


        return view_linha_lista;
    }
}
