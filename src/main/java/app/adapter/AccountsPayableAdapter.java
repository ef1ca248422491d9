package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.ContasPagar;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import rodsoftware.br.com.fenvovan.R;

/**
 * Row adapter for a list of ContasPagar. Due and payment dates are held as seconds since the epoch
 * and shown as "dd-MM-yyyy" in UTC; each row says how many days remain or have passed.
 */
public class AccountsPayableAdapter extends ArrayAdapter {
    private final Context payables;
    private final List payables2;

    public AccountsPayableAdapter(Context ctxt, List contasAPagar) {
        super(ctxt, R.layout.item_lista_contas_a_pagar, contasAPagar);
        this.payables = ctxt;
        this.payables2 = contasAPagar;
    }

    //Converte uma string "dd-MM-yyyy" para segundos.
    private long dateToSeconds(String sdata) {
        long seconds = TimeUnit.MILLISECONDS.toSeconds(parseDateTime(sdata, "00:00:00").getTime());
        return Long.valueOf(seconds);
    }

    //Converte para data usando formatação e milesegundos
    private String formatDate(Long milliseconds) {
        // Expects epoch milliseconds, so callers multiply stored seconds by 1000. Any exception,
        // including a null argument, yields "" instead of a date.
        try {
            Calendar cal = Calendar.getInstance();
            TimeZone tz = TimeZone.getTimeZone("UTC");
            cal.setTimeInMillis(milliseconds);
            cal.add(Calendar.MILLISECOND, tz.getOffset(cal.getTimeInMillis()));
            DateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            return sdf.format(cal.getTime());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Whole days from dt1 to dt2. The result is positive when dt2 is later. Both dates are read as
     * UTC midnight, so the difference is an exact multiple of 86400000 ms. Example: the 1st to the
     * 5th of a month gives 4, and the reverse gives -4.
     */
    private int daysBetween(String dt1, String dt2) {
        String dataInicial = dt1, dataFinal = dt2;
        Date d1 = new Date(), d2 = new Date();
        Log.i("AVISOS", "dataInicial: " + dt1 + " - dataFinal: " + dt2);
        d1 = parseDateTime(dataInicial, "00:00:00");
        d2 = parseDateTime(dataFinal, "00:00:00");
        Log.i("AVISOS", "data1: " + d1.toString());
        Log.i("AVISOS", "data2: " + d2.toString());
        long diferenca = (d2.getTime() - d1.getTime()) / (1000 * 60 * 60 * 24);
        Log.i("AVISOS", "Diferença: " + diferenca);
        return (int) diferenca;
    }

    /**
     * Uses the device's default locale for symbol and separators.
     */
    private String formatCurrency(Double valor) {
        NumberFormat formatador = NumberFormat.getCurrencyInstance();
        return formatador.format(valor);
    }


    //Pisca o texto caso a conta esteja vencida
    final void startBlinking(final TextView textViewToBlink) {
        // The Handler binds to the calling thread's looper, so this must run on the UI thread,
        // which is where getView calls it. The worker thread only waits; the toggle is posted back
        // here.
        Handler handler = new Handler();
        new Thread(new BlinkTask(this , handler , textViewToBlink)).start();
    }


    /**
     * Uses the device's time zone to pick the calendar day. Callers then read that day as UTC
     * midnight.
     */
    private String today() {
        Date data = new Date(System.currentTimeMillis());
        SimpleDateFormat formatador = new SimpleDateFormat("dd-MM-yyyy");
        String dataString = formatador.format(data);
        return dataString;
    }

    /**
     * Parses "dd-MM-yyyy" plus a time, in UTC. Returns null after printing the stack trace when
     * the text does not parse.
     */
    public Date parseDateTime(String data, String time) {
        DateFormat formatador = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss");
        formatador.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date dataConvertida = null;
        try {
            dataConvertida = formatador.parse(data + " " + time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dataConvertida;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) payables.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.item_lista_contas_a_pagar , parent , false);

        LinearLayout linha = (LinearLayout) rowView.findViewById(R.id.layLinhaContasPagar);
        TextView cpItCont_Titulo = (TextView) rowView.findViewById(R.id.cpItCont_Titulo);
        TextView cpItCont_Valor = (TextView) rowView.findViewById(R.id.cpItCont_Valor);
        TextView cpItCont_Vcto = (TextView) rowView.findViewById(R.id.cpItCont_Vcto);
       final TextView cpItCont_QtdVcto = (TextView) rowView.findViewById(R.id.cpItCont_QtdVcto);
        TextView cpItCont_Categ = (TextView) rowView.findViewById(R.id.cpItCont_Categ);
        TextView cpItCont_Status = (TextView) rowView.findViewById(R.id.cpItCont_Status);
        TextView cpItCont_DatPgto = (TextView) rowView.findViewById(R.id.cpItCont_DatPgto);
        TextView cpItCont_QTDPgto = (TextView) rowView.findViewById(R.id.cpItCont_QTDPgto);
        LinearLayout layItCont_Pago = (LinearLayout) rowView.findViewById(R.id.layItCont_Pago);
        ImageView iconItCont_Pend = (ImageView) rowView.findViewById(R.id.iconItCont_Pend);
        ImageView iconItCont_Pago = (ImageView) rowView.findViewById(R.id.iconItCont_Pago);
        ImageView iconItCont_Vencido = (ImageView) rowView.findViewById(R.id.iconItCont_Vencido);

        //Titulo
        cpItCont_Titulo.setText(((ContasPagar)payables2.get(position)).getTit());
        //Valor
        cpItCont_Valor.setText(formatCurrency(((ContasPagar)payables2.get(position)).getVal()));
        //Data de vencimento
        cpItCont_Vcto.setText(formatDate(((ContasPagar)payables2.get(position)).getVcto()*1000));
        //Dias de diferença
        //Data de hoje: today()
        //Data de vencimento: cpItCont_Vcto.getText().toString()
        int numDias = daysBetween(today() , cpItCont_Vcto.getText().toString());
        // The day count is taken from the date text just shown, so it follows the same UTC
        // formatting as the due-date field.
        String dataFormatada = "";
        //Se a diferença de dias é menor que 0, a conta ja venceu, então faço a conversão de dias.
        if (numDias < 0) {
            // Cases: -1 is "yesterday", below -1 counts days overdue, 0 is today, 1 is "tomorrow",
            // above 1 counts days left.
            if (numDias == -1) {
                dataFormatada = "Venceu ontem";
                cpItCont_QtdVcto.setText(dataFormatada);
            } else {
                dataFormatada = "Já vencido há "+(numDias*-1)+" dias.";
                cpItCont_QtdVcto.setText(dataFormatada);
            }
        } else if (numDias == 0) {
            dataFormatada = "Vencendo HOJE";
            cpItCont_QtdVcto.setText(dataFormatada);
        } else if (numDias > 0) {
            dataFormatada = "Vai vencer em " + numDias + " dias.";
            if (numDias == 1) {
                dataFormatada = "Vence amanhã";
            }
            cpItCont_QtdVcto.setText(dataFormatada);
        }
        //Categoria
        cpItCont_Categ.setText(((ContasPagar)payables2.get(position)).getCateg());

        //Se a conta TEM o status PAGO
        if (((ContasPagar)payables2.get(position)).getPago()) {

            cpItCont_Status.setText("PAGO");
            iconItCont_Pend.setVisibility(View.GONE); //Esconde o icone de pendente
            iconItCont_Vencido.setVisibility(View.GONE); //Esconde o icone de vencido
            // Paid rows never blink, so the day-count text can be hidden outright.
            cpItCont_QtdVcto.setVisibility(View.GONE); //Sumir o texto com a quantidade de dias
            layItCont_Pago.setVisibility(View.VISIBLE);
            //Data de pagamento
            cpItCont_DatPgto.setText(formatDate(((ContasPagar) payables2.get(position)).getDatpgto() * 1000));
            //Dias de diferença
            //Data de hoje: today()
            //Data de pagamento: getDatpgto()
            numDias = daysBetween(today() , formatDate(((ContasPagar) payables2.get(position)).getDatpgto() * 1000));
            // Stays as the text when the payment date is after today (numDias > 0).
            String dataFormatadaPago = "Marcado como pago.";
            //Se a diferença de dias é menor que 0, a conta ja foi paga, então faço a conversão de dias.
            if (numDias == 0) {
                dataFormatadaPago = "Esta conta foi paga hoje.";
                cpItCont_QTDPgto.setText(dataFormatadaPago);
            } else {
                if (numDias == -1) {
                    dataFormatadaPago = "Esta conta foi paga ontem.";
                    cpItCont_QTDPgto.setText(dataFormatadaPago);
                } else if (numDias < -1) {
                    dataFormatadaPago = "Esta conta foi paga há " + (numDias * -1) + " dias.";
                    cpItCont_QTDPgto.setText(dataFormatadaPago);
                } else {
                    cpItCont_QTDPgto.setText(dataFormatadaPago);
                }
            }
        } else {
            //Caso contrário a conta é PENDENTE
            layItCont_Pago.setVisibility(View.GONE); //Remover DataPagamento e mensagem do dia de pagamento
            iconItCont_Pago.setVisibility(View.GONE); //Remover o icone de pago

            //comparo se a data de hoje é maior que a data de vencimento
            Long hoje = dateToSeconds(today());
            // Both sides are in seconds. Today at UTC midnight is compared with the due date. A
            // due date equal to that midnight counts as not yet overdue.
            if (hoje > ((ContasPagar)payables2.get(position)).getVcto()) {
                //Já vencido
                cpItCont_Status.setText("PENDENTE - CONTA VENCIDA");
                // Each bind of an overdue row starts its own blink loop on this row's TextView.
                startBlinking(cpItCont_QtdVcto); //texto piscando
                cpItCont_QtdVcto.setTextColor(Color.parseColor("#ff0000")); //Mudar cor do texto data/DIAS de vencimento para vermelho
                cpItCont_Vcto.setTextColor(Color.parseColor("#ff0000")); //Mudar cor do texto data de vencimento para vermelho
                iconItCont_Vencido.setVisibility(View.VISIBLE); //Mostrar o icone de conta vencida
                iconItCont_Pend.setVisibility(View.GONE); //Esconder o icone de pendente
            } else if (hoje <= ((ContasPagar)payables2.get(position)).getVcto()) {
                // a vencer
                cpItCont_Status.setText("PENDENTE - A VENCER");
                iconItCont_Vencido.setVisibility(View.GONE); //Esconder o icone de vencido
                iconItCont_Pend.setVisibility(View.VISIBLE); //Mostrar o icone de pendente
            }
        }

        //Mudar cor de fundo da linha
        if ((position % 2) == 0) {
            //Par
            linha.setBackgroundColor(Color.parseColor("#f0f0f0"));
        } else {
            //Ímpar
            linha.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        //Fim de mudar cor de fundo da linha

        return rowView;
    }
}
