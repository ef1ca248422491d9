package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfDocument.PageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import app.adapter.FornecedorAdapter;
import app.adapter.ProdutoSimplesAdapter;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Fornecedores;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;

import rodsoftware.br.com.fenvovan.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLConnection;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ProdutosPorFornecedor extends AppCompatActivity {

    private FirebaseAuth auth;
    FirebaseUser user;
    FirebaseDatabase db;
    DatabaseReference referencia;

    LinearLayout layoutSelectFornecedor, layoutContato, layoutFone, layoutCel, layoutReposicao, layoutExportar;
    TextView txtNomeFornecedor, txtQtdeListada, txtCustoTotal, txtVendaTotal, txtValorReposicao, txtEmail, txtTelefone, txtCelular;
    RadioButton radioSelTodos, radioSelNormal, radioSelBaixo;
    ImageView imgSearch;
    ListView listProdutos;
    /**
     * Raw list of Produtos. It is replaced on every display and read by the export button.
     */
    List lista_produtos = new ArrayList();

    /**
     * Starts as an empty instance, not null, so the PDF header and the search icon have an object
     * to read before any supplier is picked.
     */
    Fornecedores selectedFornecedor = new Fornecedores();                 //GUARDA DADOS DO FORNECEDOR SELECIONADO PELO USUARIO

    //ATRIBUTO DE SELECAO DA POSICAO DE ROLAGEM DA LISTVIEW
    private int index = 0;
    /**
     * index and top are the scroll position saved before a new adapter is set and restored after
     * it.
     */
    private int top = 0;

    /**
     * Método que atualiza o TextView de custo total dos produtos a partir do estoque atual deles.
     *
     * @param lista - lista dos produtos listados
     */
    final void atualizarValorCustoTotal ( List lista ) {
        /* OBTEM O VALOR TOTAL DE CUSTO DE TODAS AS MERCADORIAS LISTADAS EM ESTOQUE */
        Double valorTotMerc = 0.0;
        for ( int i = 0; i < lista.size(); i ++ ) {
            valorTotMerc += ((Produtos) lista.get(i)).getEstoque_atual()*((Produtos) lista.get(i)).getValor_custo();
        }
        txtCustoTotal.setText(formatCurrency(valorTotMerc));
    }

    /**
     * Metodo que atualiza o TextView de valor de reposicao.
     *
     * @param lista - lista de produtos listados
     */
    final void atualizarValorRepTotal ( List lista ) {
        /* OBTEM O VALOR TOTAL DE CUSTO DE REPOSICAO DE TODAS AS MERCADORIAS LISTADAS EM ESTOQUE */
        Double valorTotal = 0.0;
        for ( int i = 0; i < lista.size(); i ++ ) {
            // Each term is (minimum − current) × cost. This is only called when the low-stock
            // filter is on, so every listed product has current below minimum and every term is
            // positive.
            valorTotal += (((Produtos) lista.get(i)).getEstoque_minimo() - ((Produtos) lista.get(i)).getEstoque_atual())*((Produtos) lista.get(i)).getValor_custo();
        }
        txtValorReposicao.setText(formatCurrency(valorTotal));
    }

    /**
     * Metodo destinado a atualizar o valor total de venda em estoque, apenas os
     * produtos listados
     *
     * @param listaProd - lista de produtos
     */
    final void atualizarValorVendaTotal (List listaProd) {
        Double valTotalVenda = 0.0;

        for (int i=0; i<listaProd.size(); i++) {
            valTotalVenda = valTotalVenda + (
                    ((Produtos) listaProd.get(i)).getEstoque_atual() * ((Produtos) listaProd.get(i)).getValor_venda() );
        }
        /* INSERE NOS TEXT VIEWS */
        txtVendaTotal.setText(formatCurrency(valTotalVenda));
    }

    /**
     * Método que desenha uma linha separadora numa folha pdf
     *
     * @param canvas - ferramenta pra desenho gráfico
     * @param x - posição X
     * @param y - posição Y
     * @param margem - margem da folha
     * @param largura - largura da folha
     * @param paint
     */
    final void desenharLinhaSeparador (Canvas canvas, int x, int y, int margem, int largura, Paint paint) {
        /* DESENHA LINHA SEPARADORA */
        int x0 = margem / 2;
        // The line always runs across the full page between half-margins. With width 600 and
        // margin 25 it goes from x 12 to x 588, at height y.
        float y0 = (float) y;
        int x1 = largura - margem / 2;
        float y1 = (float) y;
        canvas.drawLine(x0, y0, x1, y1, paint);
    }

    /**
     * Método destinado a iniciar as configurações de autenticação do Firebase
     */
    private void iniciarFirebaseAuth() {
        FirebaseApp.initializeApp(ProdutosPorFornecedor.this);

        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(
                PlayIntegrityAppCheckProviderFactory.getInstance()
        );

        // APONTAR PARA A ARVORE PRINCIPAL DA BASE DE DADOS
        db = FirebaseDatabase.getInstance();
        referencia = db.getReference();

        /* APONTAR PARA O BANCO DE DADOS DE AUTH */
        auth = FirebaseAuth.getInstance();
        /* BUSCAR PELO USUARIO ATUALMENTE LOGADO */
        user = auth.getCurrentUser();
        // Without a logged-in user the screen goes to login and closes. The product and supplier
        // searches read user, so they must not run in that state.
        if (user ==null) {
            Toast.makeText(getApplicationContext(), "Faça login primeiro", Toast.LENGTH_SHORT).show();
            startActivity( new Intent(getApplicationContext(), Login.class) );
            finish();
        }
    }

    /**
     * Método destinado a exibir os produtos listados de acordo com o fornecedor escolhido
     *
     * @param lista - lista de produtos listados
     */
    final void exibirProdutos(List lista) {
        /* COLOCA EM ORDEM DE NOMES ANTES DE EXIBIR A LISTA */
        Collections.sort(lista, new Comparator() {
            public int compare(Object o1, Object o2) {
                // o1 e o2 são tipos Object, então necessário fazer o casting para o tipo Produtos
                Produtos p1 = (Produtos) o1;
                Produtos p2 = (Produtos) o2;

                // Realiza comparação pelo nome
                return p1.getProduto().compareTo( p2.getProduto() );
            }
        });

        // The export button reads this reference, so the PDF always reflects the list last shown,
        // filter included.
        lista_produtos = lista;

        /* SE TIVER ALGUM RESULTADO, EXIBIR O BOTAO DE EXPORTAR */
        if (lista.size() > 0) { layoutExportar.setVisibility(View.VISIBLE); }
        else { layoutExportar.setVisibility(View.GONE); }

        /* SALVAR A POSICAO ATUAL NA LISTVIEW */
        saveListIndex(listProdutos);

        // APONTA PRO ADAPTER
        ProdutoSimplesAdapter adapter;
        // JOGA A LISTA DE PRODUTOS NO ADAPTER
        adapter = new ProdutoSimplesAdapter(ProdutosPorFornecedor.this, lista);
        // SETA O ADAPTER NA LISTVIEW
        listProdutos.setAdapter(adapter);
        // AO CLICAR NUM ITEM, EXIBE O NOME DO PRODUTO
        listProdutos.setOnItemClickListener( new ListView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> a, View c, int position, long index) {
                // PUXA O ADAPTER PRA OBTER INFO DE CADA ITEM CLICADO
                Produtos selectedItem = new Produtos();
                // The item comes from the adapter, so it is the sorted Produtos object shown at
                // that row.
                selectedItem = ( Produtos ) a.getItemAtPosition( position );

                // EXIBE O NOME DO ITEM SELECIONADO
                Toast.makeText(getApplicationContext(), selectedItem.getProduto(), Toast.LENGTH_LONG).show();
            }
        });

        /* ATUALIZAR O TEXT VIEW COM A QUANTIDADE DE PRODUTOS LISTADOS */
        txtQtdeListada.setText( String.valueOf(lista.size()) );

        /* RESTAURAR A POSICAO ANTIGA DA ROLAGEM DA LISTVIEW */
        restoreListIndex(listProdutos);
    }

    /**
     * Método que salva no atributo a posicao atual na rolagem da listview, para depois restaura-lo
     *
     * @param lv - listview
     */
    private void saveListIndex( ListView lv ) {
        index = lv.getFirstVisiblePosition();
        View v = lv.getChildAt(0);
        // top is the pixel offset of the first visible row. An empty list has no child view, so 0
        // is used.
        top = (v == null) ? 0 : v.getTop();
    }

    /**
     * Método para setar novamente na listview a posicao onde deve ficar ela na rolagem
     *
     * @param lv - listview
     */
    private void restoreListIndex ( ListView lv ) {
        // SETAR NOVAMENTE AS POSICOES NA LISTVIEW
        lv.setSelectionFromTop(index, top);
    }

    /**
     * Método para gerar o PDF dos produtos selecionados
     *
     * @param lista - lista de produtos
     */
    private void GerarPDF ( List lista ) {
        /* CHAMA A JANELA DE PROGRESSO */
        final ProgressDialog progresso;
        progresso = ProgressDialog.show(ProdutosPorFornecedor.this, "Aguarde...", "Gerando o seu relatório...", false, true);
        progresso.setIcon ( R.mipmap.ic_launcher ); // LOGO
        progresso.setCancelable(false); // BOTAO VOLTAR DESATIVADO
        progresso.show();

        /* CRIAR */
        final Handler handler = new Handler();

        /* CRIANDO UMA THREAD PARA NAO CONGELAR A TELA */
        Runnable thread = new Runnable() {
            @Override
            public void run() {
                /* AS DIMENSOES DA PAGINA A4 SAO (210mm x 297mm) OU (595pt x 841pt) */
                int x = 0;
                int y = 0;
                int pageWidth = 600;
                int pageHeight = 800;
                int paginaAtual = 1; // COMECAR A PAGINAR O DOCUMENTO A PARTIR DA PAGINA 1

                // MARGEM DA FOLHA E ESPACO ENTRE LINHAS
                int margem = 25;
                int espaco = 10;

                // TAMANHOS DOS TEXTOS
                int textSizeMenor = 8;
                int textSize = 10;
                int textSizeTitulo = 12;

                // FONTES USADAS AO PREENCHER O CANVAS
                Typeface textFont01, textFont02;
                // The fonts are loaded from assets on every export. The paths must exist in the
                // APK's assets folder.
                textFont01 = Typeface.createFromAsset(getAssets(), "fonts/Kiona.ttf");
                textFont02 = Typeface.createFromAsset(getAssets(), "fonts/bahnschrift.ttf");

                // PONTO CURSOR DO X(HORIZONTAL) e Y(VERTICAL) NO DOCUMENTO
                int xCursor;
                int yCursor = 0;

                /* CRIAR O PDF ASSIM */
                PdfDocument document = new PdfDocument();
                // The page size is in PostScript points, 600 × 800 here. Every position below is
                // measured in the same unit.
                PageInfo pageInfo = new PageInfo.Builder(pageWidth, pageHeight, paginaAtual).create();
                PdfDocument.Page page = document.startPage(pageInfo);
                Canvas canvas = page.getCanvas();
                Paint paint = new Paint();

                /* CABECALHO DO RELATORIO INFORMANDO O FORNECEDOR LISTADO... */
                xCursor = x + margem / 2;
                yCursor = y + margem / 2 + espaco;
                paint.setColor( Color.parseColor("#007CC4") ); // COR DO TEXTO
                paint.setTypeface(textFont01);
                paint.setTextSize(textSize);
                canvas.drawText("RELAÇÃO DOS PRODUTOS POR FONECEDOR", xCursor, yCursor, paint);

                yCursor += espaco; // PULAR PRA PROXIMA LINHA
                canvas.drawText("FORNECEDOR: " + selectedFornecedor.getNome(), xCursor, yCursor, paint);

                yCursor += espaco; // PULAR PRA PROXIMA LINHA
                String infos = "Celular: " + selectedFornecedor.getCelular() + "     ||      Telefone fixo: " + selectedFornecedor.getTelefone();
                canvas.drawText(infos, xCursor, yCursor, paint);

                yCursor += espaco; // PULAR PRA PROXIMA LINHA
                paint.setColor( Color.parseColor("#999999") ); // COR DO TEXTO
                paint.setTypeface(textFont02);
                paint.setTextSize(textSizeMenor);
                canvas.drawText(getCurrentDate() + " / " + getCurrentTime(), xCursor, yCursor, paint);

                /* DESENHAR UMA LINHA HORIZONTAL */
                yCursor += 5; // DESCER UM POUCO Y DA LINHA TRACEJADA
                desenharLinhaSeparador(canvas, xCursor, yCursor, margem, pageWidth, paint);

                yCursor += espaco; // PULAR PRA PROXIMA LINHA

                /* INICIALIZAR AS SOMATORIAS DA QUANTIDADE DE ITENS, CUSTO... */
                Double somaMercadoriaTotal = 0.0;
                Double custoTotalMercadoria = 0.0;
                Double custoTotalReposicao = 0.0;
                Double vendaTotalMercadoria = 0.0;
                Double custoRepAux = 0.0;

                /* LISTAR OS ITENS SELECIONADOS */
                for (int i=0; i<lista.size(); i++) {
                    /* CONFERIR SE O PROXIMO ITEM ULTRAPASSA O RODAPE DA FOLHA */
                    if (yCursor + 90 >= pageHeight - margem) {
                        /* ESCREVER O NUMERO DA PAGINA */
                        canvas.drawText("Página " + paginaAtual, pageWidth - margem - 50, yCursor + 10, paint);

                        /* ENCERRAR A PAGINA E INICIAR UMA NOVA */
                        document.finishPage(page);
                        pageInfo = new PageInfo.Builder(pageWidth, pageHeight, paginaAtual++).create(); // INCREMENTA A PAGINA
                        page = document.startPage(pageInfo);
                        canvas = page.getCanvas();
                        paint = new Paint();

                        /* REINICIAR OS PADROES DAS VARIAVEIS DO Y */
                        yCursor = margem;
                        // The branch above only closes the page and draws nothing. Without this
                        // decrement the loop would move on and leave the current product out of
                        // the PDF.
                        i--; // REPETIR O ITEM ATUAL NA NOVA PAGINA
                    }
                    /* SENAO, CONTINUA ESCREVENDO */
                    else {
                        /* CABECALHO DE CADA PRODUTO LISTADO... */
                        paint.setColor(Color.parseColor("#000000")); // COR DO TEXTO
                        paint.setTypeface(textFont01);
                        paint.setTextSize(textSize);
                        String nomeProduto = (i + 1) + " - " + ((Produtos) lista.get(i)).getProduto() + " (" + ((Produtos) lista.get(i)).getCod_barra() + ")";
                        canvas.drawText(nomeProduto, xCursor, yCursor, paint);

                        yCursor += espaco; // PULAR PRA PROXIMA LINHA

                        /* CALCULAR O CUSTO DE REPOSICAO */
                        Double estMin = ((Produtos) lista.get(i)).getEstoque_minimo();
                        Double estAtual = ((Produtos) lista.get(i)).getEstoque_atual();
                        Double repor = estMin - estAtual;
                        Double custUni = ((Produtos) lista.get(i)).getValor_custo();
                        Double vendUni = ((Produtos) lista.get(i)).getValor_venda();

                        /* INCREMENTAR NAS SOMATORIAS */
                        somaMercadoriaTotal += estAtual;
                        custoTotalMercadoria += custUni * estAtual;
                        vendaTotalMercadoria += vendUni * estAtual;

                        /* ESCREVER COM UMA LETRA MENOR OS TITULOS DOS VALORES DO ITEM */
                        paint.setTextSize(textSizeMenor);
                        // The column offsets are relative to xCursor (12): 0, 50, 100, 180, 250
                        // and 330. The two reposição columns at 430 and 500 end up at x 442 and
                        // 512, still inside the 600-point page.
                        canvas.drawText("Atual", xCursor, yCursor, paint);
                        canvas.drawText("Mínimo", xCursor + 50, yCursor, paint);
                        canvas.drawText("Val. Custo.", xCursor + 100, yCursor, paint);
                        canvas.drawText("Val. Venda", xCursor + 180, yCursor, paint);
                        canvas.drawText("Total Custo", xCursor + 250, yCursor, paint);
                        canvas.drawText("Total Venda", xCursor + 330, yCursor, paint);
                        /* SE ESTIVER COM O ESTOQUE ATUAL MENOR QUE O MINIMO,
                        *  SOMAR VALOR DE REPOSICAO E PREENCHER NO PDF */
                        if (estAtual < estMin) {
                            // custoRepAux is kept outside the loop so the value line below can
                            // print the figure just computed for this item. Example: minimum 10,
                            // current 4 and unit cost 2.50 give 6 units, costing 15.00.
                            custoRepAux = repor * custUni;
                            custoTotalReposicao += custoRepAux;
                            canvas.drawText("Repor em", xCursor + 430, yCursor, paint);
                            canvas.drawText("Custo d Rep.", xCursor + 500, yCursor, paint);
                        }

                        yCursor += espaco; // PULAR PRA PROXIMA LINHA

                        /* PREENCHER OS VALORES */
                        paint.setTextSize(textSizeMenor);
                        canvas.drawText(String.valueOf(estAtual), xCursor, yCursor, paint);
                        canvas.drawText(String.valueOf(estMin), xCursor + 50, yCursor, paint);
                        canvas.drawText(formatCurrency(custUni), xCursor + 100, yCursor, paint);
                        canvas.drawText(formatCurrency(vendUni), xCursor + 180, yCursor, paint);
                        canvas.drawText(formatCurrency(custUni*estAtual), xCursor + 250, yCursor, paint);
                        canvas.drawText(formatCurrency(vendUni*estAtual), xCursor + 330, yCursor, paint);
                        /* SE ESTIVER COM O ESTOQUE ATUAL MENOR QUE O MINIMO,
                         *  PREENCHER O VALOR DE REPOSICAO NO PDF */
                        if (estAtual < estMin) {
                            canvas.drawText(String.valueOf(repor), xCursor + 430, yCursor, paint);
                            canvas.drawText(formatCurrency(custoRepAux), xCursor + 500, yCursor, paint);
                        }

                        // The extra 10 points separate one product block from the next. That gives
                        // the 40-point item height the page-break check relies on.
                        yCursor += (espaco+10); // PULAR PRA PROXIMA LINHA
                    }
                }

                /* CONFERIR SE HA ESPACO PRA IMPRIMIR OS VALORES TOTAIS NA PAGINA ATUAL
                *  SENAO, PASSA PARA UMA NOVA PAGINA */
                while (yCursor + 60 >= pageHeight - margem) {
                    /* ESCREVER O NUMERO DA PAGINA */
                    canvas.drawText("Página " + paginaAtual, pageWidth - margem - 50, yCursor + 10, paint);

                    /* ENCERRAR A PAGINA E INICIAR UMA NOVA */
                    document.finishPage(page);
                    pageInfo = new PageInfo.Builder(pageWidth, pageHeight, paginaAtual++).create(); // INCREMENTA A PAGINA
                    page = document.startPage(pageInfo);
                    canvas = page.getCanvas();
                    paint = new Paint();

                    /* REINICIAR OS PADROES DAS VARIAVEIS DO Y */
                    yCursor = margem;
                }

                /* IMPRIMIR OS VALORES TOTAIS */
                paint.setTextSize(textSizeMenor);
                canvas.drawText("ITENS LISTADOS: " + lista.size(), xCursor, yCursor, paint);
                yCursor += espaco; // PULAR PRA PROXIMA LINHA
                /* ARREDONDAR A SOMATORIA PARA NAO MAIS QUE DUAS CASAS DECIMAIS */
                canvas.drawText("SOMATÓRIA DE ITENS (SOMATÓRIA DO ESTOQUE ATUAL DE TODOS OS ITENS): " + roundValue(somaMercadoriaTotal), xCursor, yCursor, paint);
                yCursor += espaco; // PULAR PRA PROXIMA LINHA
                canvas.drawText("ESTOQUE TOTAL - VALOR DE CUSTO: " + formatCurrency(custoTotalMercadoria), xCursor, yCursor, paint);
                yCursor += espaco; // PULAR PRA PROXIMA LINHA
                canvas.drawText("ESTOQUE TOTAL - VALOR DE VENDA: " + formatCurrency(vendaTotalMercadoria), xCursor, yCursor, paint);
                yCursor += espaco; // PULAR PRA PROXIMA LINHA
                canvas.drawText("CUSTO TOTAL DA REPOSIÇÃO: " + formatCurrency(custoTotalReposicao), xCursor, yCursor, paint);

                /* DESENHAR UMA LINHA HORIZONTAL */
                yCursor += espaco; // PULAR PRA PROXIMA LINHA
                desenharLinhaSeparador(canvas, xCursor, yCursor, margem, pageWidth, paint);
                yCursor += espaco; // PULAR PRA PROXIMA LINHA

                /* ESCREVER O NUMERO DA PAGINA */
                canvas.drawText("Página " + paginaAtual, pageWidth - margem - 50, pageHeight - 30, paint);

                /* ENCERRAR A ULTIMA PAGINA */
                document.finishPage(page);

                /* DIRETORIO CASO NAO EXISTA, SERA CRIADO! */
                File pasta = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath());
                if (!pasta.exists()) {
                    pasta.mkdirs();         //CRIAR DIRETORIO
                }

                /* DIRETORIO DE ARMAZENAMENTO DO PDF */
                String targetPdf = pasta.getAbsolutePath() + "/Produtos_Por_Fornecedor.pdf";
                File filePath = new File(targetPdf);
                try {
                    // writeTo runs on the worker thread. Only the result message is posted back to
                    // the UI thread.
                    document.writeTo(new FileOutputStream(filePath));
                    handler.post( new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Concluído com sucesso!", Toast.LENGTH_LONG).show();
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    // EXIBIR A NOTIFICACAO DO ERRO AO GERAR O RELATÓRIO
                    handler.post( new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Erro ao gerar o PDF: " + e.toString(), Toast.LENGTH_LONG).show();
                        }
                    });
                }

                // FECHAR O DOCUMENTO
                document.close();

                // ABRIR O ARQUIVO GERADO NO APLICATIVO
                handler.post( new Runnable() {
                    @Override
                    public void run() {
                        openFile(filePath.getAbsolutePath());
                    }
                });

                // OCULTAR A BARRA DE PROGRESSO
                progresso.dismiss();
            }
        };
        /* CHAMAR A THREAD */
        Thread ts = new Thread(thread);
        ts.start();
    }

    /**
     * Método para pesquisar os fornecedores existentes no nó do usuário
     *
     * @param pesquisa - termo desejado pelo usuário P pesquisar o fornecedor
     * @param lst - listview para ser setado
     * @param dialogo - dialog de pesquisa
     * @param qtde - text view da quantidade
     */
    private void pesquisarFornecedores (String pesquisa, ListView lst, Dialog dialogo, TextView qtde) {
        /* CHAMA A JANELA DE PROGRESSO */
        final ProgressDialog progresso;
        progresso = ProgressDialog.show(ProdutosPorFornecedor.this, "Aguarde...", "Procurando seus fornecedores", false, true);
        progresso.setIcon ( R.mipmap.ic_launcher ); // LOGO
        progresso.setCancelable(false); // BOTAO VOLTAR DESATIVADO
        progresso.show();

        /* CRIAR AS VARIAVEIS */
        final ListView listPesqFornecedor = lst;
        final TextView txtQtdForn = qtde;
        final Dialog dialog = dialogo;
        final Handler handler = new Handler();

        /* CRIANDO UMA THREAD PARA NAO CONGELAR A TELA */
        Runnable thread = new Runnable() {
            @Override
            public void run() {

                /* APONTAR PRA ARVORE DE FORNECEDORES */
                Query pesquisaFornecedor = referencia.child("Fornecedores").child(user.getUid()).orderByChild("nome");

                // OUVINTE
                ValueEventListener valueEventPesquisarFornecedor = new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        /* LIMPAR A LISTA PRA NAO DUPLICAR */
                        List listaFornecedores = new ArrayList();
                        List listaFornecedoresBusca = new ArrayList();
                        listaFornecedores.clear();
                        listaFornecedoresBusca.clear();

                        /* NA ARVORE DE FORNECEDORES, PERCORRER TODA A LISTA */
                        if (dataSnapshot.exists()) {
                            for (DataSnapshot listSnapshot : dataSnapshot.getChildren()) {
                                /* OBTEM OS DADOS EM UM OBJ FORNECEDOR */
                                Fornecedores forn = listSnapshot.getValue( Fornecedores.class );
                                listaFornecedores.add(forn);               //COLOCA TODOS OS FORNECEDORES NUMA LISTA
                            }
                        } else {
                            /* EXIBIR MENSAGEM DIZENDO QUE NAO HA FORNECEDOR CADASTRADO */
                            showMessage("Ops, sem fornecedores", "Não foi encontrado nenhum fornecedor seu cadastrado. Primeiro efetue o cadastro de pelo menos 1 fornecedor para depois listar.", "Ok, vou lá cadastrar.");
                        }

                        /* VASCULHAR A LISTA DE FORNECEDORES COM O TERMO DIGITADO P PODER LISTAR */
                        if ( ! pesquisa.equals("") ) {
                            for (int i = 0; i < listaFornecedores.size(); i++) {
                                /* COMPARAR A PESQUISA COM... [NOME], [EMAIL], [CIDADE] */
                                if (   ( ( (Fornecedores) listaFornecedores.get(i) ).getNome().contains( pesquisa ) ) ||
                                        ( ( (Fornecedores) listaFornecedores.get(i) ).getEmail().contains(pesquisa) ) ||
                                        ( ( (Fornecedores) listaFornecedores.get(i) ).getCidade().contains(pesquisa) )) {
                                    // ADICIONAR NA LISTA PRA EXIBIR
                                    listaFornecedoresBusca.add((Fornecedores) listaFornecedores.get(i));
                                }
                            }
                            /* SE FICOU SEM DIGITAR NADA NO CAMPO */
                        } else {
                            listaFornecedoresBusca = listaFornecedores;                //TODOS OS FORNECEDORES
                        }
                        /* EXIBIR NO LISTVIEW */
                        exibirFornecedores ( listaFornecedoresBusca , listPesqFornecedor, dialog, txtQtdForn );

                        // REMOVER O OUVINTE DA PESQUISA
                        pesquisaFornecedor.removeEventListener( this );
                        // FECHAR A JANELA DE PROGRESSO
                        progresso.dismiss();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        /* EXIBE MENSAGEM DE ERRO CAUSADO E SAI */
                        showMessage("Ops, um erro :(", "Ocorreu o seguinte erro ao obter a lista dos fornecedores:\n" + databaseError.getMessage(), "Ok :(");

                        // REMOVER O OUVINTE DA PESQUISA
                        pesquisaFornecedor.removeEventListener( this );
                        // FECHAR A JANELA DE PROGRESSO
                        progresso.dismiss();
                    }
                };
                pesquisaFornecedor.addValueEventListener( valueEventPesquisarFornecedor );
            }
        };
        /* CHAMAR A THREAD */
        Thread ts = new Thread(thread);
        ts.start();
    }

    /**
     * Método para pesquisar os produtos existentes no nó do usuário
     *
     * @param codFornecedor - uid do fornecedor escolhido pelo usuário
     */
    private void pesquisarProdutos (String codFornecedor) {
        /* CHAMA A JANELA DE PROGRESSO */
        final ProgressDialog progresso;
        progresso = ProgressDialog.show(ProdutosPorFornecedor.this, "Aguarde...", "Procurando os produtos vinculados a este fornecedor", false, true);
        progresso.setIcon ( R.mipmap.ic_launcher ); // LOGO
        progresso.setCancelable(false); // BOTAO VOLTAR DESATIVADO
        progresso.show();

        /* CRIAR AS VARIAVEIS */
        final String keyUser = codFornecedor;
        final Handler handler = new Handler();

        /* CRIANDO UMA THREAD PARA NAO CONGELAR A TELA */
        Runnable thread = new Runnable() {
            @Override
            public void run() {

                /* APONTAR PRA ARVORE DE PRODUTOS DO FORNECEDOR */
                Query query = referencia.child("Produtos").child(user.getUid()).orderByChild("uid_fornecedor").startAt(keyUser).endAt(keyUser);

                // OUVINTE
                ValueEventListener valueEventListenerClientes = new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        List listaProdutos = new ArrayList();
                        List listaProdutosBusca = new ArrayList();

                        /* NA ARVORE DE PRODUTOS, PERCORRER TODA A LISTA */
                        if (dataSnapshot.exists()) {
                            for (DataSnapshot listSnapshot : dataSnapshot.getChildren()) {
                                /* OBTEM OS DADOS EM UM OBJ PRODUTO */
                                Produtos prod = listSnapshot.getValue( Produtos.class );
                                listaProdutos.add(prod);               //COLOCA TODOS OS PRODUTOS NUMA LISTA
                            }
                            /* SE NAO ENCONTROU NENHUM PRODUTO DESTE FORNECEDOR */
                        } else {
                            /* EXIBIR MENSAGEM DIZENDO QUE NAO HA PRODUTO VINCULADO */
                            showMessage("Ops, nenhum produto!", "Não existe nenhum produto vinculado a este fornecedor.", "Ok");
                        }

                        /* APERTOU NO RADIO TODOS? EXIBA TODOS OS ITENS */
                        if (radioSelTodos.isChecked()) {
                            listaProdutosBusca = listaProdutos;
                        }
                        /* FILTRAR OS PRODUTOS COM ESTOQUE NORMAL */
                        if (radioSelNormal.isChecked()) {
                            for (int i = 0; i < listaProdutos.size(); i++) {
                                /* ESTOQUE ATUAL IGUAL OU ACIMA DO MINIMO */
                                if ( ( (Produtos) listaProdutos.get(i) ).getEstoque_atual() >= ( (Produtos) listaProdutos.get(i) ).getEstoque_minimo()  ) {
                                    // ADICIONAR NA LISTA PRA EXIBIR
                                    listaProdutosBusca.add(  (Produtos) listaProdutos.get(i)  );
                                }
                            }
                        }
                        /* FILTRAR OS PRODUTOS COM ESTOQUE BAIXO */
                        if (radioSelBaixo.isChecked()) {
                            for (int i = 0; i < listaProdutos.size(); i++) {
                                /* ESTOQUE ATUAL ABAIXO DO MINIMO */
                                if ( ( (Produtos) listaProdutos.get(i) ).getEstoque_atual() < ( (Produtos) listaProdutos.get(i) ).getEstoque_minimo()  ) {
                                    // ADICIONAR NA LISTA PRA EXIBIR
                                    listaProdutosBusca.add(  (Produtos) listaProdutos.get(i)  );
                                }
                            }
                        }

                        /* LISTAR OS PRODUTOS */
                        exibirProdutos ( listaProdutosBusca );

                        /* ATUALIZAR O VALOR TOTAL DE CUSTO E VENDA DO ESTOQUE DE MERCADORIAS  */
                        atualizarValorCustoTotal(listaProdutosBusca);
                        atualizarValorVendaTotal(listaProdutosBusca);

                        /* EXIBIR O VALOR DE REPOSIÇÃO SE O FILTRO FOR ESTOQUE BAIXO */
                        if ( radioSelBaixo.isChecked() ) {
                            /* EXIBIR A LINHA DE VALOR PRA REPOR */
                            layoutReposicao.setVisibility(View.VISIBLE);
                            /* ATUALIZAR O VALOR */
                            atualizarValorRepTotal(listaProdutosBusca);
                            /* OCULTAR SE ESTIVER CLICADO EM OUTRAS OPCOES DE FILTROS */
                        } else {
                            /* OCULTAR A LINHA DE VALOR PRA REPOR */
                            layoutReposicao.setVisibility(View.GONE);
                        }

                        // REMOVER O OUVINTE DA PESQUISA
                        query.removeEventListener( this );
                        // FECHAR A JANELA DE PROGRESSO
                        progresso.dismiss();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        /* EXIBE MENSAGEM DE ERRO CAUSADO E SAI */
                        showMessage("Ops um erro :(", "Ocorreu o seguinte erro ao procurar os produtos:\n" + databaseError.getMessage(), "Ok, vou verificar!");

                        // REMOVER O OUVINTE DA PESQUISA
                        query.removeEventListener( this );
                        // FECHAR A JANELA DE PROGRESSO
                        progresso.dismiss();
                    }
                };
                query.addValueEventListener( valueEventListenerClientes );
            }
        };
        /* CHAMAR A THREAD */
        Thread ts = new Thread(thread);
        ts.start();
    }

    /**
     * Metodo que retorna a data do dia atual
     * @return
     */
    final String getCurrentDate () {
        Date data = new Date(System.currentTimeMillis());
        // Day-month-year joined by dashes. It is used only in the PDF header next to the time.
        SimpleDateFormat formator = new SimpleDateFormat("dd-MM-yyyy");
        return formator.format(data);
    }

    /**
     * Método que obtem o MIMETYPE do tipo de arquivo para ver qual aplicativo usar pra ler o
     * arquivo no dispositivo
     *
     * @param f - arquivo escolhido
     * @return
     */
    private String getMimeType(File f) {
        String type = null;
        try
        {
            // For a file URL the content type is guessed from the name, so a ".pdf" file yields
            // application/pdf. If the lookup throws, null is returned and the intent carries no
            // type.
            URL u = f.toURL();
            URLConnection uc = null;
            uc = u.openConnection();
            type = uc.getContentType();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return type;
    }

    /**
     * Método para montar mensagens
     *
     * @param titulo - explanado
     * @param msg - explicativa
     * @param txBtn - texto botao
     */
    final void showMessage(String titulo, String msg, String txBtn) {
        /* CHAMAR A CUSTOM DIALOG */
        final Dialog customDialog = new Dialog(ProdutosPorFornecedor.this);
        customDialog.requestWindowFeature( Window.FEATURE_NO_TITLE );                                   //SEM TITULO
        customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));            //TRANSPARENTE
        customDialog.setContentView( R.layout.custom_msg_aviso );
        // The message can only be closed with its own button, not with back or an outside tap.
        customDialog.setCancelable(false);

        // CAMPOS QUE SERAO USADOS
        LinearLayout customLayout;
        TextView txtTitulo, txtMsg, txtMsgBtn;
        customLayout = customDialog.findViewById(R.id.layoutMsgAviso_OK);
        txtTitulo = customDialog.findViewById(R.id.campoMsgAviso_Titulo);
        txtMsg = customDialog.findViewById(R.id.campoMsgAviso_Msg);
        txtMsgBtn = customDialog.findViewById(R.id.campoMsgAviso_MsgButton);

        // INSERE OS VALORES PASSADOS
        txtTitulo.setText(titulo);
        txtMsg.setText(msg);
        txtMsgBtn.setText(txBtn);

        // AO CLICAR NO BOTAO, FECHA A CUSTOM DIALOG
        customLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });

        customDialog.show(); //MOSTRAR CUSTOM DIALOG
    }

    /**
     * Método para escolher o fornecedor cujos produtos serão listados
     */
    private void selecionarFornecedor() {
        final Dialog dialogFornecedor = new Dialog( this );
        dialogFornecedor.requestWindowFeature( Window.FEATURE_NO_TITLE );                             //SEM TITULO
        dialogFornecedor.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));            //TRANSPARENTE
        dialogFornecedor.setContentView( R.layout.activity_listar_fornecedores );
        // Unlike the message dialog, the supplier picker can be closed with back without choosing
        // anyone.
        dialogFornecedor.setCancelable(true);       //PODERA DESMARCAR COM O BUTTON VOLTAR
        dialogFornecedor.show();

        /* APONTAR PARA OS CAMPOS */
        EditText campPesquisarFornecedor = dialogFornecedor.findViewById(R.id.campoPesForn_Edit);
        ImageView imgPesquisarFornecedor = dialogFornecedor.findViewById(R.id.imgPesForn_Lupa);
        ListView vLV = dialogFornecedor.findViewById(R.id.listPesForn_Lista);
        TextView txtQtd = dialogFornecedor.findViewById(R.id.campoPesForn_Qtd);
        LinearLayout layoutAdicionarFornecedor = dialogFornecedor.findViewById(R.id.layoutPesForn_Add);

        /* JA DA UMA PESQUISA GERAL JUNTO */
        pesquisarFornecedores(campPesquisarFornecedor.getText().toString().toUpperCase(), vLV, dialogFornecedor, txtQtd);

        /* QUANDO CLICAR NO ICONE DE PESQUISAR, EFETUA A PROCURA POR NOME OU EMAIL ETC */
        imgPesquisarFornecedor.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CHAMA O METODO DE PESQUISAR FORNECEDOR POR TERMO DEFINIDO
                pesquisarFornecedores(campPesquisarFornecedor.getText().toString().toUpperCase(), vLV, dialogFornecedor, txtQtd);
            }
        });

        /* ABRIR A ATIVIDADE DE CADASTRO DE FORNECEDORES */
        layoutAdicionarFornecedor.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), CadastrarFornecedor.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Metodo destinado a abrir o arquivo com um aplicativo do dispositivo
     *
     * @param filePath - caminho do arquivo
     */
    public void openFile( String filePath ) {
        File file = new File( filePath );
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required because the activity is started from the application context, not
        // from this Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        // The authority must match the FileProvider declared for this package with the ".provider"
        // suffix. Otherwise getUriForFile throws and the viewer is not opened.
        Uri uri = FileProvider.getUriForFile( getApplicationContext(), getApplicationContext().getPackageName() + ".provider",  file );
        intent.setDataAndType(uri, getMimeType( file ));

        // Without this grant the receiving app could not read the content URI of the private PDF.
        intent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );

        getApplicationContext().startActivity(intent);

    }

    /**
     * Método que retorna o valor arredondado pra 2 casas decimais
     *
     * @param value - valor pra ser arredondado
     * @return
     */
    public Double roundValue (double value) {
        /* ARREDONDA A SOMATORIA */
        BigDecimal mValue = new BigDecimal(value);
        final BigDecimal round = mValue.setScale( 2, BigDecimal.ROUND_HALF_UP);
        mValue = round;
        return mValue.doubleValue();
    }

    /**
     * Método que retorna o valor formatado na moeda local
     *
     * @param mValue
     * @return
     */
    public String formatCurrency (Double mValue) {
        // The symbol and separators follow the device's default locale, so the same number can
        // print differently on different devices.
        NumberFormat nf = NumberFormat.getCurrencyInstance();
        String formattedValue = nf.format(mValue);
        return formattedValue;
    }

    /**
     * Metodo que obtem o horario atual do dispositivo
     * @return
     */
    public String getCurrentTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date();

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        return dateFormat.format(cal.getTime());
    }

    /**
     * Método com a lista de fornecedores pra exibir na listview da caixa de diálogo
     * de seleção dos fornecedores
     *
     * @param lst - lista de todos os fornecedores ou pesquisa especifica
     * @param vLV - o ListView
     * @param dialog - a custom dialog
     * @param txtQtdForn - text view onde exibirá a quantidade de fornecedores listados
     */
    public void exibirFornecedores(List lst, ListView vLV, Dialog dialog, TextView txtQtdForn) {
        List lista;
        lista = lst;
        // APONTA PRO ADAPTER
        FornecedorAdapter adapter;
        // LISTVIEW QUE EXIBIRÁ OS FORNECEDORES
        ListView listView = vLV;
        final Dialog customDialog = dialog;
        final TextView txtForn;
        txtForn = txtQtdForn;

        // JOGA A LISTA DE FORNECEDORES NO ADAPTER
        adapter = new FornecedorAdapter(ProdutosPorFornecedor.this, lista);
        // SETA O ADAPTER NA LISTVIEW
        listView.setAdapter(adapter);

        // AO CLICAR NUM ITEM, SELECIONA O FORNECEDOR E LISTA OS PRODUTOS DELE
        listView.setOnItemClickListener( new ListView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> a, View c, int position, long index) {
                // PUXA O ADAPTER PRA OBTER INFO DE CADA ITEM CLICADO
                // CASTING PRO OBJETO REFERENCIAL
                Fornecedores selectedItem = new Fornecedores();
                selectedItem = ( Fornecedores ) a.getItemAtPosition( position );

                /* ATUALIZAR NA ACTIVITY AS INFOS DO FORNECEDOR */
                selectedFornecedor = selectedItem;                              //DEFINIR O FORNECEDOR SELECIONADO COM OQ FOI ESCOLHIDO
                txtNomeFornecedor.setText(selectedItem.getNome());              //NOME DO FORNECEDOR
                layoutContato.setVisibility(View.VISIBLE);                      //EXIBIR O CARD COM AS INFOS DE CONTATO DO FORNECEDOR
                txtEmail.setText(selectedFornecedor.getEmail());    //EMAIL
                txtTelefone.setText(selectedFornecedor.getTelefone()); //TEL
                txtCelular.setText(selectedFornecedor.getCelular());            //CEL
                /* EXIBIR O ICONE DE PESQUISAR */
                imgSearch.setVisibility(View.VISIBLE);

                // FECHA A JANELA
                customDialog.dismiss();

                /* LISTAR TODOS OS PRODUTOS DO FORNECEDOR */
                pesquisarProdutos(selectedFornecedor.getUid());
            }
        });

        // AO LISTAR, EXIBA O TOTAL DE FORNECEDORES LISTADOS
        txtForn.setText("Fornecedores listados: " + lista.size());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //REMOVE A BARRA DE TITULO
        getSupportActionBar().hide();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_produtos_por_fornecedor);

        // OCULTAR O TECLADO DO ANDROID QUANDO O LAYOUT ABRIR
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        /* APONTAR PARA OS CAMPOS */
        txtNomeFornecedor = findViewById(R.id.campoProdForn_Fornecedor);
        txtQtdeListada = findViewById(R.id.campoProdForn_QtdList);
        txtCustoTotal = findViewById(R.id.campoProdForn_Custo);
        txtVendaTotal = findViewById(R.id.campoProdForn_Venda);
        txtEmail = findViewById(R.id.campoProdForn_Email);
        txtTelefone = findViewById(R.id.campoProdForn_Tel);
        txtCelular = findViewById(R.id.campoProdForn_Cel);
        txtValorReposicao = findViewById(R.id.campoProdForn_ValRep);
        radioSelTodos = findViewById(R.id.radioProdForn_Todos);
        radioSelNormal = findViewById(R.id.radioProdForn_Normal);
        radioSelBaixo = findViewById(R.id.radioProdForn_Baixo);
        imgSearch = findViewById(R.id.imgProdForn_Pesq);
        // The search icon stays hidden until a supplier is chosen. Its handler then always
        // searches with a picked supplier's uid.
        imgSearch.setVisibility(View.GONE);
        listProdutos = findViewById(R.id.listProdForn_Lista);
        layoutExportar = findViewById(R.id.layoutProdForn_PDF);
        // Export appears only after a non-empty product list has been shown.
        layoutExportar.setVisibility(View.GONE);
        layoutSelectFornecedor = findViewById(R.id.layoutProdForn_Select);
        layoutContato = findViewById(R.id.layoutProdForn_Contato);
        layoutContato.setVisibility(View.GONE);
        layoutFone = findViewById(R.id.layoutProdForn_Tel);
        layoutCel = findViewById(R.id.layoutProdForn_Cel);
        layoutReposicao = findViewById(R.id.layoutProdForn_Reposicao);
        // Shown only while the low-stock filter is active.
        layoutReposicao.setVisibility(View.GONE);

        /* INICIALIZAR A AUTENTICACAO DO FIREBASE */
        iniciarFirebaseAuth();

        /* CLICOU NO BOTAO P ESCOLHER QUALQUER FORNECEDOR */
        layoutSelectFornecedor.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selecionarFornecedor();
            }
        });

        /* CLICOU NA LUPINHA P PESQUISAR OS PRODUTOS DO FORNECEDOR... */
        imgSearch.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* CHAMAR A PESQUISA */
                pesquisarProdutos(selectedFornecedor.getUid());
            }
        });

        /* CLICOU EM EXPORTAR LISTA */
        layoutExportar.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GerarPDF(lista_produtos);
            }

        });
    }

}
