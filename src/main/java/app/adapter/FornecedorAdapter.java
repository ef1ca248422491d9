package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Fornecedores;

import java.util.List;

import rodsoftware.br.com.fenvovan.R;

/**
 * Builds each row of the supplier list. Every element of items must be a Fornecedores, because
 * getView casts each one.
 */
public class FornecedorAdapter extends ArrayAdapter {

    private final Context context;
    private final List items;

    //construtor que inicializa contexto e a lista de items
    public FornecedorAdapter(Context ctx, List items) {
        super(ctx, R.layout.item_lista_fornecedor, items);

        this.context = ctx;
        this.items = items;
    }

    //Método utilizado sobre o adapter para montar cada linha da lista com as informações
    //do item contido em items na posição indicada
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        //inicializa o inflater para inflar um modelo customizado para o array
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.item_lista_fornecedor, parent, false);

        //pega as referencias dos campos da lista customizada
        TextView nome = (TextView) rowView.findViewById(R.id.campoItemListForn_Nome);
        TextView cnpj = (TextView) rowView.findViewById(R.id.campoItemListForn_CNPJ);
        TextView celular = (TextView) rowView.findViewById(R.id.campoItemListForn_Celular);
        TextView telefone = (TextView) rowView.findViewById(R.id.campoItemListForn_Telefone);
        TextView email = (TextView) rowView.findViewById(R.id.campoItemListForn_Email);

        //define os valores para cada campo do modelo customizado
        nome.setText(((Fornecedores) items.get(position)).getNome());
        // All five fields are filled unconditionally. Unlike the product rows, an empty contact is
        // not hidden.
        cnpj.setText(((Fornecedores) items.get(position)).getCnpj());
        celular.setText(((Fornecedores) items.get(position)).getCelular());
        telefone.setText(((Fornecedores) items.get(position)).getTelefone());
        email.setText(((Fornecedores) items.get(position)).getEmail());

        return rowView;
    }
}
