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

/**
 * Builds each row of the product list used when selling. Every element of items must be a
 * Produtos, because getView casts each one.
 */
public class ProdutoVendaAdapter extends ArrayAdapter {

    private final Context context;
    private final List items;

    //construtor que inicializa contexto e a lista de items
    public ProdutoVendaAdapter(Context ctx, List items) {
        super(ctx, R.layout.item_lista_prod_vender, items);

        this.context = ctx;
        this.items = items;
    }

    /**
     * Truncates toward zero. A value beyond the int range is clamped to Integer.MAX_VALUE or
     * Integer.MIN_VALUE.
     */
    private int toInt(Double value){
        return value.intValue();
    }

    /**
     * True only when there is no fractional part: 5.0 gives true, 2.5 gives false.
     */
    private boolean isWhole(Double value){
        return value % 1 == 0;
    }

    //método que formata um valor double para o formato de moeda
    public String formatCurrency(Double value) {
        String format = NumberFormat.getCurrencyInstance().format(value.doubleValue());
        return format;
    }

    //Método utilizado sobre o adapter para montar cada linha da lista com as informações
    //do item contido em items na posição indicada
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        //inicializa o inflater para inflar um modelo customizado para o array
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.item_lista_prod_vender, parent, false);

        //pega as referencias dos campos da lista customizada
        TextView nome = (TextView) rowView.findViewById(R.id.campoitemListVend_Nome);
        TextView cod = (TextView) rowView.findViewById(R.id.campoitemListVend_Cod);
        TextView estAtual = (TextView) rowView.findViewById(R.id.campoitemListVend_EstAtual);
        TextView valor = (TextView) rowView.findViewById(R.id.campoitemListVend_Valor);
        TextView tamTxt = (TextView) rowView.findViewById(R.id.campoitemListVend_Tam);
        TextView marcTxt = (TextView) rowView.findViewById(R.id.campoitemListVend_Marc);
        LinearLayout layTam = (LinearLayout)rowView.findViewById(R.id.layitemListVend_Tam);
        LinearLayout layMarc = (LinearLayout)rowView.findViewById(R.id.layitemListVend_Marc);

        //define os valores para cada campo do modelo customizado
        nome.setText(((Produtos) items.get(position)).getProduto());
        cod.setText(((Produtos) items.get(position)).getCod_barra());
        valor.setText(formatCurrency(((Produtos) items.get(position)).getValor_venda()));

        //realiza checagem para colocar o texto vermelho quando houver quantidade 0 ou menos do item atual,
        //laranja quando menor ou igual a quantidade mínima e preto para demais
        String cor;
        // With minimum 5, stock 3 or 5 is orange, stock 0 or -2 is red, and stock 7 is black. The
        // > 0 check keeps empty stock out of orange, and unlike the PDF list, stock equal to the
        // minimum is already highlighted.
        if(((Produtos) items.get(position)).getEstoque_atual() <= ((Produtos) items.get(position)).getEstoque_minimo() && ((Produtos) items.get(position)).getEstoque_atual() > 0){
            cor = "#FF6600";
        }else if(((Produtos) items.get(position)).getEstoque_atual() > ((Produtos) items.get(position)).getEstoque_atual()){
            cor = "#333333";
        }else if(((Produtos) items.get(position)).getEstoque_atual() <= 0){
            cor = "#FF0000";
        }else{
            cor = "#000000";
        }
        estAtual.setTextColor(Color.parseColor(cor));
        // Whole quantities are shown without decimals, so 5.0 shows as "5". Fractional ones keep
        // Double's text, so 2.5 shows as "2.5".
        estAtual.setText(isWhole(((Produtos) items.get(position)).getEstoque_atual()) ? String.valueOf(toInt(((Produtos) items.get(position)).getEstoque_atual())) : ((Produtos) items.get(position)).getEstoque_atual().toString());

        //Verifica se o produto atual foi cadastrado com tamanho
        if(((Produtos) items.get(position)).getTam() != null && !((Produtos) items.get(position)).getTam().isEmpty()){
            // Reached only when the size is neither null nor "". The null check comes first so
            // isEmpty is never called on null.
            layTam.setVisibility(View.VISIBLE);
            tamTxt.setText(((Produtos) items.get(position)).getTam());
        }else{
            layTam.setVisibility(View.GONE);
        }

        //Verifica se o produto atual foi cadastrado com marca
        if(((Produtos) items.get(position)).getMarca() != null && !((Produtos) items.get(position)).getMarca().isEmpty()){
            // Same rule as size: a null or empty brand hides the whole brand layout.
            layMarc.setVisibility(View.VISIBLE);
            marcTxt.setText(((Produtos) items.get(position)).getMarca());
        }else{
            layMarc.setVisibility(View.GONE);
        }
        return rowView;
    }
}
