package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import com.google.firebase.database.ValueEventListener;

//Classe para utilizar através do Runnable, para a Thread
class ProductLoader implements Runnable {

    //Variáveis para o banco de dados
    Query productQuery;
    /**
     * The listener returned when the query is set up is kept here so ProductCallback can hand it
     * back after the first result.
     */
    ValueEventListener productListener;

    //Parâmetros
    final CadastrarProdutos owner;
    final String productUid;
    final ProgressDialog progressDialog;

    //Dados atuais do produto...
    Produtos loadedProduct;

    //Construtor geral
    ProductLoader(CadastrarProdutos owner, String productUid, ProgressDialog progressDialog) {

        this.owner = owner;
        this.productUid = productUid;
        this.progressDialog = progressDialog;
        //Inicia o objeto produto...
        this.loadedProduct = new Produtos();

    }

    /**
     * The product is addressed directly by its uid under the user's Produtos. Nothing here closes
     * the progress dialog; ProductCallback does that.
     */
    @Override
    public void run() {

        //Busca o produto desejado pelo usuário através do seu UID...
        productQuery = owner.ref_db.child("Produtos").child(owner.user_firebase.getUid()).child(productUid);

        //Cria o evento
        productListener = productQuery.addValueEventListener(new ProductCallback(this));


    }

}
