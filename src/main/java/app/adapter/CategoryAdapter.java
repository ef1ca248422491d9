/*
 * Lists product categories: each getView call inflates a fresh category row and sets its single
 * text field to the category name of the Categorias item at that position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Categorias;

import java.util.List;

import rodsoftware.br.com.fenvovan.R;

public class CategoryAdapter extends ArrayAdapter {

   private final Context context;
   /**
    * getView casts every element to Categorias, so the list must hold only that type.
    */
   private final List items;

   public CategoryAdapter(Context context, List items) {
      super(context, R.layout.item_lista_categoria, items);
      this.context = context;
      this.items = items;
   }

   @Override
   public View getView(int position, View itemView, ViewGroup parent) {
      View viewGroup = itemView;

      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // The row is inflated anew on every call and replaces the view passed in.
      viewGroup = inflater.inflate(R.layout.item_lista_categoria, parent, false);

      TextView campoCateg = (TextView)viewGroup.findViewById(R.id.campoItemListCateg_Categoria);

      campoCateg.setText(((Categorias)items.get(position)).getCategoria());

      return viewGroup;
   }

}
