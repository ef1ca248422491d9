/*
 * A screen that loads one sale from Firebase Realtime Database and turns it into a text receipt,
 * either for a thermal-printing app or for the system share sheet. The sale key arrives as an
 * intent extra. loadData then starts separate single-shot reads for the company, the sale header,
 * its items, installments and payments; the header read chains a read of the client. Each read
 * fills a shared field on this activity. When a print button is tapped, printReceipt builds one
 * tagged string from those fields on a worker thread. It then either sends that string to the
 * printing app, or strips the tags and shares plain text. Load failures show a dialog whose OK
 * button closes the screen.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Empresa;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rodsoftware.br.com.fenvovan.R;

public class GerarReciboVendaTermica extends AppCompatActivity {

    /**
     * Header views filled by fetchSale once the sale record arrives; until then they keep whatever
     * the layout shows.
     */
    TextView textCliente, textNumVenda, textTotal, textStatus;
    /**
     * Three tappable rows: print through the external printing app, share as plain text, and open
     * the bundled setup manual.
     */
    LinearLayout layoutPrintQuick, layoutPrintOutros, layoutHelpQuick;

    FirebaseDatabase database;
    DatabaseReference databaseReference;
    private FirebaseAuth auth;
    private FirebaseUser user;

    /**
     * Key of the sale header record; every sale-scoped read (header, items, installments,
     * payments) uses it as a path segment or a query value.
     */
    String uidCabVenda = "";
    /**
     * Shared state written by the Firebase callbacks and read later by printReceipt. A callback
     * either replaces the object or clears and refills the list, so a field holds its default
     * value until its own read has finished.
     */
    Empresa empresa = new Empresa();
    Cabecalho_Venda cabecalhoVenda = new Cabecalho_Venda();
    List<Detalhe_Venda> detalhesVenda = new ArrayList<>();
    List<Parcelas> parcelas = new ArrayList<>();
    List<Pagamentos> pagamentos = new ArrayList<>();
    Clientes cliente = new Clientes();

    /**
     * Formats today in the same dd-MM-yyyy pattern that parseDate reads, so daysBetween compares
     * two dates that both parse to midnight.
     */
    public String getCurrentDate()
    {
        Date today = new Date(System.currentTimeMillis());
        SimpleDateFormat dateformatDate = new SimpleDateFormat("dd-MM-yyyy");
        return dateformatDate.format(today);
    }

    /**
     * Builds a modal message on the custom warning layout; unlike showMessageDialog, pressing OK
     * also finishes the activity, which is why every failed load uses this variant.
     */
    private void showMessageAndFinish(String titulo, String msg, String textoButton)
    {
        final Dialog dialogDataCupom = new Dialog(this);
        dialogDataCupom.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogDataCupom.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogDataCupom.setContentView(R.layout.custom_msg_aviso);
        dialogDataCupom.setCancelable(false);

        LinearLayout layOK = (LinearLayout) dialogDataCupom.findViewById(R.id.layoutMsgAviso_OK);
        TextView tvTitulo = (TextView) dialogDataCupom.findViewById(R.id.campoMsgAviso_Titulo);
        TextView tvMsg = (TextView) dialogDataCupom.findViewById(R.id.campoMsgAviso_Msg);
        TextView tvMsgButton = (TextView) dialogDataCupom.findViewById(R.id.campoMsgAviso_MsgButton);

        tvTitulo.setText(titulo);
        tvMsg.setText(msg);
        tvMsgButton.setText(textoButton);

        layOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialogDataCupom.dismiss();
                GerarReciboVendaTermica.this.finish();
            }
        });

        dialogDataCupom.show();
    }

    // Preenche as posições '#' da máscara com os caracteres do valor
    public static String applyMask(String money, String sMask){

        // Walks the mask and copies literal characters as they are, taking the next value
        // character for each '#'. Example: "1234" with "###.###.###-##" gives 1,2,3, then '.',
        // then 4. The next '#' reads past the end of the value, so the method returns "123.4".
        // Extra value characters beyond the mask's '#' count are dropped.
        char[] arrayOfChar = sMask.toCharArray();
        String str = "";
        int j = 0;

        for(char c : arrayOfChar){

            if(c != '#') {
                str = str + c;
            } else {

                // charAt throws once the value runs out, and the catch turns that into an early
                // return of the partial text. A short value is truncated instead of padded.
                try {
                    str = str + money.charAt(j);
                    j++;
                } catch(Exception e){
                    return str;
                }
            }

        }

        return str;

    }

    /**
     * Truncates toward zero; it is used only after isWholeNumber, so no fraction is lost there.
     */
    private int toInt (Double valor) {
        return valor.intValue();
    }

    /**
     * Looks for the manual PDF among the root asset files, copies it into the app's external files
     * folder "MANUAL", and hands the copy to a viewer through openFile. A copy failure shows a
     * dismissible dialog instead of closing the screen.
     */
    private void copyManualFromAssets()
    {
        AssetManager assetManager = getApplicationContext().getAssets();
        InputStream in = null;
        OutputStream out = null;
        String fileName = "";
        String strDirectory = "";
        try {
            // Listing "" returns the top-level entries of the assets folder, so the PDF must sit
            // at the root of assets to be found.
            String[] files = assetManager.list("");
            if (files != null & files.length > 0)
                for (String filename : files) {
                    if (filename.equals("MANUAL_QP.pdf"))
                    {
                        try {
                            in = assetManager.open(filename);
                            fileName = filename;
                            // The copy goes to app-specific external storage, which the app can
                            // write without a storage permission; each tap overwrites the previous
                            // copy.
                            strDirectory = getExternalFilesDir("MANUAL").getAbsolutePath()+"/"+fileName;

                            out = new FileOutputStream(strDirectory);
                            copyStream(in, out);
                            // openFile runs before the finally block closes and flushes the output
                            // stream.
                            openFile(strDirectory);
                        } catch(IOException e) {
                            showMessageDialog("Ops, um erro :(","Ocorreu um erro ao tentar copiar o arquivo de manual de CONFIGURAÇÃO DO QUICK PRINTER: "+e.getStackTrace(), "Ok!");
                        } finally {
                            // Both streams are closed whether the copy succeeded or not; close
                            // errors are ignored because the user has already been told the
                            // outcome.
                            if (in != null) {
                                try {
                                    in.close();
                                } catch(IOException e) {
                                    // NOOP
                                }
                            }
                            if (out != null) {
                                try {
                                    out.flush();
                                    out.close();
                                } catch(IOException e) {
                                    // NOOP
                                }
                            }
                        }
                    }
                }
        } catch (IOException e) {
            showMessageDialog("Ops, um erro :(","Ocorreu uma falha ao tentar obter a lista da pasta Assets:\n\n"+e.getStackTrace(), "Ok!");
        }
    }

    /**
     * Counts whole days from date1 to date2; the result is positive when date2 is later. Both
     * strings must be in dd-MM-yyyy form for parseDate to produce dates.
     */
    private int daysBetween(String date1, String date2)
    {
        Date changeDate1;
        changeDate1=parseDate(date1);
        Date changeDate2;
        changeDate2=parseDate(date2);

        long differenceMilliSeconds =changeDate2.getTime() - changeDate1.getTime();
        // TimeUnit.convert truncates toward zero, so a due date one day after today yields 1, the
        // same day yields 0, and one day before yields -1.
        return (int)  TimeUnit.DAYS.convert(differenceMilliSeconds, TimeUnit.MILLISECONDS);

    }

    /**
     * Sets up Firebase and App Check, then either sends a signed-out user to Login or starts every
     * data load for the sale named in the intent extras.
     */
    private void loadData()
    {
        FirebaseApp.initializeApp(this);

        // Installs the Play Integrity provider so that database requests from this app carry App
        // Check tokens.
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        database = FirebaseDatabase.getInstance();
        databaseReference = database.getReference();

        auth = FirebaseAuth.getInstance();
        user = auth.getCurrentUser();

        // Without a signed-in user there is no uid to build the per-user database paths, so the
        // screen redirects to Login and closes itself.
        if (user == null) {
            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();
        } else {
            Bundle extra = getIntent().getExtras();
            if (extra != null) {
                // If the extra is absent, getString returns null; with no extras at all, none of
                // the loads start and the receipt is built from default objects.
                uidCabVenda = extra.getString("UID_Cab_Venda");

                Log.i("AVISOS", "GLOBAL_UID_CABECALHO = "+ uidCabVenda);

                // The five loads run concurrently, and none waits for another; their finishing
                // order depends on the network. Only the client read is chained, from inside
                // fetchSale, because it needs the header's client uid.
                fetchCompany();

                fetchSale();

                fetchSaleDetails();

                fetchInstallments();

                fetchPayments();
            }
        }
    }

    /**
     * The remainder of a whole number divided by 1 is 0, so 3.0 gives true and 2.5 gives false.
     * Item quantities use this to print "3" instead of "3.0".
     */
    private boolean isWholeNumber(Double n) {
        return ((double)n % 1) == 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gerar_recibo_venda_termica);

        layoutPrintQuick = (LinearLayout) findViewById(R.id.layPrintTermal_PrintQuick);
        layoutPrintOutros = (LinearLayout) findViewById(R.id.layPrintTermal_PrintOutros);
        layoutHelpQuick = (LinearLayout) findViewById(R.id.layPrintTermal_HelpQuick);

        textCliente = (TextView) findViewById(R.id.cpPrintTermal_Cli);
        textNumVenda = (TextView) findViewById(R.id.cpPrintTermal_NumVend);
        textTotal = (TextView) findViewById(R.id.cpPrintTermal_Total);
        textStatus = (TextView) findViewById(R.id.cpPrintTermal_Status);

        // Data loading starts before the click listeners are attached, but the loads finish
        // asynchronously, so taps can only arrive after onCreate returns.
        loadData();

        layoutPrintQuick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the printing-app route needs that app; when it is missing, the user is
                // offered its store page instead of a print attempt.
                if (isQuickPrinterInstalled())
                    printReceipt("QUICKPRINT");
                else
                    showInstallQuickPrinterDialog();
            }
        });

        layoutPrintOutros.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                printReceipt("OUTROS");
            }
        });

        layoutHelpQuick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyManualFromAssets();
            }
        });
    }

    /**
     * Reads the sale header once, shows client, sale number, formatted total and status, and then
     * starts fetchClient with the header's client uid. A missing header ends the screen.
     */
    private void fetchSale() {

        // The dialog is made non-cancelable right after creation, so it stays up until the
        // callback dismisses it on success or failure.
        ProgressDialog dialog = ProgressDialog.show(GerarReciboVendaTermica.this,
                "Aguarde...", "Obtendo dados da venda...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Handler handler = new Handler();
        Runnable r;

        r = new Runnable(){
            public void run() {

                // The listener is only registered on the worker thread; the database delivers its
                // callbacks on the main thread, which is why the callbacks can touch views and
                // dialogs directly.
                databaseReference.getRoot().child("Cab_Venda").child(user.getUid()).child(uidCabVenda)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {
                                showMessageAndFinish("Ops, um erro :(","Ocorreu um erro ao tentar obter os dados da sua empresa:\n\n"+error.getMessage(), "Ok!");

                                if (dialog != null)
                                    dialog.dismiss();
                            }

                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                if (snapshot.exists()) {
                                    // Replaces the default header object; printReceipt later reads
                                    // sale number, date, time, seller, notes and the header's
                                    // remaining amount from it.
                                    cabecalhoVenda = snapshot.getValue(Cabecalho_Venda.class);

                                    textCliente.setText(cabecalhoVenda.getCliente());
                                    textNumVenda.setText(String.valueOf(cabecalhoVenda.getOrdenacao()));
                                    textTotal.setText(formatCurrency(cabecalhoVenda.getTotal()));
                                    textStatus.setText(cabecalhoVenda.getStatus());

                                    if (dialog != null)
                                        dialog.dismiss();

                                    // Chained here rather than started in loadData because the
                                    // client path needs the uid stored inside the header.
                                    fetchClient(cabecalhoVenda.getUid_cliente());
                                } else {
                                    showMessageAndFinish("Venda não localizada!","Não podemos continuar, porque a venda selecionada não existe mais, ela foi excluída.", "Ok!");

                                    if (dialog != null)
                                        dialog.dismiss();
                                }
                            }
                        });
            }};
        new Thread(r).start();
    }

    /**
     * Reads one client under Clientes/<user uid>/<uid> into the shared cliente field, whose name,
     * address and contact fields printReceipt uses. A deleted client ends the screen.
     */
    private void fetchClient(String uid) {

        ProgressDialog dialog = ProgressDialog.show(GerarReciboVendaTermica.this,
                "Aguarde...", "Obtendo informações sobre o cliente...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Handler handler = new Handler();
        Runnable r;

        r = new Runnable(){
            public void run() {

                databaseReference.getRoot().child("Clientes").child(user.getUid()).child(uid)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {
                                showMessageAndFinish("Ops, um erro :(","Ocorreu um erro ao tentar obter os dados do cliente:\n\n"+error.getMessage(), "Ok!");

                                if (dialog != null)
                                    dialog.dismiss();
                            }

                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {

                                if (snapshot.exists()) {
                                    cliente = snapshot.getValue(Clientes.class);

                                    Log.i("AVISOS", "Cliente: "+cliente.getUid()+" - "+cliente.getNome());

                                    if (dialog != null)
                                        dialog.dismiss();
                                } else {
                                    showMessageAndFinish("Cliente não localizado!","Não podemos continuar, porque o cliente vinculado a venda foi excluído.", "Ok!");

                                    if (dialog != null)
                                        dialog.dismiss();
                                }
                            }
                        });
            }};
        new Thread(r).start();
    }

    /**
     * Reads the signed-in user's company record, which supplies the receipt header and closing
     * phrase. With no record, the screen closes and tells the user to fill in the company data
     * first.
     */
    private void fetchCompany() {

        ProgressDialog dialog = ProgressDialog.show(GerarReciboVendaTermica.this,
                "Aguarde...", "Obtendo dados da sua empresa...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Handler handler = new Handler();
        Runnable r;

        r = new Runnable(){
            public void run() {

                databaseReference.getRoot().child("Empresa").child(user.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        showMessageAndFinish("Ops, um erro :(","Ocorreu um erro ao tentar obter os dados da sua empresa:\n\n"+error.getMessage(), "Ok!");

                        if (dialog != null)
                            dialog.dismiss();
                    }

                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists()) {
                            empresa = snapshot.getValue(Empresa.class);

                            if (dialog != null)
                                dialog.dismiss();
                        } else {
                            showMessageAndFinish("Sem dados!",
                                    "Não podemos continuar, porque você não preencheu os dados da sua empresa para sair no recibo a ser enviado para seu cliente. Por favor volte ao Menu Principal > Dados da Minha Empresa e faça o cadastro das informações solicitadas.", "Ok!");

                            if (dialog != null)
                                dialog.dismiss();
                        }
                    }
                });
            }};
        new Thread(r).start();
    }

    /**
     * Loads every item row stored under Det_Venda for this sale. printReceipt later splits these
     * rows by item type into products, services and sale discounts.
     */
    private void fetchSaleDetails() {

        ProgressDialog dialog = ProgressDialog.show(GerarReciboVendaTermica.this,
                "Aguarde...", "Obtendo detalhes da venda...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Handler handler = new Handler();
        Runnable r;

        r = new Runnable(){
            public void run() {
                databaseReference.getRoot().child("Det_Venda").child(user.getUid()).child(uidCabVenda).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        showMessageAndFinish("Ops, um erro :(","Ocorreu um erro ao tentar obter os dados da sua empresa:\n\n"+error.getMessage(), "Ok!");

                        if (dialog != null)
                            dialog.dismiss();
                    }

                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // Clearing first means a repeated load replaces the list instead of
                        // appending duplicates. A missing node has no children, so the list simply
                        // ends up empty and no error is shown.
                        detalhesVenda.clear();

                        for (DataSnapshot postSnapshot : snapshot.getChildren()) {
                            Detalhe_Venda detalhe = postSnapshot.getValue(Detalhe_Venda.class);
                            detalhesVenda.add(detalhe);
                        }

                        Log.i("AVISOS", "Tamanho da lista de itens: "+detalhesVenda.size());

                        if (dialog != null)
                            dialog.dismiss();
                    }
                });
            }};
        new Thread(r).start();
    }

    /**
     * Loads every payment for this sale; they are printed in the order the query returns them.
     */
    private void fetchPayments() {

        ProgressDialog dialog = ProgressDialog.show(GerarReciboVendaTermica.this,
                "Aguarde...", "Obtendo a lista dos pagamentos...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Handler handler = new Handler();
        Runnable r;

        r = new Runnable(){
            public void run() {
                // Payments are stored flat per user, so this filters on the uid_cab_venda child;
                // only rows whose value equals this sale's key come back.
                databaseReference.getRoot().child("Pagamentos").child(user.getUid()).orderByChild("uid_cab_venda").equalTo(uidCabVenda)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {
                                showMessageAndFinish("Ops, um erro :(","Ocorreu um erro ao tentar obter a lista dos pagamentos:\n\n"+error.getMessage(), "Ok!");

                                if (dialog != null)
                                    dialog.dismiss();
                            }

                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                pagamentos.clear();

                                for (DataSnapshot postSnapshot : snapshot.getChildren()) {
                                    pagamentos.add(postSnapshot.getValue(Pagamentos.class));

                                    Log.i("AVISOS", "Pagamento: "+postSnapshot.getValue(Pagamentos.class).getValor());
                                }

                                Log.i("AVISOS", "Tamanho da lista de pagamentos: "+pagamentos.size());

                                if (dialog != null)
                                    dialog.dismiss();
                            }
                        });
            }};
        new Thread(r).start();
    }

    /**
     * Loads every installment for this sale with the same child-value filter as the payments;
     * printReceipt sorts them by number before printing.
     */
    private void fetchInstallments() {

        ProgressDialog dialog = ProgressDialog.show(GerarReciboVendaTermica.this,
                "Aguarde...", "Obtendo a lista de parcelamento...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Handler handler = new Handler();
        Runnable r;

        r = new Runnable(){
            public void run() {
                databaseReference.getRoot().child("Parcelas").child(user.getUid()).orderByChild("uid_cab_venda").equalTo(uidCabVenda)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {
                                showMessageAndFinish("Ops, um erro :(","Ocorreu um erro ao tentar obter a lista de parcelamento:\n\n"+error.getMessage(), "Ok!");

                                if (dialog != null)
                                    dialog.dismiss();
                            }

                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {

                                parcelas.clear();
                                for (DataSnapshot postSnapshot : snapshot.getChildren()) {
                                    parcelas.add(postSnapshot.getValue(Parcelas.class));

                                    Log.i("AVISOS", "Parcela: "+postSnapshot.getValue(Parcelas.class).getNum_parcela());
                                }

                                Log.i("AVISOS", "Tamanho da lista de parcelas: "+parcelas.size());

                                if (dialog != null)
                                    dialog.dismiss();
                            }
                        });
            }};
        new Thread(r).start();
    }

    /**
     * Builds the full receipt text from the shared fields on a worker thread and routes it by
     * type: "QUICKPRINT" sends it to the printing app, and "OUTROS" opens the share sheet. Any
     * other value builds the text and only closes the progress dialog.
     */
    private void printReceipt(String tipo) {

        ProgressDialog dialog = ProgressDialog.show(GerarReciboVendaTermica.this,
                "Aguarde...", "Gerendo a impressão...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Handler handler = new Handler();
        Runnable r;

        r = new Runnable(){
            public void run() {
                // Running totals for each section. Every addition goes through roundToCents, so
                // sums stay at two decimals, e.g. 0.1 + 0.2 is kept as 0.3.
                Double totalVenda=0.0, totalPagos=0.0, totalParcelado=0.0, totalItens=0.0, totalServicos=0.0, descontoVenda = 0.0, totalParcelas=0.0;
                String msg = "";

                // The angle-bracket markers are formatting tags for the printing app; the share
                // route strips them later, so any new tag added here must also be removed there.
                msg = "<MEDIUM1><CENTER>"+empresa.getEmpresa()+"<BR>"; // 1

                // The masks expect 11 CPF digits and 14 CNPJ digits. For example, "12345678000195"
                // becomes "12.345.678/0001-95". Empty or missing documents are left off the
                // receipt.
                if (empresa.getCpf() != null && !empresa.getCpf().equals(""))
                    msg += "<SMALL>CPF: "+applyMask(empresa.getCpf(), "###.###.###-##")+"<BR>"; // 2
                if (empresa.getCnpj() != null && !empresa.getCnpj().equals(""))
                    msg += "<SMALL>CNPJ: "+applyMask(empresa.getCnpj(), "##.###.###/####-##")+"<BR>"; // 3
                // Unlike CPF and CNPJ, state registration is only checked for emptiness, so it
                // must be non-null in the company record.
                if (!empresa.getInsc_est().equals(""))
                    msg += "<SMALL>IE: "+empresa.getInsc_est()+"<BR>"; // 4

                msg += "<CENTER><SMALL>"+empresa.getEndereco()+", N: "+empresa.getNumero()+" - "+empresa.getCidade()+" - "+empresa.getBairro()+" - "+empresa.getEstado()+"<BR>"; // 5
                msg += "<SMALL>Tel: ("+empresa.getDdd()+") "+empresa.getTelefone()+"<BR>"; // 6
                msg += "<SMALL>"+empresa.getEmail()+"<BR>"; // 7

                msg += "<LINE>"; // 8

                msg += "<SMALL>N° venda: "+cabecalhoVenda.getOrdenacao()+"<BR>"; // 9
                msg += "<SMALL>Data: "+cabecalhoVenda.getData()+" | Hora: "+ cabecalhoVenda.getHora()+"<BR>"; // 10 e 11
                msg += "<LINE>"; // 12
                msg += "<SMALL><BOLD><CENTER>DADOS DO CLIENTE<BR>"; // 13

                msg += "<SMALL><BOLD>"+cliente.getNome()+"<BR>"; // 14
                msg += "<SMALL><CENTER>"+cliente.getRua()+", N: "+cliente.getNumero()+" "+cliente.getComplemento()
                        +" "+cliente.getBairro()+" "+cliente.getCidade()+" CEP: "+cliente.getCep()+" UF: "+cliente.getUf() +"<BR>"; // 15

                // The phone line ends with a space instead of a break, so a mobile number, when
                // present, continues on the same printed line.
                if (!cliente.getTelefone().equals(""))
                    msg += "<SMALL>Tel: "+cliente.getTelefone()+" ";// 16
                if (!cliente.getCelular().equals(""))
                    msg += "<SMALL>Cel: "+cliente.getCelular()+"<BR>";// 17
                if (!cliente.getEmail().equals(""))
                    msg += "<SMALL>E-mail:"+cliente.getEmail()+"<BR>";// 18

                msg += "<LINE>"; // 19
                msg += "<SMALL>Vendedor: "+cabecalhoVenda.getVendedor()+"<BR>"; // 20

                msg += "<LINE>"; // 20

                // Items are grouped by exact type text; a row whose type is not PRODUTO, SERVICO
                // or DESCONTO appears in no section and adds to no total.
                List<Detalhe_Venda> itensProduto = new ArrayList<>();
                for (int i=0;i<detalhesVenda.size();i++)
                    if (detalhesVenda.get(i).getTipo_item().equals("PRODUTO"))
                        itensProduto.add(detalhesVenda.get(i));

                if (itensProduto.size() > 0)
                {
                    msg += "<CENTER><SMALL><BOLD>PRODUTOS<BR><LINE>";
                    msg += "<SMALL>PRODUTO<BR>";
                    msg += "<SMALL>Val. Unit.   |   QTD   |   Sub. Total<BR>";
                    msg += "<SMALL>(-)Desc.   |   (+)Acresc   |   (=)Total<BR>";

                    msg += "<LINE>";

                    for (int i = 0;i<itensProduto.size();i++)
                    {
                        // The product total sums each row's stored final value, not the recomputed
                        // unit price times quantity, so discounts and surcharges are included.
                        totalItens = roundToCents(totalItens+itensProduto.get(i).getValor_total());

                        Double qtdeVenda = itensProduto.get(i).getQuantidade();
                        Double valorUni = itensProduto.get(i).getValor_uni();
                        // Shown only as the pre-adjustment subtotal. Example: unit price 2.5 with
                        // quantity 3.0 gives 7.5, and the line prints "RS 2.5 | 3 | RS 7.5".
                        Double subTotal = (valorUni*qtdeVenda);

                        subTotal = roundToCents(subTotal); // Arredonda para o valor mais próximo!
                        String qtdVenda = String.valueOf(qtdeVenda);
                        // Amounts are joined as Double text, so a fractional quantity such as 1.5
                        // prints as is, while 3.0 is shortened to 3.
                        if (isWholeNumber(qtdeVenda))
                            qtdVenda = String.valueOf(toInt(qtdeVenda));

                        msg += "<SMALL><BOLD>"+itensProduto.get(i).getProduto()+"<BR><SMALL>RS "+ itensProduto.get(i).getValor_uni() + " | "+ qtdVenda + " | RS "+subTotal+ "<BR>";
                        msg += "<SMALL><RIGHT>(-)RS "+itensProduto.get(i).getDesconto()+" | (+)RS "+itensProduto.get(i).getAcrescimo()+" | (=)RS "+ itensProduto.get(i).getValor_total()+"<BR>";
                    }

                    msg += "<LINE>";
                    msg += "<RIGHT>Total dos produtos: <BOLD>RS "+ totalItens+"<BR>";

                    msg += "<LINE>";
                }

                List<Detalhe_Venda> itensServico = new ArrayList<>();

                for (int i=0;i<detalhesVenda.size();i++)
                    if (detalhesVenda.get(i).getTipo_item().equals("SERVICO"))
                        itensServico.add(detalhesVenda.get(i));

                if (itensServico.size() > 0)
                {
                    msg += "<SMALL><BOLD><CENTER>SERVICOS<BR><LINE>";
                    for (int i = 0;i<itensServico.size();i++) {
                        // The regex replaces line breaks in a service description with spaces, so
                        // each service stays on one printed line before its amount.
                        msg += "<SMALL>"+itensServico.get(i).getProduto().replaceAll("\\n", " ")+"<BR><RIGHT><SMALL>RS "+itensServico.get(i).getValor_total()+"<BR><LINE>";
                        totalServicos = roundToCents(totalServicos+itensServico.get(i).getValor_total());
                    }
                    msg += "<RIGHT>Total Servicos: <BOLD>RS "+totalServicos+"<BR><LINE>";

                } // Fim dos Serviços

                List<Detalhe_Venda> descontoItens = new ArrayList<>();

                for (int i=0;i<detalhesVenda.size();i++)
                    if (detalhesVenda.get(i).getTipo_item().equals("DESCONTO"))
                        descontoItens.add(detalhesVenda.get(i));

                if (descontoItens.size() > 0)
                {
                    msg += "<SMALL><CENTER><BOLD>DESCONTO SOB A VENDA<BR><LINE>";
                    for (int i = 0;i<descontoItens.size();i++) {
                        // Discount rows print as "-RS" followed by the value times -1; a stored
                        // value of -10 prints "-RS 10.0".
                        msg += "<SMALL>"+descontoItens.get(i).getProduto()+"<BR><RIGHT><SMALL>-RS "+ (descontoItens.get(i).getValor_total()*-1) +"<BR><LINE>";
                        // The discount total keeps the stored sign. Three rows of -10, -5 and -2.5
                        // sum to -17.5.
                        descontoVenda = roundToCents(descontoVenda+descontoItens.get(i).getValor_total());
                    }

                    msg += "<RIGHT>Desconto Sob a Venda: <BOLD>-RS "+(descontoVenda*-1)+"<BR><LINE>";
                }

                if (parcelas.size() > 0) {
                    // Sorts the shared list in place by installment number, ascending, so the
                    // printed order is 1, 2, 3 whatever order the query returned.
                    Collections.sort(parcelas, new Comparator<Parcelas>() {
                        @Override
                        public int compare(Parcelas p1, Parcelas p2) {
                            return p1.getNum_parcela() - p2.getNum_parcela(); // Ascending
                        }
                    });

                    msg += "<CENTER><SMALL><BOLD>PARCELAS<BR><LINE>";
                    msg += "<CENTER><SMALL>PARCELA  |  VCTO  |   STATUS  |  RESTANTE<BR>";
                    msg += "<LINE>";

                    Double totalRestante = 0.0;
                    Double totalPagas=0.0;
                    for (int i = 0; i<parcelas.size(); i++) {
                        String status = parcelas.get(i).getStatus();
                        String statusRel = "";
                        if (status.equals("PAGO"))
                            statusRel="PAGO";
                        else
                        {
                            // Unpaid installments get a status from the day count between today
                            // and the due date: negative is VENCIDO, zero is HOJE and positive is
                            // A VENCER.
                            int diff = daysBetween(getCurrentDate(), parcelas.get(i).getVencimento());

                            if (diff < 0)
                                statusRel = "VENCIDO";
                            if (diff == 0)
                                statusRel = "HOJE";
                            if (diff>0)
                                statusRel = "A VENCER";
                        }

                        msg += "<SMALL><RIGHT>"+parcelas.get(i).getNum_parcela()+" | "+parcelas.get(i).getVencimento()+"  |  "+statusRel+"  | RS "+ parcelas.get(i).getRestante()+"<BR>";

                        // Adds the full value of the installment, paid or not, to the amount that
                        // was split into installments.
                        totalParcelado=roundToCents(totalParcelado+parcelas.get(i).getValor());
                        // The paid part of each installment is its value minus what remains. An
                        // installment of 50 with 20 left contributes 30.
                        totalPagas+=roundToCents(parcelas.get(i).getValor()-parcelas.get(i).getRestante());
                    }
                    // Example: two installments of 50, one with nothing left and one with 50 left,
                    // give 100 split, 50 paid and 50 remaining.
                    totalRestante=roundToCents(totalParcelado-totalPagas);

                    msg += "<LINE>";

                    msg += "<RIGHT><SMALL>Total Parcelas: RS "+totalParcelado+"<BR><RIGHT><SMALL>Total Pago: RS "+totalPagas+"<BR><RIGHT>Total Restante: <BOLD>RS "+ totalRestante + "<BR><LINE>";

                    // Only the unpaid installment balance carries into the final summary; with no
                    // installments it stays 0.0.
                    totalParcelas = totalRestante;
                } // Fim das Parcelas

                if (pagamentos.size() > 0) {
                    msg += "<CENTER><SMALL><BOLD>PAGAMENTOS RECEBIDOS<BR><LINE>";

                    for (int i=0;i<pagamentos.size();i++) {
                        msg += "<SMALL><RIGHT>" + pagamentos.get(i).getData() + " - " + pagamentos.get(i).getHora()+ "   |   RS " + pagamentos.get(i).getValor() + "<BR>";
                        totalPagos = roundToCents(totalPagos+pagamentos.get(i).getValor());
                    }

                    msg += "<LINE>";

                    msg += "<RIGHT>Total Recebido: <BOLD>RS "+totalPagos+"<BR><LINE>";
                }

                // Notes are printed only when present and non-empty.
                if (cabecalhoVenda.getObs()!=null) {
                    if (!cabecalhoVenda.getObs().equals("")) {
                        msg += "<BOLD><SMALL><CENTER>OBSERVACOES<BR><LINE>";
                        // Each line break in the notes becomes a printer break followed by the
                        // small-font tag, so every line of a multi-line note keeps the same font.
                        msg += "<SMALL>" + cabecalhoVenda.getObs().replaceAll("\n", "<BR><SMALL>") + "<BR>";
                        msg += "<LINE>";
                    }
                } // Fim das Observações

                // Multiplying the negative discount total by -1 and subtracting it adds it back.
                // Products 100 and services 50 with discounts of -10 give 140.
                totalVenda = roundToCents((totalItens+totalServicos)-(descontoVenda*-1));

                msg += "<CENTER><SMALL><BOLD>RESUMO FINAL<BR><LINE>";
                msg += "<SMALL><RIGHT>Num venda: "+cabecalhoVenda.getOrdenacao()+"<BR>";
                msg += "<SMALL><RIGHT>Total da venda: RS "+String.valueOf(totalVenda)+"<BR>";
                msg += "<SMALL><RIGHT>Parcelas restantes: RS "+String.valueOf(totalParcelas)+"<BR>";
                msg += "<SMALL><RIGHT>Total sem parcelar: RS "+String.valueOf(cabecalhoVenda.getRestante())+"<BR>";
                msg += "<SMALL><RIGHT>Total já pago: RS "+String.valueOf(totalPagos)+"<BR>";
                // The amount still owed is the unpaid installment balance plus the header's
                // non-installment remainder; 50 left in installments and 20 outside them give 70.
                msg += "<RIGHT>Restante a ser pago: <BOLD>RS "+roundToCents(totalParcelas+cabecalhoVenda.getRestante())+"<BR><LINE>";
                msg += "<CENTER><SMALL>"+empresa.getFrase();

                if (tipo.equals("QUICKPRINT")) {
                    // The printing app receives the tagged text as a plain-text extra; request
                    // code 1024 is what onActivityResult checks to report the outcome.
                    Intent intent = new Intent("pe.diegoveloper.printing");
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, msg);
                    startActivityForResult(intent, 1024);
                } else if (tipo.equals("OUTROS")) {
                    // Copied into a final local so the inner Runnable can capture the finished
                    // text.
                    final String recibo = msg;

                    // The handler was created on the main thread when printReceipt was called, so
                    // posting to it moves the chooser launch off the worker thread.
                    handler.post(new Runnable() {
                        public void run() {
                            // Remove as tags de formatação da impressora para compartilhar como texto simples
                            final String msgEscPos = recibo.replaceAll("<MEDIUM1>","").replaceAll("<CENTER>","")
                                    .replaceAll("<BOLD>","").replaceAll("<RIGHT>","").replaceAll("<SMALL>","")
                                    .replaceAll("<BR>","\n").replaceAll("<LINE>","-------------------\n");

                            shareText("Compartilhar", "Recibo de Venda",msgEscPos);
                        }
                    });
                }

                // The progress dialog closes right after the print intent is sent or the share is
                // posted, not when printing or sharing finishes.
                if (dialog != null)
                    dialog.dismiss();

            }};
        new Thread(r).start();
    }

    /**
     * Scans the installed applications for the printing app's exact package name and stops at the
     * first match.
     */
    private boolean isQuickPrinterInstalled() {
        PackageManager pm = getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);

        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals("pe.diegoveloper.printerserverapp"))
                return true;
        }

        return false;
    }

    /**
     * Copies in 1 KB chunks until read returns -1. Neither stream is closed here; the caller owns
     * both.
     */
    private void copyStream(InputStream input, OutputStream output) throws IOException {
        int size = 1024;
        byte[] buffer = new byte[size];
        int rLength;
        while ((rLength = input.read(buffer)) != -1) {
            output.write(buffer, 0, rLength);
        }
    }

    /**
     * Asks the URL connection for a content type, which is worked out from the file name; the
     * result is null when it cannot be found or the call throws.
     */
    private String getMimeType(File file) {
        String type = null;
        try {
            type = file.toURL().openConnection().getContentType();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    /**
     * Same layout as showMessageAndFinish, but OK only closes the dialog, so it is used where the
     * screen should stay open.
     */
    private void showMessageDialog(String titulo, String msg, String textButton) {
        final Dialog dialogDataCupom = new Dialog(GerarReciboVendaTermica.this);
        dialogDataCupom.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogDataCupom.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogDataCupom.setContentView(R.layout.custom_msg_aviso);
        dialogDataCupom.setCancelable(false);

        LinearLayout layOK = (LinearLayout) dialogDataCupom.findViewById(R.id.layoutMsgAviso_OK);
        TextView tvTitulo = (TextView) dialogDataCupom.findViewById(R.id.campoMsgAviso_Titulo);
        TextView tvMsg = (TextView) dialogDataCupom.findViewById(R.id.campoMsgAviso_Msg);
        TextView tvMsgButton = (TextView) dialogDataCupom.findViewById(R.id.campoMsgAviso_MsgButton);

        tvTitulo.setText(titulo);
        tvMsg.setText(msg);
        tvMsgButton.setText(textButton);

        layOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialogDataCupom.dismiss();
            }
        });

        dialogDataCupom.show();
    }

    /**
     * Offers the store page of the printing app; the dialog can only be closed through its install
     * row.
     */
    private void showInstallQuickPrinterDialog() {

        final Dialog dialogDataCupom = new Dialog(GerarReciboVendaTermica.this);
        dialogDataCupom.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogDataCupom.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogDataCupom.setContentView(R.layout.custom_instalar_quick_printer);
        dialogDataCupom.setCancelable(false);

        LinearLayout layInstallQuickPrinter = (LinearLayout) dialogDataCupom.findViewById(R.id.layAvisoDownQuicPrint);

        layInstallQuickPrinter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialogDataCupom.dismiss();

                // ACTION_VIEW with a web URL lets the system pick a store app or browser to open
                // the listing.
                Intent openURL = new Intent(android.content.Intent.ACTION_VIEW);
                openURL.setData(Uri.parse("https://play.google.com/store/apps/details?id=pe.diegoveloper.printerserverapp&hl=pt_BR"));
                startActivity(openURL);
            }
        });

        dialogDataCupom.show();
    }

    /**
     * Opens a local file in an external viewer through a content URI from FileProvider, because a
     * raw file path cannot be shared with another app.
     */
    public void openFile(String localPath) {
        File file = new File(localPath);

        //GET URI FROM FILE PROVIDER
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The authority must match a FileProvider declared in the manifest as package name plus
        // ".provider", and the file's folder must be covered by that provider's paths, or
        // getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(
                getApplicationContext(),
                getApplicationContext()
                        .getPackageName() + ".provider", file);

        intent.setDataAndType(uri, getMimeType(file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Launching from the application context is allowed only because FLAG_ACTIVITY_NEW_TASK
        // was set above; the read-grant flag lets the viewer open the content URI.
        getApplicationContext().startActivity(intent);
    }

    // Arredonda para duas casas decimais usando BigDecimal (HALF_EVEN)
    public Double roundToCents(Double money) {

        // new BigDecimal(Double) keeps the exact binary value, so 2.675, stored just below that,
        // rounds to 2.67. An exact tie such as 0.125 rounds to the even digit, giving 0.12.
        BigDecimal bd = new BigDecimal(money);
        bd = bd.setScale(2, RoundingMode.HALF_EVEN);
        return Double.valueOf(String.valueOf(bd));
    }

    /**
     * Wraps a text send in the system chooser so the user picks the target app; the subject extra
     * is only used by apps that support it, such as mail.
     */
    public void shareText(String subject, String dialogTitle, String text){
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sharingIntent.putExtra(Intent.EXTRA_TEXT,text);
        startActivity(Intent.createChooser(sharingIntent, dialogTitle));
    }

    /**
     * Uses the device's default locale for the symbol and separators, so the header total's format
     * follows the phone's language settings.
     */
    public String formatCurrency(Double num) {
        NumberFormat formatoMoedaBrasil=NumberFormat.getCurrencyInstance();
        return formatoMoedaBrasil.format(num);
    }

    /**
     * Parses dd-MM-yyyy text such as the installment due dates. Text that does not match logs the
     * error and returns null.
     */
    public Date parseDate(String textDate) {
        //formato da data no BD...
        SimpleDateFormat formatoDatas;
        formatoDatas = new SimpleDateFormat ("dd-MM-yyyy");
        Date newDate = null;
        try {
            newDate = formatoDatas.parse(textDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return newDate;
    }

    /**
     * Receives the printing app's answer for request 1024 from printReceipt.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1024) {
            // -1 is Activity.RESULT_OK. Any other result reads an "errorMessage" extra, and no
            // dialog appears when the app returns no data.
            if (resultCode == -1) {
                showMessageDialog("Sucesso!", "A impressão foi um sucesso.", "Ok!");
            } else if (data != null) {
                String errorMessage = data.getStringExtra("errorMessage");
                showMessageDialog("Erro ao imprimir","Ocorreu o seguinte erro ao tentar imprimir: "+errorMessage, "Ok!");
            }
        }
    }

}
