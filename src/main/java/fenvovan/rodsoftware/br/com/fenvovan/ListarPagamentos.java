/*
 * Shows a period's payments with their total and count. onCreate fills both date fields with today
 * and runs a first search. The date rows open a picker that writes dd-MM-yyyy text back, and the
 * search row reruns loadPagamentos with that text. loadPagamentos reads the user's whole
 * Pagamentos node once, filtrarPeriodo keeps and sorts the rows in range, and showPagamentos
 * replaces the list and the totals. The dd-MM-yyyy form is the shared contract between the fields,
 * parseDate and the stored payment dates.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;

import app.adapter.PagamentosAdapter;

import rodsoftware.br.com.fenvovan.R;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Lista todos os pagamentos recebidos (de todos os clientes) entre a Data Inicial e a Data Final,
 * com o total do período. Aberta pelo menu OpcoesPagamentos. As datas são gravadas como texto
 * dd-MM-yyyy, por isso o filtro do período é feito aqui, depois de ler os pagamentos do usuário.
 */
public class ListarPagamentos extends AppCompatActivity {

    TextView campoDataInicial, campoDataFinal, campoTotal, campoQtd;
    ListView listaPagamentos;
    LinearLayout layoutDataInicial, layoutDataFinal, layoutPesquisa;

    /**
     * Replaced as a whole on every search by showPagamentos; starts empty so it is never null
     * before the first result.
     */
    List<Pagamentos> pagamentosExibidos = new ArrayList<>();

    /**
     * Both are set in onCreate; with no signed-in user the activity finishes before any listener
     * is attached, so loadPagamentos never runs with a null currentUser.
     */
    DatabaseReference databaseRoot;
    FirebaseUser currentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listar_pagamentos);

        layoutDataInicial = (LinearLayout) findViewById(R.id.layoutListPgtos_DatIni);
        layoutDataFinal   = (LinearLayout) findViewById(R.id.layoutListPgtos_DatFim);
        layoutPesquisa    = (LinearLayout) findViewById(R.id.layoutListPgtos_Pes);
        campoDataInicial  = (TextView) findViewById(R.id.campoListPgtos_DatIni);
        campoDataFinal    = (TextView) findViewById(R.id.campoListPgtos_DatFim);
        campoTotal        = (TextView) findViewById(R.id.campoListPgtos_Total);
        campoQtd          = (TextView) findViewById(R.id.campoListPgtos_Qtd);
        listaPagamentos   = (ListView) findViewById(R.id.listListPgtos_Lista);

        // Período inicial: hoje.
        String hoje = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        campoDataInicial.setText(hoje);
        campoDataFinal.setText(hoje);
        // Shows zero in the device locale's currency format until the first result arrives.
        campoTotal.setText(formatMoney(0.0));

        com.google.firebase.FirebaseApp.initializeApp(this);
        databaseRoot = FirebaseDatabase.getInstance().getReference();
        currentUser = FirebaseAuth.getInstance().getCurrentUser();
        // Returning here skips the click listeners and the first search, which both need
        // currentUser.
        if (currentUser == null) {
            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();
            return;
        }

        layoutDataInicial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(campoDataInicial);
            }
        });
        layoutDataFinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(campoDataFinal);
            }
        });
        layoutPesquisa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields only ever hold text written by onCreate or the picker, both in
                // dd-MM-yyyy form.
                loadPagamentos(campoDataInicial.getText().toString(), campoDataFinal.getText().toString());
            }
        });

        // Passes today's string directly; the fields hold the same value at this point.
        loadPagamentos(hoje, hoje);
    }

    /**
     * Lê os pagamentos do usuário e mostra os que têm data entre inicio e fim (inclusive).
     */
    void loadPagamentos(String inicio, String fim) {
        // parseDate gives null for text that fails strict parsing, such as a 31st of February, and
        // the search is then refused.
        final Date dataInicial = parseDate(inicio);
        final Date dataFinal = parseDate(fim);
        // Equal dates pass: both parse to midnight of the same day and after() is false, so today
        // to today is a valid one-day period.
        if (dataInicial == null || dataFinal == null || dataInicial.after(dataFinal)) {
            showMessage("Período inválido", "A Data Inicial deve ser anterior ou igual à Data Final.", "Ok");
            return;
        }
        // A single read: the listener does not stay attached, so new payments appear only when the
        // user searches again.
        databaseRoot.child("Pagamentos").child(currentUser.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The final dates captured above are used, so the callback filters by the period
                // requested even if the fields change before data arrives.
                showPagamentos(filtrarPeriodo(dataSnapshot, dataInicial, dataFinal));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                showMessage("Ops, um erro :(", "Ocorreu um erro ao pesquisar os pagamentos:\n\n" + databaseError.getMessage(), "Ok, vou verificar!");
            }
        });
    }

    /**
     * Pagamentos do snapshot com data no período, do mais antigo ao mais recente.
     */
    List<Pagamentos> filtrarPeriodo(DataSnapshot dataSnapshot, Date dataInicial, Date dataFinal) {
        List<Pagamentos> pagamentos = new ArrayList<>();
        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
            Pagamentos pagamento = snapshot.getValue(Pagamentos.class);
            // A payment with no date, or one that fails strict parsing, is skipped instead of
            // failing the whole list.
            Date data = pagamento.getData() == null ? null : parseDate(pagamento.getData());
            // Inclusive at both ends: parsed dates carry no time, so a payment dated the final day
            // equals dataFinal and is kept.
            if (data != null && !data.before(dataInicial) && !data.after(dataFinal)) {
                pagamentos.add(pagamento);
            }
        }
        Collections.sort(pagamentos, new Comparator<Pagamentos>() {
            @Override
            public int compare(Pagamentos p1, Pagamentos p2) {
                // Every kept row parsed above, so parseDate cannot return null here.
                int porData = parseDate(p1.getData()).compareTo(parseDate(p2.getData()));
                // Same-day payments are ordered by getHora compared as text; String.valueOf turns
                // a null hour into the text "null" instead of throwing.
                return porData != 0 ? porData : String.valueOf(p1.getHora()).compareTo(String.valueOf(p2.getHora()));
            }
        });
        return pagamentos;
    }

    void showPagamentos(List<Pagamentos> pagamentos) {
        pagamentosExibidos = pagamentos;
        double total = 0.0;
        for (Pagamentos pagamento : pagamentos) {
            // Rounded after each addition to two places, half up; for 0.1 + 0.2 the double
            // 0.30000000000000004 becomes 0.3.
            total = roundMoney(total + pagamento.getValor());
        }
        // A new adapter replaces the old one, so an empty result clears the list and shows a zero
        // total and a count of 0.
        listaPagamentos.setAdapter(new PagamentosAdapter(this, pagamentos));
        campoTotal.setText(formatMoney(total));
        campoQtd.setText(String.valueOf(pagamentos.size()));
    }

    private void showDatePicker(final TextView campoData) {
        final Dialog dialogData = new Dialog(this);
        dialogData.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogData.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogData.setContentView(R.layout.custom_alterar_data);
        final DatePicker datePicker = (DatePicker) dialogData.findViewById(R.id.dateSelecionarData);
        LinearLayout layoutEscolherData = (LinearLayout) dialogData.findViewById(R.id.layoutSelecionarData_Definir);

        Calendar c = Calendar.getInstance();
        // Opens on the field's current date, which relies on the field holding text parseDate can
        // read.
        c.setTime(parseDate(campoData.getText().toString()));
        // Calendar.MONTH is zero-based just as DatePicker expects, so the month passes through
        // unchanged.
        datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);

        layoutEscolherData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar escolhida = Calendar.getInstance();
                // Only the field's text changes here; no search runs until the search row is
                // tapped.
                escolhida.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                campoData.setText(new SimpleDateFormat("dd-MM-yyyy").format(escolhida.getTime()));
                dialogData.dismiss();
            }
        });
        dialogData.show();
    }

    final void showMessage(String titulo, String msg, String btn) {
        final Dialog dialogAviso = new Dialog(this);
        dialogAviso.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogAviso.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogAviso.setContentView(R.layout.custom_msg_aviso);
        // Not cancelable, so the button, which only dismisses, is the single way to close it.
        dialogAviso.setCancelable(false);

        LinearLayout layoutOk = (LinearLayout) dialogAviso.findViewById(R.id.layoutMsgAviso_OK);
        ((TextView) dialogAviso.findViewById(R.id.campoMsgAviso_Titulo)).setText(titulo);
        ((TextView) dialogAviso.findViewById(R.id.campoMsgAviso_Msg)).setText(msg);
        ((TextView) dialogAviso.findViewById(R.id.campoMsgAviso_MsgButton)).setText(btn);
        layoutOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAviso.dismiss();
            }
        });
        dialogAviso.show();
    }

    Date parseDate(String date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        // Strict mode rejects out-of-range parts such as month 13 instead of rolling them into the
        // next year.
        simpleDateFormat.setLenient(false);
        try {
            return simpleDateFormat.parse(date);
        } catch (ParseException e) {
            // Callers treat null as an unreadable or missing date.
            return null;
        }
    }

    double roundMoney(double value) {
        // new BigDecimal(double) keeps the double's exact binary value, so 1.005, stored just
        // below that, rounds down to 1.0.
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    String formatMoney(double value) {
        // Uses the device's default locale, so the currency symbol and separators follow the
        // phone's settings.
        return NumberFormat.getCurrencyInstance().format(value);
    }
}
