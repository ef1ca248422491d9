/*
 * Builds one shopping-cart row for each sale-detail item in a list view. getView inflates the row
 * layout and hides the product, service and discount sections. It then shows only the section
 * whose tipo_item string matches, and fills that section from the item. Money values go through
 * formatCurrency, and product quantities go through isWhole and toInt so whole amounts print
 * without a decimal part. The list given to the constructor is read by position on each call, so
 * it must hold Detalhe_Venda objects.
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

public class CartItemAdapter extends ArrayAdapter {

   private final Context context;
   /**
    * This is the same list handed to ArrayAdapter; getView casts each element at the requested
    * position to Detalhe_Venda.
    */
   private final List items;

   public CartItemAdapter(Context context, List items) {
      super(context, R.layout.item_lista_carrinho, items);
      this.context = context;
      this.items = items;
   }

   /**
    * Narrows by truncation toward zero, so 3.0 gives 3; getView calls it only after isWhole has
    * found no fractional part.
    */
   private int toInt(Double valor){
      return (int)((double)valor);
   }

   /**
    * True when the remainder by 1 is zero: 4.0 gives true, and 2.5 gives false because its
    * remainder is 0.5.
    */
   private boolean isWhole(Double valor){
      return (valor % 1) == 0;
   }

   /**
    * Uses the currency format of the device's default locale; the Double is unboxed, so a null
    * value throws.
    */
   public String formatCurrency(Double valor) {
      NumberFormat format = NumberFormat.getCurrencyInstance();
      return format.format(valor.doubleValue());
   }

   @Override
   public View getView(int position, View itemView, ViewGroup parent) {
      View viewGroup = itemView;

      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // A new row is inflated on every call and replaces the view passed in, so every section and
      // field starts from the layout's own state.
      viewGroup = inflater.inflate(R.layout.item_lista_carrinho, parent, false);


      LinearLayout layoutProduto = (LinearLayout)viewGroup.findViewById(R.id.layoutItemListCar_Prod);
      // All three sections start hidden, so an item whose type matches none of the three strings
      // shows an empty row.
      layoutProduto.setVisibility(View.GONE);
      LinearLayout layoutServico = (LinearLayout)viewGroup.findViewById(R.id.layoutItemListCar_Serv);
      layoutServico.setVisibility(View.GONE);
      LinearLayout layoutDesconto = (LinearLayout)viewGroup.findViewById(R.id.layoutItemListCar_Desc);
      layoutDesconto.setVisibility(View.GONE);

      TextView campoProduto = (TextView)viewGroup.findViewById(R.id.campoItemListCar_Prod);
      TextView campoValUnit = (TextView)viewGroup.findViewById(R.id.campoItemListCar_ValUni);
      TextView campoQuantProd = (TextView)viewGroup.findViewById(R.id.campoItemListCar_Qtd);
      TextView campoValDescProd = (TextView)viewGroup.findViewById(R.id.campoItemListCar_Desc);
      TextView campoValTotProd = (TextView)viewGroup.findViewById(R.id.campoItemListCar_Total);
      TextView campoDescServico = (TextView)viewGroup.findViewById(R.id.campoItemListCar_DescServ);
      TextView campoValServico = (TextView)viewGroup.findViewById(R.id.campoItemListCar_ValServ);
      TextView campoDescricao = (TextView)viewGroup.findViewById(R.id.campoItemListCar_ObsDesc);
      TextView campoValDesconto = (TextView)viewGroup.findViewById(R.id.campoItemListCar_ValItemDesc);

      // Matching is exact and case-sensitive; the three checks run independently, but because the
      // strings differ, at most one section becomes visible.
      if (((Detalhe_Venda)items.get(position)).getTipo_item().equals("PRODUTO")){
         layoutProduto.setVisibility(View.VISIBLE);
         campoProduto.setText(((Detalhe_Venda)items.get(position)).getProduto());
         campoValUnit.setText(formatCurrency(((Detalhe_Venda)items.get(position)).getValor_uni()));
         //Validacao para caso a quantidade seja Double ou Inteiro
         String quantidadeStr;
         Double quantidadeDbl = ((Detalhe_Venda)items.get(position)).getQuantidade();
         // Example: a quantity of 3.0 shows "3", while 2.5 takes the else branch and shows "2.5"
         // through Double.toString.
         if (isWhole(quantidadeDbl)){
            int quantidadeInt = toInt(((Detalhe_Venda)items.get(position)).getQuantidade());
            quantidadeStr = String.valueOf(quantidadeInt);

         }else{
            quantidadeStr = ((Detalhe_Venda)items.get(position)).getQuantidade().toString();
         }
         campoQuantProd.setText(quantidadeStr);
         campoValDescProd.setText(formatCurrency(((Detalhe_Venda)items.get(position)).getDesconto()));
         campoValTotProd.setText(formatCurrency(((Detalhe_Venda)items.get(position)).getValor_total()));
      }

      if (((Detalhe_Venda)items.get(position)).getTipo_item().equals("SERVICO")){
         layoutServico.setVisibility(View.VISIBLE);
         // Service and discount lines reuse the product name as their label and show only the
         // total value.
         campoDescServico.setText(((Detalhe_Venda)items.get(position)).getProduto());
         campoValServico.setText(formatCurrency(((Detalhe_Venda)items.get(position)).getValor_total()));
      }

      if (((Detalhe_Venda)items.get(position)).getTipo_item().equals("DESCONTO")){
         layoutDesconto.setVisibility(View.VISIBLE);
         campoDescricao.setText(((Detalhe_Venda)items.get(position)).getProduto());
         campoValDesconto.setText(formatCurrency(((Detalhe_Venda)items.get(position)).getValor_total()));
      }

      return viewGroup;
   }

}
