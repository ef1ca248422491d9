/*
 * Shows one sale's installments for a chosen client. After the login check it loads the client and
 * sale named in the intent extras, or lets the user pick them in dialogs. It then splits the
 * installments into upcoming, overdue and paid lists with totals, and lets the user change a due
 * date or delete an installment. Each database task shows a non-cancelable ProgressDialog and
 * starts a Thread that only registers a Firebase listener; the callbacks then update views and
 * dismiss the dialog. Helper runnable and listener classes read dbReference, user and other
 * package-private members directly, and the fields cliente and venda hold the current selection.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import app.adapter.ClienteAdapter;
import app.adapter.SimpleInstallmentAdapter;
import app.adapter.VendaCabecalhoAdapter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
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

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;

import rodsoftware.br.com.fenvovan.R;

public class ParcelasDeUmaVenda extends AppCompatActivity {

    FirebaseDatabase database;
    /**
     * Root reference, set in checkLoginAndLoad. Every path used here and by the helper classes is
     * a node name followed by the signed-in user's uid, so all reads and writes stay under that
     * user's branch.
     */
    DatabaseReference dbReference;
    private FirebaseAuth auth;
    /**
     * Current signed-in user from FirebaseAuth; its uid is the second segment of every database
     * path.
     */
    FirebaseUser user;

    /**
     * Empty placeholders until a client or sale is loaded or picked, and each load or list click
     * replaces the whole object. venda is what installment reloads, the refresh after a deletion
     * and the booklet button use.
     */
    Clientes cliente = new Clientes();
    Cabecalho_Venda venda = new Cabecalho_Venda();

    LinearLayout layoutPesCli, layoutApelido, layoutFixo, layoutCel, layoutPesVend, layoutPVencer, layoutPVencido;
    LinearLayout layoutPRecebido, layoutLatEsq, layoutResumo, layoutGerarCarne;

    /**
     * Upcoming, overdue and received installment lists, refilled by showParcelaList each time
     * LoadParcelasListener finishes.
     */
    ListView listPVencer, listPVencido, listPRecebido;

    TextView textCliente, textApelido, textFixo, textCel, textData, textHora, textStatus, textNumVenda, textTotal, textResto;

    TextView textTitVenda, textQtdAVencer, textTotAVencer, textQtdVencido, textTotVencido, textQtdRecebido, textTotRecebido;
    TextView textTotGerQtdParc, textTotGeralParc;

    /**
     * One position pair shared by all ListViews. Each list method saves it just before setAdapter
     * and restores it right after on the same list, because a new adapter would otherwise start
     * the list at the top.
     */
    private int scrollPosition = 0;  // Posição da rolagem da lista
    private int scrollOffset = 0;    // Deslocamento do item na lista

    /**
     * Rounds half-up to two decimals, starting from the exact binary value of the double. For
     * example, 0.1 + 0.2, stored as 0.30000000000000004, becomes 0.30.
     */
    final Double roundToCents(double value) {
        return new BigDecimal(value)
                .setScale(2, RoundingMode.HALF_UP)
                .doubleValue();
    }

    /**
     * Pending lists are totalled by remaining balance (getRestante) and the paid list by full
     * installment value (getValor), rounding after every addition so no fractions of a cent build
     * up. Example: upcoming remainders 30.10 and 20.05 give 50.15; with no overdue installment and
     * one paid installment of 100.00, the summary shows 3 installments and 150.15.
     */
    final void updateSummary(List aVencer, List vencidas, List recebidas){
        Double totalAVencer = 0.0;

        for (int i = 0; i < aVencer.size(); i++){
            Parcelas parcela = (Parcelas)aVencer.get(i);
            totalAVencer = roundToCents( totalAVencer + parcela.getRestante());
        }

        textQtdAVencer.setText(String.valueOf(aVencer.size()));
        textTotAVencer.setText(formatCurrency(totalAVencer));

        Double totalVencido = 0.0;

        for (int i = 0; i < vencidas.size(); i++){
            Parcelas parcela = (Parcelas)vencidas.get(i);
            totalVencido =  roundToCents(totalVencido + parcela.getRestante());
        }

        textQtdVencido.setText(String.valueOf(vencidas.size()));
        textTotVencido.setText(formatCurrency(totalVencido));

        Double totalRecebido = 0.0;

        for (int i = 0; i < recebidas.size(); i++){
            Parcelas parcela = (Parcelas)recebidas.get(i);
            totalRecebido = roundToCents(totalRecebido + parcela.getValor());
        }

        textQtdRecebido.setText(String.valueOf(recebidas.size()));
        textTotRecebido.setText(formatCurrency(totalRecebido));

        //Resumo
        int quantidade = aVencer.size() + vencidas.size() + recebidas.size();
        // The grand value sums the three already rounded totals and rounds once more. The count is
        // simply the three list sizes added.
        Double valor = roundToCents(totalAVencer + totalVencido + totalRecebido);
        textTotGerQtdParc.setText(String.valueOf(quantidade));
        textTotGeralParc.setText(formatCurrency(valor));
    }

    /**
     * Fills the client header inside a sale-search dialog the same way showClienteInfo fills the
     * activity. An empty nickname, landline or mobile hides its whole row instead of showing a
     * blank field.
     */
    private void fillClienteDialog(Clientes clientes, Dialog dialog){
        TextView textCliente = (TextView)dialog.findViewById(R.id.cpPesVendCli_Cliente);
        TextView textApelido = (TextView)dialog.findViewById(R.id.cpPesVendCli_Apelido);
        TextView textFixo = (TextView)dialog.findViewById(R.id.cpPesVendCli_Fixo);
        TextView textCel = (TextView)dialog.findViewById(R.id.cpPesVendCli_Cel);
        LinearLayout layoutApelido = (LinearLayout)dialog.findViewById(R.id.layPesVendCli_Apelido);
        LinearLayout layoutFixo = (LinearLayout)dialog.findViewById(R.id.layPesVendCli_Fixo);
        LinearLayout layoutCel = (LinearLayout)dialog.findViewById(R.id.layPesVendCli_Cel);

        textCliente.setText(clientes.getNome());

        // Only the empty string hides a row; any other value, spaces included, is shown.
        if (!clientes.getApelido().equals("")){
            textApelido.setText(clientes.getApelido());
            layoutApelido.setVisibility(View.VISIBLE);
        } else {
            layoutApelido.setVisibility(View.GONE);
        }

        if (!clientes.getTelefone().equals("")){
            textFixo.setText(clientes.getTelefone());
            layoutFixo.setVisibility(View.VISIBLE);
        } else {
            layoutFixo.setVisibility(View.GONE);
        }

        if (!clientes.getCelular().equals("")){
            textCel.setText(clientes.getCelular());
            layoutCel.setVisibility(View.VISIBLE);
        } else {
            layoutCel.setVisibility(View.GONE);
        }
    }

    /**
     * Today's date in the device's default time zone, as dd-MM-yyyy with zero padding. Other
     * methods parse this string back, which drops the time of day.
     */
    final String getTodayDate(){
        Date date = new Date(System.currentTimeMillis());
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        return dateFormat.format(date);
    }

    /**
     * getWeekdays is indexed by the Calendar.DAY_OF_WEEK constants, which start at 1 for Sunday,
     * so the field value indexes it directly. Names follow the default locale.
     */
    private String getWeekdayName(Calendar calendar) {
        String[] weekdays = new DateFormatSymbols().getWeekdays();
        return weekdays[calendar.get(Calendar.DAY_OF_WEEK)];
    }

    /**
     * Starts from today at midnight, by parsing today's string back, then lets Calendar roll
     * across month and year borders. So -7 gives the date one week ago, formatted as dd-MM-yyyy.
     */
    private String getDateOffset(int numDays) {
        Date data = new Date();
        data = parseDate(getTodayDate());

        // Criando um objeto Calendar
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(data);

        // Somando o número de dias informado (negativo para voltar no tempo)
        calendar.add(Calendar.DAY_OF_MONTH, numDays);

        // Convertendo o objeto Calendar de volta para Date
        Date novaData = calendar.getTime();

        // Formatar a data na saída
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        String dataSubtraida = sdf.format(novaData);

        return dataSubtraida;
    }

    /**
     * Uses the default locale's currency format, so the symbol and separators follow the device
     * settings.
     */
    private String formatCurrency(Double valor) {
        NumberFormat formatoBR = NumberFormat.getCurrencyInstance();
        return formatoBR.format(valor);
    }

    /**
     * Opens a DatePicker set to dateInit, which must be dd-MM-yyyy. On confirm it writes the
     * chosen date back into vDate in the same format and closes.
     */
    private void showDatePicker(String dateInit, TextView vDate){

        //criar o dialog
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_alterar_data);

        //Inicializar os componentes
        final DatePicker datePicker = (DatePicker)dialog.findViewById(R.id.dateSelecionarData);
        LinearLayout layoutDefinir = (LinearLayout)dialog.findViewById(R.id.layoutSelecionarData_Definir);

        //Definir a data de início do datePicker
        Date data = parseDate(dateInit);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(data);

        // Calendar.MONTH is zero-based, as DatePicker expects, so it is passed unchanged.
        datePicker.init(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH), null);

        layoutDefinir.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int day = datePicker.getDayOfMonth();
                // getMonth is zero-based; adding one gives the calendar month used in the string.
                int month = datePicker.getMonth() + 1;
                int year = datePicker.getYear();

                // Day and month are not padded here, so parsing and reformatting adds the padding.
                // A day of 5 and month 3 turn "5-3-" plus the year into "05-03-" plus the year.
                String dateSelected = day+"-"+month+"-"+year;

                Date aux = parseDate(dateSelected);
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                dateSelected = dateFormat.format(aux);

                // Writing into the caller's TextView is the only output; callers read the date
                // back from that view's text.
                vDate.setText(dateSelected);

                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * Sets up Firebase, App Check and the database and auth handles before anything else, because
     * every load uses dbReference and user. Without a signed-in user it opens Login and finishes.
     * Otherwise each non-empty UID_Cliente or UID_Venda extra starts its own load; the two loads
     * can run at the same time, each with its own progress dialog.
     */
    private void checkLoginAndLoad(){

        FirebaseApp.initializeApp(ParcelasDeUmaVenda.this);

        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());
        database = FirebaseDatabase.getInstance();
        dbReference = database.getReference();
        auth = FirebaseAuth.getInstance();
        user = auth.getCurrentUser();

        if (user == null) {
            // finish closes this screen, so the user is left on the login screen.
            Toast.makeText(getApplicationContext(), "Faça login primeiro", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(getApplicationContext(), Login.class);
            startActivity(intent);
            finish();
        } else {

            // Extras are optional. Without them the screen waits for the user to pick a client
            // through layoutPesCli.
            final Bundle param = getIntent().getExtras();
            if (param != null) {

                String uidCliente = param.getString("UID_Cliente");
                String uidVenda = param.getString("UID_Venda");

                if (uidCliente != null){
                    if (!uidCliente.equals("")){
                        loadCliente(uidCliente);
                    }
                }

                if (uidVenda != null){
                    if (!uidVenda.equals("")){
                        loadVenda(uidVenda);
                    }
                }
            }
        }
    }

    /**
     * Edit dialog in which only the due date can change. The value field is disabled, and tapping
     * the date opens showDatePicker, which writes the new date back into campoVcto.
     */
    private void showEditParcela(Parcelas parcela){

        //criar o dialog
        final Dialog dialog = new Dialog(ParcelasDeUmaVenda.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_editar_parcela);
        dialog.setCancelable(true);
        dialog.show();

        //Inicializar os componentes
        LinearLayout layoutSalvar = (LinearLayout)dialog.findViewById(R.id.layoutEditParc_Salvar);
        LinearLayout layoutCancelar = (LinearLayout)dialog.findViewById(R.id.layoutEditParc_Cancelar);
        TextView campoParcela = (TextView) dialog.findViewById(R.id.campoEditParc_Parcela);
        TextView campoVcto = (TextView) dialog.findViewById(R.id.campoEditParc_Vcto);
        EditText campoValor = (EditText) dialog.findViewById(R.id.campoEditParc_Valor);


        //Inicializar as informações que serão mostradas da parcela clicada
        campoParcela.setText(String.valueOf(parcela.getNum_parcela()));
        campoVcto.setText(parcela.getVencimento());
        // Shows the remaining balance, not the original value, and stays read-only.
        campoValor.setText(formatCurrency(parcela.getRestante()));
        campoValor.setEnabled(false);

        //Ao clicar em salvar
        layoutSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The new date is written into the same Parcelas object that was passed in, and
                // saveParcelaEdit then stores that whole object.
                parcela.setVencimento(campoVcto.getText().toString());

                //função que vai salvar a edição da parcela selecionada
                saveParcelaEdit(parcela, dialog);
            }
        });

        //Ao clicar em cancelar
        layoutCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        //Ao clicar no botão para mostrar o DatePicker
        campoVcto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker starts at the date currently in the field, so picking twice starts
                // the second time from the first choice.
                showDatePicker(campoVcto.getText().toString(), campoVcto);
            }
        });

    }
    //fim do showEditParcela

    private void clearVendaInfo(){
        // Resets the sale header to its placeholder texts and black status after another client is
        // picked. Only these views change; the venda field keeps whatever sale it held.
        textData.setText("00-00-0000");
        textHora.setText("00:00:00");
        textStatus.setText("STATUS");
        textStatus.setTextColor(Color.parseColor("#000000"));
        textNumVenda.setText("0");
        textTotal.setText(formatCurrency(0.00));
        textResto.setText(formatCurrency(0.00));
        textTitVenda.setText("TOQUE AQUI PARA SELECIONAR UMA VENDA");
    }

    //Mostra um aviso com título, mensagem e um botão de ciência
    final void showMessage(String titulo, String texto, String textoBotao){

        //criar o dialog
        final Dialog dialog = new Dialog(ParcelasDeUmaVenda.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        // Not cancelable, so only the OK area closes the notice. It builds a Dialog, so every
        // caller runs on the main thread: click handlers, database callbacks, or through a
        // Handler.
        dialog.setCancelable(false);

        //Inicializar as variáveis de componentes
        LinearLayout layoutOk = (LinearLayout) dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView textTitulo = (TextView) dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView textMsg = (TextView) dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView msgButton = (TextView) dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        //Trocar as informações dentro das variáveis
        textTitulo.setText(titulo);
        textMsg.setText(texto);
        msgButton.setText(textoBotao);

        //Se o ok for clicado
        layoutOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });

        dialog.show();
    }

    private List listDatesBetween(String minDate, String maxDate, Handler handler){

        //Gera a lista de datas (dd-MM-yyyy) entre a data inicial e a final, inclusive

        List dates = new ArrayList();

        // Returns every day from minDate to maxDate inclusive as dd-MM-yyyy strings; the default
        // range of showVendaSearch, a week ago to today, gives 8 entries. A start after the end
        // posts a warning and returns an empty list. A date that does not parse fails before
        // anything is added, so the list is also empty then.
        try {
            DateFormat formatter;
            formatter = new SimpleDateFormat("dd-MM-yyyy");
            Date fromDate = formatter.parse(minDate);
            Date toDate = formatter.parse(maxDate);
            Calendar deCalendar = Calendar.getInstance();
            deCalendar.setTime(fromDate);

            boolean validate = false;

            // An earlier or equal start is valid. Only a later start leaves validate false.
            if (fromDate.compareTo(toDate) == -1){
                validate = true;
            }

            if (fromDate.compareTo(toDate) == 0){
                validate = true;
            }

            if (fromDate.compareTo(toDate) == 1){
                validate = false;

                // Posted to the Handler the caller built on the main thread, so the warning
                // appears after the current click handling returns.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showMessage("Data inválida!", "A data inicial não pode ser maior que a data final.", "Ok, vou corrigir!");
                    }
                });
            }

            if (validate == true){
                // Adds each day before the end, advancing the Calendar one day and reformatting
                // minDate. The loop stops when fromDate reaches toDate, and the end date itself is
                // added after the loop, so equal dates give one entry.
                while (fromDate.compareTo(toDate) < 0) {
                    dates.add(minDate);
                    deCalendar.add(Calendar.DAY_OF_MONTH, 1);
                    fromDate = deCalendar.getTime();
                    minDate = formatter.format(fromDate);
                }
                dates.add(minDate);
            }
        }catch (Exception e){
            // Reached when either date string does not parse; dates is still empty at that point.
            showMessage("Ops, um erro :(", "Ocorreu um erro ao gerar a lista de datas do período selecionado!", "Ok, vou verificar!");
        }

        return dates;
    }

    private void showParcelaOptions(Parcelas parcela){

        //criar o dialog
        final Dialog dialog = new Dialog(ParcelasDeUmaVenda.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_op_parcelas);
        dialog.setCancelable(true);
        dialog.show();

        //Inicializar as funções clicáveis
        LinearLayout layoutReceber = (LinearLayout)dialog.findViewById(R.id.layoutItemListParc_Receber);
        LinearLayout layoutEditar = (LinearLayout)dialog.findViewById(R.id.layoutItemListParc_Edit);
        LinearLayout layoutDeletar = (LinearLayout)dialog.findViewById(R.id.layoutItemListParc_Delet);
        LinearLayout layoutVendOrigem = (LinearLayout)dialog.findViewById(R.id.layoutItemListParc_VendOrigem);
        LinearLayout layoutOpOpcional = (LinearLayout)dialog.findViewById(R.id.layoutItemListParc_OpOpcional);

        //Inicializar os items a ser mostrados
        TextView campoParcela = (TextView) dialog.findViewById(R.id.campoItemListParc_Parcela);
        TextView campoVcto = (TextView) dialog.findViewById(R.id.campoItemListParc_Vcto);
        TextView campoDia = (TextView) dialog.findViewById(R.id.campoItemListParc_Dia);
        TextView campoValIni = (TextView) dialog.findViewById(R.id.campoItemListParc_ValIni);
        TextView campoRest = (TextView) dialog.findViewById(R.id.campoItemListParc_Rest);

        //Chamar a função que converte a data (String) para calendário
        Calendar vDate = parseCalendar(parcela.getVencimento());

        //preencher o dialog
        campoParcela.setText(String.valueOf(parcela.getNum_parcela()));
        campoVcto.setText(parcela.getVencimento());
        // parseCalendar falls back to the current time when the due date does not parse, so the
        // weekday shown is then today's.
        campoDia.setText(getWeekdayName(vDate));
        campoValIni.setText(formatCurrency(parcela.getValor()));
        campoRest.setText(formatCurrency(parcela.getRestante()));

        //Decidir se a parcela pode ser editada ou não
        boolean isPaid = parcela.getStatus().equals("PAGO");

        //Tornar os layouts clicáveis visíveis
        layoutOpOpcional.setVisibility(View.VISIBLE);
        layoutDeletar.setVisibility(View.VISIBLE);

        // Paid installments can only be deleted or traced to their sale; pending ones can be
        // edited or deleted. The receive option stays hidden in both branches.
        if (isPaid){
            //Ocultar o botão de editar
            layoutEditar.setVisibility(View.GONE);
            //Ocultar o botão de receber a parcela
            layoutReceber.setVisibility(View.GONE);
            //Ativar o botão de acessar a venda de origem
            layoutVendOrigem.setVisibility(View.VISIBLE);
        } else {
            //Tornar ativo o layout de edição
            layoutEditar.setVisibility(View.VISIBLE);
            //Ocultar o botão de receber parcela
            layoutReceber.setVisibility(View.GONE);
            //Ocultar o botão de acessar a venda de origem
            layoutVendOrigem.setVisibility(View.GONE);
        }

        //Tratamentos dos cliques das opções adicionais da parcela

        layoutEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                showEditParcela(parcela);

            }
        });

        layoutDeletar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is read again at click time. A paid installment is simply deleted,
                // while a pending one first has its remaining balance returned to its origin sale
                // through confirmRefundParcela.
                boolean isPago = parcela.getStatus().equals("PAGO");

                //Caso seja uma parcela PAGA, deve considerar esta condição para confirmar a operação
                if (isPago){

                    //Exibir uma mensagem informando que está parcela já foi paga, mas você pode a deletar, que o saldo não será estornado
                    confirmDeleteParcela(
                            parcela,
                            "Confirme a operação!",
                            "Esta parcela já foi PAGA se você continuar você vai apenas excluir a parcela, pois não há nenhum saldo devedor a ser estornado. Você confirma a operação?",
                            "Sim, confirmo!",
                            "Não, espere!",
                            dialog
                    );

                } else {

                    //Exibir uma mensagem informando que ao deletar a parcela você irá estornar o valor dela de volta na venda de origem
                    //selecionada desta mesma parcela.
                    confirmRefundParcela(
                            parcela,
                            "Você tem certeza?",
                            "Você confirma a exclusão da parcela selecionada?\n\nO valor restante da parcela, será adicionado a venda de origem e alterando o status da venda para PENDENTE",
                            "Sim, pode continuar!",
                            "Não, espere!",
                            dialog
                    );

                }

            }
        });

        layoutReceber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showMessage(
                        "Ops, não podemos...",
                        "Não podemos efetuar o pagamento da parcela por aqui, você deve ir em Menu Principal > Receber do meu Cliente",
                        "Ok, obrigado!"
                );

            }
        });

        layoutVendOrigem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Exibir um aviso de que não podemos trabalhar por aqui, mas para localizar a venda de origem você deve ir até o menu principal > Vendas por Cliente
                showMessage(
                        "Ops...",
                        "A venda selecionada já é a sua venda de origem, se deseja ver os produtos contidos nela vá em Menu Principal > Vendas por Cliente > Localize a venda desejada > Ver Produtos Comprados",
                        "Ok, obrigado!"
                );

            }
        });
    }

    /**
     * Opens the client picker and runs a search at once with the still-empty field, which lists
     * every client. The magnifier reruns the search with the text uppercased and trimmed.
     */
    private void showClienteSearch(){

        //criar o dialog
        final Dialog dialog = new Dialog(ParcelasDeUmaVenda.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.activity_listar_clientes);
        dialog.setCancelable(true);
        dialog.show();

        //inicializar as variáveis de componentes do custom
        final EditText campoBusca = (EditText)dialog.findViewById(R.id.campoPesCli_Edit);
        ImageView imgLupa = (ImageView)dialog.findViewById(R.id.imgPesCli_Lupa);
        final ListView lista = (ListView)dialog.findViewById(R.id.listPesCli_Lista);
        final TextView qtd = (TextView)dialog.findViewById(R.id.campoPesCli_Qtd);

        //recuperar os dados da listagem de clientes
        String texto = campoBusca.getText().toString().toUpperCase().trim();
        searchClientes(texto, dialog, lista, qtd);

        //ao clicar para localizar os clientes
        imgLupa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //recuperar os dados da listagem de clientes
                String texto = campoBusca.getText().toString().toUpperCase().trim();
                searchClientes(texto, dialog, lista, qtd);

            }
        });

    }

    /**
     * Opens the sale search for the current cliente with the range set from a week ago through
     * today, and loads the matching sales immediately. The search button reloads using whatever
     * dates are in the fields. An inverted range produces an empty date list, so no sale matches
     * and the count shows 0.
     */
    private void showVendaSearch(){

        //criar o dialog
        final Dialog dialog = new Dialog(ParcelasDeUmaVenda.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_pesq_cab_venda_cliente);
        dialog.setCancelable(true);
        dialog.show();

        //Inicializar os componentes
        TextView campoDatIni = (TextView)dialog.findViewById(R.id.cpPesVendCli_DatIni);
        campoDatIni.setText(getDateOffset(-7));

        TextView campoDatFim = (TextView)dialog.findViewById(R.id.cpPesVendCli_DatFim);
        campoDatFim.setText(getTodayDate());

        TextView campoQtdVendas = (TextView)dialog.findViewById(R.id.cpPesVendCli_QtdVend);

        LinearLayout layoutCliente = (LinearLayout)dialog.findViewById(R.id.layPesVendCli_Cliente);
        LinearLayout layoutDatIni = (LinearLayout)dialog.findViewById(R.id.layPesVendCli_DatIni);
        LinearLayout layoutDatFim = (LinearLayout)dialog.findViewById(R.id.layPesVendCli_DatFim);
        LinearLayout layoutPes = (LinearLayout)dialog.findViewById(R.id.layPesVendCli_Pes);

        ListView lista = (ListView)dialog.findViewById(R.id.listPesVendCli_Lista);

        //preencher as informações do cliente dentro do dialog
        fillClienteDialog(cliente, dialog);

        Handler handler = new Handler();
        // The date list is built from the two fields as they are now. Later changes to the dates
        // take effect only when the search button is pressed.
        List dates = listDatesBetween(campoDatIni.getText().toString(), campoDatFim.getText().toString(), handler);

        //carregar as vendas do tal cliente na lista
        loadVendasOfCliente(cliente, dates, dialog);

        // The client here is always the activity's current selection; this click only explains
        // that.
        layoutCliente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showMessage(
                        "Ops, não podemos...",
                        "Você não pode selecionar outro cliente nesta parte do sistema, para pesquisar vendas de outros clientes vá até o Menu Principal > Vendas de Um Cliente",
                        "Ok, obrigado!"
                );

            }
        });

        layoutDatIni.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showDatePicker(campoDatIni.getText().toString(), campoDatIni);

            }
        });

        layoutDatFim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showDatePicker(campoDatFim.getText().toString(), campoDatFim);

            }
        });

        layoutPes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each search builds a fresh date list and a fresh LoadVendasRunnable, so earlier
                // results are not mixed in.
                Handler handler = new Handler();
                List dates = listDatesBetween(campoDatIni.getText().toString(), campoDatFim.getText().toString(), handler);

                //carregar as vendas do tal cliente na lista
                loadVendasOfCliente(cliente, dates, dialog);
            }
        });
    }

    /**
     * Yes closes this dialog and the options dialog passed as parentDialog, then deletes the
     * installment without touching any sale's balance.
     */
    private void confirmDeleteParcela(Parcelas parcela, String titulo, String msg, String sim, String nao, Dialog parentDialog){

        //criar o dialog
        final Dialog dialog = new Dialog(ParcelasDeUmaVenda.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_sim_nao);
        dialog.setCancelable(true);
        dialog.show();

        //Inicializar os componentes
        LinearLayout layoutNao = (LinearLayout)dialog.findViewById(R.id.layoutMsgSimNao_Nao);
        LinearLayout layoutSim = (LinearLayout)dialog.findViewById(R.id.layoutMsgSimNao_Sim);

        //Inicializar os campos de informações a serem mostradas
        TextView campoTitulo = (TextView)dialog.findViewById(R.id.campoMsgSimNao_Titulo);
        TextView campoMsg = (TextView)dialog.findViewById(R.id.campoMsgSimNao_Msg);
        TextView campoSim = (TextView)dialog.findViewById(R.id.campoMsgSimNao_Sim);
        TextView campoNao = (TextView)dialog.findViewById(R.id.campoMsgSimNao_Nao);

        //informar os valores dos campos
        campoTitulo.setText(titulo);
        campoMsg.setText(msg);
        campoSim.setText(sim);
        campoNao.setText(nao);

        //trabalhar o layoutNao (Clicado faz algo)
        layoutNao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });

        //trabalhar o layout sim (Caso clicado continuar)
        layoutSim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                parentDialog.dismiss(); //Passagem de contexto para destruir o anterior automaticamente
                deleteParcela(parcela);

            }
        });

    }

    /**
     * Fills the sale header and colours the status text and side bar by status. A status outside
     * the four known ones keeps the previous colours. It also reveals the three installment
     * sections and the summary.
     */
    private void showVendaInfo(Cabecalho_Venda venda){
        textData.setText(venda.getData());
        textHora.setText(venda.getHora());
        textStatus.setText(venda.getStatus());
        textNumVenda.setText(String.valueOf(venda.getOrdenacao()));
        textTotal.setText(formatCurrency(venda.getTotal()));
        textResto.setText(formatCurrency(venda.getRestante()));
        textTitVenda.setText("Venda de Nº " + venda.getOrdenacao());

        // A cor do status e da lateral varia de acordo com a situação da venda
        if (venda.getStatus().equals("ABERTA")){
            textStatus.setTextColor(Color.parseColor("#990000"));
            layoutLatEsq.setBackgroundColor(Color.parseColor("#990000"));
        } else if (venda.getStatus().equals("PENDENTE")) {
            textStatus.setTextColor(Color.parseColor("#FF6600"));
            layoutLatEsq.setBackgroundColor(Color.parseColor("#FF6600"));
        } else if (venda.getStatus().equals("PAGO")) {
            textStatus.setTextColor(Color.parseColor("#66CC00"));
            layoutLatEsq.setBackgroundColor(Color.parseColor("#66CC00"));
        } else if (venda.getStatus().equals("PARCELADO")) {
            textStatus.setTextColor(Color.parseColor("#FF33CC"));
            layoutLatEsq.setBackgroundColor(Color.parseColor("#FF33CC"));
        }

        //mostrar os layouts da activity
        layoutPVencer.setVisibility(View.VISIBLE);
        layoutPVencido.setVisibility(View.VISIBLE);
        layoutPRecebido.setVisibility(View.VISIBLE);
        layoutResumo.setVisibility(View.VISIBLE);
    }

    /**
     * Yes starts the refund chain: lookupOriginVenda finds the origin sale, refundParcela adds the
     * installment's remaining balance to it and sets it to PENDENTE. The installment is deleted
     * only after that write succeeds.
     */
    private void confirmRefundParcela(Parcelas parcela, String titulo, String msg, String sim, String nao, Dialog parentDialog){

        //criar o dialog
        final Dialog dialog = new Dialog(ParcelasDeUmaVenda.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_sim_nao);
        dialog.setCancelable(true);
        dialog.show();

        //Inicializar os componentes
        LinearLayout layoutNao = (LinearLayout)dialog.findViewById(R.id.layoutMsgSimNao_Nao);
        LinearLayout layoutSim = (LinearLayout)dialog.findViewById(R.id.layoutMsgSimNao_Sim);

        //Inicializar os campos de informações a serem mostradas
        TextView campoTitulo = (TextView)dialog.findViewById(R.id.campoMsgSimNao_Titulo);
        TextView campoMsg = (TextView)dialog.findViewById(R.id.campoMsgSimNao_Msg);
        TextView campoSim = (TextView)dialog.findViewById(R.id.campoMsgSimNao_Sim);
        TextView campoNao = (TextView)dialog.findViewById(R.id.campoMsgSimNao_Nao);

        //informar os valores dos campos
        campoTitulo.setText(titulo);
        campoMsg.setText(msg);
        campoSim.setText(sim);
        campoNao.setText(nao);

        //trabalhar o layoutNao (Clicado faz algo)
        layoutNao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });

        //trabalhar o layout sim (Caso clicado continuar)
        layoutSim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                parentDialog.dismiss(); //Passagem de contexto para destruir o anterior automaticamente
                // The options dialog is closed before the chain starts, because the chain ends by
                // reloading the whole screen.
                lookupOriginVenda(parcela);

            }
        });

    }

    /**
     * Fills the client header, hiding any empty nickname or phone row. It then shows the
     * sale-search entry, which stays hidden until a client has been shown.
     */
    private void showClienteInfo(Clientes clientes){
        textCliente.setText(clientes.getNome());

        if (!clientes.getApelido().equals("")){
            textApelido.setText(clientes.getApelido());
            layoutApelido.setVisibility(View.VISIBLE);
        } else {
            layoutApelido.setVisibility(View.GONE);
        }

        if (!clientes.getTelefone().equals("")){
            textFixo.setText(clientes.getTelefone());
            layoutFixo.setVisibility(View.VISIBLE);
        } else {
            layoutFixo.setVisibility(View.GONE);
        }

        if (!clientes.getCelular().equals("")){
            textCel.setText(clientes.getCelular());
            layoutCel.setVisibility(View.VISIBLE);
        } else {
            layoutCel.setVisibility(View.GONE);
        }

        //O cliente foi localizado e as informações sobre ele foram preenchidas...
        //Então o layout de pesquisar vendas do cliente pode ser mostrado
        layoutPesVend.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the first visible index and the top of the first visible row, which is negative when
     * that row is partly scrolled off.
     */
    final void saveScrollPosition(ListView list){
        scrollPosition = list.getFirstVisiblePosition();
        View itemView = list.getChildAt(0);
        // An empty list has no child row, so the offset falls back to 0.
        scrollOffset = (itemView == null) ? 0 : itemView.getTop();
    }

    private void restoreScrollPosition(ListView list){
        // Index and offset are applied together so the list returns to the same row and pixel
        // position.
        list.setSelectionFromTop(scrollPosition, scrollOffset);
    }

    /**
     * Returns null when vDate is not in dd-MM-yyyy format; the parse error is only printed.
     */
    private Date parseDate(String vDate){

        Date fixedDate = null;
        DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");

        try {
            fixedDate = formatter.parse(vDate);
        } catch (ParseException e){
            e.printStackTrace();
        }

        return fixedDate;
    }

    /**
     * On a parse error it shows a toast and returns the calendar still set to the current time.
     */
    private Calendar parseCalendar(String textdate){

        Calendar date = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

        try {
            Date data = sdf.parse(textdate);
            date.setTime(data);
        } catch (Exception e){
            Toast.makeText(getApplicationContext(), "Erro ao converter as datas", Toast.LENGTH_LONG).show();
        }

        return date;
    }

    /**
     * Reads the sale once. When it exists it becomes venda, its installments start loading and the
     * header is filled. A missing sale only closes the progress dialog and leaves the screen as it
     * was. The same method refreshes the current sale after a deletion.
     */
    private void loadVenda(String uidVenda){

        // ProgressDialog.show already displays the dialog; setCancelable(false) then keeps it up
        // until a callback dismisses it.
        final ProgressDialog progress = ProgressDialog.show(ParcelasDeUmaVenda.this, "Aguarde...", "Obtendo informações da venda selecionada...", false, true);
        progress.setIcon(R.mipmap.ic_launcher);
        progress.setCancelable(false);
        progress.show();

        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                // The thread only registers the listener. The read runs inside the database
                // client, and Firebase delivers the callbacks on the main thread, so they can
                // change views.
                dbReference.child("Cab_Venda").child(user.getUid()).child(uidVenda).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError error) {
                        showMessage("Ops, um erro :(", "Ocorreu um erro ao pesquisar as informações sobre sua venda:\n\n" + error.getMessage(), "Ok, vou verificar!");
                        progress.dismiss();
                    }

                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        if (snapshot.exists()){
                        /*
                        O snapshot é tipo um conjunto de informações armazenadas no Firebase. Tipo de string de dados capturados que podem ser utilizados em qualquer app do seu sistema
                        */

                            Cabecalho_Venda upVenda = new Cabecalho_Venda();
                            upVenda = snapshot.getValue(Cabecalho_Venda.class);

                            venda = upVenda;

                            //Chamar a função que carrega as parcelas...
                            loadParcelas(venda);

                            //Aqui estão todas as informações sobre a venda já prontas para a função ser executada
                            showVendaInfo(venda);

                        }
                        // Closed whether or not the sale exists; loadParcelas has its own progress
                        // dialog that closes separately.
                        progress.dismiss();
                    }
                });
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Reads the client once. When found it replaces cliente and fills the header; otherwise only
     * the progress dialog closes.
     */
    private void loadCliente(String uidCliente){

        //mostrar o progressDialog atualizando a barra em uma thread auxiliar

        final ProgressDialog progress = ProgressDialog.show(ParcelasDeUmaVenda.this, "Aguarde...", "Obtendo informações do seu cliente...", false, true);
        progress.setIcon(R.mipmap.ic_launcher);
        progress.setCancelable(false);
        progress.show();

        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                dbReference.child("Clientes").child(user.getUid()).child(uidCliente).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError error) {
                        showMessage("Ops, um erro :(", "Ocorreu um erro ao pesquisar as informações sobre seu cliente:\n\n" + error.getMessage(), "Ok, vou verificar!");
                        progress.dismiss();
                    }

                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        if (snapshot.exists()){
                        /*
                        O snapshot é tipo um conjunto de informações armazenadas no Firebase. Tipo de string de dados capturados que podem ser utilizados em qualquer app do seu sistema
                        */

                            Clientes upCliente = new Clientes();
                            upCliente = snapshot.getValue(Clientes.class);

                            cliente = upCliente;

                            //Aqui estão todas as informações sobre o cliente já prontas para a função ser executada
                            showClienteInfo(cliente);

                        }
                        progress.dismiss();
                    }
                });
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Removes the installment node and, on success, reloads the sale held in venda so its header
     * and lists show the change. It runs for paid installments directly and at the end of the
     * refund chain.
     */
    final void deleteParcela(Parcelas parcelas){

        final ProgressDialog progress = ProgressDialog.show(ParcelasDeUmaVenda.this, "Aguarde...", "Deletando a parcela...", false, true);
        progress.setIcon(R.mipmap.ic_launcher);
        progress.setCancelable(false);
        progress.show();

        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                dbReference.child("Parcelas").child(user.getUid()).child(parcelas.getUid()).removeValue().addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {

                        if (task.isSuccessful()){

                            // The progress dialog closes before the message and the reload,
                            // because the reload opens its own dialog.
                            progress.dismiss();
                            showMessage("Sucesso!", "O estorno da parcela selecionada, foi concluído com sucesso!", "Ok, obrigado!");
                            loadVenda(venda.getUid());

                        } else {

                            progress.dismiss();
                            showMessage("Ops, um erro :(", "Ocorreu um erro ao tentar deletar a parcela selecionada:\n" + task.getException().getMessage(), "Ok, vou tentar novamente!");

                        }

                    }
                });

            }
        };
        Thread thread = new Thread(runnable);
        thread.start();

    }

    /**
     * Overwrites the whole installment node with the edited object. On success the edit dialog
     * closes and only the installment lists reload, since the sale header does not change.
     */
    private void saveParcelaEdit(Parcelas parcelas, Dialog dialog){

        final ProgressDialog progress = ProgressDialog.show(ParcelasDeUmaVenda.this, "Aguarde...", "Salvando edição da parcela", false, true);
        progress.setIcon(R.mipmap.ic_launcher);
        progress.setCancelable(false);
        progress.show();

        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                dbReference.child("Parcelas").child(user.getUid()).child(parcelas.getUid()).setValue(parcelas).addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {

                        if (task.isSuccessful()){

                            progress.dismiss();
                            dialog.dismiss();
                            showMessage("Salvo com sucesso!", "O vencimento da parcela foi alterado com sucesso!", "Ok!");
                            loadParcelas(venda);

                        } else {

                            // On failure the edit dialog stays open, so the user can try to save
                            // again.
                            progress.dismiss();
                            showMessage("Ops, um erro :(", "Ocorreu um erro ao salvar a edição da parcela, tente novamente:\n" + task.getException().getMessage(), "Ok, vou tentar");

                        }

                    }
                });

            }
        };
        Thread thread = new Thread(runnable);
        thread.start();

    }

    /**
     * Called by FindOrigemListener with the downloaded origin sale. The new progress dialog stays
     * open until SaveOrigemListener reports the result of the write.
     */
    final void refundParcela(Parcelas parcelas, Cabecalho_Venda vendaOrigem){

        final ProgressDialog progress = ProgressDialog.show(ParcelasDeUmaVenda.this, "Aguarde...", "Estornando o valor da parcela...", false, true);
        progress.setIcon(R.mipmap.ic_launcher);
        progress.setCancelable(false);
        progress.show();

        Handler handler = new Handler();
        Runnable runnable = new SaveOrigemRunnable(ParcelasDeUmaVenda.this, vendaOrigem, parcelas, progress);
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * First step of the refund chain; FindOrigemRunnable reads the sale named by the installment's
     * uid_cab_venda.
     */
    private void lookupOriginVenda(Parcelas parcelas){

        final ProgressDialog progress = ProgressDialog.show(ParcelasDeUmaVenda.this, "Aguarde...", "Procurando a venda de origem da parcela...", false, true);
        progress.setIcon(R.mipmap.ic_launcher);
        progress.setCancelable(false);
        progress.show();

        Handler handler = new Handler();
        Runnable runnable = new FindOrigemRunnable(ParcelasDeUmaVenda.this, parcelas, progress);
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Starts a client search; SearchClientesListener filters the results and passes them to
     * showClienteList.
     */
    private void searchClientes(String text, Dialog dialog, ListView list, TextView vTextQtd){

        final ProgressDialog progress = ProgressDialog.show(ParcelasDeUmaVenda.this, "Aguarde...", "Procurando seus clientes", false, true);
        progress.setIcon(R.mipmap.ic_launcher);
        progress.setCancelable(false);
        progress.show();

        Handler handler = new Handler();
        Runnable runnable = new SearchClientesRunnable(ParcelasDeUmaVenda.this, list, text, dialog, vTextQtd, progress);
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Each call builds a new LoadParcelasRunnable, so the four lists start empty and earlier
     * results do not pile up.
     */
    private void loadParcelas(Cabecalho_Venda venda_){

        final ProgressDialog progress = ProgressDialog.show(ParcelasDeUmaVenda.this, "Aguarde...", "Procurando parcelas da venda selecionada", false, true);
        progress.setIcon(R.mipmap.ic_launcher);
        progress.setCancelable(false);
        progress.show();

        Handler handler = new Handler();
        Runnable runnable = new LoadParcelasRunnable(ParcelasDeUmaVenda.this, venda_, progress);
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Each call builds a new LoadVendasRunnable with empty result lists. LoadVendasListener
     * refills the sale list and the count inside dialog.
     */
    private void loadVendasOfCliente(Clientes cliente_, List dates_, Dialog dialog){

        final ProgressDialog progress = ProgressDialog.show(ParcelasDeUmaVenda.this, "Aguarde...", "Procurando seus clientes", false, true);
        progress.setIcon(R.mipmap.ic_launcher);
        progress.setCancelable(false);
        progress.show();

        Handler handler = new Handler();
        Runnable runnable = new LoadVendasRunnable(ParcelasDeUmaVenda.this, cliente_, dates_, dialog, progress);
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Parses today's string and the due date, both at midnight, and returns true when the due date
     * is not after today. A due date of today or earlier gives true; a due date of tomorrow gives
     * false. It throws ParseException when the due date is not in dd-MM-yyyy format.
     */
    final boolean isNotFuture(String dataBase, String dataParcela) throws ParseException {

        boolean ret = false;

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        Calendar hoje = Calendar.getInstance();
        Calendar vencimento = Calendar.getInstance();
        // Reparsing today's string puts both calendars at midnight, so only the day counts in the
        // comparison.
        hoje.setTime(sdf.parse(getTodayDate()));
        vencimento.setTime(sdf.parse(dataParcela));

        if(!vencimento.after(hoje)) {
            ret = true;
        }

        return ret;
    }

    //Método para mostrar a lista de vendas filtradas
    public void showVendaList(List list, ListView listVendas, Dialog dialog){

        //Mostrar primeiro as mais recentes por ordenação
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                // Converte os objetos para Venda
                Cabecalho_Venda v1 = (Cabecalho_Venda) o1;
                Cabecalho_Venda v2 = (Cabecalho_Venda) o2;

                // Ordena por ordenacao, da maior para a menor
                int compareOrdenacao = Integer.compare(v2.getOrdenacao(), v1.getOrdenacao());
                // The arguments are reversed to give descending order: ordenacao values 9, 15 and
                // 12 become 15, 12, 9.
                return compareOrdenacao;
            }
        });

        //guardar a posição de scroll da listview
        saveScrollPosition(listVendas);

        // The sort reordered the caller's list itself, and the click handler reads items by
        // position from this adapter in that order.
        VendaCabecalhoAdapter adapter = new VendaCabecalhoAdapter(ParcelasDeUmaVenda.this, list);
        listVendas.setAdapter(adapter);

        //Adicionar o evento de clique em cada item.
        listVendas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Cabecalho_Venda itemSelecionado = new Cabecalho_Venda();
                itemSelecionado = (Cabecalho_Venda) parent.getItemAtPosition(position);

                // Picking a sale replaces venda, loads its installments, fills the header and
                // closes the search dialog.
                venda = itemSelecionado;

                loadParcelas(venda);

                //Mostrar as informações da venda
                showVendaInfo(venda);

                //fechar o dialog
                dialog.dismiss();
            }
        });

        //restaurar a posição de scroll da listview
        restoreScrollPosition(listVendas);
    }

    //Criar a função para mostrar a lista de cliente no listview
    public void showClienteList(List list, Dialog dialog, ListView lista, TextView vTextListQtd){

        //guardar a posição de scroll da listview
        saveScrollPosition(lista);

        // Called from SearchClientesListener with the filtered results; the count label shows
        // their number.
        ClienteAdapter adapter = new ClienteAdapter(ParcelasDeUmaVenda.this, list);
        lista.setAdapter(adapter);

        //Adicionar o evento de clique em cada item.
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Clientes itemSelecionado = new Clientes();
                itemSelecionado = (Clientes)parent.getItemAtPosition(position);

                cliente = itemSelecionado;

                //Mostrar o cliente e limpar as informações da venda
                showClienteInfo(cliente);
                // A new client clears the sale header; the installment sections were already
                // hidden when the picker opened.
                clearVendaInfo();

                //fechar o dialog
                dialog.dismiss();
            }
        });

        //mostrar quantos clientes forem encontrados
        vTextListQtd.setText("Itens listados: " + list.size());

        //restaurar a posição de scroll da listview
        restoreScrollPosition(lista);
    }

    /**
     * Sorts the list in place by installment number, ascending, so 3, 1, 2 become 1, 2, 3. It then
     * binds the list to the given ListView and opens the options dialog on a tap.
     */
    public void showParcelaList(List list, ListView listSelected){

        // Ordenar a lista antes de passá-la para o adapter, sem alterar o adapter
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                // Converte os objetos para Parcelas
                Parcelas p1 = (Parcelas) o1;
                Parcelas p2 = (Parcelas) o2;

                // Ordena por parcela (Numero da parcela)
                int compareParcela = Integer.compare(p1.getNum_parcela(), p2.getNum_parcela());
                return compareParcela;
            }
        });

        //guardar a posição de scroll da listview
        saveScrollPosition(listSelected);

        SimpleInstallmentAdapter adapter = new SimpleInstallmentAdapter(ParcelasDeUmaVenda.this, list);
        listSelected.setAdapter(adapter);

        //Adicionar o evento de clique em cada item.
        listSelected.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Parcelas itemSelecionado = new Parcelas();
                itemSelecionado = (Parcelas)parent.getItemAtPosition(position);

                // The tapped object is the same one held in the runnable's list, so edits made
                // through the options dialog change it in place.
                showParcelaOptions(itemSelecionado);

            }
        });

        //restaurar a posição de scroll da listview
        restoreScrollPosition(listSelected);
    }

    /**
     * Binds every view before checkLoginAndLoad, because the loads it may start write into these
     * views. The sale-search entry, the three installment sections and the summary start hidden
     * and appear only once a client or sale is shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parcelas_de_uma_venda);

        layoutPesCli = (LinearLayout)findViewById(R.id.layoutParcVend_PesCli);
        layoutApelido = (LinearLayout)findViewById(R.id.layoutParcVend_Apelido);
        layoutFixo = (LinearLayout)findViewById(R.id.layoutParcVend_Fixo);
        layoutCel = (LinearLayout)findViewById(R.id.layoutParcVend_Cel);
        layoutPesVend = (LinearLayout)findViewById(R.id.layoutParcVend_PesVend);
        layoutPesVend.setVisibility(View.GONE);
        layoutPVencer = (LinearLayout)findViewById(R.id.layoutParcVend_PVencer);
        layoutPVencer.setVisibility(View.GONE);
        layoutPVencido = (LinearLayout)findViewById(R.id.layoutParcVend_PVencido);
        layoutPVencido.setVisibility(View.GONE);
        layoutPRecebido = (LinearLayout)findViewById(R.id.layoutParcVend_PRecebido);
        layoutPRecebido.setVisibility(View.GONE);
        layoutLatEsq = (LinearLayout)findViewById(R.id.layoutParcVend_LatEsq);
        layoutResumo = (LinearLayout)findViewById(R.id.layoutParcVend_Resumo);
        layoutResumo.setVisibility(View.GONE);
        layoutGerarCarne = (LinearLayout)findViewById(R.id.layoutParcVend_GerarCarne);

        listPVencer = (ListView)findViewById(R.id.listParcVend_PVencer);
        listPVencido = (ListView)findViewById(R.id.listParcVend_PVencido);
        listPRecebido = (ListView)findViewById(R.id.listParcVend_PRecebido);

        textCliente = (TextView)findViewById(R.id.campoParcVend_Cli);
        textApelido = (TextView)findViewById(R.id.campoParcVend_Apelido);
        textFixo = (TextView)findViewById(R.id.campoParcVend_Fixo);
        textCel = (TextView)findViewById(R.id.campoParcVend_Cel);
        textData = (TextView)findViewById(R.id.campoParcVend_Data);
        textHora = (TextView)findViewById(R.id.campoParcVend_Hora);
        textStatus = (TextView)findViewById(R.id.campoParcVend_Status);
        textNumVenda = (TextView)findViewById(R.id.campoParcVend_NumVend);
        textTotal = (TextView)findViewById(R.id.campoParcVend_Total);
        textResto = (TextView)findViewById(R.id.campoParcVend_Resto);
        textTitVenda = (TextView)findViewById(R.id.campoParcVend_TitVenda);

        textQtdAVencer = (TextView)findViewById(R.id.campoParcVend_QtdAVencer);
        textTotAVencer = (TextView)findViewById(R.id.campoParcVend_TotAVencer);
        textQtdVencido = (TextView)findViewById(R.id.campoParcVend_QtdVencido);
        textTotVencido = (TextView)findViewById(R.id.campoParcVend_TotVencido);
        textQtdRecebido = (TextView)findViewById(R.id.campoParcVend_QtdRecebido);
        textTotRecebido = (TextView)findViewById(R.id.campoParcVend_TotRecebido);

        textTotGerQtdParc = (TextView)findViewById(R.id.campoParcVend_TotGerQtdParc);
        textTotGeralParc = (TextView)findViewById(R.id.campoParcVend_TotGeralParc);

        // Must come after the view lookups; it may start loads at once when extras are present.
        checkLoginAndLoad();

        layoutPesCli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reopening the client picker hides the sale-search entry and the installment
                // sections until a client is chosen again.
                showClienteSearch();

                //Layout da parte 2
                layoutPesVend.setVisibility(View.GONE);
                layoutPVencer.setVisibility(View.GONE);
                layoutPVencido.setVisibility(View.GONE);
                layoutPRecebido.setVisibility(View.GONE);
                layoutResumo.setVisibility(View.GONE);
            }
        });

        // This entry becomes visible only in showClienteInfo, which runs after cliente is set, so
        // the search always has a client.
        layoutPesVend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVendaSearch();
            }
        });

        layoutGerarCarne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the current sale's client uid and sale uid to GerarCarneParcelas; before
                // any sale is loaded, venda is the empty placeholder.
                Intent intent = new Intent(getApplicationContext(), GerarCarneParcelas.class);
                Bundle b = new Bundle();
                b.putString("UID_Cliente", venda.getUid_cliente());
                b.putString("UID_Cab_Venda", venda.getUid());
                intent.putExtras(b);
                startActivity(intent);

            }
        });
    }
}
