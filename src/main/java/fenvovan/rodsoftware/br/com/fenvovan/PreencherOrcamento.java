/*
 * Fills in one budget held in Firebase Realtime Database, identified by the header uid that
 * arrives in the "UID_Cab_Orcamento" extra. init attaches live listeners on the header node
 * Cab_Orc/<user>/<uid> and on the items node Det_Orc/<user>/<uid>; each snapshot replaces
 * cabecalho or detalhes and refreshes the freight, payment, notes and total labels. Products are
 * picked through a search dialog over the user's Produtos catalogue, and services are typed in;
 * both are written as Detalhe_Orcamento children that the items listener then reads back. Freight,
 * payment method and both notes are written as single header fields, and finalizar stores the
 * grand total with status FINALIZADO before opening the receipt screen. Writes start on worker
 * threads and finish in Firebase completion callbacks that close the dialogs; the listeners are
 * detached on back press and on destroy.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Orcamento;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Orcamento;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import app.adapter.BudgetItemsAdapter;
import app.adapter.ProdutoVendaAdapter;
import app.adapter.ServicoOrcamentoAdapter;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import com.google.firebase.FirebaseApp;

import rodsoftware.br.com.fenvovan.R;

public class PreencherOrcamento extends AppCompatActivity {
    private FirebaseAuth auth;
    FirebaseDatabase database;
    DatabaseReference databaseRef;
    FirebaseUser currentUser;
    /**
     * Filled by the loadProdutos callback, which first runs when the product search opens, or by
     * loadProdutoForEdit when it is still empty.
     */
    List<Produtos> produtos;
    /**
     * Set only by loadProdutos, together with produtosListener. A non-null query tells
     * showProdutoSearch that the live catalogue listener already exists, and onBackPressed and
     * onDestroy use the pair to detach it.
     */
    Query produtosQuery;
    ValueEventListener produtosListener;
    /**
     * Remembered by showProdutoSearch so that onActivityResult can write a scanned barcode into
     * that dialog's search field and rerun the search.
     */
    Dialog produtoSearchDialog;
    /**
     * Scroll position of the product search list, captured before its adapter is replaced and
     * reapplied afterwards, so a refresh from the live catalogue listener does not jump back to
     * the top.
     */
    Parcelable listState;
    /**
     * Item last tapped in the product or service list. The EDITAR flows read its uid so the save
     * overwrites the same database child, and the service dialog also reads its text and value
     * from it.
     */
    Detalhe_Orcamento selectedDetalhe;
    LinearLayout addServicoLayout, addProdutoLayout, showProdutoLayout, showServicoLayout, finalizarLayout;
    TextView grandTotalText, totalProductsText, totalServicesText, clientNameText, freightText, formPgtoText, obsOrcText, obsIntText;
    ImageView editFreightButton, editFormPgtoButton, editObsOrcButton, editObsIntButton;
    /**
     * Stays null until the first header snapshot arrives. calculateTotal adds freight only once it
     * is set, while the save and edit methods read its uid and fields directly, so they rely on
     * the header having loaded.
     */
    Cabecalho_Orcamento cabecalho = null;
    /**
     * Raw list of Detalhe_Orcamento objects, cleared and refilled on every items snapshot; every
     * total and item list on this screen is computed from it.
     */
    List detalhes;
    String uidCabecalho = "";
    Query cabecalhoQuery;
    Query detalhesQuery;
    ValueEventListener cabecalhoListener;
    ValueEventListener detalhesListener;
    /**
     * Starts with a null uid, which is what makes loadCabecalho request the client once; after a
     * successful read the loaded client replaces it and no further reads happen.
     */
    Clientes cliente = new Clientes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preencher_orcamento);

        //Inicializar variáveis
        selectedDetalhe = new Detalhe_Orcamento();
        produtos = new ArrayList();
        detalhes = new ArrayList();

        //Dialog dos produtos
        final Dialog searchDialog = new Dialog(this);
        searchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        searchDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        searchDialog.setContentView(R.layout.activity_listar_produtos);
        searchDialog.setCancelable(true);
        LinearLayout lay_addNew = searchDialog.findViewById(R.id.layoutPesProd_AddNew);
        lay_addNew.setVisibility(View.GONE);

        obsIntText = findViewById(R.id.cpPreencOrc_ObsIntern);
        obsOrcText = findViewById(R.id.cpPreencOrc_ObsOrc);
        grandTotalText = findViewById(R.id.cpPreencOrc_TotalOrc);
        totalProductsText = findViewById(R.id.cpPreencOrc_TotProd);
        totalServicesText = findViewById(R.id.cpPreencOrc_TotServ);
        clientNameText = findViewById(R.id.cpPreencOrc_Cli);
        freightText = findViewById(R.id.cpPreencOrc_ValFrete);
        formPgtoText = findViewById(R.id.cpPreencOrc_FormPgto);

        editFreightButton = findViewById(R.id.imgPreencOrc_EditTransp);
        editFormPgtoButton = findViewById(R.id.imgPreencOrc_EditFormPgto);
        editObsIntButton = findViewById(R.id.imgPreencOrc_EditObsInterno);
        editObsOrcButton = findViewById(R.id.imgPreencOrc_EditObsOrc);
        addServicoLayout = findViewById(R.id.layPreencOrc_AddServico);
        addProdutoLayout = findViewById(R.id.layPreencOrc_AddProduto);
        showProdutoLayout = findViewById(R.id.layPreencOrc_ShowProduto);
        showServicoLayout = findViewById(R.id.layPreencOrc_ShowServico);
        finalizarLayout = findViewById(R.id.layPreencOrc_Finalizar);

        //Inicializar
        init();


        //Eventos botoes
        addServicoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new service needs no list or options dialog; those two arguments are used only
                // by the EDITAR path to close and reopen the service list after saving.
                showServicoDialog("NOVO", null, null);
            }
        });
        editFreightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showFreteDialog();
            }
        });
        editFormPgtoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFormPgtoDialog();
            }
        });
        addProdutoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the dialog built above instead of creating one, so the catalogue and
                // search state are kept for the next product.
                showProdutoSearch(searchDialog);
            }
        });
        editObsOrcButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showObsOrcDialog();
            }
        });
        editObsIntButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showObsIntDialog();
            }
        });
        showProdutoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProdutosList();
            }
        });
        showServicoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showServicosList();
            }
        });
        finalizarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only checks that the total is positive; there is no separate confirmation step
                // before the budget is marked finished.
                finalizar();
            }
        });

    }

    /**
     * Recomputes the line total shown in the add-product dialog from its three fields, and writes
     * a default back into any field that does not parse. Example: quantity "2", unit price 10.00,
     * surcharge "1.5", discount "0.5" gives 2 × 10 + 1.5 − 0.5 = 21.00. A quantity such as "abc"
     * is treated as 1 and the field is rewritten to "1".
     */
    private void updateProdutoTotal(Produtos produto, Dialog diag_insert_produto_orcamento) {
        EditText camp_qtd = diag_insert_produto_orcamento.findViewById(R.id.cpAddProdOrc_QTD);
        EditText camp_desc = diag_insert_produto_orcamento.findViewById(R.id.cpAddProdOrc_Desc);
        EditText camp_acres = diag_insert_produto_orcamento.findViewById(R.id.cpAddProdOrc_Acres);

        Double qtd = 1.0;
        if(isNumeric(camp_qtd.getText().toString())){
            qtd = Double.valueOf(camp_qtd.getText().toString());
        }else{
            camp_qtd.setText("1");
        }

        Double acres = 0.0;
        if(isNumeric(camp_acres.getText().toString())){
            acres = Double.valueOf(camp_acres.getText().toString());
        }else{
            camp_acres.setText("0");
        }

        Double desc = 0.0;
        if(isNumeric(camp_desc.getText().toString())){
            desc = Double.valueOf(camp_desc.getText().toString());
        }else{
            camp_desc.setText("0");
        }

        Double total_prod = 0.0;
        Double valor_unit = produto.getValor_venda();

        // Surcharge and discount are absolute amounts added once to the whole line, not per unit
        // and not percentages.
        total_prod = qtd*valor_unit;
        total_prod = total_prod + acres - desc;
        TextView campo_total = diag_insert_produto_orcamento.findViewById(R.id.cpAddProdOrc_TotProd);
        campo_total.setText(formatCurrency(total_prod));

    }

    /**
     * Shows the product line editor. In NOVO mode the fields start at quantity 1, surcharge 0 and
     * discount 0; in EDITAR mode they are filled from detalhe. The dialog cannot be cancelled from
     * outside, so only the Cancel button or a successful save closes it. dialog_lista and
     * dialog_opcoes are used only by the EDITAR success path, which is why NOVO callers pass null
     * for them.
     */
    @SuppressLint("WrongViewCast")
    final void showAddProdutoDialog(final Produtos produto, final String modo, final Detalhe_Orcamento detalhe, final Dialog dialog_lista, final Dialog dialog_opcoes) {
        final Dialog diag_insert_produto_orcamento = new Dialog(this);
        diag_insert_produto_orcamento.requestWindowFeature(Window.FEATURE_NO_TITLE);
        diag_insert_produto_orcamento.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        diag_insert_produto_orcamento.setContentView(R.layout.custom_add_produto_orcamento);
        diag_insert_produto_orcamento.setCancelable(false);
        diag_insert_produto_orcamento.show();

        TextView text_produto = diag_insert_produto_orcamento.findViewById(R.id.cpAddProdOrc_Prod);
        TextView text_codbar = diag_insert_produto_orcamento.findViewById(R.id.cpAddProdOrc_CodBar);
        TextView text_tam = diag_insert_produto_orcamento.findViewById(R.id.cpAddProdOrc_Tam);
        TextView text_marca = diag_insert_produto_orcamento.findViewById(R.id.cpAddProdOrc_Marca);
        TextView text_unid = diag_insert_produto_orcamento.findViewById(R.id.cpAddProdOrc_Unid);
        TextView text_categ = diag_insert_produto_orcamento.findViewById(R.id.cpAddProdOrc_Categ);
        TextView text_estatual = diag_insert_produto_orcamento.findViewById(R.id.cpAddProdOrc_EstAtual);
        TextView text_valor = diag_insert_produto_orcamento.findViewById(R.id.cpAddProdOrc_Valor);
        TextView text_qtd = diag_insert_produto_orcamento.findViewById(R.id.cpAddProdOrc_QTD);
        TextView text_acres = diag_insert_produto_orcamento.findViewById(R.id.cpAddProdOrc_Acres);
        TextView text_desc = diag_insert_produto_orcamento.findViewById(R.id.cpAddProdOrc_Desc);
        TextView text_total = diag_insert_produto_orcamento.findViewById(R.id.cpAddProdOrc_TotProd);

        LinearLayout btn_cancelar = diag_insert_produto_orcamento.findViewById(R.id.layAddProdOrc_Cancel);
        LinearLayout btn_adicionar = diag_insert_produto_orcamento.findViewById(R.id.layAddProdOrc_AddProd);
        ImageView btn_remove = diag_insert_produto_orcamento.findViewById(R.id.imgAddProdOrc_Menos);
        ImageView btn_add = diag_insert_produto_orcamento.findViewById(R.id.imgAddProdOrc_Mais);
        ImageView icon_estoque = diag_insert_produto_orcamento.findViewById(R.id.imgAddProdOrc_EstNegativo);

        icon_estoque.setVisibility(View.GONE);

        // Fires on both gaining and losing focus, so the total refreshes when the user moves
        // between fields; typing inside a field does not update it until focus changes.
        text_qtd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateProdutoTotal(produto, diag_insert_produto_orcamento);
            }
        });

        text_acres.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateProdutoTotal(produto, diag_insert_produto_orcamento);
            }
        });

        text_desc.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateProdutoTotal(produto, diag_insert_produto_orcamento);
            }
        });

        text_produto.setText(produto.getProduto());
        text_codbar.setText(produto.getCod_barra());
        text_tam.setText(produto.getTam());
        text_marca.setText(produto.getMarca());
        text_unid.setText(produto.getUnidade());
        text_categ.setText(produto.getCategoria());
        // Whole stock values drop their decimals, so 5.0 shows as "5", while 2.5 keeps its
        // fraction.
        if(isWhole(produto.getEstoque_atual())){
            text_estatual.setText(String.valueOf(toInt(produto.getEstoque_atual())));
        }else{
            text_estatual.setText(produto.getEstoque_atual().toString());
        }

        // Zero or negative stock only shows the warning icon and red text; it does not stop the
        // product from being added.
        if(produto.getEstoque_atual() <= 0){
            icon_estoque.setVisibility(View.VISIBLE);
            text_estatual.setTextColor(Color.parseColor("#990000"));
        }

        text_valor.setText(formatCurrency(produto.getValor_venda()));


        if(modo.equals("NOVO")){
            text_qtd.setText("1");
            text_acres.setText("0");
            text_desc.setText("0");
            text_total.setText(formatCurrency(produto.getValor_venda()));
        }
        // The quantity, surcharge and discount come from the saved item, but the total here is
        // priced with the catalogue's current valor_venda rather than the item's stored val_uni.
        // Example: qtd 3, price 4.00, discount 1, surcharge 0 gives 11.00.
        if(modo.equals("EDITAR")){
            if(isWhole(detalhe.getQtd())){
                text_qtd.setText(String.valueOf(toInt(detalhe.getQtd())));
            }else{
                text_qtd.setText(String.valueOf(detalhe.getQtd()));
            }

            if(isWhole(detalhe.getAcres())){
                text_acres.setText(String.valueOf(toInt(detalhe.getAcres())));
            }else{
                text_acres.setText(String.valueOf(detalhe.getAcres()));
            }

            if(isWhole(detalhe.getDesc())){
                text_desc.setText(String.valueOf(toInt(detalhe.getDesc())));
            }else{
                text_desc.setText(detalhe.getDesc().toString());
            }

            Double  total;
            Double qtd = detalhe.getQtd();
            Double acres = detalhe.getAcres();
            Double desc = detalhe.getDesc();
            total = produto.getValor_venda()*qtd-desc+acres;

            text_total.setText(formatCurrency(total));

        }

        btn_cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                diag_insert_produto_orcamento.dismiss();
            }
        });


        btn_adicionar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When validation fails it has already shown a message, and the dialog stays open
                // so the user can correct the fields.
                if(validateProdutoForm(diag_insert_produto_orcamento)){
                    addProdutoOrcamento(produto, diag_insert_produto_orcamento, modo, dialog_lista, dialog_opcoes);

                }

            }
        });


        // Adds one to whatever number is in the field: 2 becomes 3 and 2.5 becomes 3.5. Text that
        // does not parse is replaced by "1" instead of being incremented.
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Double qtd = 1D;

                if(isNumeric(text_qtd.getText().toString())){
                    qtd = Double.valueOf(text_qtd.getText().toString());
                    qtd = qtd + 1;

                    if(isWhole(qtd)){
                        text_qtd.setText(String.valueOf(toInt(qtd)));
                    }else{
                        text_qtd.setText(qtd.toString());
                    }

                }else{
                    text_qtd.setText("1");
                }

                updateProdutoTotal(produto, diag_insert_produto_orcamento);

            }
        });


        // Subtracts one only while the result stays at least 1: 3 becomes 2, but 1.5 stays 1.5
        // because 0.5 is below 1. Text that does not parse is reset to "1".
        btn_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Double qtd = 0D;

                if(isNumeric(text_qtd.getText().toString())){
                    qtd = Double.valueOf(text_qtd.getText().toString());
                    if((qtd-1) >= 1){
                        qtd = qtd - 1;
                    }

                    if(isWhole(qtd)){
                        text_qtd.setText(String.valueOf(toInt(qtd)));
                    }else{
                        text_qtd.setText(qtd.toString());
                    }

                }else{
                    text_qtd.setText("1");
                }

                updateProdutoTotal(produto, diag_insert_produto_orcamento);

            }
        });


    }

    /**
     * Reads Clientes/<user>/<uidCliente> once; it is not a live listener. A hit replaces the
     * cliente field and shows the name, which also stops loadCabecalho from asking again; a miss
     * only shows a message.
     */
    private void loadCliente(final String uidCliente) {
        final ProgressDialog prog = ProgressDialog.show(this, "Aguarde...","Obtendo informações do Orçamento...",false,true);
        prog.setIcon(R.mipmap.ic_launcher);
        prog.setCancelable(false);
        prog.show();
        final Handler handle = new Handler();

        Runnable run = new Runnable() {
            @Override
            public void run() {

                //Iniciar a conexão com a Base de Dados
                Log.i("AVISOS", "Obter dados do cliente...");
                // The read is only started here; the callbacks below run later on the main thread,
                // so the worker thread ends right after registering it.
                databaseRef.getRoot().child("Clientes").child(currentUser.getUid()).child(uidCliente).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter o perfil do seu cliente:\n\n"+databaseError.getMessage().toString(), "Ok!");
                        if (prog != null) prog.dismiss();
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        if (dataSnapshot.exists()) {
                            //cliente encontrado.
                            cliente = dataSnapshot.getValue(Clientes.class);
                            clientNameText.setText(cliente.getNome());

                            if (prog != null) prog.dismiss();
                        } else {
                            //cliente não encontrado.
                            showMessageDialog("Sem cliente...", "Não foi possível localizar o cliente que foi vinculado ao orçamento.", "Ok!");
                            if (prog != null) prog.dismiss();
                        }

                    }
                });
            }
        };

        Thread thread = new Thread(run);
        thread.start();

    }



    /**
     * Service editor. NOVO opens blank; EDITAR fills the fields from selectedDetalhe, using
     * val_total as the value, which equals val_uni for services. Saving needs a non-empty
     * description and a value that parses as a double; the description is uppercased and trimmed
     * before addServico stores it.
     */
    @SuppressLint("WrongViewCast")
    private void showServicoDialog(final String modo, final Dialog dialog_lista, final Dialog dialog_opcoes) {
        final Dialog diag_insert_servico_orcamento;
        diag_insert_servico_orcamento = new Dialog(this);
        diag_insert_servico_orcamento.requestWindowFeature(Window.FEATURE_NO_TITLE);
        diag_insert_servico_orcamento.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        diag_insert_servico_orcamento.setContentView(R.layout.custom_insert_servico_orcamento);
        diag_insert_servico_orcamento.setCancelable(false);
        diag_insert_servico_orcamento.show();

        TextView serv_descricao = diag_insert_servico_orcamento.findViewById(R.id.cpInsServOrc_Servico);
        TextView serv_valor = diag_insert_servico_orcamento.findViewById(R.id.cpInsServOrc_Valor);
        LinearLayout btn_cancelar = diag_insert_servico_orcamento.findViewById(R.id.layInsServOrc_Cancel);
        LinearLayout btn_Salvar = diag_insert_servico_orcamento.findViewById(R.id.layInsServOrc_Save);

        // Only EDITAR prefills, so a caller in EDITAR mode must have set selectedDetalhe to the
        // service being edited.
        if(modo.equals("EDITAR")){
            //esta sendo usado para editar
            serv_descricao.setText(selectedDetalhe.getItem());
            serv_valor.setText(String.valueOf(selectedDetalhe.getVal_total()));
        }

        btn_cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                diag_insert_servico_orcamento.dismiss();
            }
        });


        btn_Salvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (serv_descricao.getText().toString().equals("")) {
                    //Sem descricao
                    showMessageDialog("Sem descrição!", "Você deve descrever o serviço a ser prestado a seu cliente.", "Ok!");

                } else {
                    if(isNumeric(serv_valor.getText().toString())){
                        addServico(serv_descricao.getText().toString().toUpperCase().trim(), Double.valueOf(serv_valor.getText().toString()), diag_insert_servico_orcamento, modo, dialog_lista,  dialog_opcoes);
                    }else{
                        //Sem valor
                        showMessageDialog("Valor inválido!", "O valor informado é inválido.", "Ok!");
                    }
                }

            }
        });
    }

    /**
     * Builds and writes one product item at Det_Orc/<user>/<cabecalho uid>/<item uid>. NOVO
     * creates a random UUID key, while EDITAR reuses selectedDetalhe's uid, so setValue replaces
     * that existing child instead of adding one. The fields are parsed directly because
     * validateProdutoForm has already checked them and turned blank surcharge or discount into
     * "0". On success the items listener in loadDetalhes picks up the change and refreshes the
     * totals.
     */
    private void addProdutoOrcamento(final Produtos produto, final Dialog diag_insert_produto_orcamento, final String modo, final Dialog dialog_lista, final Dialog dialog_opcoes) {
        final ProgressDialog prog = ProgressDialog.show(this, "Aguarde...","Adicionando serviço ao orçamento...",false,true);
        prog.setIcon(R.mipmap.ic_launcher);
        prog.setCancelable(false);
        prog.show();
        final Handler handle = new Handler();

        Runnable run = new Runnable() {
            @Override
            public void run() {

                EditText camp_qtd = diag_insert_produto_orcamento.findViewById(R.id.cpAddProdOrc_QTD);
                EditText camp_acres = diag_insert_produto_orcamento.findViewById(R.id.cpAddProdOrc_Acres);
                EditText camp_desc = diag_insert_produto_orcamento.findViewById(R.id.cpAddProdOrc_Desc);

                Detalhe_Orcamento  detalhe = new Detalhe_Orcamento();

                String new_uid = "";
                if (modo.equals("NOVO")) {
                    new_uid = UUID.randomUUID().toString();
                    detalhe.setUid(new_uid);
                }
                if (modo.equals("EDITAR")) {
                    //pega o antigo UID
                    new_uid = selectedDetalhe.getUid();
                    detalhe.setUid(new_uid);
                }

                // Needs cabecalho to be loaded, since its uid is both stored in the item and used
                // as the parent key.
                detalhe.setUid_cab(cabecalho.getUid());
                detalhe.setAcres(Double.valueOf(camp_acres.getText().toString()));
                detalhe.setDesc(Double.valueOf(camp_desc.getText().toString()));
                detalhe.setItem(produto.getProduto());
                detalhe.setQtd(Double.valueOf(camp_qtd.getText().toString()));
                detalhe.setTp("PRODUTO");
                detalhe.setUid_prod(produto.getUid());
                detalhe.setVal_uni(produto.getValor_venda());

                // Recomputed from the dialog fields at save time rather than read back from the
                // total label, so the stored value does not depend on whether a focus change
                // refreshed that label.
                detalhe.setVal_total(calcProdutoTotal(produto, diag_insert_produto_orcamento));


                //Iniciar a conexão para salvar o Produto do Orçamento

                DatabaseReference saveDB = databaseRef.getRoot().child("Det_Orc").child(currentUser.getUid()).child(detalhe.getUid_cab()).child(detalhe.getUid());
                saveDB.setValue(detalhe).addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(@NonNull Task task) {

                        if (task.isSuccessful()) {

                            //informa o usuário
                            if(modo.equals("NOVO")){
                                Toast.makeText(getApplicationContext(), "Adicionado com sucesso!", Toast.LENGTH_LONG).show();
                            }
                            if(modo.equals("EDITAR")){
                                dialog_lista.dismiss();
                                dialog_opcoes.dismiss();
                                showProdutosList();
                            }

                            diag_insert_produto_orcamento.dismiss();
                            if (prog != null) prog.dismiss();


                        } else {
                            showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao tentar adicionar o produto na lista de orçamento:\n"+task.getException().getMessage(), "Ok!");
                            if (prog != null) prog.dismiss();

                        }

                    }
                });
            }
        };

        Thread thread = new Thread(run);
        thread.start();

    }


    /**
     * Same message layout as showMessageDialog, but its OK button also finishes the activity;
     * loadCabecalho uses it when the budget header no longer exists.
     */
    private void showAvisoDialog(String mensagem_titulo, String mensagem, String mensagem_botao) {
        final Dialog diag_msg_aviso = new Dialog(this);
        diag_msg_aviso.requestWindowFeature(Window.FEATURE_NO_TITLE);
        diag_msg_aviso.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        diag_msg_aviso.setContentView(R.layout.custom_msg_aviso);
        diag_msg_aviso.setCancelable(false);

        LinearLayout btn_OK = diag_msg_aviso.findViewById(R.id.layoutMsgAviso_OK);
        TextView msg_titulo = diag_msg_aviso.findViewById(R.id.campoMsgAviso_Titulo);
        TextView msg_msg = diag_msg_aviso.findViewById(R.id.campoMsgAviso_Msg);
        TextView msg_botao = diag_msg_aviso.findViewById(R.id.campoMsgAviso_MsgButton);

        msg_titulo.setText(mensagem_titulo);
        msg_msg.setText(mensagem);
        msg_botao.setText(mensagem_botao);


        btn_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                diag_msg_aviso.dismiss();
                finish();


            }
        });
        diag_msg_aviso.show();
    }


    /**
     * Writes a service item under the same path scheme as products, with quantity fixed at 1,
     * surcharge and discount at 0, uid_prod set to the marker "SERVICO" and val_uni equal to
     * val_total. As with products, NOVO generates a UUID key and EDITAR overwrites
     * selectedDetalhe's key.
     */
    private void addServico(final String servico, final Double valor, final Dialog diag_insert_servico_orcamento, final String modo, final Dialog dialog_lista, final Dialog dialog_opcoes) {
        final ProgressDialog prog = ProgressDialog.show(this, "Aguarde...","Adicionando serviço ao orçamento...",false,true);
        prog.setIcon(R.mipmap.ic_launcher);
        prog.setCancelable(false);
        prog.show();
        final Handler handle = new Handler();

        Runnable run = new Runnable() {
            @Override
            public void run() {

                Detalhe_Orcamento  detalhe = new Detalhe_Orcamento();

                String new_uid = "";
                if (modo.equals("NOVO")) {
                    new_uid = UUID.randomUUID().toString();
                    detalhe.setUid(new_uid);
                }
                if (modo.equals("EDITAR")) {
                    //pega o antigo UID
                    new_uid = selectedDetalhe.getUid();
                    detalhe.setUid(new_uid);
                }

                detalhe.setUid_cab(cabecalho.getUid());
                detalhe.setAcres(0D);
                detalhe.setDesc(0D);
                detalhe.setItem(servico.toUpperCase());
                detalhe.setQtd(1D);
                detalhe.setTp("SERVICO");
                detalhe.setUid_prod("SERVICO");
                detalhe.setVal_uni(valor);
                detalhe.setVal_total(valor);


                    //Iniciar a conexão para salvar o Serviço do Orçamento

                    DatabaseReference saveDB = databaseRef.getRoot().child("Det_Orc").child(currentUser.getUid()).child(detalhe.getUid_cab()).child(detalhe.getUid());
                    saveDB.setValue(detalhe).addOnCompleteListener(new OnCompleteListener() {
                        @Override
                        public void onComplete(@NonNull Task task) {

                            if (task.isSuccessful()) {

                                //informa o usuário
                                if(modo.equals("NOVO")){
                                    Toast.makeText(getApplicationContext(), "Serviço adicionado!", Toast.LENGTH_LONG).show();
                                }else if(modo.equals("EDITAR")){
                                    Toast.makeText(getApplicationContext(), "Editado com sucesso!", Toast.LENGTH_LONG).show();
                                    dialog_lista.dismiss();
                                    dialog_opcoes.dismiss();
                                    showServicosList();
                                }

                                if (prog != null) prog.dismiss();
                                diag_insert_servico_orcamento.dismiss();


                            } else {
                                //informa o usuário
                                showMessageDialog("Ops, um erro :(", "Não foi possível adicionar o serviço informado:\n\n"+task.getException().getMessage().toString(), "Ok!");
                                if (prog != null) prog.dismiss();
                            }

                        }
                    });
            }
        };

        Thread thread = new Thread(run);
        thread.start();

    }


    /**
     * Yes/No confirmation for deleting an item. No only closes it; Yes closes it and starts
     * removeDetalhe, handing over the options and list dialogs so they can be closed and the list
     * rebuilt after the delete succeeds.
     */
    private void showSimNaoDialog(final Detalhe_Orcamento detalhe, String titulo, String mensagem, String text_msg_sim, String text_msg_nao, final Dialog opcoes_dialog, final Dialog dialog_lista) {
        final Dialog diag_escolhas = new Dialog(this);
        diag_escolhas.requestWindowFeature(Window.FEATURE_NO_TITLE);
        diag_escolhas.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        diag_escolhas.setContentView(R.layout.custom_msg_sim_nao);
        diag_escolhas.setCancelable(true);
        diag_escolhas.show();

        LinearLayout btn_nao = diag_escolhas.findViewById(R.id.layoutMsgSimNao_Nao);
        LinearLayout btn_sim = diag_escolhas.findViewById(R.id.layoutMsgSimNao_Sim);

        TextView text_titulo = diag_escolhas.findViewById(R.id.campoMsgSimNao_Titulo);
        TextView text_mensagem = diag_escolhas.findViewById(R.id.campoMsgSimNao_Msg);
        TextView text_button_sim = diag_escolhas.findViewById(R.id.campoMsgSimNao_Sim);
        TextView text_button_nao = diag_escolhas.findViewById(R.id.campoMsgSimNao_Nao);

        text_titulo.setText(titulo);
        text_mensagem.setText(mensagem);
        text_button_sim.setText(text_msg_sim);
        text_button_nao.setText(text_msg_nao);

        btn_nao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                diag_escolhas.dismiss();
            }
        });

        btn_sim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                diag_escolhas.dismiss();
                removeDetalhe(detalhe, diag_escolhas, opcoes_dialog, dialog_lista);
            }
        });


    }


    /**
     * Attaches a live listener on Det_Orc/<user>/<uidCabecalho>. Each snapshot rebuilds detalhes
     * and sums val_total per type. Example: products 30.00 and 12.50 plus a 50.00 service show
     * products 42.50 and services 50.00, and calculateTotal then adds the freight. The progress
     * dialog is dismissed on the first snapshot; later snapshots dismiss it again, which changes
     * nothing on screen.
     */
    private void loadDetalhes(final String uidCabecalho) {
        final ProgressDialog prog = ProgressDialog.show(this, "Aguarde...","Obtendo detalhes do orçamento...",false,true);
        prog.setIcon(R.mipmap.ic_launcher);
        prog.setCancelable(false);
        prog.show();
        final Handler handle = new Handler();

        Runnable run = new Runnable() {
            @Override
            public void run() {
                //Iniciar a conexão com a Base de Dados
                detalhesQuery = databaseRef.getRoot().child("Det_Orc").child(currentUser.getUid()).child(uidCabecalho);
                detalhesListener = detalhesQuery.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter os detalhes do orçamento:\n\n"+databaseError.getMessage().toString(), "Ok!");
                        if (prog != null) prog.dismiss();
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        // Cleared first because each snapshot carries the whole node, so appending
                        // would duplicate every item.
                        detalhes.clear();
                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            detalhes.add(ds.getValue(Detalhe_Orcamento.class));
                        }


                        Double total_servicos = 0D;
                        for (int i = 0; i < detalhes.size(); i++) {
                            // Items whose tp is neither "SERVICO" nor "PRODUTO" are counted in
                            // neither subtotal.
                            if (((Detalhe_Orcamento) detalhes.get(i)).getTp().equals("SERVICO")) {
                                total_servicos = total_servicos + ((Detalhe_Orcamento) detalhes.get(i)).getVal_total();
                            }
                        }

                        totalServicesText.setText(formatCurrency(total_servicos));

                        Double total_prod = 0D;
                        for (int i = 0; i < detalhes.size(); i++) {
                            if (((Detalhe_Orcamento) detalhes.get(i)).getTp().equals("PRODUTO")) {
                                total_prod = total_prod + ((Detalhe_Orcamento) detalhes.get(i)).getVal_total();

                            }
                        }

                        totalProductsText.setText(formatCurrency(total_prod));
                        calculateTotal();


                        if (prog != null) prog.dismiss();

                    }
                });
            }
        };

        Thread thread = new Thread(run);
        thread.start();

    }


    /**
     * Payment-method editor. It is prefilled when the header already has a value and otherwise
     * gets focus on an empty field. The text is uppercased before saveFormPgto writes it.
     */
    private void showFormPgtoDialog() {
        final Dialog diag_editar_form = new Dialog(this);
        diag_editar_form.requestWindowFeature(Window.FEATURE_NO_TITLE);
        diag_editar_form.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        diag_editar_form.setContentView(R.layout.custom_edit_form_pgto_orcamento);
        diag_editar_form.setCancelable(true);
        diag_editar_form.show();

        LinearLayout btnSalvar = diag_editar_form.findViewById(R.id.layCustFormPgto_Salvar);
        EditText formPgtoCampo = diag_editar_form.findViewById(R.id.cpCustFormPgto_Desc);
        if (!cabecalho.getForm_pgto().equals("")) {
            formPgtoCampo.setText(cabecalho.getForm_pgto());
        }else{
            formPgtoCampo.setText("");
            formPgtoCampo.requestFocus();
        }

        btnSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveFormPgto(formPgtoCampo.getText().toString().toUpperCase(), diag_editar_form);
            }
        });
    }


    /**
     * Looks the product up in the catalogue on a background thread, fetching the catalogue first
     * when it is still empty, then opens the edit dialog.
     */
    private void loadProdutoForEdit(Detalhe_Orcamento detalhe, Dialog opcoes_dialog, Dialog dialog_lista) {

        //Inicia a mensagem de aguarde
        final ProgressDialog prog = ProgressDialog.show(this, "Aguarde...", "Obtendo o cadastro do produto...", false, true);
        // The progress dialog is handed to CarregarProdutoRunnable, which dismisses it on the main
        // thread whether or not the product is found.
        prog.setIcon(R.mipmap.ic_launcher);
        prog.setCancelable(false);
        prog.show();

        //Codigo para rodar em segundo plano
        final Handler handle = new Handler();
        final Runnable run = new CarregarProdutoRunnable(this, detalhe, opcoes_dialog, dialog_lista, prog);

        // An empty catalogue means the search dialog has not loaded it yet. A single read fills it
        // here without setting produtosQuery, so the search dialog will still attach its own live
        // listener when it is opened later.
        if (produtos.isEmpty()) {
            databaseRef.child("Produtos").child(currentUser.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError databaseError) {
                    showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista dos produtos:\n\n"+databaseError.getMessage(), "Ok!");
                    if (prog != null) prog.dismiss();
                }

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    produtos.clear();
                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                        produtos.add(ds.getValue(Produtos.class));
                    }
                    // The lookup starts only after the list is filled so that it can find the
                    // product. If the product is no longer in the catalogue, no edit dialog opens
                    // and only the progress dialog closes.
                    new Thread(run).start();
                }
            });
        } else {
            //Inicia a Thread para rodar o Runnable
            Thread thread = new Thread(run);
            thread.start();
        }


    }

    /**
     * Edits the internal note. It reuses the shared note layout with its own title and prefills
     * the header's obs_int.
     */
    private void showObsIntDialog() {
        final Dialog diag_insert_obs = new Dialog(this);
        diag_insert_obs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        diag_insert_obs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        diag_insert_obs.setContentView(R.layout.custom_add_observacao_orcamento);
        diag_insert_obs.setCancelable(true);
        diag_insert_obs.show();

        TextView text_add_obs = diag_insert_obs.findViewById(R.id.cpAddObs_Obs);
        LinearLayout btn_salvar = diag_insert_obs.findViewById(R.id.layAddObs_Save);

        TextView text_titulo = diag_insert_obs.findViewById(R.id.cpAddObs_TituloObs);
        text_titulo.setText("Insira a observação interna\nNão aparece para o usuário");

        text_add_obs.setText(cabecalho.getObs_int());

        btn_salvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveObsInt(diag_insert_obs);
            }
        });
    }


    /**
     * Attaches a live listener on the user's Produtos node, ordered by key. Each change replaces
     * produtos and reruns the search with whatever text is in the dialog's field, so the visible
     * results follow catalogue edits without user action.
     */
    private void loadProdutos(final Dialog procurar_dialog) {

        final ProgressDialog prog = ProgressDialog.show(this, "Aguarde...","Baixando a lista de produtos...",false,true);
        prog.setIcon(R.mipmap.ic_launcher);
        prog.setCancelable(false);
        prog.show();
        final Handler handle = new Handler();

        Runnable run = new Runnable() {
            @Override
            public void run() {
                //Iniciar a conexão com a Base de Dados
                produtosQuery = databaseRef.child("Produtos").child(currentUser.getUid()).orderByKey();
                produtosListener = produtosQuery.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista dos produtos:\n\n"+databaseError.getMessage().toString(), "Ok!");
                        prog.dismiss();
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Log.i("AVISOS", "Listou os produtos base de dados");
                        // Cleared before refilling because every snapshot carries the whole
                        // catalogue.
                        produtos.clear();
                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            produtos.add(ds.getValue(Produtos.class));
                        }
                        TextView campoPesquisa = procurar_dialog.findViewById(R.id.campoPesProd_Edit);
                        // searchProdutos opens its own progress dialog and filters on a worker
                        // thread; this progress dialog is closed right after that work is started.
                        searchProdutos(campoPesquisa.getText().toString(), procurar_dialog);

                        if (prog != null) prog.dismiss();


                    }
                });
            }
        };

        Thread thread = new Thread(run);
        thread.start();

    }


    /**
     * Edits the note printed on the budget, using the same layout as the internal note but
     * prefilled from obs_orc.
     */
    private void showObsOrcDialog() {
        final Dialog diag_insert_obs = new Dialog(this);
        diag_insert_obs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        diag_insert_obs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        diag_insert_obs.setContentView(R.layout.custom_add_observacao_orcamento);
        diag_insert_obs.setCancelable(true);
        diag_insert_obs.show();

        TextView text_add_obs = diag_insert_obs.findViewById(R.id.cpAddObs_Obs);
        LinearLayout btn_salvar = diag_insert_obs.findViewById(R.id.layAddObs_Save);

        TextView text_titulo = diag_insert_obs.findViewById(R.id.cpAddObs_TituloObs);
        text_titulo.setText("Insira a observação que irá\naparecer no orçamento");

        text_add_obs.setText(cabecalho.getObs_orc());

        btn_salvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveObsOrc(diag_insert_obs);
            }
        });
    }

    /**
     * Attaches a live listener on Cab_Orc/<user>/<uidCabecalho>. The single-field writes from
     * saveFrete, saveFormPgto, saveObsOrc and saveObsInt come back through this callback, which is
     * how their labels refresh. An empty note shows the placeholder "- Sem observações.". If the
     * node disappears, even after the screen has opened, the user is told and the activity
     * finishes when they press OK.
     */
    private void loadCabecalho(final String uidCabecalho) {
        final ProgressDialog prog = ProgressDialog.show(this, "Aguarde...","Obtendo informações do Orçamento...",false,true);
        prog.setIcon(R.mipmap.ic_launcher);
        prog.setCancelable(false);
        prog.show();
        final Handler handle = new Handler();

        Runnable run = new Runnable() {
            @Override
            public void run() {
                //Iniciar a conexão com a Base de Dados
                cabecalhoQuery = databaseRef.getRoot().child("Cab_Orc").child(currentUser.getUid()).child(uidCabecalho);
                cabecalhoListener = cabecalhoQuery.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter os dados do orçamento:\n\n"+databaseError.getMessage().toLowerCase(), "Ok!");
                        if (prog != null) prog.dismiss();
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        if (dataSnapshot.exists()) {
                            //cabecalho encontrado.
                            cabecalho = dataSnapshot.getValue(Cabecalho_Orcamento.class);

                            freightText.setText(formatCurrency(cabecalho.getVal_transp()));
                            formPgtoText.setText(cabecalho.getForm_pgto());

                            if(cabecalho.getObs_orc().equals("")){
                            obsOrcText.setText("- Sem observações.");
                            }else{
                                obsOrcText.setText(cabecalho.getObs_orc());
                            }

                            if(cabecalho.getObs_int().equals("")){
                                obsIntText.setText("- Sem observações.");
                            }else{
                                obsIntText.setText(cabecalho.getObs_int());
                            }

                            // detalhes is created in onCreate, so the grand total is recomputed on
                            // every header change and picks up a new freight value.
                            if(detalhes != null){
                                //Atualiza o total
                                calculateTotal();
                            }

                            if (prog != null) prog.dismiss();

                            // Runs only while cliente still has its initial null uid, so the
                            // client is read once rather than on every header change.
                            if(cliente.getUid() == null){
                                loadCliente(cabecalho.getUid_cli());
                            }

                        } else {
                            //cabecalho não encontrado.
                            showAvisoDialog("Não encontrado!", "O Cabeçalho do Orçamento não foi encontrado, não podemos continuar, pode ser que o orçamento tenha sido excluído!", "ok!");
                            if (prog != null) prog.dismiss();
                        }

                    }
                });
            }
        };

        Thread thread = new Thread(run);
        thread.start();

    }

    /**
     * Freight editor. A value above zero is prefilled, otherwise the field starts empty with
     * focus. Saving accepts any text Double.parseDouble accepts and shows a message for anything
     * else.
     */
    private void showFreteDialog() {
        final Dialog diag_editar_valor_transp = new Dialog(this);
        diag_editar_valor_transp.requestWindowFeature(Window.FEATURE_NO_TITLE);
        diag_editar_valor_transp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        diag_editar_valor_transp.setContentView(R.layout.custom_edit_valor_transporte_orcamento);
        diag_editar_valor_transp.setCancelable(true);
        diag_editar_valor_transp.show();

        LinearLayout btnSalvar = diag_editar_valor_transp.findViewById(R.id.layCustValTran_Salvar);
        EditText valorTransporteCampo = diag_editar_valor_transp.findViewById(R.id.cpCustValTran_Valor);
        if (cabecalho.getVal_transp() > 0D) {
            valorTransporteCampo.setText(cabecalho.getVal_transp().toString());
        }else{
            valorTransporteCampo.setText("");
            valorTransporteCampo.requestFocus();
        }

        btnSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isNumeric(valorTransporteCampo.getText().toString())){
                    saveFrete(Double.valueOf(valorTransporteCampo.getText().toString()), diag_editar_valor_transp);
                }else{
                    //avisa que o valor é inválido
                    showMessageDialog("Valor inválido!", "Informe um valor válido para o frete.", "Ok!");
                }
            }
        });    }

    /**
     * Sums val_total over every item and adds the freight. Example: items 42.50 and 50.00 with
     * freight 10.00 give 102.50. A positive total is stored in the header along with status
     * "FINALIZADO" by writing the whole cabecalho object with setValue, which replaces the node;
     * then the receipt screen opens with the same uid and this activity finishes. A total of zero
     * or less is refused.
     */
    private void finalizar() {
        final ProgressDialog prog = ProgressDialog.show(this, "Aguarde...","Finalizando o orçamento, aguarde...",false,true);
        prog.setIcon(R.mipmap.ic_launcher);
        prog.setCancelable(false);
        prog.show();
        final Handler handle = new Handler();

        Runnable run = new Runnable() {
            @Override
            public void run() {

                //Calcular o total
                Double total = 0D;
                for (int i = 0; i < detalhes.size(); i++) {
                    total = total + ((Detalhe_Orcamento) detalhes.get(i)).getVal_total();
                }

                Double total_transp = cabecalho.getVal_transp();

                Double total_geral = total + total_transp;

                if(total_geral > 0){
                    //finalizar orcamento
                    cabecalho.setTotal(total_geral);
                    cabecalho.setStatus("FINALIZADO");

                    //Iniciar a conexão com a Base de Dados
                    DatabaseReference saveDB = databaseRef.getRoot().child("Cab_Orc").child(currentUser.getUid()).child(cabecalho.getUid());
                    // The listener on this node fires as a result of the write and refreshes the
                    // labels before the activity finishes.
                    saveDB.setValue(cabecalho).addOnCompleteListener(new OnCompleteListener() {
                        @Override
                        public void onComplete(@NonNull Task task) {

                            if (task.isSuccessful()) {

                                //informa o usuário
                                Toast.makeText(getApplicationContext(), "Finalizado com sucesso!", Toast.LENGTH_LONG).show();

                                //Chamar a atividade do recibo do orcamento
                                Intent i = new Intent(getApplicationContext(), ReciboOrcamento.class);
                                Bundle b = new Bundle();
                                b.putString("UID_Cab_Orcamento", cabecalho.getUid());
                                i.putExtras(b);
                                startActivity(i);
                                finish();

                            } else {
                                showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao tentar finalizar o orçamento:\n\n"+task.getException().getMessage().toString(), "Ok!");
                            }

                            if (prog != null) prog.dismiss();


                        }
                    });

                }else{

                    // This branch is still on the worker thread, so the message and the dismiss
                    // are posted through the Handler created on the main thread in finalizar.
                    handle.post(new Runnable() {
                        @Override
                        public void run() {
                            showMessageDialog("Não podemos finalizar!", "Primeiro você deve inserir produtos e/ou serviços no orçamento do cliente para depois finalizar", "Ok");
                            if (prog != null) prog.dismiss();
                        }
                    });

                }

            }
        };

        Thread thread = new Thread(run);
        thread.start();


    }
    /**
     * Opens the product item list with its summary. Summing into an Integer through an int cast
     * truncates at each step: quantities 1.5 and 2 give (int)(0 + 1.5) = 1, then (int)(1 + 2) = 3.
     * The products count is the number of product lines, not the sum of quantities.
     */
    @SuppressLint("SetTextI18n")
    private void showProdutosList() {
        final Dialog dialog_lista = new Dialog(this);
        dialog_lista.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_lista.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_lista.setContentView(R.layout.custom_lista_produtos_orcamento);
        dialog_lista.setCancelable(true);
        dialog_lista.show();

        TextView text_total_itens = dialog_lista.findViewById(R.id.cpLisProdOrc_Itens);
        TextView text_total_produtos = dialog_lista.findViewById(R.id.cpLisProdOrc_QtdProd);
        TextView text_total_desc = dialog_lista.findViewById(R.id.cpLisProdOrc_TotDesc);
        TextView text_total_acres = dialog_lista.findViewById(R.id.cpLisProdOrc_TotAcres);
        TextView text_total_valor = dialog_lista.findViewById(R.id.cpLisProdOrc_TotProd);

        List list_itens = new ArrayList();
        Integer total_itens=0;
        Double total_desc=0D, total_acres=0D, total_valor=0D;

        for (int i = 0; i < detalhes.size(); i++) {

            if (((Detalhe_Orcamento) detalhes.get(i)).getTp().equals("PRODUTO")) {
                list_itens.add(
                        ((Detalhe_Orcamento) detalhes.get(i))
                );
                total_itens = (int) (total_itens + ((Detalhe_Orcamento)detalhes.get(i)).getQtd());
                total_desc = total_desc + ((Detalhe_Orcamento)detalhes.get(i)).getDesc();
                total_acres = total_acres + ((Detalhe_Orcamento)detalhes.get(i)).getAcres();
                total_valor = total_valor + ((Detalhe_Orcamento)detalhes.get(i)).getVal_total();
            }

        }

        // Sorts list_itens by name and attaches the adapter before the summary labels are filled;
        // the sums above come from the unsorted order, which does not change them.
        showProdutosOrcamentoList(list_itens, dialog_lista);


        text_total_itens.setText(String.valueOf(total_itens));
        text_total_produtos.setText(String.valueOf(list_itens.size()));
        text_total_desc.setText("-"+formatCurrency(total_desc));
        text_total_acres.setText("+"+formatCurrency(total_acres));

        text_total_valor.setText(formatCurrency(total_valor));

    }

    /**
     * The Handler is created here on the main thread so that ProcurarProdutosRunnable, running on
     * a worker thread, can post its results back for display. The runnable dismisses this progress
     * dialog after the list is shown.
     */
    private void searchProdutos(final String procurar, final Dialog procurar_dialog) {
        final ProgressDialog prog = ProgressDialog.show(this, "Aguarde...","Procurando seus produtos...",false,true);
        prog.setIcon(R.mipmap.ic_launcher);
        prog.setCancelable(false);
        prog.show();

        final Handler handle = new Handler();

        Runnable run = new ProcurarProdutosRunnable(this,procurar, handle, procurar_dialog, prog);
        Thread thread = new Thread(run);
        thread.start();


    }

    /**
     * Service counterpart of showProdutosList: it counts quantities, which are always 1 for
     * services saved by addServico, and sums val_total over the "SERVICO" items before listing
     * them.
     */
    @SuppressLint("SetTextI18n")
    private void showServicosList() {
        final Dialog dialog_lista = new Dialog(this);
        dialog_lista.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_lista.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_lista.setContentView(R.layout.custom_lista_servicos_orcamento);
        dialog_lista.setCancelable(true);
        dialog_lista.show();

        TextView text_total_itens = dialog_lista.findViewById(R.id.cpLisServOrc_QTD);
        TextView text_total_servicos = dialog_lista.findViewById(R.id.cpLisServOrc_Total);
        ListView lista_servicos = dialog_lista.findViewById(R.id.listLisServOrc_Lista);

        List list_itens = new ArrayList();
        Integer total_itens=0;
        Double total_servicos = 0D;
        for (int i = 0; i < detalhes.size(); i++) {
            if (((Detalhe_Orcamento) detalhes.get(i)).getTp().equals("SERVICO")) {
                list_itens.add((Detalhe_Orcamento) detalhes.get(i));
                total_itens = (int) (total_itens + ((Detalhe_Orcamento)detalhes.get(i)).getQtd());
                total_servicos = total_servicos + ((Detalhe_Orcamento)detalhes.get(i)).getVal_total();
            }

        }

        text_total_itens.setText(String.valueOf(total_itens));
        text_total_servicos.setText(formatCurrency(total_servicos));

        showServicosOrcamentoList(list_itens, dialog_lista);

    }

    /**
     * Deletes Det_Orc/<user>/<uid_cab>/<uid>. On success it closes the confirmation, the options
     * dialog and the list, then reopens the list that matches the item type so it is rebuilt from
     * detalhes.
     */
    private void removeDetalhe(final Detalhe_Orcamento detalhe, final Dialog diag_escolha, final Dialog opcoes_dialog, final Dialog dialog_lista) {

        final ProgressDialog prog = ProgressDialog.show(this, "Aguarde...","Removendo item do orçamento...",false,true);
        prog.setIcon(R.mipmap.ic_launcher);
        prog.setCancelable(false);
        prog.show();
        final Handler handle = new Handler();

        Runnable run = new Runnable() {
            @Override
            public void run() {



                DatabaseReference removeDB = databaseRef.getRoot().child("Det_Orc").child(currentUser.getUid()).child(detalhe.getUid_cab()).child(detalhe.getUid());
                removeDB.removeValue().addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(@NonNull Task task) {

                        if (task.isSuccessful()) {

                            //informa o usuário
                            Toast.makeText(getApplicationContext(), "Item Removido!", Toast.LENGTH_LONG).show();
                            // The confirmation was already dismissed by its Yes button; it is
                            // dismissed again here along with the others.
                            diag_escolha.dismiss();
                            opcoes_dialog.dismiss();

                            if(detalhe.getTp().equals("PRODUTO")){
                                dialog_lista.dismiss();
                                showProdutosList();
                            }

                            if(detalhe.getTp().equals("SERVICO")){
                                dialog_lista.dismiss();
                                showServicosList();
                            }

                            if (prog != null) prog.dismiss();


                        } else {
                            showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao tentar excluir o item selecionado:\n\n"+task.getException().getMessage().toString(), "Ok!");
                            if (prog != null) prog.dismiss();
                        }

                    }
                });


            }
        };

        Thread thread = new Thread(run);
        thread.start();


    }

    /**
     * Generic notice with a single button that only closes it; the dialog cannot be cancelled from
     * outside, so the user has to press that button.
     */
    final void showMessageDialog(final String mensagem_titulo, final String mensagem, final String mensagem_botao) {
        final Dialog diag_msg_aviso = new Dialog(this);
        diag_msg_aviso.requestWindowFeature(Window.FEATURE_NO_TITLE);
        diag_msg_aviso.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        diag_msg_aviso.setContentView(R.layout.custom_msg_aviso);
        diag_msg_aviso.setCancelable(false);
        LinearLayout btn_OK = diag_msg_aviso.findViewById(R.id.layoutMsgAviso_OK);
        TextView msg_titulo = diag_msg_aviso.findViewById(R.id.campoMsgAviso_Titulo);
        TextView msg_msg = diag_msg_aviso.findViewById(R.id.campoMsgAviso_Msg);

        TextView msg_botao = diag_msg_aviso.findViewById(R.id.campoMsgAviso_MsgButton);
        msg_titulo.setText(mensagem_titulo);
        msg_msg.setText(mensagem);
        msg_botao.setText(mensagem_botao);


        btn_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                diag_msg_aviso.dismiss();
            }
        });
        diag_msg_aviso.show();
    }


    /**
     * Writes only the form_pgto child of the header, leaving the other header fields alone; the
     * header listener then updates formPgtoText. The dialog parameter is the payment dialog
     * despite its name and is closed only on success.
     */
    private void saveFormPgto(final String descricao, final Dialog diag_insert_obs) {
        final ProgressDialog prog = ProgressDialog.show(this, "Aguarde...","Salvando a forma de pagamento...",false,true);
        prog.setIcon(R.mipmap.ic_launcher);
        prog.setCancelable(false);
        prog.show();
        final Handler handle = new Handler();

        Runnable run = new Runnable() {
            @Override
            public void run() {



                DatabaseReference saveDB = databaseRef.getRoot().child("Cab_Orc").child(currentUser.getUid()).child(cabecalho.getUid());
                saveDB.child("form_pgto").setValue(descricao).addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(@NonNull Task task) {

                        if (task.isSuccessful()) {

                            //informa o usuário

                            Toast.makeText(getApplicationContext(), "Alterado com sucesso!", Toast.LENGTH_LONG).show();
                            diag_insert_obs.dismiss();

                        } else {
                            showMessageDialog("Ops, um erro :(", "Não foi possível alterar a forma de pagamento:\n\n"+task.getException().getMessage().toString(), "Ok!");

                        }

                        if (prog != null) prog.dismiss();
                    }
                });


            }
        };

        Thread thread = new Thread(run);
        thread.start();


    }

    /**
     * Grand total = product items + service items + freight. Example: products 42.50, services
     * 50.00, freight 7.50 give 100.00. Until the header loads the freight counts as 0, and each
     * header snapshot runs this again with the real value.
     */
    private void calculateTotal() {
        Double total_prod = 0D;
        Double total_serv = 0D;
        for (int i = 0; i < detalhes.size(); i++) {

            if (((Detalhe_Orcamento) detalhes.get(i)).getTp().equals("PRODUTO")) {
                total_prod = total_prod + ((Detalhe_Orcamento) detalhes.get(i)).getVal_total();
            }

            if (((Detalhe_Orcamento) detalhes.get(i)).getTp().equals("SERVICO")) {
                total_serv = total_serv + ((Detalhe_Orcamento) detalhes.get(i)).getVal_total();
            }

        }
        // Adds cabecalho.getVal_transp() once the header is loaded.
        Double grandTotal = total_prod+total_serv+(cabecalho != null ? cabecalho.getVal_transp() : 0D);
        grandTotalText.setText(formatCurrency(grandTotal));
    }

    /**
     * Truncates toward zero, so 2.9 becomes 2 and -2.9 becomes -2; callers use it only after
     * isWhole, so only whole values reach it.
     */
    private int toInt(Double numero){
        int intBinario = (int) numero.doubleValue();
        return intBinario;
    }

    /**
     * Options for a tapped item. Edit sends products through loadProdutoForEdit, because the
     * editor needs the catalogue entry for name, stock and price, and sends services straight to
     * the service dialog. Delete asks for confirmation first.
     */
    private void showOpcoesItem(final Detalhe_Orcamento detalhe, final Dialog dialog_lista) {

        final Dialog opcoes_dialog;
        opcoes_dialog = new Dialog(this);
        opcoes_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        opcoes_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        opcoes_dialog.setContentView(R.layout.custom_opcoes_item_orcamento);
        opcoes_dialog.setCancelable(true);
        opcoes_dialog.show();

        LinearLayout btnEditar = opcoes_dialog.findViewById(R.id.layOpProdOrc_Edit);
        LinearLayout btnExcluir = opcoes_dialog.findViewById(R.id.layOpProdOrc_Delet);

        btnEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(detalhe.getTp().equals("PRODUTO")){
                    //carrega produto do detalhe_orcamento da lista para servir de
                    //alimentador para o AddProdutoDialog e poder editar
                    loadProdutoForEdit(detalhe, opcoes_dialog, dialog_lista);
                }
                if(detalhe.getTp().equals("SERVICO")){
                    //carrega servico
                    showServicoDialog("EDITAR", opcoes_dialog, dialog_lista);
                }

            }
        });

        btnExcluir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSimNaoDialog(
                        detalhe,
                        "Confirmar exclusão!",
                        "Você realmente deseja remover o item selecionado do orçamento?",
                        "SIM",
                        "NÃO",
                        opcoes_dialog, dialog_lista);
            }
        });

    }


    /**
     * Writes the trimmed note text to the header's obs_int child only; loadCabecalho's listener
     * then refreshes obsIntText.
     */
    private void saveObsInt(final Dialog diag_insert_obs) {
        final ProgressDialog prog = ProgressDialog.show(this, "Aguarde...","Salvando a observação interna...",false,true);
        prog.setIcon(R.mipmap.ic_launcher);
        prog.setCancelable(false);
        prog.show();
        final Handler handle = new Handler();

        Runnable run = new Runnable() {
            @Override
            public void run() {


                EditText text_add_obs = diag_insert_obs.findViewById(R.id.cpAddObs_Obs);

                DatabaseReference saveDB = databaseRef.getRoot().child("Cab_Orc").child(currentUser.getUid()).child(cabecalho.getUid());
                saveDB.child("obs_int").setValue(text_add_obs.getText().toString().trim()).addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(@NonNull Task task) {

                        if (task.isSuccessful()) {

                            //informa o usuário
                            Toast.makeText(getApplicationContext(), "Alterado com sucesso!", Toast.LENGTH_LONG).show();
                            diag_insert_obs.dismiss();

                        } else {
                            showMessageDialog("Ops, um erro :(", "Não foi possível alterar a observação interna do orçamento:\n\n"+task.getException().getMessage().toString(), "Ok!");

                        }

                        if (prog != null) prog.dismiss();
                    }
                });


            }
        };

        Thread thread = new Thread(run);
        thread.start();


    }


    /**
     * Shows the reusable search dialog. The first opening attaches the live catalogue listener,
     * which runs the search itself when data arrives; later openings rerun the search on the list
     * that is already held in memory.
     */
    @SuppressLint("WrongViewCast")
    private void showProdutoSearch(final Dialog procurar_dialog) {
        procurar_dialog.show();
        produtoSearchDialog = procurar_dialog;

        final TextView campoPesquisa = procurar_dialog.findViewById(R.id.campoPesProd_Edit);
        ImageView btnLupa = procurar_dialog.findViewById(R.id.imgPesProd_Lupa);
        ImageView btnCodigoBarras = procurar_dialog.findViewById(R.id.imgPesProd_CodBar);

        if(produtosQuery != null){
            searchProdutos(campoPesquisa.getText().toString(), procurar_dialog);
        }else{
            loadProdutos(procurar_dialog);
        }

        btnLupa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchProdutos(campoPesquisa.getText().toString(), procurar_dialog);
            }
        });

        btnCodigoBarras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the barcode scanner through its intent action with request code 0, which
                // onActivityResult checks. When no installed app handles the action,
                // startActivityForResult throws and the user is offered the installation.
                try {
                    //abrir app
                    Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                    startActivityForResult(intent, 0);
                } catch (Exception e) {
                    //sem leitor instalado, oferece a instalação
                    showAlert("Ops!", "Precisamos de um leitor de código de barras, instale o App leitor para usar esta funcionalidade!", 2, "Agora não", "Instalar");
                }
            }
        });


    }

    /**
     * Writes the trimmed text to the header's obs_orc child; the header listener updates the label
     * shown on this screen.
     */
    private void saveObsOrc(final Dialog diag_insert_obs) {
        final ProgressDialog prog = ProgressDialog.show(this, "Aguarde...","Salvando a observação do orçamento...",false,true);
        prog.setIcon(R.mipmap.ic_launcher);
        prog.setCancelable(false);
        prog.show();
        final Handler handle = new Handler();

        Runnable run = new Runnable() {
            @Override
            public void run() {


                EditText text_add_obs = diag_insert_obs.findViewById(R.id.cpAddObs_Obs);

                DatabaseReference saveDB = databaseRef.getRoot().child("Cab_Orc").child(currentUser.getUid()).child(cabecalho.getUid());
                saveDB.child("obs_orc").setValue(text_add_obs.getText().toString().trim()).addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(@NonNull Task task) {

                        if (task.isSuccessful()) {

                            //informa o usuário
                            Toast.makeText(getApplicationContext(), "Alterado com sucesso!", Toast.LENGTH_LONG).show();
                            diag_insert_obs.dismiss();

                        } else {
                            showMessageDialog("Ops, um erro :(", "Não foi possível alterar a observação do orçamento:\n\n"+task.getException().getMessage().toString(), "Ok!");

                        }

                        if (prog != null) prog.dismiss();
                    }
                });


            }
        };

        Thread thread = new Thread(run);
        thread.start();


    }

    /**
     * Writes only val_transp; the header listener then shows the new freight and recomputes the
     * grand total through calculateTotal.
     */
    private void saveFrete(final Double valor, final Dialog diag_insert_obs) {
        final ProgressDialog prog = ProgressDialog.show(this, "Aguarde...","Salvando valor do frete...",false,true);
        prog.setIcon(R.mipmap.ic_launcher);
        prog.setCancelable(false);
        prog.show();
        final Handler handle = new Handler();

        Runnable run = new Runnable() {
            @Override
            public void run() {


                DatabaseReference saveDB = databaseRef.getRoot().child("Cab_Orc").child(currentUser.getUid()).child(cabecalho.getUid());
                saveDB.child("val_transp").setValue(valor).addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(@NonNull Task task) {

                        if (task.isSuccessful()) {

                            //informa o usuário
                            Toast.makeText(getApplicationContext(), "Alterado com sucesso!", Toast.LENGTH_LONG).show();
                            diag_insert_obs.dismiss();

                        } else {
                            showMessageDialog("Ops, um erro :(", "Não foi possível alterar o valor do transporte:\n\n"+task.getException().getMessage().toString(), "Ok!");

                        }

                        if (prog != null) prog.dismiss();
                    }
                });


            }
        };

        Thread thread = new Thread(run);
        thread.start();


    }

    //Valida os campos de quantidade, acréscimo e desconto do produto
    private boolean validateProdutoForm(Dialog diag_insert_produto_orcamento) {
        EditText camp_qtd = diag_insert_produto_orcamento.findViewById(R.id.cpAddProdOrc_QTD);
        EditText camp_acres = diag_insert_produto_orcamento.findViewById(R.id.cpAddProdOrc_Acres);
        EditText camp_desc = diag_insert_produto_orcamento.findViewById(R.id.cpAddProdOrc_Desc);

        // Checks in order: quantity present, numeric and above zero, so "0" and "-1" are refused;
        // blank surcharge and discount become "0" before their numeric checks. Negative surcharge
        // or discount values pass. The first failure shows its message and stops.
        if (camp_qtd.getText().toString().equals("")) {
            showMessageDialog("Sem quantidade!", "Você deve informar a quantidade.", "Ok!");
            return false;
        }

        if (!isNumeric(camp_qtd.getText().toString())) {
            showMessageDialog("Quantidade inválida!", "A quantidade informada não é válida, favor verificar!", "Ok!");
            return false;
        }

        if (Double.valueOf(camp_qtd.getText().toString()) <= 0) {
            showMessageDialog("Quantidade inválida!", "A quantidade informada é inválida, favor verificar!", "Ok!");
            return false;
        }

        if (camp_acres.getText().toString().equals("")) {
            camp_acres.setText("0");
        }

        if (!isNumeric(camp_acres.getText().toString())) {
            showMessageDialog("Acréscimo inválido!", "O acréscimo informado não é válido, favor verificar!", "Ok!");
            return false;
        }

        if (camp_desc.getText().toString().equals("")) {
            camp_desc.setText("0");
        }

        if (!isNumeric(camp_desc.getText().toString())) {
            showMessageDialog("Desconto inválido!", "O desconto informado não é válido, favor verificar!", "Ok!");
            return false;
        }

        return true;
    }

    private void init() {
        // Firebase is initialised and App Check is set up with the Play Integrity provider before
        // any database reference is taken.
        FirebaseApp.initializeApp(this);
        com.google.firebase.appcheck.FirebaseAppCheck.getInstance().installAppCheckProviderFactory(com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory.getInstance());

        database = FirebaseDatabase.getInstance();
        databaseRef = database.getReference();
        auth = FirebaseAuth.getInstance();
        currentUser = auth.getCurrentUser();


        // With no signed-in user the login screen opens and this activity finishes; the database
        // listeners are started only in the other branch.
        if (currentUser==null){
            Toast.makeText(getApplicationContext(), "Faça seu Login",1).show();
            Intent i = new Intent(getApplicationContext(), Login.class);
            startActivity(i);
            finish();
        }else{

            //verificar se vem com um uid de orcamento
            //Recebe o UID do Orcamento para pre-preencher o layout
            Bundle params = getIntent().getExtras();
            // Without extras nothing is loaded, so cabecalho stays null and detalhes stays empty.
            if(params!= null){
                //sera usado na lista da db para achar o orcamento
                uidCabecalho = params.getString("UID_Cab_Orcamento");
                // Both listeners start in parallel; whichever snapshot arrives second produces the
                // correct grand total, because each callback runs calculateTotal.
                loadCabecalho(uidCabecalho);
                loadDetalhes(uidCabecalho);
            }
        }

    }

    /**
     * 3.0 % 1 is 0, so true; 2.5 % 1 is 0.5, so false. Used to print whole quantities without a
     * decimal part.
     */
    private boolean isWhole(Double numero) {
        return numero % 1 == 0;
    }

    /**
     * Standard alert with behaviour chosen by tipo_acao: 1 gives one button that finishes the
     * activity; 2 gives a button that only closes the alert and a second button that opens the
     * store page of a barcode scanner app. Any other value shows only the title and message.
     */
    private void showAlert(String mensagem_titulo, String mensagem, final int tipo_acao, String mensagem_botao1, String mensagem_botao2) {

        AlertDialog.Builder mensagemAlerta = new AlertDialog.Builder(this);

        mensagemAlerta.setTitle(mensagem_titulo);
        mensagemAlerta.setMessage(mensagem);

        if(tipo_acao == 1){
            mensagemAlerta.setPositiveButton(mensagem_botao1, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    finish();
                }
            });
        }


        if (tipo_acao == 2){
            mensagemAlerta.setPositiveButton(mensagem_botao1, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    //nao faz nada
                }
            });

            mensagemAlerta.setNegativeButton(mensagem_botao2, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.srowen.bs.android.simple"));
                    startActivity(it);

                }
            });
        }

        mensagemAlerta.setIcon(R.mipmap.ic_launcher);
        mensagemAlerta.create().show();

    }

    /**
     * Anything Double.parseDouble accepts counts as numeric, including surrounding spaces, signs,
     * exponents such as "1e3" and "NaN"; an empty string or null throws inside the try and yields
     * false.
     */
    private boolean isNumeric(String str) {
        try {
            Double.parseDouble(str);
            return true;
        } catch(Exception e) {
            return false;
        }
    }

    /**
     * Uses the device's default locale, so the symbol and separators follow the phone's settings;
     * under Brazilian Portuguese 21.0 prints with the R$ symbol and a comma as decimal separator.
     */
    public String formatCurrency(Double valor){

        java.text.NumberFormat formatoBrasil = NumberFormat.getCurrencyInstance();

        return formatoBrasil.format(valor);
    }

    /**
     * Same formula as updateProdutoTotal (quantity × valor_venda + surcharge − discount) but
     * leaves the fields untouched, because it runs on the worker thread at save time. Fields that
     * do not parse fall back to 1, 0 and 0.
     */
    private Double calcProdutoTotal(Produtos produto, Dialog diag_insert_produto_orcamento) {
        EditText camp_qtd = diag_insert_produto_orcamento.findViewById(R.id.cpAddProdOrc_QTD);
        EditText camp_desc = diag_insert_produto_orcamento.findViewById(R.id.cpAddProdOrc_Desc);
        EditText camp_acres = diag_insert_produto_orcamento.findViewById(R.id.cpAddProdOrc_Acres);

        Double qtd = 1.0;
        if(isNumeric(camp_qtd.getText().toString())){
            qtd = Double.valueOf(camp_qtd.getText().toString());
        }

        Double acres = 0.0;
        if(isNumeric(camp_acres.getText().toString())){
            acres = Double.valueOf(camp_acres.getText().toString());
        }

        Double desc = 0.0;
        if(isNumeric(camp_desc.getText().toString())){
            desc = Double.valueOf(camp_desc.getText().toString());
        }

        Double total_prod = 0.0;
        Double valor_unit = produto.getValor_venda();

        total_prod = qtd*valor_unit;
        total_prod = total_prod + acres - desc;

        return total_prod;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the scanner launched from showProdutoSearch; the search dialog must
        // have been shown for there to be a field to fill.
        if (requestCode == 0 && resultCode == RESULT_OK && data != null && produtoSearchDialog != null) {
            // The scanner returns the code in the "SCAN_RESULT" extra; it is put into the search
            // field and searched, so a unique barcode usually narrows the list to one product.
            String codigo = data.getStringExtra("SCAN_RESULT");
            if (codigo != null) {
                TextView campoPesquisa = produtoSearchDialog.findViewById(R.id.campoPesProd_Edit);
                campoPesquisa.setText(codigo);
                searchProdutos(codigo, produtoSearchDialog);
            }
        }
    }

    /**
     * Detaches each live listener that was attached; onDestroy repeats the same removals so they
     * also happen when the activity ends some other way.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(cabecalhoQuery != null){
            cabecalhoQuery.removeEventListener(cabecalhoListener);
            Log.i("AVISOS", "Destruiu o listener Cab_Orçamento");
        }
        if(detalhesQuery != null) {
            detalhesQuery.removeEventListener(detalhesListener);
            Log.i("AVISOS", "Destruiu o listener Det_Orçamento");
        }

        if(produtosQuery != null) {
            produtosQuery.removeEventListener(produtosListener);
            Log.i("AVISOS", "Destruiu o listener Produtos");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(cabecalhoQuery != null){
            cabecalhoQuery.removeEventListener(cabecalhoListener);
            Log.i("AVISOS", "Destruiu o listener Cab_Orçamento");
        }
        if(detalhesQuery != null) {
            detalhesQuery.removeEventListener(detalhesListener);
            Log.i("AVISOS", "Destruiu o listener Det_Orçamento");
        }

        if(produtosQuery != null) {
            produtosQuery.removeEventListener(produtosListener);
            Log.i("AVISOS", "Destruiu o listener Produtos");
        }
    }

    /**
     * Shows the search results on the main thread. It sorts them by product name with
     * case-sensitive String.compareTo, so uppercase letters come before lowercase ones. Tapping a
     * row opens the add dialog in NOVO mode. The scroll position is saved before the new adapter
     * is set and restored after it.
     */
    public void showProdutosSearchList(List lista, final Dialog procurar_dialog) {
        final ListView lista_produtos = procurar_dialog.findViewById(R.id.listPesProd_Lista);
        saveListState(lista_produtos);

        // A raw Comparator is used, so the Object overload casts both sides and delegates to the
        // typed overload; every element must be a Produtos.
        Collections.sort(lista, new Comparator() {
            public int compare(Produtos obj1, Produtos obj2) {
                return obj1.getProduto().compareTo(obj2.getProduto());
            }

            @Override
            public int compare(Object o1, Object o2) {
                return compare((Produtos) o1, (Produtos) o2);
            }
        });

        //Carregar a lista
        final ProdutoVendaAdapter adapter_produtos = new ProdutoVendaAdapter(this, lista);
        lista_produtos.setAdapter(adapter_produtos);

        lista_produtos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                Produtos item_selecionado = new Produtos();
                item_selecionado = (Produtos) arg0.getItemAtPosition(arg2);

                //Abrir o Diaog de inserir produto
                showAddProdutoDialog(item_selecionado, "NOVO", null, null, null);
            }
        });

        TextView campo_resultado = procurar_dialog.findViewById(R.id.campoPesProd_Qtd);
        campo_resultado.setText("Produtos listados: "+lista.size());

        restoreListState(lista_produtos);
    }

    private void saveListState(ListView listView){
        listState=listView.onSaveInstanceState();
    }

    private void restoreListState(ListView listView){
        if(listState!=null) {
            listView.onRestoreInstanceState(listState);
        }
    }

    /**
     * Sorts the product items by name, shows them with BudgetItemsAdapter and handles taps. The
     * tap handler stores the item in selectedDetalhe before opening the options, because the edit
     * and save paths read its uid from there.
     */
    public void showProdutosOrcamentoList(List lista, final Dialog dialog_lista) {
        final ListView lista_produtos = dialog_lista.findViewById(R.id.listLisProdOrc_Lista);

        Collections.sort(lista, new Comparator() {
            public int compare(Detalhe_Orcamento obj1, Detalhe_Orcamento obj2) {
                return obj1.getItem().compareTo(obj2.getItem());
            }

            @Override
            public int compare(Object o1, Object o2) {
                return compare((Detalhe_Orcamento) o1, (Detalhe_Orcamento) o2);
            }
        });

        //Carregar a lista
        final BudgetItemsAdapter adapter_detalhes = new BudgetItemsAdapter(this, lista);
        lista_produtos.setAdapter(adapter_detalhes);

        lista_produtos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                Detalhe_Orcamento item_selecionado = new Detalhe_Orcamento();
                item_selecionado = (Detalhe_Orcamento) arg0.getItemAtPosition(arg2);
                selectedDetalhe = item_selecionado;
                //Mostrar opcoes do item selecionado
                showOpcoesItem(item_selecionado, dialog_lista);

            }
        });

    }

    /**
     * Service list counterpart: sorts by item text, uses ServicoOrcamentoAdapter, and sets
     * selectedDetalhe on tap so the service editor and addServico see the chosen item.
     */
    public void showServicosOrcamentoList(List lista, final Dialog dialog_lista) {
        ListView lista_itens = dialog_lista.findViewById(R.id.listLisServOrc_Lista);

        Collections.sort(lista, new Comparator() {
            public int compare(Detalhe_Orcamento obj1, Detalhe_Orcamento obj2) {
                return obj1.getItem().compareTo(obj2.getItem());
            }

            @Override
            public int compare(Object o1, Object o2) {
                return compare((Detalhe_Orcamento) o1, (Detalhe_Orcamento) o2);
            }
        });

        //Carregar a lista
        final ServicoOrcamentoAdapter adapterPedidos = new ServicoOrcamentoAdapter(this, lista);
        lista_itens.setAdapter(adapterPedidos);

        lista_itens.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                Detalhe_Orcamento item_selecionado = new Detalhe_Orcamento();
                item_selecionado = (Detalhe_Orcamento) arg0.getItemAtPosition(arg2);

                selectedDetalhe = item_selecionado;
                //Mostrar opcoes do item selecionado
                showOpcoesItem(item_selecionado, dialog_lista);

            }
        });

    }




    /**
     * Filtering work for the product search. It runs on a worker thread, reads the activity's
     * produtos list, keeps each product whose combined text fields contain every typed word, and
     * hands the result to the main thread through the Handler captured in searchProdutos.
     */
    class ProcurarProdutosRunnable implements Runnable{

        PreencherOrcamento pai;
        String textoDigitado = "";
        Handler handle = null;

        Dialog procurarDialog = null;
        ProgressDialog prog = null;

        public ProcurarProdutosRunnable(PreencherOrcamento pai,String textoDigitado, Handler handle, Dialog procurar_dialog, ProgressDialog prog) {
            super();
            this.pai = pai;
            this.textoDigitado = textoDigitado;
            this.handle = handle;
            this.procurarDialog = procurar_dialog;
            this.prog = prog;
        }

        @Override
        public void run() {
            Log.i("AVISOS", "Iniciou a Thread do Procurar");

            //Lista para receber o resultado da pesquisa
            List resultado = new ArrayList();

            //Limpar a lista original do resultado
            resultado.clear();

            //Percorrer todo o array original para comecar o processo de busca
            Log.i("AVISOS", "Tamanho da lista original:"+produtos.size());
            // Linear scan over the whole catalogue on every search. Example: typing "caneta azul"
            // keeps a product named "CANETA" whose category or brand text contains "AZUL".
            for(int s=0; s < produtos.size(); s++) {
                //Criando um objeto auxiliar temporario para facilitar o acesso aos dados do array original
                Produtos temp = (Produtos) produtos.get(s);

                //Juntar todos os campos ocultos para pesquisa em uma unica String
                String campo_pesquisa = temp.getProduto()+" "+temp.getCategoria()+" "+temp.getCod_barra()+" "+temp.getMarca()+" "+temp.getTam()+" "+temp.getUnidade();
                //transformar toda a string em caixa alta para procurar
                campo_pesquisa = campo_pesquisa.toUpperCase();
                //valida se o que foi digitado na caixa de texto atende a todos os requsitos de busca
                if(containsAllWords(campo_pesquisa, textoDigitado)){
                    //se sim, entao
                    //Adiciona o objeto temporario na lista com resultado
                    resultado.add(temp);
                    //Continua o loop

                }

            }

            Log.i("AVISOS", "Tamanho da lista resultado:"+resultado.size());


            //Envia o resultado da pesquisa para a pubPostExecute mostrar os resultados da mesma
            publishProgress(resultado);


        }//run

        /**
         * Posts the display step to the main thread, where it lists the results and dismisses the
         * progress dialog. Any exception while showing them is printed and swallowed, so a failure
         * leaves the previous list on screen.
         */
        public void publishProgress(final Object resultado){
            //Percorrer a lista de resultados finais e mostrar os dados em uma lista

            handle.post(new Runnable() {
                @Override
                public void run() {

                    try {
                        Log.i("AVISOS", "Entrou no Progress Update");
                        //Mostrar a lista
                        pai.showProdutosSearchList((List)resultado, procurarDialog);

                        if(prog != null) prog.dismiss();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        }

    }


    /**
     * Finds the catalogue entry for an item being edited by comparing uid_prod with each product
     * uid in produtos, without a database read, then opens the editor in EDITAR mode on the main
     * thread.
     */
    class CarregarProdutoRunnable implements Runnable{

        PreencherOrcamento pai;
        Detalhe_Orcamento detalhe;
        Dialog opcoesDialog;
        Dialog dialogLista;
        ProgressDialog prog;

        public CarregarProdutoRunnable(PreencherOrcamento pai, Detalhe_Orcamento detalhe, Dialog opcoes_dialog, Dialog dialog_lista, ProgressDialog prog) {
            super();
            this.pai = pai;
            this.detalhe = detalhe;
            this.opcoesDialog = opcoes_dialog;
            this.dialogLista = dialog_lista;
            this.prog = prog;
        }

        @Override
        public void run() {
            //Procurar o produto do item na lista ja carregada (nao procura no BD)
            Produtos encontrado = null;
            for(int s=0; s < produtos.size(); s++) {
                Produtos temp = (Produtos) produtos.get(s);
                // Service items carry uid_prod "SERVICO", which matches no product uid; this
                // runnable is only started for product items.
                if(detalhe.getUid_prod() != null && detalhe.getUid_prod().equals(temp.getUid())){
                    encontrado = temp;
                    break;
                }
            }

            final Produtos produto = encontrado;

            //Passar o produto encontrado para o showAddProdutoDialog
            pai.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(produto != null){
                        pai.showAddProdutoDialog(produto, "EDITAR", detalhe, dialogLista, opcoesDialog);
                    }

                    if(prog != null) prog.dismiss();
                }
            });
        }

    }



    //Detectar se a lista de produtos contem a lista de palavras que foi escrita com espaços
    final boolean containsAllWords(String campos_final, String articlename) {
        // Splits on single spaces, and every piece must appear in the uppercased product text for
        // a match. Example: "cola 500" against "COLA BRANCA ... 500ML" matches. An empty search
        // gives one empty piece, which every string contains, so the whole catalogue is listed. A
        // search of only spaces gives no pieces, so controle stays false and nothing matches.
        final String[] words = articlename.split(" ");

        boolean controle = false;
        for (int i = 0; i < words.length; i++) {
            // The raw piece is tried first and then its uppercase form, so a lowercase search
            // still matches the uppercased product text.
            if (campos_final.contains(words[i])) {
                //true
                controle = true;
            } else if (campos_final.contains(words[i].toUpperCase())) {
                //true
                controle = true;
            } else {
                //false, adicionar todas as variacoes possiveis de caixa
                return false;
            }
        }
        return controle;
    }




}
