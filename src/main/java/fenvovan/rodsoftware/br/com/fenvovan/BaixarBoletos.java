/*
 * Lists the signed-in user's bills (boletos) from the Realtime Database, lets the user download
 * each bill's PDF from Cloud Storage, and lets them upload up to three receipt files per bill.
 * Startup checks the login, then runs a one-shot query whose results feed BoletoAdapter. Each
 * row's buttons copy the tapped bill into boleto_Alvo, the shared field that every later download,
 * upload and database write reads to build its target path. A download saves the PDF to
 * app-specific storage, offers to open or share it, and sets down and ts_down. A receipt goes
 * through a count check, a picker whose activity result starts a size check and an upload, and
 * then sets send_rec and ts_up_rec. Each Firebase call is started from a new thread, and results
 * come back through Firebase listeners or a main-thread Handler.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.ListResult;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Contratar_Plano;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

import rodsoftware.br.com.fenvovan.R;

/**
 * The activity behind activity_baixar_boletos. It keeps the Firebase handles, the selected bill
 * and the pending camera file name as instance state, which the asynchronous callbacks below
 * share.
 */
public class BaixarBoletos extends AppCompatActivity {

    private FirebaseAuth myAuth;
    /**
     * The signed-in user, read once in validarUserLogado. Its uid is the second segment of every
     * database and storage path built below.
     */
    private FirebaseUser user;
    ListView listaBoletos;
    FirebaseDatabase db;
    /**
     * Root database reference. Every query and write below goes from getRoot() to
     * Contratar/<uid>/<bill uid>.
     */
    DatabaseReference diref;
    /**
     * The bill the user last acted on. A row's download or receipt button sets it, and later
     * callbacks build their paths from its uid. Pending steps therefore write to whichever row was
     * tapped last, not necessarily the row that started them.
     */
    Contratar_Plano boleto_Alvo = new Contratar_Plano();

    //controle da camera
    String nomeArquivoRecibo = "";
    /**
     * Request code for the camera intent. It must differ from codigoArquivo, because
     * onActivityResult tests both codes independently; equal values would run both upload paths.
     */
    int cod_camera = 0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baixar_boletos);
        listaBoletos = findViewById(R.id.listBaixarBol_Lista);

        // Everything else on the screen waits on this login check. With no user, the activity
        // closes before any query runs.
        validarUserLogado();


    }

    private void validarUserLogado() {

        // Firebase and App Check are set up before the first auth or database access, so requests
        // from here on go through the Play Integrity provider.
        FirebaseApp.initializeApp(this);


        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());
        db = FirebaseDatabase.getInstance();
        diref = db.getReference();
        myAuth = FirebaseAuth.getInstance();
        user = myAuth.getCurrentUser();
        // A null user means there is no session. The Login screen opens and this activity
        // finishes, so the uid-based paths below are never built without a uid.
        if(user == null){
            //não logado
            Toast.makeText(getApplicationContext(),"Fa\u00e7a seu Login", Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(),Login.class));
            finish();
        }else{
            //logado
            ObterBoletos();
        }
    }


    private void ObterBoletos(){

        // A non-cancelable progress dialog stays up until the query answers. Both callback
        // branches dismiss it.
        final ProgressDialog carregar = ProgressDialog.show(this, "Aguarde...",
                "Obtendo a lista de boletos dispon\u00edveis...", false, true);
        carregar.setIcon(R.mipmap.ic_launcher);
        carregar.setCancelable(false);
        carregar.show();

        final Handler handler = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Reads, once, only the children of Contratar/<uid> whose view field equals true.
                // Database changes made after this read do not appear until the activity runs the
                // query again.
                diref.getRoot().child("Contratar")
                        .child(user.getUid())
                        .orderByChild("view").equalTo(true)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                List <Contratar_Plano> planos_list = new ArrayList <>();

                                // Children arrive in query order: by the view value, then by key.
                                // Since every value here is true, the list ends up in key order.
                                // Each child is mapped onto Contratar_Plano by field name.
                                for(DataSnapshot dados: dataSnapshot.getChildren()) {
                                    Contratar_Plano plano = dados.getValue(Contratar_Plano.class);
                                    planos_list.add(plano);
                                }

                                if (carregar != null){
                                    carregar.dismiss();
                                }
                                // Firebase delivers this callback on the main thread, so the
                                // adapter can be set directly. An empty result gives an empty list
                                // view.
                                showBoletos(planos_list);
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                showMessageDialog("Ops, um erro :(",
                                        "Ocorreu um erro ao tentar obter a lista de boletos: "+databaseError.getMessage().toString(),
                                        "Ok!");

                                if (carregar != null){
                                    carregar.dismiss();
                                }
                            }
                        });
            }
        };
        // The thread only issues the asynchronous query. Its result callbacks are delivered on the
        // main thread either way.
        Thread t = new Thread(r);
        t.start();
    }

    /**
     * Binds the fetched bills to the list through BoletoAdapter. The item click listener only
     * reads the clicked item. Download and receipt upload start from the two layouts inside each
     * row instead.
     */
    public void showBoletos(List<Contratar_Plano>boletos){
        BoletoAdapter boletoAdapter = new BoletoAdapter(getApplicationContext(), boletos);
        listaBoletos.setAdapter(boletoAdapter);

        listaBoletos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView <?> adapter, View view, int i, long column) {
                Contratar_Plano seuBoleto = new Contratar_Plano();

                seuBoleto = (Contratar_Plano) adapter.getItemAtPosition(i);
            }
        });
    }


    /**
     * Builds one row per bill. Each row shows the value, plan, due date and weekday, a countdown
     * message based on days to the due date, the posting timestamp, and two action buttons.
     */
    private class BoletoAdapter extends ArrayAdapter<Contratar_Plano>{
        private final Context ctx;
        List<Contratar_Plano> plans;

        public BoletoAdapter(@NonNull Context context,
                             @NonNull List<Contratar_Plano> plans) {
            // The same list is passed to the ArrayAdapter and kept in plans. getView reads plans,
            // while getItemAtPosition in the click listener reads the adapter's copy of the
            // reference.
            super(context, R.layout.item_lista_boletos, plans);
            this.ctx = context;
            this.plans = plans;
        }


        @NonNull
        @Override
        public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {


            LayoutInflater inflater = (LayoutInflater) getApplicationContext().
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflating with the parent and attachToRoot false applies the row layout's own layout
            // params without adding the view twice.
            View v = inflater.inflate(R.layout.item_lista_boletos,parent,false);

            TextView valor = v.findViewById(R.id.cpListBol_Valor);
            TextView plano = v.findViewById(R.id.cpListBol_Plano);
            TextView vcto = v.findViewById(R.id.cpListBol_Vcto);
            TextView dia_sem = v.findViewById(R.id.cpListBol_DiaSem);
            TextView daqui = v.findViewById(R.id.cpListBol_Daqui);
            TextView dat_post = v.findViewById(R.id.cpListBol_DatPost);
            LinearLayout layBaixar = v.findViewById(R.id.layListBol_Baixar);
            LinearLayout layEnviaRecibo = v.findViewById(R.id.layListBol_Recibo);

            //definir os valores nas views
            valor.setText(formatCurrency(plans.get(position).getValor()));
            plano.setText(plans.get(position).getPlano());
            // The due date string is shown as stored. It must be in dd-MM-yyyy form, because
            // parseCalendar and daysBetween both parse it with that pattern.
            vcto.setText(plans.get(position).getData_vcto_bol());


            // If the due date fails to parse, parseCalendar shows a toast and returns a Calendar
            // still at the current time, so the weekday shown is today's.
            Calendar cal = parseCalendar(plans.get(position).getData_vcto_bol());
            // The weekday name comes from the default locale's symbols and is upper-cased with the
            // default locale.
            dia_sem.setText(getWeekdayName(cal).toUpperCase());

            // Counts whole days from today (truncated to midnight by the dd-MM-yyyy round trip) to
            // the due date; positive means ahead, negative means past. For example, due in three
            // days gives 3 and the text reads "daqui há 3 dias", while due yesterday gives -1.
            int dias_restantes = daysBetween(getCurrentDate(),plans.get(position).getData_vcto_bol());

            // The five checks are disjoint (0, 1, above 1, -1, below -1), so exactly one sets the
            // message. Only the due-today and overdue cases change the text colour.
            if (dias_restantes == 0){
                daqui.setTextColor(Color.parseColor("#990000"));
                daqui.setText("Vencendo HOJE!");
            }
            if (dias_restantes == 1){
                daqui.setText("Vencendo AMANH\u00c3!");
            }
            if (dias_restantes > 1){
                daqui.setText("Vencendo daqui h\u00e1 "+dias_restantes+" dias!");
            }

            // One day past due is shown as awaiting payment confirmation. Two or more days past
            // due (e.g. -5) falls to the blocking warning below.
            if (dias_restantes == -1){
                daqui.setTextColor(Color.parseColor("#990000"));
                daqui.setText("Vencido, aguardando confirma\u00e7\u00e3o do pagamento.");
            }

            if (dias_restantes < -1){
                daqui.setTextColor(Color.parseColor("#990000"));
                daqui.setText("Pagamento n\u00e3o confirmado, seu plano pode ser bloqueado a qualquer momento.");
            }
            // The posting time comes from ts_up, an epoch value in milliseconds. If converting it
            // throws, for example on a null value, formatDate and formatTime return empty strings
            // and the sentence shows blanks.
            dat_post.setText("Este boleto foi postado em: "+
                    formatDate(plans.get(position).getTs_up())+
                    " \u00e0s "+
                    formatTime(plans.get(position).getTs_up()));

            layBaixar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // position is captured per row, so the tapped row's bill becomes boleto_Alvo
                    // before the download starts. The storage object name is the bill uid plus
                    // .pdf.
                    boleto_Alvo = plans.get(position);
                    downloadFileFirebase(plans.get(position).getUid()+".pdf");
                }
            });

            layEnviaRecibo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Setting the bill first matters: ObterRecibos and every later upload step
                    // build their storage and database paths from boleto_Alvo.
                    boleto_Alvo = plans.get(position);
                    ObterRecibos();
                }
            });

            return v;
        }
    }


    /**
     * Uses the device locale's currency symbol, separators and decimal places. The currency
     * follows the locale and is not read from the bill.
     */
    public String formatCurrency(Double d){
        NumberFormat nf = NumberFormat.getCurrencyInstance();

        return nf.format(d);
    }

    /**
     * Rounds half-even to two places through a BigDecimal of the exact double, then back through
     * its string form. For example, 3.456 becomes 3.46. A value of 25.0 becomes "25.00" and then
     * the Double 25.0, which prints as 25.0.
     */
    public  Double roundTwoDecimals(Double d) {
        return Double.valueOf(String.valueOf(new BigDecimal(d).setScale(2, RoundingMode.HALF_EVEN)));
    }


    // Desloca o timestamp para o fuso local e formata como UTC
    private String formatDate(Long ts){
        try{
            Calendar cal = Calendar.getInstance();
            TimeZone tz = TimeZone.getDefault();
            cal.setTimeInMillis(ts);
            // Adding the zone offset and then formatting in UTC prints the local wall-clock date.
            // In a zone three hours behind UTC, an instant at 01:00 UTC shifts to 22:00 the
            // previous day, so the previous day's date is shown.
            cal.add(Calendar.MILLISECOND, tz.getOffset(cal.getTimeInMillis()) * 1);
            // Two-digit year, dash-separated. Any exception, such as a null timestamp, falls
            // through to the empty string below.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yy");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

            Date currentTimeZone = (Date) cal.getTime();
            return sdf.format(currentTimeZone);
        }catch (Exception e) {

        }
        return "";
    }

    /**
     * Applies the same offset shift as formatDate, then the pattern hh:mm:ss. hh is the 12-hour
     * clock and there is no AM/PM marker, so 15:30:00 local prints as 03:30:00.
     */
    private String formatTime(Long ts){
        try{
            Calendar cal = Calendar.getInstance();
            TimeZone tz = TimeZone.getDefault();
            cal.setTimeInMillis(ts);
            cal.add(Calendar.MILLISECOND, tz.getOffset(cal.getTimeInMillis()) * 1);
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

            Date currentTimeZone = (Date) cal.getTime();
            return sdf.format(currentTimeZone);
        }catch (Exception e) {

        }
        return "";
    }

    /**
     * DateFormatSymbols.getWeekdays() is indexed 1 to 7 with an empty slot 0, matching
     * Calendar.DAY_OF_WEEK, so the day value indexes it directly without an offset.
     */
    private String getWeekdayName(Calendar dt){
        DateFormatSymbols dfs = new DateFormatSymbols();
        String weekdays[] = dfs.getWeekdays();
        int day = dt.get(Calendar.DAY_OF_WEEK);
        return weekdays[day];
    }

    /**
     * Parses dd-MM-yyyy in the default time zone, giving local midnight. On a parse error it
     * prints the stack trace and returns null. SimpleDateFormat is lenient by default, so a day
     * such as 32 rolls into the next month instead of failing.
     */
    public Date parseDate(String date) {

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

        try {
            return sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }


    // Returns the number of days between two dates
    private int daysBetween(String firstDate, String secondDate) {

        Date fDate = parseDate(firstDate);
        Date sDate = parseDate(secondDate);
        // Precondition: both strings must be valid dd-MM-yyyy, because parseDate returns null
        // otherwise and getTime() is called on both results.
        long diff = sDate.getTime() - fDate.getTime();
        // DAYS.convert truncates toward zero. Both dates are local midnights, so the difference is
        // normally a whole number of days. Across a daylight-saving change, a 23-hour gap converts
        // to 0 and a 25-hour gap to 1.
        return (int) TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
    }

    /**
     * Today as a dd-MM-yyyy string in the default zone. Passing it through daysBetween drops the
     * time of day.
     */
    public String getCurrentDate() {

        Date dt = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

        return sdf.format(dt);
    }

    /**
     * Parses a dd-MM-yyyy string into a Calendar. On any failure, including a null input, it shows
     * a toast and returns a Calendar left at the current time.
     */
    private Calendar parseCalendar(String weekdayname){
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        try {
            Date date = sdf.parse(weekdayname);
            calendar.setTime(date);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(),"Erro ao converter as datas",Toast.LENGTH_LONG).show();
        }
        return calendar;
    }

    /**
     * Downloads Boletos/<uid>/<nomeBoleto> into memory and writes it to the app's DOWNLOAD
     * external files folder. On the main thread it then offers open or share and records the
     * download in the database.
     */
    private void downloadFileFirebase(final String nomeBoleto) {

        final ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...",
                "Baixando o seu arquivo...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Created on the calling main thread, so Runnables posted to it run there.
        final Handler handler = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                final StorageReference storageReference = FirebaseStorage.getInstance().getReference()
                        .child("Boletos")
                        .child(user.getUid())
                        .child(nomeBoleto);

                // getBytes holds the whole file in memory. If the object exceeds the cap of
                // 5*1024*1024 = 5,242,880 bytes, the task fails and the failure listener below
                // handles it.
                storageReference.getBytes(5*1024*1024).addOnSuccessListener(new OnSuccessListener<byte[]>() {
                    @Override
                    public void onSuccess(final byte[] bytes) {

                        // getExternalFilesDir points to app-specific storage, which needs no
                        // storage permission. FileOutputStream overwrites an earlier file with the
                        // same name.
                        String path = getExternalFilesDir("DOWNLOAD").getAbsolutePath();
                        final File file = new File(path + "/" + nomeBoleto + ".pdf");

                        try {
                            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                            bos.write(bytes);
                            bos.flush();
                            bos.close();

                            // Posting keeps the dialog and the database follow-ups on the main
                            // thread, after the file is fully written and closed.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showFileGeneratedDialog(file.getAbsolutePath());

                                    // down is written only when the bill as loaded did not have
                                    // it. ts_down is rewritten after every successful save.
                                    if (!boleto_Alvo.getDown()) {
                                        marcarComoBoletoBaixado();
                                    }
                                    attTSDownload();
                                    progressDialog.dismiss();
                                }
                            });


                        } catch (IOException e) {
                            e.printStackTrace();

                            showMessageDialog("Erro!",
                                    "Ocorreu um erro ao tentar salvar o arquivo na mem\u00f3ria do aparelho:\n"+e.getMessage(),
                                    "Ok!");
                            progressDialog.dismiss();
                        }

                    }
                    //fim addOnSuccessListener
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {

                        // Matches the exact message text of the Storage exception. Any other or
                        // reworded message falls into the generic branch.
                        if (e.getMessage().equals("User does not have permission to access this object.")){
                            showMessageDialog("Sem permiss\u00e3o!",
                                    "Voc\u00ea n\u00e3o tem permiss\u00e3o para acessar este arquivo.",
                                    "Ok!");
                        }else if (e.getMessage().equals("Object does not exist at location.")){
                            showMessageDialog("N\u00e3o existe",
                                    "O arquivo n\u00e3o existe.",
                                    "Ok!");
                        }
                        else{
                            showMessageDialog("Erro desconhecido!",
                                    "Ocorreu um erro desconhecido:\n\n"+e.getMessage().toString(),
                                    "Ok!");
                        }
                        progressDialog.dismiss();
                    }
                    //fim addOnFailureListener
                });
            }
        };
        Thread t = new Thread(r);
        t.start();
    }

    /**
     * A three-choice dialog shown after a save: open, share or close. Open and share each hand off
     * the path and then dismiss the dialog.
     */
    private void showFileGeneratedDialog(final String filePath) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_arquivo_gerado);
        dialog.show();

        LinearLayout layAbrirArq = dialog.findViewById(R.id.lay_Open);
        LinearLayout layCompArq = dialog.findViewById(R.id.lay_Comp);
        LinearLayout laySairArq = dialog.findViewById(R.id.lay_Cancel);

        layAbrirArq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFile(filePath);
                dialog.dismiss();
            }
        });
        layCompArq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareFile(filePath);
                dialog.dismiss();
            }
        });

        laySairArq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });
    }

    public void openFile(String file_uri) {
        try {

            File file = new File(file_uri);
            Intent intent = new Intent (Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

            Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file);
            String mime = getMimeType(file);

            intent.setDataAndType(contentUri, mime);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //Grant temporary read permission to the content URI
            getApplicationContext().startActivity(intent);

        } catch (Exception e){
            showMessageDialog("Erro ao abrir...",
                    "Ocorreu um erro ao tentar abrir o seu arquivo. Verifique se voc\u00ea possui um app espec\u00edfico para abrir o arquivo desejado.",
                    "Ok!");
        }
    }

    /**
     * Shares through the system chooser, passing the content URI as EXTRA_STREAM with the MIME
     * type guessed from the file name.
     */
    public void shareFile(String file_uri){
        Log.i("AVISOS", "Compartilhar o arquivo: "+file_uri);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);

        File file = new File(file_uri);

        shareIntent.setType(getMimeType(file));
        Uri photoAttachment = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file);

        shareIntent.putExtra(Intent.EXTRA_STREAM,photoAttachment);
        startActivity(Intent.createChooser(shareIntent, "Compartilhar"));
    }

    /**
     * Asks a file: URLConnection for its content type, which is guessed from the file name; for
     * example, a .pdf gives application/pdf. Returns null if the lookup throws.
     */
    private String getMimeType(File arquivo){
        String tipoMime = null;

        try {
            URL url = arquivo.toURL();
            URLConnection conexao = url.openConnection();
            tipoMime = conexao.getContentType();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return tipoMime; //retorna o tipo mime do arquivo
    }


    /**
     * A one-button alert used for the error and success messages here. With setCancelable(false),
     * back or an outside touch cannot close it; only the button can.
     */
    private void showMessageDialog(String title, String msg, String btname) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);

        LinearLayout laySair = dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView cpTitle = dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView cpMsg = dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView cpbtn = dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        cpTitle.setText(title);
        cpMsg.setText(msg);
        cpbtn.setText(btname);

        laySair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Checks before a receipt upload. It counts the files already under Recibos/<uid>/<bill uid>
     * and opens the source picker only when fewer than three exist.
     */
    private void ObterRecibos(){

        final ProgressDialog carregar = ProgressDialog.show(this, "Aguarde...",
                "Verificando se j\u00e1 foi enviado...", false, true);

        carregar.setIcon(R.mipmap.ic_launcher);
        carregar.setCancelable(false);
        carregar.show();

        final Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {

                final StorageReference storageReference = FirebaseStorage.getInstance().getReference()
                        .child("Recibos")
                        .child(user.getUid())
                        .child(boleto_Alvo.getUid());

                storageReference.listAll().addOnSuccessListener(new OnSuccessListener<ListResult>() {
                    @Override
                    public void onSuccess(ListResult list) {

                        // Counts only items (files), not prefixes, so nested folders are not
                        // counted; the result equals list.getItems().size(). For example, 2
                        // existing receipts open the picker, while 3 block it with "Enviados: 3".
                        int qtd = 0;
                        for (StorageReference item : list.getItems()){
                            qtd = qtd + 1;
                        }

                        if(qtd >= 3){
                            showMessageDialog("N\u00e3o \u00e9 poss\u00edvel",
                                    "Voc\u00ea j\u00e1 enviou o limite m\u00e1ximo permitido de recibos para este boleto.\n\n\n"+
                                            "Enviados: "+qtd,
                                    "Ok!");

                        }else{
                            //upload liberado.
                            showFileSourceDialog();
                        }

                        if (carregar != null){
                            carregar.dismiss();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {

                        showMessageDialog("Ops, um erro :(",
                                "N\u00e3o foi poss\u00edvel verificar quantos recibos j\u00e1 foram enviados: "+e.getMessage(),
                                "Ok!");

                        if (carregar != null){
                            carregar.dismiss();
                        }
                    }
                });
            }
        };
        Thread t = new Thread(r);
        t.start();
    }


    /**
     * Gets the extension for the upload name. For content URIs it maps the resolver's MIME type,
     * e.g. image/jpeg to jpg and application/pdf to pdf. For other schemes it reads the extension
     * from the path.
     */
    private static String getFileExtension(Context context, Uri uri) {
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            return mime.getExtensionFromMimeType(context.getContentResolver().getType(uri));
        } else {
            return MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(uri.getPath())).toString());
        }
    }

    /**
     * Reads the SIZE column for the picked URI and returns the byte count as a string. A null
     * cursor or a missing column throws a RuntimeException, which uploadReceiptFile turns into a
     * null size. The cursor is closed in finally on every path.
     */
    private String getFileSize(Context context, Uri uri) {
        Cursor returnCursor = null;
        try {
            String[] proj = {OpenableColumns.SIZE};
            returnCursor = context.getContentResolver().query(uri, proj, null, null, null);
            int sizeIndex = returnCursor.getColumnIndexOrThrow(OpenableColumns.SIZE);
            returnCursor.moveToFirst();
            return returnCursor.getString(sizeIndex);

        } finally {
            if (returnCursor != null) {
                returnCursor.close();
            }
        }
    }



    /**
     * Kept as a field so onActivityResult and the image upload's success path can dismiss the
     * source dialog after the picker or camera returns.
     */
    Dialog tipo_selecionar_arquivo;
    /**
     * Request code for the document picker, compared in onActivityResult.
     */
    int codigoArquivo = 1;
    /**
     * Lets the user choose where the receipt comes from. The camera option is hidden with GONE, so
     * only the memory picker can be reached, although the camera listener stays attached.
     */
    private void showFileSourceDialog() {
        tipo_selecionar_arquivo = new Dialog(this);
        tipo_selecionar_arquivo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        tipo_selecionar_arquivo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tipo_selecionar_arquivo.setContentView(R.layout.custom_tipo_selecionar_arquivo);
        tipo_selecionar_arquivo.setCancelable(true);
        tipo_selecionar_arquivo.show();

        LinearLayout layTirarFoto = tipo_selecionar_arquivo.findViewById(R.id.laySelectFile_Camera);
        layTirarFoto.setVisibility(View.GONE);
        LinearLayout layMemoria = tipo_selecionar_arquivo.findViewById(R.id.laySelectFile_Memoria);

        layTirarFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("AVISOS", "Tirar uma foto");
                launchCamera();

            }
        });

        layMemoria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] mimetypes = {"image/*", "application/pdf"};

                // Inserir um arquivo pela memória
                Intent recibofile = new Intent(Intent.ACTION_GET_CONTENT);
                recibofile.addCategory(Intent.CATEGORY_OPENABLE);
                recibofile.setType("*/*");
                recibofile.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
                startActivityForResult(Intent.createChooser(recibofile, "ChooseFile"), codigoArquivo);
            }
        });
    }

    /**
     * Generates a random <uuid>.jpg path in the UPLOAD external files folder and gives the camera
     * a FileProvider URI to write into. The name stays in nomeArquivoRecibo for
     * uploadReceiptImage.
     */
    private void launchCamera(){
        //camera
        Intent inetent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        nomeArquivoRecibo = UUID.randomUUID().toString()+".jpg";
        String path = getExternalFilesDir("UPLOAD").getAbsolutePath();
        path += "/"+nomeArquivoRecibo;
        File file = new File(path);
        // The authority must name a FileProvider the app declares, and the UPLOAD folder must be
        // among its paths, or getUriForFile throws.
        Uri fileUri = FileProvider.getUriForFile(getApplicationContext(),
                "rodsoftware.br.com.fenvovan.provider",file);
        inetent.putExtra(MediaStore.EXTRA_OUTPUT,fileUri);
        startActivityForResult(inetent,cod_camera);
    }

    /**
     * Uploads a picked file. It reads the extension and size off the main thread, rejects anything
     * above 3 MB, and otherwise stores the file as Recibos/<uid>/<bill uid>/<uuid>.<ext>. Dialogs
     * from the worker thread go through the handler, while the Storage listeners already run on
     * the main thread.
     */
    private void uploadReceiptFile(final Intent data){
        final ProgressDialog carregar = ProgressDialog.show(this, "Aguarde...",
                "Enviando o arquivo...", false, true);

        carregar.setIcon(R.mipmap.ic_launcher);
        carregar.setCancelable(false);
        carregar.show();

        final Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {

                Uri arquivo = data.getData();
                // The content resolver lookups for type and size run on this worker thread, away
                // from the main thread.
                String fileEx = getFileExtension(getApplicationContext(), arquivo);
                String size;
                try {
                    size = getFileSize(getApplicationContext(),arquivo);
                } catch (RuntimeException e) {
                    size = null;
                }
                // A null size covers both a query that threw and a provider that reported no size.
                // The return ends the run before any upload starts.
                if (size == null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showMessageDialog("Ops, um erro :(",
                                    "N\u00e3o foi poss\u00edvel obter o tamanho do arquivo selecionado.",
                                    "Ok!");
                            if (carregar != null){
                                carregar.dismiss();
                            }
                        }
                    });
                    return;
                }
                // Decimal megabytes, bytes / 1,000,000. For example, 3,200,000 bytes gives 3.2 and
                // is rejected, while 2,950,000 gives 2.95 and is accepted.
                double tamMB = (Double.parseDouble(size))/1000000;

                if (tamMB > 3){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showMessageDialog("Arquivo muito grande...",
                                    "O Arquivo \u00e9 muito grande, ele n\u00e3o pode ser maior que 3MB.\n\n"+
                                            "Tamanho do arquivo selecionado: "+roundTwoDecimals(tamMB)+"MB",
                                    "Ok!");
                            if (carregar != null){
                                carregar.dismiss();
                            }
                        }
                    });

                }else{
                    // A fresh UUID names each receipt, so repeated uploads for one bill never
                    // overwrite each other, and each adds to the count ObterRecibos checks.
                    final StorageReference storageReference = FirebaseStorage.getInstance().getReference()
                            .child("Recibos")
                            .child(user.getUid())
                            .child(boleto_Alvo.getUid())
                            .child(UUID.randomUUID().toString()+ "."+fileEx);

                    storageReference.putFile(arquivo)
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    //errouras
                                    showMessageDialog("Ops, um erro :(",
                                            "Ocorreu um erro ao tentar enviar o recibo:\n\n"+e.getMessage(),
                                            "Ok!");

                                    if (carregar != null){
                                        carregar.dismiss();
                                    }
                                }
                            }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                            // Percentage of bytes sent. For example, 512,000 of 2,048,000 bytes
                            // gives 25.0, shown as "Progresso: 25.0%".
                            double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                            double roundProgress = roundTwoDecimals(progress);
                            carregar.setMessage("Progresso: "+roundProgress+"%");
                        }
                    }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            //finalizado
                            showMessageDialog("Sucesso!",
                                    "Arquivo enviado com sucesso. Nossa equipe ir\u00e1 analisar o recibo enviado, e assim que seu plano for renovado voc\u00ea ser\u00e1 notificado.",
                                    "Ok");

                            if (carregar != null){
                                carregar.dismiss();
                            }

                            // send_rec is written once per bill, and the local copy is updated so
                            // later uploads in this session skip the write. ts_up_rec is refreshed
                            // after every successful upload.
                            if (boleto_Alvo.getSend_rec() == null ||  boleto_Alvo.getSend_rec() != true){
                                marcarComoRecibobEnviado();
                                boleto_Alvo.setSend_rec(true);
                            }
                            attTSRecibo();
                        }
                    });
                }
                //fim run
            }
        };
        Thread t = new Thread(r);
        t.start();
    }

    /**
     * Handles the camera photo. It re-encodes the image as JPEG at quality 30 into Compact_<name>,
     * copies the EXIF orientation, and rejects results above 3 MiB; otherwise it uploads the
     * compact file. Both local files are deleted after a size rejection, an upload failure or a
     * success.
     */
    private void uploadReceiptImage(final String nomeArquivo){
        final ProgressDialog carregar = ProgressDialog.show(this, "Aguarde...",
                "Enviando o arquivo...", false, true);

        carregar.setIcon(R.mipmap.ic_launcher);
        carregar.setCancelable(false);
        carregar.show();

        final Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                try{
                    String path = getExternalFilesDir("UPLOAD").getAbsolutePath();
                    String nomeImagem = path + "/"+nomeArquivo;
                    String nomeImagemCompactada = path + "/Compact_"+nomeArquivo;

                    // decodeFile returns null if the image cannot be read. The compress call on
                    // the next lines then throws into the catch at the end.
                    Bitmap bitmap = BitmapFactory.decodeFile(nomeImagem);

                    //compactar a imagem em JPEG com qualidade 30
                    File file = new File(nomeImagemCompactada);
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                    int qualidade = 30;
                    bitmap.compress(Bitmap.CompressFormat.JPEG, qualidade, bos);
                    bos.close();

                    //obter dados de orientação da imagem
                    ExifInterface oldexif = new ExifInterface(nomeImagem);
                    String exifOrientation = oldexif.getAttribute(ExifInterface.TAG_ORIENTATION);

                    // Bitmap.compress writes no EXIF data. Without copying the orientation tag,
                    // the uploaded photo would lose the camera's rotation hint.
                    if (exifOrientation != null){
                        ExifInterface newexif = new ExifInterface(nomeImagemCompactada);
                        newexif.setAttribute(ExifInterface.TAG_ORIENTATION,exifOrientation);

                        newexif.saveAttributes();
                    }

                    //pegar o valor em KB do tamanho da imagem
                    int file_size = Integer.parseInt(String.valueOf(new File(Uri.parse(nomeImagemCompactada).getPath()).length()))/1024;

                    // 1KB = 1024 bytes.

                    if (file_size > 3*1024){
                        // The limit is in KiB: length / 1024 is compared with 3*1024 = 3072. For
                        // example, 3,200,000 bytes gives 3125 KiB and is over the limit, while
                        // 3,000,000 gives 2929 and is uploaded.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showMessageDialog("Arquivo muito grande!",
                                        "Tire uma foto com resolu\u00e7\u00e3o menor, o arquivo est\u00e1 ficando muito grande para ser enviado.",
                                        "Ok!");

                                // Remover o arquivo original da imagem
                                File deleteArquivoOriginal = new File(nomeImagem);
                                boolean deleteMemoria = false;
                                if (deleteArquivoOriginal.exists()){
                                    deleteMemoria = deleteArquivoOriginal.delete();
                                }

                                // Remover o arquivo compactado da imagem
                                File deleteArquivoCompactado = new File(nomeImagemCompactada);
                                boolean deleteMemoriaCompactado = false;
                                if (deleteArquivoCompactado.exists()){
                                    deleteMemoriaCompactado = deleteArquivoCompactado.delete();
                                }

                                if (carregar != null){
                                    carregar.dismiss();
                                }
                            }
                        });

                    }

                    else{

                        // Enviar o arquivo para o firebase
                        final StorageReference storageReference = FirebaseStorage.getInstance().getReference()
                                .child("Recibos")
                                .child(user.getUid())
                                .child(boleto_Alvo.getUid())
                                .child(UUID.randomUUID().toString()+".jpg");

                        // Only the compressed file is uploaded. The object gets a fresh UUID plus
                        // .jpg, independent of the local file name.
                        storageReference.putFile(Uri.fromFile(file))
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        //errouras
                                        showMessageDialog("Ops, um erro :(",
                                                "Ocorreu um erro ao tentar enviar o recibo:\n\n"+e.getMessage(),
                                                "Ok!");

                                        // Remover o arquivo original da imagem
                                        File deleteArquivoOriginal = new File(nomeImagem);
                                        boolean deleteMemoria = false;
                                        if (deleteArquivoOriginal.exists()){
                                            deleteMemoria = deleteArquivoOriginal.delete();
                                        }

                                        // Remover o arquivo compactado da imagem
                                        File deleteArquivoCompactado = new File(nomeImagemCompactada);
                                        boolean deleteMemoriaCompactado = false;
                                        if (deleteArquivoCompactado.exists()){
                                            deleteMemoriaCompactado = deleteArquivoCompactado.delete();
                                        }

                                        e.printStackTrace();

                                        if (carregar != null){
                                            carregar.dismiss();
                                        }
                                    }
                                }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                                // Uses the same percentage as in uploadReceiptFile, rounded by
                                // roundTwoDecimals before it is shown.
                                double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                                double roundProgress = roundTwoDecimals(progress);
                                    carregar.setMessage("Progresso: "+roundProgress+"%");
                            }
                        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                //finalizado
                                showMessageDialog("Sucesso!",
                                        "Arquivo enviado com sucesso. Nossa equipe ir\u00e1 analisar o recibo enviado, e assim que seu plano for renovado voc\u00ea ser\u00e1 notificado.",
                                        "Ok");

                                // Remover o arquivo original da imagem
                                File deleteArquivoOriginal = new File(nomeImagem);
                                boolean deleteMemoria = false;
                                if (deleteArquivoOriginal.exists()){
                                    deleteMemoria = deleteArquivoOriginal.delete();
                                }

                                // Remover o arquivo compactado da imagem
                                File deleteArquivoCompactado = new File(nomeImagemCompactada);
                                boolean deleteMemoriaCompactado = false;
                                if (deleteArquivoCompactado.exists()){
                                    deleteMemoriaCompactado = deleteArquivoCompactado.delete();
                                }

                                if (carregar != null){
                                    carregar.dismiss();
                                }

                                // The source dialog is closed here for the camera path. The picker
                                // path closes it in onActivityResult instead.
                                tipo_selecionar_arquivo.dismiss();

                                if (boleto_Alvo.getSend_rec() == null ||  boleto_Alvo.getSend_rec() != true){
                                    marcarComoRecibobEnviado();
                                    boleto_Alvo.setSend_rec(true);
                                }
                                attTSRecibo();
                            }
                        });

                    }


                }catch (Exception e){
                    // Reached when decoding, writing, EXIF handling or reading the size throws
                    // before the upload is handed to Storage.
                    showMessageDialog("Ops, um erro :(",
                            "Ocorreu um erro ao tentar enviar a imagem:\n\n"+e.getMessage(),
                            "Ok!");
                    e.printStackTrace();
                    if (carregar != null){
                        carregar.dismiss();
                    }
                }
            }
        };
        Thread t = new Thread(r);
        t.start();
    }

    /**
     * Sets Contratar/<uid>/<bill uid>/down to true. The completion listener reports the result and
     * closes this method's own progress dialog.
     */
    private void marcarComoBoletoBaixado(){

        final ProgressDialog carregar = ProgressDialog.show(this, "Aguarde...",
                "Marcando como baixado...", false, true);

        carregar.setIcon(R.mipmap.ic_launcher);
        carregar.setCancelable(false);
        carregar.show();


        final Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {

                // The path uses boleto_Alvo as it is when the worker thread runs, not as it was
                // when the method was called.
                diref.getRoot().child("Contratar").child(user.getUid())
                        .child(boleto_Alvo.getUid())
                        .child("down").setValue(true)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task <Void> task) {
                                // Completion listeners run on the main thread, so the toast and
                                // dialog can be shown here directly.
                                if (task.isSuccessful()) {
                                    Toast.makeText(getApplicationContext(), "Arquivo Baixado!", Toast.LENGTH_LONG).show();

                                } else {
                                    showMessageDialog("Ops, um erro :(",
                                            "Ocorreu um erro ao marcar como boleto baixado: "+task.getException().getMessage(),
                                            "Ok!");
                                }
                                if (carregar != null){
                                    carregar.dismiss();
                                }
                            }
                        });
            }
        };
        Thread t = new Thread(r);
        t.start();
    }

    /**
     * Follows the same pattern as marcarComoBoletoBaixado, but writes send_rec = true.
     */
    private void marcarComoRecibobEnviado(){

        final ProgressDialog carregar = ProgressDialog.show(this, "Aguarde...",
                "Registrando como recibo enviado...", false, true);

        carregar.setIcon(R.mipmap.ic_launcher);
        carregar.setCancelable(false);
        carregar.show();


        final Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {

                diref.getRoot().child("Contratar").child(user.getUid())
                        .child(boleto_Alvo.getUid())
                        .child("send_rec").setValue(true)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task <Void> task) {
                                if (task.isSuccessful()) {
                                    Toast.makeText(getApplicationContext(), "Marcado como enviado!", Toast.LENGTH_LONG).show();

                                } else {
                                    showMessageDialog("Ops, um erro :(",
                                            "Ocorreu um erro ao tentar marcar como recibo enviado:\n\n"+task.getException().getMessage(),
                                            "Ok!");
                                }
                                if (carregar != null){
                                    carregar.dismiss();
                                }
                            }
                        });
            }
        };
        Thread t = new Thread(r);
        t.start();
    }

    /**
     * Writes ts_down as ServerValue.TIMESTAMP, which the database replaces with its own clock in
     * epoch milliseconds, independent of the device clock. There is no progress dialog, only a
     * toast or an error dialog.
     */
    private void attTSDownload(){

        final Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {

                diref.getRoot().child("Contratar").child(user.getUid())
                        .child(boleto_Alvo.getUid())
                        .child("ts_down")
                        .setValue(ServerValue.TIMESTAMP)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task <Void> task) {
                                if (task.isSuccessful()) {
                                    Toast.makeText(getApplicationContext(), "Donwload atualizado", Toast.LENGTH_LONG).show();

                                } else {
                                    showMessageDialog("Ops, um erro :(",
                                            "Ocorreu um erro ao tentar atualizar o TS do Download:\n\n"+task.getException().getMessage().toString(),
                                            "Ok!");
                                }
                            }
                        });
            }
        };
        Thread t = new Thread(r);
        t.start();
    }

    /**
     * The receipt counterpart of attTSDownload. It writes the server timestamp to ts_up_rec after
     * each successful upload.
     */
    private void attTSRecibo(){

        final Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {

                diref.getRoot().child("Contratar").child(user.getUid())
                        .child(boleto_Alvo.getUid())
                        .child("ts_up_rec")
                        .setValue(ServerValue.TIMESTAMP)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task <Void> task) {
                                if (task.isSuccessful()) {
                                    Toast.makeText(getApplicationContext(), "Envio atualizado!", Toast.LENGTH_LONG).show();

                                } else {
                                    showMessageDialog("Ops, um erro :(",
                                            "Ocorreu um erro ao tentar marcar como recibo enviado:\n\n"+task.getException().getMessage(),
                                            "Ok!");
                                }
                            }
                        });
            }
        };
        Thread t = new Thread(r);
        t.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routes the result by request code. Code 0 means the camera wrote to nomeArquivoRecibo;
        // code 1 means the picker returned a URI in data. A result other than RESULT_OK does
        // nothing and leaves the source dialog open.
        if (requestCode == cod_camera && resultCode == RESULT_OK){
            uploadReceiptImage(nomeArquivoRecibo);
        }
        if (requestCode == codigoArquivo && resultCode == RESULT_OK){
            uploadReceiptFile(data);
            // The dialog is closed right after the upload thread starts. Its outcome is reported
            // through the upload's own dialogs.
            tipo_selecionar_arquivo.dismiss();
        }
    }
}
