/*
 * Lists expense categories: each getView call inflates a fresh row and puts the category name of
 * the CategoriasDespesas item at that position into its single text field.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.CategoriasDespesas;

import java.util.List;

import rodsoftware.br.com.fenvovan.R;

public class ExpenseCategoryAdapter extends ArrayAdapter {

   private final Context context;
   /**
    * getView casts every element to CategoriasDespesas, so the list must hold only that type.
    */
   private final List items;

   public ExpenseCategoryAdapter(Context context, List items) {
      super(context, R.layout.item_lista_categoria_despesa, items);
      this.context = context;
      this.items = items;
   }

   @Override
   public View getView(int position, View itemView, ViewGroup parent) {
      View viewGroup = itemView;

      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // The row is inflated anew on every call and replaces the view passed in.
      viewGroup = inflater.inflate(R.layout.item_lista_categoria_despesa, parent, false);

      TextView campoCateg = (TextView)viewGroup.findViewById(R.id.campoItemListCategDesp_Categoria);

      campoCateg.setText(((CategoriasDespesas)items.get(position)).getCategoria());

      return viewGroup;
   }

}
