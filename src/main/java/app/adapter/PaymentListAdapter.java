/*
 * Lists received payments. Each getView call inflates a row and fills it from the Pagamentos item
 * at that position: the amount formatted as currency, the date and time joined by " / ", the
 * payment method and the client.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;

import java.text.NumberFormat;
import java.util.List;

import rodsoftware.br.com.fenvovan.R;

public class PaymentListAdapter extends ArrayAdapter {

   private final Context context;
   /**
    * getView casts every element to Pagamentos, so the list must hold only that type.
    */
   private final List items;

   public PaymentListAdapter(Context context, List items) {
      super(context, R.layout.item_lista_pagamento_recebido, items);
      this.context = context;
      this.items = items;
   }

   /**
    * Uses the default locale's currency format; the Double is unboxed, so a null amount throws.
    */
   public String formatCurrency(Double valor) {
      NumberFormat format = NumberFormat.getCurrencyInstance();
      return format.format(valor.doubleValue());
   }

   @Override
   public View getView(int position, View itemView, ViewGroup parent) {
      View viewGroup = itemView;

      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // A new row is inflated every time and replaces the view passed in.
      viewGroup = inflater.inflate(R.layout.item_lista_pagamento_recebido, parent, false);

      TextView campoRecebido = (TextView)viewGroup.findViewById(R.id.itemListPgtoRec_Valor);
      TextView campoDatHor = (TextView)viewGroup.findViewById(R.id.itemListPgtoRec_DatHor);
      TextView campoFormaPgto = (TextView)viewGroup.findViewById(R.id.itemListPgtoRec_Forma);
      TextView campoCliente = (TextView)viewGroup.findViewById(R.id.itemListPgtoRec_Cli);

      campoRecebido.setText(formatCurrency(((Pagamentos)items.get(position)).getValor()));
      // Date and time are joined exactly as stored, with " / " between them; string concatenation
      // prints a null part as "null".
      campoDatHor.setText(((Pagamentos)items.get(position)).getData() + " / " + ((Pagamentos)items.get(position)).getHora());
      campoFormaPgto.setText(((Pagamentos)items.get(position)).getFormapgto());
      campoCliente.setText(((Pagamentos)items.get(position)).getCliente());

      return viewGroup;
   }

}
