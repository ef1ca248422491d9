package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.CategoriasDespesas;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * <h1>CategoriesListener</h1>
 * Listener para registrar os acontecimentos da operação de leitura da lista de categorias de despesas do banco de dados.
 *
 * @see ListarContasAPagar
 */
class CategoriesListener implements ValueEventListener
{
	/** Classe Matriz. */
	private final LoadCategoriesRunnable parent;

	/**
	 * Construtor parametrizado
	 *
	 * @param parent Classe Matriz
	 */
	CategoriesListener(LoadCategoriesRunnable parent)
	{
		this.parent = parent;
	}

	/**
	 * On error categoriesList is left as it was, and the progress dialog is still closed.
	 */
	@Override
	public void onCancelled(DatabaseError databaseError)
	{
		this.parent.owner.showMessage("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista de despesas:\n" + databaseError.getMessage().toString(), "Ok!");

		if ( this.parent.progress.isShowing() )
			this.parent.progress.dismiss();
	}

	/**
	 * The list is cleared first, so each delivery replaces the categories instead of appending to
	 * the previous ones.
	 */
	@Override
	public void onDataChange(DataSnapshot dataSnapshot)
	{
		this.parent.owner.categoriesList.clear();

		for ( DataSnapshot item : dataSnapshot.getChildren() )
			this.parent.owner.categoriesList.add(item.getValue(CategoriasDespesas.class));

		if ( this.parent.progress.isShowing() )
			this.parent.progress.dismiss();

		// The search is re-run with whatever text is already in the field, so the user does not
		// have to type it again.
		this.parent.owner.searchCategories(this.parent.dialog, this.parent.campoPesquisa.getText().toString());
	}
}
