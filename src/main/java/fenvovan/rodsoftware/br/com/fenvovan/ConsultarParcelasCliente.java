package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import app.adapter.ClienteAdapter;
import app.adapter.SimpleInstallmentAdapter;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Funcionarios;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import java.io.File;
import java.math.BigDecimal;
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

import com.google.firebase.FirebaseApp;
import rodsoftware.br.com.fenvovan.R;

/**
 * Screen that shows one client's installments split into overdue, upcoming and paid lists. From
 * here the user can change a due date, delete an installment (refunding the sale when it is
 * unpaid) or export the list as a PDF. The worker tasks and listeners read and write these
 * package-visible fields directly.
 */
public class ConsultarParcelasCliente extends AppCompatActivity {

    //VARIAVEIS GLOBAIS PRESENTES:
    //firebase
    private FirebaseAuth auth;
    /**
     * currentUser, database and databaseReference are set by loadLoggedUser. Every task reads
     * them, so loadLoggedUser must run before any lookup starts.
     */
    FirebaseUser currentUser;
    FirebaseDatabase database;
    DatabaseReference databaseReference;

    //labels e camps de texto
    TextView labelNickname, labelPhone, labelCellphone, labelUserName,
             labelUserLogin, labelClientName, textTotalUpcoming,
            textTotalOverdue, textTotalPaid, textCountUpcoming,
            textCountOverdue, textCountPaid;

    //listviews
    ListView listUpcoming, listOverdue, listPaid;

    //layouts especiais
    LinearLayout layoutNickname, layoutPhone, layoutCellphone, layoutPdf, layoutClientSearch;

    //objetos
    Clientes selectedClient = new Clientes();
    /**
     * Starts empty. It is filled either with the fixed "Administrador" values or by
     * EmployeeLookupListener. Its uid is sent to ReciboVenda and ReceberParcela.
     */
    Funcionarios employee = new Funcionarios();

    //listas
    List installments = new ArrayList();

    //variaveis para salvar o listener
    Query installmentQuery;
    /**
     * Only the pair from the latest loadInstallments is held; each new load overwrites the
     * previous query and listener.
     */
    ValueEventListener installmentListener;

    //variaveis para manter posição da lista
    private int scrollPosition = 0;
    /**
     * A single position pair is shared by every list. Callers must save and restore around one
     * list at a time.
     */
    private int scrollOffset = 0;
    //---------------------------------------------------------------------------------//

    //SALVAR A POSICAO DE ROLAGEM DA LISTA
    final void saveListPosition(ListView anyListView)
    {
        // Index of the first visible row, plus the pixel offset of that row's top edge.
        scrollPosition = anyListView.getFirstVisiblePosition();
        View view = anyListView.getChildAt(0);
        // With no child views yet (empty or not laid out), the offset is 0.
        scrollOffset = (view == null) ? 0 : view.getTop();
    }
    //------------------------------------------------//

    //RESTAURAR A POSICAO DE ROLAGEM DA LISTA
    private void restoreListPosition(ListView anyListView)
    {
        // Callers save before setAdapter and restore after it, because replacing the adapter
        // resets the scroll to the top.
        anyListView.setSelectionFromTop(scrollPosition, scrollOffset);
    }
    //******************************************************************************************************
    //******************************************************************************************************

    //CONSULTAR PARCELAS DE UM DOS CLIENTES DO USUÁRIO LOGADO
    private void loadInstallments(final Clientes client){

        //inicia um progressbar para procurar as parcelas do cliente
        ProgressDialog loading = ProgressDialog.show(ConsultarParcelasCliente.this, "Aguarde...", "Procurando por parcelas do cliente:\n" + client.getNome(), false, true);
        loading.setIcon(R.mipmap.ic_launcher);
        // Overrides the cancelable flag passed to show(). Only the task's callbacks can close this
        // wait dialog.
        loading.setCancelable(false);
        loading.show();
        Handler handler = new Handler();
        // The task only registers the query. InstallmentsListener fills the lists and totals and
        // dismisses loading.
        Thread thread = new Thread(new InstallmentsLoadTask(this, client, loading));
        thread.start();

    }//Fim do loadInstallmens

    //******************************************************************************************************
    //******************************************************************************************************
    //******************************************************************************************************

    //ALTERAÇÃO NO VENCIMENTOS DAS PARCELAS
    //metodo que salva no banco de dados a nova data de vencimento da parcela selecionada para edição.
    private void saveInstallmentEdit(final Parcelas autoParcela, final Dialog dialog){

        //inicia um progressbar informando salvar a nova data
        ProgressDialog loading = ProgressDialog.show(ConsultarParcelasCliente.this, "Aguarde...", "Salvando edição da parcela", false, true);
        loading.setIcon(R.mipmap.ic_launcher);
        loading.setCancelable(false);
        loading.show();

        Handler h = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                //ROTINA PARA SALVAR A EDIÇÂO DA DATA DE VENCIMENTO DA PARCELA NO DB
                databaseReference.child("Parcelas").child(currentUser.getUid()).child(autoParcela.getUid())
                        .setValue(autoParcela).addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {

                        // On success both the wait dialog and the edit dialog close and the lists
                        // are reloaded, so the row can move to another list if its due date
                        // changed. On failure the edit dialog stays open for a retry.
                        if (task.isSuccessful()) {

                            //encerra o progressbar
                            loading.dismiss();
                            dialog.dismiss();

                            showMessageDialog("Salvo com sucesso!", "O vencimento da parcela foi alterado com sucesso!", "Ok!");
                            // Reloads with selectedClient, the client whose lists are on screen.
                            loadInstallments(selectedClient);

                        } else {

                            //encerra o progressbar informando o erro:
                            loading.dismiss();

                            showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao salvar a edição da parcela, tente novamente:\n" + task.getException().getMessage(), "Ok, vou tentar");

                        }//fim do else
                    }//FIm do OnComplete
                });
                //FIM DA ROTINA DE SALVAR EDIÇÃO NO DB
            }//fim do mah run
        };//fim do runnable

        Thread th = new Thread(r);
        th.start();

    }//FIM DO METODO SAVEINSTALLMENT EDIT
    //--------------------------------------------------------//

    //METODO PARA EXCLUSÃO DA PARCELA SELECIONADA
    final void deleteInstallment(final Parcelas autoParcela){

        //inicia um progressbar: Estornando a parcela:
        ProgressDialog loading = ProgressDialog.show(ConsultarParcelasCliente.this, "Aguarde...", "Estornando a parcela...", false, true);
        loading.setIcon(R.mipmap.ic_launcher);
        loading.setCancelable(false);
        loading.show();

        Handler h = new Handler();

        // Removes only the installment record. Paid installments come here straight from
        // showConfirmPaidDeleteDialog. Unpaid ones come only after SaleBalanceUpdateListener has
        // saved the refunded sale.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                //ROTINA PARA EXCLUIR A PARCELA DO DB
                databaseReference.child("Parcelas").child(currentUser.getUid())
                        .child(autoParcela.getUid()).removeValue()
                        .addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(Task task) {

                                // On success the lists are reloaded so the deleted row disappears.
                                if (task.isSuccessful()) {

                                    //encerra o progressbar e informa sucesso
                                    loading.dismiss();

                                    showMessageDialog("Sucesso!", "A parcela foi excluída com sucesso!", "Ok, obrigado!");

                                    //atualiza a listagem
                                    loadInstallments(selectedClient);

                                } else {

                                    //encerra o progressbar informando o erro
                                    loading.dismiss();

                                    showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao tentar deletar a parcela selecionada:\n" + task.getException().getMessage(), "Ok, vou tentar novamente!");

                                }//fim do else

                            }//fim do oncompletelistener
                        });

                //FIM DA ROTINA PARA EXCLUIR A PARCELA DO DB
            }//fim do runn
        };//fim do runnable

        Thread th = new Thread(r);

        th.start();

    }//FIM DO METODO DELETE INSTALMENTS
    //------------------------------------------//

    //METODO DE ESTORNO DO SALDO DA PARCELA NA VENDA DE ORIGEM
    /*
    * Soma o saldo da parcela à venda de origem e marca a venda como PENDENTE.
    * */
    final void reverseSaleBalance(final Parcelas autoParcela, final Cabecalho_Venda autoVenda){

        //inicia um progressbar
        ProgressDialog loading = ProgressDialog.show(ConsultarParcelasCliente.this, "Aguarde...", "Estornando o valor da parcela...", false,true );
        loading.setIcon(R.mipmap.ic_launcher);
        loading.setCancelable(false);
        loading.show();

        Handler h = new Handler();
        // SaleBalanceRefundTask does the sum and the save. SaleBalanceUpdateListener dismisses
        // loading on either outcome.
        Thread th = new Thread(new SaleBalanceRefundTask(this, autoVenda, autoParcela, loading));
        th.start();

    }//FIM DO REVERSE SALE BALANCE
    //-------------------------------------------------//

    //METODO PARA GERAR O RELATÓRIO EM PDF DAS PARCELAS CADASTRADAS
    private void generatePdfReport(List parcelas){

        //inicia um progressbar enquanto o relatório é gerado
        ProgressDialog loading = ProgressDialog.show(ConsultarParcelasCliente.this, "Aguarde...", "Gerando o seu relatório...", false, true);
        loading.setIcon(R.mipmap.ic_launcher);
        loading.setCancelable(false);
        loading.show();

        Handler handler = new Handler();
        // The Handler is created on the UI thread, so the worker can post toasts and the file-open
        // step back to it.
        Thread th = new Thread(new PdfReportTask(this, parcelas, handler, loading));
        th.start();

    }//FIM DO METODO GENERATE PDF REPORT
    //------------------------------------------------//

    //METODO PARA LISTAR OS CLIENTES ENCONTRADOS NA PESQUISA
    public void showClientList(List clientes, final Dialog dialog, ListView listView, TextView countView){

        // The position is saved before the adapter is replaced and restored at the end of this
        // method.
        saveListPosition(listView);
        listView.setAdapter(new ClienteAdapter(this, clientes));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Clientes cliente = new Clientes();
                cliente = (Clientes) parent.getItemAtPosition(position);
                selectedClient = cliente;
                labelClientName.setText(cliente.getNome());

                //mostra somente os dados preenchidos do cliente
                if (!cliente.getApelido().equals("")){
                    layoutNickname.setVisibility(View.VISIBLE);
                    labelNickname.setText(cliente.getApelido());
                }else{
                    layoutNickname.setVisibility(View.GONE);
                }

                if (!cliente.getTelefone().equals("")){
                    layoutPhone.setVisibility(View.VISIBLE);
                    labelPhone.setText(cliente.getTelefone());
                }else{
                    layoutPhone.setVisibility(View.GONE);
                }

                if (!cliente.getCelular().equals("")){
                    layoutCellphone.setVisibility(View.VISIBLE);
                    labelCellphone.setText(cliente.getCelular());
                }else{
                    layoutCellphone.setVisibility(View.GONE);
                }

                // The search dialog closes before loading, so the installments wait dialog appears
                // over the main screen.
                dialog.dismiss();

                //procura as parcelas do cliente selecionado
                loadInstallments(cliente);

            }//fim do onItemClick
        });

        // Counts the clients after filtering, not all the user's clients.
        countView.setText("Itens listados: " + clientes.size());
        restoreListPosition(listView);

    }//fim do showClientList
    //------------------------------------------------//

    //METODO PARA LISTAR AS PARCELAS DO CLIENTE, ORDENADAS PELO NÚMERO DA PARCELA
    public void showInstallmentList(List parcelas, ListView listView){

        // Sorts the caller's list in place by installment number, ascending. For example, numbers
        // 3, 1, 2 become 1, 2, 3.
        Collections.sort(parcelas, new Comparator<Parcelas>() {
            @Override
            public int compare(Parcelas parcela1, Parcelas parcela2) {

                return parcela1.getNum_parcela() - parcela2.getNum_parcela();

            }//fim do compare
        });

        saveListPosition(listView);
        // Each call installs a new adapter and click listener on the given list.
        listView.setAdapter(new SimpleInstallmentAdapter(this, parcelas));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Parcelas parcela = new Parcelas();
                parcela = (Parcelas) parent.getItemAtPosition(position);

                //abre as opções da parcela selecionada
                showInstallmentOptions(parcela);

            }//fim do onItemClick
        });
        restoreListPosition(listView);

    }//fim do showInstallmentList
    //------------------------------------------------//

    //**************************************************************************************************//
    //**************************************************************************************************//
    //**********************************  ROTINAS E VISUALIZAÇÃO DE JANELAS ******************************//
    //**************************************************************************************************//
    //**************************************************************************************************//
    //------------------------------------------------------------------------------------------------//

    //ROTINA PRA LOCALIZAR A VENDA DE ORIGEM
    private void loadSaleOrigin(final Parcelas autoParcela){

        //inicia o progressDialog
        ProgressDialog loading = ProgressDialog.show(ConsultarParcelasCliente.this, "Aguarde...", "Procurando a venda de origem da parcela...", false,true );
        loading.setIcon(R.mipmap.ic_launcher);
        loading.setCancelable(false);
        loading.show();

        Handler h = new Handler();
        // First step of deleting an unpaid installment. SaleOriginListener either refunds the sale
        // or, if the sale is missing, deletes the installment alone.
        Thread th = new Thread(new SaleOriginLookupTask(this, autoParcela, loading));
        th.start();

    }//FIM DO LOAD SALE ORIGIN
    //****************************************************************************************//
    //------------------------------------------------------------------------------------------------//
    //------------------------------------------------------------------------------------------------//

    //ROTINA DE PESQUISA DE CLIENTES
    private void searchClients(final String s, final Dialog dialog, final ListView listView, final TextView textView){

        //inicia o progressbar procurando os clientes
        ProgressDialog loading = ProgressDialog.show(ConsultarParcelasCliente.this, "Aguarde...", "Procurando seus clientes", false, true );
        loading.setIcon(R.mipmap.ic_launcher);
        loading.setCancelable(false);
        loading.show();

        Handler handler = new Handler();
        // The filter s arrives upper-cased and trimmed. ClientSearchListener compares it to names
        // as stored with contains, so matching is case-sensitive.
        Thread pesquisarClientes = new Thread(new ClientSearchTask(this, listView, s, dialog, textView, loading));
        pesquisarClientes.start();

    }//Fim do searchClients
    //------------------------------------------------------------------------------------------------//

    //ROTINA PARA OBTER OS DADOS DO FUNCIONÁRIO LOGADO
    private void loadEmployee(String uid){

        //inicia o progressbar procurando o funcionário
        ProgressDialog loading = ProgressDialog.show(ConsultarParcelasCliente.this, "Aguarde...", "Obtendo informações do funcionário", false, true);
        loading.setIcon(R.mipmap.ic_launcher);
        loading.setCancelable(false);
        loading.show();

        Handler h = new Handler();
        // EmployeeLookupListener sets employee and the two user labels and dismisses loading.
        Thread th = new Thread(new EmployeeLookupTask(this, uid, loading));
        th.start();

    }//Fim do loadEmployee
    //------------------------------------------------------------------------------------------------//

    //ROTINAS DE GERENCIAMENTO DE ARQUIVOS
    //gerar a data do dia atual
    public String getTodayString(){
        //adicionando a data atual
        long date = System.currentTimeMillis();
        // Zero-padded day-month-year. For example, day 5 of month 3 gives "05-03-" followed by the
        // four-digit year. PdfReportTask compares due dates to this string with equals, so stored
        // dates must use the same padding.
        SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyy");
        Date dat = new Date(date);
        String dataAtual = sdfDate.format(dat);

        return dataAtual;
    }//FIM DO getTodayString

    //captura a hora atual
    public String getCurrentTime() {
        // 24-hour clock, used next to the date in the report header.
        DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");

        Date date = new Date(); //now

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        String hora = dateFormat.format(calendar.getTime());
        return hora;
    }//FIM DO GETCURENTIME
    //-----------------------------------------------------//

    //obtém o tipo MIME do arquivo
    private String getFileMimeType(File arquivo) {
        // Returns null if the lookup throws. The intent is then built with a null type.
        String tipo = null;
        try { tipo = arquivo.toURL().openConnection().getContentType(); }
        catch(Exception e){ e.printStackTrace(); }
        return tipo;
    } //fim do metodo
    //-----------------------------------------------------//

    //metodo openFile
    public void openFile(String nomeArquivo){
        //carregando o arquivo atual:
        File arquivoPdf = new File(nomeArquivo);
        //abrindo o arquivo:
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required because the intent is started from the application context, not
        // from the activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.setDataAndType(FileProvider.getUriForFile(getApplicationContext(),
                        getApplicationContext().getPackageName()+".provider", arquivoPdf),
                getFileMimeType(arquivoPdf));

        // Without this grant the viewer app cannot read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        getApplicationContext().startActivity(intent);

    }//FIM

    //arredonda o valor para duas casas decimais
    public Double roundCurrency(double valor){
        // Rounds half up to two decimals. For example, 10.456 gives 10.46 and 10.454 gives 10.45.
        return new BigDecimal(valor).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }//fim do roundCurrency

    //formata o valor como moeda
    public String formatCurrency(Double valor){
        // Uses the device's default locale, so the currency symbol and separators follow the
        // phone's settings.
        return NumberFormat.getCurrencyInstance().format(Double.valueOf(valor.doubleValue()));
    }//fim do formatCurrency

    //converte uma data no formato dd-MM-yyyy
    public Date parseDate(String data){
        // Returns null on an unparseable string. Parsing accepts unpadded parts, so "5-3-" plus a
        // year also parses, and showDatePicker relies on this.
        DateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        Date date;
        try {
            date = format.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
            date = null;
        }
        return date;
    }//fim do parseDate

    //verifica se o vencimento é hoje ou já passou (compara sempre com a data atual)
    public boolean isDueOrPast(String hoje, String vencimento) throws ParseException {
        // Compares whole days only: both sides come from dd-MM-yyyy strings, so time of day is
        // dropped. The result is true when the due date is today or earlier, false when it is
        // tomorrow or later. A malformed due date throws ParseException.
        DateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        Calendar calHoje = Calendar.getInstance();
        Calendar calVencimento = Calendar.getInstance();
        calHoje.setTime(format.parse(getTodayString()));
        calVencimento.setTime(format.parse(vencimento));
        return !calVencimento.after(calHoje);
    }//fim do isDueOrPast
    //-----------------------------------------------------//

    private void showDatePicker(String dataHoje, final TextView autoCampo){

        //configuração da janela...
        final Dialog dialog = new Dialog(ConsultarParcelasCliente.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_alterar_data );//chamando o layout xml

        //relacionando os componentes visuais:
        final DatePicker date = (DatePicker)dialog.findViewById(R.id.dateSelecionarData);
        LinearLayout layoutDefinir = (LinearLayout)dialog.findViewById(R.id.layoutSelecionarData_Definir);

        //finalmente configurando a data inicial
        Date autoData = parseDate(dataHoje);
        // Criar um objeto Calendar e definir a data
        Calendar calendario = Calendar.getInstance();
        // dataHoje must parse. parseDate returns null on failure, and setTime would then throw.
        calendario.setTime(autoData);
        // Definir a data inicial do DatePicker
        date.init(calendario.get(Calendar.YEAR),
                calendario.get(Calendar.MONTH),
                calendario.get(Calendar.DAY_OF_MONTH),
                null);

        layoutDefinir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int day = date.getDayOfMonth();
                // DatePicker months are 0-based, hence the +1. The unpadded string is parsed and
                // then reformatted, so "5-3-…" is stored as "05-03-…".
                int month = date.getMonth() + 1;
                int year = date.getYear();

                // Formatar a data como uma string
                String dataString = day + "-" + month + "-" + year;
                Date dat = (parseDate(dataString));

                // String no formato desejado
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                // The reformatting keeps the field in the padded form that getTodayString
                // comparisons expect.
                String dataFormatada = sdf.format(dat);

                //definir no campo
                autoCampo.setText(dataFormatada);
                dialog.dismiss();

            }//fim do OnClick
        });//fim do OnClickDaData

        dialog.show();

    }//fim do show DatePicker
    //-----------------------------------------------------//

    //abrir janela de pop_up com as opções de edição
    private void showInstallmentEditDialog(final Parcelas autoParcela){

        //configuração da janela...
        final Dialog dialog = new Dialog(ConsultarParcelasCliente.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_editar_parcela);//chamando o layout xml
        dialog.setCancelable(true);
        dialog.show();

        LinearLayout layoutSalvar = (LinearLayout)dialog.findViewById(R.id.layoutEditParc_Salvar);
        LinearLayout layoutCancelar = (LinearLayout)dialog.findViewById(R.id.layoutEditParc_Cancelar);
        final TextView autoParcelaNum = (TextView)dialog.findViewById(R.id.campoEditParc_Parcela);
        final TextView autoVencimento = (TextView)dialog.findViewById(R.id.campoEditParc_Vcto);
        final EditText autoValor = (EditText)dialog.findViewById(R.id.campoEditParc_Valor);

        //carregando as informações da parcela selecionada:
        autoParcelaNum.setText(String.valueOf(autoParcela.getNum_parcela()));
        autoVencimento.setText(autoParcela.getVencimento());
        autoValor.setText(formatCurrency(autoParcela.getRestante()));
        // The remaining amount is shown for reference only; only the due date can be edited.
        autoValor.setEnabled(false);

        //ROTINA DE SALVAR OS DADOS
        layoutSalvar.setOnClickListener(new View.OnClickListener() {
            // Sets the date on the same Parcelas object the list row holds, before saving. The
            // in-memory object keeps the new date even if the save fails.
            @Override
            public void onClick(View v) {

                //Capturando a nova data de vencimento da parcela:
                autoParcela.setVencimento(autoVencimento.getText().toString());

                //fecha o diálogo e efetuar as atualizações
                saveInstallmentEdit(autoParcela, dialog);

            }//Fim do OnClick Salvar
        });
        //FIM DA ROTINA DE SALVAR OS DADOS

        //ROTINA DE ADIÇÂO DA NOVA DATA
        autoVencimento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker opens on the field's current date and writes the chosen date back
                // into that field.
                showDatePicker(autoVencimento.getText().toString(), autoVencimento);

            }//fim do OnClick
        });//FIM DA ROTINA DE ADIÇÂO DA NOVA DATA

        layoutCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });//FIM DO CANCELAR

    }//Fim do showInstalmentsEdit
    //-----------------------------------------------------//

    //----------------------------------------------------------------------------------------//

    //JANELA DE AVISO PERSONALIZADA
    final void showMessageDialog(String title, String warning, String msgButton){

        final Dialog dialog = new Dialog(ConsultarParcelasCliente.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);//chamando o layout xml
        // Not cancelable: only the button closes this alert.
        dialog.setCancelable(false);
        dialog.show();

        LinearLayout layoutOk = (LinearLayout)dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView msgTitulo = (TextView)dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView msgAviso = (TextView)dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView msgButt = (TextView)dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        msgTitulo.setText(title);
        msgAviso.setText(warning);
        msgButt.setText(msgButton);

        layoutOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //fecha o diálogo atual
                dialog.dismiss();

            }
        });

    }//FIM DO show Dialog
    //--------------------------------------------------------//

    //ABRIR JANELA DE pop_up COM AS OPÇÕES DA PARCELA
    private void showInstallmentOptions(final Parcelas parcela){

        //configuração da janela...
        final Dialog dialog = new Dialog(ConsultarParcelasCliente.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_op_parcelas);//chamando o layout xml
        dialog.setCancelable(true);

        //relacionando o layout que foi criado com o componente
        dialog.show();

        LinearLayout layoutReceber = (LinearLayout)dialog.findViewById(R.id.layoutItemListParc_Receber);
        LinearLayout layoutEditar = (LinearLayout)dialog.findViewById(R.id.layoutItemListParc_Edit);
        LinearLayout layoutExcluir = (LinearLayout)dialog.findViewById(R.id.layoutItemListParc_Delet);
        LinearLayout layoutVendOrigem = (LinearLayout)dialog.findViewById(R.id.layoutItemListParc_VendOrigem);
        LinearLayout layoutOpOpcional = (LinearLayout)dialog.findViewById(R.id.layoutItemListParc_OpOpcional);

        TextView autoParcela = (TextView)dialog.findViewById(R.id.campoItemListParc_Parcela);
        TextView vcto = (TextView)dialog.findViewById(R.id.campoItemListParc_Vcto);
        TextView dayOfWeek = (TextView)dialog.findViewById(R.id.campoItemListParc_Dia);
        TextView autoVal = (TextView)dialog.findViewById(R.id.campoItemListParc_ValIni);
        TextView autoRest = (TextView)dialog.findViewById(R.id.campoItemListParc_Rest);

        //configurando os dados da parcela selecionada:
        autoParcela.setText(String.valueOf(parcela.getNum_parcela()));
        vcto.setText(parcela.getVencimento());
        // If the due date cannot be parsed, parseCalendar returns the current date, so the weekday
        // of today is shown.
        dayOfWeek.setText(getWeekdayName(parseCalendar(parcela.getVencimento())));
        autoVal.setText(formatCurrency(parcela.getValor()));
        autoRest.setText(formatCurrency(parcela.getRestante()));

        //COLOCANDO O LISTENER NA OPÇÃO EDITAR
        layoutEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //fecha este diálogo
                dialog.dismiss();

                //abrir a janela de Edição das notas...
                showInstallmentEditDialog(parcela);

            }
        });

        //ATIVANDO A OPÇÃO DE EXCLUSÃO
        layoutExcluir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A paid installment is deleted without touching its sale. Any other status goes
                // through loadSaleOrigin, which adds the remaining amount back to the sale first.
                if (parcela.getStatus().equals("PAGO")){//parcela paga: apenas excluir a parcela, sem estorno de saldo

                    showConfirmPaidDeleteDialog(parcela,"Confirme a operação!",
                            "Esta parcela já foi PAGA se você continuar você vai apenas excluir a parcela, pois não há nenhum saldo devedor a ser estornado. Você confirma a operação?",
                            "Sim, confirmo!", "Não, espere!", dialog);

                }else{
                    //chamar a janela de confirmação da exclusão da parcela
                    showConfirmDeleteDialog(parcela, "Você tem certeza?", "Você confirma a exclusão da parcela selecionada?\n\nO valor restante da parcela, será adicionado a venda de origem e alterando o status da venda para PENDENTE", "Sim, pode continuar!", "Não, espere!", dialog);
                }
            }
        });//Fim do OnClickDeExcluir

        //APARECER OPÇÕES OPCIONAIS PARA ESTA PARCELA
        if (parcela.getStatus().equals("PAGO")) {
            //mostrar as opções opcionais
            layoutOpOpcional.setVisibility(View.VISIBLE);
            //deixar visivel a opção de excluir
            layoutExcluir.setVisibility(View.VISIBLE);
            //deixa invisivel a opção de editar
            layoutEditar.setVisibility(View.GONE);
            //deixar invisivel a opção de receber
            layoutReceber.setVisibility(View.GONE);
            //deixando visivel a opção de mostrar venda de origem
            layoutVendOrigem.setVisibility(View.VISIBLE);
        }

        //ABRIR O RECIBO DA VENDA DE ORIGEM
        layoutVendOrigem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //chamando a atividade que mostra o recibo da venda de origem
                Intent intent = new Intent(getApplicationContext(), ReciboVenda.class);
                Bundle bundle = new Bundle();
                bundle.putString("UID_Cab_Venda", parcela.getUid_cab_venda());
                bundle.putString("UID_Funcionario", employee.getUid());
                intent.putExtras(bundle);

                startActivity(intent);

            }//fim do OnClick
        });//Fim do recibo da venda de origem

        //COLOCANDO O LISTENER NA OPÇÃO RECEBER
        layoutReceber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //abrir a activity responsável para efetuar o recebimento da parcela selecionada
                final Intent intent = new Intent(getApplicationContext(), ReceberParcela.class);
                Bundle bundle = new Bundle();
                bundle.putString("UID_Funcionario", employee.getUid());
                bundle.putString("UID_Parcela", parcela.getUid());
                intent.putExtras(bundle);

                startActivity(intent);

                dialog.dismiss();

            }
        });//FIM DO ON CLICK RECEBER

    }//Fim do showInstalmentOptions
    //-----------------------------------------------------//

    //METODO PARA CAPTURAR O DIA DE UMA DADA DATA
    private String getWeekdayName(Calendar data){
        DateFormatSymbols simbolos = new DateFormatSymbols();
        String[] diasDaSemana = simbolos.getWeekdays();

        // getWeekdays is indexed by Calendar.DAY_OF_WEEK (1 is Sunday), so the field value can be
        // used directly. Element 0 is an empty string.
        return diasDaSemana[data.get(Calendar.DAY_OF_WEEK)];
    }//FIM DO GET WEEKDAY NAME
    //------------------------------------------------//

    //JANELA PESQUISAR CLIENTES
    private void showClientSearchDialog(){

        //configuração da janela...
        final Dialog dialog = new Dialog(ConsultarParcelasCliente.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.activity_listar_clientes);//chamando o layout xml
        dialog.setCancelable(true);
        dialog.show();

        //relacionar os componentes da tela:
        final EditText autoFiltro = (EditText) dialog.findViewById(R.id.campoPesCli_Edit);
        ImageView imgLupa = (ImageView) dialog.findViewById(R.id.imgPesCli_Lupa);
        final ListView listCli = (ListView) dialog.findViewById(R.id.listPesCli_Lista);
        final TextView totalItens = (TextView) dialog.findViewById(R.id.campoPesCli_Qtd);

        //pegando os clientes para listar..
        searchClients(autoFiltro.getText().toString().toUpperCase().trim(), dialog, listCli, totalItens);

        //COLOCANDO O LISTENER NA LUPA PARA EFETUAR A PESQUISA
        imgLupa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //chama a rotina de pesquisa dos clientes do usuário
                searchClients(autoFiltro.getText().toString().toUpperCase().trim(), dialog, listCli, totalItens);

            }//Fim do Listener da Lupa
        });

    }//Fim do showClientSearchDialog
    //-----------------------------------------------------//

    private void showConfirmPaidDeleteDialog(final Parcelas autoParcela, String title, String msg, String sim, String nao, final Dialog dialog){

        //configuração da janela...
        final Dialog theDialog = new Dialog(ConsultarParcelasCliente.this);
        theDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        theDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        theDialog.setContentView(R.layout.custom_msg_sim_nao);//chamando o layout xml
        theDialog.setCancelable(true);
        //definindo as ações e efetuando as personalizações desejadas
        theDialog.show();

        LinearLayout layoutNao = (LinearLayout)theDialog.findViewById(R.id.layoutMsgSimNao_Nao);
        LinearLayout layoutSim = (LinearLayout)theDialog.findViewById(R.id.layoutMsgSimNao_Sim);

        TextView textTitulo = (TextView)theDialog.findViewById(R.id.campoMsgSimNao_Titulo);
        TextView textMsg = (TextView)theDialog.findViewById(R.id.campoMsgSimNao_Msg);
        TextView textSim = (TextView)theDialog.findViewById(R.id.campoMsgSimNao_Sim);
        TextView textNao = (TextView)theDialog.findViewById(R.id.campoMsgSimNao_Nao);

        //definindo os valores para os campos
        textTitulo.setText(title);
        textMsg.setText(msg);
        textSim.setText(sim);
        textNao.setText(nao);

        //definindo as validações e listeners
        layoutNao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                theDialog.dismiss();

            }
        });//FIM DA REGRA CASO O USUÁRIO SELECIONE NÃO
        //--------------------------------------------------//

        layoutSim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the confirmation and the options dialogs close before the delete starts its
                // own wait dialog.
                theDialog.dismiss();
                dialog.dismiss();

                deleteInstallment(autoParcela);

            }//Fim do ON CLICK
        });//fim da regra caso o usuario informe Sim.

    }//Fim do showConfirmPaidDeleteDialog
    //****************************************************//

    private void showConfirmDeleteDialog(final Parcelas autoParcela, String title, String msg, String sim, String nao, final Dialog dialog){

        //configuração da janela...
        final Dialog theDialog = new Dialog(ConsultarParcelasCliente.this);
        theDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        theDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        theDialog.setContentView(R.layout.custom_msg_sim_nao);//chamando o layout xml
        theDialog.setCancelable(true);
        //definindo as ações e efetuando as personalizações desejadas
        theDialog.show();

        LinearLayout layoutNao = (LinearLayout)theDialog.findViewById(R.id.layoutMsgSimNao_Nao);
        LinearLayout layoutSim = (LinearLayout)theDialog.findViewById(R.id.layoutMsgSimNao_Sim);

        TextView textTitulo = (TextView)theDialog.findViewById(R.id.campoMsgSimNao_Titulo);
        TextView textMsg = (TextView)theDialog.findViewById(R.id.campoMsgSimNao_Msg);
        TextView textSim = (TextView)theDialog.findViewById(R.id.campoMsgSimNao_Sim);
        TextView textNao = (TextView)theDialog.findViewById(R.id.campoMsgSimNao_Nao);

        //definindo os valores para os campos
        textTitulo.setText(title);
        textMsg.setText(msg);
        textSim.setText(sim);
        textNao.setText(nao);

        //definindo as validações e listeners
        layoutNao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                theDialog.dismiss();

            }
        });//FIM DA REGRA CASO O USUÁRIO SELECIONE NÃO
        //--------------------------------------------------//

        layoutSim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing both dialogs first leaves only the lookup's wait dialog on screen.
                theDialog.dismiss();
                dialog.dismiss();

                //chama a função que carregará a venda de origem
                loadSaleOrigin(autoParcela);

            }//Fim do ON CLICK
        });//fim da regra caso o usuario informe Sim.

    }//Fim do showConfirmDeleteDialog
    //*****************************************************//
    //----------------------------------------------------------------------------------------//

    //FERRAMENTA PARA DESENHAR ÂS LINHAS DIVISORIAS NO REPORT
    final void drawDivider(Canvas canvasAtual, int originX, int originY, int espacamento, int pageWidth, Paint pintura){

        // The line runs from half the spacing to pageWidth minus half the spacing, at height
        // originY. For example, spacing 25 on an 800-wide page draws from x 12 to x 788.
        int metadeEspacamento = espacamento / 2;

        // Configuração da pintura para desenhar a linha
        pintura.setColor(Color.parseColor("#000000"));
        canvasAtual.drawLine(metadeEspacamento, originY, pageWidth -
                metadeEspacamento, originY, pintura);

    }//Fim do drawDivider
    //-----------------------------------------------------//

    //ROTINA PARA CONVERTER UMA DATA (dd-MM-yyyy) EM CALENDAR
    private Calendar parseCalendar(String data){

        // On a parse failure this shows a toast and returns the current date and time instead of
        // throwing.
        Calendar tomorrowCal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        Date date = null;
        try {
            date = sdf.parse(data);
            tomorrowCal.setTime(date);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Erro ao converter as datas", Toast.LENGTH_LONG).show();
        }
        return tomorrowCal;

    }//fim

    //**************************************************************************************************//
    //**************************************************************************************************//
    //**********************************  ROTINAS DE CONTROLE  *******************************//
    //**************************************************************************************************//
    //**************************************************************************************************//
    //----------------------------------------------------------------------------------------------------//

    //ROTINA PARA CARREGAR E VALIDAR O USUÁRIO LOGADO NO SISTEMA
    private void loadLoggedUser(){

        FirebaseApp.initializeApp(this);

        com.google.firebase.appcheck.FirebaseAppCheck.getInstance().installAppCheckProviderFactory(com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory.getInstance());
        //ativar o DB
        database = FirebaseDatabase.getInstance();
        //obtendo a referencia principal do db:
        databaseReference = database.getReference();
        //iniciando o FireBase Authentication
        auth = FirebaseAuth.getInstance();
        //obtendo o usuário atual
        currentUser = auth.getCurrentUser();

        //verificar se existe usuário conectado, se não houver vamos inviar ele para a página de login!
        if (currentUser == null){

            // Without a signed-in user, Login opens and this screen finishes. Nothing below runs.
            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();

        } else {//se existir um usuario conectado ele verifica de foi o administrador ou um funcionário.

            //pegando o login escolhido na tela anterior:
            Bundle bundle = getIntent().getExtras(); //esta função retorna as informacoes que o usuario mandou
            // Without extras, neither employee nor the user labels are set. When extras exist,
            // UID_Funcionario must be present, since uid.equals throws on null.
            if(bundle!=null){

                //obtendo o uid do usuário que está logado:
                String uid = bundle.getString("UID_Funcionario");

                //verificando o tipo de login selecionado:
                if (uid.equals("Administrador")){

                    // The literal "Administrador" marks the administrator login. It is copied into
                    // the uid, user and name fields of employee.
                    employee.setUsuario("Administrador");
                    employee.setUid("Administrador");
                    employee.setNome("Administrador");
                    labelUserLogin.setText(employee.getUsuario());
                    labelUserName.setText(employee.getNome());

                }else{//ENTÂO UM FUNCIONÁRIO, LETS FIND IT OUT

                    loadEmployee(uid);

                }//FIM DA VALIDAÇÃO DO USUARIO

                //chamando a rotina que vai procurar as parcelas do usuário
                if (selectedClient.getUid() != null){

                    // Runs only when a client with a non-null uid is already selected.
                    loadInstallments(selectedClient);

                }//FIM DA ROTINA QUE PROCURA AS PARCELAS

            }//fim do if que verifica se há valores enviados...

        }//fim da validação do usuário

    }//FIM DA ROTINA PARA CARREGAR O USUÁRIO LOGADO
    //_____________________________________________________________________________//

    //-----------------------------------------------------------------------------------------//
    //-----------------------------------------------------------------------------------------//
    //********************************* MÉTODOS PADRÕES DO ANDROID ******************************//
    //-----------------------------------------------------------------------------------------//
    //-----------------------------------------------------------------------------------------//
    //-----------------------------------------------------------------------------------------//

    //metodo padrao do android para gestão de ciclo de vida
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //PARA ESCONDER A ACTIONBAR
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultar_parcelas_cliente);
        // Keeps the keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //**********OBTENDO A INSTANCIA DOS OBJETOS************//
        //layouts especiais
        layoutClientSearch = (LinearLayout)findViewById(R.id.layoutParc_PesCli);
        layoutNickname = (LinearLayout)findViewById(R.id.layoutParc_Apelido);
        // Contact rows stay hidden until a client with those fields is picked. The PDF button
        // stays hidden until InstallmentsListener finds at least one installment.
        layoutNickname.setVisibility(View.GONE);
        layoutPhone = (LinearLayout)findViewById(R.id.layoutParc_Fixo);
        layoutPhone.setVisibility(View.GONE);
        layoutCellphone = (LinearLayout)findViewById(R.id.layoutParc_Cel);
        layoutCellphone.setVisibility(View.GONE);
        layoutPdf = (LinearLayout)findViewById(R.id.layoutParc_PDF);
        layoutPdf.setVisibility(View.GONE);
        //------------------------------------------------------//
        //listviews
        listUpcoming = (ListView)findViewById(R.id.listParc_Avencer);
        listOverdue = (ListView)findViewById(R.id.listParc_Vencido);
        listPaid = (ListView)findViewById(R.id.listParc_Pago);
        //-------------------------------------------------------//
        //labels e os campos informativos:
        labelNickname = (TextView)findViewById(R.id.campoParc_Apelido);
        labelPhone = (TextView)findViewById(R.id.campoParc_Fixo);
        labelCellphone = (TextView)findViewById(R.id.campoParc_Cel);
        labelUserName = (TextView)findViewById(R.id.campoParc_NomeUser);
        labelUserLogin = (TextView)findViewById(R.id.campoParc_User);
        labelClientName = (TextView)findViewById(R.id.campoParc_Cli);
        textTotalUpcoming = (TextView) findViewById(R.id.campoParc_TotAVencer);
        textTotalOverdue = (TextView) findViewById(R.id.campoParc_TotVencido);
        textTotalPaid = (TextView) findViewById(R.id.campoParc_TotRecebido);
        textCountUpcoming = (TextView) findViewById(R.id.campoParc_QtdAVencer);
        textCountOverdue = (TextView) findViewById(R.id.campoParc_QtdVencido);
        textCountPaid = (TextView) findViewById(R.id.campoParc_QtdRecebido);
        //-------------------------------------------------------//


        //***********VALIDAR O USUÁRIO LOGADO************/
        loadLoggedUser();

        //*****************REGRA PARA PESQUISAR CLIENTES**********************//
        layoutClientSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //vamos localizar o Cliente do Usuario logado
                showClientSearchDialog();

            }//fim do OnClick
        });//********FIM DA REGRA DA PESQUISA DO CLIENTE ****************//

        //REGRA PARA GERAR PDF COM AS PARCELAS DO CLIENTE
        layoutPdf.setOnClickListener(new View.OnClickListener() {
            // Sorts the shared installments list in place by installment number across all
            // statuses, so the report lists 1, 2, 3… regardless of status.
            @Override
            public void onClick(View v) {

                // Defina um critério de comparação personalizado
                Comparator<Parcelas> comparator = new Comparator<Parcelas>() {
                    @Override
                    public int compare(Parcelas parcela1, Parcelas parcela2) {

                        return parcela1.getNum_parcela() - parcela2.getNum_parcela();

                    }//fim do compare
                };

                // Ordene a lista usando o critério de comparação
                Collections.sort(installments, comparator);

                //gerando o relátorio de PDF atual
                generatePdfReport(installments);

            }//fim do OnClick
        });//fim da rotina para gerar o PDF

    }//FIM DA ROTINA ONCREATE
    //________________________________________________________________//

    //ROTINA PADRAO PARA GERENCIAR JANELA INICIA (BOTÃO VOLTAR DO HARDWARE)
    @Override
    public void onBackPressed() {
        // The guard is needed because installmentQuery stays null until a client's installments
        // have been loaded.
        super.onBackPressed();
        //para o botao voltar do celular
        if (installmentQuery != null){

            installmentQuery.removeEventListener(installmentListener);//removendo o listener
            Log.i("AVISOS", "onBackPressed - Destruiu o listener Parcelas");
        }//fim do if
    }//_____________________________________________________________//

    //METODO ON DESTROY ACONTECE QUANDO A ATIVIDADE FOR ENCERRADA
    @Override
    protected void onDestroy() {
        super.onDestroy();

        //removendo os listener dos valores:
        if (installmentQuery != null){

            // Same guard as onBackPressed. When a back press finishes the activity, both run.
            installmentQuery.removeEventListener(installmentListener);//removendo o listener
            Log.i("AVISOS", "Ondestroy - Destruiu o listener Parcelas");
        }//fim do if

    }/////////_______________________________________________________//

}//////////////_________________________________________________________________//
