package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.Query;

import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

//Classe para poder realizar a consulta...
class SupplierLoader implements Runnable{

    //Variáveis para o banco de dados
    Query supplierQuery;
    //Construirá os dados
    List allSuppliers;
    /**
     * filteredSuppliers is either a subset of allSuppliers or, with an empty query, the very same
     * list.
     */
    List filteredSuppliers;

    //Para mostrar o dialogo de aguarde, justamente para impedir que o usuário acesse algo mietras uma operação esteja em andamento...
    final ProgressDialog progressDialog;

    /**
     * The listener is kept so SupplierCallback can hand it back after its first delivery or error.
     */
    ValueEventListener supplierListener;

    //Construtor geral
    final CadastrarProdutos owner;
    final String query;
    final ListView listView;
    final Dialog dialog;
    final TextView countDisplay;

    SupplierLoader(CadastrarProdutos owner, String query, ListView listView, Dialog dialog, TextView countDisplay, ProgressDialog progressDialog) {

        this.allSuppliers = new ArrayList<>();
        this.filteredSuppliers = new ArrayList<>();

        this.owner = owner;
        this.query = query;
        this.listView = listView;
        this.dialog = dialog;
        this.countDisplay = countDisplay;
        this.progressDialog = progressDialog;

    }

    /**
     * Nothing here closes the progress dialog; SupplierCallback does that on both success and
     * error.
     */
    @Override
    public void run() {

        //Obtém todos os dados do fornecedor para o usuário conectado; o filtro é aplicado no callback...
        supplierQuery = owner.ref_db.child("Fornecedores").child(owner.user_firebase.getUid()).orderByChild("nome");

        //Cria o evento
        supplierListener = supplierQuery.addValueEventListener(new SupplierCallback(this));

    }

}
