/*
 * Activity that lists recent sales of the signed-in account and offers actions on each one.
 * initUser, run from both onCreate and onRestart, either sets up the built-in administrator and
 * loads all sales, or first fetches the employee record. Each database step follows one pattern:
 * show a non-cancelable ProgressDialog, start a Thread whose task only registers a Firebase
 * listener, and let the callback update the views and dismiss the dialog. Tapping a sale opens an
 * options dialog whose buttons depend on its status, its remaining amount and the employee's
 * rights.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import app.adapter.CartItemAdapter;
import app.adapter.VendaCabecalhoAdapter;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Funcionarios;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.FirebaseApp;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.firebase.appcheck.FirebaseAppCheck;

import rodsoftware.br.com.fenvovan.R;

/**
 * Fields without private are read directly by the task and listener classes of this package, among
 * them databaseRef, currentUser, currentEmployee, searchInput and openSalesRadio, so renaming them
 * breaks those classes.
 */
public class VendasRealizadas extends AppCompatActivity {

    TextView userText, nameText, salesCountText;
    EditText searchInput;
    ImageView searchButton;
    LinearLayout newSaleButton;
    ListView   salesList;
    RadioButton openSalesRadio, allSalesRadio;
    private FirebaseAuth auth;
    FirebaseUser currentUser;
    FirebaseDatabase database;
    DatabaseReference databaseRef;
    /**
     * Starts as an empty record. initUser fills it with the literal Administrador values, or else
     * EmployeeLoadListener replaces it. Its usuario decides admin rights, which sales loader runs,
     * and which seller's sales are shown.
     */
    Funcionarios currentEmployee = new Funcionarios();

    // variaveis para controle do scroll
    private int scrollIndex = 0;
    /**
     * scrollIndex is the first visible row and scrollTop is that row's pixel offset.
     * saveListPosition writes both, and restoreListPosition reapplies them after the adapter is
     * replaced.
     */
    private int scrollTop   = 0;

    // FUNÇÃO PARA MOSTRAR MENSAGEMS NA TELA E BLOQUEAR A TELA COMPLETA
    final void showMessageDialog(String title, String message, String confirmMessage){

        // Each call builds a new dialog, so two messages fired close together stack on screen, and
        // only the button closes each one.
        final Dialog DialogoDeAviso = new Dialog(VendasRealizadas.this); //cria um obijeto do tipo Diaog
        DialogoDeAviso.requestWindowFeature(Window.FEATURE_NO_TITLE); // remove o titulo do dialog
        DialogoDeAviso.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // remove a cor padrão do dialog
        DialogoDeAviso.setContentView(R.layout.custom_msg_aviso); // carrega o layout do dialog
        DialogoDeAviso.setCancelable(false); // define se o dialog aberto pode ser fechando clicando em qualquer lugar da tela

        LinearLayout btOK = DialogoDeAviso.findViewById(R.id.layoutMsgAviso_OK);
        TextView Msg_Titulo = DialogoDeAviso.findViewById(R.id.campoMsgAviso_Titulo);
        TextView Msg_Mensagem = DialogoDeAviso.findViewById(R.id.campoMsgAviso_Msg);
        TextView Msg_Confirma = DialogoDeAviso.findViewById(R.id.campoMsgAviso_MsgButton);

        Msg_Titulo.setText(title);
        Msg_Mensagem.setText(message);
        Msg_Confirma.setText(confirmMessage);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogoDeAviso.dismiss(); // fecha a janela ao clicar no botão
            }
        };
        btOK.setOnClickListener(onClickListener);

        // proximo passo é exibir a tela
        DialogoDeAviso.show();
    }

    // FUNÇÃO PARA SOLICITAR A CONFIRMAÇÃO DA EDIÇÃO DA VENDA
    private void showEditConfirmDialog(Cabecalho_Venda venda, Dialog dialog_venda){

        final Dialog DialogoMsg_SimNao = new Dialog(VendasRealizadas.this); //cria um obijeto do tipo Diaog
        DialogoMsg_SimNao.requestWindowFeature(Window.FEATURE_NO_TITLE); // remove o titulo do dialog
        DialogoMsg_SimNao.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // remove a cor padrão do dialog
        DialogoMsg_SimNao.setContentView(R.layout.custom_confirm_edit_venda); // carrega o layout do dialog
        DialogoMsg_SimNao.setCancelable(false); // define se o dialog aberto pode ser fechando clicando em qualquer lugar da tela

        LinearLayout layoutSIM = DialogoMsg_SimNao.findViewById(R.id.layConfEditVend_Sim);
        LinearLayout layoutNAO = DialogoMsg_SimNao.findViewById(R.id.layConfEditVend_Nao);

        layoutNAO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogoMsg_SimNao.dismiss();
            }
        });

        layoutSIM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closed before the check starts, so only the progress dialog stays visible while
                // the reads run.
                DialogoMsg_SimNao.dismiss();
                // Agora quer verificar se a venda selecionadar pode ser editada
                checkSaleEditable(venda,dialog_venda);
            }
        });

        DialogoMsg_SimNao.show();
    }

    // FUNÇÃO PARA MOSTRAR TELA DE OPÇÕES PARA EXCLUIR UM DESCONTO OFERECIDO AO CLIENTE
    private void showDeleteDiscountDialog(Cabecalho_Venda cab_item, Detalhe_Venda det_item, Dialog carrinco, Dialog venda){

        final Dialog DialogoOpcoesDesconto = new Dialog(VendasRealizadas.this); //cria um obijeto do tipo Diaog
        DialogoOpcoesDesconto.requestWindowFeature(Window.FEATURE_NO_TITLE); // remove o titulo do dialog
        DialogoOpcoesDesconto.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // remove a cor padrão do dialog
        DialogoOpcoesDesconto.setContentView(R.layout.item_deletar_desconto_venda); // carrega o layout do dialog
        DialogoOpcoesDesconto.setCancelable(false); // define se o dialog aberto pode ser fechando clicando em qualquer lugar da tela

        DialogoOpcoesDesconto.show();

        TextView   campo_Desconto = DialogoOpcoesDesconto.findViewById(R.id.campoOpDelDesc_Descricao);
        TextView   campo_Valor    = DialogoOpcoesDesconto.findViewById(R.id.campoOpDelDesc_Valor);
        LinearLayout btnDeletar    = DialogoOpcoesDesconto.findViewById(R.id.layoutOpDelDesc_Deletar);
        LinearLayout btnCancelar   = DialogoOpcoesDesconto.findViewById(R.id.layoutOpDelDesc_Cancelar);

        // agora vou atribuir os dados do desconto para a tela
        campo_Desconto.setText(det_item.getProduto());
        // The discount line's valor_total is shown as its value, formatted in the device locale.
        campo_Valor.setText(formatCurrency(det_item.getValor_total()));

        btnCancelar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                DialogoOpcoesDesconto.dismiss();
                }
        });

        btnDeletar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pede a confirmação antes de remover o desconto
                showYesNoDialog(cab_item,det_item,"Confirma isto?","Você realmente deseja remover o desconto oferecido ao cliente?",
                        "Sim, pode remover","Não, espere!",DialogoOpcoesDesconto,carrinco, venda);
            }
        });
    }

    // FUNÇÃO PARA MOSTRAR A TELA DE OPÇÕES DO CABECALHO DA VENDA (venda)
    private void showSaleOptionsDialog(Cabecalho_Venda venda){

        final Dialog DialogoOpcoesCabVenda = new Dialog(VendasRealizadas.this); //cria um obijeto do tipo Diaog
        DialogoOpcoesCabVenda.requestWindowFeature(Window.FEATURE_NO_TITLE); // remove o titulo do dialog
        DialogoOpcoesCabVenda.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // remove a cor padrão do dialog
        DialogoOpcoesCabVenda.setContentView(R.layout.custom_opcoes_cab_venda); // carrega o layout do dialog
        DialogoOpcoesCabVenda.setCancelable(true); // define se o dialog aberto pode ser fechando clicando em qualquer lugar da tela

        DialogoOpcoesCabVenda.show();

        // criando variaveis
        TextView Campo_Status  = DialogoOpcoesCabVenda.findViewById(R.id.campoOpCabVenda_Status);
        TextView Campo_Cliente = DialogoOpcoesCabVenda.findViewById(R.id.campoOpCabVenda_Cli);
        TextView Campo_DatHora = DialogoOpcoesCabVenda.findViewById(R.id.campoOpCabVenda_DatHor);
        TextView Campo_Vendedor= DialogoOpcoesCabVenda.findViewById(R.id.campoOpCabVenda_NomeVend);
        TextView Campo_UserVend= DialogoOpcoesCabVenda.findViewById(R.id.campoOpCabVenda_UserVend);
        TextView Campo_Restante= DialogoOpcoesCabVenda.findViewById(R.id.campoOpCabVenda_Restante);
        TextView Campo_Total   = DialogoOpcoesCabVenda.findViewById(R.id.campoOpCabVenda_Total);
        ImageView Image_Status = DialogoOpcoesCabVenda.findViewById(R.id.imgOpCabVenda_Status);
        ImageView Image_Obs    = DialogoOpcoesCabVenda.findViewById(R.id.imgOpCabVenda_Obs);
        LinearLayout Btn_OpContinuar     = DialogoOpcoesCabVenda.findViewById(R.id.layoutOpCabVenda_Continuar);
        LinearLayout Btn_OpDeletar       = DialogoOpcoesCabVenda.findViewById(R.id.layoutOpCabVenda_Deletar);
        LinearLayout Btn_OpReceber       = DialogoOpcoesCabVenda.findViewById(R.id.layoutOpCabVenda_Receber);
        LinearLayout Btn_OpCarrinho      = DialogoOpcoesCabVenda.findViewById(R.id.layoutOpCabVenda_Produtos);
        LinearLayout Btn_OpReciboVenda   = DialogoOpcoesCabVenda.findViewById(R.id.layoutOpCabVenda_GerarRecibo);
        LinearLayout Btn_OpAddDesconto   = DialogoOpcoesCabVenda.findViewById(R.id.layoutOpCabVenda_Desconto);
        LinearLayout Btn_OpRemDesconto   = DialogoOpcoesCabVenda.findViewById(R.id.layoutOpCabVenda_RemDesc);
        LinearLayout Btn_OpParcelar      = DialogoOpcoesCabVenda.findViewById(R.id.layoutOpCabVenda_Parcelar);
        LinearLayout Btn_OpReparcelar    = DialogoOpcoesCabVenda.findViewById(R.id.layoutOpCabVenda_Recalcular);
        LinearLayout Btn_OpParcelasVenda = DialogoOpcoesCabVenda.findViewById(R.id.layoutOpCabVenda_ParcVenda);
        LinearLayout Btn_OpPagamentosVenda = DialogoOpcoesCabVenda.findViewById(R.id.layoutOpCabVenda_PgtoVend);
        LinearLayout Btn_OpEditarVenda   = DialogoOpcoesCabVenda.findViewById(R.id.layoutOpCabVenda_Editar);
        LinearLayout Btn_OpReciboTermica   = DialogoOpcoesCabVenda.findViewById(R.id.layoutOpCabVenda_Termica);
        LinearLayout Btn_OpObs    = DialogoOpcoesCabVenda.findViewById(R.id.layoutOpCabVenda_Obs);

        // agora vou atribuir os dados para a tela do usuario
        Campo_Status.setText(venda.getStatus());
        Campo_Cliente.setText(venda.getCliente());
        Campo_DatHora.setText(venda.getData()+" / "+venda. getHora());
        Campo_Vendedor.setText(venda.getVendedor());
        Campo_UserVend.setText(venda.getUser_vendedor());
        // Restante and total come from the loaded list object and are not refreshed while this
        // dialog stays open.
        Campo_Restante.setText(formatCurrency(venda.getRestante()));
        Campo_Total.setText(formatCurrency(venda.getTotal()));

        // imagem de observação e de status
        if(venda.getObs()==null || venda.getObs().equals("")){
            Image_Obs.setImageResource(R.mipmap.obs_nao);
        }else{
            Image_Obs.setImageResource(R.mipmap.obs_sim);
        }

        // A status outside these four keeps the layout's default image.
        if(venda.getStatus().equals("ABERTA")){
            Image_Status.setImageResource(R.mipmap.aberto);
        }else if(venda.getStatus().equals("PENDENTE")){
            Image_Status.setImageResource(R.mipmap.pendente);
        }else if(venda.getStatus().equals("PAGO")){
            Image_Status.setImageResource(R.mipmap.pago);
        }else if(venda.getStatus().equals("PARCELADO")){
            Image_Status.setImageResource(R.mipmap.parcelar);
        }

        // as opções visiveis dependem do status da venda
        if(venda.getStatus().equals("ABERTA")){
            Btn_OpContinuar.setVisibility(View.VISIBLE);
            Btn_OpDeletar.setVisibility(View.VISIBLE);
            Btn_OpReceber.setVisibility(View.GONE);
            Btn_OpCarrinho.setVisibility(View.VISIBLE);
            Btn_OpAddDesconto.setVisibility(View.GONE);
            Btn_OpRemDesconto.setVisibility(View.GONE);
            Btn_OpParcelar.setVisibility(View.GONE);
            Btn_OpReparcelar.setVisibility(View.GONE);
            Btn_OpParcelasVenda.setVisibility(View.GONE);
            Btn_OpEditarVenda.setVisibility(View.GONE);
            Btn_OpReciboVenda.setVisibility(View.GONE);
            Btn_OpReciboTermica.setVisibility(View.GONE);
        }

        // A paid sale can be recalculated, printed and shown with its installments, but it cannot
        // be continued, received, discounted, installed again or edited.
        if(venda.getStatus().equals("PAGO")){
            Btn_OpContinuar.setVisibility(View.GONE);
            Btn_OpDeletar.setVisibility(View.VISIBLE);
            Btn_OpReceber.setVisibility(View.GONE);
            Btn_OpCarrinho.setVisibility(View.VISIBLE);
            Btn_OpAddDesconto.setVisibility(View.GONE);
            Btn_OpRemDesconto.setVisibility(View.GONE);
            Btn_OpParcelar.setVisibility(View.GONE);
            Btn_OpReparcelar.setVisibility(View.VISIBLE);
            Btn_OpParcelasVenda.setVisibility(View.VISIBLE);
            Btn_OpEditarVenda.setVisibility(View.GONE);
            Btn_OpReciboVenda.setVisibility(View.VISIBLE);
            Btn_OpReciboTermica.setVisibility(View.VISIBLE);
        }

        // receber e parcelar só aparecem se ainda houver valor restante
        if(venda.getStatus().equals("PENDENTE")){
            Btn_OpContinuar.setVisibility(View.GONE);
            Btn_OpDeletar.setVisibility(View.VISIBLE);
            Btn_OpCarrinho.setVisibility(View.VISIBLE);
            Btn_OpAddDesconto.setVisibility(View.VISIBLE);
            Btn_OpRemDesconto.setVisibility(View.VISIBLE);
            Btn_OpReparcelar.setVisibility(View.VISIBLE);
            Btn_OpParcelasVenda.setVisibility(View.VISIBLE);
            Btn_OpEditarVenda.setVisibility(View.VISIBLE);
            Btn_OpReciboVenda.setVisibility(View.VISIBLE);
            Btn_OpReciboTermica.setVisibility(View.VISIBLE);

            // The two branches cover every non-NaN value. Example: restante 12.50 shows Receber
            // and Parcelar, while 0.00 or -3.00 hides them.
            if(venda.getRestante() > 0) {
                Btn_OpReceber.setVisibility(View.VISIBLE);
                Btn_OpParcelar.setVisibility(View.VISIBLE);
            }else if(venda.getRestante() == 0 || venda.getRestante() < 0){
                Btn_OpReceber.setVisibility(View.GONE);
                Btn_OpParcelar.setVisibility(View.GONE);
            }
        }

        // Same rules as PENDENTE, except that both discount buttons stay hidden.
        if(venda.getStatus().equals("PARCELADO")){
            Btn_OpContinuar.setVisibility(View.GONE);
            Btn_OpDeletar.setVisibility(View.VISIBLE);
            Btn_OpCarrinho.setVisibility(View.VISIBLE);
            Btn_OpAddDesconto.setVisibility(View.GONE);
            Btn_OpRemDesconto.setVisibility(View.GONE);
            Btn_OpReparcelar.setVisibility(View.VISIBLE);
            Btn_OpParcelasVenda.setVisibility(View.VISIBLE);
            Btn_OpEditarVenda.setVisibility(View.VISIBLE);
            Btn_OpReciboVenda.setVisibility(View.VISIBLE);
            Btn_OpReciboTermica.setVisibility(View.VISIBLE);

            if(venda.getRestante() > 0) {
                Btn_OpReceber.setVisibility(View.VISIBLE);
                Btn_OpParcelar.setVisibility(View.VISIBLE);
            }else if(venda.getRestante() == 0 || venda.getRestante() < 0){
                Btn_OpReceber.setVisibility(View.GONE);
                Btn_OpParcelar.setVisibility(View.GONE);
            }
        }

        // por fim, se não for o administrador, claro
        if(!currentEmployee.getUsuario().toUpperCase().equals("ADMINISTRADOR")){
            Btn_OpDeletar.setVisibility(View.GONE);

            if(!currentEmployee.isReceber()){
                Btn_OpReceber.setVisibility(View.GONE);
            }
        }

        Btn_OpObs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ObservacoesVenda receives only the sale uid under UID_Cab_Venda, the key shared
                // by most screens opened here.
                Intent goObs = new Intent(getApplicationContext(), ObservacoesVenda.class);
                Bundle    bundle = new Bundle();
                bundle.putString("UID_Cab_Venda",venda.getUid());
                goObs.putExtras(bundle);
                startActivity(goObs);
                DialogoOpcoesCabVenda.dismiss();
            }
        });

        Btn_OpContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "Continuando a venda em aberto...", Toast.LENGTH_LONG).show();
                Intent goVendendo = new Intent(getApplicationContext(), Vendendo.class);
                Bundle   bundle   = new Bundle();
                bundle.putString("UID_Cab_Venda",venda.getUid());
                // For the administrator this uid is the literal Administrador set in initUser.
                bundle.putString("UID_Funcionario",currentEmployee.getUid());
                goVendendo.putExtras(bundle);
                startActivity(goVendendo);
                DialogoOpcoesCabVenda.dismiss(); // fecha a janela de opções
            }
        });

        Btn_OpDeletar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // somente o administrador pode fazer a exclusão
                if(currentEmployee.getUsuario().equalsIgnoreCase("Administrador")){
                    Intent goExcluir = new Intent(getApplicationContext(), ExcluirVenda.class);
                    Bundle bundle    = new Bundle();
                    bundle.putString("UID_Cab_Venda",venda.getUid());
                    goExcluir.putExtras(bundle);
                    startActivity(goExcluir);
                    DialogoOpcoesCabVenda.dismiss(); // fecha a janela de opções
                }else{
                    //Caso contrário ele vai apenas mostrar uma mensagem dizendo que ele não tem acesso para excluir as vendas!
                    showMessageDialog("Não é possível!","Somente administradores podem excluir as vendas, entre em contato com o administrador caso queira fazer a exclusão!","Ok!");
                }
            }
        });

        Btn_OpReceber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CadastrarPagamentos receives the sale uid and the employee uid, so it can record
                // who received the payment.
                Intent goPagamentos = new Intent(getApplicationContext(), CadastrarPagamentos.class);
                Bundle bundle       = new Bundle();
                bundle.putString("UID_Cab_Venda",venda.getUid());
                bundle.putString("UID_Funcionario",currentEmployee.getUid());
                goPagamentos.putExtras(bundle);
                startActivity(goPagamentos);
                DialogoOpcoesCabVenda.dismiss(); // fecha a janela de opções
            }
        });

        Btn_OpAddDesconto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goDescontoVenda = new Intent(getApplicationContext(), AplicarDescontoVenda.class);
                Bundle bundle          = new Bundle();
                bundle.putString("UID_Cab_Venda",venda.getUid());
                goDescontoVenda.putExtras(bundle);
                startActivity(goDescontoVenda);
                DialogoOpcoesCabVenda.dismiss(); // fecha a janela de opções
            }
        });

        Btn_OpCarrinho.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The options dialog stays open behind the cart, and the cart carries it along so
                // a discount removal can close it later.
                showCartDialog(venda,DialogoOpcoesCabVenda);
            }
        });

        Btn_OpReciboVenda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The receipt buttons do not dismiss the options dialog, so it is still open when
                // the user returns.
                Intent goRecibo = new Intent(getApplicationContext(), GerarReciboVenda.class);
                Bundle bundle   = new Bundle();
                bundle.putString("UID_Cab_Venda",venda.getUid());
                goRecibo.putExtras(bundle);
                startActivity(goRecibo);
            }
        });

        Btn_OpReciboTermica.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goReciboTermica = new Intent(getApplicationContext(), GerarReciboVendaTermica.class);
                Bundle bundle            = new Bundle();
                bundle.putString("UID_Cab_Venda",venda.getUid());
                goReciboTermica.putExtras(bundle);
                startActivity(goReciboTermica);
            }
        });

        Btn_OpReparcelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // recalcula os totais da venda a partir dos produtos
                loadSaleItems(venda);
            }
        });

        Btn_OpRemDesconto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same cart view as the Carrinho button; a discount is removed there by
                // tapping a DESCONTO row.
                showCartDialog(venda,DialogoOpcoesCabVenda);
            }
        });

        Btn_OpParcelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goParcelar = new Intent(getApplicationContext(), ParcelarVenda.class);
                Bundle bundle     = new Bundle();
                bundle.putString("UID_Cab_Venda",venda.getUid());
                goParcelar.putExtras(bundle);
                startActivity(goParcelar);
                DialogoOpcoesCabVenda.dismiss(); // fecha a janela de opções
            }
        });

        Btn_OpParcelasVenda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mostra as parcelas vinculadas a esta venda
                Intent goParcelasVenda = new Intent(getApplicationContext(), ParcelasDeUmaVenda.class);
                Bundle bundle       = new Bundle();
                // ParcelasDeUmaVenda receives both the client uid and the sale uid.
                bundle.putString("UID_Cliente",venda.getUid_cliente());
                bundle.putString("UID_Venda",venda.getUid());
                goParcelasVenda.putExtras(bundle);
                startActivity(goParcelasVenda);
                DialogoOpcoesCabVenda.dismiss(); // fecha a janela de opções
            }
        });

        Btn_OpPagamentosVenda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goPagamentosVend = new Intent(getApplicationContext(), PagamentosDeUmaVenda.class);
                Bundle bundle       = new Bundle();
                bundle.putString("UID_Venda",venda.getUid());
                goPagamentosVend.putExtras(bundle);
                startActivity(goPagamentosVend);
                DialogoOpcoesCabVenda.dismiss(); // fecha a janela de opções
            }
        });

        Btn_OpEditarVenda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pede confirmação antes de verificar se a venda pode ser editada
                showEditConfirmDialog(venda,DialogoOpcoesCabVenda);
            }
        });
    }

    // FUNÇÃO PARA MOSTRAR A JANEA DE LICENÇA VENCIDA!
    final void showExpiredPlanDialog(){

        final Dialog DialogoLicenvenc = new Dialog(VendasRealizadas.this); //cria um obijeto do tipo Diaog
        DialogoLicenvenc.requestWindowFeature(Window.FEATURE_NO_TITLE); // remove o titulo do dialog
        DialogoLicenvenc.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // remove a cor padrão do dialog
        DialogoLicenvenc.setContentView(R.layout.custom_plano_vencido); // carrega o layout do dialog
        DialogoLicenvenc.setCancelable(false); // define se o dialog aberto pode ser fechando clicando em qualquer lugar da tela

        LinearLayout buttonAssinar = DialogoLicenvenc.findViewById(R.id.layoutPlanoVencido_Assinar);
        LinearLayout buttonDepois = DialogoLicenvenc.findViewById(R.id.layoutPlanoVencido_Depois);

        View.OnClickListener onClickListenerAssinar = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent goPlanos = new Intent(getApplicationContext(), PlanosDisponiveis.class);
                startActivity(goPlanos);

                DialogoLicenvenc.dismiss();
            }
        };

        View.OnClickListener onClickListenerDepois = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogoLicenvenc.dismiss();
            }
        };

        buttonAssinar.setOnClickListener(onClickListenerAssinar);
        buttonDepois.setOnClickListener(onClickListenerDepois);

        // proximo passo é exibir a tela
        DialogoLicenvenc.show();
    }

    // FUNÇÃO PARA MOSTRAR A TELA DE CONFIRMAÇÃO SIM OU NÃO
    private void showYesNoDialog(Cabecalho_Venda cabecalho_venda,Detalhe_Venda det_item, String title, String message, String sim, String nao, Dialog covnfirmDelete, Dialog cart, Dialog vendas){

        final Dialog DialogoMsg_SimNao = new Dialog(VendasRealizadas.this); //cria um obijeto do tipo Diaog
        DialogoMsg_SimNao.requestWindowFeature(Window.FEATURE_NO_TITLE); // remove o titulo do dialog
        DialogoMsg_SimNao.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // remove a cor padrão do dialog
        DialogoMsg_SimNao.setContentView(R.layout.custom_msg_sim_nao); // carrega o layout do dialog
        DialogoMsg_SimNao.setCancelable(true); // define se o dialog aberto pode ser fechando clicando em qualquer lugar da tela

        DialogoMsg_SimNao.show();

        LinearLayout btNao = DialogoMsg_SimNao.findViewById(R.id.layoutMsgSimNao_Nao);
        LinearLayout btSim = DialogoMsg_SimNao.findViewById(R.id.layoutMsgSimNao_Sim);
        TextView Msg_Titulo = DialogoMsg_SimNao.findViewById(R.id.campoMsgSimNao_Titulo);
        TextView Msg_Mensagem = DialogoMsg_SimNao.findViewById(R.id.campoMsgSimNao_Msg);
        TextView tvNao = DialogoMsg_SimNao.findViewById(R.id.campoMsgSimNao_Nao);
        TextView tvSim = DialogoMsg_SimNao.findViewById(R.id.campoMsgSimNao_Sim);

        Msg_Titulo.setText(title);
        Msg_Mensagem.setText(message);
        tvNao.setText(nao);
        tvSim.setText(sim);

        btNao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogoMsg_SimNao.dismiss(); // fecha a janela SIM NÃO quando o usuario clicar em NÃO
            }
        });

        btSim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogoMsg_SimNao.dismiss(); // fecha a janela SIM NÃO quando o usuario clicar em SIM
                covnfirmDelete.dismiss(); // responsavel por fechar a janela de opções do desconto
                cart.dismiss(); // fecha a janela do carrinho de compras
                // remove o item do desconto da venda
                removeDiscount(cabecalho_venda, det_item, vendas);
            }
        });
    }

    // FUNÇÃO PARA MOSTRAR A TELA COM OS PRODUTOS DA COMPRA
    private void showCartDialog(Cabecalho_Venda venda,Dialog optionDialog){

        final Dialog DialogoCarrinhoCompras = new Dialog(VendasRealizadas.this); //cria um obijeto do tipo Diaog
        DialogoCarrinhoCompras.requestWindowFeature(Window.FEATURE_NO_TITLE); // remove o titulo do dialog
        DialogoCarrinhoCompras.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // remove a cor padrão do dialog
        DialogoCarrinhoCompras.setContentView(R.layout.activity_consultar_carrinho); // carrega o layout do dialog
        DialogoCarrinhoCompras.setCancelable(true); // define se o dialog aberto pode ser fechando clicando em qualquer lugar da tela

        DialogoCarrinhoCompras.show(); // mostro primeiro o dialog para ele carregar os componentes da tela antes de fazer a consulta do banco

        TextView campoCliente   = DialogoCarrinhoCompras.findViewById(R.id.campoDetCarrinho_Cli);
        TextView campoTotal     = DialogoCarrinhoCompras.findViewById(R.id.campoDetCarrinho_Total);
        LinearLayout btnVoltar  = DialogoCarrinhoCompras.findViewById(R.id.layoutDetCarrinho_Voltar);
        ListView listaDeCompras = DialogoCarrinhoCompras.findViewById(R.id.listDetCarrinho_Produtos);

        // cabecalho
        btnVoltar.setVisibility(View.GONE);
        campoCliente.setText(venda.getCliente());

        // sem filtro de produto
        loadCartItems(venda,listaDeCompras,"",campoTotal,DialogoCarrinhoCompras, optionDialog);
    }

    // FUNÇÃO PRINCIPAL DE INICIALIZAÇÃO DA TELA DE VENDAS
    private void initUser() {
        FirebaseApp.initializeApp(VendasRealizadas.this);
        // Installs the Play Integrity provider so that later Firebase requests carry App Check
        // tokens.
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        // cria as referencia de banco de dados
        database = FirebaseDatabase.getInstance();
        databaseRef = database.getReference(); // acessa a raiz

        // Autenticação do usuario
        auth = FirebaseAuth.getInstance(); // passamos uma instancia nesta variavel global, dai não usamos o new
        currentUser = auth.getCurrentUser();
        if(currentUser==null){
            Toast.makeText(getApplicationContext(),"Faça seu Login", Toast.LENGTH_LONG).show();
            Intent login = new Intent(getApplicationContext(), Login.class);
            startActivity(login);
            // finish removes this screen, so Back from Login does not return to a screen with no
            // user.
            finish();
        }else{
            Bundle extra = getIntent().getExtras();
            if(extra!=null){
                // getBoolean yields false when the key is missing. A false value never unchecks
                // the radio, so on onRestart the previous choice is kept.
                Boolean vendasAbertas =  Boolean.valueOf(extra.getBoolean("Vendas_Aberto"));
                if(vendasAbertas.equals(true)){
                    // This is set before any loader starts, because LoadUserSalesTask reads this
                    // radio to choose its query.
                    openSalesRadio.setChecked(true);
                }

                // o administrador não tem cadastro de funcionario, os demais são buscados no banco
                String UID_Funcionario = extra.getString("UID_Funcionario");
                // The comparison is exact. The admin path skips the Funcionarios read and loads at
                // once; the other path reaches refreshUserInfo and loadUserSales only through
                // EmployeeLoadListener, once the record arrives.
                if (UID_Funcionario.equals("Administrador")){
                    currentEmployee.setNome("Administrador");
                    currentEmployee.setUsuario("Administrador");
                    currentEmployee.setUid("Administrador");
                    refreshUserInfo(); // atualiza as informaçẽos iniciais do usuario
                    loadAllSalesAdmin(searchInput.getText().toString().toUpperCase());
                }else{
                    loadEmployee(UID_Funcionario);
                }
            }
        }
    }

    // FUNÇÃO PARA ATUALIZAR/RECARREGAR AS INFORMAÇÕES DO FUNCIONARIO
    final void refreshUserInfo(){
        userText.setText(currentEmployee.getUsuario());
        nameText.setText(currentEmployee.getNome());
    }

    // FUNÇÃO PARA VERIFICAR SE O LIMITE DE VENDAS ABERTAS FOI ATINGIDO ANTES DE INICIAR UMA NOVA
    final void checkOpenSales(final String user){

        final ProgressDialog progressDialog = ProgressDialog.show(VendasRealizadas.this, "Aguarde...", "Verificando vendas não finalizadas...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        // setCancelable(false) overrides the cancelable true passed to ProgressDialog.show, so the
        // Back key cannot close it. Every loader below repeats this step.
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {

            // A field of this one-shot Runnable, so each call counts from an empty list.
            List<Cabecalho_Venda> listaDeVendas = new  ArrayList<>();

            @Override
            public void run() {

                // addListenerForSingleValueEvent delivers once and detaches by itself, unlike the
                // task classes, which remove their listener by hand.
                databaseRef.getRoot().child("Cab_Venda").child(currentUser.getUid()).orderByChild("status").equalTo("ABERTA").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista das vendas em aberto:\n\n"+error.getMessage().toString(),"Ok!");
                        if(progressDialog!=null){
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                        for(DataSnapshot childSnapshot:dataSnapshot.getChildren()){
                            Cabecalho_Venda venda_abertas = childSnapshot.getValue(Cabecalho_Venda.class);

                            // vejo se o nome do usuario é igual ao passado para esta função
                            if(venda_abertas.getUser_vendedor().equals(user)){
                                listaDeVendas.add(childSnapshot.getValue(Cabecalho_Venda.class));
                            }
                        }

                        // Strictly below 5, so the fifth open sale is the last one allowed.
                        if(listaDeVendas.size()<5){
                            // agora vamos iniciar o processo de inicio de venda
                            Intent goIniciar = new Intent(getApplicationContext(), IniciarVenda.class);
                            Bundle bundle = new Bundle();
                            // For the administrator both sides give the same string, since
                            // initUser sets its uid to Administrador.
                            bundle.putString("UID_Funcionario",currentEmployee.getUsuario().equals("Administrador") ? "Administrador" : currentEmployee.getUid());
                            goIniciar.putExtras(bundle);
                            startActivity(goIniciar);
                            if(progressDialog!=null){
                                progressDialog.dismiss();
                            }
                        }else{
                            // LoadUserSalesTask reads this radio, so an employee's reload shows
                            // exactly the open sales that block a new one.
                            openSalesRadio.setChecked(true);
                            if(currentEmployee.getUsuario().equals("Administrador")){
                                loadAllSalesAdmin(searchInput.getText().toString().toUpperCase());
                            } else {
                                loadUserSales(searchInput.getText().toString().toUpperCase());
                            }
                            showMessageDialog("Limite de 5 vendas em aberto!","Agora você pode ter até 5 vendas em aberto, mais parece que você vai ultrapassar este limite caso inicie uma nova venda por favor, finalize uma das vendas em aberto para iniciar uma nova venda.","Ok, vou finalizar!");
                            if(progressDialog!=null){
                                progressDialog.dismiss();
                            }
                        }
                    }
                });
            }
        };

        new Thread(runnable).start();
    }

    // FUNÇÕES BUSCAR A ULTIMAS 50 VENDAS
    private void loadAllSalesAdmin(String buscar) {

        final ProgressDialog progressDialog = ProgressDialog.show(VendasRealizadas.this, "Aguarde...", "Procurando suas vendas", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler = new Handler();
        VendasRealizadasLoadSalesTask runnable = new VendasRealizadasLoadSalesTask(this,buscar,progressDialog);

        new Thread(runnable).start();
    }

    // FUNÇÃO PARA BUSCAR OS DADOS DO FUNCIONARIO
    private void loadEmployee(String UID_Funcionario) {

        final ProgressDialog progressDialog = ProgressDialog.show(VendasRealizadas.this, "Aguarde...", "Obtendo suas definições como funcionário...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler = new Handler();
        LoadEmployeeTask runnable = new LoadEmployeeTask(this,UID_Funcionario,progressDialog);

        new Thread(runnable).start();
    }

    // FUNÇÃO PARA REMOVER O DESCONTO DA COMPRA!
    private void removeDiscount(Cabecalho_Venda saleItem,Detalhe_Venda det_item, Dialog carrinho){

        final ProgressDialog progressDialog = ProgressDialog.show(VendasRealizadas.this, "Aguarde...", "Deletando o desconto selecionado...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler = new Handler();
        RemoveDiscountTask runnable = new RemoveDiscountTask(this,saleItem, det_item, carrinho, progressDialog);

        new Thread(runnable).start();
    }

    // FUNÇÃO PARA EDITAR O CABECALHO DA VENDA
    final void editSaleHeader(Cabecalho_Venda venda){

        final ProgressDialog progressDialog = ProgressDialog.show(VendasRealizadas.this, "Aguarde...", "Editando o cabecalho da venda...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                databaseRef.child("Cab_Venda").child(currentUser.getUid()).child(venda.getUid()).setValue(venda)
                    .addOnCompleteListener(new OnCompleteListener() {
                        @Override
                        public void onComplete(@NonNull Task task) {
                            if(task.isSuccessful()){
                                progressDialog.dismiss();
                                showMessageDialog("Sucesso!","Os dados da venda foram editados com sucesso!","Ok!");
                            }else{
                                progressDialog.dismiss();
                                showMessageDialog("Ops um erro :(","Ocorreu um erro ao editar o cabeçalho da venda: \n"+task.getException().getMessage(),"Ok, vou tentar novamente");
                            }
                        }
            });
            }
        };

        new Thread(runnable).start();
    }

    //FUNÇÃO PARA VERIFICAR SE A VENDA PODE SER EDITADA
    private void checkSaleEditable(Cabecalho_Venda venda, Dialog vendas){

        final ProgressDialog progressDialog = ProgressDialog.show(VendasRealizadas.this, "Aguarde...", "Verificando se a venda pode ser editadata...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {

            // These belong to this Runnable, so every call starts with empty payment and
            // installment lists.
            Cabecalho_Venda cab_venda = new Cabecalho_Venda();
            List pagamentos = new ArrayList();
            List parcelas = new ArrayList();

            @Override
            public void run() {

                databaseRef.getRoot().child("Cab_Venda").child(currentUser.getUid()).child(venda.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        // The isShowing check lets only the first error path show its message. The
                        // installment read below shows its message even when the dialog is already
                        // closed.
                        if(progressDialog.isShowing()){
                            progressDialog.dismiss();
                            showMessageDialog("Ops, um erro :(", "Não foi possível obter os dados atualizados da venda:\n"+error.getMessage(),"Ok!");
                        }
                    }

                    // obtem os dados atualizados da venda selecionada para verificar se ela pode ser editada
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                        cab_venda = dataSnapshot.getValue(Cabecalho_Venda.class);
                        Log.i("AVISOS","uid: " + cab_venda.getUid()+ " - Venda: " +cab_venda.getOrdenacao()+" Cliente: " +cab_venda.getCliente());

                        // vendas pagas ou parceladas não podem ser editadas
                        if(!cab_venda.getStatus().equals("PAGO") && !cab_venda.getStatus().equals("PARCELADO")){

                            // verifica se existem pagamentos vinculados a venda
                            databaseRef.getRoot().child("Pagamentos").child(currentUser.getUid()).orderByChild("uid_cab_venda").equalTo(cab_venda.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {
                                    if(progressDialog.isShowing()){
                                        progressDialog.dismiss();
                                        showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista de pagamentos:\n"+error.getMessage(),"Ok!");
                                    }
                                }

                                // se existir pagamento vinculados temos que mostar a mensagem com a quantidade de pagamentos
                                @Override
                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                    // preencher a lista
                                    for(DataSnapshot childSnapshot:dataSnapshot.getChildren()) {
                                        Pagamentos pgto = (childSnapshot.getValue(Pagamentos.class));
                                        pagamentos.add(pgto);
                                    }

                                    // A single linked payment is enough to block editing; its
                                    // count is shown in the message.
                                    if(pagamentos.size()>0) {
                                        if(progressDialog.isShowing()){
                                            progressDialog.dismiss();
                                        }
                                        showMessageDialog("Não podemos editar!","A venda não pode ser editada, pois existem pagamentos vinculados a ela: "+pagamentos.size()+"\n\nSe existir parcelas ou pagamentos vinculados a ela, você precisa primeiro fazer o estorno ou exclusão deles para depois editar a venda.","Ok!");
                                    } else {
                                        // verifica se existem parcelas vinculadas a venda
                                        databaseRef.getRoot().child("Parcelas").child(currentUser.getUid()).orderByChild("uid_cab_venda").equalTo(cab_venda.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onCancelled(@NonNull DatabaseError error) {
                                                if (progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }
                                                showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista de parcelas da venda:\n"+error.getMessage(),"Ok!");
                                            }

                                            @Override
                                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                // preencher a lista
                                                for(DataSnapshot childSnapshot:dataSnapshot.getChildren()) {
                                                    Parcelas parce = (childSnapshot.getValue(Parcelas.class));
                                                    parcelas.add(parce);
                                                }

                                                if(parcelas.size()>0) {
                                                    if(progressDialog.isShowing()){
                                                        progressDialog.dismiss();
                                                    }
                                                    showMessageDialog("Não podemos editar!","Não podemos Editar a venda, pois existem parcelas vinculadas a ela: "+parcelas.size()+"\n\nSe existir parcelas ou pagamentos vinculados a ela, você precisa primeiro fazer o estorno ou exclusão deles para depois editar a venda.","Ok!");
                                                } else {
                                                    // reabre a venda zerando os totais

                                                    Log.i("AVISOS","Passou em todas as verificações atualizadas, pode colocar a venda em modo de edição...");

                                                    // updateChildren writes only these four keys and
                                                    // leaves the other header fields untouched.
                                                    Map<String, Object> updates = new HashMap<>();
                                                    updates.put("status", "ABERTA");
                                                    updates.put("total", 0.00);
                                                    updates.put("restante", 0.00);
                                                    updates.put("lucro", 0.00);

                                                    databaseRef.getRoot().child("Cab_Venda").child(currentUser.getUid()).child(cab_venda.getUid()).updateChildren(updates).addOnCompleteListener(new OnCompleteListener() {
                                                        @Override
                                                        public void onComplete(@NonNull Task task) {
                                                            if(task.isSuccessful()){
                                                                Intent goVenda = new Intent(getApplicationContext(), Vendendo.class);
                                                                Bundle bundle = new Bundle();
                                                                bundle.putString("UID_Cab_Venda",cab_venda.getUid());
                                                                bundle.putString("UID_Funcionario",currentEmployee.getUid());
                                                                goVenda.putExtras(bundle);
                                                                // The options dialog closes only on success, so
                                                                // after a failure the user can retry from it.
                                                                vendas.dismiss(); // fecha a janela de opções da venda
                                                                if(progressDialog.isShowing()){
                                                                    progressDialog.dismiss();
                                                                }
                                                                startActivity(goVenda);
                                                            }else{
                                                                if(progressDialog.isShowing()){
                                                                    progressDialog.dismiss();
                                                                }
                                                                showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao tentar alterar o status da venda para ABERTA:\n" +
                                                                        task.getException().getMessage(),"Ok!");
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        } else {
                            if(progressDialog.isShowing()){
                                progressDialog.dismiss();
                                showMessageDialog("Não podemos Editar!","A venda não pode ser editada, pois ela está com o status: "+cab_venda.getStatus()+
                                        "\n\nSe existir parcelas ou pagamentos vinculados a ela, você precisa primeiro fazer o estorno ou exclusão deles para depois editar a venda.","Ok!");
                            }
                        }
                    }
                });
            }
        };

        new Thread(runnable).start();
    }

    // FUNÇÃO PARA BUSCAR AS VENDAS DO USUÁRIO LOGADO
    final void loadUserSales(String itemsearch){

        final ProgressDialog progressDialog = ProgressDialog.show(VendasRealizadas.this, "Aguarde...", "Procurando suas vendas", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler = new Handler();
        LoadUserSalesTask runnable = new LoadUserSalesTask(this,itemsearch,progressDialog);

        new Thread(runnable).start();
    }

    // FUNÇÕES PARA OBTER OS PRODUTOS DE UM CARRINHO DE COMPRAS
    private void loadCartItems(Cabecalho_Venda venda, ListView listaDeCompras,String search,TextView total, Dialog carrinho, Dialog optionDialogo){

        final ProgressDialog progressDialog = ProgressDialog.show(VendasRealizadas.this, "Aguarde...", "Procurando produtos no carrinho de compras...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler = new Handler();
        LoadCartItemsTask runnable = new LoadCartItemsTask(this,venda,handler,total,search,listaDeCompras, carrinho, optionDialogo, progressDialog);

        new Thread(runnable).start();
    }

    // FUNÇÃO PARA RECALCULAR OS TOTAIS DA VENDA A PARTIR DOS PRODUTOS
    final void loadSaleItems(Cabecalho_Venda cab_venda){

        final ProgressDialog progressDialog = ProgressDialog.show(VendasRealizadas.this, "Aguarde...", "Obtendo a lista de produtos na venda...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler = new Handler();
        RecalculateTotalTask runnable = new RecalculateTotalTask(this,cab_venda,progressDialog);

        new Thread(runnable).start();
    }

    // FUNÇÃO PARA VERIFICAR SE O PLANO DO USUARIO ESTÁ ATIVO ANTES DE INICIAR UMA VENDA
    private void checkPlanStatus(){

        final ProgressDialog progressDialog = ProgressDialog.show(VendasRealizadas.this, "Aguarde...", "Verificando disponibilidade...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler = new Handler();
        CheckUserStatusTask runnable = new CheckUserStatusTask(this,progressDialog);

        new Thread(runnable).start();
    }

    // FUNÇÕES AUXILIARES
    public Double roundCurrency(double valorReais){
        return new BigDecimal(valorReais).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(); // arredonda para 2 casas decimais
    }

    /**
     * Uses the device's default locale, so the currency symbol, grouping and decimal separator
     * follow the device settings.
     */
    public String formatCurrency(Double valor){
        return NumberFormat.getCurrencyInstance().format(valor);
    }

    // FUNÇÃO PARA MOSTRAR A LISTA DE VENDAS
    public void showSalesList(List vendas){

        saveListPosition(); //salva a posicao atual da lista pro usuario nao sentir aquela chatice
        VendaCabecalhoAdapter markerAdapter = new VendaCabecalhoAdapter(this, vendas);
        salesList.setAdapter(markerAdapter);

        salesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // açao de click...
                Cabecalho_Venda Venda = new Cabecalho_Venda();
                // The adapter returns the Cabecalho_Venda stored in the list, and the options
                // dialog works on that same object.
                Venda =(Cabecalho_Venda) parent.getItemAtPosition(position);
                showSaleOptionsDialog(Venda);
            }
        });

        // The label counts the rows actually shown; 12 rows left after filtering read Últimas 12
        // Vendas.
        salesCountText.setText("Últimas "+vendas.size()+" Vendas");
        restoreListPosition();
    }

    /**
     * Fills the cart list. Tapping a row opens the discount removal dialog only when tipo_item is
     * DESCONTO; other rows do nothing. venda, carrinho and optionDialog are carried into that
     * dialog so a removal can close them.
     */
    public void showSaleItems(Cabecalho_Venda venda,List produtos, ListView listaDeCompras, Dialog carrinho, Dialog optionDialog){

        CartItemAdapter markerAdapter = new CartItemAdapter(this, produtos);
        listaDeCompras.setAdapter(markerAdapter);
        listaDeCompras.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                Detalhe_Venda detalhes_item = new Detalhe_Venda();
                detalhes_item = (Detalhe_Venda)adapterView.getItemAtPosition(pos);

               // só os descontos podem ser removidos por aqui
               if(detalhes_item.getTipo_item().equals("DESCONTO")){
                   showDeleteDiscountDialog(venda,detalhes_item,carrinho,optionDialog);
               }
            }
        });
    }

    // FUNÇÕES ADICIONAIS
    public void saveListPosition() {
        // Salve the position: first visible element position from the top of the list and
        // its vertical position
        scrollIndex = salesList.getFirstVisiblePosition();
        View v = salesList.getChildAt(0);
        // With an empty list, getChildAt(0) is null and the offset falls back to 0. A partly
        // scrolled first row gives a negative top, such as -20, which restoreListPosition
        // reproduces.
        scrollTop = (v == null) ? 0 : v.getTop();
    }

    public void restoreListPosition() {
        // Restore list state: call this when you update the data for your list view.
        salesList.setSelectionFromTop(scrollIndex, scrollTop);
    }

    /**
     * Views must be bound before initUser runs, because initUser may check openSalesRadio and read
     * searchInput at once for the administrator's load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide(); // usado para tirar a barra que fica de cima
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vendas_realizadas);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); //Oculta o teclado ao abrir a janela
        userText       = findViewById(R.id.campoVendas_User);
        nameText       = findViewById(R.id.campoVendas_Func);
        searchInput    = findViewById(R.id.campoVendas_PesCli);
        searchButton   = findViewById(R.id.imgVendas_PesCli);
        salesList      = findViewById(R.id.listVendas_Vendas);
        newSaleButton  = findViewById(R.id.btnVendas_Nova);
        salesCountText = findViewById(R.id.campoVendas_QtdVendas);
        allSalesRadio  = findViewById(R.id.radioVendas_Todas);
        openSalesRadio = findViewById(R.id.radioVendas_Aberto);

        // funcionalidades iniciais
        initUser();

        // eventos de click
        newSaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new sale always passes the plan check and then the open-sales limit before
                // IniciarVenda opens.
                checkPlanStatus();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search button and both radios run the same reload. This admin test is an
                // exact equals, unlike the upper-cased test in the options dialog.
                if(currentEmployee.getUsuario().equals("Administrador")) {
                    loadAllSalesAdmin(searchInput.getText().toString().toUpperCase());
                } else {
                    loadUserSales(searchInput.getText().toString().toUpperCase());
                }
            }
        });

        openSalesRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentEmployee.getUsuario().equals("Administrador")) {
                    loadAllSalesAdmin(searchInput.getText().toString().toUpperCase());
                } else {
                    loadUserSales(searchInput.getText().toString().toUpperCase());
                }
            }
        });

        allSalesRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentEmployee.getUsuario().equals("Administrador")) {
                    loadAllSalesAdmin(searchInput.getText().toString().toUpperCase());
                } else {
                    loadUserSales(searchInput.getText().toString().toUpperCase());
                }
            }
        });
    }

    @Override
    protected void onRestart() {
        // Runs initUser again, so returning from any activity opened here reloads the employee
        // data and sales and picks up the changes made there.
        initUser();
        super.onRestart();
    }
}
