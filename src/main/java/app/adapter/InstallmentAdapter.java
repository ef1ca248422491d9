/*
 * Shows installments with client, number, due date, value, remaining balance and a status icon
 * with a label. getView fills the plain fields first. For PENDENTE items it then uses isVencida
 * and today to choose between the overdue and upcoming looks, and last switches to a due-today
 * look when the due-date string equals today's. converteDate and diaSemTransl turn the due date
 * into the weekday name shown beside it. Dates are handled as dd-MM-yyyy strings throughout, so
 * stored due dates must use exactly that pattern for both the parsing and the string comparison to
 * work.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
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

public class InstallmentAdapter extends ArrayAdapter {

   private final Context context;
   private final List items;

   public InstallmentAdapter(Context context, List items) {
      super(context, R.layout.item_lista_parcelas, items);
      this.context = context;
      this.items = items;
   }

   /**
    * Parses a dd-MM-yyyy string; on failure it shows a toast and returns a Calendar still holding
    * the current moment, so the weekday shown is today's.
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
    * DAY_OF_WEEK runs from 1 (Sunday) to 7, which lines up with getWeekdays, whose index 0 is
    * empty; the names come from the default locale.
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

      // Formatting today and parsing it back drops the time of day, so both calendars sit at
      // midnight and only the dates are compared.
      cal1.setTime(df.parse(today()));
      cal2.setTime(df.parse(dataFutura));

      // True when the due date is today or earlier, so an installment due today counts as overdue
      // here; getView then relabels it.
      return !cal2.after(cal1);
   }

   public String today() {

      Date dataAtual;
      dataAtual = new Date(System.currentTimeMillis());

      SimpleDateFormat formatoDestino = new SimpleDateFormat("dd-MM-yyyy");
      // Uses the same zero-padded pattern as the due dates, so getView can compare the two with
      // equals.
      String dataFormatada = formatoDestino.format(dataAtual);

      return dataFormatada;
   }

   @Override
   public View getView(int position, View itemView, ViewGroup parent) {

      View viewGroup = null;

      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      viewGroup = inflater.inflate(R.layout.item_lista_parcelas, parent, false);

      TextView campoCliente = (TextView)viewGroup.findViewById(R.id.campoItemListParc_Cli);
      TextView campoNumParcela = (TextView)viewGroup.findViewById(R.id.campoItemListParc_NumParc);
      TextView campoVcto = (TextView)viewGroup.findViewById(R.id.campoItemListParc_Vcto);
      TextView campoValor = (TextView)viewGroup.findViewById(R.id.campoItemListParc_Valor);
      TextView campoRest = (TextView)viewGroup.findViewById(R.id.campoItemListParc_Restante);
      TextView campoDia = (TextView)viewGroup.findViewById(R.id.campoItemListParc_Dia);
      TextView campoStatus = (TextView)viewGroup.findViewById(R.id.campoItemListParc_Status);

      ImageView imgStatus = (ImageView) viewGroup.findViewById(R.id.imgItemListParc_Status);

      campoCliente.setText(((Parcelas)items.get(position)).getCliente());
      campoNumParcela.setText(String.valueOf(((Parcelas)items.get(position)).getNum_parcela()));
      campoVcto.setText(((Parcelas)items.get(position)).getVencimento());
      campoValor.setText(formatCurrency(((Parcelas)items.get(position)).getValor()));
      campoRest.setText(formatCurrency(((Parcelas)items.get(position)).getRestante()));

      // Items with any status other than PENDENTE or PAGO keep the layout's default icon and
      // status text.
      if (((Parcelas)items.get(position)).getStatus().equals("PENDENTE")){

         try {
            // isVencida is evaluated once in each block, and the second block tests the negation,
            // so a parsable date gets either the overdue or the upcoming look.
            if (isVencida(today(), (((Parcelas) items.get(position)).getVencimento()))) {
               imgStatus.setImageResource(R.mipmap.atencao_vermelho);
               campoDia.setText(diaSemTransl(converteDate(((Parcelas) items.get(position)).getVencimento())).toUpperCase());
               campoStatus.setText("Vencido");
               campoStatus.setTextColor(Color.parseColor("#990000"));
            }
         } catch (ParseException e) {
            // An unparsable due date lands here and in the next catch, so the row keeps its
            // default status apart from the today check below.
            e.printStackTrace();
         }

         try {
            if (!isVencida(today(), (((Parcelas) items.get(position)).getVencimento()))) {
               imgStatus.setImageResource(R.mipmap.relogio);
               campoDia.setText(diaSemTransl(converteDate(((Parcelas) items.get(position)).getVencimento())).toUpperCase());
               campoStatus.setText("A vencer");
               campoStatus.setTextColor(Color.parseColor("#333333"));
            }
         } catch (ParseException e) {
            e.printStackTrace();
         }

         // This check must come after the overdue block: a due date equal to today has already
         // been marked Vencido there, and this branch replaces the icon, weekday and label with
         // the Hoje look.
         if (((Parcelas)items.get(position)).getVencimento().equals(today())){
            imgStatus.setImageResource(R.mipmap.pagamentos);
            campoDia.setText(diaSemTransl(converteDate(((Parcelas)items.get(position)).getVencimento())).toUpperCase());
            campoStatus.setText("Hoje");
            campoStatus.setTextColor(Color.parseColor("#003366"));
         }
      }

      // Paid installments get only the icon and label; the weekday field stays as inflated.
      if (((Parcelas)items.get(position)).getStatus().equals("PAGO")){
         imgStatus.setImageResource(R.mipmap.ok);
         campoStatus.setText("Pago");
         campoStatus.setTextColor(Color.parseColor("#666600"));
      }

      return viewGroup;
   }

}
