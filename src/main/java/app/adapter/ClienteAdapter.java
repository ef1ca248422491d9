/*
 * Builds one row per client for a list view. It copies name, nickname, mobile and landline into
 * text fields, hides the nickname block when the nickname is empty, and picks a status icon. The
 * constructor's list is read by position, and each element is cast to Clientes.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;

import java.util.List;

import rodsoftware.br.com.fenvovan.R;

public class ClienteAdapter extends ArrayAdapter {

    private final Context context;
    private final List items;



    public ClienteAdapter(Context context, List items) {
        super(context, R.layout.item_lista_clientes, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call, so the nickname block starts visible by default
        // and only ever needs hiding.
        View  view_linha_lista_clients = layoutInflater.inflate(R.layout.item_lista_clientes, parent, false);

        TextView txtNome = (TextView) view_linha_lista_clients.findViewById(R.id.campoItemListCli_Nome);
        TextView txtApelido = (TextView) view_linha_lista_clients.findViewById(R.id.campoItemListCli_Apel);
        TextView txtFixo = (TextView) view_linha_lista_clients.findViewById(R.id.campoItemListCli_Fixo);
        TextView txtCel = (TextView) view_linha_lista_clients.findViewById(R.id.campoItemListCli_Cel);
        LinearLayout layLinha_List = (LinearLayout) view_linha_lista_clients.findViewById(R.id.rowItemListCli_Linha);
        View laytxtApelido = (LinearLayout) view_linha_lista_clients.findViewById(R.id.layoutItemListCli_Apelido);
        ImageView imgStatus = (ImageView) view_linha_lista_clients.findViewById(R.id.imgItemListCli_Status);

        txtNome.setText(((Clientes) items.get(position)).getNome());
        txtApelido.setText(((Clientes) items.get(position)).getApelido());
        txtCel.setText(((Clientes) items.get(position)).getCelular());
        txtFixo.setText(((Clientes) items.get(position)).getTelefone());

        //oculta o layout do apelido quando o cliente não tem apelido
        if(((Clientes) items.get(position)).getApelido().length()<=0)
            laytxtApelido.setVisibility(LinearLayout.GONE);

        // A null status counts as active. The null test runs first, so the second operand, which
        // unboxes the Boolean, is reached only when the status is non-null. True or null shows the
        // ativar icon; false shows the desativar icon.
        if( (((Clientes) items.get(position)).getStatus() == null) || (((Clientes) items.get(position)).getStatus())  )
            imgStatus.setImageResource(R.mipmap.ativar);
        else
            imgStatus.setImageResource(R.mipmap.desativar);

        return view_linha_lista_clients;
    }
}
