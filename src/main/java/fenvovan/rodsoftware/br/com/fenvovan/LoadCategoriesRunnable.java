package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.EditText;

import rodsoftware.br.com.fenvovan.R;

/**
 * <h1>LoadCategoriesRunnable</h1>
 * Executa o carregamento da lista de categorias do banco de dados.
 *
 * @see ListarContasAPagar
 */
class LoadCategoriesRunnable implements Runnable
{
	/** Classe Matriz. */
	final ListarContasAPagar owner;

	/** Janela de diálogo de progresso. */
	final ProgressDialog progress;

	/** Campo de pesquisa. */
	EditText campoPesquisa;

	/** Janela de diálogo da consulta. */
	final Dialog dialog;

	/**
	 * Construtor parametrizado
	 *
	 * @param owner    Classe Matriz
	 * @param dialog   Janela de diálogo da consulta
	 * @param progress Janela de diálogo de progresso
	 */
	LoadCategoriesRunnable(ListarContasAPagar owner, Dialog dialog, ProgressDialog progress)
	{
		this.owner = owner;
		this.dialog = dialog;
		this.progress = progress;

		// The field is looked up in the query dialog, so its layout must already contain
		// campoPesCateg_Edit. Otherwise findViewById returns null.
		this.campoPesquisa = dialog.findViewById(R.id.campoPesCateg_Edit);
	}

	@Override
	public void run()
	{
		// Storing both on the owner overwrites any earlier query and callback, and the owner keeps
		// a reference to them.
		this.owner.categoriesQuery = this.owner.databaseReference.getRoot().child("Categoria_Desp").child(this.owner.currentUser.getUid());
		this.owner.categoriesCallback = this.owner.categoriesQuery.addValueEventListener(new CategoriesListener(this));
	}
}
