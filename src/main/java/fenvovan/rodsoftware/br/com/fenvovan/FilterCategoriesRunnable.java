package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.CategoriasDespesas;

import java.util.ArrayList;
import java.util.List;

/**
 * <h1>FilterCategoriesRunnable</h1>
 * Executa a busca local da lista de categorias por texto inserido.
 *
 * @see ListarContasAPagar
 */
class FilterCategoriesRunnable implements Runnable
{
	/** Classe Matriz */
	final ListarContasAPagar owner;

	/** Handler da thread principal. */
	private final Handler handler;

	/** Texto a ser pesquisado. */
	private final String searchText;

	/** Janela de diálogo da consulta. */
	final Dialog dialog;

	/** Lista de categorias filtradas. */
	List categoriasFiltradas;

	/**
	 * Construtor parametrizado
	 *
	 * @param owner      Classe Matriz
	 * @param searchText Texto a buscar nas categorias
	 * @param handler    Handler da thread principal
	 * @param dialog     Janela de diálogo da consulta
	 */
	FilterCategoriesRunnable(ListarContasAPagar owner, String searchText, Handler handler, Dialog dialog)
	{
		this.owner = owner;
		this.searchText = searchText;
		this.handler = handler;
		this.dialog = dialog;

		// The list starts empty and every run appends to it, so one instance must run only once.
		this.categoriasFiltradas = new ArrayList();
	}

	@Override
	public void run()
	{
		// Empty text keeps every category. Otherwise matchesSearch gets categoria and observacoes
		// joined by one space, so "Luz" and "mensal" become "Luz mensal". Every element must be a
		// CategoriasDespesas.
		for ( int i = 0; i < this.owner.categoriesList.size(); i++ )
			if ( this.searchText.equals("") || this.owner.matchesSearch(( (CategoriasDespesas) this.owner.categoriesList.get(i) ).getCategoria() + " " + ( (CategoriasDespesas) this.owner.categoriesList.get(i) ).getObservacoes(), this.searchText) )
				this.categoriasFiltradas.add((CategoriasDespesas) this.owner.categoriesList.get(i));

		// The result is handed back only after the loop finishes.
		this.handler.post(new FilterCategoriesDone(this));
	}

}
