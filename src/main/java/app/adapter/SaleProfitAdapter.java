/*
 * Lists sale headers with client, date, time, total, status, a sequence number and the profit.
 * getView reads each Cabecalho_Venda by position, formats total and profit as currency, and puts
 * "#" before the ordering number. The other fields are shown as stored.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import java.text.NumberFormat;
import java.util.List;

import rodsoftware.br.com.fenvovan.R;

public class SaleProfitAdapter extends ArrayAdapter {

   private final Context context;
   /**
    * getView casts every element to Cabecalho_Venda, so the list must hold only that type.
    */
   private final List items;

   public SaleProfitAdapter(Context context, List items) {
      super(context, R.layout.item_cab_venda_lucro, items);
      this.context = context;
      this.items = items;
   }

   /**
    * Default-locale currency formatting, shared by the total and profit fields; the Double is
    * unboxed, so a null value throws.
    */
   public String formatCurrency(Double valor) {
      NumberFormat format = NumberFormat.getCurrencyInstance();
      return format.format(valor.doubleValue());
   }

   @Override
   public View getView(int position, View itemView, ViewGroup parent) {
      View viewGroup = itemView;

      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // Inflated fresh on each call, replacing the view handed in.
      viewGroup = inflater.inflate(R.layout.item_cab_venda_lucro, parent, false);

      TextView campoCliente = (TextView)viewGroup.findViewById(R.id.cpitCabVendLuc_Cliente);
      TextView campoData = (TextView)viewGroup.findViewById(R.id.cpitCabVendLuc_Data);
      TextView campoHora = (TextView)viewGroup.findViewById(R.id.cpitCabVendLuc_Hora);
      TextView campoTotal = (TextView)viewGroup.findViewById(R.id.cpitCabVendLuc_Total);
      TextView campoStatus = (TextView)viewGroup.findViewById(R.id.cpitCabVendLuc_Status);
      TextView campoOrdenacao = (TextView)viewGroup.findViewById(R.id.cpitCabVendLuc_NumVend);
      TextView campoLucro = (TextView)viewGroup.findViewById(R.id.cpitCabVendLuc_Lucro);

      campoCliente.setText(((Cabecalho_Venda)items.get(position)).getCliente());
      campoData.setText(((Cabecalho_Venda)items.get(position)).getData());
      campoHora.setText(((Cabecalho_Venda)items.get(position)).getHora());
      campoTotal.setText(formatCurrency(((Cabecalho_Venda)items.get(position)).getTotal()));
      // Status is shown as stored, with no translation or coloring.
      campoStatus.setText(((Cabecalho_Venda)items.get(position)).getStatus());
      String numVnd = "#";
      // Example: an ordering value of 12 is shown as "#12".
      campoOrdenacao.setText(String.valueOf(numVnd+((Cabecalho_Venda)items.get(position)).getOrdenacao()));
      campoLucro.setText(formatCurrency(((Cabecalho_Venda)items.get(position)).getLucro()));

      return viewGroup;
   }

}
