/*
 * Shows a payment receipt built from three Firebase records: the payment named by the
 * UID_Pagamento extra, that payment's client, and the signed-in user's company. onCreate binds the
 * views and calls inicializarFirebase, which starts the payment and company loads; the payment
 * callback then starts the client load. Each loaded object is kept in a field and copied into the
 * views. The buttons turn that state into a PNG image, shared text, or an HTML receipt in a
 * WebView that can be printed or saved as PDF. SaldoDevedorTask adds an optional outstanding
 * balance.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Empresa;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;

import pdf.PdfPrinter;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import rodsoftware.br.com.fenvovan.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The helper tasks and listeners in this package read and write these package-private fields
 * directly, so renaming them or making them private breaks those classes.
 */
public class ReciboPagamento extends AppCompatActivity
{
    TextView dataView;
    TextView horaView;
    TextView empresaView;
    TextView cpfView;
    TextView cnpjView;
    TextView ieView;
    TextView enderecoView;
    TextView numeroView;
    TextView cidadeView;
    TextView bairroView;
    TextView ufView;
    TextView telefoneView;
    TextView emailView;
    TextView clienteView;
    TextView enderecoClienteView;
    TextView complementoClienteView;
    TextView bairroClienteView;
    TextView cidadeClienteView;
    TextView cepClienteView;
    TextView ufClienteView;
    TextView dataPagamentoView;
    TextView horaPagamentoView;
    TextView formaPagamentoView;
    TextView valorPagamentoView;
    /**
     * AtualizarSaldoRunnable writes the computed balance here.
     */
    TextView saldoDevedorView;
    TextView assinaturaClienteView;
    TextView assinaturaEmpresaView;

    LinearLayout cpfLayout;
    LinearLayout cnpjLayout;
    LinearLayout ieLayout;
    LinearLayout tituloLayout;
    LinearLayout reciboLayout;
    LinearLayout imagemLayout;
    LinearLayout dadosClienteLayout;
    LinearLayout dadosPagamentoLayout;
    /**
     * Hidden in onCreate and shown only while exibirSaldoCheck is checked, which also decides
     * whether criarImagemRecibo includes it.
     */
    LinearLayout saldoLayout;
    /**
     * criarImagemRecibo snapshots this one layout several times and uses it as the spacer between
     * sections.
     */
    LinearLayout espacoLayout;
    LinearLayout imprimirLayout;
    LinearLayout pdfLayout;

    /**
     * Captured at its full content height by scrollParaBitmap, not only the visible part.
     */
    ScrollView assinaturaScroll;
    CheckBox exibirSaldoCheck;

    FirebaseDatabase firebaseDatabase;
    /**
     * Root reference that ClienteTask, EmpresaTask, SaldoDevedorTask and carregarPagamento combine
     * with usuarioAtual's uid to build user-scoped paths.
     */
    DatabaseReference databaseRef;
    private FirebaseAuth firebaseAuth;
    /**
     * Null when nobody is signed in; in that case inicializarFirebase leaves this screen before
     * any query uses it.
     */
    FirebaseUser usuarioAtual;

    /**
     * These start as empty placeholders that the load callbacks replace. Code that reads them
     * earlier, such as sharing or the balance checkbox using cliente.getUid(), sees blank objects.
     */
    Empresa empresa = new Empresa();
    Clientes cliente = new Clientes();
    Pagamentos pagamento = new Pagamentos();
    /**
     * SaldoDevedorTask sets this and ReciboJsInterface.getSaldo_Devedor reads it; it stays 0 until
     * a balance load finishes.
     */
    double saldoDevedor = 0;


    /**
     * Formats the current moment as two-digit day, month and four-digit year joined by hyphens, in
     * the device's default time zone.
     */
    public String dataAtual()
    {
        SimpleDateFormat formatarData = new SimpleDateFormat("dd-MM-yyyy");
        Date data = new Date(System.currentTimeMillis());
        return formatarData.format(data).toString();
    }

    /**
     * Gives the current time as 24-hour hours:minutes:seconds; passing through Calendar keeps the
     * same instant.
     */
    public String horaAtual()
    {
        DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        return dateFormat.format(cal.getTime());
    }

    /**
     * Shows a custom dialog that back presses and outside taps cannot close, so it goes away only
     * when its button is tapped. The load listeners and error paths use it to report missing data
     * and failures.
     */
    final void mostrarAviso(String titulo, String msgAviso, String msgBotao)
    {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the custom layout draw its own shape instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);

        LinearLayout botaoLayout = (LinearLayout) dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView tituloView = (TextView) dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView msgAvisoView = (TextView) dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView msgBotaoView = (TextView) dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        tituloView.setText (titulo);
        msgAvisoView.setText(msgAviso);
        msgBotaoView.setText(msgBotao);

        botaoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Uses the same layout and non-cancelable behaviour as mostrarAviso, but the button also opens
     * CadastrarMinhaEmpresa after closing the dialog.
     */
    final void mostrarAvisoCadastroEmpresa(String titulo, String msgAviso, String msgBotao)
    {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);

        LinearLayout botaoLayout = (LinearLayout) dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView tituloView = (TextView) dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView msgAvisoView = (TextView) dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView msgBotaoView = (TextView) dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        tituloView.setText (titulo);
        msgAvisoView.setText(msgAviso);
        msgBotaoView.setText(msgBotao);

        botaoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Intent intent = new Intent(getApplicationContext(), CadastrarMinhaEmpresa.class);
                startActivity(intent);
            }
        });

        dialog.show();
    }

    /**
     * Shows a blocking progress dialog and starts a thread whose GerarReciboTask only posts the
     * WebView setup back through handler. The Handler binds to the looper of the calling UI
     * thread, which is why it is created here and not in the worker. The dialog stays up until
     * ReciboJsInterface.Concluiu_Montagem dismisses it.
     */
    private void gerarRecibo(Pagamentos pgto, Clientes cli, Empresa emp, WebView webView)
    {
        final ProgressDialog dialog = ProgressDialog.show(ReciboPagamento.this, "Aguarde...", "Gerando o recibo de pagamento...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        // setCancelable(false) overrides the cancelable true passed to show(), so only code can
        // close this dialog; the other progress dialogs here use the same pattern.
        dialog.setCancelable(false);
        dialog.show();

        final Handler handler = new Handler();
        Runnable r = new GerarReciboTask(this, handler, webView, pgto, cli, emp, dialog);
        new Thread(r).start();
    }

    /**
     * Copies the Recibo_Pagamento.html asset into the app's LOGO external files folder, where
     * CarregarHtmlRunnable loads it by file URL, and then opens the receipt dialog. If listing the
     * assets fails, arquivos stays null, the loop is skipped and no dialog opens.
     */
    private void copiarRecibo()
    {
        AssetManager am = getApplicationContext().getAssets();

        String [] arquivos = null;
        try
        {
            // An empty path lists the top level of the assets folder.
            arquivos = am.list("");
        }
        catch (IOException e)
        {
            mostrarAviso("Ops, um erro :(", "Ocorreu uma falha ao tentar obter a lista da pasta Assets:\n\n" + e.getStackTrace(), "Ok!");
        }

        if (arquivos != null && arquivos.length > 0)
        {
            for (String filename : arquivos)
            {
                // Only this template is copied; if it is not among the assets, nothing is copied
                // and no receipt dialog is shown.
                if (filename.equals("Recibo_Pagamento.html"))
                {
                    InputStream in = null;
                    OutputStream out = null;
                    try
                    {
                        in = am.open(filename);
                        // FileOutputStream truncates any existing file, so every call rewrites the
                        // template from the asset.
                        String endereco = getExternalFilesDir("LOGO").getAbsolutePath() + "/" + filename;

                        out = new FileOutputStream(endereco);
                        copiarStream(in, out);
                    }
                    catch(IOException e)
                    {
                        mostrarAviso("Ops, um erro :(", "Ocorreu um erro ao tentar copiar o arquivo de manual de backup: " + e.getStackTrace(), "Ok!");
                    }
                    finally
                    {
                        // This runs in finally, so the receipt dialog opens even when the copy
                        // threw an IOException, right after the warning dialog.
                        mostrarRecibo();

                        if (in != null)
                        {
                            try
                            {
                                in.close();
                            }
                            catch (IOException e)
                            {

                            }
                        }
                        if (out != null)
                        {
                            try
                            {
                                out.flush();
                                out.close();
                            }
                            catch (IOException e)
                            {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1, writing only the bytes actually read in each
     * pass. For example, a 2500-byte file is written as 1024, 1024 and 452 bytes. Neither stream
     * is closed here; the caller closes them.
     */
    private void copiarStream(InputStream in, OutputStream out) throws IOException
    {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }

    /**
     * Puts the next character of str in place of each '#' in mascara and copies the other mask
     * characters as they are. For example, "12345678901" with "###.###.###-##" gives
     * "123.456.789-01". When str runs out, charAt throws and the loop stops, so "1234" gives
     * "123.4". Extra characters in str are dropped, and a null str gives only the literal text
     * before the first '#'.
     */
    public static String aplicarMascara(String str, String mascara)
    {
        String retorno = "";
        char[] caracteres = mascara.toCharArray();
        int pos = 0;
        for (char cr : caracteres) {
            if(cr == '#') {
                try {
                    retorno += str.charAt(pos);
                    pos++;
                } catch (Exception e) {
                    break;
                }
            } else
            {
                retorno += cr;
            }
        }
        return retorno;
    }

    /**
     * Uses the currency format of the device's default locale, so the symbol, separators and
     * number of decimals follow the device settings.
     */
    public String formatarMoeda(Double valor)
    {
        String res = "";

        res = NumberFormat.getCurrencyInstance().format((valor));

        return res;
    }

    /**
     * Rounds half up to two decimals. new BigDecimal(double) keeps the exact binary value, so
     * 1.125, which is exact in binary, becomes 1.13, while 1.005, stored as 1.00499999..., becomes
     * 1.0.
     */
    final Double arredondarDuasCasas(double valor)
    {
        BigDecimal bigDecimal = new BigDecimal(valor);
        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.doubleValue();
    }

    /**
     * Opens a full-screen dialog with the WebView that renders the HTML receipt and wires its
     * print and PDF buttons. It then calls gerarRecibo with the activity's pagamento, cliente and
     * empresa as they are at this moment.
     */
    private void mostrarRecibo()
    {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_html_print);
        dialog.setCancelable(true);

        dialog.show();

        final WebView webView = (WebView) dialog.findViewById(R.id.custWebView_Print);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        LinearLayout printLayout = (LinearLayout) dialog.findViewById(R.id.layWebView_Print);
        LinearLayout compartLayout = (LinearLayout) dialog.findViewById(R.id.layWebView_Compart);

        printLayout.setOnClickListener (new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                imprimirWebView(webView);
            }
        });

        compartLayout.setOnClickListener (new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Saving to PDF is offered only on API 21 and above; older devices get a warning
                // dialog instead.
                if (android.os.Build.VERSION.SDK_INT >= 21)
                {
                    String nomePDF = "Recibo de Pagamento";
                    salvarPdf(webView, nomePDF);
                }
                else
                {
                    mostrarAviso("Indisponível...", "Sua versão do Android não suporta este tipo de impressão. Necessário API (21)", "Ok!");
                }
            }
        });

        gerarRecibo(pagamento, cliente, empresa, webView);
    }

    /**
     * Sends a plain-text ACTION_SEND through the system chooser titled cabecalho, with titulo as
     * the subject and corpo as the body.
     */
    public void compartilharTexto(final String titulo, String cabecalho, String corpo)
    {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);

        intent.setType("text/plain");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, titulo);
        intent.putExtra(Intent.EXTRA_TEXT, corpo);

        startActivity(Intent.createChooser(intent, cabecalho));
    }

    /**
     * Returns the view's drawing cache, built from its current on-screen layout. Enabling the
     * cache leaves it enabled for later calls on the same layout.
     */
    private Bitmap layoutParaBitmap(LinearLayout layout)
    {
        layout.setDrawingCacheEnabled(true);
        return layout.getDrawingCache();
    }

    /**
     * Sizes the bitmap from the scroll view's first child, so the whole signature content is
     * captured and not just the visible viewport. viewParaBitmap takes height before width.
     */
    private Bitmap scrollParaBitmap(ScrollView scroll)
    {
        int width = scroll.getChildAt(0).getWidth();
        int height = scroll.getChildAt(0).getHeight();

        return viewParaBitmap(scroll, height, width);
    }

    /**
     * Creates an RGB_565 bitmap, which has no alpha, and paints the view's background, or plain
     * white if it has none, before drawing the view on top.
     */
    public Bitmap viewParaBitmap(View view, int hieght, int width)
    {
        Bitmap bitmap = Bitmap.createBitmap(width, hieght, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        final Drawable backgroundDrawable = view.getBackground();

        if (backgroundDrawable != null)
        {
            backgroundDrawable.draw(canvas);
        }
        else
        {
            canvas.drawColor(Color.WHITE);
        }

        view.draw(canvas);
        return bitmap;
    }

    /**
     * Stacks snapshots of the receipt sections into one bitmap, top to bottom in the order they
     * are added: title, receipt, client data, payment data, the balance only when exibirSaldoCheck
     * is checked, and the signature scroll, with espacoLayout between sections.
     */
    private Bitmap criarImagemRecibo()
    {
        List<Bitmap> listaFrames = new ArrayList<>();

        listaFrames.add(layoutParaBitmap(tituloLayout));
        listaFrames.add(layoutParaBitmap(reciboLayout));
        listaFrames.add(layoutParaBitmap(dadosClienteLayout));
        listaFrames.add(layoutParaBitmap(espacoLayout));

        listaFrames.add(layoutParaBitmap(dadosPagamentoLayout));
        listaFrames.add(layoutParaBitmap(espacoLayout));

        if (exibirSaldoCheck.isChecked())
        {
            listaFrames.add(layoutParaBitmap(saldoLayout));
            listaFrames.add(layoutParaBitmap(espacoLayout));
        }

        listaFrames.add(scrollParaBitmap(assinaturaScroll));

        // Altura total: soma das alturas de todos os quadros mais a margem
        int altura = 0;
        for (int i = 0; i < listaFrames.size(); i++)
        {
            altura += listaFrames.get(i).getHeight();
        }
        // The extra 100 px leaves 50 px above and below the frames, because drawing starts at y =
        // 50. For example, frames of 200 and 300 px give altura 600, and the last frame ends at
        // 550.
        altura += 100;

        // The width comes from the first frame, the title, plus 50 px on each side; a wider later
        // frame is cut off at the right edge.
        Bitmap bmOverlay = Bitmap.createBitmap(listaFrames.get(0).getWidth() + 100, altura, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmOverlay);
        Paint paint = new Paint();

        canvas.drawColor(Color.WHITE);

        // Vertical cursor: each frame is drawn at x = 50 and the cursor then moves down by that
        // frame's height.
        int posição = 50;
        for (int i = 0; i < listaFrames.size(); i++)
        {
            canvas.drawBitmap(listaFrames.get(i), 50, posição, paint);
            posição += listaFrames.get(i).getHeight();
        }

        return bmOverlay;
    }

    /**
     * Writes the bitmap as a PNG in the app's RELATORIOS external files folder and then opens it
     * in a viewer. It returns true only when nothing throws; any exception, including one from
     * abrirArquivo, shows a warning and returns false.
     */
    private Boolean salvarImagem(Bitmap bimagem, String nomeImagem)
    {
        Boolean retorno = false;

        try
        {
            String dirPath = getExternalFilesDir("RELATORIOS").getAbsolutePath();

            File arquivo = new File(dirPath);

            // The toast appears only when the folder had to be created here.
            if (arquivo.exists() == false)
            {
                arquivo.mkdir();
                Toast.makeText(getApplicationContext(), "Diretório criado pela 1ª vez!", Toast.LENGTH_LONG).show();
            }

            File fileImagem = new File(dirPath, nomeImagem + ".png");
            OutputStream fOut = new FileOutputStream(fileImagem);

            // PNG is lossless, so the quality value 100 has no effect.
            bimagem.compress(Bitmap.CompressFormat.PNG, 100, fOut);

            fOut.flush();

            Toast.makeText(getApplicationContext(), "A imagem foi salva com sucesso no diretório: " + fileImagem.getAbsolutePath(), Toast.LENGTH_LONG).show();

            retorno = true;

            abrirArquivo(fileImagem.getAbsolutePath());
        }
        catch (Exception e)
        {
            mostrarAviso("Ops, um erro!", "Ocorreu o seguinte erro ao tentar salvar a imagem:\n\n" + e.getStackTrace().toString(), "Ok, vou verificar!");
            retorno = false;
        }

        return retorno;
    }

    /**
     * Builds a plain-text summary of the company and the payment and passes it to
     * compartilharTexto. String concatenation prints any null getter value as the text "null".
     */
    private void compartilharRecibo(Empresa empresa, Pagamentos pagamento)
    {
        String corpo = empresa.getEmpresa() + "\n" +
                empresa.getEndereco() + ", Nº " + empresa.getNumero() + "\n" +
                empresa.getCidade() + " - " + empresa.getEstado() + "\n" +
                "(" + empresa.getDdd() + ") " + empresa.getTelefone() + "\n\n" +
                "*** INFORMAÇÕES DO RECIBO ***\n\n" +
                pagamento.getCliente() + "\n\n" +
                "Data: " + pagamento.getData() + "\n" +
                "Hora: " + pagamento.getHora() + "\n\n" +
                "Valor pago: " + formatarMoeda(pagamento.getValor()) + "\n" +
                "Forma de pagamento: " + pagamento.getFormapgto() + "\n";
        compartilharTexto("Recibo de pagamento: " + pagamento.getCliente(), "Recibo de Pagamento", corpo);
    }

    /**
     * Opens a local file in an external app through a content URI from FileProvider with the
     * authority "<package name>.provider"; getUriForFile throws IllegalArgumentException if no
     * such provider covers the file. FLAG_ACTIVITY_NEW_TASK is required because the activity is
     * started from the application context, and the read grant lets the viewer open the URI.
     */
    public void abrirArquivo(String _url)
    {
        File file = new File(_url);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setDataAndType(FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file), getContentType4(file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        getApplicationContext().startActivity(intent);
    }

    /**
     * Gets a MIME type for the file by opening a URLConnection on its file URL. Any exception is
     * printed and null is returned, which leaves the intent's type unset.
     */
    private String getContentType4(File f)
    {
        String type = null;
        try
        {
            type = f.toURL().openConnection().getContentType();

        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return type;
    }

    /**
     * Hands the WebView's print adapter to the system print service with A4 preselected, under the
     * fixed job name "Documento Impressão".
     */
    private void imprimirWebView(WebView webView)
    {
        PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);

        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();

        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
        printManager.print("Documento Impressão", printAdapter, builder.build());
    }

    /**
     * Initializes Firebase and installs App Check with the Play Integrity provider before any
     * database access, then gets the root reference and the signed-in user. With no user, it shows
     * a toast, opens Login and finishes. Otherwise, when the launching intent has extras, it
     * starts the payment and company loads, which run independently of each other.
     */
    private void inicializarFirebase()
    {
        com.google.firebase.FirebaseApp.initializeApp(ReciboPagamento.this);

        com.google.firebase.appcheck.FirebaseAppCheck.getInstance().installAppCheckProviderFactory(com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory.getInstance());

        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseRef = firebaseDatabase.getReference();

        firebaseAuth = FirebaseAuth.getInstance();
        usuarioAtual = firebaseAuth.getCurrentUser();

        if (usuarioAtual == null)
        {
            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(getApplicationContext(), Login.class);
            startActivity(intent);
            finish();
        }
        else
        {
            // Without extras nothing is loaded and the receipt views stay empty.
            Bundle uidPag = getIntent().getExtras();

            if (uidPag != null)
            {
                // The client load is not started here; the payment callback starts it, because the
                // client uid is stored in the payment.
                carregarPagamento(uidPag.getString("UID_Pagamento"));
                carregarEmpresa();
            }
        }
    }

    /**
     * Copies the company fields into the header and picks which tax id row to show. If both CPF
     * and CNPJ are filled, the CNPJ block runs last and wins. If neither is filled, the CNPJ row
     * is shown holding the empty or null value. EmpresaListener calls this.
     */
    final void preencherEmpresa(Empresa empresa)
    {
        empresaView.setText(empresa.getEmpresa());
        enderecoView.setText(empresa.getEndereco());
        numeroView.setText(String.valueOf(empresa.getNumero()));
        bairroView.setText(empresa.getBairro());
        cidadeView.setText(empresa.getCidade());
        ufView.setText(empresa.getEstado());
        telefoneView.setText(String.valueOf("(" + empresa.getDdd()+ ") " + empresa.getTelefone()));
        emailView.setText(empresa.getEmail());
        ieView.setText(empresa.getInsc_est());

        if (empresa.getCpf() != null && empresa.getCpf().equals("") == false)
        {
            // For example, "12345678901" is shown as "123.456.789-01".
            cpfView.setText(aplicarMascara(empresa.getCpf(), "###.###.###-##"));
            cpfLayout.setVisibility(View.VISIBLE);
            cnpjLayout.setVisibility(View.GONE);
        }

        if (empresa.getCnpj() != null && empresa.getCnpj().equals("") == false)
        {
            // For example, "12345678000195" is shown as "12.345.678/0001-95".
            cnpjView.setText(aplicarMascara(empresa.getCnpj(), "##.###.###/####-##"));
            cnpjLayout.setVisibility(View.VISIBLE);
            cpfLayout.setVisibility(View.GONE);
        }

        if ((empresa.getCnpj() == null || empresa.getCnpj().equals("")) && (empresa.getCpf() == null || empresa.getCpf().equals("")))
        {
            cnpjLayout.setVisibility(View.VISIBLE);
            cnpjView.setText(empresa.getCnpj());
            cpfLayout.setVisibility(View.GONE);
        }

        assinaturaEmpresaView.setText(empresa.getEmpresa());
    }

    /**
     * ClienteListener calls this after storing the record in cliente. It fills the client block
     * and also the client's name on the signature line.
     */
    final void preencherCliente(Clientes cliente)
    {
        clienteView.setText(cliente.getNome());
        enderecoClienteView.setText(cliente.getRua() + ", Nº: " + cliente.getNumero());
        complementoClienteView.setText(cliente.getComplemento());
        bairroClienteView.setText(cliente.getBairro());
        cidadeClienteView.setText(cliente.getCidade());
        cepClienteView.setText(cliente.getCep());
        ufClienteView.setText(cliente.getUf());
        assinaturaClienteView.setText(cliente.getNome());
    }

    /**
     * Fills the payment block; the amount goes through formatarMoeda, so it follows the device
     * locale.
     */
    private void preencherPagamento(Pagamentos pgto)
    {
        dataPagamentoView.setText(pgto.getData());
        horaPagamentoView.setText(pgto.getHora());
        formaPagamentoView.setText(pgto.getFormapgto());
        valorPagamentoView.setText(formatarMoeda(pgto.getValor()));
    }

    /**
     * Reads Pagamentos/<user uid>/<uidPgto> once. The worker thread only registers the listener.
     * Firebase delivers onDataChange and onCancelled on the main thread, which is why they can
     * touch views and dialogs directly.
     */
    private void carregarPagamento(final String uidPgto)
    {
        final ProgressDialog dialogPagamento = ProgressDialog.show(ReciboPagamento.this, "Aguarde...", "Obtendo dados do recibo...", false, true);
        dialogPagamento.setIcon(R.mipmap.ic_launcher);
        dialogPagamento.setCancelable(false);
        dialogPagamento.show();

        final Handler handler = new Handler();
        Runnable r = new Runnable()
        {
            @Override
            public void run()
            {
                final DatabaseReference pagamentoRef = databaseRef.child("Pagamentos").child(usuarioAtual.getUid()).child(uidPgto);
                pagamentoRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            Pagamentos pgto = new Pagamentos();
                            pgto = dataSnapshot.getValue(Pagamentos.class);

                            // The payment is stored before the client load starts, so
                            // mostrarRecibo and compartilharRecibo see the loaded payment.
                            pagamento = pgto;

                            preencherPagamento(pgto);
                            // Runs only after the payment arrives; when the payment is missing,
                            // the client views stay empty.
                            carregarCliente(pgto.getUid_cliente());
                        } else {
                            mostrarAviso("Ops, sem dados...", "Não foi encontrado nenhum dado referente ao recibo selecionado, pode ser que ele tenha sido deletado.", "Ok, obrigado!");
                        }

                        dialogPagamento.dismiss();
                    }

                    @Override
                    public void onCancelled(DatabaseError firebaseError) {
                        mostrarAviso("Ops, um erro :(", "Ocorreu um erro ao obter os dados do pagamento:\n\n" + firebaseError.getMessage(), "Ok, vou verificar!");
                        dialogPagamento.dismiss();
                    }
                });
            }
        };

        new Thread(r).start();
    }

    /**
     * Shows its own progress dialog and runs ClienteTask on a new thread; ClienteListener
     * dismisses the dialog.
     */
    private void carregarCliente(final String uidCliente)
    {
        final ProgressDialog dialogClientes = ProgressDialog.show(ReciboPagamento.this, "Aguarde...", "Obtendo dados do cliente...", false, true);
        dialogClientes.setIcon(R.mipmap.ic_launcher);
        dialogClientes.setCancelable(false);
        dialogClientes.show();

        final Handler handler = new Handler();
        Runnable r = new ClienteTask(this, uidCliente, dialogClientes);
        new Thread(r).start();
    }

    /**
     * Same pattern as carregarCliente; EmpresaListener closes dialogEmpresa after its first
     * callback.
     */
    private void carregarEmpresa()
    {
        final ProgressDialog dialogEmpresa = ProgressDialog.show(ReciboPagamento.this, "Aguarde...", "Obtendo dados da empresa...", false, true);
        dialogEmpresa.setIcon(R.mipmap.ic_launcher);
        dialogEmpresa.setCancelable(false);
        dialogEmpresa.show();

        final Handler handler = new Handler();
        Runnable r = new EmpresaTask(this, dialogEmpresa);
        new Thread(r).start();
    }

    /**
     * SaldoDevedorTask blocks its worker thread while it polls, so it gets this Handler, created
     * on the UI thread, to update the dialog text and the balance view. The task dismisses the
     * dialog itself.
     */
    private void carregarSaldoDevedor(final String uidCliente)
    {
        final ProgressDialog dialogSaldo = ProgressDialog.show(ReciboPagamento.this, "Aguarde...", "Obtendo saldo devedor do cliente...", false, true);
        dialogSaldo.setIcon(R.mipmap.ic_launcher);
        dialogSaldo.setCancelable(false);
        dialogSaldo.show();

        final Handler handler = new Handler();
        Runnable r = new SaldoDevedorTask(this, uidCliente, handler, dialogSaldo);
        new Thread(r).start();
    }

    /**
     * Saves the WebView as an A4, 600 dpi PDF with no margins, named pdfName.pdf in the RELATORIOS
     * folder, through PdfPrinter. An existing file with that name is deleted first.
     */
    private void salvarPdf(final WebView webView, final String pdfName)
    {
        final String jobName = getString(R.string.app_name) + " Document";

        PrintAttributes attributes = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();

        // arquivo is the target folder; the file name goes to print separately.
        File arquivo = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath());

        File filePDF = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath() + "/" + pdfName + ".pdf");

        if (filePDF.exists())
        {
            filePDF.delete();
        }

        PdfPrinter pdfPrinter = new PdfPrinter(attributes, this);
        pdfPrinter.print(webView.createPrintDocumentAdapter(jobName), arquivo, pdfName + ".pdf");
    }

    class ReciboJsInterface
    {
        Empresa empresa;
        Pagamentos pagamento;
        Clientes cliente;
        WebView webView;
        Handler handler;
        ProgressDialog dialog;

        public ReciboJsInterface(
                Pagamentos pagamentos, Clientes clientes, Empresa empresas, WebView webView, Handler handler, ProgressDialog dialog)
        {
            this.empresa = empresas;
            this.pagamento = pagamentos;
            this.cliente = clientes;
            this.webView = webView;
            this.handler = handler;
            this.dialog = dialog;
        }

        @JavascriptInterface
        public String getEndereco()
        {
            return empresa.getEndereco();
        }

        @JavascriptInterface
        public String getNumero() { return cliente.getNumero(); }

        @JavascriptInterface
        public String getComplemento() { return cliente.getComplemento(); }

        @JavascriptInterface
        public String getCidade()
        {
            return cliente.getCidade();
        }

        @JavascriptInterface
        public String getEstado()
        {
            return empresa.getEstado();
        }

        @JavascriptInterface
        public String getTelefone()
        {
            return cliente.getTelefone();
        }

        @JavascriptInterface
        public String getEmpresa()
        {
            return empresa.getEmpresa();
        }

        @JavascriptInterface
        public String getData() { return pagamento.getData(); }

        @JavascriptInterface
        public String getHora() { return pagamento.getHora(); }

        @JavascriptInterface
        public String getCPFEmpresa() { return empresa.getCpf(); }

        @JavascriptInterface
        public String getCNPJEmpresa() { return empresa.getCnpj(); }

        @JavascriptInterface
        public String getInsEstadual() { return empresa.getInsc_est(); }

        @JavascriptInterface
        public String getEmailEmpresa() { return empresa.getEmail(); }

        @JavascriptInterface
        public String getDDDEmpresa() { return empresa.getDdd(); }

        @JavascriptInterface
        public String getTelefoneEmpresa() { return empresa.getTelefone(); }

        @JavascriptInterface
        public String getNumeroEmpresa() { return empresa.getNumero(); }

        @JavascriptInterface
        public String getBairroEmpresa() { return empresa.getBairro(); }

        @JavascriptInterface
        public String getCidadeEmpresa() { return empresa.getCidade(); }

        @JavascriptInterface
        public String getNomeCliente() { return cliente.getNome(); }

        @JavascriptInterface
        public String getNomeRua() { return cliente.getRua(); }

        @JavascriptInterface
        public String getBairro() { return cliente.getBairro(); }

        @JavascriptInterface
        public String getNomeUF() { return cliente.getUf(); }

        @JavascriptInterface
        public String getCEP() { return cliente.getCep(); }

        @JavascriptInterface
        public String getCelular() { return cliente.getCelular(); }

        @JavascriptInterface
        public String getEmail() { return cliente.getEmail(); }

        @JavascriptInterface
        public String getFuncionario() { return pagamento.getNome_fun(); }

        @JavascriptInterface
        public String getFormaPgto() { return pagamento.getFormapgto(); }

        /**
         * Uses String.valueOf on the raw number, so 150.5 gives "150.5" with no currency
         * formatting.
         */
        @JavascriptInterface
        public String getValor() { return String.valueOf(pagamento.getValor()); }

        @JavascriptInterface
        public String getSaldo_Devedor()
        {
            Log.i("AVISOS", "getSaldo_Devedor = " + saldoDevedor);

            // Returns "0.0" until a balance load has finished, for example when the checkbox was
            // never checked.
            return String.valueOf(saldoDevedor);
        }

        @JavascriptInterface
        public boolean getMostrar_Saldo()
        {
            if (exibirSaldoCheck.isChecked())
                return true;
            else
                return false;
        }

        /**
         * WebView calls bridge methods on a background thread, so the dismissal is posted to the
         * UI thread through handler. Nothing else closes the progress dialog that gerarRecibo
         * opens.
         */
        @JavascriptInterface
        public void Concluiu_Montagem()
        {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Binds every view before inicializarFirebase, because the load callbacks write into these
     * views, and then wires the buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        getSupportActionBar().hide();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recibo_pagamento);

        dataView = (TextView) findViewById(R.id.campoRecPgto_Data);
        // The header date and time record when this screen opened, not when the payment was made.
        dataView.setText(dataAtual());

        horaView = (TextView) findViewById(R.id.campoRecPgto_Hora);
        horaView.setText(horaAtual());

        empresaView = (TextView) findViewById(R.id.campoRecPgto_Empresa);
        cpfView = (TextView) findViewById(R.id.campoRecPgto_CPF);
        cnpjView = (TextView) findViewById(R.id.campoRecPgto_CNPJ);
        ieView = (TextView) findViewById(R.id.campoRecPgto_IE);
        enderecoView = (TextView) findViewById(R.id.campoRecPgto_End);
        numeroView = (TextView) findViewById(R.id.campoRecPgto_Num);
        cidadeView = (TextView) findViewById(R.id.campoRecPgto_Cidade);
        bairroView = (TextView) findViewById(R.id.campoRecPgto_Bairro);
        ufView = (TextView) findViewById(R.id.campoRecPgto_UF);
        telefoneView = (TextView) findViewById(R.id.campoRecPgto_Tel);
        emailView = (TextView) findViewById(R.id.campoRecPgto_Email);

        clienteView = (TextView) findViewById(R.id.campoRecPgto_Cliente);
        enderecoClienteView = (TextView) findViewById(R.id.campoRecPgto_EndCli);
        complementoClienteView = (TextView) findViewById(R.id.campoRecPgto_ComplCli);
        bairroClienteView = (TextView) findViewById(R.id.campoRecPgto_BairCli);
        cidadeClienteView = (TextView) findViewById(R.id.campoRecPgto_CidCli);
        cepClienteView = (TextView) findViewById(R.id.campoRecPgto_CEPCli);
        ufClienteView = (TextView) findViewById(R.id.campoRecPgto_UFCli);

        dataPagamentoView = (TextView) findViewById(R.id.campoRecPgto_DatPgto);
        horaPagamentoView = (TextView) findViewById(R.id.campoRecPgto_HorPgto);
        formaPagamentoView = (TextView) findViewById(R.id.campoRecPgto_FormaPgto);
        valorPagamentoView = (TextView) findViewById(R.id.campoRecPgto_ValPgto);
        saldoDevedorView = (TextView) findViewById(R.id.campoRecPgto_SaldDev);

        assinaturaClienteView = (TextView) findViewById(R.id.campoRecPgto_AssCli);
        assinaturaEmpresaView = (TextView) findViewById(R.id.campoRecPgto_AssEmp);

        cpfLayout = (LinearLayout) findViewById(R.id.layoutRecPgto_CPF);
        cnpjLayout = (LinearLayout) findViewById(R.id.layoutRecPgto_CNPJ);
        ieLayout = (LinearLayout) findViewById(R.id.layoutRecPgto_IE);
        tituloLayout = (LinearLayout) findViewById(R.id.layoutRecPgto_Titulo);
        reciboLayout = (LinearLayout) findViewById(R.id.layoutRecPgto_Recibo);
        imagemLayout = (LinearLayout) findViewById(R.id.layoutRecPgto_IMG);
        dadosClienteLayout = (LinearLayout) findViewById(R.id.layoutRecPgto_DadosCli);
        dadosPagamentoLayout = (LinearLayout) findViewById(R.id.layoutRecPgto_DadosPgto);
        saldoLayout = (LinearLayout) findViewById(R.id.layoutRecPgto_SalDev);
        saldoLayout.setVisibility(View.GONE);
        espacoLayout = (LinearLayout) findViewById(R.id.layoutRecPgto_Espaco);
        imprimirLayout = (LinearLayout) findViewById(R.id.layoutRecPgto_PrintBT);
        pdfLayout = (LinearLayout) findViewById(R.id.layoutRecPgto_PDFNovo);

        assinaturaScroll = (ScrollView) findViewById(R.id.scrollRecPgto_Assinatura);
        exibirSaldoCheck = (CheckBox) findViewById(R.id.checkRecPgto_ExibSaldDev);

        // Must come after view binding, because the callbacks it starts fill the views bound
        // above.
        inicializarFirebase();

        exibirSaldoCheck.setOnClickListener (new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each check starts a new balance load with cliente's current uid. Before the
                // client has loaded, that uid comes from the empty placeholder.
                if (exibirSaldoCheck.isChecked())
                {
                    saldoLayout.setVisibility(View.VISIBLE);
                    carregarSaldoDevedor(cliente.getUid());
                }
                else
                    saldoLayout.setVisibility(View.GONE);
            }
        });

        imagemLayout.setOnClickListener (new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The file name is always Recibo_Venda.png, so each save replaces the previous
                // image.
                salvarImagem(criarImagemRecibo(), "Recibo_Venda");
            }
        });

        imprimirLayout.setOnClickListener (new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // This button shares the text summary; printing is done from the WebView receipt
                // dialog.
                compartilharRecibo(empresa, pagamento);
            }
        });

        pdfLayout.setOnClickListener (new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Copies the HTML template and then opens the WebView receipt dialog.
                copiarRecibo();
            }
        });
    }
}
