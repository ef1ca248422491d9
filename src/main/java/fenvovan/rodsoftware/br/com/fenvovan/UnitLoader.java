package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.UnidadeMedida;

import java.util.ArrayList;

//Classe para poder realizar a consulta...
class UnitLoader implements Runnable{

    //Variáveis para o banco de dados
    Query unitQuery;
    //Construirá os dados
    ArrayList<UnidadeMedida> units = new ArrayList<>();

    //Para mostrar o dialogo de aguarde, justamente para impedir que o usuário acesse algo mietras uma operação esteja em andamento...
    final ProgressDialog progressDialog;

    //Construtor geral
    final CadastrarProdutos owner;
    final String query;
    final ListView listView;
    final Dialog dialog;
    final TextView countDisplay;

    UnitLoader(CadastrarProdutos owner, String query, ListView listView, Dialog dialog, TextView countDisplay, ProgressDialog progressDialog) {

        this.owner = owner;
        this.query = query;
        this.listView = listView;
        this.dialog = dialog;
        this.countDisplay = countDisplay;
        this.progressDialog = progressDialog;

    }

    @Override
    public void run() {

        //Solicitar a pesquisa diretamente nos dados do Firebase...
        if(query.equals("")) {

            // An empty search lists every unit ordered by "unidade".
            unitQuery = owner.ref_db.child("Unidades").child(owner.user_firebase.getUid()).orderByChild("unidade");

        } else {

            unitQuery = owner.ref_db.child("Unidades").child(owner.user_firebase.getUid()).orderByChild("unidade").startAt(query.toUpperCase()).endAt(query.toUpperCase() + "\uf8ff");

        }


        //Cria o evento
        unitQuery.addValueEventListener(new UnitCallback(this, units));

        //Fecha a caixa de progresso.
        progressDialog.dismiss();

    }

}
