/*
 * Builds and exports a sales receipt for one sale stored in Firebase Realtime Database. Loading
 * runs as a chain in which each step's callback starts the next one: after the login check the
 * logo is read from app storage, then come the company, the sale header (which also starts the
 * customer fetch), the sale items, the installments and the payments. Each step shows its own
 * progress dialog, and a missing company record or an empty item list stops the chain. Each
 * fetched record lands in a Reg_ field and fills the on-screen receipt. For export,
 * buildReceiptBitmap stitches snapshots of the visible sections into one image that is saved as
 * PNG or sliced across PDF pages, while an HTML template in a WebView reads the same Reg_ data
 * through ReceiptJsBridge for printing or PDF output.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import pdf.PdfPrinter;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfDocument;
import android.os.Build;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.adapter.DescontoVendaAdapter;
import app.adapter.ReceiptInstallmentAdapter;
import app.adapter.PagamentoReciboAdapter;
import app.adapter.SaleProductAdapter;
import app.adapter.SaleServiceAdapter;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Empresa;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;

import rodsoftware.br.com.fenvovan.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.Query;
import android.graphics.BitmapFactory;

/**
 * Views and fetched records are package-visible fields so that the static nested fetchers, which
 * hold a reference to this activity, can write results straight into them and call its display
 * methods from their callbacks.
 */
public class GerarReciboVenda extends AppCompatActivity
{

    /**
     * Holds the receipt-type dialog opened by showReceiptTypeDialog, so initAndLoad can dismiss
     * one that is still open. The other dialog methods declare a local of the same name and leave
     * this field untouched.
     */
    Dialog MyDialog;
    /**
     * All of these are bound in onCreate right after setContentView, and they are written by
     * showCompany, showCustomer, showSaleHeader, the filter methods and updateInstallmentTotals.
     */
    TextView txtData,txtHora,txtEmpresa,txtEndereco,txtNumero,txtBairro,txtCidade,txtUF,txtTelefone,txtEmail,txtVendedor,txtNumVenda,txtTotal,txtRestante,txtStatus,
            txtTotProd,txtTotQtdProd,txtTotServ,txtTotQtdServ,txtTotDesc,txtTotQtdDesc,txtTotAVencer,txtTotVencido,txtTotGeral,txtTotPgto,txtFrase,txtAssCliente,txtAssEmpresa,
            txtCliente,txtEndCli,txtComplCli,txtBairroCli,txtCidadeCli,txtCepCli,txtUfCli,txtCpf,txtCnpj,txtIE;
    /**
     * Receives the decoded company logo from LogoShowTask and keeps its layout default when no
     * logo file exists.
     */
    ImageView logoImage;
    /**
     * Each list gets its adapter in the matching set...Items method. listToBitmap later redraws
     * every adapter row, not only the rows currently on screen, so the exported image is complete.
     */
    ListView productsList,servicesList,discountsList,installmentsList,paymentsList;
    /**
     * Captured whole by scrollViewToBitmap, which sizes the snapshot from each scroll view's first
     * child rather than from the visible viewport.
     */
    ScrollView phraseScroll,signaturesScroll,adScroll,customerScroll,sellerScroll;
    /**
     * The five section layouts start GONE in onCreate and become visible only when their list has
     * entries; the title and total layouts are the separate pieces stacked into the receipt bitmap
     * around each list.
     */
    LinearLayout titleLayout,saleHeaderLayout,productsSection,servicesSection,discountsSection,installmentsSection,paymentsSection,
            productsTitleLayout,productsTotalLayout,servicesTitleLayout,servicesTotalLayout,discountsTitleLayout,discountsTotalLayout,
            installmentsTitleLayout,installmentsTotalLayout,paymentsTitleLayout,paymentsTotalLayout,cpfLayout,cnpjLayout,ieLayout;

    /**
     * Start as empty objects and are replaced wholesale by the matching Firebase listener.
     * WebViewSetup hands the bridge whichever object sits in each field at setup time.
     */
    Empresa Reg_Empresa = new Empresa();
    Cabecalho_Venda Reg_Cabecalho_Venda = new Cabecalho_Venda();
    Clientes Reg_Cliente = new Clientes();

    /**
     * All detail rows of the sale, of every item type, exactly as DetalheListener read them; the
     * three filters split this list by type.
     */
    List Reg_Detalhes = new ArrayList<>();
    /**
     * Replaced by ParcelasListener with the installments of this sale. buildReceiptBitmap uses the
     * size of this and the following lists to decide which sections go into the image.
     */
    List <Parcelas> Reg_Parcelas = new ArrayList<>();
    List <Pagamentos> Reg_Pagamentos = new ArrayList<>();
    /**
     * Set by filterProducts, filterServices and filterDiscounts to the lists they build; the
     * set...Items methods sort those same list objects in place, so these fields end up in display
     * order too.
     */
    List <Detalhe_Venda> Reg_Produtos = new ArrayList<>();
    List <Detalhe_Venda> Reg_Servicos = new ArrayList<>();
    List <Detalhe_Venda> Reg_Descontos = new ArrayList<>();

    /**
     * When true, buildReceiptBitmap appends the advertising scroll view as the last piece of the
     * image.
     */
    Boolean FlagPropaganda=true;
    /**
     * Key of the sale to print, read from the intent extra UID_Cab_Venda in initAndLoad;
     * EmpresaListener passes it to fetchSale once the company is loaded.
     */
    String  Cab_Venda = "";

    /**
     * Set in initAndLoad. Every fetcher builds its path from Raiz_Firebase and
     * Login_Usuario_Firebase.getUid(), so both must be set before any fetch starts.
     */
    FirebaseDatabase Firebase_BD;
    DatabaseReference Raiz_Firebase;
    private FirebaseAuth Firebase_USER;
    FirebaseUser Login_Usuario_Firebase;

    /**
     * One position/offset pair serves every list. Each set...Items method saves and restores it
     * for the same list within a single call, so a value taken from one list is never restored
     * into another.
     */
    private int savedScrollPosition = 0;
    private int savedScrollOffset = 0;


    //██████████████████████████████████████████████████████████████████████████████████████████████████████████████████████████████████
    //█                                                                                                                            █
    //█                                                                                                                            █
    //█                                                                                                                            █
    //█                                                                                                                            █
    //█                                             <--- Rotinas  Criadas --->                                                     █
    //█                                                                                                                            █
    //█                                                                                                                            █
    //█                                                                                                                            █
    //█                                                                                                                            █
    //██████████████████████████████████████████████████████████████████████████████████████████████████████████████████████████████████

     private void copyReceiptTemplate()
     {
         // Lists the asset root and copies Recibo_Venda.html into the app's external LOGO folder,
         // overwriting any earlier copy, so WebViewSetup can load it by file URL from the same
         // folder the logo is read from. The preview dialog is opened from the finally block, so
         // it appears after the copy attempt whether or not the copy threw; if the asset name is
         // not in the list, no dialog opens.
         AssetManager mgr = getApplicationContext().getAssets();
         String files [] = null;

         try {
             files = mgr.list("");

             boolean existeArquivos = files != null;
             existeArquivos &= (files.length > 0);
             if (existeArquivos) {
                 for (String fileName : files) {
                     // Only this one asset is copied; every other name in the root listing is
                     // skipped.
                     if(fileName.equals("Recibo_Venda.html")) {
                         InputStream in = null;
                         OutputStream out = null;
                         try {
                             in = mgr.open(fileName);
                             // getExternalFilesDir returns an app-specific folder on external
                             // storage; it can be null when that storage is unavailable, which
                             // would throw here.
                             String path = getExternalFilesDir("LOGO").getAbsolutePath();
                             out = new FileOutputStream(path + "/" + fileName);
                             // Copies the whole asset; the target is opened fresh, so older
                             // content of the file is replaced rather than appended to.
                             copyStream(in, out);
                         } catch (IOException e) {
                             showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao tentar copiar o arquivo de manual de backup: " + e.getStackTrace(), "Ok!");
                         } finally {
                             // Runs before the streams below are closed, but the WebView only
                             // loads the file later through WebViewLoader's posted task, after
                             // this method has returned and the streams are closed.
                             showHtmlPrintDialog();
                             // Close failures are swallowed so the cleanup of the second stream
                             // still runs.
                             if (in != null)
                             {
                                 try {in.close();}
                                 catch (IOException e) {}
                             }
                             if (out != null)
                             {
                                 try {
                                     // Flushing before close pushes any bytes still held by the
                                     // stream to the file.
                                     out.flush();
                                     out.close();
                                 }
                                 catch (IOException e) {}
                             }
                         }
                     }
                 }
             }
         } catch (IOException e) {
             // Reached only when the asset listing itself fails; the preview dialog does not open
             // in that case.
             showMessageDialog("Ops, um erro :(","Ocorreu uma falha ao tentar obter a lista da pasta Assets:\n\n"+e.getStackTrace(),"Ok!");
         }
     }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the bytes actually read. A
     * 2500-byte template is written as 1024, 1024 and 452 bytes. Neither stream is closed here;
     * the caller owns both.
     */
    private void copyStream(InputStream in, OutputStream out) throws IOException {
         byte[] buffer = new byte[1024];
         int read;
         while ((read = in.read(buffer)) != -1) {
             out.write(buffer, 0, read);
         }
    }

    /**
     * Writes the bitmap as name.png into the app's RELATORIOS folder, replacing a file of the same
     * name, then opens the open/share dialog on it. Returns true on success and false after any
     * exception, in which case an error dialog lists every stack frame.
     */
    private Boolean saveBitmapAsPng(Bitmap bitmap, String name){
     Boolean Resposta = true;
     String Conteudo="";
        try
        {
            String savePath = getExternalFilesDir("RELATORIOS").getAbsolutePath();

            // Verifica se este caminho já existe
            File dir = new File(savePath);
            // mkdir creates only the last folder level; a one-time notice tells the user the
            // folder was just made.
            if(!dir.exists())
            {
                //Cria o diretorio
                dir.mkdir();
                Toast.makeText(getApplicationContext(),"Diretório criado pela 1ª vez!",Toast.LENGTH_LONG).show();
            }
            //Cria um arquivo dentro deste diretório
            File file = new File(savePath,name+".png");

            // Start the output stream to the file
            OutputStream out = new FileOutputStream(file);

            // Write the Bitmap to the file using the compressor:
            bitmap.compress(Bitmap.CompressFormat.PNG,100, out);

            // The flushed file is complete before its path is offered for opening or sharing.
            out.flush();

            // The open/share dialog gets the absolute path, which openFile and shareFile turn into
            // a FileProvider URI.
            showFileGeneratedDialog(file.getAbsolutePath());

        }
        catch (Exception e)
        {
            Resposta = false;
            // Joins every stack frame into one string, each prefixed with its index, so the whole
            // trace fits in the message dialog.
            for (int i=0;i<e.getStackTrace().length;i++){
                Conteudo += "Index "+i+" Stack Trace  Conteudo da Mensagem = "+e.getStackTrace()[i].toString();
            }
            showMessageDialog("Ops, um erro!","Ocorreu o seguinte erro ao tentar salvar a imagem:\n\n" +Conteudo,"Ok, vou verificar!");
        }
        return Resposta;
    }

    /**
     * Puts the saved row back at the top of the list, shifted by the saved pixel offset: saved row
     * 4 with offset -25 shows row 4 with its top 25 pixels hidden, as before the adapter was
     * replaced.
     */
    private void restoreScrollPosition(ListView listView)
    {
    listView.setSelectionFromTop(savedScrollPosition, savedScrollOffset);
    }

    /**
     * Asks a URLConnection opened on the file's file: URL for its content type. Any exception is
     * printed and null is returned, and that null then goes into the view or share intent as the
     * type.
     */
    private String getMimeType(File file)
    {

        String mimetype = null;
        try
        {
            URL urlfile = file.toURL();
            URLConnection connection = urlfile.openConnection();
            mimetype = connection.getContentType();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return mimetype;
    }

    /**
     * Offers open, share or cancel for a generated file. Each choice closes the dialog; open and
     * share hand the same path to openFile or shareFile before closing.
     */
    final void showFileGeneratedDialog(final String  File_Path)
    {
        final Dialog MyDialog = new Dialog(GerarReciboVenda.this);
        MyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        MyDialog.setContentView(R.layout.custom_arquivo_gerado);
        MyDialog.show();


        LinearLayout lay_Open = (LinearLayout) MyDialog.findViewById(R.id.lay_Open);
        LinearLayout lay_Comp = (LinearLayout) MyDialog.findViewById(R.id.lay_Comp);
        LinearLayout lay_Cancel = (LinearLayout) MyDialog.findViewById(R.id.lay_Cancel);

        lay_Open.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The file is handed to the viewer before the dialog closes, so the dismissal does
                // not cut off the launch.
                openFile(File_Path);
                MyDialog.dismiss();
            }
        });

        lay_Comp.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                shareFile(File_Path);
                MyDialog.dismiss();
            }
        });

        lay_Cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MyDialog.dismiss();
            }
        });
    }

    /**
     * Parses a dd-MM-yyyy date into a Calendar in the default time zone. On any parse failure it
     * shows a toast and returns the Calendar still holding the current date and time, so a bad due
     * date yields today's weekday in getParcelas_DiaSemana.
     */
    private Calendar StringDateToCalendar (String MyDate)
    {
        SimpleDateFormat sdf;
        Calendar _Data = Calendar.getInstance();
        sdf = new SimpleDateFormat("dd-MM-yyyy");

        try
        {
            _Data.setTime(sdf.parse(MyDate));
        }
        catch (Exception e)
        {
            Toast.makeText(getApplicationContext(),"Erro ao converter as datas",Toast.LENGTH_LONG).show();
        }
        return _Data;
    }

    /**
     * Notice dialog used for every error and warning in this class. It cannot be cancelled with
     * back or an outside tap; only its button closes it, and the button does nothing else.
     */
    final void showMessageDialog(String Title, String Mensagem, String Texto_ButtonOK)
    {
        final Dialog MyDialog = new Dialog(GerarReciboVenda.this);
        MyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        MyDialog.setContentView(R.layout.custom_msg_aviso);
        MyDialog.setCancelable(false);

        LinearLayout lay_Ok = (LinearLayout) MyDialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView    lbl_Title = (TextView) MyDialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView    lbl_Msg = (TextView) MyDialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView    lbl_MsgButton = (TextView) MyDialog.findViewById(R.id.campoMsgAviso_MsgButton);


        lbl_Title.setText(Title);
        lbl_Msg.setText(Mensagem);
        lbl_MsgButton.setText(Texto_ButtonOK);


        lay_Ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MyDialog.dismiss();
            }
        });

        MyDialog.show();
    }

    /**
     * Step three of the load chain, started by EmpresaListener. The worker thread only registers a
     * Firebase listener; CabecalhoListener closes this dialog when the data or an error arrives.
     */
    final void fetchSale( String ID_Linha )
    {
        // show() with cancelable set to true already displays the dialog; the setCancelable(false)
        // that follows makes it impossible to dismiss by hand, and the second show() has no
        // further effect on a visible dialog.
        final ProgressDialog progressDialog =
        ProgressDialog.show(GerarReciboVenda.this, "Aguarde...","Obtendo dados da venda...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler = new Handler();
        // Firebase delivers listener callbacks on the main thread, which is why CabecalhoListener
        // can update views directly even though registration happens on this worker thread.
        Runnable runnable = new CabecalhoFetcher( GerarReciboVenda.this, ID_Linha, progressDialog);
        new Thread(runnable).start();

    }

    /**
     * Same layout and behavior as showMessageDialog, except that its button also opens the company
     * registration screen. This activity is not finished, and the load chain stays stopped.
     */
    final  void showCompanyRequiredDialog(String Title, String Mensagem, String Texto_ButtonOK)
    {
        final Dialog MyDialog = new Dialog(GerarReciboVenda.this);
        MyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        MyDialog.setContentView(R.layout.custom_msg_aviso);
        MyDialog.setCancelable(false);

        LinearLayout lay_Ok = (LinearLayout) MyDialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView    lbl_Title = (TextView) MyDialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView    lbl_Msg = (TextView) MyDialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView    lbl_MsgButton = (TextView) MyDialog.findViewById(R.id.campoMsgAviso_MsgButton);

        lbl_Title.setText(Title);
        lbl_Msg.setText(Mensagem);
        lbl_MsgButton.setText(Texto_ButtonOK);

        lay_Ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MyDialog.dismiss();
                // Started from the application context; the company form is a separate screen and
                // this receipt does not reload when it returns.
                Intent Navega = new Intent(getApplicationContext(), CadastrarMinhaEmpresa.class);
                startActivity(Navega);
            }
        });

        MyDialog.show();
    }

    /**
     * First step of the load chain. The Handler is created here on the main thread, so every task
     * LogoLoader posts to it runs on the UI thread and may touch the logo view.
     */
    private void loadLogoImage()
    {
        final ProgressDialog progressDialog =
        ProgressDialog.show(GerarReciboVenda.this, "Aguarde...","Carregando imagem de Logo", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler = new Handler();
        Runnable runnable = new LogoLoader( GerarReciboVenda.this, handler, progressDialog);
        new Thread(runnable).start();
    }

    /**
     * Full-screen preview of the HTML receipt. It is cancelable, so back closes it. Print sends
     * the page to the system print dialog, and share writes it to RELATORIOS as a PDF named Recibo
     * Venda.
     */
    private void showHtmlPrintDialog()
    {
        final Dialog MyDialog = new Dialog(GerarReciboVenda.this,android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        MyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        MyDialog.setContentView(R.layout.custom_html_print);
        MyDialog.setCancelable(true);

        MyDialog.show();

        final WebView custWebView_Print = (WebView) MyDialog.findViewById(R.id.custWebView_Print);

        // Configura o webview para suportar arquivos em HTML
        custWebView_Print.getSettings().setAllowFileAccess(true);
        // Wide viewport plus overview mode fits the page width to the screen, and the zoom
        // controls let the user enlarge the result.
        custWebView_Print.getSettings().setBuiltInZoomControls(true);
        custWebView_Print.getSettings().setLoadWithOverviewMode(true);
        custWebView_Print.getSettings().setUseWideViewPort(true);

        LinearLayout lay_Comp = (LinearLayout) MyDialog.findViewById(R.id.layWebView_Compart);
        LinearLayout lay_Print = (LinearLayout) MyDialog.findViewById(R.id.layWebView_Print);

        lay_Print.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Prints whatever the WebView shows at the moment of the tap, so tapping before
                // the page finishes loading prints a partial receipt.
                printWebView(custWebView_Print);
            }
        });

        lay_Comp.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            // createPrintDocumentAdapter with a job name, used by printWebViewToPdf, exists only
            // from API 21, so older devices get a notice instead.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
              printWebViewToPdf(custWebView_Print,"Recibo Venda");
            }
                else
            {
                showMessageDialog("Indisponível...", "Sua versão do Android não suporta este tipo de impressão. Necessário API (21)", "Ok!");
            }
            }
        });

        // Chama a rotina de preenchimento do WebView
        fillReportWebView(custWebView_Print);
    }

    /**
     * Started by CabecalhoListener right before it starts the detail fetch, so both progress
     * dialogs can be up at once. The customer result never gates the rest of the chain.
     */
    final void fetchCustomer(String ID_Cliente)
    {
        final ProgressDialog progressDialog =
        ProgressDialog.show(GerarReciboVenda.this, "Aguarde...","Obtendo dados do cliente...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler = new Handler();
        Runnable runnable = new ClienteFetcher( GerarReciboVenda.this, ID_Cliente, progressDialog);
        new Thread(runnable).start();

    }

    /**
     * Export menu. It cannot be cancelled by back; the PDF and image choices leave it open so the
     * user can export again, and only its cancel button closes it, which also ends this activity.
     */
    final void showReceiptTypeDialog()
    {
        MyDialog = new Dialog(GerarReciboVenda.this);
        MyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        MyDialog.setContentView(R.layout.custom_tipo_recibo);
        MyDialog.setCancelable(false);

        MyDialog.show();

        //-------------------------------------------------------------------------------------------------------------------------
        LinearLayout lay_RecPDF = (LinearLayout) MyDialog.findViewById(R.id.lay_RecPDF);
        LinearLayout lay_RecIMG = (LinearLayout) MyDialog.findViewById(R.id.lay_RecIMG);
        LinearLayout lay_Comp = (LinearLayout) MyDialog.findViewById(R.id.lay_CompartPDFRec);
        LinearLayout lay_Print = (LinearLayout) MyDialog.findViewById(R.id.lay_PrintPDFRec);
        LinearLayout lay_Cancel = (LinearLayout) MyDialog.findViewById(R.id.lay_RecCancel);

        //-------------------------------------------------------------------------------------------------------------------------
        lay_RecPDF.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The base name is fixed, so each PDF export overwrites
                // RELATORIOS/Recibo_Venda.pdf.
                generatePdfReceipt("Recibo_Venda");
            }
        });
        //-------------------------------------------------------------------------------------------------------------------------
        lay_RecIMG.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Built here on the main thread from the views as currently laid out, then written
                // to RELATORIOS/Recibo_Venda.png.
                saveBitmapAsPng(buildReceiptBitmap(),"Recibo_Venda");

            }
        });
        //-------------------------------------------------------------------------------------------------------------------------
        lay_Cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MyDialog.dismiss();
                // Closes the receipt screen as well as the menu.
                finish();
            }

        });
        //-------------------------------------------------------------------------------------------------------------------------
        lay_Comp.setOnClickListener(new View.OnClickListener()
        {
            // The share option and the print option below both open the HTML preview; the choice
            // between printing and PDF is made with that preview's own buttons.
            @Override
            public void onClick(View v)
            {
                // Copia o modelo do recibo da pasta Assets e abre a tela de impressão
                copyReceiptTemplate();
            }
        });
        //-------------------------------------------------------------------------------------------------------------------------
        lay_Print.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                copyReceiptTemplate();
            }
        });


    }

    /**
     * Second step of the load chain, after the logo task. EmpresaListener continues to fetchSale
     * when the company exists and otherwise stops with the registration prompt.
     */
    final void fetchCompany()
    {
        final ProgressDialog progressDialog =
        ProgressDialog.show(GerarReciboVenda.this, "Aguarde...","Obtendo dados da empresa...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler = new Handler();
        Runnable runnable = new EmpresaFetcher( GerarReciboVenda.this, progressDialog);
        new Thread(runnable).start();

    }

    /**
     * Started by CabecalhoListener after the header callback, whether the header existed or not.
     */
    final void fetchSaleDetails( String ID_Linha )
    {
        final ProgressDialog progressDialog =
        ProgressDialog.show(GerarReciboVenda.this, "Aguarde...","Obtendo os detalhes da venda...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler = new Handler();
        Runnable runnable = new DetalheFetcher( GerarReciboVenda.this, ID_Linha, progressDialog);
        new Thread(runnable).start();

    }

    /**
     * Populates the preview WebView through WebViewLoader. This progress dialog stays up until the
     * page script calls Concluiu_Montagem on the bridge, so a template that never calls it leaves
     * the dialog open.
     */
    private void fillReportWebView(WebView MyWebView)
    {
        final ProgressDialog progressDialog =
        ProgressDialog.show(GerarReciboVenda.this, "Aguarde...","Gerando a lista dos produtos", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler = new Handler();
        // The worker thread only posts WebViewSetup back through this main-thread handler, because
        // WebView methods have to be called on the UI thread.
        Runnable runnable = new WebViewLoader(GerarReciboVenda.this, handler, MyWebView,progressDialog);
        new Thread(runnable).start();
    }

    /**
     * Last step of the load chain, started by ParcelasListener whether or not any installments
     * were found.
     */
    final void fetchPayments(String ID_Linha)
    {
        final ProgressDialog progressDialog =
        ProgressDialog.show(GerarReciboVenda.this, "Aguarde...","Procurando por pagamentos da venda...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler = new Handler();
        Runnable runnable = new PagamentosLoader( GerarReciboVenda.this, ID_Linha, progressDialog);
        new Thread(runnable).start();

    }

    /**
     * Started by DetalheListener only when the sale has detail rows.
     */
    final void fetchInstallments(String ID_Linha)
    {
        final ProgressDialog progressDialog =
        ProgressDialog.show(GerarReciboVenda.this, "Aguarde...","Procurando por parcelas da venda...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler = new Handler();
        Runnable runnable = new ParcelasLoader( GerarReciboVenda.this, ID_Linha, progressDialog);
        new Thread(runnable).start();

    }

    /**
     * PDF export. PdfReceiptWriter runs on its own thread; the Handler created here on the main
     * thread lets it capture the views there and show the result dialog afterwards.
     */
    private void generatePdfReceipt(String MyFile_Name_HTML)
    {
        final ProgressDialog progressDialog =
        ProgressDialog.show(GerarReciboVenda.this, "Aguarde...","Gerando seu arquivo em PDF", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler = new Handler();
        Runnable runnable = new PdfReceiptWriter( GerarReciboVenda.this, MyFile_Name_HTML, handler, progressDialog);
        new Thread(runnable).start();
    }

    /**
     * Shows a progress dialog and starts PlanoLoader on a worker thread with this activity and the
     * dialog.
     */
    final void fetchPlanInfo()
    {
        final ProgressDialog progressDialog =
                ProgressDialog.show(GerarReciboVenda.this, "Aguarde...","Obtendo informações do seu plano...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler = new Handler();
        Runnable runnable = new PlanoLoader( GerarReciboVenda.this, progressDialog);
        new Thread(runnable).start();

    }

    //██████████████████████████████████████████████████████████████████████████████████████████████████████████████████████████████████
    //█                                                                                                                            █
    //█                                                                                                                            █
    //█                                                                                                                            █
    //█                                                                                                                            █
    //█                                             <--- Rotinas  Base --->                                                        █
    //█                                                                                                                            █
    //█                                                                                                                            █
    //█                                                                                                                            █
    //█                                                                                                                            █
    //██████████████████████████████████████████████████████████████████████████████████████████████████████████████████████████████████
    /**
     * Converts the contents of a WebView to a PDF file in the RELATORIOS folder.
     * @param webView The WebView to turn into a PDF
     * @param MyFileName The name of the PDF file, without the extension
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void printWebViewToPdf(WebView webView, String MyFileName) {
        // The job name is the app name followed by " Document". The attributes ask for A4 paper, a
        // 600 by 600 resolution named pdf and no minimum margins.
        final String jobName = getString(R.string.app_name) + " Document";
        PrintAttributes attributes = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .build();


        // Both strings come from the same folder, so the target is DirPath/MyFileName.pdf; "Recibo
        // Venda" becomes RELATORIOS/Recibo Venda.pdf.
        String DirPath = getExternalFilesDir("RELATORIOS").getAbsolutePath(); //Nome do Diretório
        String filePath = getExternalFilesDir("RELATORIOS").getAbsolutePath()+"/"+MyFileName+".pdf"; // Arquivo

        File MyPath = new File(DirPath);

        File PdfFile = new File(filePath);
        // Any earlier file with the same name is deleted before printing starts.
        if(PdfFile.exists()){
            PdfFile.delete();
        }

        PdfPrinter printer=new PdfPrinter(attributes,this);
        // PdfPrinter receives the WebView's named print adapter together with the folder and the
        // file name as separate arguments.
        printer.print(webView.createPrintDocumentAdapter(jobName),MyPath ,MyFileName+".pdf");

    }

    /**
     * Fills each # in the pattern with the next character of data and copies every other pattern
     * character as is. CPF digits 12345678901 with ###.###.###-## give 123.456.789-01. Data
     * characters beyond the last # are dropped.
     */
    public static String applyMask(String data, String pattern) {
        char myMascara[] = pattern.toCharArray();
        String result = "";
        int indGet = 0;

        for (char caractere : myMascara) {
            if (caractere != '#') {
                result = result + caractere;
            } else {
                // When data runs out, the text built so far is returned: 1234 with the CPF pattern
                // gives 123.4, since the fifth # finds no character and charAt throws.
                try {
                    result = result + data.charAt(indGet);
                    indGet++;
                } catch (Exception e) {
                    return result;
                }
            }
        }

        return result;
    }

    /**
     * Splits the remaining amount of every installment into overdue and upcoming totals and adds
     * all of them to the header's remaining amount. Installments of 50.00 due yesterday, 20.00 due
     * today and 30.00 due next month give overdue 70.00, upcoming 30.00 and total 100.00.
     */
    private void updateInstallmentTotals(List<Parcelas> Parc)  throws ParseException
    {
        Double TotalPagar=0.0;
        Double TotalVencido = 0.0;
        Double TotalGeral = 0.0;

        for(int i=0;i<Parc.size();i++) {
            // isNotAfterToday is true for today's date as well, so an installment due today is
            // counted as overdue.
            if(isNotAfterToday(todayString(), Parc.get(i).getVencimento()))
            {
                // Rounding after every addition keeps each running total at two decimals instead
                // of accumulating binary fraction error.
                TotalVencido =roundMoney(TotalVencido + Parc.get(i).getRestante());

            }
            else
            {
                TotalPagar = roundMoney(TotalPagar + Parc.get(i).getRestante());
            }
            TotalGeral = roundMoney(TotalGeral + Parc.get(i).getRestante());
        }

        txtTotAVencer.setText(formatCurrency(TotalPagar));
        txtTotVencido.setText(formatCurrency(TotalVencido));
        txtTotGeral.setText(formatCurrency(TotalGeral));

        // Replaces the remaining amount shown by showSaleHeader: a header remainder of 15.00 plus
        // installments totalling 100.00 shows 115.00.
        TotalGeral = roundMoney(Reg_Cabecalho_Venda.getRestante() + TotalGeral);
        txtRestante.setText(formatCurrency(TotalGeral));

    }

    /**
     * Converts a dd-MM-yyyy date and hh:mm:ss time, read as UTC, to whole seconds since the epoch.
     * If the pair does not parse, parseDateTime returns null and getTime throws a
     * NullPointerException.
     */
    final long toEpochSeconds(String Data, String Hora)
    {
        long Resp=0;
        Date mydate = null;
        mydate = parseDateTime(Data,Hora);
        Resp = TimeUnit.MILLISECONDS.toSeconds(mydate.getTime());

        return Resp;
    }

    /**
     * Writes the footer on the current page, finishes it and starts and returns a new page of the
     * same size. The caller must switch to the returned page's canvas, because the old canvas
     * belongs to the finished page.
     */
    final PdfDocument.Page finishAndStartPage(Canvas MyCanvas, int PageNumber, int A4Width, int A4Height, int PaddingBottom, Paint MyPaint, PdfDocument  MyPdfDocument, PdfDocument.Page MyPage, PdfDocument.PageInfo MyPageInfo)
    {
    PdfDocument.Page Resposta;
        MyPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.myFontSize));
        // With a 2480 by 3508 page and padding 150, the footer starts at x = 1240 - 120 = 1120 and
        // its baseline sits at y = 3508 - 75 = 3433.
        MyCanvas.drawText("PÁGINA - " + PageNumber, (A4Width / 2) - 120, A4Height - (PaddingBottom / 2), MyPaint);
        MyPdfDocument.finishPage(MyPage);
        // The new page carries the PageNumber that was passed in; MyPageInfo is not read.
        Resposta = MyPdfDocument.startPage(new PdfDocument.PageInfo.Builder(A4Width, A4Height, PageNumber).create());

        return Resposta;
    }

    /**
     * Returns the weekday name of the Calendar's date in the default locale.
     */
    private String getWeekdayName(Calendar c)
    {
        DateFormatSymbols dfs = new DateFormatSymbols();
        int IdxDay = c.get(c.DAY_OF_WEEK);
        String square_name ;

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and getWeekdays has an empty entry
        // at index 0, so the field value indexes the array directly.
        square_name = dfs.getWeekdays()[IdxDay];

        return square_name;
    }

    /**
     * Whole days from the first dd-MM-yyyy date to the second: the same day gives 0, tomorrow 1
     * and yesterday -1. A date that fails to parse makes parseDate return null, which throws here.
     */
    private int daysBetween(String mDiaInicial, String mDiaFinal)
    {
        int result = 0;
        Date DiaInicial = parseDate(mDiaInicial);
        Date DiaFinal = parseDate(mDiaFinal);

        long diff2 = DiaFinal.getTime() - DiaInicial.getTime();

        // TimeUnit conversion truncates toward zero, so only complete 24-hour spans count.
        result = (int)TimeUnit.DAYS.convert(diff2, TimeUnit.MILLISECONDS);

        return result;
    }

    /**
     * Fills the sale header fields. The sale number shown is the header's Ordenacao value, and the
     * customer name is copied in upper case to the signature line, so the header must have a
     * non-null customer name.
     */
    final void showSaleHeader(Cabecalho_Venda pCab_Venda)
    {
        txtData.setText(pCab_Venda.getData());
        txtHora.setText(pCab_Venda.getHora());
        txtVendedor.setText(pCab_Venda.getVendedor());
        txtNumVenda.setText(String.valueOf(pCab_Venda.getOrdenacao()));
        txtTotal.setText(formatCurrency(pCab_Venda.getTotal()));
        txtRestante.setText(formatCurrency(pCab_Venda.getRestante()));
        txtStatus.setText(pCab_Venda.getStatus());
        txtAssCliente.setText(pCab_Venda.getCliente().toUpperCase());
    }

    /**
     * Fills the customer block. The street line joins rua and numero, so Rua A and 10 show as "Rua
     * A Nº: 10"; a null part shows as the text null.
     */
    final void showCustomer(Clientes Reg_Cliente)
    {
        txtCliente.setText(Reg_Cliente.getNome());
        txtEndCli.setText(Reg_Cliente.getRua()+" Nº: "+Reg_Cliente.getNumero());
        txtComplCli.setText(Reg_Cliente.getComplemento());
        txtBairroCli.setText(Reg_Cliente.getBairro());
        txtCidadeCli.setText(Reg_Cliente.getCidade());
        txtCepCli.setText(Reg_Cliente.getCep());
        txtUfCli.setText(Reg_Cliente.getUf());
    }

    /**
     * Fills the company block and picks which tax document row is visible; the company name is
     * copied in upper case to the signature line, so it must not be null.
     */
    final void showCompany(Empresa Reg_Empresa)
    {
    txtEmpresa.setText(Reg_Empresa.getEmpresa());
    txtEndereco.setText(Reg_Empresa.getEndereco());
    txtNumero.setText(String.valueOf(Reg_Empresa.getNumero()));
    txtBairro.setText(Reg_Empresa.getBairro());
    txtCidade.setText(Reg_Empresa.getCidade());
    txtUF.setText(Reg_Empresa.getEstado());
    // The phone shows as the area code in parentheses followed by a space and the number, for
    // example "(11) 5555-0000".
    txtTelefone.setText(String.valueOf("("+Reg_Empresa.getDdd()+") "+Reg_Empresa.getTelefone()));
    txtEmail.setText(Reg_Empresa.getEmail());
    txtFrase.setText(Reg_Empresa.getFrase());
    txtCnpj.setText(Reg_Empresa.getCnpj());
    txtIE.setText(Reg_Empresa.getInsc_est());

    // A non-empty CPF is masked as ###.###.###-## and shown in the CPF row, with the CNPJ row
    // hidden.
    if(Reg_Empresa.getCpf()!=null && Reg_Empresa.getCpf().equals("")==false){
        txtCpf.setText(applyMask(Reg_Empresa.getCpf(),"###.###.###-##"));
        cpfLayout.setVisibility(View.VISIBLE);
        cnpjLayout.setVisibility(View.GONE);
    }
    // Checked after the CPF, so when both documents are filled the masked CNPJ row wins:
    // 11222333000144 shows as 11.222.333/0001-44.
    if(Reg_Empresa.getCnpj()!=null && Reg_Empresa.getCnpj().equals("")==false){
        txtCnpj.setText(applyMask(Reg_Empresa.getCnpj(),"##.###.###/####-##"));
        cnpjLayout.setVisibility(View.VISIBLE);
        cpfLayout.setVisibility(View.GONE);
    }

    // With neither document filled, the CNPJ row stays visible, holding the raw empty or null
    // value.
    if((Reg_Empresa.getCnpj()==null || Reg_Empresa.getCnpj().equals("")==true) && (Reg_Empresa.getCpf()==null || Reg_Empresa.getCpf().equals("")==true)){
        cnpjLayout.setVisibility(View.VISIBLE);
        txtCnpj.setText(Reg_Empresa.getCnpj());
        cpfLayout.setVisibility(View.GONE);
    }
    txtAssEmpresa.setText(Reg_Empresa.getEmpresa().toUpperCase());

    }

    /**
     * Stacks snapshots of the receipt views into one image, top to bottom: title, customer,
     * seller, each non-empty section as title, rows and total, then sale header, phrase,
     * signatures and the optional ad. It reads live views, so it must run on the main thread;
     * PdfReceiptWriter posts it there.
     */
    final Bitmap buildReceiptBitmap()
    {
        Bitmap MyBitMap;
        List<Bitmap> BitmapArray = new ArrayList<Bitmap>();
        Paint MyPaint = new Paint();

        BitmapArray.add(layoutToBitmap(titleLayout));
        BitmapArray.add(scrollViewToBitmap(customerScroll));
        BitmapArray.add(scrollViewToBitmap(sellerScroll));

        // A section is included only when its list has entries, matching the sections that
        // showProductsSection and its siblings made visible.
        if(Reg_Produtos.size()>0) {
            BitmapArray.add(layoutToBitmap(productsTitleLayout));
            BitmapArray.add(listToBitmap(productsList));
            BitmapArray.add(layoutToBitmap(productsTotalLayout));
        }
        if(Reg_Servicos.size()>0) {
            BitmapArray.add(layoutToBitmap(servicesTitleLayout));
            BitmapArray.add(listToBitmap(servicesList));
            BitmapArray.add(layoutToBitmap(servicesTotalLayout));
        }
        if(Reg_Descontos.size()>0) {
            BitmapArray.add(layoutToBitmap(discountsTitleLayout));
            BitmapArray.add(listToBitmap(discountsList));
            BitmapArray.add(layoutToBitmap(discountsTotalLayout));
        }
        if(Reg_Parcelas.size()>0) {
            BitmapArray.add(layoutToBitmap(installmentsTitleLayout));
            BitmapArray.add(listToBitmap(installmentsList));
            BitmapArray.add(layoutToBitmap(installmentsTotalLayout));
        }
        if(Reg_Pagamentos.size()>0) {
            BitmapArray.add(layoutToBitmap(paymentsTitleLayout));
            BitmapArray.add(listToBitmap(paymentsList));
            BitmapArray.add(layoutToBitmap(paymentsTotalLayout));
        }

        BitmapArray.add(layoutToBitmap(saleHeaderLayout));
        BitmapArray.add(scrollViewToBitmap(phraseScroll));
        BitmapArray.add(scrollViewToBitmap(signaturesScroll));

        if(FlagPropaganda) {
            BitmapArray.add(scrollViewToBitmap(adScroll));
        }

        // The image height is the sum of all piece heights: pieces of 120, 300 and 250 pixels give
        // 670, drawn at y = 0, 120 and 420.
        int ComprimentoTotalFoto=0;
        for(int index=0;index<BitmapArray.size();index++)
        {
            ComprimentoTotalFoto+=BitmapArray.get(index).getHeight();
        }

        // The width comes from the first piece, the title layout. Wider pieces are cut at the
        // right edge, and narrower ones leave the rest white. RGB_565 has no alpha channel, so
        // the bitmap is filled white first and transparent areas show white.
        MyBitMap = Bitmap.createBitmap(BitmapArray.get(0).getWidth(),ComprimentoTotalFoto, Bitmap.Config.RGB_565);
        Canvas MyCamvas = new Canvas(MyBitMap);
        MyCamvas.drawColor(Color.WHITE);
        int running_height = 0;
        for(int i=0;i<BitmapArray.size();i++)
        {
            // Each piece is drawn at the left edge and directly below the previous one.
            MyCamvas.drawBitmap(BitmapArray.get(i),0f,running_height,MyPaint);
            running_height+=BitmapArray.get(i).getHeight();

        }
        return MyBitMap;
    }

    /**
     * Opens the system print dialog for the WebView with A4 preselected under the job name
     * Documento Impressão.
     */
    private void printWebView(WebView webView)
    {
        PrintManager printManager = (PrintManager)this.getSystemService(this.PRINT_SERVICE);
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();
        PrintAttributes.Builder sersBuilder = new PrintAttributes.Builder();
        sersBuilder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
        printManager.print("Documento Impressão",printAdapter, sersBuilder.build());
    }

    /**
     * Sets up Firebase and App Check, sends a logged-out user to Login, and otherwise reads the
     * sale key from the intent and starts the load chain.
     */
    private void initAndLoad()
    {
        FirebaseApp.initializeApp(this);
        // The Play Integrity App Check provider is installed before any database reference is
        // used, so the database requests that follow carry App Check tokens.
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        //Obtendo Firebase e verificando se o usuário está logado
        Firebase_BD = FirebaseDatabase.getInstance();
        Raiz_Firebase = Firebase_BD.getReference();
        Firebase_USER = FirebaseAuth.getInstance();
        Login_Usuario_Firebase = Firebase_USER.getCurrentUser();

        // Without a signed-in user, no fetch can build its per-user path, so the activity finishes
        // after opening Login.
        if(Login_Usuario_Firebase==null)
        {
            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
            Intent Navega = new Intent(getApplicationContext(), Login.class);
            startActivity(Navega);
            finish();
        }
        else
        {
            Bundle extras = getIntent().getExtras();
            // Without extras nothing is loaded, and the receipt keeps the empty layout from
            // onCreate.
            if(extras != null)
            {

                Cab_Venda = extras.getString("UID_Cab_Venda");
                // Closes a receipt-type dialog left open from earlier before reloading.
                if(MyDialog!=null){MyDialog.dismiss();}

                // Both branches start the load chain with loadLogoImage, whatever the permission
                // check returns.
                if (ContextCompat.checkSelfPermission(getApplicationContext(),Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Permissão não concedida
                    loadLogoImage();


                }
                else
                {
                    loadLogoImage();
                }
            }
        }
    }

    /**
     * Keeps only rows whose type is exactly DESCONTO, sums their totals and stores the result in
     * Reg_Descontos. Rows DESCONTO 5.00, PRODUTO 10.00 and DESCONTO 2.50 give two items totalling
     * 7.50.
     */
    final List<Detalhe_Venda> filterDiscounts(final List<Detalhe_Venda> ListaDescontos)
    {
        final List<Detalhe_Venda> Resultado  = new ArrayList<>();
        Double Total = 0.0;


        //-------------------->Loop para pegar apenas os itens de Descontos
        for(int i=0;i<ListaDescontos.size();i++)
        {
            // The match is exact and case sensitive, and every row must have a non-null item type.
            if(ListaDescontos.get(i).getTipo_item().equals("DESCONTO"))
            {
                Resultado.add(ListaDescontos.get(i));
                Total = roundMoney(Total + ListaDescontos.get(i).getValor_total());
            }
        }

        // The returned list is this same object, so the in-place sort in setDiscountItems also
        // orders Reg_Descontos and the data the bridge later reads.
        Reg_Descontos = Resultado;

        final Double finalTotal = Total;
        // The Handler uses the calling thread's looper, the main thread when called from
        // DetalheListener, so the count and total labels change after the current callback
        // finishes.
        Handler myHandler = new Handler();
        myHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                txtTotQtdDesc.setText(Resultado.size()+" Item(ns)");
                txtTotDesc.setText(formatCurrency(finalTotal));
            }
        });

        return Resultado;
    }

    /**
     * Same filtering as filterDiscounts for rows typed PRODUTO, stored in Reg_Produtos, with the
     * count and total labels of the product section.
     */
    final List<Detalhe_Venda> filterProducts(final List<Detalhe_Venda> ListaProdutos)
    {
        final List<Detalhe_Venda> Resultado  = new ArrayList<>();
        Double Total = 0.0;

        //-------------------->Loop para pegar apenas os itens de Produtos
        for(int i=0;i<ListaProdutos.size();i++)
        {
            if(ListaProdutos.get(i).getTipo_item().equals("PRODUTO"))
            {
                Resultado.add(ListaProdutos.get(i));
                Total = roundMoney(Total + ListaProdutos.get(i).getValor_total());
            }
        }

        Reg_Produtos = Resultado;

        final Double finalTotal = Total;
        Handler myHandler = new Handler();
        myHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                txtTotQtdProd.setText(Resultado.size()+" Item(ns)");
                txtTotProd.setText(formatCurrency(finalTotal));
            }
        });

        return Resultado;
    }

    /**
     * Same filtering as filterDiscounts for rows typed SERVICO, stored in Reg_Servicos, with the
     * count and total labels of the service section.
     */
    final List<Detalhe_Venda> filterServices(final List<Detalhe_Venda> ListaServicos)
    {
        final List<Detalhe_Venda> Resultado  = new ArrayList<>();
        Double Total = 0.0;

        //-------------------->Loop para pegar apenas os itens de Servicos
        for(int i=0;i<ListaServicos.size();i++)
        {
            if(ListaServicos.get(i).getTipo_item().equals("SERVICO"))
            {
                Resultado.add(ListaServicos.get(i));
                Total = roundMoney(Total + ListaServicos.get(i).getValor_total());
            }
        }

        Reg_Servicos = Resultado;


        final Double finalTotal = Total;
        Handler myHandler = new Handler();
        myHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                txtTotQtdServ.setText(Resultado.size()+" Item(ns)");
                txtTotServ.setText(formatCurrency(finalTotal));

            }
        });

        return Resultado;
    }

    /**
     * Shows and fills the discount section for a non-empty list and hides it for an empty one, so
     * an empty section never takes space on screen.
     */
    final void  showDiscountsSection(final List<Detalhe_Venda> ListaDescontos)
    {
        // Exibe a seção de descontos apenas se houver algum
        if( ListaDescontos.size() > 0 )
        {
            discountsSection.setVisibility(View.VISIBLE);
            setDiscountItems( ListaDescontos );
        }
        else
        {
            discountsSection.setVisibility(View.GONE);
        }
    }

    /**
     * Shows and fills the payment section for a non-empty list and hides it otherwise.
     */
    final void showPaymentsSection(List<Pagamentos> ListaPagamentos)
    {
        // Exibe a seção de pagamentos apenas se houver algum
        if( ListaPagamentos.size() > 0 )
        {
            paymentsSection.setVisibility(View.VISIBLE);
            setPaymentItems( ListaPagamentos );
        }
        else
        {
            paymentsSection.setVisibility(View.GONE);
        }
    }

    /**
     * For a non-empty list, shows the section, fills and sorts the rows, then computes the totals;
     * an empty list hides the section.
     */
    final void  showInstallmentsSection(List<Parcelas> Parc)
    {
        // Exibe a seção de parcelas apenas se houver alguma
        if(Parc.size() > 0)
        {
            installmentsSection.setVisibility(View.VISIBLE);
            setInstallmentItems(Parc);

            try
            {
                // A due date that fails to parse ends the total calculation with a notice, while
                // the rows already filled stay visible.
                updateInstallmentTotals(Parc);
            }
            catch (ParseException e)
            {
                showMessageDialog("Ops, um erro :(","Ocorreu um erro ao calcular o total das parcelas."  , "Ok, vou verificar!" );
            }

        }
        else
        {
            installmentsSection.setVisibility(View.GONE);
        }

    }

    /**
     * Shows and fills the product section for a non-empty list and hides it otherwise.
     */
    final void showProductsSection(final List<Detalhe_Venda> Produtos)
    {
        // Exibe o bloco de produtos, apenas se houver algum
        if( Produtos.size() > 0 )
        {
            productsSection.setVisibility(View.VISIBLE);
            setProductItems ( Produtos );
        }
        else
        {
            productsSection.setVisibility(View.GONE);
        }
    }

    /**
     * Shows and fills the service section for a non-empty list and hides it otherwise.
     */
    final void showServicesSection(List<Detalhe_Venda> Servicos)
    {
        // Exibe o bloco de servicos, apenas se houver algum

        if( Servicos.size() > 0 )
        {
            servicesSection.setVisibility(View.VISIBLE);
            setServiceItems( Servicos );
        }
        else
        {
            servicesSection.setVisibility(View.GONE);
        }

    }

    /**
     * Records the first visible row and how far that row's top sits from the list's top, so
     * setAdapter, which resets scrolling, can be undone by restoreScrollPosition.
     */
    private void saveScrollPosition(ListView listView)
    {
        this.savedScrollPosition = listView.getFirstVisiblePosition();

        View v = listView.getChildAt(0);
        // An empty list has no child views, so the offset falls back to 0; for a partly scrolled
        // row, getTop is zero or negative.
        this.savedScrollOffset = (v == null) ? 0 : v.getTop();
    }

    /**
     * Enables the view's drawing cache and returns the cached bitmap, which the view owns. It can
     * be null for a view with zero size, so only laid-out, visible layouts should be passed.
     */
    private Bitmap layoutToBitmap(LinearLayout MyLinearLayout){
        MyLinearLayout.setDrawingCacheEnabled(true);
        return MyLinearLayout.getDrawingCache();
    }

    /**
     * Renders every adapter row, not only the rows on screen, into one white bitmap as wide as the
     * list. Rows of 60, 80 and 60 pixels give a 200-pixel image with rows at y = 0, 60 and 140.
     */
    private Bitmap listToBitmap(android.widget.ListView MyListView){
        android.widget.ListAdapter adapter = MyListView.getAdapter();

        int itemsCount = adapter.getCount();
        int totalHeight = 0;
        List<Bitmap> BitmapArray = new ArrayList<Bitmap>();

        for(int itemPos = 0; itemPos < itemsCount; itemPos++)
        {
            // A new row view is built for each position, with no view to reuse, so each row keeps
            // its own drawing cache until it is drawn below.
            View listItem = adapter.getView(itemPos, null, MyListView);
            // Exact list width and unspecified height let each row take its natural height, as it
            // would inside the list.
            listItem.measure(View.MeasureSpec.makeMeasureSpec(MyListView.getWidth(),View.MeasureSpec.EXACTLY),View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
            // A row view must be laid out before its drawing cache can be built.
            listItem.layout(0, 0, listItem.getMeasuredWidth(), listItem.getMeasuredHeight());
            listItem.setDrawingCacheEnabled(true);
            listItem.buildDrawingCache();
            BitmapArray.add(listItem.getDrawingCache());
            totalHeight += listItem.getMeasuredHeight();
        }

        // RGB_565 has no alpha channel, so the canvas is filled white before rows are drawn.
        Bitmap bigBitmap = Bitmap.createBitmap(MyListView.getMeasuredWidth(), totalHeight, Bitmap.Config.RGB_565);
        Canvas bigCanvas = new Canvas(bigBitmap);
        bigCanvas.drawColor(Color.WHITE);

        Paint paint = new Paint();
        int iHeight = 0;

        for (int i = 0; i < BitmapArray.size(); i++) {
            Bitmap bmp = BitmapArray.get(i);
            bigCanvas.drawBitmap(bmp, 0, iHeight, paint);
            iHeight += bmp.getHeight();
            // Each row bitmap is recycled right after it is drawn, since nothing else uses it.
            bmp.recycle();
        }

        return bigBitmap;
    }

    /**
     * Uses the scroll view's first child for the size, so content beyond the visible viewport is
     * included; the scroll view must have a laid-out child.
     */
    private Bitmap scrollViewToBitmap(ScrollView MyScrollView){
        int width = MyScrollView.getChildAt(0).getWidth();
        int height = MyScrollView.getChildAt(0).getHeight();
        // viewToBitmap takes the height before the width.
        return viewToBitmap(MyScrollView, height, width);
    }

    /**
     * Stretches the bitmap to exactly the wanted size through a scale matrix, then recycles the
     * input, so callers must use only the returned bitmap. Scaling 1080 by 5000 to 2180 by 10092
     * applies a factor of about 2.02 on both axes.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix aMatrix = new Matrix();
        aMatrix.postScale((float)wantedWidth/width, (float)wantedHeight/height);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, width, height, aMatrix, false);
        bitmap.recycle();

        return result;
    }


    /**
     * Draws the view's background, or white when it has none, then the view itself onto an RGB_565
     * bitmap of the given size.
     */
    public Bitmap viewToBitmap(View view, int height, int width) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        Drawable background = view.getBackground();
        if (background != null) {
            background.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Today's date as dd-MM-yyyy in the device's default time zone, the same format used for due
     * dates.
     */
    public String todayString()
    {
        Date NowDate = new Date(System.currentTimeMillis());
        return new SimpleDateFormat("dd-MM-yyyy").format(NowDate);
    }

    /**
     * Parses a dd-MM-yyyy date at midnight in the default time zone and returns null when parsing
     * fails.
     */
    public Date parseDate(String MyDate)
    {
        SimpleDateFormat mySimpleDateFormat  = new SimpleDateFormat("dd-MM-yyyy");
        Date ResultadoDate = null;

        try
        {
            ResultadoDate = mySimpleDateFormat.parse(MyDate);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        return ResultadoDate;

    }

    /**
     * Joins the date and time with a space and parses them as UTC, so the same strings give the
     * same instant on every device. Returns null when parsing fails.
     */
    public Date parseDateTime(String MyDate, String MyHour)
    {
        SimpleDateFormat mySimpleDateFormat  = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss");
        mySimpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date ResultadoDate = null;
        String StringDate = MyDate+" "+MyHour;

        try
        {
            ResultadoDate = mySimpleDateFormat.parse(StringDate);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        return ResultadoDate;
    }

    /**
     * Returns true when the due date in MyDate2 is on or before the date from todayString(). Both
     * sides are parsed from dd-MM-yyyy without a time, so they compare at midnight; a MyDate2 that
     * does not parse throws ParseException.
     */
    public boolean isNotAfterToday(String MyDate1, String MyDate2) throws ParseException
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();

        calendar1.setTime(dateFormat.parse(todayString()));
        calendar2.setTime(dateFormat.parse(MyDate2));


        return !calendar2.after(calendar1);
    }

       /**
        * Opens the file in an external viewer through a FileProvider content URI. The authority is
        * the package name plus .provider, which must match the provider declared for this app.
        */
       public void openFile(String MyPath)
    {
        File aFile = new File(MyPath);

        //--------->Verificar qual tipo de arquivo é
        String mimetype = getMimeType (aFile); //description of the file type

        Intent openFile = new Intent(Intent.ACTION_VIEW);
        // The activity is started from the application context, which requires NEW_TASK.
        openFile.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
        openFile.setDataAndType(FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", aFile),mimetype);
        // Grants the viewer read access to the content URI.
        openFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        getApplicationContext().startActivity(openFile);
    }

    /**
     * Rounds half up to two decimals, working on the exact binary value of the double: 1.125 gives
     * 1.13, but 2.675 is stored as slightly less than that and gives 2.67.
     */
    public Double roundMoney(double unrounded)
    {
        BigDecimal dec = new BigDecimal(unrounded);
        BigDecimal rounded = dec.setScale(2, BigDecimal.ROUND_HALF_UP);
        return rounded.doubleValue();
    }

    /**
     * Sends the file through the system chooser as a FileProvider content URI, with the type from
     * getMimeType.
     */
    public void shareFile(String MyPath)
    {
        Log.i("AVISOS","Compartilhar o arquivo: "+MyPath);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        File aFile = new File(MyPath);
        shareIntent.setType(getMimeType (aFile));
        shareIntent.putExtra(Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() +".provider", aFile));
        startActivity(Intent.createChooser(shareIntent, "Compartilhar"));
    }

    /**
     * Formats with the currency of the device's default locale, so the symbol and separators
     * follow that locale.
     */
    public String formatCurrency(Double Valor)
    {
        return NumberFormat.getCurrencyInstance().format(Valor);
    }

    /**
     * Sorts the discounts in place by the natural order of their description, fills the list and
     * keeps the scroll position across the adapter swap.
     */
    public void setDiscountItems(List<Detalhe_Venda> Desconto)
    {
        Collections.sort(Desconto, new Comparator<Detalhe_Venda>() {

            public int compare(Detalhe_Venda o1, Detalhe_Venda o2) {
                return o1.getProduto().compareTo(o2.getProduto());

            }
        });

        // Obtém a posição atual da visualização para salvá-la
        saveScrollPosition( discountsList );

        // Inicializa o Adapter da Listview passando os descontos
        DescontoVendaAdapter adapter = new DescontoVendaAdapter(this,Desconto);
        discountsList.setAdapter(adapter);

        discountsList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(android.widget.AdapterView parent, View view, int position, long id)
            {
                Detalhe_Venda Reg_Item = new Detalhe_Venda();
                Reg_Item = (Detalhe_Venda)parent.getItemAtPosition(position);
            }
        });

        // Restaura a posição para a mesma atual
        restoreScrollPosition( discountsList );
    }

    public void setPaymentItems(List<Pagamentos> Pagtos)
    {
        // Sorts payments oldest first by their date and time as epoch seconds; a payment whose
        // date or time does not parse throws in toEpochSeconds.
        Collections.sort(Pagtos, new Comparator<Pagamentos>()
        {
            public int compare(Pagamentos p1, Pagamentos p2)
            {
                Long DataHora1 =  toEpochSeconds(p1.getData(),p1.getHora());
                Long DataHora2 =  toEpochSeconds( p2.getData(),p2.getHora() );

                return DataHora1.compareTo(DataHora2);
            }
        });

        // Salva a posição atual
        saveScrollPosition(paymentsList);

        // Inicializa o Adapter da Listview passando os pagamentos
        PagamentoReciboAdapter adapter = new PagamentoReciboAdapter(this,Pagtos);
        paymentsList.setAdapter(adapter);

        paymentsList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(android.widget.AdapterView parent, View view, int position, long id)
            {
                Pagamentos Reg_Pagto = new Pagamentos();
                Reg_Pagto = (Pagamentos)parent.getItemAtPosition(position);
            }
        });

        // Restaura a posição para a mesma atual
        restoreScrollPosition(paymentsList);
    }

    public void setInstallmentItems(List<Parcelas> ParcArray)
    {
        // Sorts by installment number and overrides the due-date order applied by
        // ParcelasListener. The sort is stable, so installments sharing a number keep their
        // due-date order.
        Collections.sort(ParcArray, new Comparator<Parcelas>()
        {
            public int compare(Parcelas p1, Parcelas p2) {
                // Subtracting the numbers gives a negative result when p1 comes first: installment
                // 1 against 3 gives -2.
                return p1.getNum_parcela() - p2.getNum_parcela();
            }
        });

        // Grava a posição atual para depois restaurá-la
        saveScrollPosition(installmentsList);

        // Inicializa o Adapter da Listview passando as parcelas
        ReceiptInstallmentAdapter adapter = new ReceiptInstallmentAdapter(this,ParcArray);
        installmentsList.setAdapter(adapter);

        installmentsList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(android.widget.AdapterView parent, View view, int position, long id)
            {
                Parcelas Reg_Parc = new Parcelas();
                Reg_Parc = (Parcelas)parent.getItemAtPosition(position);

            }
        });

        // Restaura a posição para a mesma atual
        restoreScrollPosition(installmentsList);
    }

    /**
     * Binds all views, hides the five sections until data arrives and then starts initAndLoad,
     * which begins the load chain.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        getSupportActionBar().hide();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gerar_recibo_venda);

        //------------------------------------- Layouts -----------------------------------------------------------------------------------
        titleLayout = (LinearLayout) findViewById(R.id.layoutGerRec_Titulo);
        saleHeaderLayout = (LinearLayout) findViewById(R.id.layoutGerRec_Cab_Venda);
        productsSection = (LinearLayout) findViewById(R.id.layoutGerRec_Produtos);
        // Each section stays GONE until its list proves non-empty.
        productsSection.setVisibility(View.GONE);
        servicesSection = (LinearLayout) findViewById(R.id.layoutGerRec_Servicos);
        servicesSection.setVisibility(View.GONE);
        discountsSection = (LinearLayout) findViewById(R.id.layoutGerRec_Desc);
        discountsSection.setVisibility(View.GONE);
        installmentsSection = (LinearLayout) findViewById(R.id.layoutGerRec_Parc);
        installmentsSection.setVisibility(View.GONE);
        paymentsSection = (LinearLayout) findViewById(R.id.layoutGerRec_Pgtos);
        paymentsSection.setVisibility(View.GONE);

        productsTitleLayout = (LinearLayout) findViewById(R.id.layoutGerRec_TitProdutos);
        productsTotalLayout = (LinearLayout) findViewById(R.id.layoutGerRec_TotalProdutos);
        servicesTitleLayout = (LinearLayout) findViewById(R.id.layoutGerRec_TitServicos);
        servicesTotalLayout = (LinearLayout) findViewById(R.id.layoutGerRec_TotalServ);
        discountsTitleLayout = (LinearLayout) findViewById(R.id.layoutGerRec_TitDescontos);
        discountsTotalLayout = (LinearLayout) findViewById(R.id.layoutGerRec_TotalDesc);
        installmentsTitleLayout = (LinearLayout) findViewById(R.id.layoutGerRec_TitParcelas);
        installmentsTotalLayout = (LinearLayout) findViewById(R.id.layoutGerRec_TotalParc);
        paymentsTitleLayout = (LinearLayout) findViewById(R.id.layoutGerRec_TitPgtos);
        paymentsTotalLayout = (LinearLayout) findViewById(R.id.layoutGerRec_TotalPgtos);

        cpfLayout = (LinearLayout) findViewById(R.id.layoutGerRec_CPF);
        cnpjLayout = (LinearLayout) findViewById(R.id.layoutGerRec_CNPJ);
        ieLayout = (LinearLayout) findViewById(R.id.layoutGerRec_IE);


        //------------------------------------- Imagens -----------------------------------------------------------------------------------
        logoImage = (ImageView) findViewById(R.id.imgoGerRec_LogoMarca);

        //------------------------------------- ListViews -----------------------------------------------------------------------------------
        productsList = (ListView) findViewById(R.id.listGerRec_ListProd);
        servicesList = (ListView) findViewById(R.id.listGerRec_ListServ);
        discountsList = (ListView) findViewById(R.id.listGerRec_ListDesc);
        installmentsList = (ListView) findViewById(R.id.listGerRec_ListParc);
        paymentsList = (ListView) findViewById(R.id.listGerRec_ListPagtos);


        //------------------------------------- ScrollViews ---------------------------------------------------------------------------------
        phraseScroll = (ScrollView) findViewById(R.id.scrollGerRec_Frase);
        signaturesScroll = (ScrollView) findViewById(R.id.scrollGerRec_Assinaturas);
        adScroll = (ScrollView) findViewById(R.id.scrollGerRec_Propaganda);
        customerScroll = (ScrollView) findViewById(R.id.scrollGerRec_DadosCliente);
        sellerScroll = (ScrollView) findViewById(R.id.scrollGerRec_Vendedor);

        //------------------------------------- VIEWS dos Textos ---------------------------------------------------------------------------------
        txtData = (TextView) findViewById(R.id.campoGerRec_Data);
        txtHora = (TextView) findViewById(R.id.campoGerRec_Hora);
        txtEmpresa = (TextView) findViewById(R.id.campoGerRec_Emp);
        txtEndereco = (TextView) findViewById(R.id.campoGerRec_End);
        txtNumero = (TextView) findViewById(R.id.campoGerRec_Num);
        txtBairro = (TextView) findViewById(R.id.campoGerRec_Bairr);
        txtCidade = (TextView) findViewById(R.id.campoGerRec_Cid);
        txtUF = (TextView) findViewById(R.id.campoGerRec_UF);
        txtTelefone = (TextView) findViewById(R.id.campoGerRec_Tel);
        txtEmail = (TextView) findViewById(R.id.campoGerRec_Email);
        txtVendedor = (TextView) findViewById(R.id.campoGerRec_Vendedor);
        txtNumVenda = (TextView) findViewById(R.id.campoGerRec_NumVend);
        txtTotal = (TextView) findViewById(R.id.campoGerRec_Total);
        txtRestante = (TextView) findViewById(R.id.campoGerRec_Rest);
        txtStatus = (TextView) findViewById(R.id.campoGerRec_Status);
        txtTotProd = (TextView) findViewById(R.id.campoGerRec_TotProd);
        txtTotQtdProd = (TextView) findViewById(R.id.campoGerRec_TotQTDProd);
        txtTotServ = (TextView) findViewById(R.id.campoGerRec_TotServ);
        txtTotQtdServ = (TextView) findViewById(R.id.campoGerRec_TotQTDServ);
        txtTotDesc = (TextView) findViewById(R.id.campoGerRec_TotDesc);
        txtTotQtdDesc = (TextView) findViewById(R.id.campoGerRec_TotQTDDesc);
        txtTotAVencer = (TextView) findViewById(R.id.campoGerRec_TotAVencer);
        txtTotVencido = (TextView) findViewById(R.id.campoGerRec_TotVencido);
        txtTotGeral = (TextView) findViewById(R.id.campoGerRec_TotGeral);
        txtTotPgto = (TextView) findViewById(R.id.campoGerRec_TotPgto);
        txtFrase = (TextView) findViewById(R.id.campoGerRec_Frase);
        txtAssCliente = (TextView) findViewById(R.id.campoGerRec_AssCliente);
        txtAssEmpresa = (TextView) findViewById(R.id.campoGerRec_AssEmpresa);
        txtCliente = (TextView) findViewById(R.id.campoGerRec_Cliente);
        txtEndCli = (TextView) findViewById(R.id.campoGerRec_EndCli);
        txtComplCli = (TextView) findViewById(R.id.campoGerRec_ComplCli);
        txtBairroCli = (TextView) findViewById(R.id.campoGerRec_BairroCli);
        txtCidadeCli = (TextView) findViewById(R.id.campoGerRec_CidadeCli);
        txtCepCli = (TextView) findViewById(R.id.campoGerRec_CEPCli);
        txtUfCli = (TextView) findViewById(R.id.campoGerRec_UFCli);
        txtCnpj = (TextView) findViewById(R.id.campoGerRec_CNPJ);
        txtCpf = (TextView) findViewById(R.id.campoGerRec_CPF);
        txtIE = (TextView) findViewById(R.id.campoGerRec_IE);

        // Must come after every view is bound, since the load chain writes into these views.
        initAndLoad();
    }

    /**
     * Sorts products in place by name, fills the product list and keeps the scroll position across
     * the adapter swap.
     */
    public void setProductItems(final List<Detalhe_Venda> ListaProdutos)
    {
        Collections.sort(ListaProdutos,new  Comparator<Detalhe_Venda>(){
            public int compare(Detalhe_Venda p1, Detalhe_Venda p2){return p1.getProduto().compareTo(p2.getProduto());}
        });

        // Grava a posição atual para depois restaurá-la
        saveScrollPosition( productsList );

        SaleProductAdapter adapter = new SaleProductAdapter(this,ListaProdutos);
        productsList.setAdapter(adapter);

        productsList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(android.widget.AdapterView parent, View view, int position, long id)
            {
                Detalhe_Venda Reg_Prod = new Detalhe_Venda();
                Reg_Prod = (Detalhe_Venda)parent.getItemAtPosition(position);
            }
        });

        // Restaura a posição para a mesma atual
        restoreScrollPosition(productsList);
    }

    /**
     * Sorts services in place by name, fills the service list and keeps the scroll position across
     * the adapter swap.
     */
    public void setServiceItems(final List<Detalhe_Venda> ListaServicos)
    {
     Collections.sort(ListaServicos,new  Comparator<Detalhe_Venda>(){
        public int compare(Detalhe_Venda p1, Detalhe_Venda p2){return p1.getProduto().compareTo(p2.getProduto());}
     });

     // Grava a posição atual para depois restaurá-la
     saveScrollPosition( servicesList );

     SaleServiceAdapter adapter = new SaleServiceAdapter(this,ListaServicos);
     servicesList.setAdapter(adapter);

     servicesList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener()
       {
        @Override
        public void onItemClick(android.widget.AdapterView parent, View view, int position, long id)
        {
            Detalhe_Venda Reg_Serv = new Detalhe_Venda();
            Reg_Serv = (Detalhe_Venda)parent.getItemAtPosition(position);
        }
       });

        // Restaura a posição para a mesma atual
        restoreScrollPosition( servicesList );
    }


    /**
     * Exposes the receipt data to the HTML template under the name Android. It is an inner class
     * so its getters can use the activity's rounding, currency and date helpers. It holds the
     * objects that were in the Reg_ fields at setup, so later reassignments of those fields are
     * not seen, while in-place sorts are.
     */
    class ReceiptJsBridge
    {
        WebView webView;
        Handler handler;
        ProgressDialog progressDialog;
        Empresa company;
        Clientes customer;
        Cabecalho_Venda saleHeader;
        List<Detalhe_Venda> products;
        List<Detalhe_Venda> services;
        List<Detalhe_Venda> discounts;
        List<Parcelas> installments;
        List<Pagamentos> payments;

        /**
         * Stores the WebView, handler and progress dialog only for Concluiu_Montagem; every other
         * member reads the data references.
         */
        public ReceiptJsBridge(Empresa pCompany, Clientes pCustomer, Cabecalho_Venda pSaleHeader, List<Detalhe_Venda> pProducts, List<Detalhe_Venda> pServices, List<Detalhe_Venda> pDiscounts, List<Parcelas> pInstallments, List<Pagamentos> pPayments, WebView webView, Handler handler, ProgressDialog progressDialog)
        {
            this.webView = webView;
            this.handler = handler;
            this.progressDialog = progressDialog;

            company = pCompany;
            customer = pCustomer;
            saleHeader = pSaleHeader;
            products = pProducts;
            services = pServices;
            discounts = pDiscounts;
            installments = pInstallments;
            payments = pPayments;
        }

        /**
         * Called by the page script once it has built the receipt. JavaScript interface methods
         * run on a WebView background thread, so the dismissal is posted to the handler's main
         * thread.
         */
        @JavascriptInterface
        public void Concluiu_Montagem()
        {
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                progressDialog.dismiss();
                }
            });
        }

        @JavascriptInterface
        public  String getBairro()
        {
         return company.getBairro();
        }

        @JavascriptInterface
        public  String getCNPJEmpresa()
        {
            return company.getCnpj();
        }

        @JavascriptInterface
        public  String getCPFEmpresa()
        {
            return company.getCpf();
        }

        @JavascriptInterface
        public  String getCabVenda_Data()
        {
            return saleHeader.getData();
        }

        @JavascriptInterface
        public  String getCabVenda_Hora()
        {
            return saleHeader.getHora();
        }

        /**
         * Rounds to two decimals and returns Double.toString without currency formatting: 12.5
         * returns 12.5 and 1234.567 returns 1234.57.
         */
        @JavascriptInterface
        public  String getCabVenda_Lucro()
        {
            return roundMoney(saleHeader.getLucro()).toString();
        }

        /**
         * Newlines become BR tags so the note keeps its line breaks in HTML; a missing note
         * returns an empty string.
         */
        @JavascriptInterface
        public  String getCabVenda_Obs()
        {
            if(saleHeader.getObs() != null){
                String Result ="";
                Result = saleHeader.getObs().replace("\n","<BR>");
                return Result;
            }
            else{
                return "";
            }
        }

        /**
         * Returns the sale's Ordenacao value, the same number showSaleHeader displays as the sale
         * number.
         */
        @JavascriptInterface
        public  int getCabVenda_Ordenacao()
        {
            return saleHeader.getOrdenacao();
        }

        @JavascriptInterface
        public  String getCabVenda_Restante()
        {
            return roundMoney(saleHeader.getRestante()).toString();
        }

        @JavascriptInterface
        public  String getCabVenda_Status()
        {
            return saleHeader.getStatus();
        }

        @JavascriptInterface
        public  String getCabVenda_Total()
        {
            return roundMoney(saleHeader.getTotal()).toString();
        }

        @JavascriptInterface
        public  String getCabVenda_Vendedor()
        {
            return saleHeader.getVendedor();
        }

        @JavascriptInterface
        public  String getCidade()
        {
            return company.getCidade();
        }

        @JavascriptInterface
        public  String getCli_Bairro()
        {
            return customer.getBairro();
        }

        @JavascriptInterface
        public  String getCli_CEP()
        {
            return customer.getCep();
        }

        @JavascriptInterface
        public  String getCli_Cel()
        {
            return customer.getCelular();
        }

        @JavascriptInterface
        public  String getCli_Cidade()
        {
            return customer.getCidade();
        }

        @JavascriptInterface
        public  String getCli_Complemento()
        {
            return customer.getComplemento();
        }

        @JavascriptInterface
        public  String getCli_Email()
        {
            return customer.getEmail();
        }

        @JavascriptInterface
        public  String getCli_Endereco()
        {
            return customer.getRua();
        }

        @JavascriptInterface
        public  String getCli_Nome()
        {
            return customer.getNome();
        }

        @JavascriptInterface
        public  String getCli_Numero()
        {
            return customer.getNumero();
        }

        @JavascriptInterface
        public  String getCli_Tel()
        {
            return customer.getTelefone();
        }

        @JavascriptInterface
        public  String getCli_UF()
        {
            return customer.getUf();
        }

        @JavascriptInterface
        public  String getDDD()
        {
            return company.getDdd();
        }

        /**
         * The template loops indexes from 0 to this count minus one; an index outside that range
         * throws inside these getters.
         */
        @JavascriptInterface
        public  int getDescontos_Cont()
        {
           return discounts.size();
        }

        @JavascriptInterface
        public  String getDescontos_Descricao(int Index)
        {
            return discounts.get(Index).getProduto();
        }

        /**
         * Returns the raw Double text, unlike the total getters at the end, which return formatted
         * currency.
         */
        @JavascriptInterface
        public  String getDescontos_Valor(int Index)
        {
            return discounts.get(Index).getValor_total().toString();
        }

        @JavascriptInterface
        public  int getServicos_Cont()
        {
            return services.size();
        }

        @JavascriptInterface
        public  String getServicos_Descricao(int Index)
        {
            return services.get(Index).getProduto();
        }

        @JavascriptInterface
        public  String getServicos_Valor(int Index)
        {
            return services.get(Index).getValor_total().toString();
        }

        @JavascriptInterface
        public  String getEmail()
        {
            return company.getEmail();
        }

        @JavascriptInterface
        public  String getEmpresa()
        {
            return company.getEmpresa();
        }

        @JavascriptInterface
        public  String getEndereco()
        {
            return company.getEndereco();
        }

        @JavascriptInterface
        public  String getEstado()
        {
            return company.getEstado();
        }

        @JavascriptInterface
        public  String getFrase()
        {
            return company.getFrase();
        }

        @JavascriptInterface
        public  String getInsEstadual()
        {
            return company.getInsc_est();
        }

        @JavascriptInterface
        public  String getNumero()
        {
            return company.getNumero();
        }

        /**
         * Payments read by the page come from the list the bridge was given at setup, in the order
         * setPaymentItems sorted it.
         */
        @JavascriptInterface
        public  int getPagamentos_Cont()
        {
            return  this.payments.size();
        }

        @JavascriptInterface
        public  String getPagamentos_Data(int Index)
        {
            return this.payments.get(Index).getData();
        }

        @JavascriptInterface
        public  String getPagamentos_Forma(int Index)
        {
            return this.payments.get(Index).getFormapgto();
        }

        @JavascriptInterface
        public  String getPagamentos_Funcionario(int Index)
        {
            return this.payments.get(Index).getNome_fun();
        }

        @JavascriptInterface
        public  String getPagamentos_Hora(int Index)
        {
            return this.payments.get(Index).getHora();
        }

        @JavascriptInterface
        public  String getPagamentos_Valor(int Index)
        {
            return this.payments.get(Index).getValor().toString();
        }

        /**
         * Installments come in the order setInstallmentItems left them, by installment number.
         */
        @JavascriptInterface
        public  int getParcelas_Cont()
        {
            return this.installments.size();
        }

        /**
         * Weekday name of the installment's due date; an unparseable due date yields today's
         * weekday through StringDateToCalendar.
         */
        @JavascriptInterface
        public  String getParcelas_DiaSemana(int Index)
        {
            return getWeekdayName(StringDateToCalendar(this.installments.get(Index).getVencimento()));
        }

        @JavascriptInterface
        public  int getParcelas_Numero(int Index)
        {
            return this.installments.get(Index).getNum_parcela();
        }

        @JavascriptInterface
        public  String getParcelas_Restante(int Index)
        {
            return this.installments.get(Index).getRestante().toString();
        }

        /**
         * PAGO when the stored status says so; otherwise the day difference from today to the due
         * date picks the label: 0 gives HOJE, -1 gives VENCIDO and 2 gives A VENCER. Every
         * installment needs a non-null status.
         */
        @JavascriptInterface
        public  String getParcelas_Status(int Index)
        {
        String Result = "";
        int DeltaDias;
            if(this.installments.get(Index).getStatus().equals("PAGO"))
            {
                Result = "PAGO";
            }
            else{
            // Obtendo a delta de dias
            DeltaDias = daysBetween(todayString(),this.installments.get(Index).getVencimento());

                if(DeltaDias==0) {
                    Result="HOJE";
                }

                if(DeltaDias<0) {
                    Result="VENCIDO";
                }

                if(DeltaDias>0) {
                    Result="A VENCER";
                }

            }

            return Result;
        }

        @JavascriptInterface
        public  String getParcelas_Valor(int Index)
        {
            return this.installments.get(Index).getValor().toString();
        }

        @JavascriptInterface
        public  String getParcelas_Vencimento(int Index)
        {
            return this.installments.get(Index).getVencimento();
        }

        /**
         * A missing surcharge is reported as 0 instead of throwing.
         */
        @JavascriptInterface
        public  String getProdutos_Acrescimo(int Index)
        {
           if(this.products.get(Index).getAcrescimo()!=null) {
               return this.products.get(Index).getAcrescimo().toString();
           }
           else{return "0";}
        }

        @JavascriptInterface
        public  int getProdutos_Cont()
        {
            return this.products.size();
        }

        /**
         * Unlike the surcharge, the discount must be non-null for every product.
         */
        @JavascriptInterface
        public  String getProdutos_Desconto(int Index)
        {
            return this.products.get(Index).getDesconto().toString();
        }

        @JavascriptInterface
        public  String getProdutos_Produto(int Index)
        {
            return this.products.get(Index).getProduto().toString();
        }

        @JavascriptInterface
        public  String getProdutos_Quantidade(int Index)
        {
            return this.products.get(Index).getQuantidade().toString();
        }

        @JavascriptInterface
        public  String getProdutos_Val_Total(int Index)
        {
            return this.products.get(Index).getValor_total().toString();
        }

        @JavascriptInterface
        public  String getProdutos_Val_Unitario(int Index)
        {
            return this.products.get(Index).getValor_uni().toString();
        }

        @JavascriptInterface
        public  String getTelefone()
        {
            return company.getTelefone();
        }

        /**
         * Sums only the product surcharges that are set, then rounds and formats the sum as
         * currency.
         */
        @JavascriptInterface
        public  String getTotal_Acrescimos()
        {
            Double AcrescimoTotal = 0.0;

          for(Detalhe_Venda Item : products){
              if(Item.getAcrescimo()!=null) {
                  AcrescimoTotal = AcrescimoTotal + Item.getAcrescimo();
              }
          }
          return formatCurrency(roundMoney(AcrescimoTotal));
        }

        /**
         * Sums product discounts only; each discount must be non-null, since the Double is unboxed
         * for the addition.
         */
        @JavascriptInterface
        public  String getTotal_Descontos()
        {
            Double DescontoTotal = 0.0;

            for(Detalhe_Venda Item : products){
                DescontoTotal = DescontoTotal + Item.getDesconto();
            }
            return formatCurrency(roundMoney(DescontoTotal));
        }

        /**
         * Sums unit price times quantity over products only: 2 of 3.50 plus 1 of 10.00 gives
         * 17.00, formatted as currency.
         */
        @JavascriptInterface
        public  String getTotal_SubTotal()
        {
            Double SubTotal = 0.0;

            for(Detalhe_Venda Item : products){
                SubTotal = SubTotal + (Item.getValor_uni() * Item.getQuantidade());
            }
            return formatCurrency(roundMoney(SubTotal));
        }
}

    /**
     * Reads the sale header once from Cab_Venda/<user uid>/<sale uid>. run only registers the
     * listener; CabecalhoListener handles the result on the main thread.
     */
    static class CabecalhoFetcher implements Runnable {
        final GerarReciboVenda activity;
        final String uid;
        final ProgressDialog dialog;

        CabecalhoFetcher(GerarReciboVenda activity, String uid, ProgressDialog dialog) {
            header = new Cabecalho_Venda();

            this.activity = activity;
            this.uid = uid;
            this.dialog = dialog;
        }

        /**
         * Kept as fields so the callback can remove exactly this listener from this query.
         */
        Query reference;
        ValueEventListener listener;
        Cabecalho_Venda header;

        @Override
        public void run() {
            reference = activity.Raiz_Firebase.child("Cab_Venda").child(activity.Login_Usuario_Firebase.getUid()).child(uid);
            // A value listener fires once with the current data as soon as it is attached;
            // removing it in that first callback turns it into a one-time read.
            listener = reference.addValueEventListener(new CabecalhoListener(this));
        }

        static class CabecalhoListener implements ValueEventListener {
            final CabecalhoFetcher fetcher;

            CabecalhoListener(CabecalhoFetcher fetcher) {
                this.fetcher = fetcher;
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    fetcher.header = dataSnapshot.getValue(Cabecalho_Venda.class);
                    // The header is assigned to the activity before it is shown, because the next call
                    // reads the customer uid from activity.Reg_Cabecalho_Venda.
                    fetcher.activity.showSaleHeader(fetcher.activity.Reg_Cabecalho_Venda = fetcher.header);
                    // The customer fetch runs alongside the detail fetch below; its result is not
                    // waited for.
                    fetcher.activity.fetchCustomer(fetcher.activity.Reg_Cabecalho_Venda.getUid_cliente());
                } else {
                    fetcher.activity.showMessageDialog("Ops, sem Informações!", "Não foi possível obter os dados da venda selecionda.", "Ok, vou verificar!");
                }

                // Removed before anything else can change the data, so later edits to the sale do
                // not rerun the chain.
                fetcher.reference.removeEventListener(fetcher.listener);
                fetcher.dialog.dismiss();

                // The item fetch starts even when the header was missing, so the receipt can still
                // show items under an empty header.
                fetcher.activity.fetchSaleDetails(fetcher.uid);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // A cancelled read stops the chain here, since the detail fetch is not started.
                fetcher.activity.showMessageDialog("Ops, um erro!", "Ocorreu o seguinte erro ao obter os dados do Cabeçalho da Venda: " + error.getMessage(), "Ok, vou tentar novamente!");
                fetcher.reference.removeEventListener(fetcher.listener);
                fetcher.dialog.dismiss();
            }
        }
    }

    /**
     * Reads one customer record once from Clientes/<user uid>/<customer uid>, with the uid taken
     * from the loaded sale header.
     */
    static class ClienteFetcher implements Runnable {
        final GerarReciboVenda activity;
        final String uid;
        final ProgressDialog dialog;

        ClienteFetcher(GerarReciboVenda activity, String uid, ProgressDialog dialog) {
            client = new Clientes();

            this.activity = activity;
            this.uid = uid;
            this.dialog = dialog;
        }

        Query reference;
        ValueEventListener listener;
        Clientes client;

        @Override
        public void run() {
            reference = activity.Raiz_Firebase.child("Clientes").child(activity.Login_Usuario_Firebase.getUid()).child(uid);
            listener = reference.addValueEventListener(new ClienteListener(this));
        }

        static class ClienteListener implements ValueEventListener {
            final ClienteFetcher fetcher;

            ClienteListener(ClienteFetcher fetcher) {
                this.fetcher = fetcher;
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A missing customer only shows a notice, and activity.Reg_Cliente keeps its previous value.
                // This listener starts no further fetch in either case.
                if (dataSnapshot.exists()) {
                    fetcher.client = dataSnapshot.getValue(Clientes.class);
                    fetcher.activity.showCustomer(fetcher.activity.Reg_Cliente = fetcher.client);
                } else {
                    fetcher.activity.showMessageDialog("Ops, sem Informações!", "Não foi possível obter os dados do cliente, seus dados não serão preenchidos nos devidos campos.", "Ok, vou verificar!");
                }

                fetcher.reference.removeEventListener(fetcher.listener);
                // Closes only this fetch's dialog; the detail fetch started earlier has its own.
                fetcher.dialog.dismiss();
            }

            @Override
            public void onCancelled(DatabaseError error) {
                fetcher.activity.showMessageDialog("Ops, um erro!", "Ocorreu o seguinte erro ao obter os dados do Cabeçalho da Venda: " + error.getMessage(), "Ok, vou tentar novamente!");
                fetcher.reference.removeEventListener(fetcher.listener);
                fetcher.dialog.dismiss();
            }
        }
    }

    /**
     * Reads every detail row of the sale once from Det_Venda/<user uid>/<sale uid> and hands them
     * to the filters.
     */
    static class DetalheFetcher implements Runnable {
        final GerarReciboVenda activity;
        final String uid;
        final ProgressDialog dialog;

        DetalheFetcher(GerarReciboVenda activity, String uid, ProgressDialog dialog) {
            items = new ArrayList<>();
            this.activity = activity;
            this.uid = uid;
            this.dialog = dialog;
        }

        Query reference;
        ValueEventListener listener;
        /**
         * Raw list filled in DetalheListener; because the listener is removed after its first
         * callback, rows are appended only once.
         */
        List items;

        @Override
        public void run() {
            reference = activity.Raiz_Firebase.child("Det_Venda").child(activity.Login_Usuario_Firebase.getUid()).child(uid);
            listener = reference.addValueEventListener(new DetalheListener(this));
        }

        static class DetalheListener implements ValueEventListener {
            final DetalheFetcher fetcher;

            DetalheListener(DetalheFetcher fetcher) {
                this.fetcher = fetcher;
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    // Children arrive in key order; the set...Items methods re-sort each type
                    // afterwards.
                    for (DataSnapshot item : dataSnapshot.getChildren()) {
                        Detalhe_Venda aux = item.getValue(Detalhe_Venda.class);
                        fetcher.items.add(aux);
                    }

                    // The same list becomes activity.Reg_Detalhes and is passed to every filter, so products,
                    // services and discounts all come from one fetch.
                    fetcher.activity.showProductsSection(fetcher.activity.filterProducts(fetcher.activity.Reg_Detalhes = fetcher.items));
                    fetcher.activity.showServicesSection(fetcher.activity.filterServices(fetcher.items));
                    fetcher.activity.showDiscountsSection(fetcher.activity.filterDiscounts(fetcher.items));

                    // Installments are fetched only when items exist, so an empty sale ends the
                    // chain with the notice below.
                    fetcher.activity.fetchInstallments(fetcher.uid);
                } else {
                    fetcher.activity.showMessageDialog("Ops, sem Informações!", "Esta venda não possui nenhum produto ou serviço vinculado a ela.", "Ok, vou verificar!");
                }

                fetcher.reference.removeEventListener(fetcher.listener);
                fetcher.dialog.dismiss();
            }

            @Override
            public void onCancelled(DatabaseError error) {
                fetcher.activity.showMessageDialog("Ops, um erro!", "Ocorreu o seguinte erro ao obter os dados do Detalhe da Venda: " + error.getMessage(), "Ok, vou tentar novamente!");
                fetcher.reference.removeEventListener(fetcher.listener);
                fetcher.dialog.dismiss();
            }
        }
    }

    /**
     * Reads the single company record stored under Empresa/<user uid>.
     */
    static class EmpresaFetcher implements Runnable {
        final GerarReciboVenda activity;
        final ProgressDialog dialog;

        EmpresaFetcher(GerarReciboVenda activity, ProgressDialog dialog) {this.activity = activity; this.dialog = dialog;}

        Query reference;
        ValueEventListener listener;

        @Override
        public void run() {
            reference = activity.Raiz_Firebase.child("Empresa").child(activity.Login_Usuario_Firebase.getUid());
            listener = reference.addValueEventListener(new EmpresaListener(this));
        }

        static class EmpresaListener implements ValueEventListener {
            final EmpresaFetcher fetcher;

            EmpresaListener(EmpresaFetcher fetcher) {
                this.fetcher = fetcher;
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    fetcher.activity.Reg_Empresa = dataSnapshot.getValue(Empresa.class);
                    fetcher.activity.showCompany(fetcher.activity.Reg_Empresa);
                    // Continues the chain with the sale key that initAndLoad read from the intent.
                    fetcher.activity.fetchSale(fetcher.activity.Cab_Venda);
                } else {
                    // Without a company record, nothing further is fetched; the dialog sends the
                    // user to the registration screen instead.
                    fetcher.activity.showCompanyRequiredDialog("Ops! Casdastre sua empresa", "Antes de gerar o recibo de pagamento para seu cliente, você precisa de cadastrar os dados da sua empresa.", "Ok, vamos cadastrar!");
                }

                fetcher.reference.removeEventListener(fetcher.listener);
                fetcher.dialog.dismiss();
            }


            @Override
            public void onCancelled(DatabaseError error) {
                fetcher.activity.showMessageDialog("Ops, um erro!", "Ocorreu o seguinte erro: " + error.getMessage(), "Ok, vou tentar novamente!");
                fetcher.reference.removeEventListener(fetcher.listener);
                fetcher.dialog.dismiss();
            }
        }
    }

    /**
     * Reads LOGO/LOGO.png from app storage on a worker thread and posts one of three tasks to the
     * main thread. Each task closes the dialog and continues with fetchCompany, so a missing or
     * unreadable logo never stops the load chain.
     */
    static class LogoLoader implements Runnable {
        Bitmap logo;

        final GerarReciboVenda activity;
        final ProgressDialog dialog;
        final Handler handler;

        LogoLoader(GerarReciboVenda activity, Handler handler, ProgressDialog dialog) {
            this.activity = activity;
            this.handler = handler;
            this.dialog = dialog;
        }

        @Override
        public void run() {
            try {
                String filePath = activity.getExternalFilesDir("LOGO").getAbsolutePath();
                File file = new File(filePath + "/LOGO.png");
                if(file.exists()) {
                    // decodeFile returns null for data it cannot decode, which leaves the image
                    // view empty.
                    logo = BitmapFactory.decodeFile(filePath + "/LOGO.png");
                    handler.post(new LogoShowTask(this));
                } else {
                    handler.post(new LogoMissingTask(this));
                }
            } catch ( Exception e ) {
                // Catches failures such as a null storage folder; the error task still continues
                // the chain.
                handler.post(new LogoErrorTask(this, e));
            }
        }

        /**
         * Shows the error with its full stack text, then proceeds as if there were no logo.
         */
        static class LogoErrorTask implements Runnable {
            final LogoLoader loader;
            final Exception error;

            LogoErrorTask(LogoLoader loader, Exception error) {
                this.loader = loader;
                this.error = error;
            }

            @Override
            public void run() {
                String myStackTrace = "";

                for (int i =0; i < error.getStackTrace().length; i++) {
                    myStackTrace += "Index " + i + " Stack Trace Conteudo da Mensagem = " + error.getStackTrace()[i].toString();
                }

                loader.activity.showMessageDialog("Erro ao carregar a logo", "Ocorreu um erro ao tentar carregar a logo marca da empresa. Certifique-se de conceder a permissão para armazenamento interno:\n\n" + error.getMessage() + "\n" + myStackTrace, "Ok!");
                if (loader.dialog != null) loader.dialog.dismiss();

                loader.activity.fetchCompany();
            }
        }

        /**
         * No logo file: the receipt keeps the default image view content and loading goes on.
         */
        static class LogoMissingTask implements Runnable {
            final LogoLoader loader;

            LogoMissingTask(LogoLoader loader) {
                this.loader = loader;
            }

            @Override
            public void run() {
                if (loader.dialog != null) loader.dialog.dismiss();
                loader.activity.fetchCompany();
            }
        }

        /**
         * Sets the decoded logo and asks for a new layout so the view adapts to the bitmap's size.
         */
        static class LogoShowTask implements Runnable {
            final LogoLoader loader;

            LogoShowTask(LogoLoader loader) {
                this.loader = loader;
            }

            @Override
            public void run() {
                loader.activity.logoImage.setImageBitmap(loader.logo);
                loader.activity.logoImage.requestLayout();
                if (loader.dialog != null) loader.dialog.dismiss();

                loader.activity.fetchCompany();
            }
        }
    }

    /**
     * Reads, once, every installment under Parcelas/<user uid> whose uid_cab_venda equals the sale
     * key, then continues with the payments fetch.
     */
    static class ParcelasLoader implements Runnable {

        final GerarReciboVenda venda;
        final String uid;
        Query query;
        ValueEventListener listener;
        final ProgressDialog dialog;
        List parcelas;

        ParcelasLoader(GerarReciboVenda venda, String uid, ProgressDialog dialog) {

            this.venda = venda;
            this.uid = uid;
            this.dialog = dialog;
            parcelas = new ArrayList();

        }

        @Override
        public void run() {
            // Adiciona o listener para buscar no Firebase as parcelas desta venda
            query = venda.Raiz_Firebase.child("Parcelas")
                    .child(venda.Login_Usuario_Firebase.getUid())
                    .orderByChild("uid_cab_venda")
                    .equalTo(uid);

            listener = query.addValueEventListener(new ParcelasListener(this));

        }

        static class ParcelasListener implements ValueEventListener {
            final ParcelasLoader loader;

            ParcelasListener(ParcelasLoader loader) {
                this.loader = loader;
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // With no matching installments, Reg_Parcelas keeps its earlier value and the
                // section stays hidden.
                if (dataSnapshot.exists()) {

                    for (DataSnapshot item : dataSnapshot.getChildren()) {
                        Parcelas aux = item.getValue(Parcelas.class);
                        loader.parcelas.add(aux);
                    }

                    // Sorts by due date, earliest first, and stores the sorted list as
                    // activity.Reg_Parcelas. When the snapshot is absent, installments is left unchanged.
                    Collections.sort(loader.venda.Reg_Parcelas = loader.parcelas, new ParcelasDateComparator(this));

                    // The size check decides whether the section is shown and filled.
                    if (loader.venda.Reg_Parcelas.size() > 0) loader.venda.showInstallmentsSection(loader.venda.Reg_Parcelas);
                }

                // Payments are fetched whether or not installments exist, but not after a
                // cancelled read.
                loader.venda.fetchPayments(loader.uid);

                loader.query.removeEventListener(loader.listener);
                loader.dialog.dismiss();
            }

            @Override
            public void onCancelled(DatabaseError error) {
                loader.venda.showMessageDialog("Ops, um erro!", "Ocorreu o seguinte erro ao obter os dados do Detalhe da Venda: " + error.getMessage(), "Ok, vou tentar novamente!");
                loader.query.removeEventListener(loader.listener);
                loader.dialog.dismiss();
            }

            /**
             * Orders installments by their due date at midnight UTC as epoch seconds; two
             * installments due the same day compare equal.
             */
            static class ParcelasDateComparator implements Comparator<Parcelas> {
                final ParcelasListener listener;

                ParcelasDateComparator(ParcelasListener listener) {
                    this.listener = listener;
                }

                @Override
                public int compare(Parcelas o1, Parcelas o2) {
                    return Long.valueOf(listener.loader.venda.toEpochSeconds(o1.getVencimento(), "00:00:00")).compareTo(Long.valueOf(listener.loader.venda.toEpochSeconds(o2.getVencimento(), "00:00:00")));
                }
            }
        }
    }

    /**
     * Renders the receipt bitmap into a multi-page PDF on a worker thread. Each page is 2480 by
     * 3508 units with a 150-unit margin on every side, which leaves a 2180 by 3208 area for image
     * slices.
     */
    static class PdfReceiptWriter implements Runnable {
        int pageWidth = 2480;
        int pageHeight = 3508;
        int pageNumber = 1;
        int margin = 150;
        /**
         * Image rows not yet placed on a page; the loop stops once this drops to zero or below.
         */
        int remainingHeight = 0;
        File pdfFile;

        final GerarReciboVenda activity;
        final Handler handler;
        final String fileName;
        final ProgressDialog dialog;

        PdfReceiptWriter(GerarReciboVenda activity, String fileName, Handler handler, ProgressDialog dialog) {
            this.activity = activity;
            this.fileName = fileName;
            this.handler = handler;
            this.dialog = dialog;
        }

        @Override
        public void run() {

            //Configuração da página style
            PdfDocument myPdfDocument = new PdfDocument();
            PdfDocument.PageInfo myPageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pageNumber).create();
            PdfDocument.Page myPage = myPdfDocument.startPage(myPageInfo);
            Canvas canvas = myPage.getCanvas();
            Paint myPaint = new Paint();
            myPaint.setColor(Color.WHITE);
            // The page starts with a white fill, so areas outside the slice stay white.
            canvas.drawColor(Color.WHITE);

            // The receipt views are read on the handler's thread, and this thread waits for the result.
            FutureTask<Bitmap> bitmapTask = new FutureTask<Bitmap>(new Callable<Bitmap>() {
                @Override
                public Bitmap call() {
                    return activity.buildReceiptBitmap();
                }
            });
            // The views can only be read on the main thread, so the capture is posted there; get
            // blocks this worker until it finishes, and any failure is rethrown on this worker.
            handler.post(bitmapTask);
            Bitmap img;
            try {
                img = bitmapTask.get();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }

            // Scales the image to the usable width and keeps the aspect ratio: 1080 by 5000
            // becomes 2180 by 10092, since 5000 × 2180 / 1080 is truncated to 10092.
            int finalWidth = pageWidth - 2 * margin;
            int finalHeight = img.getHeight() * finalWidth / img.getWidth();
            img = activity.scaleBitmap(img, finalWidth, finalHeight);

            remainingHeight = img.getHeight();
            int thisImageY = 0;

            //Divide a imagem em fatias do tamanho da área útil de cada página
            while (remainingHeight > 0) {
                // For a 10092-row image and a 3208-row page area, slices start at 0, 3208 and 6416
                // as full pages, then a last 468-row slice starts at 9624, for four pages in all.
                int nextPageY = thisImageY + pageHeight - 2 * margin;
                // A full page slice is taken only while more image remains after it; an image of
                // exactly 3208 rows goes straight to the last-slice branch.
                if (nextPageY < img.getHeight()) {
                    Bitmap nextPageSlice = Bitmap.createBitmap(img, 0, thisImageY, img.getWidth(), pageHeight - 2 * margin);
                    canvas.drawBitmap(nextPageSlice, margin + 0, margin + 0, myPaint);
                    // pageNumber++ passes the current number to the footer and raises the counter
                    // for the page that follows.
                    myPage = activity.finishAndStartPage(canvas, pageNumber++, pageWidth, pageHeight, margin, myPaint, myPdfDocument, myPage, myPageInfo);
                    canvas = myPage.getCanvas();
                    thisImageY = nextPageY;
                } else
                {
                    // The last slice uses only the rows left, so it never reads past the bottom of
                    // the image.
                    nextPageY = remainingHeight + thisImageY;
                    Bitmap nextPageSlice = Bitmap.createBitmap(img, 0, thisImageY, img.getWidth(), remainingHeight);
                    canvas.drawBitmap(nextPageSlice, margin + 0, margin + 0, myPaint);
                    myPaint.setTextSize(activity.getResources().getDimensionPixelSize(R.dimen.myFontSize));
                    canvas.drawText("PÁGINA - " + pageNumber, pageWidth / 2 - 120, pageHeight - margin / 2, myPaint);
                    thisImageY = nextPageY;
                }

                // The usable height is subtracted on every pass, so after the last slice the
                // remainder is zero or negative and the loop ends.
                remainingHeight -= pageHeight - 2 * margin;
            }

            // The last page is still open after the loop and must be finished before writeTo.
            myPdfDocument.finishPage(myPage);

            //Salvar PDF em disco
            String pdfPath = activity.getExternalFilesDir("RELATORIOS").getAbsolutePath();
            File file = new File(pdfPath);

            // mkdirs also creates any missing parent folders.
            if(!file.exists())
            {
                file.mkdirs();
                Log.i("AVISOS","Diretório não existe, criando pela primeira vez");
            }
            else
            {
                Log.i("AVISOS","Já existe.");
            }

            // Same base name on every export, so the previous PDF is overwritten.
            pdfFile = new File(pdfPath + "/" + fileName + ".pdf");

            try {
                // A write failure is only printed; the saved-file dialog is still posted
                // afterwards.
                myPdfDocument.writeTo(new FileOutputStream(pdfFile));
            } catch (IOException e) {
                e.printStackTrace();
            }

            myPdfDocument.close();

            // The result dialog must be shown on the main thread, so it goes through the handler.
            handler.post(new PdfSavedNotifier(this));

            dialog.dismiss();
        }

        /**
         * Offers open and share for the written PDF path on the main thread.
         */
        static class PdfSavedNotifier implements Runnable {
            final PdfReceiptWriter writer;

            PdfSavedNotifier(PdfReceiptWriter writer) {
                this.writer = writer;
            }

            @Override
            public void run() {
                writer.activity.showFileGeneratedDialog(writer.pdfFile.getAbsolutePath());
            }
        }
    }

    /**
     * The worker thread only posts WebViewSetup, since the WebView must be configured on the main
     * thread.
     */
    static class WebViewLoader implements Runnable {

        final GerarReciboVenda activity;
        final Handler handler;
        final WebView webView;

        final ProgressDialog dialog;

        WebViewLoader(GerarReciboVenda activity, Handler handler, WebView webView, ProgressDialog dialog) {
            this.activity = activity;
            this.handler = handler;
            this.webView = webView;
            this.dialog = dialog;
        }

        @Override
        public void run() {
            handler.post(new WebViewSetup(this));
        }

        static class WebViewSetup implements Runnable {
            final WebViewLoader loader;

            WebViewSetup(WebViewLoader loader) {
                this.loader = loader;
            }

            @Override
            public void run() {
                GerarReciboVenda activity = loader.activity;
                // The bridge is added before the page loads, so the name Android already exists
                // when the template's script runs; it captures the Reg_ objects as they are at
                // this moment.
                loader.webView.addJavascriptInterface(activity.new ReceiptJsBridge(activity.Reg_Empresa, activity.Reg_Cliente, activity.Reg_Cabecalho_Venda, activity.Reg_Produtos, activity.Reg_Servicos, activity.Reg_Descontos, activity.Reg_Parcelas, activity.Reg_Pagamentos, loader.webView, loader.handler, loader.dialog), "Android");
                loader.webView.getSettings().setJavaScriptEnabled(true);
                // Loads the template copied by copyReceiptTemplate from the LOGO folder; file
                // access was enabled when the preview dialog was built.
                loader.webView.loadUrl("file://" + loader.activity.getExternalFilesDir("LOGO") + "/Recibo_Venda.html");
                loader.webView.getSettings().setLoadWithOverviewMode(true);
                loader.webView.getSettings().setUseWideViewPort(true);
            }
        }
    }
}
