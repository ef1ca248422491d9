/*
 * Defines and maintains the app's local SQLite schema: the file db_estoque_facil_2.db at schema
 * version 3, through Android's SQLiteOpenHelper callbacks. Constructing the helper does not open
 * the file. When a caller such as LoginDao first asks for a database, the framework runs onCreate
 * for a file with no stored version, or onUpgrade for a file stored at version 1 or 2. onCreate
 * builds every table and seeds one config_local row. onUpgrade repeats only the CREATE statements
 * an older file lacks, so each table's definition is written in two places that have to stay
 * identical.
 */
package app.backup;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Subclassing SQLiteOpenHelper ties schema setup to the first getReadableDatabase or
 * getWritableDatabase call on an instance. The framework compares the version stored in the file
 * with the one passed to super, then calls onCreate or onUpgrade inside a transaction it opens
 * itself. If any execSQL there throws, the whole step rolls back and the stored version stays as
 * it was, so the same callback runs again on the next open. That is why each callback has to
 * succeed as a whole or not at all.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private Context context;
    /**
     * Only records the name, factory and version for later; no file is opened or created here.
     * Every instance built from the same app's Context points at the same named file in that app's
     * database directory. LoginDao builds one helper per DAO, so several helpers share one
     * database and one stored version, and whichever opens first runs the create or upgrade step.
     */
    public DatabaseHelper(Context contex) {
        // Passing null as the factory gives the default cursor type. Version 3 decides which
        // callback runs. A new file is created and stamped 3. A file stamped 1 or 2 gets
        // onUpgrade(db, old, 3). A file stamped above 3 goes to onDowngrade, which is not
        // overridden here, so SQLiteOpenHelper's default throws. If this number is raised without
        // a matching case in onUpgrade, existing files are stamped with the new number while no
        // statement runs for them.
        super(contex,"db_estoque_facil_2.db", null, 3 );
        this.context = contex;
    }

    /**
     * Runs once per file, only when the file has no stored version yet. On such a file no table
     * exists, so IF NOT EXISTS has no effect here; it matters only for the copies in onUpgrade.
     * Each _id is INTEGER PRIMARY KEY AUTOINCREMENT: it aliases SQLite's rowid, and SQLite never
     * reuses a value after deletes, tracking the highest value in its internal sqlite_sequence
     * table. No foreign keys, indexes or UNIQUE constraints are declared. The uid and uid_*
     * columns are plain TEXT, so nothing in the schema makes them match another table's uid; that
     * is up to the code writing the rows.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // dados_login has no constraint besides its key, so it accepts any number of rows,
        // duplicate emails and NULLs. LoginDao reads only _id and email from it, returns the last
        // row it reads and counts rows by scanning all of them. Neither case in onUpgrade creates
        // this table, so an upgraded file has it only if it was already there. Renaming the table
        // or its columns needs the same change in LoginDao's queries, which look up columns by
        // these exact names.
        db.execSQL("CREATE TABLE IF NOT EXISTS dados_login(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                "email TEXT,"+
                "senha TEXT"+
                ");");

        // Both settings columns are declared TEXT, so SQLite gives them TEXT affinity. A number
        // written into them is stored in its text form; for example, 1 becomes '1'. The seed below
        // stores the word 'false', not 0, so readers of entrar_adm have to compare strings rather
        // than parse a number or a boolean. The column list here must match the copy in case 1 of
        // onUpgrade, or fresh and upgraded files end up with different layouts.
        db.execSQL("CREATE TABLE IF NOT EXISTS config_local(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                "entrar_adm TEXT,"+
                "caminho_logo TEXT"+
                ");");

        // Seeds the settings row. In a table just created and still empty, AUTOINCREMENT gives
        // this row _id 1. caminho_logo receives the four-letter text 'null', which is not SQL
        // NULL: an IS NULL test does not match it, and getString returns the word itself. A reader
        // testing for an absent path therefore has to compare against that string. No check guards
        // this insert; it relies on onCreate running only once per file.
        db.execSQL("INSERT INTO config_local (entrar_adm, caminho_logo) VALUES ('false','null')");


        ///tabela que guarda informaçoes sobre produtos e estoque
        db.execSQL("CREATE TABLE IF NOT EXISTS produtos(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                "uid TEXT,"+
                "produto TEXT,"+
                "cod_barra TEXT,"+
                "uid_fornecedor TEXT,"+
                "uid_tam TEXT,"+
                "tam TEXT,"+
                "uid_marc TEXT,"+
                "marca TEXT,"+
                "fornecedor TEXT,"+
                "uid_categoria TEXT,"+
                "categoria TEXT,"+
                "uid_unidade TEXT,"+
                "unidade TEXT,"+
                "valor_custo REAL,"+
                "valor_venda REAL,"+
                "estoque_atual REAL,"+
                "estoque_minimo REAL,"+
                "aviso_rep_est NUMERIC,"+
                "monitor_baixa NUMERIC,"+
                "monitor_rep NUMERIC"+
                ");");

        //tabela que guarda os dados cadastrais dos seus clientes
        db.execSQL("CREATE TABLE IF NOT EXISTS clientes(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                "uid TEXT,"+
                "nome TEXT,"+
                "apelido TEXT,"+
                "rua TEXT,"+
                "bairro TEXT,"+
                "cidade TEXT,"+
                "cep TEXT,"+
                "uf TEXT,"+
                "numero TEXT,"+
                "complemento TEXT,"+
                "telefone TEXT,"+
                "celular TEXT,"+
                "email TEXT,"+
                "observacoes TEXT,"+
                "uid_reg TEXT,"+
                "reg TEXT"+
                ");");

        //tabela de cabeçalho de venda
        db.execSQL("CREATE TABLE IF NOT EXISTS cab_venda(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                "uid TEXT,"+
                "uid_cliente TEXT,"+
                "vendedor TEXT,"+
                "user_vendedor TEXT,"+
                "cliente TEXT,"+
                "data TEXT,"+
                "hora TEXT,"+
                "status TEXT,"+
                "obs TEXT,"+
                "total REAL,"+
                "restante REAL,"+
                "lucro REAL,"+
                "ordenacao NUMERIC"+
                ");");

        //tabela com os detalhes da venda
        db.execSQL("CREATE TABLE IF NOT EXISTS det_venda(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                "uid TEXT,"+
                "uid_cabecalho TEXT,"+
                "uid_produto TEXT,"+
                "produto TEXT,"+
                "tipo_item TEXT,"+
                "quantidade REAL,"+
                "valor_uni REAL,"+
                "valor_total REAL,"+
                "lucro REAL,"+
                "desconto REAL,"+
                "acrescimo REAL"+
                ");");

        //tabela de pagamentos
        db.execSQL("CREATE TABLE IF NOT EXISTS pagamentos(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                "uid TEXT,"+
                "uid_cab_venda TEXT,"+
                "uid_cliente TEXT,"+
                "cliente TEXT,"+
                "user_fun TEXT,"+
                "nome_fun TEXT,"+
                "uid_formapgto TEXT,"+
                "formapgto TEXT,"+
                "data TEXT,"+
                "hora TEXT,"+
                "valor REAL,"+
                "saldo_anterior REAL,"+
                "novo_saldo REAL"+
                ");");

        //tabela que guarda as parcelas com seu vencimento
        db.execSQL("CREATE TABLE IF NOT EXISTS parcelas(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                "uid TEXT,"+
                "uid_cab_venda TEXT,"+
                "uid_cliente TEXT,"+
                "cliente TEXT,"+
                "vencimento TEXT,"+
                "status TEXT,"+
                "valor REAL,"+
                "restante REAL,"+
                "num_parcela NUMERIC"+
                ");");


        //tabela para armazenar cabeçalho de orçamento
        db.execSQL("CREATE TABLE IF NOT EXISTS cab_orcamento(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                "uid TEXT,"+
                "uid_cli TEXT,"+
                "cli TEXT,"+
                "user_vend TEXT,"+
                "vend TEXT,"+
                "obs_orc TEXT,"+
                "obs_int TEXT,"+
                "form_pgto TEXT,"+
                "status TEXT,"+
                "total REAL,"+
                "val_transp REAL,"+
                "ts_orc REAL,"+
                "ts_val REAL"+
                ");");

        //tabela para armazenar os detalhes dos orçamentos
        db.execSQL("CREATE TABLE IF NOT EXISTS det_orcamento(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                "uid TEXT,"+
                "uid_cab TEXT,"+
                "item TEXT,"+
                "tp TEXT,"+
                "uid_prod TEXT,"+
                "desconto REAL,"+
                "acres REAL,"+
                "qtd REAL,"+
                "val_uni REAL,"+
                "val_total REAL"+
                ");");

        //tabela de despesas
        db.execSQL("CREATE TABLE IF NOT EXISTS despesas(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                "uid TEXT,"+
                "despesa TEXT,"+
                "uid_categ TEXT,"+
                "categoria TEXT,"+
                "data TEXT,"+
                "hora TEXT,"+
                "valor REAL,"+
                "ordenacao NUMERIC"+
                ");");

        //guarda as categorias de despesas
        db.execSQL("CREATE TABLE IF NOT EXISTS categ_despesa(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                "uid TEXT,"+
                "categoria TEXT,"+
                "observacoes TEXT"+
                ");");

        //armazena as categorias do produto
        db.execSQL("CREATE TABLE IF NOT EXISTS categ_prod(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                "uid TEXT,"+
                "categoria TEXT,"+
                "observacoes TEXT"+
                ");");

        //contas a pagar
        db.execSQL("CREATE TABLE IF NOT EXISTS contas_pagar(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                "uid TEXT,"+
                "tit TEXT,"+
                "uidCateg TEXT,"+
                "categ TEXT,"+
                "descricao TEXT,"+
                "uidDesp TEXT,"+
                "val REAL,"+
                "vcto NUMERIC,"+
                "datpgto NUMERIC,"+
                "datLcto NUMERIC,"+
                "pago NUMERIC"+
                ");");

        //tabela de fornecedores
        db.execSQL("CREATE TABLE IF NOT EXISTS fornecedores(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                "uid TEXT,"+
                "nome TEXT,"+
                "cnpj TEXT,"+
                "telefone TEXT,"+
                "celular TEXT,"+
                "endereco TEXT,"+
                "cidade TEXT,"+
                "uf TEXT,"+
                "cep TEXT,"+
                "email TEXT,"+
                "obs TEXT"+
                ");");

        //tabela para armazenar as marcas do seu produto
        db.execSQL("CREATE TABLE IF NOT EXISTS marcas(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                "uid TEXT,"+
                "marca TEXT,"+
                "obs TEXT"+
                ");");

        //armazena as formas de pagamento
        db.execSQL("CREATE TABLE IF NOT EXISTS forma_pagamento(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                "uid TEXT,"+
                "forma_pagamento TEXT,"+
                "observacoes TEXT"+
                ");");

        //armazena os tamanhos
        db.execSQL("CREATE TABLE IF NOT EXISTS tamanhos(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                "uid TEXT,"+
                "tam TEXT,"+
                "obs TEXT"+
                ");");

        //armazena as regioes
        db.execSQL("CREATE TABLE IF NOT EXISTS regiao(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                "uid TEXT,"+
                "nome TEXT,"+
                "cid TEXT,"+
                "bai TEXT,"+
                "obs TEXT"+
                ");");

        //tabela com as unidades de medida
        db.execSQL("CREATE TABLE IF NOT EXISTS unidades(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                "uid TEXT,"+
                "unidade TEXT,"+
                "observacoes TEXT"+
                ");");

        //tabela de observações
        db.execSQL("CREATE TABLE IF NOT EXISTS observacoes(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                "uid TEXT,"+
                "tit TEXT,"+
                "obs TEXT"+
                ");");


        //tabela de funcionarios
        db.execSQL("CREATE TABLE IF NOT EXISTS funcionarios(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                "uid TEXT,"+
                "uid_adm TEXT,"+
                "nome TEXT,"+
                "usuario TEXT,"+
                "senha TEXT,"+
                "cad_prod NUMERIC,"+
                "rep_estoque NUMERIC,"+
                "vender NUMERIC,"+
                "receber NUMERIC,"+
                "cad_cli NUMERIC,"+
                "catal NUMERIC,"+
                "conf_est NUMERIC,"+
                "cad_forn NUMERIC,"+
                "cad_orc NUMERIC,"+
                "ativo NUMERIC"+
                ");");

        //tabela que armazena dados do historico de alteraçoes do email
        db.execSQL("CREATE TABLE IF NOT EXISTS hist_troc_email(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                "uid TEXT,"+
                "last TEXT,"+
                "novo TEXT,"+
                "ts NUMERIC"+
                ");");


        //salva o historico de baixas
        db.execSQL("CREATE TABLE IF NOT EXISTS hist_baixas(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                "uid TEXT,"+
                "uid_produto TEXT,"+
                "produto TEXT,"+
                "uid_cab_venda TEXT,"+
                "uid_det_venda TEXT,"+
                "user_funcionario TEXT,"+
                "funcionario TEXT,"+
                "unidade TEXT,"+
                "data TEXT,"+
                "hora TEXT,"+
                "estoq_anterior REAL,"+
                "estoque_final REAL,"+
                "qtd REAL,"+
                "ordenacao NUMERIC"+
                ");");


        //tabela que guarda o historico de reposições
        db.execSQL("CREATE TABLE IF NOT EXISTS hist_reposicao(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                "uid TEXT,"+
                "uid_produto TEXT,"+
                "produto TEXT,"+
                "user_funcionario TEXT,"+
                "funcionario TEXT,"+
                "unidade TEXT,"+
                "data TEXT,"+
                "hora TEXT,"+
                "estoq_anterior REAL,"+
                "estoque_final REAL,"+
                "valor_custo REAL,"+
                "valor_venda REAL,"+
                "qtd REAL,"+
                "custo_repor REAL,"+
                "ordenacao NUMERIC"+
                ");");

        //historico de boletos
        db.execSQL("CREATE TABLE IF NOT EXISTS boletos(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                "uid TEXT,"+
                "uid_usuario TEXT,"+
                "plano TEXT,"+
                "forma_pgto TEXT,"+
                "nome TEXT,"+
                "cpf_cnpj TEXT,"+
                "ddd TEXT,"+
                "data_envio_bol TEXT,"+
                "data_pgto TEXT,"+
                "data_vcto_bol TEXT,"+
                "tel TEXT,"+
                "endereco TEXT,"+
                "cidade TEXT,"+
                "bairro TEXT,"+
                "cep TEXT,"+
                "estado TEXT,"+
                "email TEXT,"+
                "data TEXT,"+
                "hora TEXT,"+
                "status TEXT,"+
                "observacoes TEXT,"+
                "valor REAL,"+
                "ts_down NUMERIC,"+
                "ts_up NUMERIC,"+
                "ts_up_rec NUMERIC,"+
                "aut_contato NUMERIC,"+
                "viu NUMERIC,"+
                "down NUMERIC,"+
                "send_rec NUMERIC"+
                ");");

        //armazena pedidos do google play
        db.execSQL("CREATE TABLE IF NOT EXISTS pedidos_gp(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                "uid TEXT,"+
                "uid_user TEXT,"+
                "plano TEXT,"+
                "nome TEXT,"+
                "ddd TEXT,"+
                "tel TEXT,"+
                "email TEXT,"+
                "email_vinc TEXT,"+
                "sku TEXT,"+
                "order_id TEXT,"+
                "token TEXT,"+
                "purchase_state TEXT,"+
                "pay_load TEXT,"+
                "type TEXT,"+
                "data TEXT,"+
                "hora TEXT,"+
                "status_pedido TEXT,"+
                "valor REAL,"+
                "time NUMERIC"+
                ");");


        //tabela com dados da sua empresa
        db.execSQL("CREATE TABLE IF NOT EXISTS empresa(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                "uid TEXT,"+
                "empresa TEXT,"+
                "endereco TEXT,"+
                "numero TEXT,"+
                "bairro TEXT,"+
                "cidade TEXT,"+
                "estado TEXT,"+
                "ddd TEXT,"+
                "telefone TEXT,"+
                "email TEXT,"+
                "frase TEXT,"+
                "cpf TEXT,"+
                "cnpj TEXT,"+
                "insc_est TEXT,"+
                "aut_contato NUMERIC"+
                ");");

        //armazena dados do perfil do usuario
        db.execSQL("CREATE TABLE IF NOT EXISTS perfil(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                "uid TEXT,"+
                "nome TEXT,"+
                "sobrenome TEXT,"+
                "sexo TEXT,"+
                "email TEXT,"+
                "data_cadastro TEXT,"+
                "hora_cadastro TEXT,"+
                "data_venc_plano TEXT,"+
                "plano TEXT,"+
                "senha_financeiro TEXT,"+
                "ts_cadastro NUMERIC,"+
                "ts_relseg NUMERIC,"+
                "status NUMERIC,"+
                "termo_avalicao NUMERIC,"+
                "idade NUMERIC"+
                ");");


    }

    /**
     * Called with the file's stored version as oldVersion and 3 as newVersion, inside the
     * framework's transaction. When it returns, the file is stamped 3, whether or not any case
     * ran. Only oldVersion chooses the starting case. Worked example: a file at 1 runs case 1 and
     * then case 2, ending with config_local and every table from produtos to perfil. A file at 2
     * starts at case 2 and gets only those 27 tables. dados_login is never touched on either path.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There is no default and no case for 3 or above, and newVersion is never read. A future
        // version 4 would therefore arrive with oldVersion 3 and run nothing until a case 3
        // exists. That case has to come after case 2, with no break before it, so that files at 1
        // and 2 still fall through into it and receive its changes too.
        switch (oldVersion){
            // Gives a version-1 file the settings table with the same columns as onCreate. If the
            // table was already present, IF NOT EXISTS leaves it and its existing rows untouched.
            case 1: db.execSQL("CREATE TABLE IF NOT EXISTS config_local(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                    "entrar_adm TEXT,"+
                    "caminho_logo TEXT"+
                    ");");
                    // Same seed as in onCreate: the text 'false' and the text 'null'. In a table
                    // the statement above has just made, this becomes the row with _id 1, the same
                    // row a fresh install starts with.
                    db.execSQL("INSERT INTO config_local (entrar_adm, caminho_logo) VALUES ('false','null')");
                    // No break: a version-1 file lacks the version-2 tables too, so it goes on
                    // into case 2.
            // A version-2 file gets every table from produtos onward, but not dados_login or
            // config_local. IF NOT EXISTS skips a table that already exists and leaves its columns
            // untouched. A table created earlier with a different column list is therefore not
            // altered here; changing its columns needs ALTER TABLE or a copy into a new table.
            // Every statement in this case must match its counterpart in onCreate column for
            // column.
            case 2:
                    ///tabela que guarda informaçoes sobre produtos e estoque
                    db.execSQL("CREATE TABLE IF NOT EXISTS produtos(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                            "uid TEXT,"+
                            "produto TEXT,"+
                            "cod_barra TEXT,"+
                            "uid_fornecedor TEXT,"+
                            "uid_tam TEXT,"+
                            "tam TEXT,"+
                            "uid_marc TEXT,"+
                            "marca TEXT,"+
                            "fornecedor TEXT,"+
                            "uid_categoria TEXT,"+
                            "categoria TEXT,"+
                            "uid_unidade TEXT,"+
                            "unidade TEXT,"+
                            "valor_custo REAL,"+
                            "valor_venda REAL,"+
                            "estoque_atual REAL,"+
                            "estoque_minimo REAL,"+
                            "aviso_rep_est NUMERIC,"+
                            "monitor_baixa NUMERIC,"+
                            "monitor_rep NUMERIC"+
                            ");");

                    //tabela que guarda os dados cadastrais dos seus clientes
                    db.execSQL("CREATE TABLE IF NOT EXISTS clientes(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                            "uid TEXT,"+
                            "nome TEXT,"+
                            "apelido TEXT,"+
                            "rua TEXT,"+
                            "bairro TEXT,"+
                            "cidade TEXT,"+
                            "cep TEXT,"+
                            "uf TEXT,"+
                            "numero TEXT,"+
                            "complemento TEXT,"+
                            "telefone TEXT,"+
                            "celular TEXT,"+
                            "email TEXT,"+
                            "observacoes TEXT,"+
                            "uid_reg TEXT,"+
                            "reg TEXT"+
                            ");");

                    //tabela de cabeçalho de venda
                    db.execSQL("CREATE TABLE IF NOT EXISTS cab_venda(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                            "uid TEXT,"+
                            "uid_cliente TEXT,"+
                            "vendedor TEXT,"+
                            "user_vendedor TEXT,"+
                            "cliente TEXT,"+
                            "data TEXT,"+
                            "hora TEXT,"+
                            "status TEXT,"+
                            "obs TEXT,"+
                            "total REAL,"+
                            "restante REAL,"+
                            "lucro REAL,"+
                            "ordenacao NUMERIC"+
                            ");");

                    //tabela com os detalhes da venda
                    db.execSQL("CREATE TABLE IF NOT EXISTS det_venda(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                            "uid TEXT,"+
                            "uid_cabecalho TEXT,"+
                            "uid_produto TEXT,"+
                            "produto TEXT,"+
                            "tipo_item TEXT,"+
                            "quantidade REAL,"+
                            "valor_uni REAL,"+
                            "valor_total REAL,"+
                            "lucro REAL,"+
                            "desconto REAL,"+
                            "acrescimo REAL"+
                            ");");

                    //tabela de pagamentos
                    db.execSQL("CREATE TABLE IF NOT EXISTS pagamentos(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                            "uid TEXT,"+
                            "uid_cab_venda TEXT,"+
                            "uid_cliente TEXT,"+
                            "cliente TEXT,"+
                            "user_fun TEXT,"+
                            "nome_fun TEXT,"+
                            "uid_formapgto TEXT,"+
                            "formapgto TEXT,"+
                            "data TEXT,"+
                            "hora TEXT,"+
                            "valor REAL,"+
                            "saldo_anterior REAL,"+
                            "novo_saldo REAL"+
                            ");");

                    //tabela que guarda as parcelas com seu vencimento
                    db.execSQL("CREATE TABLE IF NOT EXISTS parcelas(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                            "uid TEXT,"+
                            "uid_cab_venda TEXT,"+
                            "uid_cliente TEXT,"+
                            "cliente TEXT,"+
                            "vencimento TEXT,"+
                            "status TEXT,"+
                            "valor REAL,"+
                            "restante REAL,"+
                            "num_parcela NUMERIC"+
                            ");");


                    //tabela para armazenar cabeçalho de orçamento
                    db.execSQL("CREATE TABLE IF NOT EXISTS cab_orcamento(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                            "uid TEXT,"+
                            "uid_cli TEXT,"+
                            "cli TEXT,"+
                            "user_vend TEXT,"+
                            "vend TEXT,"+
                            "obs_orc TEXT,"+
                            "obs_int TEXT,"+
                            "form_pgto TEXT,"+
                            "status TEXT,"+
                            "total REAL,"+
                            "val_transp REAL,"+
                            "ts_orc REAL,"+
                            "ts_val REAL"+
                            ");");

                    //tabela para armazenar os detalhes dos orçamentos
                    db.execSQL("CREATE TABLE IF NOT EXISTS det_orcamento(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                            "uid TEXT,"+
                            "uid_cab TEXT,"+
                            "item TEXT,"+
                            "tp TEXT,"+
                            "uid_prod TEXT,"+
                            "desconto REAL,"+
                            "acres REAL,"+
                            "qtd REAL,"+
                            "val_uni REAL,"+
                            "val_total REAL"+
                            ");");

                    //tabela de despesas
                    db.execSQL("CREATE TABLE IF NOT EXISTS despesas(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                            "uid TEXT,"+
                            "despesa TEXT,"+
                            "uid_categ TEXT,"+
                            "categoria TEXT,"+
                            "data TEXT,"+
                            "hora TEXT,"+
                            "valor REAL,"+
                            "ordenacao NUMERIC"+
                            ");");

                    //guarda as categorias de despesas
                    db.execSQL("CREATE TABLE IF NOT EXISTS categ_despesa(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                            "uid TEXT,"+
                            "categoria TEXT,"+
                            "observacoes TEXT"+
                            ");");

                    //armazena as categorias do produto
                    db.execSQL("CREATE TABLE IF NOT EXISTS categ_prod(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                            "uid TEXT,"+
                            "categoria TEXT,"+
                            "observacoes TEXT"+
                            ");");

                    //contas a pagar
                    db.execSQL("CREATE TABLE IF NOT EXISTS contas_pagar(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                            "uid TEXT,"+
                            "tit TEXT,"+
                            "uidCateg TEXT,"+
                            "categ TEXT,"+
                            "descricao TEXT,"+
                            "uidDesp TEXT,"+
                            "val REAL,"+
                            "vcto NUMERIC,"+
                            "datpgto NUMERIC,"+
                            "datLcto NUMERIC,"+
                            "pago NUMERIC"+
                            ");");

                    //tabela de fornecedores
                    db.execSQL("CREATE TABLE IF NOT EXISTS fornecedores(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                            "uid TEXT,"+
                            "nome TEXT,"+
                            "cnpj TEXT,"+
                            "telefone TEXT,"+
                            "celular TEXT,"+
                            "endereco TEXT,"+
                            "cidade TEXT,"+
                            "uf TEXT,"+
                            "cep TEXT,"+
                            "email TEXT,"+
                            "obs TEXT"+
                            ");");

                    //tabela para armazenar as marcas do seu produto
                    db.execSQL("CREATE TABLE IF NOT EXISTS marcas(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                            "uid TEXT,"+
                            "marca TEXT,"+
                            "obs TEXT"+
                            ");");

                    //armazena as formas de pagamento
                    db.execSQL("CREATE TABLE IF NOT EXISTS forma_pagamento(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                            "uid TEXT,"+
                            "forma_pagamento TEXT,"+
                            "observacoes TEXT"+
                            ");");

                    //armazena os tamanhos
                    db.execSQL("CREATE TABLE IF NOT EXISTS tamanhos(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                            "uid TEXT,"+
                            "tam TEXT,"+
                            "obs TEXT"+
                            ");");

                    //armazena as regioes
                    db.execSQL("CREATE TABLE IF NOT EXISTS regiao(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                            "uid TEXT,"+
                            "nome TEXT,"+
                            "cid TEXT,"+
                            "bai TEXT,"+
                            "obs TEXT"+
                            ");");

                    //tabela com as unidades de medida
                    db.execSQL("CREATE TABLE IF NOT EXISTS unidades(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                            "uid TEXT,"+
                            "unidade TEXT,"+
                            "observacoes TEXT"+
                            ");");

                    //tabela de observações
                    db.execSQL("CREATE TABLE IF NOT EXISTS observacoes(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                            "uid TEXT,"+
                            "tit TEXT,"+
                            "obs TEXT"+
                            ");");


                    //tabela de funcionarios
                    db.execSQL("CREATE TABLE IF NOT EXISTS funcionarios(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                            "uid TEXT,"+
                            "uid_adm TEXT,"+
                            "nome TEXT,"+
                            "usuario TEXT,"+
                            "senha TEXT,"+
                            "cad_prod NUMERIC,"+
                            "rep_estoque NUMERIC,"+
                            "vender NUMERIC,"+
                            "receber NUMERIC,"+
                            "cad_cli NUMERIC,"+
                            "catal NUMERIC,"+
                            "conf_est NUMERIC,"+
                            "cad_forn NUMERIC,"+
                            "cad_orc NUMERIC,"+
                            "ativo NUMERIC"+
                            ");");

                    //tabela que armazena dados do historico de alteraçoes do email
                    db.execSQL("CREATE TABLE IF NOT EXISTS hist_troc_email(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                            "uid TEXT,"+
                            "last TEXT,"+
                            "novo TEXT,"+
                            "ts NUMERIC"+
                            ");");


                    //salva o historico de baixas
                    db.execSQL("CREATE TABLE IF NOT EXISTS hist_baixas(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                            "uid TEXT,"+
                            "uid_produto TEXT,"+
                            "produto TEXT,"+
                            "uid_cab_venda TEXT,"+
                            "uid_det_venda TEXT,"+
                            "user_funcionario TEXT,"+
                            "funcionario TEXT,"+
                            "unidade TEXT,"+
                            "data TEXT,"+
                            "hora TEXT,"+
                            "estoq_anterior REAL,"+
                            "estoque_final REAL,"+
                            "qtd REAL,"+
                            "ordenacao NUMERIC"+
                            ");");


                    //tabela que guarda o historico de reposições
                    db.execSQL("CREATE TABLE IF NOT EXISTS hist_reposicao(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                            "uid TEXT,"+
                            "uid_produto TEXT,"+
                            "produto TEXT,"+
                            "user_funcionario TEXT,"+
                            "funcionario TEXT,"+
                            "unidade TEXT,"+
                            "data TEXT,"+
                            "hora TEXT,"+
                            "estoq_anterior REAL,"+
                            "estoque_final REAL,"+
                            "valor_custo REAL,"+
                            "valor_venda REAL,"+
                            "qtd REAL,"+
                            "custo_repor REAL,"+
                            "ordenacao NUMERIC"+
                            ");");

                    //historico de boletos
                    db.execSQL("CREATE TABLE IF NOT EXISTS boletos(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                            "uid TEXT,"+
                            "uid_usuario TEXT,"+
                            "plano TEXT,"+
                            "forma_pgto TEXT,"+
                            "nome TEXT,"+
                            "cpf_cnpj TEXT,"+
                            "ddd TEXT,"+
                            "data_envio_bol TEXT,"+
                            "data_pgto TEXT,"+
                            "data_vcto_bol TEXT,"+
                            "tel TEXT,"+
                            "endereco TEXT,"+
                            "cidade TEXT,"+
                            "bairro TEXT,"+
                            "cep TEXT,"+
                            "estado TEXT,"+
                            "email TEXT,"+
                            "data TEXT,"+
                            "hora TEXT,"+
                            "status TEXT,"+
                            "observacoes TEXT,"+
                            "valor REAL,"+
                            "ts_down NUMERIC,"+
                            "ts_up NUMERIC,"+
                            "ts_up_rec NUMERIC,"+
                            "aut_contato NUMERIC,"+
                            "viu NUMERIC,"+
                            "down NUMERIC,"+
                            "send_rec NUMERIC"+
                            ");");

                    //armazena pedidos do google play
                    db.execSQL("CREATE TABLE IF NOT EXISTS pedidos_gp(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                            "uid TEXT,"+
                            "uid_user TEXT,"+
                            "plano TEXT,"+
                            "nome TEXT,"+
                            "ddd TEXT,"+
                            "tel TEXT,"+
                            "email TEXT,"+
                            "email_vinc TEXT,"+
                            "sku TEXT,"+
                            "order_id TEXT,"+
                            "token TEXT,"+
                            "purchase_state TEXT,"+
                            "pay_load TEXT,"+
                            "type TEXT,"+
                            "data TEXT,"+
                            "hora TEXT,"+
                            "status_pedido TEXT,"+
                            "valor REAL,"+
                            "time NUMERIC"+
                            ");");


                    //tabela com dados da sua empresa
                    db.execSQL("CREATE TABLE IF NOT EXISTS empresa(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                            "uid TEXT,"+
                            "empresa TEXT,"+
                            "endereco TEXT,"+
                            "numero TEXT,"+
                            "bairro TEXT,"+
                            "cidade TEXT,"+
                            "estado TEXT,"+
                            "ddd TEXT,"+
                            "telefone TEXT,"+
                            "email TEXT,"+
                            "frase TEXT,"+
                            "cpf TEXT,"+
                            "cnpj TEXT,"+
                            "insc_est TEXT,"+
                            "aut_contato NUMERIC"+
                            ");");

                    //armazena dados do perfil do usuario
                    db.execSQL("CREATE TABLE IF NOT EXISTS perfil(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                            "uid TEXT,"+
                            "nome TEXT,"+
                            "sobrenome TEXT,"+
                            "sexo TEXT,"+
                            "email TEXT,"+
                            "data_cadastro TEXT,"+
                            "hora_cadastro TEXT,"+
                            "data_venc_plano TEXT,"+
                            "plano TEXT,"+
                            "senha_financeiro TEXT,"+
                            "ts_cadastro NUMERIC,"+
                            "ts_relseg NUMERIC,"+
                            "status NUMERIC,"+
                            "termo_avalicao NUMERIC,"+
                            "idade NUMERIC"+
                            ");");

        }

    }
}
