package fenvovan.rodsoftware.br.com.fenvovan;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.journeyapps.barcodescanner.CaptureActivity;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.HistoricoReposicao;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Historico_Baixa;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import com.google.firebase.database.ValueEventListener;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.drakeet.materialdialog.MaterialDialog;

import com.google.firebase.FirebaseApp;

import rodsoftware.br.com.fenvovan.R;

/**
 * Screen for quick stock changes. The quantity typed in a row is applied when that row's Salvar
 * area is tapped: a negative value is a baixa and a positive value is a reposição. Pending
 * quantities are kept per product uid in movimentos, so they survive the rows being rebuilt.
 */
public class MovEstoqueRapido extends AppCompatActivity {

    ImageView btnLeitor, btnLimpar;
    ListView listProdutos;
    EditText campoPesquisa;
    //** Ref. Firebase
    Query consultaProdutos;
    /**
     * Kept so onDestroy can remove this same listener from consultaProdutos.
     */
    ValueEventListener listenerProdutos;

    //** Ref. Firebase
    FirebaseDatabase bancoFirebase;
    DatabaseReference database;
    private FirebaseAuth auth;
    private FirebaseUser usuario;

    //** Posição do scrollView dos ListView **\\
    Parcelable estadoLista;

    //** Define Caixa de diálogo
    private MaterialDialog dialogoPermissao;

    //--> Ordenação do Histórico de Baixa / Reposição
    int ordenacao = 0;

    //** Movimentos **\\
    List movimentos = new ArrayList<>();

    //** Indica quando uma operação assíncrona do Firebase terminou
    volatile boolean operacaoConcluida = false;

    //** Lista de Produtos **\\
    List produtos = new ArrayList<>();

    //** Métodos Obrigatórios **\\
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Oculta a Action Bar.
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        //** Define o Layout XML que será carregado.
        setContentView(R.layout.activity_mov_estoque_rapido);

        //** Obtém as objetos referenciados no XML
        btnLeitor  = (ImageView)         findViewById(R.id.imgMovEstRap_Leitor);
        btnLimpar  = (ImageView)         findViewById(R.id.imgMovEstRap_Limpar);
        listProdutos  = (ListView)      findViewById(R.id.listMovEstRap_Produtos);
        campoPesquisa = (EditText)       findViewById(R.id.cpMovEstRap_Pesquisar);

        //** Inicia as Configurações do Firebase
        verificarLogin();

        //** Evento de Clique do Botão Limpar **\\
        btnLimpar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               //Limpa o campo de digitação, a filtragem será acionada automaticamente
               campoPesquisa.setText("");
            }
        });

        //** Evento de Clique do Botão Leitor **\\
        btnLeitor.setOnClickListener(new View.OnClickListener() {
            // Opens the scanner straight away when camera permission is granted. Otherwise the
            // consent dialog is shown first.
            @Override
            public void onClick(View view) {
                //** VERIFICA SE EXISTE PERMISSÃO PARA ACESSAR A CÂMERA.
                if (ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // Ainda não tem permissão de acesso a câmera! Solicita agora!
                    mostrarDialogoCamera();
                } else {
                    //** Já tem permissão de acesso a Câmera! **\\
                    abrirLeitor();
                }
            }
        });

        //** Evento que a cada alteração do conteúdo do EditText filtra os produtos
        campoPesquisa.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
                //** Método não utilizado
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                //** Método não utilizado
            }

            // Runs on every change, including setText from Limpar and from a scan result. Each
            // call starts a new filter thread.
            @Override
            public void afterTextChanged(Editable editable) {
                //** Uma nova tarefa é gerada, cada vez que clicar no teclado será criada uma nova instancia.
                //** Passando o conteúdo do campo de pesquisa para filtrar os produtos.
                filtrarProdutos(campoPesquisa.getText().toString().trim());
            }
        });

    }//** Fim do onCreate

    @Override
    protected void onDestroy() {
        //** Remove o Listener
        super.onDestroy();
        //** Verifica se existe uma referência para os produtos, e remove o seu listener
        if (consultaProdutos != null) {
            // consultaProdutos is only set after carregarProdutos runs, which needs a logged-in
            // user. Removing the listener stops product snapshots from reaching a destroyed
            // screen.
            consultaProdutos.removeEventListener(listenerProdutos);
            Log.i("AVISOS", "Destruiu o listener produtos");
        }
    }//** Fim do onDestroy

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        //** Solicita permissão de acesso a Câmera **\\
        if (requestCode == 129) {
            //** Verifica se a permissão foi concedida
            for (int i = 0; i < permissions.length; i++) {
                // 129 must match the request code passed in mostrarDialogoPermissao and
                // mostrarDialogoCamera. The scanner opens only when the CAMERA entry itself was
                // granted.
                if (permissions[i].equalsIgnoreCase(Manifest.permission.CAMERA) &&
                        grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    //** Abre a Câmera!!! **\\
                    abrirLeitor();
                }
            }
        }
        // The superclass is always called, whatever the request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }//** Fim do onRequestPermissionsResult

    //** Classes
    //** Classe para os Produtos **\\
    private class ProdutoAdapter extends ArrayAdapter {
        //** Define um Contexto **\\
        private final Context contexto;
        //** Define uma lista de Produtos **\\
        private final List produtos;
        //** Construtor da classe **\\
        public ProdutoAdapter(Context context, List produtos) {
            // getView is overridden, so the layout given to super is not the one inflated for each
            // row.
            super(context, R.layout.item_lista_check_produtos, produtos);
            this.contexto = context;
            this.produtos = produtos;
        }
        //** Método para carregar a View de Trabalho / Prepara o Layout do Item
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            //// ****************************************** ////
            //// - Obtém o Layout do inflater.            - ////
            //// - Define o seu contexto.                 - ////
            //// - Carrega o Layout XML para utilização.  - ////
            //// ****************************************** ////
            LayoutInflater inflater = (LayoutInflater) contexto.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // A new row view is inflated on every call and convertView is not reused. Per-row
            // state therefore has to be rebuilt from movimentos and produtos each time.
            View rowView = inflater.inflate(R.layout.custom_item_lista_prod_mov_est_rapido, parent,false);

            //** Obtém os objetos no Layout XML **\\
            TextView  txtProduto = (TextView)           rowView.findViewById(R.id.cpItListProdMov_Produto);
            TextView  txtCod     = (TextView)           rowView.findViewById(R.id.cpItListProdMov_Cod);
            TextView  txtValor   = (TextView)           rowView.findViewById(R.id.cpItListProdMov_Valor);
            TextView  txtUnidade = (TextView)           rowView.findViewById(R.id.cpItListProdMov_Unidade);
            TextView  txtAtual   = (TextView)           rowView.findViewById(R.id.cpItListProdMov_Atual);
            TextView  txtNovo    = (TextView)           rowView.findViewById(R.id.cpItListProdMov_Novo);
            TextView  txtDesc    = (TextView)           rowView.findViewById(R.id.cpItListProdMov_Desc);
            final EditText campoQtd  = (EditText)       rowView.findViewById(R.id.cpItListProdMov_QTD);
            View btnMenos        = (ImageView)          rowView.findViewById(R.id.ItListProdMov_Menos);
            View btnMais         = (ImageView)          rowView.findViewById(R.id.ItListProdMov_Mais);
            ImageView imgCheck   = (ImageView)          rowView.findViewById(R.id.imgItListProdMov_Check);

            //** Oculta o Check
            imgCheck.setVisibility(View.GONE);

            //** Obtém o Layout XML
            View layCor     = (LinearLayout)            rowView.findViewById(R.id.layItListProdMov_Linha);
            View laySalvar  = (LinearLayout)            rowView.findViewById(R.id.layItListProdMov_Salvar);

            //** Evento de Clique através do layout Salvar
            laySalvar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //** Verifica se o conteúdo é numérico
                    if(isNumero(campoQtd.getText().toString())) {
                        // Zero matches neither branch, so saving 0 records nothing.
                        Double qtd = Double.parseDouble(campoQtd.getText().toString());
                        //** Considera a BAIXA
                        if(qtd < 0) {
                            // ordenacao is reset before each save. If the product has no history
                            // entry yet, the new record gets 0 instead of the value left over from
                            // the last product.
                            Log.i("AVISOS", "É uma Baixa no estoque.");
                            //** Define a ordenação como zero
                            ordenacao = 0;
                            //** Acessa o método para registrar este movimento como uma 'Baixa'
                            darBaixa(qtd,(Produtos)produtos.get(position),rowView);
                        }
                        //** Considera a REPOSIÇÃO
                        if(qtd > 0) {
                            Log.i("AVISOS", "É uma Reposição no estoque.");
                            //** Define a ordenação como zero
                            ordenacao = 0;
                            //** Acessa o método para registrar este movimento como uma 'Reposição'
                            //** estrutura do método: Qtd #, ((Class)ArrayList Produtos_Object).get(Position), RowView do item
                            repor(qtd,(Produtos)produtos.get(position),rowView);
                        }
                    }else{
                        // An empty field also ends up here, because Double.parseDouble rejects "".
                        mostrarAviso("Número inválido!",
                                "Você deve informar um número válido no campo Quantidade a ser movimentada.",
                                "Ok!");
                    }

                }
            });

            //** Verifica se há dados na lista
            if(movimentos.size() > 0){
                // Only the first movimentos entry for this product counts. The green background
                // and check are applied only when that entry is concluded.
                for(int i=0; i<movimentos.size();i++){
                    //** Obtém o item da lista
                    ItemMovimento ItemM = (ItemMovimento) movimentos.get(i);
                    if(ItemM.getUid2().equals(((Produtos)produtos.get(position)).getUid())){
                        //** O item está concluído?
                        if(ItemM.isConcluido()){
                            // The green background is never reset in this method. A fresh inflate
                            // starts from the layout's default colour.
                            layCor.setBackgroundColor(Color.parseColor("#ECFBEC"));
                            imgCheck.setVisibility(View.VISIBLE);
                        }else{
                            //** Oculta o Check
                            imgCheck.setVisibility(View.GONE);
                        }
                        //-- Encontrou o item, mais nada! Força a saída do agrupamento
                        break;
                    }
                }
            }

            //** Exibe o Produto **\\
            txtProduto.setText(((Produtos) produtos.get(position)).getProduto());
            //** Exibe o Código do Produto **\\
            txtCod.setText(((Produtos) produtos.get(position)).getCod_barra());
            //** Exibe o Valor do Produto **\\
            txtValor.setText(formatarMoeda(((Produtos) produtos.get(position)).getValor_venda()));
            //** Exibe a Unidade do Produto **\\
            txtUnidade.setText(((Produtos) produtos.get(position)).getUnidade());
            //** Exibe o estoque Atual **\\
            txtAtual.setText(isInteiro(((Produtos) produtos.get(position)).getEstoque_atual()) ? String.valueOf(toInt(((Produtos)produtos.get(position)).getEstoque_atual())) : String.valueOf(((Produtos)produtos.get(position)).getEstoque_atual()));
            //** Verifica se existe itens salvo na lista
            if(movimentos.size() > 0){
                // Restores the quantity typed before the rebuild. This setText runs before
                // campoQtd's TextWatcher is attached further down, so it does not fire it.
                for(int i=0; i<movimentos.size();i++){
                    //** Obtém o item da lista
                    ItemMovimento ItemM = (ItemMovimento) movimentos.get(i);
                    if(ItemM.getUid2().equals(((Produtos)produtos.get(position)).getUid())){
                        //** Apresenta a quantidade lançado anteriormente
                        campoQtd.setText(isInteiro(ItemM.getQuantidade()) ? String.valueOf(toInt(ItemM.getQuantidade())) : String.valueOf(ItemM.getQuantidade()));
                        //-- Encontrou o item, mais nada! Force a saída do agrupamento
                        break;
                    }
                }
            }

            //** Obtém o valor do estoque atual do Produto **\\
            Double estoq = ((Produtos) produtos.get(position)).getEstoque_atual();
            //** Quantidade a ser movimentada **\\
            Double qtdMov;
            // An empty or non-numeric field counts as 0. Example: estoque 10 and field "-3" give a
            // new stock of 7.
            if(campoQtd.getText().toString().equals("") || !isNumero(campoQtd.getText().toString())){
                qtdMov = 0.0;
            }else{
                //** Se tiver conteúdo válido no campo, então passa ele para o somatório
                qtdMov = Double.valueOf(campoQtd.getText().toString().trim());
            }
            //** Soma para obter o Novo Estoque
            Double total = estoq + qtdMov;
            //** Exibe o novo Estoque do Produto **\\
            txtNovo.setText(isInteiro(total) ? String.valueOf(toInt(total)) : String.valueOf(total));

            //** Verifica se a quantidade moviment. possui valor positivo ou negativo
            if(qtdMov == 0){
                //** Varre a lista para se o item possui movimentações
                if(movimentos.size() > 0){
                    // No break here. A concluded entry shows CONCLUÍDO and skips "Aguardando",
                    // while a product without an entry keeps the layout's default description.
                    for(int i=0; i<movimentos.size();i++){
                        //** Obtém o item da lista
                        ItemMovimento ItemM = (ItemMovimento) movimentos.get(i);
                        //** Verifica se o Item está na lista de movimentações
                        if(ItemM.getUid2().equals(((Produtos)produtos.get(position)).getUid())){
                            //** Verifica se este movimento já foi concluído
                            if(ItemM.isConcluido()){
                                //** Descreve que o item foi concluído
                                txtDesc.setText("CONCLUÍDO");
                                //** Altera a Fonte do TextView para Verde **\\
                                txtDesc.setTextColor(Color.parseColor("#006633"));
                                // --> Fonte em negrito **\\
                                txtDesc.setTypeface(null, Typeface.BOLD);
                                //** Continua para quando encontrar outro item igual
                                continue;
                            }
                            //** Exibe a descrição e muda o texto do TextView **\\
                            txtDesc.setText("Aguardando");
                        }
                    }
                }
            }else{
                // The sign is kept in the text. Example: qtdMov -3.0 shows "Removendo -3 (UN)"
                // when the unit is UN.
                if (qtdMov < 0){
                    //** Exibe a descrição e muda o texto do TextView **\\
                    txtDesc.setText("Removendo "+((isInteiro(qtdMov)) ? String.valueOf(toInt(qtdMov)) : String.valueOf(qtdMov))+" ("+((Produtos) produtos.get(position)).getUnidade()+")");
                }
                if (qtdMov > 0){
                    //** Exibe a descrição e muda o texto do TextView **\\
                    txtDesc.setText("Adicionando "+((isInteiro(qtdMov)) ? String.valueOf(toInt(qtdMov)) : String.valueOf(qtdMov))+" ("+((Produtos) produtos.get(position)).getUnidade()+")");
                }
            }

            //** Eventos de Click do botão (-)
            btnMenos.setOnClickListener(new View.OnClickListener() {
                // Decrements by 1, so the quantity can go below zero, which turns the row into a
                // baixa.
                @Override
                public void onClick(View view) {
                    //** Obtém o valor do Campo Quantidade - 1, ao clicar no botão (-)
                    Double mov;
                    //** Verifica se o conteúdo do campo (quantidade) é numérico
                    if(isNumero(campoQtd.getText().toString())) {
                        // Example: "2" becomes 1.0, shown as "1". setText runs campoQtd's
                        // TextWatcher synchronously, and that watcher already records this value
                        // in movimentos.
                        mov = Double.valueOf(campoQtd.getText().toString()) - 1;
                        //** Exibe o valor para o campoQuantidade **\\
                        campoQtd.setText(((isInteiro(mov)) ? String.valueOf(toInt(mov)) : String.valueOf(mov)));
                    }else{
                        // A non-numeric field is reset to 0 without applying the decrement.
                        mov = 0.0;
                        Log.i("AVISOS", "Mudou para 0 - menos");
                        //** Exibe o valor para o campoQuantidade **\\
                        campoQtd.setText("0");
                    }

                    //** Adicionando a Quantidade de Movimentação na Lista
                    //** Procura o item na lista
                    Boolean existe = false;
                    // After the setText above, the watcher has already stored the entry for this
                    // product, so this search finds it and sets the same value again.
                    for(int i=0; i<movimentos.size();i++){
                        //** Obtém o item da lista
                        ItemMovimento ItemM = (ItemMovimento) movimentos.get(i);
                        if(ItemM.getUid2().equals(((Produtos)produtos.get(position)).getUid())){
                            //** Atualiza a quantidade
                            ItemM.setQuantidade(mov);
                            //** Encontrou o elemento
                            existe = true;
                            //-- Encontrou o item, mais nada! Force a saída do agrupamento
                            break;
                        }
                    }
                    //** Não existe o elemento, então adiciona na lista
                    if(!existe){
                        //** Instancia um novo item
                        ItemMovimento ItemM = new ItemMovimento();
                        //** Adiciona a nova quantidade (definida no evento onClicado)
                        ItemM.setQuantidade(Double.valueOf(campoQtd.getText().toString()));
                        //** Adiciona o UID do Produto
                        ItemM.setUid(((Produtos)produtos.get(position)).getUid());
                        //** Adiciona a Descrição do Produto
                        ItemM.setProduto(((Produtos)produtos.get(position)).getProduto());
                        //--->> ITEM AINDA NÃO ESTÁ CONCLUIDA
                        ItemM.setConcluido(false);
                        //** Adiciona o Item na Lista de Movimento
                        movimentos.add(ItemM);
                    }
                    //** Soma para obter o Novo Estoque
                    Double total = estoq + mov;
                    //** Exibe o novo Estoque do Produto **\\
                    txtNovo.setText(isInteiro(total) ? String.valueOf(toInt(total)) : String.valueOf(total));
                    //** Verifica se a quantidade moviment. possui valor positivo ou negativo
                    if(mov == 0){
                        //** Exibe a descrição e muda o texto do TextView **\\
                        txtDesc.setText("Aguardando");
                    }else{
                        if (mov < 0){
                            //** Exibe a descrição e muda o texto do TextView **\\
                            txtDesc.setText("Removendo "+((isInteiro(mov)) ? String.valueOf(toInt(mov)) : String.valueOf(mov))+" ("+((Produtos) produtos.get(position)).getUnidade()+")");
                        }
                        if (mov > 0){
                            //** Exibe a descrição e muda o texto do TextView **\\
                            txtDesc.setText("Adicionando "+((isInteiro(mov)) ? String.valueOf(toInt(mov)) : String.valueOf(mov))+" ("+((Produtos) produtos.get(position)).getUnidade()+")");
                        }
                    }
                }
            });//**Fim do Click do Botão (-)

            //** Eventos de Click do botão (+)
            btnMais.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //** Obtém o valor do Campo Quantidade + 1
                    Double mov;
                    //** Verifica se o conteúdo do campo (quantidade) é numérico
                    if(isNumero(campoQtd.getText().toString())) {
                        // Example: "-1" becomes 0.0, shown as "0", which makes the description
                        // "Aguardando".
                        mov = Double.valueOf(campoQtd.getText().toString()) + 1;
                        //** Exibe o valor para o campoQuantidade **\\
                        campoQtd.setText(((isInteiro(mov)) ? String.valueOf(toInt(mov)) : String.valueOf(mov)));
                    }else{
                        mov = 0.0;
                        Log.i("AVISOS", "Mudou para 0 - mais");
                        //** Exibe o valor para o campoQuantidade **\\
                        campoQtd.setText("0");
                    }

                    //** Adicionando a Quantidade de Movimentação na Lista
                    //** Procura o item na lista
                    Boolean existe = false;
                    // Same as the (-) button: the synchronous watcher run has already created or
                    // updated this product's entry.
                    for(int i=0; i<movimentos.size();i++){
                        //** Obtém o item da lista
                        ItemMovimento ItemM = (ItemMovimento) movimentos.get(i);
                        if(ItemM.getUid2().equals(((Produtos)produtos.get(position)).getUid())){
                            //** Atualiza a quantidade
                            ItemM.setQuantidade(mov);
                            //** Encontrou o elemento
                            existe = true;
                            //-- Encontrou o item, mais nada! Force a saída do agrupamento
                            break;
                        }
                    }
                    //** Não existe o elemento, então adiciona na lista
                    if(!existe){
                        //** Instancia um novo item
                        ItemMovimento ItemM = new ItemMovimento();
                        //** Adiciona a nova quantidade (definida no evento onClicado)
                        ItemM.setQuantidade(Double.valueOf(campoQtd.getText().toString()));
                        //** Adiciona o UID do Produto
                        ItemM.setUid(((Produtos)produtos.get(position)).getUid());
                        //** Adiciona a Descrição do Produto
                        ItemM.setProduto(((Produtos)produtos.get(position)).getProduto());
                        //--->> ITEM AINDA NÃO ESTÁ CONCLUIDA
                        ItemM.setConcluido(false);
                        //** Adiciona o Item na Lista de Movimento
                        movimentos.add(ItemM);
                    }
                    //** Soma para obter o Novo Estoque
                    Double total = estoq + mov;
                    //** Exibe o novo Estoque do Produto **\\
                    txtNovo.setText(isInteiro(total) ? String.valueOf(toInt(total)) : String.valueOf(total));
                    //** Verifica se a quantidade moviment. possui valor positivo ou negativo
                    if(mov == 0){
                        //** Exibe a descrição e muda o texto do TextView **\\
                        txtDesc.setText("Aguardando");
                    }else{
                        if (mov < 0){
                            //** Exibe a descrição e muda o texto do TextView **\\
                            txtDesc.setText("Removendo "+((isInteiro(mov)) ? String.valueOf(toInt(mov)) : String.valueOf(mov))+" ("+((Produtos) produtos.get(position)).getUnidade()+")");
                        }
                        if (mov > 0){
                            //** Exibe a descrição e muda o texto do TextView **\\
                            txtDesc.setText("Adicionando "+((isInteiro(mov)) ? String.valueOf(toInt(mov)) : String.valueOf(mov))+" ("+((Produtos) produtos.get(position)).getUnidade()+")");
                        }
                    }
                }
            });//**Fim do Click do Botão (+)

            //** Eventos de Alteração de Conteúdo de Texto
            campoQtd.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
                 //** Método não utilizado
                }

                @Override
                public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                 //** Método não utilizado
                }

                // Keeps movimentos in step with what is typed, so a rebuilt row shows the same
                // quantity.
                @Override
                public void afterTextChanged(Editable editable) {
                    //** Obtém o valor do estoque atual do Produto **\\
                    Double estoq = ((Produtos) produtos.get(position)).getEstoque_atual();
                    //** Obtém o valor do Campo Quantidade
                    Double mov = 0.0;
                    // An empty field leaves the movimentos entry unchanged and shows estoque + 0.
                    // Non-numeric text is replaced by "0". That setText runs this watcher again,
                    // which records 0, and then this outer call continues with mov 0.
                    if(campoQtd.getText().toString().length() > 0) {
                        //** Verifica se o conteúdo do campo (quantidade) é numérico
                        if (isNumero(campoQtd.getText().toString())) {
                            // Accepts anything Double.parseDouble accepts, such as "1e2", which
                            // gives 100.0.
                            mov = Double.parseDouble(campoQtd.getText().toString());
                            //** Adicionando a Quantidade de Movimentação na Lista
                            //** Procura o item na lista
                            Boolean existe = false;
                            for (int i = 0; i < movimentos.size(); i++) {
                                //** Obtém o item da lista
                                ItemMovimento ItemM = (ItemMovimento) movimentos.get(i);
                                if (ItemM.getUid2().equals(((Produtos) produtos.get(position)).getUid())) {
                                    //** Atualiza a quantidade
                                    ItemM.setQuantidade(mov);
                                    //** Encontrou o elemento
                                    existe = true;
                                    //-- Encontrou o item, mais nada! Force a saída do agrupamento
                                    break;
                                }
                            }
                            //** Não existe o elemento, então adiciona na lista
                            if (!existe) {
                                //** Instancia um novo item
                                ItemMovimento ItemM = new ItemMovimento();
                                //** Adiciona a nova quantidade (definida no evento onClicado)
                                ItemM.setQuantidade(mov);
                                //** Adiciona o UID do Produto
                                ItemM.setUid(((Produtos) produtos.get(position)).getUid());
                                //** Adiciona a Descrição do Produto
                                ItemM.setProduto(((Produtos) produtos.get(position)).getProduto());
                                //--->> ITEM AINDA NÃO ESTÁ CONCLUIDA
                                ItemM.setConcluido(false);
                                //** Adiciona o Item na Lista de Movimento
                                movimentos.add(ItemM);
                            }
                        } else {
                            //** Reseta o campo para o valor 0
                            campoQtd.setText("0");
                        }
                    }

                    //** Soma para obter o Novo Estoque
                    Double total = 0.0;
                    // Example: estoque 4.5 and mov -1.5 give 3.0, shown as "3".
                    total = estoq + mov;
                    //** Exibe o novo Estoque do Produto **\\
                    txtNovo.setText(isInteiro(total) ? String.valueOf(toInt(total)) : String.valueOf(total));

                    //** Verifica se a quantidade moviment. possui valor positivo ou negativo
                    if(mov == 0){
                        //** Exibe a descrição e muda o texto do TextView **\\
                        txtDesc.setText("Aguardando");
                    }else{
                        if (mov < 0){
                            //** Exibe a descrição e muda o texto do TextView **\\
                            txtDesc.setText("Removendo "+((isInteiro(mov)) ? String.valueOf(toInt(mov)) : String.valueOf(mov))+" ("+((Produtos) produtos.get(position)).getUnidade()+")");
                        }
                        if (mov > 0){
                            //** Exibe a descrição e muda o texto do TextView **\\
                            txtDesc.setText("Adicionando "+((isInteiro(mov)) ? String.valueOf(toInt(mov)) : String.valueOf(mov))+" ("+((Produtos) produtos.get(position)).getUnidade()+")");
                        }
                    }
                }
            });//** Fim dos Eventos de Alteração de Conteúdo de Texto para a Coluna Quantidade Movimentada
            return rowView;
        }
    }
    //** Fim da Classe Produto

    //--> Classe Auxiliar para os Itens de Movimentos que serão processados.
    private class ItemMovimento {
        /**
         * One pending movement per product uid. concluido is set by darBaixa or repor after the
         * save runs.
         */
        String uid;
        String produto;
        Double quantidade;
        boolean concluido;

        //** Obtém **\\
        public Double getQuantidade() {
            return quantidade;
        }
        /**
         * Returns the uid field. It is the key used to match entries to Produtos.getUid().
         */
        public String getUid2() {
            return uid;
        }
        public boolean isConcluido() {
            return concluido;
        }

        //** Define **\\
        public void setConcluido(boolean concluido) {
            this.concluido = concluido;
        }
        public void setProduto(String produto) {
            this.produto = produto;
        }
        public void setQuantidade(Double quantidade) {
            this.quantidade = quantidade;
        }
        public void setUid(String uid) {
            this.uid = uid;}
    }//** Fim da Classe ItemMovimento

    //** Métodos Particulares **\\
    private void verificarLogin(){
        //** Configurações iniciais da aplicação **\\
        FirebaseApp.initializeApp(this);
        com.google.firebase.appcheck.FirebaseAppCheck.getInstance().installAppCheckProviderFactory(com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory.getInstance());
        // Inicializa Firebase Database
        bancoFirebase = FirebaseDatabase.getInstance();
        // Inicializa a referência para o Firebase Database
        database = bancoFirebase.getReference();
        // Inicializa Firebase Authentication
        auth = FirebaseAuth.getInstance();
        // Verifica se existe um usuário logado
        //** ------------------------------------------------- **\\
        usuario = auth.getCurrentUser();
        // darBaixa, repor and carregarProdutos all build database paths from usuario, so products
        // are loaded only when a user is present.
        if(usuario != null) {
            //** ------------------------------------------------- **\\
            //** Usuário logado, vai para a lista de produtos **\\
            //** ------------------------------------------------- **\\
            carregarProdutos();
        }else{
            //** ------------------------------------------------- **\\
            //** Usuário Anônimo, deve fazer o Login **\\
            //** ------------------------------------------------- **\\
            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
            //** Redireciona para a Activity de Login **\\
            startActivity(new Intent(getApplicationContext(), Login.class));
            // Closes this screen so going back does not return here without a user.
            finish();//** Fecha a Activity
        }
    }
    //** Metodo para acessar o leitor de código de barras **\\
    private void abrirLeitor(){
        //** Instancia um novo leitor **\\
        com.google.zxing.integration.android.IntentIntegrator scanIntegrator = new com.google.zxing.integration.android.IntentIntegrator(this);
        //** Inicia a Activity da Câmera como Zxing Barcode Scanner **\\
        scanIntegrator.setCaptureActivity(CaptureActivity.class);
        // The scan result comes back through onActivityResult.
        scanIntegrator.initiateScan();
    }
    //** Metodo para saber se um double contém apenas zero casas decimais **\\
    private boolean isInteiro(Double d){
        // Examples: 3.0 and -3.0 give true, 2.5 gives false. A null argument throws when it is
        // unboxed.
        if(d%1==0){
            return true;
        }else{
            return false;
        }
    }
    //** Metodo para converter um double em inteiro **\\
    private int toInt (Double d){
        // Truncates toward zero: -2.7 becomes -2. Values outside the int range are clamped to
        // Integer.MAX_VALUE or Integer.MIN_VALUE.
        return d.intValue();
    }
    //** Salvar Posição da Lista
    final void salvarPosicaoLista(ListView listView) {
        // Called from exibirLista and from FiltrarProdutosTask.run. The latter runs on a worker
        // thread.
        estadoLista = listView.onSaveInstanceState();
    }
    //** Verifica uma Lista de Palavras **\\
    final boolean contemPalavras(String texto, String palavras) {
        //** Separa as Palavras
        String[] vetPalavras = palavras.split(" ");
        //** Declara a Variavel
        boolean resp = false;
        //** Para Cada Palavra da Lista Quebrada
        for (int i = 0; i < vetPalavras.length; i++) {
            //** Verifica se a Lista Contém as Palavras
            if(texto.contains(vetPalavras[i]) || texto.contains(vetPalavras[i].toUpperCase())){
                // Every space-separated word must occur, matched either exactly as typed or
                // upper-cased. Example: "arroz 1" matches "ARROZ TIPO 1".
                resp = true;
            } else {
                resp = false;
                // Stops at the first word that is missing, so resp is false.
                break;
            }
        }
        // Empty tokens, for example from two spaces in a row, always match, because contains("")
        // is true.
        return resp;
    }
    //** Restaurar Posição da Lista
    private void restaurarPosicaoLista(ListView listView) {
        try {
            if (estadoLista != null) {
                // Applied after setAdapter so refiltering keeps the scroll position. A failure is
                // only logged.
                listView.onRestoreInstanceState(estadoLista);
            }
        } catch (Exception e) {
            Log.i("AVISOS", "Erro ao tentar reposicionar o listView");
        }
    }

    //** Métodos Acessórios **\\
    public Double arredondar(Double num){
        //** Arredonda o número para 2 casas decimais **\\
        BigDecimal bg = new BigDecimal((double) num);
        // new BigDecimal(double) uses the exact binary value before rounding. So 2.675, stored
        // slightly below that, becomes 2.67, and 0.1 + 0.2 becomes 0.30, returned as 0.3.
        BigDecimal arredonda = bg.setScale(2, RoundingMode.HALF_EVEN);
        String retorno = String.valueOf(arredonda);
        return Double.valueOf(retorno);
    }
    //** Formata moeda com o formatador padrão do Locale
    public String formatarMoeda (Double valor){
        // Uses the device's default locale for the currency symbol and separators.
        return NumberFormat.getCurrencyInstance().format(valor);
    }

    //** Falando sobre o Firebase **\\
    private void carregarProdutos() {
        //** Exibe a ProgressDialog
        final ProgressDialog carregando = ProgressDialog.show(MovEstoqueRapido.this, "Aguarde...",
                "Obtendo a lista dos produtos...", false, true);
        // setCancelable(false) overrides the cancelable true passed to show(). The dialog closes
        // only in the first snapshot or error callback.
        carregando.setIcon(R.mipmap.ic_launcher);
        carregando.setCancelable(false);
        carregando.show();

        //** Cria o manipulador
        Handler handler = new Handler();

        //** Cria o Runnable
        Runnable r = new Runnable() {

            @Override
            public void run() {

                //** Obtém os dados do Firebase **\\
                consultaProdutos = database.getRoot().child("Produtos").child(usuario.getUid());
                // This listener stays attached until onDestroy, so every later change also
                // replaces produtos and refilters.
                listenerProdutos = consultaProdutos.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        //** Limpa o Array de Produtos
                        produtos.clear();
                        //** Adiciona o produto na lista
                        for (DataSnapshot dadosProdutos: dataSnapshot.getChildren()) {
                            // produtos is cleared and refilled from each snapshot. Entries in
                            // movimentos are kept because they are matched by uid, not by
                            // position.
                            produtos.add(dadosProdutos.getValue(Produtos.class));
                        }
                        //** Filtra e exibe a lista de produtos **\\
                        filtrarProdutos(campoPesquisa.getText().toString().trim());
                        //** Fecha a ProgressDialog **\\
                        if (carregando.isShowing()) {
                            carregando.dismiss();
                        }
                    }
                    @Override
                    public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
                        // On error the list keeps whatever produtos already held.
                        mostrarAviso("Ops, um erro :(","Ocorreu um erro ao tentar obter a lista de produtos:\n"+databaseError.getMessage(),"Ok!");
                        if (carregando.isShowing()) {
                            carregando.dismiss();
                        }
                    }
                });//** Fim do evento de carregar os dados
            }//** Fim do Run
        };//** Fim do runnable

        // Executa a tarefa em uma nova Thread;
        //** A classe Thread é um objeto que controla uma linha (sequência de execução)
        new Thread(r).start();
    }//** FIM DO carrega produtos

    /**
     * new Handler() binds to the calling thread's Looper, and ExibirListaRunnable runs there. Each
     * call starts its own thread, and results are shown in the order those threads finish.
     */
    private void filtrarProdutos(String texto){
        //** Manipula a mensagem **\\
        Handler handler = new Handler();
        //** Cria e executa uma nova Thread **\\
        FiltrarProdutosTask t = new FiltrarProdutosTask(MovEstoqueRapido.this,texto,handler);
        new Thread(t).start();
    }//** FIM DO filtrarProdutos

    //** Exibe a lista de produtos no ListView **\\
    public void exibirLista(List produto){
        //** Salva a Posição do ListView **\\
        salvarPosicaoLista(listProdutos);
        //** Cria um novo adapter **\\
        ProdutoAdapter adapter = new ProdutoAdapter(MovEstoqueRapido.this, produto);
        //** Seta o Adapter **\\
        listProdutos.setAdapter(adapter);
        //** Evento de Clique **\\
        listProdutos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Produtos produtos = new Produtos();
                produtos = (Produtos) parent.getItemAtPosition(position);
            }
        });
        // The position is saved before setAdapter and restored here, because a new adapter resets
        // the scroll.
        restaurarPosicaoLista(listProdutos);
    }//** FIM DO exibirLista

    //** Para dar baixa no estoque **\\
    private void darBaixa(final Double qtd, final Produtos produto, final View itemView){
        //** Exibir a Progress Dialog **\\
        ProgressDialog carregando = ProgressDialog.show(MovEstoqueRapido.this, "Aguarde...",
                "Baixando o estoque do produto...", false, true);
        // The dialog cannot be cancelled. It is dismissed only after the stock update callback
        // sets operacaoConcluida.
        carregando.setIcon(R.mipmap.ic_launcher);
        carregando.setCancelable(false);
        carregando.show();

        // Created on the UI thread, since darBaixa is called from a click. Posts through it update
        // the row there.
        final Handler handler = new Handler();

        // Runs on a worker thread, so the sleep loops below do not block the UI.
        Runnable r = new Runnable() {
            @Override
            public void run() {

                // History is written only for products with monitor_baixa. The concluded mark and
                // the stock update below run in both cases.
                if(produto.getMonitor_baixa()){

                    //--> Obtém a ordenação do histórico de Baixa **\\
                    operacaoConcluida = false;
                    // Continues the sequence from the ordenacao of the entry this query returns,
                    // plus 1. With no entries, ordenacao stays at the 0 set in the click.
                    database.getRoot()
                            .child("Historico_Baixa").child(usuario.getUid())
                            .child(produto.getUid()).orderByChild("ordenacao").limitToLast(1).addListenerForSingleValueEvent(new ValueEventListener(){

                        @Override
                        public void onDataChange(@NonNull DataSnapshot dadosOrdenacao) {
                            //--> Lê os dados retornados para obter a próxima ordenação
                            for ( DataSnapshot det_ordenacao: dadosOrdenacao.getChildren()){
                                //** Obtém a Ordenação Armazenada **\\
                                Historico_Baixa HistBaixa = det_ordenacao.getValue(Historico_Baixa.class);
                                //** Guarda a ordenação **\\
                                ordenacao = HistBaixa.getOrdenacao();
                                //** Incrementa 1 à ordenação
                                ordenacao++;
                            }
                            //--> Operação Concluída!!
                            operacaoConcluida = true;
                        }

                        @Override
                        public void onCancelled(@NonNull com.google.firebase.database.DatabaseError databaseError) {
                            mostrarAviso("Ops, um erro :(","Ocorreu um erro ao tentar obter a ordenação do produto desejado:\n"+databaseError.getMessage(),"Ok!");
                            operacaoConcluida = true;
                        }
                    });
                    // Blocks this worker thread, polling every 300 ms, until the read callback
                    // sets operacaoConcluida.
                    while(!operacaoConcluida){
                        try{
                            Log.i("AVISOS", "AGUARDANDO....");
                            Thread.sleep(300);
                        }catch (Exception e){
                            Log.i("AVISOS", "Erro ao aguardar a consulta...");
                        }
                    }
                    //-->> Grava o Histórico de Baixa
                    Historico_Baixa HistDebito = new Historico_Baixa();
                    //-->> Define o UID
                    HistDebito.setUid(UUID.randomUUID().toString());
                    //** Passa a Descrição do Produto
                    HistDebito.setProduto(produto.getProduto());
                    //** Passa o UID do Produto para referenciar o consumo referente ao produto **\\
                    HistDebito.setUid_produto(produto.getUid());
                    //** Passa a Unidade do Produto **\\
                    HistDebito.setUnidade(produto.getUnidade());
                    //** Pega a data Atual **\\
                    HistDebito.setData(dataAtual());
                    //** Pega a hora Atual **\\
                    HistDebito.setHora(horaAtual());
                    //** Grava a Movimentação **\\
                    HistDebito.setQtd(qtd * (-1));//Inverte o sinal da quantidade
                    //** Obtém o Estoque Atual e Anterior **\\
                    Double e_anterior = produto.getEstoque_atual();
                    // qtd is negative here, so stock goes down. Example: 10 + (-3) = 7. The
                    // history stores the quantity with its sign flipped, as 3. This e_final is not
                    // rounded, unlike the estoque_atual saved below.
                    Double e_final = e_anterior + qtd;
                    HistDebito.setEstoq_anterior(e_anterior);
                    HistDebito.setEstoque_final(e_final);
                    //** Define a ordenação **\\
                    HistDebito.setOrdenacao(ordenacao);
                    //** Salva uma referência da fatura **\\
                    HistDebito.setUid_cab_venda("BAIXA MANUAL");
                    //** Salva uma referência do item da venda **\\
                    HistDebito.setUid_det_venda("BAIXA MANUAL");
                    //** Salva o nome do funcionário que realizou a baixa
                    HistDebito.setFuncionario("Administrador");
                    // The employee fields are always the fixed text "Administrador".
                    HistDebito.setUser_funcionario("Administrador");
                    //** SALVA O HISTÓRICO DE Baixa **\\
                    database.getRoot().child("Historico_Baixa")
                            .child(usuario.getUid())
                            .child(produto.getUid())
                            //** UID do Histórico **\\
                            .child(HistDebito.getUid())
                            //** Salva o Histórico **\\
                            .setValue(HistDebito)
                            .addOnCompleteListener(new OnCompleteListener() {
                                @Override
                                public void onComplete(@NonNull Task task) {
                                    // Both success and failure release the wait loop that follows.
                                    if(task.isSuccessful()) {
                                        operacaoConcluida = true;
                                    }else{
                                        mostrarAviso("Ops, um erro :(","Ocorreu um erro ao tentar registrar o histórico de baixa:\n"+task.getException().getMessage(),"Ok!");
                                        operacaoConcluida = true;
                                    }
                                }
                            });//** Fim de Salvar o Histórico de Baixa
                    //** Aguarda a Operação Terminar **\\
                    while(!operacaoConcluida){ try{Thread.sleep(300);}catch (Exception e){} }
                    // Reached once the history write has finished.
                    Log.i("AVISOS","Histórido de Baixa Salvo com sucesso!");
                }
                //** Marca o item como concluído **\\
                //** Verifica se existe itens salvo na lista
                if(movimentos.size() > 0){
                    // Marked here, before the UI post, so a row rebuilt later shows CONCLUÍDO
                    // through movimentos.
                    for(int i=0; i<movimentos.size();i++){
                        //** Obtém o item da lista
                        ItemMovimento ItemM = (ItemMovimento) movimentos.get(i);
                        if(ItemM.getUid2().equals(produto.getUid())){
                            //** Marca este item como Concluído
                            ItemM.setConcluido(true);
                            //-- Encontrou o item, mais nada! Force a saída do agrupamento
                            break;
                        }
                    }
                }
                //** Usando o handler para manipular a View
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        //** Obtém os objetos no Layout XML **\\
                        ImageView imgCheck       = (ImageView)       itemView.findViewById(R.id.imgItListProdMov_Check);
                        LinearLayout layCor      = (LinearLayout)    itemView.findViewById(R.id.layItListProdMov_Linha);
                        final EditText campoQtd  = (EditText)        itemView.findViewById(R.id.cpItListProdMov_QTD);
                        TextView txtDesc         = (TextView)        itemView.findViewById(R.id.cpItListProdMov_Desc);

                        //** Exibe o Check
                        imgCheck.setVisibility(View.VISIBLE);
                        // Updates the row view captured when the row was built. Rows inflated
                        // afterwards read concluido from movimentos instead.
                        layCor.setBackgroundColor(Color.parseColor("#ECFBEC"));
                        // This setText runs campoQtd's TextWatcher, which stores 0 for this
                        // product. A rebuilt row then shows 0 and CONCLUÍDO.
                        campoQtd.setText("0");
                        //** Exibe a descrição e muda o texto do TextView **\\
                        txtDesc.setText("CONCLUÍDO");
                        //** Altera a Fonte do TextView para Verde **\\
                        txtDesc.setTextColor(Color.parseColor("#006633"));
                        // --> Fonte em negrito **\\
                        txtDesc.setTypeface(null, Typeface.BOLD);

                    }
                });

                //** Obtém o valor do estoque atual do Produto **\\
                Double estoq = produto.getEstoque_atual();
                //** Arredonda o novo estoque para 2 casas decimais **\\
                Double total = arredondar(estoq + qtd);

                //** Atualiza o controle de operações concluídas
                operacaoConcluida = false;
                //** Atualiza o estoque do produto **\\
                produto.setEstoque_atual(total);

                // produto is updated first, so later reads of this object see the new stock. Only
                // the estoque_atual key goes into the map. Example: 10.5 + (-0.25) = 10.25.
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("estoque_atual", total);
                // Same path that carregarProdutos listens to, so a successful write also arrives
                // as a new snapshot and refilters the list.
                database.getRoot().child("Produtos").child(usuario.getUid()).child(produto.getUid()).updateChildren(hashMap)
                        //** Para executar as operações após o salvamento das alterações no banco
                        .addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(@NonNull Task task) {

                                // The flag is set on failure too, so the wait ends and the dialog
                                // closes after the error is shown.
                                if (!task.isSuccessful()) {
                                    mostrarAviso("Ops, um erro :(","Ocorreu um erro ao tentar salvar as alterações no seu estoque:\n"+task.getException().getMessage(),"Ok!");
                                }

                                //--> Operação Concluída!!
                                operacaoConcluida = true;
                            }
                        });

                //** Aguarda a finalização da transação de atualização
                while(!operacaoConcluida){ try{Thread.sleep(300);}catch (Exception e){} }

                //** Fecha a ProgressDialog **\\
                if (carregando.isShowing()) {
                    // This is the last step, after both writes have been awaited.
                    carregando.dismiss();
                }

            }//** FIM DO R.Run
        };//** FIM DO R.Runnable

        //** EXECUTA A THREAD
        new Thread(r).start();

    }//** FIM DA DARBAIXA

    //** Para repor o estoque **\\
    private void repor(final Double qtd, final Produtos produto, final View itemView){
        //** Exibir a Progress Dialog **\\
        ProgressDialog carregando = ProgressDialog.show(MovEstoqueRapido.this, "Aguarde...",
                "Repondo o estoque do produto...", false, true);
        carregando.setIcon(R.mipmap.ic_launcher);
        carregando.setCancelable(false);
        carregando.show();

        final Handler handler = new Handler();

        Runnable r = new Runnable() {
            @Override
            public void run() {

                // History is written only for products with monitor_rep. The stock update below
                // runs in both cases.
                if(produto.getMonitor_rep()){

                    //--> Obtém a ordenação do histórico de Reposição **\\
                    operacaoConcluida = false;
                    // Reads from "Historico_Rep", the same node the reposição history is written
                    // to below, so the next ordenacao continues that product's sequence.
                    database.getRoot()
                            .child("Historico_Rep").child(usuario.getUid())
                            .child(produto.getUid()).orderByChild("ordenacao").limitToLast(1).addListenerForSingleValueEvent(new ValueEventListener(){

                        @Override
                        public void onDataChange(@NonNull DataSnapshot dadosOrdenacao) {
                            //--> Lê os dados retornados para obter a próxima ordenação
                            for ( DataSnapshot det_ordenacao: dadosOrdenacao.getChildren()){
                                //** Obtém a Ordenação Armazenada **\\
                                HistoricoReposicao HistRep = det_ordenacao.getValue(HistoricoReposicao.class);
                                //** Guarda a ordenação **\\
                                ordenacao = HistRep.getOrdenacao();
                                //** Incrementa 1 à ordenação
                                ordenacao++;
                            }
                            //--> Operação Concluída!!
                            operacaoConcluida = true;
                        }

                        @Override
                        public void onCancelled(@NonNull com.google.firebase.database.DatabaseError databaseError) {
                            mostrarAviso("Ops, um erro :(","Ocorreu um erro ao tentar obter a ordenação do produto desejado:\n"+databaseError.getMessage(),"Ok!");
                            operacaoConcluida = true;
                        }
                    });
                    // Polls every 300 ms on this worker thread until the read callback sets
                    // operacaoConcluida.
                    while(!operacaoConcluida){
                        try{
                            Log.i("AVISOS", "AGUARDANDO....");
                            Thread.sleep(300);
                        }catch (Exception e){
                            Log.i("AVISOS", "Erro ao aguardar a consulta...");
                        }
                    }

                    //-->> Grava o Histórico de Reposição
                    HistoricoReposicao HistRepos = new HistoricoReposicao();
                    //-->> Define o UID
                    HistRepos.setUid(UUID.randomUUID().toString());
                    //** Passa a Descrição do Produto
                    HistRepos.setProduto(produto.getProduto());
                    //** Passa o UID do Produto para referenciar a reposição referente ao produto **\\
                    HistRepos.setUid_produto(produto.getUid());
                    //** Passa a Unidade do Produto **\\
                    HistRepos.setUnidade(produto.getUnidade());
                    //** Pega a data Atual **\\
                    HistRepos.setData(dataAtual());
                    //** Pega a hora Atual **\\
                    HistRepos.setHora(horaAtual());
                    //** Grava a Movimentação **\\
                    HistRepos.setQtd(qtd);
                    //** Obtém o Estoque Atual e Anterior **\\
                    Double e_anterior = produto.getEstoque_atual();
                    // qtd is positive, so it is stored as is. Example: 10 + 3 = 13. e_final is not
                    // rounded here, while the saved estoque_atual is.
                    Double e_final = e_anterior + qtd;
                    HistRepos.setEstoq_anterior(e_anterior);
                    HistRepos.setEstoque_final(e_final);
                    //** Define a ordenação **\\
                    HistRepos.setOrdenacao(ordenacao);
                    //** Salva o nome do funcionário que realizou a reposição **\\
                    HistRepos.setFuncionario("Administrador");
                    // Example for custo_repor: 3 × 4.99 = 14.97 after rounding to 2 places.
                    HistRepos.setUser_funcionario("Administrador");
                    //** Valor de Venda do Produto **\\
                    HistRepos.setValor_venda(produto.getValor_venda());
                    //** Valor de Custo do Produto **\\
                    HistRepos.setValor_custo(produto.getValor_custo());
                    //** Obtém o Cálculo do Custo da Reposição **\\
                    HistRepos.setCusto_repor(arredondar(qtd * (produto.getValor_custo())));

                    //** SALVA O HISTÓRICO DE REPOSIÇÃO **\\
                    database.getRoot().child("Historico_Rep")
                            .child(usuario.getUid())
                            .child(produto.getUid())
                            //** UID do Histórico **\\
                            .child(HistRepos.getUid())
                            //** Salva o Histórico **\\
                            .setValue(HistRepos)
                            .addOnCompleteListener(new OnCompleteListener() {
                                @Override
                                public void onComplete(@NonNull Task task) {

                                    if(task.isSuccessful()) {
                                        operacaoConcluida = true;
                                    }else{
                                        mostrarAviso("Ops, um erro :(","Ocorreu um erro ao tentar registrar o histórico de reposição:\n"+task.getException().getMessage(),"Ok!");
                                        operacaoConcluida = true;
                                    }

                                }
                            });//** Fim de Salvar o Histórico de Reposição
                    //** Aguarda a Operação Terminar **\\
                    while(!operacaoConcluida){ try{Thread.sleep(300);}catch (Exception e){} }
                }
                //** Marca o item como concluído **\\
                //** Verifica se existe itens salvo na lista
                if(movimentos.size() > 0){
                    // Marked before the UI post so that rebuilt rows show the movement as
                    // concluded.
                    for(int i=0; i<movimentos.size();i++){
                        //** Obtém o item da lista
                        ItemMovimento ItemM = (ItemMovimento) movimentos.get(i);
                        if(ItemM.getUid2().equals(produto.getUid())){
                            //** Marca este item como Concluído
                            ItemM.setConcluido(true);
                            //-- Encontrou o item, mais nada! Force a saída do agrupamento
                            break;
                        }
                    }
                }//** FIM DO ESCANEAMENTO
                //** Usando o handler para manipular a View
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        //** Obtém os objetos no Layout XML **\\
                        ImageView imgCheck       = (ImageView)       itemView.findViewById(R.id.imgItListProdMov_Check);
                        LinearLayout layCor      = (LinearLayout)    itemView.findViewById(R.id.layItListProdMov_Linha);
                        final EditText campoQtd  = (EditText)        itemView.findViewById(R.id.cpItListProdMov_QTD);
                        TextView txtDesc         = (TextView)        itemView.findViewById(R.id.cpItListProdMov_Desc);

                        //** Exibe o Check
                        imgCheck.setVisibility(View.VISIBLE);
                        layCor.setBackgroundColor(Color.parseColor("#ECFBEC"));
                        // Fires the row's TextWatcher, which stores 0 in movimentos for this
                        // product.
                        campoQtd.setText("0");
                        //** Exibe a descrição e muda o texto do TextView **\\
                        txtDesc.setText("CONCLUÍDO");
                        //** Altera a Fonte do TextView para Verde **\\
                        txtDesc.setTextColor(Color.parseColor("#006633"));
                        // --> Fonte em negrito **\\
                        txtDesc.setTypeface(null, Typeface.BOLD);
                    }
                });

                //** Obtém o valor do estoque atual do Produto **\\
                Double estoq = produto.getEstoque_atual();
                //** Arredonda o novo estoque para 2 casas decimais **\\
                Double total = arredondar(estoq + qtd);

                //** Atualiza o controle de operações concluídas
                operacaoConcluida = false;
                //** Atualiza o estoque do produto **\\
                produto.setEstoque_atual(total);

                // Only estoque_atual is sent. Example: 10 + 3 = 13.0, saved as 13.0.
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("estoque_atual", total);
                database.getRoot().child("Produtos").child(usuario.getUid()).child(produto.getUid()).updateChildren(hashMap)
                        //** Para executar as operações após o salvamento das alterações no banco
                        .addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(@NonNull Task task) {

                                // Failure also ends the wait, so the progress dialog is always
                                // closed.
                                if (!task.isSuccessful()) {
                                    mostrarAviso("Ops, um erro :(","Ocorreu um erro ao tentar salvar as alterações no seu estoque:\n"+task.getException().getMessage(),"Ok!");
                                }

                                //--> Operação Concluída!!
                                operacaoConcluida = true;
                            }
                        });

                //** Aguarda a finalização da transação de atualização
                while(!operacaoConcluida){ try{Thread.sleep(300);}catch (Exception e){} }

                //** Fecha a ProgressDialog **\\
                if (carregando.isShowing()) {
                    carregando.dismiss();
                }

            }//** FIM DO R.Run
        };//** FIM DO R.Runnable

        //** EXECUTA A THREAD
        new Thread(r).start();

    }//** FIM DA REPOR

    //** Para informar uma mensagem ao usuário **\\
    private void mostrarAviso(String titulo, String mensagem, String botao){
        //** Instanciando uma Dialog **\\
        final Dialog dialogo = new Dialog(this);
        //** Setando o estilo à Dialog **\\
        dialogo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window lets the custom layout's own background show. The dialog can only
        // be closed through its button.
        dialogo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //** Setando o XML da View **\\
        dialogo.setContentView(R.layout.custom_msg_aviso);
        //** Não deixando cancelar **\\
        dialogo.setCancelable(false);
        //** Obtém o Layout (Botão) do Layout XML
        LinearLayout laymenssagem = (LinearLayout) dialogo.findViewById(R.id.layoutMsgAviso_OK);
        //** Obtém os campos de texto XML
        TextView txtMsgTitulo = (TextView) dialogo.findViewById(R.id.campoMsgAviso_Titulo);
        TextView txtMsgMenssagem = (TextView) dialogo.findViewById(R.id.campoMsgAviso_Msg);
        TextView txtMsgBotao = (TextView) dialogo.findViewById(R.id.campoMsgAviso_MsgButton);
        //** Muda o texto dos campos XML
        txtMsgTitulo.setText(titulo);
        txtMsgMenssagem.setText(mensagem);
        txtMsgBotao.setText(botao);
        //** Evento de clique do LinearLayout que emula um 'Botão' **\\
        laymenssagem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //** Fechando a dialog **\\
                dialogo.dismiss();
            }// FIM onClick
        });//FIM laymenssagem OnCLick
        //** Mostrando a Dialog **\\
        dialogo.show();
    }//** FIM do Mostrar Aviso

    //** Para informar uma permissão ao usuário **\\
    private void mostrarDialogoPermissao(String mgs, final String[] permissoes){
        //** Cria um novo diálogo e define o título, mensagem e outros parâmetros.
        dialogoPermissao = new MaterialDialog(MovEstoqueRapido.this)
                .setTitle("Permission")
                .setMessage(mgs)
                .setPositiveButton("OK", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        //-- Solicita Permissões **\\
                        ActivityCompat.requestPermissions(MovEstoqueRapido.this, permissoes, 129);
                        dialogoPermissao.dismiss();
                    }})
                .setNegativeButton("Cancel", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialogoPermissao.dismiss();
                    }});
        //** Exibe o diálogo
        dialogoPermissao.show();
    }//** Fim do mostrarDialogoPermissao

    //** Para verificar se a variável é numérica **\\
    private boolean isNumero(String s) {
        boolean result = false;
        try {
            // Leading and trailing spaces, "1e3", "NaN", "Infinity" and a trailing d or f are all
            // accepted. Null or "" give false.
            Double.parseDouble(s);
            result = true;
        } catch (Exception e) {
            //** Retorna o padrão false
        }
        return result;
    }//** Fim do isNumero

    //** Pegar a Hora Atual **\\
    public String horaAtual(){
        //** Obtém a hora atual **\\
        DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        // Uses 24-hour time in the device's default time zone.
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return dateFormat.format(cal.getTime());
    }//** Fim de pegar hora atual

    public String dataAtual(){
        //** Obtém a data atual **\\
        Date data = new Date(System.currentTimeMillis());//Instancia
        //** Formata a data atual. Exemplo: 31-12-2009 **\\
        SimpleDateFormat formatarData = new SimpleDateFormat("dd-MM-yyyy");
        // Day-month-year with leading zeros, using the device time zone.
        return formatarData.format(data);
    }

    //** Método para caso haja algum retorno **\\
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        //** Obtém o resultado do Scanner **\\
        com.google.zxing.integration.android.IntentResult scanResult = com.google.zxing.integration.android.IntentIntegrator.parseActivityResult(requestCode,resultCode,intent);
        //** Verifica se conteúdo é diferente de null **\\
        if (scanResult != null) {
            //** Pega o conteúdo da String lida pelo leitor **\\
            if(scanResult.getContents() == null){
                // A result whose content is null means the scan ended without a code.
                mostrarAviso("Leitura Cancelada!","Você cancelou a leitura do código.","Ok");
            }else {
                // Putting the code in the search field starts the filter, which matches it against
                // the name plus the barcode.
                String codigo = scanResult.getContents();
                //** Salva o código de barras no campo EditText **\\
                campoPesquisa.setText(codigo);
            }
        } else {
            //*** Não é um resultado do leitor, repassa para o método da superclasse. */
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }//** Fim do onActivityResult

    //** Para avisar ao usuário, que o aplicativo solicitará permissões **\\
    private void mostrarDialogoCamera(){
        //** Instanciando uma Dialog **\\
        final Dialog dialogo = new Dialog(this);
        //** Setando o estilo à Dialog **\\
        dialogo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Transparent so the custom layout's background shows. Unlike mostrarAviso, this dialog
        // can be cancelled.
        dialogo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //** Setando o XML da View **\\
        dialogo.setContentView(R.layout.custom_concentimento_acesso_camera);
        //** Mostrando a Dialog **\\
        dialogo.show();
        //** Deixando cancelar **\\
        dialogo.setCancelable(true);
        //** Instanciando os objetos **\\
        LinearLayout laydepois;
        LinearLayout laysim;
        //** Obtém os Objetos do Layout XML **\\
        laydepois = (LinearLayout) dialogo.findViewById(R.id.layMsgConcetimentoCamera_Depois);
        laysim = (LinearLayout) dialogo.findViewById(R.id.layMsgConcetimentoCamera_Sim);
        //** Evento de Clique do Depois **\\
        laydepois.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogo.dismiss();//Fecha a Dialog
            }
        });
        //** Evento de Clique do Sim **\\
        laysim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches end in a request with code 129. One goes through the explanation
                // dialog first, the other asks directly.
                dialogo.dismiss();//Fecha a Dialog
                //** VERIFICA SE EXISTE PERMISSÃO PARA ACESSAR A CÂMERA.
                if (ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    //** Não existe permissão de acesso a câmera! Solicita essa permissão!
                    if (ActivityCompat.shouldShowRequestPermissionRationale(MovEstoqueRapido.this,
                            Manifest.permission.CAMERA)) {
                        //** Mostra Diálogo de Permissão
                        mostrarDialogoPermissao("É necessário conceder permissão para acessar sua câmera, para podermos ler o código de barras!", new String[]{Manifest.permission.CAMERA});
                    } else {
                        //** Solicitar permissão da câmera
                        ActivityCompat.requestPermissions(MovEstoqueRapido.this, new String[]{Manifest.permission.CAMERA}, 129);
                    }
                } else {
                    //** Já tem permissão de acesso a Câmera! **\\
                    abrirLeitor();
                }
            }
        });
    }//** Fim do mostrarDialogoCamera

}
