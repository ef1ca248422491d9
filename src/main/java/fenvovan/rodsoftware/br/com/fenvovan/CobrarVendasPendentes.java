/*
 * Lists the signed-in user's clients who have pending sales or overdue installments and lets the
 * user send each one a collection message or produce a printable report. Loading runs as a chain:
 * checkLogin calls loadClients, whose database callback calls loadSales, then loadInstallments,
 * then applyFilters. Each step fills one of the shared lists clients, sales and installments, and
 * applyFilters groups them into Debtor objects in debtors. Those Debtor objects feed the row
 * adapter, the grand total (via TotalCalculator) and the WebViewBridge getters. The "all" radio or
 * the day-limit inputs decide which items are kept, and they are read at the moment the sales and
 * installments arrive. Tapping a row opens a dialog that builds one of five message templates from
 * the Debtor and empresa and hands the text to WhatsApp, SMS or an email app.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ShareCompat;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import pdf.PdfPrinter;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Empresa;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import rodsoftware.br.com.fenvovan.R;

import java.io.File;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;

public class CobrarVendasPendentes extends AppCompatActivity {

    /**
     * Shows a non-cancelable custom notice with the given title, message and button label. Because
     * setCancelable(false) blocks back presses and outside taps, only tapping the button row
     * closes it. The activity's error and validation messages go through here.
     */
    private void showMessageDialog(String title, String message, String buttonText) {

        final Dialog dialogMsg = new Dialog(CobrarVendasPendentes.this);
        dialogMsg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the custom layout draw its own shape instead of
        // the default dialog frame.
        dialogMsg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialogMsg.setContentView(R.layout.custom_msg_aviso);
        dialogMsg.setCancelable(false);

        LinearLayout layReturn = (LinearLayout)dialogMsg.findViewById(R.id.layoutMsgAviso_OK);

        TextView mTitle = (TextView)dialogMsg.findViewById(R.id.campoMsgAviso_Titulo);
        TextView mMessage = (TextView)dialogMsg.findViewById(R.id.campoMsgAviso_Msg);
        TextView mButtom = (TextView)dialogMsg.findViewById(R.id.campoMsgAviso_MsgButton);

        mTitle.setText(title);
        mMessage.setText(message);
        mButtom.setText(buttonText);

        layReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogMsg.dismiss();
            }
        });


        dialogMsg.show();

    }

    /**
     * Opens a full-screen, cancelable dialog holding a WebView. The dialog is shown first and the
     * report is filled in by generateReport at the end of this method. Both output buttons act on
     * whatever the WebView holds when they are tapped.
     */
    private void showReportDialog() {

        final Dialog dialogHTML = new Dialog(CobrarVendasPendentes.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialogHTML.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogHTML.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialogHTML.setContentView(R.layout.custom_html_print);
        dialogHTML.setCancelable(true);

        dialogHTML.show();

        final WebView webview = (WebView)dialogHTML.findViewById(R.id.custWebView_Print);
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);

        LinearLayout layPrint = (LinearLayout)dialogHTML.findViewById(R.id.layWebView_Compart);
        LinearLayout layCompart = (LinearLayout)dialogHTML.findViewById(R.id.layWebView_Print);


        // layCompart is bound to the layWebView_Print view, and tapping it sends the WebView to
        // the system print dialog.
        layCompart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                printWebView(webview);

            }
        });

        // layPrint is bound to the layWebView_Compart view and writes a PDF through printToPdf.
        // The PDF branch runs only on API level 21 or higher; older devices get an explanatory
        // notice instead.
        layPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int version = Build.VERSION.SDK_INT;

                if (version >= 21) {

                    printToPdf(webview, "Lista de Cobrança");

                } else {

                    showMessageDialog("Indisponível...", "Sua versão do Android não suporta este tipo de impressão. Necessário API (21)", "Ok!");

                }

            }
        });


        // Report generation starts after both buttons are wired. It runs on its own thread, so
        // this method returns at once.
        generateReport(webview);



    }

    /**
     * Builds the collection-message dialog for one debtor. The user picks one of five templates,
     * may edit the text, and sends it through a channel; only the channels the debtor has contact
     * data for are offered.
     */
    private void showMessageOptions(final Debtor debtor) {

        final Dialog dialogTelaMsg = new Dialog(CobrarVendasPendentes.this);
        dialogTelaMsg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogTelaMsg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialogTelaMsg.setContentView(R.layout.custom_padrao_msg_cobranca);
        dialogTelaMsg.setCancelable(true);

        dialogTelaMsg.show();

        // Templates 2 and 3 use the company name, so it is fetched here when not yet known.
        // loadCompany returns before the data arrives, but buildMessage reads empresa on every
        // option tap, so a later tap picks up the loaded company.
        if (empresa.getEmpresa() == null) {

            loadCompany();

        }

        LinearLayout layOp1 = (LinearLayout) dialogTelaMsg.findViewById(R.id.layOpMsg_Op1);
        LinearLayout layOp2 = (LinearLayout)dialogTelaMsg.findViewById(R.id.layOpMsg_Op2);
        LinearLayout layOp3 = (LinearLayout)dialogTelaMsg.findViewById(R.id.layOpMsg_Op3);
        LinearLayout layOp4 = (LinearLayout)dialogTelaMsg.findViewById(R.id.layOpMsg_Op4);
        LinearLayout layOp5 = (LinearLayout)dialogTelaMsg.findViewById(R.id.layOpMsg_Op5);

        LinearLayout layWhatsApp = (LinearLayout)dialogTelaMsg.findViewById(R.id.layOpMsg_EnviarWC);
        LinearLayout layWhatsAppBusiness = (LinearLayout)dialogTelaMsg.findViewById(R.id.layOpMsg_EnviarWB);

        LinearLayout laySMSCelular = (LinearLayout)dialogTelaMsg.findViewById(R.id.layOpMsg_EnviarSMSCel);
        // The SMS and email buttons start hidden and are revealed further down only when the
        // debtor has the matching contact value; an empty string counts as no contact.
        laySMSCelular.setVisibility(View.GONE);

        LinearLayout laySMSFixo = (LinearLayout)dialogTelaMsg.findViewById(R.id.layOpMsg_EnviarSMSFixo);
        laySMSFixo.setVisibility(View.GONE);

        LinearLayout layEmail = (LinearLayout)dialogTelaMsg.findViewById(R.id.layOpMsg_EnviarEmail);
        layEmail.setVisibility(View.GONE);

        TextView campoCliente = (TextView)dialogTelaMsg.findViewById(R.id.cpOpMsg_Cliente);
        final EditText edtMensagem = (EditText)dialogTelaMsg.findViewById(R.id.cpOpMsg_Msg);

        campoCliente.setText(debtor.getNome2());

        // A messageOption of 0 means no template has been chosen yet in this activity, so option 1
        // becomes the default. messageOption is an activity field, so the last template picked
        // stays preselected when the dialog opens for another debtor.
        if (messageOption == 0) {

            messageOption = 1;
            edtMensagem.setText(buildMessage(debtor, messageOption));

        } else {

            edtMensagem.setText(buildMessage(debtor, messageOption));

        }

        highlightOption(messageOption, dialogTelaMsg);

        if (!debtor.getCelular2().equals("")) {

            laySMSCelular.setVisibility(View.VISIBLE);

        }

        if (!debtor.getTelefone2().equals("")) {

            laySMSFixo.setVisibility(View.VISIBLE);

        }

        if (!debtor.getEmail2().equals("")) {

            layEmail.setVisibility(View.VISIBLE);

        }

        // Each option tap stores the choice, redraws the highlight and replaces the text box
        // content, which discards any manual edits made before the tap.
        layOp1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                messageOption = 1;
                highlightOption(messageOption, dialogTelaMsg);

                edtMensagem.setText(buildMessage(debtor, messageOption));

            }
        });

        layOp2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                messageOption = 2;
                highlightOption(messageOption, dialogTelaMsg);

                edtMensagem.setText(buildMessage(debtor, messageOption));

            }
        });

        layOp3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                messageOption = 3;
                highlightOption(messageOption, dialogTelaMsg);

                edtMensagem.setText(buildMessage(debtor, messageOption));

            }
        });

        layOp4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                messageOption = 4;
                highlightOption(messageOption, dialogTelaMsg);

                edtMensagem.setText(buildMessage(debtor, messageOption));

            }
        });

        layOp5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                messageOption = 5;
                highlightOption(messageOption, dialogTelaMsg);

                edtMensagem.setText(buildMessage(debtor, messageOption));

            }
        });

        // The WhatsApp buttons are always visible. They send the current text of the box, so edits
        // made after picking a template are kept.
        layWhatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                sendWhatsApp(getApplicationContext(), debtor.getCelular2(), edtMensagem.getText().toString(), "COMUM");

            }
        });

        layWhatsAppBusiness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                sendWhatsApp(getApplicationContext(), debtor.getCelular2(), edtMensagem.getText().toString(), "BUSINESS");

            }
        });

        laySMSCelular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The mobile SMS button uses the mobile number, while the landline button below
                // uses the fixed telephone.
                sendSms(debtor.getCelular2(), edtMensagem.getText().toString());

            }
        });

        laySMSFixo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                sendSms(debtor.getTelefone2(), edtMensagem.getText().toString());

            }
        });

        layEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                sendEmail(debtor.getEmail2(), "COBRANÇA DE VENCIDOS", edtMensagem.getText().toString());

            }
        });

    }

    /**
     * Marks the chosen template row with the darker gray #CCCCCC and resets the other four to
     * #F0F0F0. The rows are looked up again from the dialog, so any listener that holds the dialog
     * can call this. Values outside 1 to 5 leave all colors unchanged.
     */
    private void highlightOption(int optionNumber, Dialog dialogHiglightOption) {

        LinearLayout layOp1 = (LinearLayout) dialogHiglightOption.findViewById(R.id.layOpMsg_Op1);
        LinearLayout layOp2 = (LinearLayout)dialogHiglightOption.findViewById(R.id.layOpMsg_Op2);
        LinearLayout layOp3 = (LinearLayout)dialogHiglightOption.findViewById(R.id.layOpMsg_Op3);
        LinearLayout layOp4 = (LinearLayout)dialogHiglightOption.findViewById(R.id.layOpMsg_Op4);
        LinearLayout layOp5 = (LinearLayout)dialogHiglightOption.findViewById(R.id.layOpMsg_Op5);


        if (optionNumber == 1) {

            layOp1.setBackgroundColor(Color.parseColor("#CCCCCC"));
            layOp2.setBackgroundColor(Color.parseColor("#F0F0F0"));
            layOp3.setBackgroundColor(Color.parseColor("#F0F0F0"));
            layOp4.setBackgroundColor(Color.parseColor("#F0F0F0"));
            layOp5.setBackgroundColor(Color.parseColor("#F0F0F0"));

        }

        if (optionNumber == 2) {

            layOp2.setBackgroundColor(Color.parseColor("#CCCCCC"));
            layOp1.setBackgroundColor(Color.parseColor("#F0F0F0"));
            layOp3.setBackgroundColor(Color.parseColor("#F0F0F0"));
            layOp4.setBackgroundColor(Color.parseColor("#F0F0F0"));
            layOp5.setBackgroundColor(Color.parseColor("#F0F0F0"));

        }

        if (optionNumber == 3) {

            layOp3.setBackgroundColor(Color.parseColor("#CCCCCC"));
            layOp1.setBackgroundColor(Color.parseColor("#F0F0F0"));
            layOp2.setBackgroundColor(Color.parseColor("#F0F0F0"));
            layOp4.setBackgroundColor(Color.parseColor("#F0F0F0"));
            layOp5.setBackgroundColor(Color.parseColor("#F0F0F0"));

        }

        if (optionNumber == 4) {

            layOp4.setBackgroundColor(Color.parseColor("#CCCCCC"));
            layOp1.setBackgroundColor(Color.parseColor("#F0F0F0"));
            layOp2.setBackgroundColor(Color.parseColor("#F0F0F0"));
            layOp3.setBackgroundColor(Color.parseColor("#F0F0F0"));
            layOp5.setBackgroundColor(Color.parseColor("#F0F0F0"));

        }

        if (optionNumber == 5) {

            layOp5.setBackgroundColor(Color.parseColor("#CCCCCC"));
            layOp1.setBackgroundColor(Color.parseColor("#F0F0F0"));
            layOp2.setBackgroundColor(Color.parseColor("#F0F0F0"));
            layOp3.setBackgroundColor(Color.parseColor("#F0F0F0"));
            layOp4.setBackgroundColor(Color.parseColor("#F0F0F0"));

        }

    }

    /**
     * Turns a date plus a time, parsed in UTC, into whole seconds since the epoch; the
     * milliseconds are truncated. The two sort comparators use it as their key, and installments
     * pass "00:00:00" because they have no time.
     */
    private long dateTimeToSeconds(String pDate, String pTime) {

        Long segundos = 0l;

        Date data = parseDateTime(pDate, pTime);

        segundos = TimeUnit.MILLISECONDS.toSeconds(data.getTime());

        return segundos;

    }

    // Negative result means dataFim is before dataInicial
    private int daysBetween(String dataInicial, String dataFim) {

        // Both dates are parsed at midnight in the default time zone, and the millisecond
        // difference is converted to whole days, truncating toward zero. Callers pass
        // todayString() first, so a sale three days before today gives -3, and they negate the
        // result to get the days elapsed.
        Date dtIni = parseDate(dataInicial);
        Date dtFim = parseDate(dataFim);

        long diff = dtFim.getTime() - dtIni.getTime();
        int dias = (int)TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);

        return dias;
    }

    /**
     * Opens a chooser restricted by the message/rfc822 type to apps that handle email. The
     * recipient, subject and body are prefilled.
     */
    private void sendEmail(String pEmailAddress, String pEmailSubject, String pEmailMessage) {

        ShareCompat.IntentBuilder.from(this)
                .setType("message/rfc822")
                .addEmailTo(pEmailAddress)
                .setSubject(pEmailSubject)
                .setText(pEmailMessage)
                .setChooserTitle("Título")
                .startChooser();

    }

    /**
     * The sms: URI targets the given number and the "sms_body" extra prefills the text.
     * ACTION_VIEW opens a composer instead of sending directly.
     */
    private void sendSms(String pTelefone, String pMessage) {

        Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + pTelefone));
        sendIntent.putExtra("sms_body", pMessage);
        startActivity(sendIntent);

    }

    /**
     * pWTP selects the target app: "COMUM" uses the standard WhatsApp package and "BUSINESS" uses
     * the Business package; any other value does nothing. setPackage limits the share to that app,
     * so startActivity throws when the app is not installed, and the exception is shown in a
     * notice. The intent carries only the text, so the chat is picked inside the app.
     */
    private void sendWhatsApp(Context pContext, String pCelular, String pMsg, String pWTP) {

        if (pWTP.equals("COMUM")) {

            try {

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, pMsg);
                sendIntent.setType("text/plain");
                sendIntent.setPackage("com.whatsapp");
                startActivity(sendIntent);

            } catch (Exception e) {

                showMessageDialog("Erro!", "Ocorreu um erro ao tentar enviar mensagem no WhatsApp:" + e.toString(), "Ok!");

            }

        }

        if (pWTP.equals("BUSINESS")) {

            try {

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, pMsg);
                sendIntent.setType("text/plain");
                sendIntent.setPackage("com.whatsapp.w4b");
                startActivity(sendIntent);

            } catch (Exception e) {

                showMessageDialog("Erro!", "Ocorreu um erro ao tentar enviar mensagem no WhatsApp Business:" + e.toString(), "Ok!");

            }

        }

    }

    /**
     * Hands the WebView's print adapter to the system print service with A4 preset as the media
     * size.
     */
    private void printWebView(WebView webView) {

        PrintManager printManager = (PrintManager) getSystemService(PRINT_SERVICE);
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();

        String jobName = "Documento Impressão";
        printManager.print(jobName, printAdapter, new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4).build());

    }

    /**
     * Row adapter over the raw Debtor list. Each row shows contact data, nested rows for each
     * pending sale and installment, and the debtor's total. It keeps the list reference it is
     * given, which showDebtorList passes as the activity's debtors list.
     */
    public class DebtorListAdapter extends ArrayAdapter {

        private final List debtors;
        private final Context context;

        public DebtorListAdapter(Context context, List debtors) {
            super(context, R.layout.item_lista_cobranca, debtors);
            this.context = context;
            this.debtors = debtors;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A fresh row is inflated on every call, and nested rows are added for each sale and
            // installment, so nothing carries over from a previous row.
            LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View rowView = layoutInflater.inflate(R.layout.item_lista_cobranca, parent, false);

            TextView itCliente = (TextView)rowView.findViewById(R.id.cpItCobr_Cliente);
            TextView itCelular = (TextView)rowView.findViewById(R.id.cpItCobr_Celular);
            TextView itTelefone = (TextView)rowView.findViewById(R.id.cpItCobr_Telefone);
            TextView itEmail = (TextView)rowView.findViewById(R.id.cpItCobr_Email);
            TextView itTotal = (TextView)rowView.findViewById(R.id.cpItCobr_TotDivida);

            LinearLayout layEmail = (LinearLayout)rowView.findViewById(R.id.layItCobr_Email);
            // Optional sections start hidden and are shown below according to the debtor's data.
            layEmail.setVisibility(View.GONE);

            LinearLayout layAviso = (LinearLayout)rowView.findViewById(R.id.layItCobr_Aviso);
            layAviso.setVisibility(View.GONE);

            LinearLayout layLigar = (LinearLayout)rowView.findViewById(R.id.layItCobr_Ligar);
            LinearLayout layCelular = (LinearLayout)rowView.findViewById(R.id.layItCobr_Cel);
            layCelular.setVisibility(View.GONE);

            LinearLayout layFixo = (LinearLayout)rowView.findViewById(R.id.layItCobr_Tel);
            layFixo.setVisibility(View.GONE);

            LinearLayout layVendas = (LinearLayout)rowView.findViewById(R.id.layItCobr_Vendas);
            layVendas.setVisibility(View.GONE);

            LinearLayout layParcelas = (LinearLayout)rowView.findViewById(R.id.layItCobr_Parc);
            layParcelas.setVisibility(View.GONE);

            LinearLayout layZap = (LinearLayout)rowView.findViewById(R.id.layItCobr_Zap);

            itCliente.setText(((Debtor) debtors.get(position)).getNome2());

            // The WhatsApp icon opens the same message dialog as tapping the row itself.
            layZap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    showMessageOptions((Debtor) DebtorListAdapter.this.debtors.get(position));

                }
            });

            if (!((Debtor) debtors.get(position)).getCelular2().equals("")) {

                itCelular.setText(((Debtor) debtors.get(position)).getCelular2());
                layCelular.setVisibility(View.VISIBLE);

                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call.
                layCelular.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", ((Debtor) DebtorListAdapter.this.debtors.get(position)).getCelular2(), null));
                        startActivity(callIntent);
                    }
                });

            }

            if (!((Debtor) debtors.get(position)).getTelefone2().equals("")) {

                itTelefone.setText(((Debtor) debtors.get(position)).getTelefone2());
                layFixo.setVisibility(View.VISIBLE);

                layFixo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent callIntent2 = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", ((Debtor) DebtorListAdapter.this.debtors.get(position)).getTelefone2(), null));
                        startActivity(callIntent2);
                    }
                });

            }

            // The warning shows only when the debtor has neither a mobile nor a landline number.
            if (((Debtor) debtors.get(position)).getTelefone2().equals("") && ((Debtor) debtors.get(position)).getCelular2().equals("")) {

                layAviso.setVisibility(View.VISIBLE);

            }

            if (!((Debtor) debtors.get(position)).getEmail2().equals("")) {

                layEmail.setVisibility(View.VISIBLE);
                itEmail.setText(((Debtor) debtors.get(position)).getEmail2());

            }


            if (((Debtor) debtors.get(position)).getVendas().size() > 0) {

                layVendas.setVisibility(View.VISIBLE);

            }
            if (((Debtor) debtors.get(position)).getParcelas().size() > 0) {

                layParcelas.setVisibility(View.VISIBLE);

            }


            // itemTotal accumulates the remaining amount of every sale in this row and feeds both
            // the sales footer and the row total.
            Double itemTotal = 0d;

            if (((Debtor) debtors.get(position)).getVendas().size() > 0) {

                int contItemVenda = 0;
                // The sales container is emptied before the nested sale rows are appended.
                layVendas.removeAllViews();

                while (contItemVenda < ((Debtor) debtors.get(position)).getVendas().size()) {

                    itemTotal = itemTotal + ((Cabecalho_Venda) ((Debtor) debtors.get(position)).getVendas().get(contItemVenda)).getRestante();

                    LayoutInflater layoutInflaterVenda = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View rowViewVenda = layoutInflaterVenda.inflate(R.layout.item_lista_cobranca_vendas, parent, false);

                    LinearLayout layTituloVenda = (LinearLayout)rowViewVenda.findViewById(R.id.layItCobVend_Titulo);
                    layTituloVenda.setVisibility(View.GONE);

                    LinearLayout layResumoVenda = (LinearLayout)rowViewVenda.findViewById(R.id.layItCobVend_Rodape);
                    layResumoVenda.setVisibility(View.GONE);

                    TextView cpNumVenda = (TextView)rowViewVenda.findViewById(R.id.cpItCobVend_NumVend);
                    TextView cpResto = (TextView)rowViewVenda.findViewById(R.id.cpItCobVend_Resto);
                    TextView cpData = (TextView)rowViewVenda.findViewById(R.id.cpItCobVend_Data);
                    TextView cpQtdDias = (TextView)rowViewVenda.findViewById(R.id.cpItCobVend_QTDDias);
                    TextView cpTotalPendente = (TextView)rowViewVenda.findViewById(R.id.cpItCobVend_TotalPend);

                    // The column header appears only on the first nested sale row.
                    if (contItemVenda == 0) {

                        layTituloVenda.setVisibility(View.VISIBLE);

                    }


                    cpNumVenda.setText(String.valueOf(((Cabecalho_Venda) ((Debtor) debtors.get(position)).getVendas().get(contItemVenda)).getOrdenacao()));
                    cpResto.setText(formatCurrency(((Cabecalho_Venda) ((Debtor) debtors.get(position)).getVendas().get(contItemVenda)).getRestante()));
                    cpData.setText(((Cabecalho_Venda) ((Debtor) debtors.get(position)).getVendas().get(contItemVenda)).getData());

                    // The day count is negative for past dates. For example, -4 shows "Há 4 dias",
                    // -1 shows "Ontem" and 0 shows "Hoje"; positive counts set no text.
                    int qtdDias = daysBetween(todayString(), ((Cabecalho_Venda) ((Debtor) debtors.get(position)).getVendas().get(contItemVenda)).getData());

                    if (qtdDias < -1) {

                        String textDias = "Há " + qtdDias * -1 + " dias";
                        cpQtdDias.setText(textDias);

                    } else if (qtdDias == 0) {

                        String textDias = "Hoje";
                        cpQtdDias.setText(textDias);

                    } else if (qtdDias == -1) {

                        String textDias = "Ontem";
                        cpQtdDias.setText(textDias);

                    }

                    contItemVenda++;

                    // Footer with the total goes on the last sale
                    if (contItemVenda == ((Debtor) debtors.get(position)).getVendas().size()) {

                        // By the time this footer is shown, itemTotal already includes the current
                        // sale: with remaining amounts 30 and 20, the second row's footer shows
                        // 50.
                        layResumoVenda.setVisibility(View.VISIBLE);

                        cpTotalPendente.setText(formatCurrency(itemTotal));

                    }

                    layVendas.addView(rowViewVenda);

                }

            }

            // prestTotal sums the remaining amounts of the installments the same way itemTotal
            // sums the sales.
            Double prestTotal = 0d;

            if (((Debtor) debtors.get(position)).getParcelas().size() > 0) {

                int contItemParc = 0;
                layParcelas.removeAllViews();

                while (contItemParc < ((Debtor) debtors.get(position)).getParcelas().size()) {

                    prestTotal = prestTotal + ((Parcelas) ((Debtor) debtors.get(position)).getParcelas().get(contItemParc)).getRestante();

                    LayoutInflater layoutInflaterParcela = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View rowViewParcela = layoutInflaterParcela.inflate(R.layout.item_lista_cobranca_parcelas, parent, false);

                    LinearLayout layTituloParcela = (LinearLayout)rowViewParcela.findViewById(R.id.layItCobParc_Titulo);
                    LinearLayout layResumoParcela = (LinearLayout)rowViewParcela.findViewById(R.id.layItCobParc_Rodape);

                    layTituloParcela.setVisibility(View.GONE);
                    layResumoParcela.setVisibility(View.GONE);

                    TextView cpParcNum = (TextView)rowViewParcela.findViewById(R.id.cpItCobParc_Num);
                    TextView cpParcResto = (TextView)rowViewParcela.findViewById(R.id.cpItCobParc_Rest);
                    TextView cpParcVcto = (TextView)rowViewParcela.findViewById(R.id.cpItCobParc_Vcto);
                    TextView cpParcQtdDias = (TextView)rowViewParcela.findViewById(R.id.cpItCobParc_QtdDias);
                    TextView cpTotalVencida = (TextView)rowViewParcela.findViewById(R.id.cpItCobParc_TotParc);

                    if (contItemParc == 0) {

                        layTituloParcela.setVisibility(View.VISIBLE);

                    }

                    // The counter is incremented before the fields are filled. So the current
                    // installment sits at contItemParc - 1, and the >= test puts the footer with
                    // the full prestTotal on the last installment row.
                    contItemParc++;

                    if (contItemParc >= ((Debtor) debtors.get(position)).getParcelas().size()) {

                        layResumoParcela.setVisibility(View.VISIBLE);
                        cpTotalVencida.setText(formatCurrency(prestTotal));

                    }

                    cpParcNum.setText(String.valueOf(((Parcelas) ((Debtor) debtors.get(position)).getParcelas().get(contItemParc - 1)).getNum_parcela()));
                    cpParcResto.setText(formatCurrency(((Parcelas) ((Debtor) debtors.get(position)).getParcelas().get(contItemParc - 1)).getRestante()));
                    cpParcVcto.setText(((Parcelas) ((Debtor) debtors.get(position)).getParcelas().get(contItemParc - 1)).getVencimento());

                    int qtdDiasParc = daysBetween(todayString(), ((Parcelas) ((Debtor) debtors.get(position)).getParcelas().get(contItemParc - 1)).getVencimento());

                    // Counts below -1 are shown signed, so an installment five days overdue reads
                    // "-5 dias", and -1 reads "Venceu ontem". Counts of 0 or more set no text.
                    if (qtdDiasParc < -1) {

                        String textDias2 = qtdDiasParc + " dias";
                        cpParcQtdDias.setText(textDias2);

                    } else if (qtdDiasParc == -1) {

                        String textDiasOntem = "Venceu ontem";
                        cpParcQtdDias.setText(textDiasOntem);

                    }

                    layParcelas.addView(rowViewParcela);

                }

            }


            Double TotalDivida = 0d;

            // The row total adds the sales and installment sums; for example, 50 from sales plus
            // 30 from installments shows 80.
            TotalDivida = itemTotal + prestTotal;

            itTotal.setText(formatCurrency(TotalDivida));


            return rowView;
        }
    }

    /**
     * Starts as a blank instance and is replaced by loadCompany when a company record is found.
     * buildMessage reads it for templates 2 and 3.
     */
    Empresa empresa = new Empresa();

    /**
     * Tapping it opens the report dialog, but only when debtors is non-empty.
     */
    LinearLayout pdfButton;

    ListView debtorList;

    TextView total;

    /**
     * 0 means no template chosen yet, and 1 to 5 select a template in buildMessage. It is kept
     * across message dialogs.
     */
    int messageOption = 0;

    /**
     * These Firebase references are set in checkLogin. Every load step reads currentUser.getUid(),
     * so loading depends on checkLogin having found a signed-in user.
     */
    private FirebaseAuth auth;
    FirebaseDatabase database;
    DatabaseReference databaseReference;
    private FirebaseUser currentUser;

    /**
     * Uses the same dd-MM-yyyy pattern as parseDate, so today's date can go straight into
     * daysBetween.
     */
    public String todayString() {

        Date now = new Date(System.currentTimeMillis());

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

        return sdf.format(now);

    }

    /**
     * Formats an amount with the currency format of the default locale. It is used for the money
     * values in rows, messages, the report and the grand total.
     */
    public String formatCurrency(Double amount) {
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance();

        String returnString = numberFormat.format(amount);

        return returnString;

    }

    /**
     * Parses a dd-MM-yyyy string in the default time zone. It returns null after printing the
     * stack trace when the text does not match.
     */
    public Date parseDate(String date) {

        SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy");
        Date date2;

        try {

            return date2 = inputFormat.parse(date);

        } catch (ParseException e) {

            e.printStackTrace();

            return null;

        }

    }

    /**
     * Joins the date and time with a space, so a date and "14:30:00" become "<date> 14:30:00". The
     * result is parsed with a 12-hour hh field in UTC, and null is returned when parsing fails.
     */
    public Date parseDateTime(String date, String hora) {

        SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss");
        inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date date2;

        try {

            date = date + " " + hora;

            return date2 = inputFormat.parse(date);

        } catch (ParseException e) {

            e.printStackTrace();

            return null;

        }

    }

    /**
     * One client together with the pending sales and installments that applyFilters assigned to
     * it. The lists are raw, holding Cabecalho_Venda and Parcelas objects, and the adapter,
     * message builder, bridge and TotalCalculator read them through the getters ending in 2.
     */
    class Debtor {

        String nome;

        private Debtor() {

        }

        public String getCelular2() {

            return celular;

        }

        public String getNome2() {

            return nome;

        }

        public String getEmail2() {

            return email;

        }

        public List getParcelas() {

            return parcelas;

        }

        public List getVendas() {

            return vendas;

        }

        public String getTelefone2() {

            return telefone;

        }

        public void setApelido(String apelido) {

            this.apelido = apelido;

        }

        public void setCelular(String celular) {

            this.celular = celular;

        }

        public void setNome(String nome) {

            this.nome = nome;

        }

        public void setEmail(String email) {

            this.email = email;

        }

        public void setParcelas(List parcelas) {

            this.parcelas = parcelas;

        }

        public void setVendas(List vendas) {

            this.vendas = vendas;

        }

        public void setTelefone(String telefone) {

            this.telefone = telefone;

        }

        public void setUid(String uid) {

            this.uid = uid;

        }

        String uid;

        String apelido;

        String telefone;
        String celular;

        String email;

        List vendas;

        List parcelas;
    }

    /**
     * Binds the screen's views, starts the login check and load chain, and wires the report button
     * and the period filter controls.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        ActionBar actionBar;
        actionBar = getSupportActionBar();
        actionBar.hide();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cobrar_vendas_pendentes);

        debtorList = (ListView)findViewById(R.id.listCobrar_Lista);

        periodLayout = (LinearLayout)findViewById(R.id.layCobrar_Periodo);
        // The day-range inputs stay hidden until the limit radio is tapped.
        periodLayout.setVisibility(View.GONE);

        pdfButton = (LinearLayout)findViewById(R.id.layCobrar_PDF);

        periodSearchLayout = (LinearLayout)findViewById(R.id.layCobrar_PesPer);

        total = (TextView)findViewById(R.id.cpCobrar_Total);

        allRadio = (RadioButton)findViewById(R.id.radCobrar_Todos);
        limitRadio = (RadioButton)findViewById(R.id.radCobrar_Limite);
        limitStartInput = (EditText)findViewById(R.id.cpCobrar_LimtIni);
        limitEndInput = (EditText)findViewById(R.id.cpCobrar_LimtFim);

        // checkLogin either finishes this activity and opens Login, or starts the asynchronous
        // load chain.
        checkLogin();

        pdfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // debtors is filled only at the end of applyFilters, so until the first load
                // completes this shows the no-data notice.
                if (debtors.size() > 0) {

                    showReportDialog();

                } else {

                    showMessageDialog("Sem dados!", "Não há dados para gerar o relatório. Parece que você não tem nenhuma venda pendente de recebimento. Parabéns!", "Ok!");

                }

            }
        });

        allRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Choosing "all" reruns the whole load chain. loadSales and loadInstallments read
                // the radio state when their data arrives, not here.
                loadClients();
                periodLayout.setVisibility(View.GONE);

            }
        });

        limitRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                periodLayout.setVisibility(View.VISIBLE);

            }
        });

        periodSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String titulo = "";
                String mens = "";

                // The search needs both inputs filled and a start no greater than the end. For
                // example, 5 and 30 are accepted while 30 and 5 are rejected. The values are read
                // again by the filters during loading.
                if (limitStartInput.getText().toString().equals("") || limitEndInput.getText().toString().equals("")) {

                    titulo = "Informe os dias!";
                    mens = "Você deve informar o período de dias de vencimento. Informe os dias depois toque em pesquisar.";

                    showMessageDialog(titulo, mens, "Ok!");

                } else {

                    if (Integer.parseInt(limitStartInput.getText().toString()) > Integer.parseInt(limitEndInput.getText().toString())) {

                        titulo = "Não podemos!";
                        mens = "O limite de dias inicial não pode ser maior que o limite de dias final. Experimente então trocar os valores dos campos.";

                        showMessageDialog(titulo, mens, "Ok!");

                    } else {

                        loadClients();

                    }

                }

            }
        });



    }

    /**
     * Initializes Firebase and installs Play Integrity as the App Check provider before the
     * database reference is obtained. It then either redirects to Login or begins loading.
     */
    private void checkLogin() {

        FirebaseApp.initializeApp(this);

        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        database = FirebaseDatabase.getInstance();
        databaseReference = database.getReference();

        auth = FirebaseAuth.getInstance();

        currentUser = auth.getCurrentUser();

        if(currentUser ==  null){

            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();

            // finish() removes this activity, so the back button from Login does not return to an
            // unauthenticated list.
            final Intent i = new Intent(getApplicationContext(), Login.class);
            startActivity(i);

            finish();

        } else {

            loadClients();

        }

    }

    /**
     * Returns the text of template optionX for the debtor; values outside 1 to 5 give an empty
     * string.
     */
    private String buildMessage(Debtor debtor, int optionX) {

        String msg = "";

        if (optionX == 1) {

            msg = "Prezado(a) Sr.(a) " + debtor.getNome2() + ", consta em nosso sistema algum(ns) débito(s) em aberto. Por favor entre em contato para que possamos regularizar.";

        }

        if (optionX == 2) {

            // Template 2 is the only one that mentions the company without naming the debtor.
            msg = "Olá. Somos da empresa " + empresa.getEmpresa() + ", estou te enviando esta mensagem de cobrança para lembrá-lo(a) que existe débito(s) pendente(s). Podemos negociar uma nova data para pagamento. Por favor, entre em contato conosco, será um prazer te ajudar.";

        }

        if (optionX == 3) {

            // Template 3 is an itemized statement. For example, sales with 30 and 20 remaining and
            // one installment with 10 remaining give "Fiado" 50, "Total parcelas" 10 and a balance
            // of 60.
            msg = "Olá, "  + debtor.getNome2() + "!" + "\nSomos da " + empresa.getEmpresa() + ", estamos escrevendo para te lembrar de(s) de seu(s) débito(s), ainda não regularizado(s)\n\n";


            Double totalVendasNaoParceladas = 0d;

            if (debtor.getVendas().size() > 0) {

                for (int x = 0; x < debtor.getVendas().size(); x++) {

                    totalVendasNaoParceladas = totalVendasNaoParceladas + ((Cabecalho_Venda) debtor.getVendas().get(x)).getRestante();

                }

                msg = msg + "Não parcelado \"Fiado\" = " + formatCurrency(totalVendasNaoParceladas) + "\n\n";

            }

            Double totalParcelas = 0d;

            if (debtor.getParcelas().size() > 0) {

                msg = msg + "Parcelado vencido:" + "\n";

                for (int x = 0; x < debtor.getParcelas().size(); x++) {

                    // The day count is negated so past due dates read as positive: an installment
                    // due five days ago shows "(Há 5 dia(s))".
                    msg = msg + ((Parcelas) debtor.getParcelas().get(x)).getNum_parcela() + " - " + "Vencimento: " + ((Parcelas) debtor.getParcelas().get(x)).getVencimento() + " (Há " + (daysBetween(todayString(), ((Parcelas) debtor.getParcelas().get(x)).getVencimento()) * -1) + " dia(s)) - Restante: " + formatCurrency(((Parcelas) debtor.getParcelas().get(x)).getRestante()) + "\n";

                    totalParcelas = totalParcelas + ((Parcelas) debtor.getParcelas().get(x)).getRestante();

                }

                msg = msg + "------------------" + "\n";
                msg = msg + "Total parcelas: " + formatCurrency(totalParcelas) + "\n";

            }

            msg = msg + "\nFicando um saldo devedor de " + formatCurrency(totalVendasNaoParceladas + totalParcelas) + ".\n\n";
            msg = msg + "Seria bom você passar aqui para regularizarmos. Estamos te aguardando!";

        }

        if (optionX == 4) {

            // Text wrapped in asterisks appears bold when sent through WhatsApp.
            msg = "Olá " + debtor.getNome2() + "!" + "\nTudo bem?\n\nOlha estou passando aqui só pra te lembrar que *você tem débito(s) pendente(s)* aqui com a gente, como já faz um tempinho, queria ver com você alguma forma da gente se acertar.\n\nTe aguardo!";

        }

        if (optionX == 5) {

            msg = "*(Aviso Automático)* Prezado(a) Sr.(a) " + debtor.getNome2() + ", consta em nosso sistema débito(s) pendente(s). Por favor, responda a esta mensagem para que possamos regularizar. Caso já tenha pago desconsidere esta mensagem.";

        }

        return msg;

    }

    /**
     * Installs a new adapter over the given list. It also makes a row tap open the message dialog
     * for the Debtor at that position.
     */
    private void showDebtorList(List listaCliente) {

        DebtorListAdapter adapter = new DebtorListAdapter(this, listaCliente);

        debtorList.setAdapter(adapter);

        debtorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                Debtor debtor = (Debtor) adapterView.getItemAtPosition(position);

                showMessageOptions(debtor);

            }
        });

    }

    /**
     * Reads the user's company record once, on a separate thread, behind a non-cancelable progress
     * dialog. On a database error it shows the message and closes the dialog.
     */
    private void loadCompany() {

        final ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Baixando os dados da empresa...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();

        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                // The record lives under Empresa/<uid> and is read a single time, not kept in
                // sync.
                databaseReference.getRoot().child("Empresa").child(currentUser.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        Empresa empresaLida = dataSnapshot.getValue(Empresa.class);

                        // When no record exists the current empresa is kept, so the next message
                        // dialog tries the load again if the name is still null.
                        if (empresaLida != null) {
                            empresa = empresaLida;
                        }

                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter os dados da empresa:\n\n" + databaseError.getMessage(), "Ok!");
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });

            }
        };
        Thread t = new Thread(runnable);
        t.start();

    }

    /**
     * Filled by loadClients in the order the query returns, which becomes the order of debtors.
     */
    List clients = new ArrayList<>();

    /**
     * First database step of the chain. It reads every client of the user and then starts
     * loadSales from the callback.
     */
    private void loadClients() {

        final ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Baixando lista de clientes...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();

        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                // The list is cleared just before the query, so a reload replaces the old clients
                // instead of appending to them.
                clients.clear();

                // orderByChild("nome") returns the clients sorted by name.
                databaseReference.getRoot().child("Clientes").child(currentUser.getUid()).orderByChild("nome").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        if (dataSnapshot.exists()) {

                            for (DataSnapshot ds : dataSnapshot.getChildren()) {

                                clients.add(ds.getValue(Clientes.class));

                            }

                        }

                        if (progressDialog != null) {

                            progressDialog.dismiss();

                        }

                        // The next step runs even when no clients were found; applyFilters then
                        // produces an empty debtor list.
                        loadSales();


                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // A failure here ends the chain, so sales and installments are not
                        // reloaded and the screen keeps its previous list.
                        showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao pesquisar os clientes cadastrados:\n\n" + databaseError.getMessage(), "Ok, vou conferir!");
                        progressDialog.dismiss();

                    }
                });

            }
        };
        Thread t = new Thread(runnable);
        t.start();

    }

    /**
     * Both lists are filtered by the day rule and sorted oldest first before applyFilters copies
     * them.
     */
    List installments = new ArrayList<>();
    List sales = new ArrayList<>();

    /**
     * Third step of the chain. It fetches the pending installments, keeps those matching the day
     * filter, sorts them and calls applyFilters.
     */
    private void loadInstallments() {

        final ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Baixando as parcelas pendentes...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();

        Runnable runnable = new Runnable() {

            @Override
            public void run() {

                installments.clear();

                // Only records whose status equals "PENDENTE" come back from the server; the day
                // filter is applied locally afterwards.
                databaseReference.getRoot().child("Parcelas").child(currentUser.getUid()).orderByChild("status").equalTo("PENDENTE").addListenerForSingleValueEvent(new ValueEventListener() {

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        for (DataSnapshot ds : dataSnapshot.getChildren()) {

                            // The result is negative for past due dates, so contDiasUltrapassados
                            // * -1 is the number of days overdue.
                            int contDiasUltrapassados = daysBetween(todayString(), ds.getValue(Parcelas.class).getVencimento());

                            // In "all" mode an installment must be at least one day overdue: one
                            // due today (0) is dropped, and one due yesterday (1) is kept.
                            if (allRadio.isChecked() && contDiasUltrapassados * -1 > 0) {

                                installments.add(ds.getValue(Parcelas.class));

                            }

                            if (limitRadio.isChecked()) {

                                // The limits are read from the inputs at the moment the data
                                // arrives, and the range is inclusive: 5 to 30 keeps items 5 and
                                // 30 days overdue.
                                int firstLimit = Integer.parseInt(limitStartInput.getText().toString());
                                int lastLimit = Integer.parseInt(limitEndInput.getText().toString());

                                if (contDiasUltrapassados * -1 >= firstLimit && contDiasUltrapassados * -1 <= lastLimit) {

                                    installments.add(ds.getValue(Parcelas.class));

                                }

                            }

                        }

                        // Installments are sorted by due date, oldest first. applyFilters scans
                        // them in this order, so each debtor's installments stay in due-date
                        // order.
                        Collections.sort(installments, new Comparator<Parcelas>() {

                            @Override
                            public int compare(Parcelas p1, Parcelas p2) {

                                Long data1 = dateTimeToSeconds(p1.getVencimento(), "00:00:00");
                                Long data2 = dateTimeToSeconds(p2.getVencimento(), "00:00:00");

                                return data1.compareTo(data2);

                            }

                        });

                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        applyFilters();


                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista das parcelas pendentes:\n" + databaseError.getMessage().toString(), "Ok!");
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });

            }
        };
        Thread t = new Thread(runnable);
        t.start();

    }

    /**
     * Second step of the chain. It fetches pending sales, applies the same day filter, sorts them
     * and then calls loadInstallments.
     */
    private void loadSales() {

        final ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Baixando as vendas pendentes...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();

        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                sales.clear();

                databaseReference.getRoot().child("Cab_Venda").child(currentUser.getUid()).orderByChild("status").equalTo("PENDENTE").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        for (DataSnapshot ds : dataSnapshot.getChildren()) {

                            int contDiasUltrapassados = daysBetween(todayString(), ds.getValue(Cabecalho_Venda.class).getData());

                            // Unlike installments, "all" mode keeps sales dated today as well (0
                            // days elapsed), and also every older sale.
                            if (allRadio.isChecked() && contDiasUltrapassados * -1 >= 0) {

                                sales.add(ds.getValue(Cabecalho_Venda.class));

                            }

                            if (limitRadio.isChecked()) {

                                int firstLimit = Integer.parseInt(limitStartInput.getText().toString());
                                int lastLimit = Integer.parseInt(limitEndInput.getText().toString());

                                if (contDiasUltrapassados * -1 >= firstLimit && contDiasUltrapassados * -1 <= lastLimit) {

                                    sales.add(ds.getValue(Cabecalho_Venda.class));

                                }

                            }

                        }

                        // Sales are sorted by date and time, oldest first, which is the order in
                        // which they appear under each debtor.
                        Collections.sort(sales, new Comparator<Cabecalho_Venda>() {

                            @Override
                            public int compare(Cabecalho_Venda p1, Cabecalho_Venda p2) {

                                Long data1 = dateTimeToSeconds(p1.getData(), p1.getHora());
                                Long data2 = dateTimeToSeconds(p2.getData(), p2.getHora());

                                return data1.compareTo(data2);

                            }

                        });

                        if (progressDialog != null) {

                            progressDialog.dismiss();

                        }

                        loadInstallments();


                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                        showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista das vendas pendentes:\n" + databaseError.getMessage().toString(), "Ok!");

                        if (progressDialog != null) {

                            progressDialog.dismiss();

                        }

                    }
                });

            }
        };
        Thread t = new Thread(runnable);
        t.start();

    }

    /**
     * Output of applyFilters. It is the list checked by the report button and shown by the adapter
     * and the total.
     */
    List debtors = new ArrayList<>();

    // Groups the pending sales and installments by client
    private  void applyFilters() {

        // The grouping runs on a worker thread behind a progress dialog. The result is published
        // through handler h.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Aplicando filtros nas vendas...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler h = new Handler();

        Runnable r = new Runnable() {

            // Working copies, so that removing matched items during grouping leaves sales and
            // installments untouched.
            List clientesTemporario = new ArrayList<Clientes>();
            List vendasTemporario = new ArrayList<Cabecalho_Venda>();
            List parcelasTemporario = new ArrayList<Parcelas>();

            @Override
            public void run() {

                final List novosDebtors = new ArrayList();

                for (int x = 0; x < clients.size(); x++) {

                    clientesTemporario.add(clients.get(x));

                }

                for (int y = 0; y < sales.size(); y++) {

                    vendasTemporario.add(sales.get(y));

                }

                for (int z = 0; z < installments.size(); z++) {

                    parcelasTemporario.add(installments.get(z));

                }

                for (int i = 0; i < clientesTemporario.size(); i++) {

                    List vendasCliente = new ArrayList();

                    for (int x = 0; x < vendasTemporario.size(); x++) {

                        // A sale belongs to the client whose uid equals its uid_cliente. After a
                        // match the item is removed and x steps back, so the element shifted into
                        // slot x is still checked. For example, with [A,B] and A matching at 0,
                        // the list becomes [B], x goes to -1 then 0, and B is examined. A sale can
                        // therefore go to at most one client.
                        if (((Cabecalho_Venda) vendasTemporario.get(x)).getUid_cliente().equals(((Clientes) clientesTemporario.get(i)).getUid())) {

                            vendasCliente.add(vendasTemporario.get(x));

                            vendasTemporario.remove(x);

                            x = x - 1;

                        }

                    }

                    List parcelasCliente = new ArrayList();

                    for (int y = 0; y<parcelasTemporario.size(); y++) {

                        if (((Parcelas) parcelasTemporario.get(y)).getUid_cliente().equals(((Clientes) clientesTemporario.get(i)).getUid())) {

                            parcelasCliente.add(parcelasTemporario.get(y));

                            parcelasTemporario.remove(y);

                            y = y - 1;

                        }

                    }

                    // Clients with nothing pending are left out. Sales or installments whose
                    // client is absent from clients end up in no debtor.
                    if (vendasCliente.size() > 0 || parcelasCliente.size() > 0) {

                        Debtor debtor = new Debtor();

                        debtor.setNome(((Clientes) clientesTemporario.get(i)).getNome());
                        debtor.setUid(((Clientes) clientesTemporario.get(i)).getUid());
                        debtor.setApelido(((Clientes) clientesTemporario.get(i)).getApelido());
                        debtor.setTelefone(((Clientes) clientesTemporario.get(i)).getTelefone());
                        debtor.setCelular(((Clientes) clientesTemporario.get(i)).getCelular());

                        debtor.setEmail(((Clientes) clientesTemporario.get(i)).getEmail());

                        debtor.setVendas(vendasCliente);
                        debtor.setParcelas(parcelasCliente);

                        novosDebtors.add(debtor);

                    }

                }

                if (progressDialog != null) {

                    progressDialog.dismiss();

                }

                // h was created on the thread that called applyFilters, so the list refresh and
                // the total run on that thread's looper rather than in the worker.
                h.post(new Runnable() {

                    @Override
                    public void run() {

                        // debtors is refilled in place, so the list object held elsewhere keeps
                        // pointing at the current result.
                        debtors.clear();
                        debtors.addAll(novosDebtors);

                        showDebtorList(debtors);

                        showTotal(debtors);

                    }

                });

            }

        };
        Thread t = new Thread(r);

        t.start();

    }

    /**
     * Shows a progress dialog and runs CobrarVendasPendentesReportLoader on a new thread. The
     * loader receives the activity, a handler bound to the calling thread, the WebView and the
     * dialog.
     */
    private void generateReport(final WebView webview) {

        final ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Gerando a lista de cobrança...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler h = new Handler();

        Runnable r = new CobrarVendasPendentesReportLoader(this, h, webview, progressDialog);

        Thread t = new Thread(r);

        t.start();

    }

    /**
     * Computes the grand total on a worker thread through TotalCalculator. The TextView is updated
     * through handler h, which is bound to the calling thread.
     */
    private void showTotal(List listaCliente) {

        final ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Somando o total de todas as dívidas...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler h = new Handler();

        Runnable r = new TotalCalculator(this, listaCliente, h, progressDialog);

        Thread t = new Thread(r);

        t.start();

    }

    // Exposed to the report page as the "Android" JavaScript object
    class WebViewBridge {

        /**
         * JavaScript interface methods are called on a WebView background thread, so the dialog
         * dismissal is posted to the handler.
         */
        @android.webkit.JavascriptInterface
        public void Concluiu_Montagem() {

            handler.post(new Runnable(){

                @Override
                public void run() {

                    progressDialog.dismiss();

                }

            });

        }

        /**
         * Number of debtors; the client indices the page passes to the other getters run from 0 up
         * to this value minus one.
         */
        @android.webkit.JavascriptInterface
        public int getContLista() {

            return debtors.size();

        }

        @android.webkit.JavascriptInterface
        public String getCliente(int pCliente) {

            return ((Debtor) debtors.get(pCliente)).getNome2();

        }

        @android.webkit.JavascriptInterface
        public String getTelefone(int pTelefone) {

            return ((Debtor) debtors.get(pTelefone)).getTelefone2();

        }

        @android.webkit.JavascriptInterface
        public String getCelular(int pCelular) {

            return ((Debtor) debtors.get(pCelular)).getCelular2();

        }

        @android.webkit.JavascriptInterface
        public String getEmail(int pEmail) {

            return ((Debtor) debtors.get(pEmail)).getEmail2();

        }

        @android.webkit.JavascriptInterface
        public int getTamanhoListaVendas(int pTamanho) {

            return ((Debtor) debtors.get(pTamanho)).getVendas().size();

        }

        @android.webkit.JavascriptInterface
        public int getTamanhoListaParcelas(int pTamanho) {

            return ((Debtor) debtors.get(pTamanho)).getParcelas().size();

        }

        @android.webkit.JavascriptInterface
        public String getNumeroVenda(int pCliente, int pVenda) {

            return String.valueOf(((Cabecalho_Venda) ((Debtor) debtors.get(pCliente)).getVendas().get(pVenda)).getOrdenacao());

        }

        @android.webkit.JavascriptInterface
        public String getRestanteVenda(int pCliente, int pVenda) {

            Double restante = ((Cabecalho_Venda) ((Debtor) debtors.get(pCliente)).getVendas().get(pVenda)).getRestante();

            return formatCurrency(restante);

        }

        /**
         * For example, -1 reads "Venceu ontem" and -7 reads "Vencido há 7 dias"; 0 or positive
         * counts are printed unchanged.
         */
        @android.webkit.JavascriptInterface
        public String getQTDDiasVencidoParcela(int pCliente, int pParcela) {

            int qtdDia = daysBetween(todayString(), ((Parcelas) ((Debtor) debtors.get(pCliente)).getParcelas().get(pParcela)).getVencimento());

            if (qtdDia == -1) {

                return "Venceu ontem";

            } else if (qtdDia < -1) {

                return "Vencido há " + qtdDia * -1 + " dias";

            } else {

                return "Vencido há " + qtdDia + " dias";

            }

        }

        /**
         * Uses the same rule for sales with shorter labels: -1 gives "Ontem" and -3 gives "Há 3
         * dias".
         */
        @android.webkit.JavascriptInterface
        public String getQtdDiasVenda(int pCliente, int pVenda) {

            int qtdDia = daysBetween(todayString(), ((Cabecalho_Venda) ((Debtor) debtors.get(pCliente)).getVendas().get(pVenda)).getData());

            if (qtdDia == -1) {

                return "Ontem";

            } else if (qtdDia < -1) {

                return "Há " + qtdDia * -1 + " dias";

            } else {

                return "Há " + qtdDia + " dias";

            }

        }

        @android.webkit.JavascriptInterface
        public String getDataHoraVenda(int pCliente, int pVenda) {

            String data = ((Cabecalho_Venda) ((Debtor) debtors.get(pCliente)).getVendas().get(pVenda)).getData();
            String hora = ((Cabecalho_Venda) ((Debtor) debtors.get(pCliente)).getVendas().get(pVenda)).getHora();

            return data + " - " + hora;

        }

        @android.webkit.JavascriptInterface
        public String getNumeroParcela(int pCliente, int pParcela) {

            return String.valueOf(((Parcelas) ((Debtor) debtors.get(pCliente)).getParcelas().get(pParcela)).getNum_parcela());

        }

        @android.webkit.JavascriptInterface
        public String getVencimentoParcela(int pCliente, int pParcela) {

            return ((Parcelas) ((Debtor) debtors.get(pCliente)).getParcelas().get(pParcela)).getVencimento();

        }

        @android.webkit.JavascriptInterface
        public String getValorInicialParcela(int pCliente, int pParcela) {

            return formatCurrency(((Parcelas) ((Debtor) debtors.get(pCliente)).getParcelas().get(pParcela)).getValor());

        }

        /**
         * The amount paid is the original value minus what remains, so 100 with 40 remaining gives
         * 60.
         */
        @android.webkit.JavascriptInterface
        public String getValorPagoParcela(int pCliente, int pParcela) {

            Double valorPago = 0d;

            valorPago = ((Parcelas) ((Debtor) debtors.get(pCliente)).getParcelas().get(pParcela)).getValor() - ((Parcelas) ((Debtor) debtors.get(pCliente)).getParcelas().get(pParcela)).getRestante();

            return formatCurrency(valorPago);

        }

        @android.webkit.JavascriptInterface
        public String getValorRestanteParcela(int pCliente, int pParcela) {

            return formatCurrency(((Parcelas) ((Debtor) debtors.get(pCliente)).getParcelas().get(pParcela)).getRestante());

        }

        @android.webkit.JavascriptInterface
        public String getTotalDividaCliente(int pCont) {

            Double totalVendas = 0d;

            for (int v = 0; v < ((Debtor) debtors.get(pCont)).getVendas().size(); v++) {

                totalVendas = totalVendas + ((Cabecalho_Venda) ((Debtor) debtors.get(pCont)).getVendas().get(v)).getRestante();

            }

            Double totalParcelas = 0d;

            for (int x = 0; x < ((Debtor) debtors.get(pCont)).getParcelas().size(); x++) {

                totalParcelas = totalParcelas + ((Parcelas) ((Debtor) debtors.get(pCont)).getParcelas().get(x)).getRestante();

            }

            Double totalDividaCliente = totalVendas + totalParcelas;

            return formatCurrency(totalDividaCliente);

        }

        /**
         * Grand total of the remaining amounts over every sale and installment of every debtor,
         * the same sum TotalCalculator computes for a list.
         */
        @android.webkit.JavascriptInterface
        public String getTotalDividaLista() {

            Double totalVendas = 0d;

            for (int v = 0; v < debtors.size(); v++) {

                for (int x = 0; x < ((Debtor) debtors.get(v)).getVendas().size(); x++) {

                    totalVendas = totalVendas + ((Cabecalho_Venda) ((Debtor) debtors.get(v)).getVendas().get(x)).getRestante();

                }

            }

            Double totalParcelas = 0d;

            for (int z = 0; z < debtors.size(); z++) {

                for (int p = 0; p < ((Debtor) debtors.get(z)).getParcelas().size(); p++) {

                    totalParcelas = totalParcelas + ((Parcelas) ((Debtor) debtors.get(z)).getParcelas().get(p)).getRestante();

                }

            }


            totalVendas = totalParcelas + totalVendas;

            return formatCurrency(totalVendas);

        }

        @android.webkit.JavascriptInterface
        public String getTotalVendas(int pCont) {

            Double totalVenda = 0d;

            for (int v = 0; v < ((Debtor) debtors.get(pCont)).getVendas().size(); v++) {

                totalVenda = totalVenda + ((Cabecalho_Venda) ((Debtor) debtors.get(pCont)).getVendas().get(v)).getRestante();

            }

            return formatCurrency(totalVenda);

        }

        @android.webkit.JavascriptInterface
        public String getTotalParcelas(int pCont) {

            Double totalParcelas = 0d;

            for (int x = 0; x < ((Debtor) debtors.get(pCont)).getParcelas().size(); x++) {

                totalParcelas = totalParcelas + ((Parcelas) ((Debtor) debtors.get(pCont)).getParcelas().get(x)).getRestante();

            }

            return formatCurrency(totalParcelas);

        }

        WebView webView;
        /**
         * This field shadows the activity's debtors field; every bridge method reads the list
         * supplied to the constructor.
         */
        List debtors;
        Handler handler;
        ProgressDialog progressDialog;

        public WebViewBridge(List listaClientes, WebView fWebview, Handler fHandler, ProgressDialog fProgressDialog) {

            this.debtors = listaClientes;
            this.webView = fWebview;
            this.handler = fHandler;
            this.progressDialog = fProgressDialog;

        }

    }

    /**
     * Renders the WebView as an A4 PDF at 600 dpi with no margins into the app's external
     * RELATORIOS folder. A file with the same name is deleted first, so the new report replaces
     * it.
     */
    private void printToPdf(WebView webView, String fileName) {

        String jobName = getString(R.string.app_name) + " Document";

        PrintAttributes attributes = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();

        File identifierDir = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath());
        File identifierFile = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath() + "/" + fileName + ".pdf");

        if(identifierFile.exists()){

            identifierFile.delete();

        }

        PdfPrinter pdfPrint = new PdfPrinter(attributes, this);
        pdfPrint.print(webView.createPrintDocumentAdapter(jobName), identifierDir, fileName + ".pdf");

    }

    /**
     * Period filter controls bound in onCreate; their state is read again each time sales and
     * installments are loaded.
     */
    LinearLayout periodLayout;
    LinearLayout periodSearchLayout;

    RadioButton allRadio;

    RadioButton limitRadio;

    EditText limitStartInput;
    EditText limitEndInput;

}
