/*
 * Shows a compact installment row with number, due date, weekday and remaining balance, colored by
 * status. For PENDENTE items, isVencida separates overdue dates, including today, from upcoming
 * ones. The overdue branch then compares the due-date string with today's and adds HOJE or VENCIDO
 * after the weekday. PAGO items get the neutral color and the plain weekday. Dates are dd-MM-yyyy
 * strings throughout, and converteDate with diaSemTransl turns them into a weekday name.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rodsoftware.br.com.fenvovan.R;

public class SimpleInstallmentAdapter extends ArrayAdapter {

   private final Context context;
   private final List items;

   public SimpleInstallmentAdapter(Context context, List items) {
      super(context, R.layout.item_lista_parcelas_simples, items);
      this.context = context;
      this.items = items;
   }

   /**
    * On a parse failure it shows a toast and returns the current moment, so the weekday shown is
    * today's.
    */
   private Calendar converteDate(String dataString){
      Calendar data = null;
      data = Calendar.getInstance();
      try {
         SimpleDateFormat formatoDestino = new SimpleDateFormat("dd-MM-yyyy");
         data.setTime(formatoDestino.parse(dataString));
      }
      catch(Exception e) {
         Toast.makeText(getContext(), "Erro ao converter as datas", Toast.LENGTH_LONG).show();
      }
      return data;
   }

   /**
    * DAY_OF_WEEK values 1 to 7 index directly into getWeekdays, whose slot 0 is empty; the name
    * uses the default locale.
    */
   public String diaSemTransl(Calendar data){
      return new DateFormatSymbols().getWeekdays()[data.get(Calendar.DAY_OF_WEEK)];
   }

   public String formatCurrency(Double valor) {
      NumberFormat format = NumberFormat.getCurrencyInstance();
      return format.format(valor.doubleValue());
   }

   // Compares against the current date; the first argument is not used
   public boolean isVencida(String dataAtual, String dataFutura) throws ParseException {

      DateFormat df = new SimpleDateFormat("dd-MM-yyyy");

      Calendar cal1 = Calendar.getInstance();
      Calendar cal2 = Calendar.getInstance();

      // Parsing the formatted today back strips the time of day, so the comparison is by calendar
      // date only.
      cal1.setTime(df.parse(today()));
      cal2.setTime(df.parse(dataFutura));

      // True for a due date on or before today, so an installment due today enters the overdue
      // branch in getView.
      return !cal2.after(cal1);
   }

   public String today() {

      Date dataAtual;
      dataAtual = new Date(System.currentTimeMillis());

      SimpleDateFormat formatoDestino = new SimpleDateFormat("dd-MM-yyyy");
      // Same pattern as the stored due dates, which lets getView detect a due-today item with a
      // plain equals.
      String dataFormatada = formatoDestino.format(dataAtual);

      return dataFormatada;
   }

   @Override
   public View getView(int position, View itemView, ViewGroup parent) {

      View viewGroup = null;

      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      viewGroup = inflater.inflate(R.layout.item_lista_parcelas_simples, parent, false);

      TextView campoNumParcela = (TextView)viewGroup.findViewById(R.id.campoItemListParc_Parcela);
      TextView campoVcto = (TextView)viewGroup.findViewById(R.id.campoItemListParc_Vcto);
      TextView campoDia = (TextView)viewGroup.findViewById(R.id.campoItemListParc_Dia);
      TextView campoRest = (TextView)viewGroup.findViewById(R.id.campoItemListParc_Rest);

      campoNumParcela.setText(String.valueOf(((Parcelas)items.get(position)).getNum_parcela()));
      campoVcto.setText(((Parcelas)items.get(position)).getVencimento());
      campoRest.setText(formatCurrency(((Parcelas)items.get(position)).getRestante()));

      // Items whose status is neither PENDENTE nor PAGO keep the layout's default colors and
      // weekday text.
      if (((Parcelas)items.get(position)).getStatus().equals("PENDENTE")){

         try {
            if (isVencida(today(), (((Parcelas) items.get(position)).getVencimento()))) {
               String status;
               // isVencida has already accepted the date, so the only split left is today versus
               // earlier; the string equality depends on identical zero-padding.
               if (((Parcelas)items.get(position)).getVencimento().equals(today())){
                  campoNumParcela.setTextColor(Color.parseColor("#0099CC"));
                  campoVcto.setTextColor(Color.parseColor("#0099CC"));
                  campoDia.setTextColor(Color.parseColor("#0099CC"));
                  campoRest.setTextColor(Color.parseColor("#0099CC"));
                  // Example: a due date equal to today shows its weekday name followed by " -
                  // HOJE", while an earlier one shows its weekday followed by " - VENCIDO".
                  status = diaSemTransl(converteDate(((Parcelas) items.get(position)).getVencimento())) + " - HOJE";

               }else{
                  campoNumParcela.setTextColor(Color.parseColor("#990000"));
                  campoVcto.setTextColor(Color.parseColor("#990000"));
                  campoDia.setTextColor(Color.parseColor("#990000"));
                  campoRest.setTextColor(Color.parseColor("#990000"));
                  status = diaSemTransl(converteDate(((Parcelas) items.get(position)).getVencimento())) + " - VENCIDO";
               }
               campoDia.setText(status);
            }
         } catch (ParseException e) {
            e.printStackTrace();
         }

         try {
            // The negation of the first check, so a parsable date gets either this scheme or one
            // of the overdue ones; an unparsable date throws in both blocks and keeps the
            // defaults.
            if (!isVencida(today(), (((Parcelas) items.get(position)).getVencimento()))) {
               campoNumParcela.setTextColor(Color.parseColor("#2D3B51"));
               campoVcto.setTextColor(Color.parseColor("#2D3B51"));
               campoDia.setTextColor(Color.parseColor("#2D3B51"));
               campoRest.setTextColor(Color.parseColor("#2D3B51"));
               campoDia.setText(diaSemTransl(converteDate(((Parcelas) items.get(position)).getVencimento())));
            }
         } catch (ParseException e) {
            e.printStackTrace();
         }

      }

      else if (((Parcelas)items.get(position)).getStatus().equals("PAGO")){
         // Paid installments use the same neutral color as upcoming ones and show the plain
         // weekday with no suffix.
         campoNumParcela.setTextColor(Color.parseColor("#2D3B51"));
         campoVcto.setTextColor(Color.parseColor("#2D3B51"));
         campoDia.setTextColor(Color.parseColor("#2D3B51"));
         campoRest.setTextColor(Color.parseColor("#2D3B51"));
         campoDia.setText(diaSemTransl(converteDate(((Parcelas)items.get(position)).getVencimento())));
      }

      return viewGroup;
   }

}
